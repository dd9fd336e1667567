/*
 * Each method formats a path from the constants, has RequestBuilder build an HttpGet, HttpPost or
 * HttpPut with a Context, and wraps it in an HttpItem carrying a request id; none of the shown
 * code sends anything. Form fields travel as NameValuePair lists, JSON bodies come from Gson, and
 * uploads add WriteAttachment lists to the item as extra data. listRequest picks its path from
 * listApiMap by list key and appends a query string built from LIST_PARAMS_FORMAT.
 */
package com.Miraria.GlobalGroupware.approval;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.approval.model.AppViewAttachedFile;
import com.Miraria.GlobalGroupware.approval.model.AppViewCommentModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFormItem;
import com.Miraria.GlobalGroupware.approval.model.ApprovalSessionItem;
import com.Miraria.GlobalGroupware.approval.model.ApprovalSubmitJsoner;
import com.Miraria.GlobalGroupware.approval.model.ApproveModel;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.views.IAttachment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds HttpItem requests for the approval endpoints. Each one is tagged with an id the caller
 * uses to route the response. Some ids are shared: 149 for editApproval and both saveApproval
 * overloads, 172 for checkPermission and editPermission. DefaultLocale is suppressed because
 * String.format runs with the default locale, except for the list query's numbers (Locale.US).
 */
@SuppressLint( "DefaultLocale" )
public class RequestManager {

	/**
	 * Used by every builder call except saveAttachment, whose own context parameter shadows this
	 * field.
	 */
	private Context context;
	/**
	 * Placeholders are the document id, then the file id.
	 */
	public static final String LINK_GET_FILE_DATA = "/eapproval/?m=json&r=approvalReadAttached&id=%s&fid=%s";
	/**
	 * Placeholders in order: list key (as id), keyword, orderBy JSON, page number, page size and
	 * search.
	 */
	private static final String LIST_PARAMS_FORMAT = "?groupNo=0&id=%s&keyword=%s&listall=0&orderBy=%s&page=%d&per_page=%d&search=%s";
	/**
	 * Filled with a form code, then a key, by savedLineForm.
	 */
	private static final String LINK_LINE_FORM = "/ngw/approval/approval/mix_line/%s/%s";
	private static final String LINK_CHECK_PERMISSION = "/ngw/approval/approval/doc_permissions?sDocNo=%s";
	private static final String LINK_EDIT_PERMISSIONS = "/ngw/approval/approval/doc_permissions";
	private static final String LINK_APPROVAL_LIST = "/eapproval/?m=json&r=approvalList";
	private static final String LINK_APPROVAL_STATUS = "/eapproval/?m=json&r=approvalStatus";
	private static final String LINK_APPROVAL_TREE = "/eapproval/?m=json&r=approvalListAll";
	private static final String LINK_WRITE_COMMENT = "/eapproval/?m=json&r=approvalCommentUpdate";
	private static final String LINK_DELETE_COMMENT = "/eapproval/?m=json&r=approvalCommentDelete";
	private static final String LINK_SAVED_LIST = "/ngw/approval/approval/savedline";
	private static final String LINK_SESSION_LIST = "/ngw/approval/approval/form_list_code/%s";
	private static final String LINK_FORM_LIST = "/ngw/approval/approval/form_list/%s/%s";
	private static final String LINK_VIEW_HISTORY = "/eapproval/?m=json&r=approvalViewer";
	private static final String LINK_GET_DEFAULT_VALUES_CONFIG = "/ngw/approval/approval/config";
	private static final String LINK_SEND_APPROVAL_SIGN = "/eapproval/?m=json&r=approvalSign";
	private static final String LINK_CHECK_PASS = "/eapproval/?m=json&r=securePw";
	private static final String LINK_UPLOAD_FILE = "/ngw/common/upload3";
	private static final String LINK_VIEW_APPROVAL = "/eapproval/?m=json&r=approvalRead";
	private static final String LINK_WRITE_APPROVAL = "/ngw/approval/approval/draft";
	private static final String LINK_EDIT_INIT = "/ngw/approval/approval/info?id=%s&securepw=%s";
	private static final String LINK_INIT_WRITE = "/ngw/approval/approval/draft_extra_data";
	/**
	 * Same as LINK_GET_FILE_DATA plus cloud=y.
	 */
	private static final String LINK_MOVE_CLOUD = "/eapproval/?m=json&r=approvalReadAttached&id=%s&fid=%s&cloud=y";
	
