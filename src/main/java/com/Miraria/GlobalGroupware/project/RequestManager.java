/*
 * Builds HttpItem request objects for the project screens, with one public method per server
 * endpoint. Each method turns null arguments into empty strings and then either formats them into
 * one of the path templates below for a GET or packs them as form pairs for a POST. It passes the
 * path and the stored Context to RequestBuilder.build and wraps the result with the caller's
 * request code. That code travels with the HttpItem so the delegate that gets the response can
 * tell which call it answers; this class sends nothing itself.
 */
package com.Miraria.GlobalGroupware.project;

import android.content.Context;

import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.project.model.TeamWriteModel;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class RequestManager {
	private Context context;

	/**
	 * The search path takes no placeholders; ptype and keyword go in the POST body that
	 * projectSearch builds.
	 */
	private static final String LINK_PROJECT_SEARCH = "/ngw/project/project/search"; // ptype
																						// -
																						// keyword
	private static final String LINK_PROJECT_LIST = "/ngw/project/project/list/?id=%s&type=%s";

	/**
	 * The first placeholder is the project sequence and the second the team sequence, in that
	 * order.
	 */
	private static final String LINK_TEAM_DELETE = "/ngw/project/team/delete/pseq/%s/ptseq/%s"; // pseq
																								// -
																								// ptseq
	private static final String LINK_TEAM_WRITE_INIT = "/ngw/project/team/user/pseq/%s";
	private static final String LINK_TEAM_SAVE = "/ngw/project/team/save"; // post
	private static final String LINK_TEAM_PROCESS = "/ngw/project/team/progress/pseq/%s";
	private static final String LINK_TEAM_CONTROL = "/ngw/project/team/list/pseq/%s";
	private static final String LINK_ACTIVITY_STATUS = "/ngw/project/work/assign/pseq/%s";

	private static final String LINK_TIME_LINE = "/ngw/project/ticket/timeline/pseq/%s/tseq/%s/device/app";

	/**
	 * The context is kept only to be handed to RequestBuilder.build on each call.
	 */
	public RequestManager(Context context) {
		this.context = context;
	}

	public HttpItem projectSearch(String ptype, String keyword, int requestCode) {
		// A null value becomes an empty string, so the form pair is always sent with a string
		// value.
		if (ptype == null)
			ptype = "";

		if (keyword == null)
			keyword = "";

		List<NameValuePair> postParams = new ArrayList<NameValuePair>();

		postParams.add(new BasicNameValuePair("ptype", ptype));
		postParams.add(new BasicNameValuePair("keyword", keyword));

		HttpPost builtRequest = RequestBuilder.build(LINK_PROJECT_SEARCH,
				postParams, context);

		return new HttpItem(builtRequest, requestCode);
	}

	public HttpItem projectList(String id, String type, int requestCode) {
		// A null id gives ...?id=&type=... instead of the text "null" that String.format would
		// insert.
		if (id == null)
			id = "";

		if (type == null)
			type = "";

		HttpGet builtRequest = RequestBuilder.build(
				String.format(LINK_PROJECT_LIST, id, type), context);

		return new HttpItem(builtRequest, requestCode);
	}

	public HttpItem teamDelete(String pseq, String ptseq, int requestCode) {
		if (pseq == null)
			pseq = "";

		HttpGet builtRequest = RequestBuilder.build(
				String.format(LINK_TEAM_DELETE, pseq, ptseq), context);

		return new HttpItem(builtRequest, requestCode);
	}

	public HttpItem teampWriteInit(String pseq, int requestCode) {
		if (pseq == null)
			pseq = "";

		HttpGet builtRequest = RequestBuilder.build(
				String.format(LINK_TEAM_WRITE_INIT, pseq), context);

		return new HttpItem(builtRequest, requestCode);
	}

	/**
	 * The body comes entirely from TeamWriteModel.getPostData, and nothing here checks for null,
	 * so teamModel must be non-null.
	 */
	public HttpItem teamSave(TeamWriteModel teamModel, int requestCode) {
		HttpPost builtRequest = RequestBuilder.build(LINK_TEAM_SAVE,
				teamModel.getPostData(), context);

		return new HttpItem(builtRequest, requestCode);
	}

	public HttpItem teampProcess(String pseq, int requestCode) {
		if (pseq == null)
			pseq = "";

		HttpGet builtRequest = RequestBuilder.build(
				String.format(LINK_TEAM_PROCESS, pseq), context);

		return new HttpItem(builtRequest, requestCode);
	}

	public HttpItem teamControl(String pseq, int requestCode) {
		if (pseq == null)
			pseq = "";

		HttpGet builtRequest = RequestBuilder.build(
				String.format(LINK_TEAM_CONTROL, pseq), context);

		return new HttpItem(builtRequest, requestCode);
	}

	public HttpItem activityStatus(String pseq, int requestCode) {
		if (pseq == null)
			pseq = "";

		HttpGet builtRequest = RequestBuilder.build(
				String.format(LINK_ACTIVITY_STATUS, pseq), context);

		return new HttpItem(builtRequest, requestCode);
	}

	/**
	 * Both sequences fill the timeline template; pseq 3 and tseq 9 give
	 * /ngw/project/ticket/timeline/pseq/3/tseq/9/device/app.
	 */
	public HttpItem timeHistory(String pseq, String tseq, int requestCode) {

		if (pseq == null)
			pseq = "";

		if (tseq == null)
			tseq = "";

		HttpGet builtRequest = RequestBuilder.build(
				String.format(LINK_TIME_LINE, pseq, tseq), context);

		return new HttpItem(builtRequest, requestCode);
	}

}
