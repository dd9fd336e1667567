package com.Miraria.GlobalGroupware.todo.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeAttribute;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.model.GlobalParcelable;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoViewModel extends GlobalParcelable {
		private boolean ok;
		private TodoViewHeader headers;
		private TodoViewAttribute attributes;
		private TodoViewBody body;
		/**
		 * Flattened depth first: nested log and reply entries follow right after their parent.
		 */
		private List<TodoViewTargetData> targetdata;
		private List<TodoViewMemo> memodata;
		private String msg;
		
		public TodoWriteModel convert(Context c){
			TodoWriteModel result=new TodoWriteModel();
			if(headers!=null){
				result.setWriteMode("edit");
				result.setSubject(headers.getSubject());
				result.setCcList(headers.convertReader());
				result.setToList(headers.convertTarget());
				result.setSeqno(headers.getSeqno());
				// Appends to the list that getAttachments() returns rather than replacing it, so
				// that list must be non-null.
				result.getAttachments().addAll(headers.getFiledata());
				Date startDate=TextAppFormater.parseDateTime(headers.getStartdate(),c);
				// the form's end is the due date (termdate); enddate is the day it was completed
				Date endDate=TextAppFormater.parseDateTime(headers.getTermdate(),c);
				
				result.setDateFrom(startDate);
				result.setDateTo(endDate);
				result.setPriority(headers.getPriority2());
				if(result.getToList()!=null && result.getToList().size()==1){
					ContactTreeAttribute attr=result.getToList().get(0).getAttributes();
					if(attr!=null){
						AppSetting setting=AppSetting.getInstance(c);
						String cn=setting.getUserCn();
						String userno=setting.getUserNo();
						if(cn.equals(attr.getCn()) && userno.equals(attr.getUserno())){
							result.setMyTodo(true);
						}
						
					}
				}
			}
			
			if(body!=null){
				result.setHtml(body.getContent());
			}
			return result;
		}
		
		
		/**
		 * Returns the seqno of the first isself entry in list order, or null when the list is
		 * null, empty or has none. Because the list is flattened, a nested entry can match before
		 * a later top-level one.
		 */
		public String getActiveSeqno(){
			if(this.targetdata==null || this.targetdata.size()<1){
				return null;
			}
			for(TodoViewTargetData data:this.targetdata){
				if(data.isIsself()){
					return data.getSeqno();
				}
			}
			return null;
			
		}
		
		public boolean isOk() {
			return ok;
		}
		public void setOk(boolean ok) {
			this.ok = ok;
		}
		public TodoViewHeader getHeaders() {
			return headers;
		}
		public void setHeaders(TodoViewHeader headers) {
			this.headers = headers;
		}
		public TodoViewAttribute getAttributes() {
			return attributes;
		}
		public void setAttributes(TodoViewAttribute attributes) {
			this.attributes = attributes;
		}
		public TodoViewBody getBody() {
			return body;
		}
		public void setBody(TodoViewBody body) {
			this.body = body;
		}
		public List<TodoViewTargetData> getTargetdata() {
			return targetdata;
		}
		public void setTargetdata(List<TodoViewTargetData> targetdata) {
			this.targetdata = targetdata;
		}
		public List<TodoViewMemo> getMemodata() {
			return memodata;
		}
		public void setMemodata(List<TodoViewMemo> memodata) {
			this.memodata = memodata;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}

	
		/**
		 * The attributes object and the empty target and memo lists are set before parsing, so
		 * those getters return non-null even when parsing stops early. Headers and body stay null
		 * in that case.
		 */
		public static TodoViewModel parseJson(String jsonstr){
			TodoViewModel result=new TodoViewModel();
			TodoViewAttribute attriobj=new TodoViewAttribute();
			List<TodoViewTargetData> tdlist=new ArrayList<TodoViewTargetData>();
			List<TodoViewMemo> memolist=new ArrayList<TodoViewMemo>();
			result.setAttributes(attriobj);
			result.setMemodata(memolist);
			result.setTargetdata(tdlist);
			
			try {
				JSONObject obj=new JSONObject(jsonstr);
				boolean ok=obj.getBoolean("ok");
				result.setOk(ok);
				if(ok==false){
					String msg=obj.getString("msg");
					result.setMsg(msg);
				}
				else{
					// All section keys are read before any section is parsed. A missing body key
					// therefore throws with headers still null, though iswriter has already been
					// set.
					String headerStr=obj.getString("headers");
					String attriStr=obj.getString("attributes");
					JSONObject attriObj=new JSONObject(attriStr);
					boolean isWriter=attriObj.getBoolean("iswriter");
					attriobj.setIswriter(isWriter);
					String bodyStr=obj.getString("body");
					String targetDataStr=obj.getString("targetdata");
					String memoStr=obj.getString("memodata");
					
					TodoViewHeader header=parseJsonHeader(headerStr);
					result.setHeaders(header);
					
					TodoViewBody body=parseJsonBody(bodyStr);
					result.setBody(body);
					
					//target data
					List<TodoViewTargetData> targetdataList=new ArrayList<TodoViewTargetData>();
					// Top-level entries start at TO_LEVEL with no parent seqnos.
					parseJsonTargetData(targetdataList, targetDataStr, TodoViewTargetData.TO_LEVEL,null,null);
					result.setTargetdata(targetdataList);
					
					//memo data
					List<TodoViewMemo> memodataList=parseJsonMemo(memoStr);
					result.setMemodata(memodataList);
				}
				
			} catch (JSONException e) {
				// The partial result is still returned. ok keeps the value read, or false if the
				// key was absent.
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			
			return result;
		}
		/**
		 * The text "null" and the empty string both give an empty list. Otherwise every element
		 * needs memo, regdate, username, seqno and isself, or the whole call throws.
		 */
		private static List<TodoViewMemo>  parseJsonMemo(String str) throws JSONException{
			List<TodoViewMemo> memoData=new ArrayList<TodoViewMemo>();
			if(str.equals("null") || "".equals(str)){
				return memoData;
			}
			
			JSONArray array=new JSONArray(str);
			int len=array.length();
			for(int i=0;i<len;i++){
				TodoViewMemo  memo=new TodoViewMemo();
				
				JSONObject obj=array.getJSONObject(i);	
				memo.setMemo(obj.getString("memo"));
				memo.setRegdate(obj.getString("regdate"));
				
				String username=obj.getString("username");
				String seqno=obj.getString("seqno");
		
				boolean isself=obj.getBoolean("isself");
				
				memo.setIsself(isself);
				memo.setSeqno(seqno);
				memo.setUsername(username);
				
				memoData.add(memo);
				
			}
			
			return memoData;
		}
		/**
		 * Appends each entry before its children, copying level, wSeqno and hSeqno onto every
		 * entry of this array. Example: top entry "10" with logdata holding "11" gives "11" deep
		 * 2, wseqno "10", hseqno null. If "11" has replydata holding "12", then "12" gets deep 3,
		 * wseqno "10", hseqno "11".
		 */
		private static void parseJsonTargetData(List<TodoViewTargetData> targetList,String str,int level,String wSeqno,String hSeqno) throws JSONException{
			// Only the text "null" ends early here; unlike parseJsonMemo, an empty string goes on
			// to the JSONArray parser.
			if(str.equals("null")){
				return;
			}
			JSONArray array=new JSONArray(str);
			int len=array.length();
			for(int i=0;i<len;i++){
				JSONObject targetObj=array.getJSONObject(i);	
				TodoViewTargetData targetData=new TodoViewTargetData();
				
				// enddate is stored only when endflag is present and true.
				if(targetObj.has("endflag") && targetObj.getBoolean("endflag")==true){
					if(targetObj.has("enddate"))
					targetData.setEnddate(targetObj.getString("enddate"));
				}
				
				
				if(targetObj.has("filedata")){
					String filedata=targetObj.getString("filedata");			
					Type listType = new TypeToken<List<TodoViewAttachment>>(){}.getType(); 
					Gson gson=new Gson();
					List<TodoViewAttachment> attachments=gson.fromJson(filedata, listType);
					targetData.setFiledata(attachments);
				}
				
				if(targetObj.has("rcvdate"))
				targetData.setRcvdate(targetObj.getString("rcvdate"));
				
				if(targetObj.has("username"))
				targetData.setUsername(targetObj.getString("username"));
				
				if(targetObj.has("seqno"))
				targetData.setSeqno(targetObj.getString("seqno"));
				
				if(targetObj.has("isself"))
				targetData.setIsself(targetObj.getBoolean("isself"));
				if(targetObj.has("percent"))
				targetData.setPercent(targetObj.getString("percent"));//rate
				// regdate falls back to rcvdate, so it is filled whenever either key exists.
				if(targetObj.has("regdate")){
					targetData.setRegdate(targetObj.getString("regdate"));
				}
				else if(targetObj.has("rcvdate")){
					targetData.setRegdate(targetObj.getString("rcvdate"));
				}
				
				if(targetObj.has("memo")){
					targetData.setMemo(targetObj.getString("memo"));
				}
				targetData.setDeep(level);
				if(wSeqno!=null){
					targetData.setWseqno(wSeqno);
				}
				if(hSeqno!=null){
					targetData.setHseqno(hSeqno);
				}
				
				targetList.add(targetData);
				

				
				// An entry with both keys descends only into logdata. Log children take this
				// entry's seqno as wseqno; reply children inherit its wseqno and take its seqno as
				// hseqno.
				if(targetObj.has("logdata")){
					String logdata=targetObj.getString("logdata");
					parseJsonTargetData(targetList,logdata,level+1,targetData.getSeqno(),null);
				}
				else if(targetObj.has("replydata")){
					String replydata=targetObj.getString("replydata");
					parseJsonTargetData(targetList,replydata,level+1,targetData.getWseqno(),targetData.getSeqno());
				}
				
			}
		}
		/**
		 * content and imgdata are both required keys; an imgdata of "null" leaves the image list
		 * unset.
		 */
		private static TodoViewBody parseJsonBody(String str) throws JSONException{
			TodoViewBody body=new TodoViewBody();
			JSONObject obj=new JSONObject(str);
			String content=obj.getString("content");
			String imgdata=obj.getString("imgdata");
			if(imgdata!=null && !"null".equals(imgdata)){
				List<TodoViewImage> imgdataList=parseImageData(imgdata);
				body.setImgdata(imgdataList);
			}
			
			body.setContent(content);
			
			return body;
		}
		private static List<TodoViewImage> parseImageData(String imgData) throws JSONException{
			JSONArray array=new JSONArray(imgData);
			List<TodoViewImage> imgList=new ArrayList<TodoViewImage>();
			Gson gson=new Gson();
			for(int i=0,len=array.length();i<len;i++){
				String imgelt=array.getString(i);
				TodoViewImage img=gson.fromJson(imgelt, TodoViewImage.class);
				imgList.add(img);
			}
			return imgList;
		}
		/**
		 * Every key except priority2 is required; a missing one throws and the half-built header
		 * is discarded.
		 */
		private static TodoViewHeader parseJsonHeader(String str) throws JSONException{
			TodoViewHeader result=new TodoViewHeader();
			
			JSONObject header=new JSONObject(str);
			String subject=header.getString("subject");
			String writer=header.getString("writer");
			String seqno=header.getString("seqno");
			String regdate=header.getString("regdate");
			String startdate=header.getString("startdate");
			String termdate=header.getString("termdate");
			String enddate=header.getString("enddate");
			if(header.has("priority2")){
				int priority2=header.getInt("priority2");
				result.setPriority2(priority2);
			}
			String endmsg=header.getString("endmsg");
			String filedata=header.getString("filedata");
			List<TodoViewAttachment> attachments=new ArrayList<TodoViewAttachment>();
			if(!filedata.equals("null")){
				JSONArray filearray=new JSONArray(filedata);
				for(int i=0,len=filearray.length();i<len;i++){
					
					TodoViewAttachment attachment=new TodoViewAttachment();
					JSONObject elt=filearray.getJSONObject(i);
					// "filesize" wins over "size". If neither is present, the empty string reaches
					// Integer.parseInt and throws NumberFormatException, which parseJson
					// catches and reports like a JSONException.
					String filesize="";
					if(elt.has("filesize")){
						filesize=elt.getString("filesize");	
					}
					else if(elt.has("size")){
						filesize=elt.getString("size");	
					}
					int fsize=Integer.parseInt(filesize);
					attachment.setFilesize(fsize);
					attachment.setTaseq(elt.getString("taseq"));
					attachment.setFilename(elt.getString("filename"));
					attachment.setOrgname(elt.getString("orgname"));
					attachments.add(attachment);
				}
				
			}
			
			// Readers and targets are parsed the same way: each element needs deptname, username,
			// posname and index, and "null" gives an empty list.
			String reader=header.getString("reader");
			
			List<TodoViewReader> readers=new ArrayList<TodoViewReader>();
			if(!reader.equals("null")){
				JSONArray readerArr=new JSONArray(reader);
				for(int i=0,len=readerArr.length();i<len;i++){
					JSONObject elt=readerArr.getJSONObject(i);
					TodoViewReader tr=new TodoViewReader();
					String deptName=elt.getString("deptname");
					String userName=elt.getString("username");
					String posName=elt.getString("posname");
					String index=elt.getString("index");
					tr.setDeptname(deptName);
					tr.setUsername(userName);
					tr.setPosname(posName);
					tr.setIndex(index);
					
					readers.add(tr);
				}
			}
			
			
			List<TodoViewTarget> targets=new ArrayList<TodoViewTarget>();
			String target=header.getString("target");
			if(!target.equals("null")){
				JSONArray targetArr=new JSONArray(target);
				for(int i=0,len=targetArr.length();i<len;i++){
					TodoViewTarget tt=new TodoViewTarget();
					JSONObject elt=targetArr.getJSONObject(i);
					String deptName=elt.getString("deptname");
					String userName=elt.getString("username");
					String posName=elt.getString("posname");
					String index=elt.getString("index");
					tt.setDeptname(deptName);
					tt.setUsername(userName);
					tt.setPosname(posName);
					tt.setIndex(index);
					
					targets.add(tt);
				}
				
			}
			
			result.setSubject(subject);
			result.setWriter(writer);
			result.setSeqno(seqno);
			result.setRegdate(regdate);
			result.setStartdate(startdate);
			result.setTermdate(termdate);
			result.setEnddate(enddate);
			result.setEndmsg(endmsg);
			result.setFiledata(attachments);
			result.setReader(readers);
			result.setTarget(targets);
			return result;
		}
}