	// list key -> list API path
	private static Map<String, String> listApiMap = new HashMap<String, String>( 12 );
	
	static {
		// my
		listApiMap.put( "iall", "/ngw/approval/approval/list/progress/iall/%s" );
		// Eleven of these paths end in one %s that listRequest fills with the query string; the
		// folder and group paths have two, the first taking the extra param.
		listApiMap.put( "ireq", "/ngw/approval/approval/list/progress/ireq/%s" );
		listApiMap.put( "iwait", "/ngw/approval/approval/list/progress/iwait/%s" );
		listApiMap.put( "idone", "/ngw/approval/approval/list/progress/idone/%s" );
		listApiMap.put( "ire", "/ngw/approval/approval/list/progress/ire/%s" );
		listApiMap.put( "itemp", "/ngw/approval/approval/list/progress/itemp/%s" );
		// ref
		listApiMap.put( "rdocu", "/ngw/approval/approval/list/refer/rdocu/%s" );
		listApiMap.put( "rview", "/ngw/approval/approval/list/refer/rview/%s" );
		listApiMap.put( "rset", "/ngw/approval/approval/list/refer/rset/%s" );
		// completed
		listApiMap.put( "dall", "/ngw/approval/approval/list/complete/default/%s" );
		// folder
		listApiMap.put( "folder", "/ngw/approval/approval/list/my/%s/%s" );
		// group
		listApiMap.put( "gall", "/ngw/approval/approval/list/group/%s/%s" );
		listApiMap.put( "dlist", "/ngw/approval/approval/list/complete/dlist/%s" );
	}
	

	public RequestManager( Context context ) {
		// The context is kept for all later builder calls.
		this.context = context;
	}

	public HttpItem checkPermission( String docNo ) {
		HttpGet request = RequestBuilder.build( String.format( LINK_CHECK_PERMISSION, docNo ), context );
		return new HttpItem( request, 172 );
	}

	public HttpItem editInit( String draft, String tempPass ) {
		// tempPass goes through Uri.encode, so characters such as & or = in it stay inside the
		// securepw value; draft is inserted as given.
		HttpGet request = RequestBuilder.build( String.format( LINK_EDIT_INIT, draft, Uri.encode( tempPass ) ), context );
		return new HttpItem( request, C.ID_EDIT_INIT );
	}

	/**
	 * Uses the passed context, not the field. The draft id is sent as the "id" form field, the
	 * files ride as extra data, and the fields are logged before returning.
	 */
	public HttpItem saveAttachment(List<WriteAttachment> files, String draft, int reqId, Context context) {
		HttpPost request = RequestBuilder.buildUploadNote( LINK_UPLOAD_FILE, context );
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add( new BasicNameValuePair( "id", draft ) );
		HttpItem item = new HttpItem( request, reqId );
		item.setData( params );
		item.setExtraData( files );
		Log.showRequestData( params );
		return item;
	}

	public HttpItem editApproval( ApprovalSubmitJsoner item ) {
		// The whole submit object is serialized to JSON and POSTed; saveApproval sends the same
		// kind of body to the same path with PUT.
		String json = new Gson().toJson( item );
		Log.v("VKDRequestManager Approval", json);
		HttpPost request = RequestBuilder.buildPost( LINK_WRITE_APPROVAL, json, context );
		return new HttpItem( request, C.ID_SAVE );
	}

	public HttpItem saveApproval( ApprovalSubmitJsoner item ) {
		String json = new Gson().toJson( item );
		Log.v("VKD", "json param :" + json );
		HttpPut request = RequestBuilder.buildPut( LINK_WRITE_APPROVAL, json, context );
		return new HttpItem( request, C.ID_SAVE );
	}

