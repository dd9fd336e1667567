package com.Miraria.GlobalGroupware.todo;

import android.content.Context;

import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.todo.model.TodoListItem;
import com.Miraria.GlobalGroupware.todo.model.TodoViewAttachment;
import com.Miraria.GlobalGroupware.todo.model.TodoViewMemo;
import com.Miraria.GlobalGroupware.todo.model.TodoViewModel;
import com.Miraria.GlobalGroupware.todo.model.TodoViewTargetData;
import com.Miraria.GlobalGroupware.todo.model.TodoWriteModel;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class RequestManager {

	private static final String LINK_LOG_REPLY = "/gw/m.php?do=todo_work&mode=reply";
	
	private static final String LINK_DELETE_REPLY = "/gw/m.php?do=todo_work&mode=rpldel";
	
	private static final String LINK_DELETE_RATE = "/gw/m.php?do=todo_work&mode=del";

	private static final String LINK_DELETE_MEMO = "/gw/m.php?do=todo_work&mode=memodel";
	
	private static final String LINK_WRITE_MEMO = "/gw/m.php?do=todo_work&mode=memo";
	
	/**
	 * LINK_WRITE and LINK_TODO_COMPLETE hold the same path; complete() differs from write() only
	 * by the extra status and mode fields it sends.
	 */
	private static final String LINK_WRITE = "/gw/m.php?do=todo_write";
	
	private static final String LINK_GET_FILE_DATA = "/gw/m.php?do=todo_down";
	
	private static final String LINK_RATE = "/gw/m.php?do=todo_work&mode=work";
	
	private static final String LINK_TODO_TREE = "/gw/m.php?do=todo_tree";
	
	private static final String LINK_GET_LIST = "/gw/m.php?do=todo_list";
	
	/**
	 * Unlike the other paths, this one has no m.php segment.
	 */
	private static final String LINK_DELETE_ATTACHMENT = "/gw/?do=todo_file";
	
	private static final String LINK_TODO_VIEW = "/gw/m.php?do=todo_view";
	
	private static final String LINK_TODO_COMPLETE = "/gw/m.php?do=todo_write";
	
	private static final String LINK_TODO_DELETE = "/gw/m.php?do=todo_del";
	
	private static final String LINK_MOVE_CLOUD = "/gw/m.php?do=common_cloud&type=todo";
	
	/**
	 * Passed to RequestBuilder on every call and kept for the manager's lifetime.
	 */
	private Context context;
	
	public RequestManager(Context context){
		this.context = context;
	}
	
	public HttpPost download(TodoViewAttachment file,TodoListItem todoListItem){
		List<NameValuePair> data = new ArrayList<NameValuePair>(3);
		data.add(new BasicNameValuePair("seqno",todoListItem.getSeqno()));
		data.add(new BasicNameValuePair("fileno",file.getTaseq()));
		data.add(new BasicNameValuePair("cn",todoListItem.getCn()));
		return RequestBuilder.build(LINK_GET_FILE_DATA, data, context);
	}
	
	/**
	 * The form fields come from the model's buildData and are set on the item rather than built
	 * into the post, because the post comes from buildUploadNote. Attachments ride along as extra
	 * data only when the model returns a non-null list.
	 */
	public HttpItem write(TodoWriteModel data){
		List<NameValuePair> postData = data.buildData();
		HttpPost post = RequestBuilder.buildUploadNote(LINK_WRITE, context);
		HttpItem item = new HttpItem(post, C.REQUEST_ID_WRITE);
		item.setData(postData);
		List<WriteAttachment> attachments = data.getFilesAttachment();
		if(attachments != null)
			item.setExtraData(attachments);
		return item;
	}
	
	public HttpItem writeReply(TodoViewTargetData target,String memo,String cn,String seqno){
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("cn", cn));
		data.add(new BasicNameValuePair("seqno", seqno));
		data.add(new BasicNameValuePair("hseqno", target.getSeqno()));
		data.add(new BasicNameValuePair("wseqno", target.getWseqno()));
		data.add(new BasicNameValuePair("memo", memo));
		return new HttpItem(RequestBuilder.build(LINK_LOG_REPLY, data, context), C.ID_WRITE_COMMENT);
	}
	
	public HttpItem writeMemo(String memo,String cn,String seqno){
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("cn", cn));
		data.add(new BasicNameValuePair("seqno", seqno));
		data.add(new BasicNameValuePair("memo", memo));
		return new HttpItem(RequestBuilder.build(LINK_WRITE_MEMO, data, context), C.ID_WRITE_COMMENT);
	} 
	
	public HttpItem delete(TodoListItem item){
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("seqno", item.getSeqno()));
		data.add(new BasicNameValuePair("cn", item.getCn()));
		HttpPost post = RequestBuilder.build(LINK_TODO_DELETE, data, context);
		return new HttpItem(post,C.ID_DELETE_VIEW);
	}
	
	public HttpItem deleteMemo(TodoViewMemo memo,String cn,String seqno){
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("cn", cn));
		data.add(new BasicNameValuePair("mseqno", memo.getSeqno()));
		data.add(new BasicNameValuePair("seqno", seqno));
		HttpPost httpPost = RequestBuilder.build(LINK_DELETE_MEMO, data, context);
		return new HttpItem(httpPost,C.ID_DELETE_COMMENT);
	}
	
	/**
	 * deleteMemo, deleteRate and deleteReply all use C.ID_DELETE_COMMENT. For a rate the target's
	 * seqno goes as hseqno, while deleteReply sends it as rseqno and adds the target's own hseqno,
	 * so the same field name carries different values in the two calls.
	 */
	public HttpItem deleteRate(TodoViewTargetData target,String cn,String seqno){
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("cn", cn));
		data.add(new BasicNameValuePair("hseqno", target.getSeqno()));
		data.add(new BasicNameValuePair("wseqno", target.getWseqno()));
		data.add(new BasicNameValuePair("seqno", seqno));
		return new HttpItem(RequestBuilder.build(LINK_DELETE_RATE, data, context),C.ID_DELETE_COMMENT);
	}
	
	public HttpItem deleteReply(TodoViewTargetData target,String cn,String seqno){
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("cn", cn));
		data.add(new BasicNameValuePair("rseqno", target.getSeqno()));
		data.add(new BasicNameValuePair("hseqno", target.getHseqno()));
		data.add(new BasicNameValuePair("wseqno", target.getWseqno()));
		data.add(new BasicNameValuePair("seqno", seqno));
		return new HttpItem(RequestBuilder.build(LINK_DELETE_REPLY, data, context),C.ID_DELETE_COMMENT);
	}
	
	/**
	 * Posts no form fields; the request code is left to the caller so the response can be routed
	 * to whichever screen asked for it.
	 */
	public HttpItem tree(int requestCode){
		HttpPost httpPost = RequestBuilder.build(LINK_TODO_TREE, null, context);
		return new HttpItem(httpPost,requestCode);
	}
	
	/**
	 * sort and order are only sent when non-null; the pairs go in the order sort, order, act,
	 * page. The page is sent as decimal text, so page 2 becomes "2".
	 */
	public HttpItem list(String mode,int page,String order,String sort,int requestCode){
		
		List<NameValuePair> data =new ArrayList<NameValuePair>();
		if(sort != null)
			data.add(new BasicNameValuePair("sort",sort));
		if(order != null)
			data.add(new BasicNameValuePair("order",order));
		data.add(new BasicNameValuePair("act",mode));
		data.add(new BasicNameValuePair("page",Integer.toString(page)));
		
		HttpPost httpPost = RequestBuilder.build(LINK_GET_LIST,data ,context );
		return new HttpItem(httpPost,requestCode);
	}
	
	/**
	 * The attachment itself is stored on the item as extra data, so it travels with the request to
	 * whoever handles the C.ID_DELETE_ATTACHMENT response.
	 */
	public HttpItem deleteAttachment(TodoViewAttachment attach,String cn,String seqno){
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("mode", ""));
		data.add(new BasicNameValuePair("cn", cn));
		data.add(new BasicNameValuePair("seqno", seqno));
		data.add(new BasicNameValuePair("file", attach.getTaseq()));
		HttpPost httpPost = RequestBuilder.build(LINK_DELETE_ATTACHMENT, data, context);
		HttpItem item = new HttpItem(httpPost,C.ID_DELETE_ATTACHMENT);
		item.setExtraData(attach);
		return item;
	}
	
	public HttpItem view(String mode,TodoListItem item,int requestCode){
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("mode", mode));
		data.add(new BasicNameValuePair("seqno", item.getSeqno()));
		data.add(new BasicNameValuePair("cn",item.getCn()));
		HttpPost httpPost = RequestBuilder.build(LINK_TODO_VIEW, data, context);
		return new HttpItem(httpPost,requestCode);
	}
	
	public HttpItem rate(String percent,String memo,TodoListItem item,TodoViewModel model){
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("act", item.getAct()));
		data.add(new BasicNameValuePair("cn", item.getCn()));
		data.add(new BasicNameValuePair("seqno", item.getSeqno()));
		data.add(new BasicNameValuePair("wseqno", model.getActiveSeqno()));
		data.add(new BasicNameValuePair("percent", percent));
		data.add(new BasicNameValuePair("memo", memo));
		return new HttpItem(RequestBuilder.build(LINK_RATE, data, context),C.ID_WORK_PROCESS);
	}
	
	public HttpItem complete(String cn,String seqno){
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("seqno", seqno));
		data.add(new BasicNameValuePair("cn", cn));
		data.add(new BasicNameValuePair("status", "1"));
		data.add(new BasicNameValuePair("mode", "status"));
		HttpPost httpPost = RequestBuilder.build(LINK_TODO_COMPLETE, data, context);
		return new HttpItem(httpPost, C.ID_TODO_COMPLETE);
	}
	
	/**
	 * Sends the same three fields as download, but to the cloud path, and wraps the post with
	 * C.ID_MOVE_CLOUD.
	 */
	public HttpItem moveToCloud(TodoViewAttachment attach,TodoListItem item){
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("seqno", item.getSeqno()));
		data.add(new BasicNameValuePair("fileno", attach.getTaseq()));
		data.add(new BasicNameValuePair("cn", item.getCn()));
		HttpPost httpPost = RequestBuilder.build(LINK_MOVE_CLOUD, data, context);
		return new HttpItem(httpPost, C.ID_MOVE_CLOUD);
	}
	
}
