/*
 * Turns the JSON of a post view into a BoardViewModel. parse reads the required objects headers,
 * attributes, body and reply in that order and builds the header attachments by hand. It hands
 * image entries and reply attachments to Gson through parseImageData and parsingReplyData. Replies
 * are flattened depth-first into one list, each item carrying its nesting level.
 */
package com.Miraria.GlobalGroupware.board.model;

import android.content.Context;
import android.text.Html;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.utils.ImgSrcTagReplacer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardViewParser {
	/**
	 * Returns null when the response has "ok": false. On a JSONException the trace is printed and
	 * the model comes back with only ok and msg possibly set. That is because header, attributes,
	 * body and reply are attached only after every read has succeeded.
	 */
	public BoardViewModel parse(String json, Context context) {
		BoardViewHeader header = new BoardViewHeader();
		BoardViewAttribute attr = new BoardViewAttribute();
		ArrayList<BoardViewAttachment> attachs = new ArrayList<BoardViewAttachment>();
		BoardViewBody body = new BoardViewBody();
		BoardViewModel viewModel = new BoardViewModel();
		BoardViewReply reply = new BoardViewReply();
		try {
			JSONObject jObj = new JSONObject(json);
			if (jObj.has("ok")) {
				boolean ok = jObj.getBoolean("ok");
				if (!ok)
					return null;
				viewModel.setOk(jObj.getBoolean("ok"));
			}
			if (jObj.has("msg"))
				viewModel.setMsg(jObj.getString("msg"));

			JSONObject headers = jObj.getJSONObject("headers");

			// Html.fromHtml drops markup and decodes entities, so "A &amp; B" becomes "A & B".
			header.setSubject(Html
					.fromHtml(headers.getString("subject")).toString());
			header.setWriter(headers.getString("writer"));
			header.setRegdate(headers.getString("regdate"));
			if (headers.has("seqno"))
				header.setSeqno(headers.getString("seqno"));

			// getString turns a JSON null into the text "null", which is skipped. An array comes
			// back as its JSON text and is parsed again below.
			String filedatas = headers.getString("filedata");
			if (!filedatas.equals("null")) {
				JSONArray array = new JSONArray(filedatas);
				for (int i = 0; i < array.length(); i++) {
					BoardViewAttachment bva = new BoardViewAttachment();
					JSONObject filedata = array.getJSONObject(i);
					bva.setFileseq(filedata.getString("fileseq"));
					// A non-numeric filesize throws NumberFormatException, which the JSONException
					// handler does not catch.
					bva.setFilesize(Integer.parseInt(filedata
							.getString("filesize")));
					String encodedFileName = filedata.getString("filename");

					bva.setFilename(encodedFileName);
					bva.setOrgname(filedata.getString("orgname"));
					attachs.add(bva);
				}
			}
			header.setFiledata(attachs);

			JSONObject attributes = jObj.getJSONObject("attributes");
			attr.setFoldername(attributes.getString("foldername"));
			attr.setChownmsg(attributes.getString("chownmsg"));
			if (attributes.has("catseq"))
				attr.setCatseq(attributes.getString("catseq"));
			attr.setShareuser(attributes.getString("shareuser"));
			attr.setIswrite(attributes.getBoolean("iswrite"));
			attr.setIsedit(attributes.getBoolean("isedit"));
			attr.setIsdel(attributes.getBoolean("isdel"));
			attr.setIsadmin(attributes.getBoolean("isadmin"));
			attr.setNoname(attributes.getBoolean("noname"));

			JSONObject bodyJson = jObj.getJSONObject("body");
			// The content goes through ImgSrcTagReplacer with the domain from AppSetting before it
			// is stored.
			body.setContent(ImgSrcTagReplacer.replaceMatches(
					bodyJson.getString("content"),
					AppSetting.getInstance(context).getDomain()));
			String imgdata = bodyJson.getString("imgdata");
			if (imgdata != null && !"null".equals(imgdata)) {
				body.setImgdata(this.parseImageData(imgdata));
			}
			JSONObject replyJson = jObj.getJSONObject("reply");
			reply.setIsreply(replyJson.getBoolean("isreply"));
			JSONArray replydataArr = replyJson.getJSONArray("replydata");
			List<BoardViewReplyItem> replyItems = new ArrayList<BoardViewReplyItem>();
			// Starts at nesting level 0; the list is filled in place.
			this.parsingReplyData(replyItems, replydataArr, 0);
			reply.setReplydata(replyItems);
			viewModel.setAttributes(attr);
			viewModel.setBody(body);
			viewModel.setHeaders(header);
			viewModel.setReply(reply);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return viewModel;
	}

	private List<BoardViewImage> parseImageData(String json)
			throws JSONException {
		JSONArray jsonArray = new JSONArray(json);
		Gson gson = new Gson();
		List<BoardViewImage> images = new ArrayList<BoardViewImage>();
		for (int i = 0; i < jsonArray.length(); i++) {
			String jsonNote = jsonArray.getString(i);
			BoardViewImage image = gson.fromJson(jsonNote,
					BoardViewImage.class);
			images.add(image);
		}
		return images;
	}

	/**
	 * Appends each reply, then its children right after it with deep + 1, so the list is in
	 * pre-order. For example, a reply A with child B, followed by C, gives A(0), B(1), C(0). The
	 * returned list is the one passed in.
	 */
	private List<BoardViewReplyItem> parsingReplyData(
			List<BoardViewReplyItem> replyItems, JSONArray replydataArr,
			int deep) throws JSONException {
		for (int i = 0; i < replydataArr.length(); i++) {
			BoardViewReplyItem replyItem = new BoardViewReplyItem();
			replyItem.setDeep(deep);
			JSONObject reObj = replydataArr.getJSONObject(i);
			replyItem.setWriter(reObj.getString("writer"));
			// Every "<br />" is removed; other markup stays.
			replyItem.setContent(reObj.getString("content").replaceAll(
					"<br />", ""));
			replyItem.setRegdate(reObj.getString("regdate"));
			replyItem.setRplno(reObj.getString("rplno"));
			replyItem.setRootno(reObj.getString("rootno"));
			replyItem.setIsself(reObj.getBoolean("isself"));
			replyItem.setIssecret(reObj.getBoolean("issecret"));
			replyItem.setIsdel(reObj.getBoolean("isdel"));
			replyItem.setIsadmin(reObj.getBoolean("isadmin"));
			replyItem.setDepth(reObj.getInt("depth"));
			replyItems.add(replyItem);
			if (reObj.has("children")) {
				parsingReplyData(replyItems, reObj.getJSONArray("children"),
						deep + 1);
			}
			// Attachments are set after the children have been added, on the item already in the
			// list. Gson fills them by field name, so only keys matching a field name are copied.
			if (reObj.has("filedata")) {
				JSONArray filedata = reObj.getJSONArray("filedata");
				Gson gson = new Gson();
				List<BoardViewAttachment> attachments = new ArrayList<BoardViewAttachment>(
						filedata.length());
				for (int j = 0; j < filedata.length(); j++) {
					String json = filedata.getString(j);
					BoardViewAttachment attach = gson.fromJson(json,
							BoardViewAttachment.class);
					attachments.add(attach);
				}
				replyItem.setFiledata(attachments);
			}
		}
		return replyItems;
	}
}