	public HttpItem editPermission( String docNo, String data ) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Example: docNo "D1" and data "x" give sDocNo "D1_x", POSTed to the path without a query,
		// while checkPermission GETs with sDocNo in the query.
		params.add( new BasicNameValuePair( "sDocNo", docNo + "_" + data ) );
		HttpPost request = RequestBuilder.build( LINK_EDIT_PERMISSIONS, params, context );
		return new HttpItem( request, 172 );
	}

	public HttpItem approvalStatus( String docId, int id ) {
		// The request id comes from the caller, so each screen can route the status reply itself.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add( new BasicNameValuePair( "id", docId ) );
		HttpPost request = RequestBuilder.build( LINK_APPROVAL_STATUS, params, context );
		return new HttpItem( request, id );
	}

	public HttpItem savedLine( int reqId ) {
		// Plain GET with no parameters; the caller chooses the id.
		HttpGet request = RequestBuilder.build( LINK_SAVED_LIST, context );
		return new HttpItem( request, reqId );
	}

	/**
	 * This overload PUTs form pairs instead of JSON and attaches the files to the item.
	 */
	public HttpItem saveApproval( List<NameValuePair> data, List<WriteAttachment> files ) {
		HttpPut request = RequestBuilder.buildPut( LINK_WRITE_APPROVAL, data, context );
		HttpItem item = new HttpItem( request, C.ID_SAVE );
		item.setExtraData( files );
		return item;
	}

	public HttpItem initWrite( String line, String formcode, String draft ) {
		// The draft number goes in as sDocNo, next to the line and form code.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add( new BasicNameValuePair( "line", line ) );
		params.add( new BasicNameValuePair( "formcode", formcode ) );
		params.add( new BasicNameValuePair( "sDocNo", draft ) );
		HttpPost request = RequestBuilder.build( LINK_INIT_WRITE, params, context );
		HttpItem item = new HttpItem( request, C.ID_INIT_DATA );
		return item;
	}

	public HttpItem savedLineForm( ApprovalFormItem form, String key ) {
		// Path gets the form's code first, then the key.
		HttpGet request = RequestBuilder.build( String.format( LINK_LINE_FORM, form.getFormcode(), key ), context );
		return new HttpItem( request, ApprovalFormFragment.ID_REQUEST_LINE_FORM );
	}

	public HttpItem getDefaultValueConfig( int reqId ) {
		// Plain GET of the config path, tagged with the caller's id.
		HttpGet request = RequestBuilder.build( LINK_GET_DEFAULT_VALUES_CONFIG, context );
		HttpItem item = new HttpItem( request, reqId );
		return item;
	}

	public HttpItem formList( ApprovalSessionItem item ) {
		// Path gets the session's type first, then its sepcode.
		HttpGet request = RequestBuilder.build( String.format( LINK_FORM_LIST, item.getType(), item.getSepcode() ), context );
		return new HttpItem( request, ApprovalFormFragment.ID_REQUEST_FORM );
	}

	public HttpItem sessionList( String token ) {
		// The token fills the single path placeholder.
		HttpGet request = RequestBuilder.build( String.format( LINK_SESSION_LIST, token ), context );
		HttpItem item = new HttpItem( request, ApprovalFormFragment.ID_REQUEST_SESSION );
		return item;
	}

	public HttpItem moveToCD( IAttachment mAttach, String draft ) {
		// The attachment must be an AppViewAttachedFile or the cast throws ClassCastException;
		// both ids go in the query string, so no form parameters are passed.
		HttpPost request = RequestBuilder.build( String.format( LINK_MOVE_CLOUD, draft, ((AppViewAttachedFile) mAttach).getId() ), null, context );
		return new HttpItem( request, C.ID_MOVE_CLOUD );
	}

	public HttpItem approve( ApproveModel model, String pass ) {
		HttpPost request = RequestBuilder.buildUploadNote( LINK_SEND_APPROVAL_SIGN, context );
		HttpItem item = new HttpItem( request, 1004 );
		// Post fields come from the model together with the password, and they are logged below.
		List<NameValuePair> data = model.buildPostData( pass );
		item.setData( data );
		// Attachments are set only when the list is non-empty, so an approval without files
		// carries no extra data.
		if( model.getAttachments().size() > 0 )
			item.setExtraData( model.getAttachments() );
		Log.showRequestData( data );
		return item;
	}

	public HttpItem viewHistory( String pass, String docId ) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The password and document id are posted as "pw" and "id", the same pair viewRequest
		// sends.
		params.add( new BasicNameValuePair( "pw", pass ) );
		params.add( new BasicNameValuePair( "id", docId ) );
		HttpPost request = RequestBuilder.build( LINK_VIEW_HISTORY, params, context );
		HttpItem item = new HttpItem( request, C.ID_READ_HISTORY );
		return item;
	}

	public HttpItem deleteComment( AppViewCommentModel comment, String docNo, String pass ) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add( new BasicNameValuePair( "pw", pass ) );
		params.add( new BasicNameValuePair( "id", docNo ) );
		// The comment's number selects which comment to delete.
		params.add( new BasicNameValuePair( "commentNo", comment.getNo() ) );
		HttpPost request = RequestBuilder.build( LINK_DELETE_COMMENT, params, context );
		HttpItem item = new HttpItem( request, C.ID_DELETE_COMMENT );
		return item;
	}

	public HttpItem checkPassword( String password ) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the password is posted; the reply is routed by C.ID_CHECK_PASS.
		params.add( new BasicNameValuePair( "pw", password ) );
		HttpPost request = RequestBuilder.build( LINK_CHECK_PASS, params, context );
		return new HttpItem( request, C.ID_CHECK_PASS );
	}

	public HttpItem writeComment( AppViewCommentModel mod, String docID, String message, String password ) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add( new BasicNameValuePair( "pw", password ) );
		params.add( new BasicNameValuePair( "id", docID ) );
		params.add( new BasicNameValuePair( "comment", message ) );
		// "commentNo" is added only when mod is given; otherwise the request carries just pw, id
		// and comment.
		if( mod != null )
			params.add( new BasicNameValuePair( "commentNo", mod.getNo() ) );
		HttpPost request = RequestBuilder.build( LINK_WRITE_COMMENT, params, context );
		HttpItem item = new HttpItem( request, C.ID_WRITE_COMMENT );
		return item;
	}

	public HttpItem viewRequest( String pw, String docNo, int reqId ) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add( new BasicNameValuePair( "pw", pw ) );
		params.add( new BasicNameValuePair( "id", docNo ) );
		HttpPost request = RequestBuilder.build( LINK_VIEW_APPROVAL, params, context );
		// Same fields as viewHistory, but tagged with the caller's id.
		return new HttpItem( request, reqId );
	}

	public HttpItem listRequest( String listKey, String param, String keyword, String search, String sortColumn, String sortType,
			int currentPage, int requestId ) {
		// Null inputs fall back to the "iall" list and empty strings, so the formatting below
		// never receives null for these four.
		listKey = (listKey == null) ? "iall" : listKey;
		param = (param == null) ? "" : param;
		keyword = (keyword == null) ? "" : keyword;
		search = (search == null) ? "" : search;
		// Example: sortColumn null and sortType "desc" give {"sort":"","order":"desc"}, which is
		// then URL-encoded; a null sortType is formatted as the text null.
		String orderBy = Uri.encode( String.format( "{\"sort\":\"%s\",\"order\":\"%s\"}", (sortColumn == null) ? "" : sortColumn, sortType ) );
		String api = listApiMap.get( listKey );
		String params = String.format( Locale.US, LIST_PARAMS_FORMAT, listKey, Uri.encode( keyword ), orderBy, currentPage, C.ITEM_PER_PAGE, search );

		// Example: key "folder" with param "5" gives
		// /ngw/approval/approval/list/my/5/?groupNo=0&id=folder&…; with an empty param, "iall"
		// gives …/progress/iall/?groupNo=0&id=iall&….
		if( !TextUtils.isEmpty( param ) )
			api = String.format( api, param, params );
		else
			api = String.format( api, params );
		HttpGet request = RequestBuilder.build( api, context );
		return new HttpItem( request, requestId );
	}

	public HttpItem treeRequest( int treeId ) {
		// Posted with no form parameters; the caller's treeId tags the reply.
		HttpPost request = RequestBuilder.build( LINK_APPROVAL_TREE, null, context );
		return new HttpItem( request, treeId );
	}

}
