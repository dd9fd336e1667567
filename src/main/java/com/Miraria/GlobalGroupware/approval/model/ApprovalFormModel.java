/*
 * Holds the state of an approval form being drafted: its type, session, form item, route details,
 * saved line number and content. Route calls are passed on to formDetail when it exists; otherwise
 * they return empty or false results.
 */
package com.Miraria.GlobalGroupware.approval.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ApprovalFormModel implements Serializable {
	/**
	 * "type" 내부기안 : “inner”
存放外部 : “rcpt");
	 * 
	 */
	private static final long serialVersionUID = 1L;
	private String type;
	public static final String TYPE_IN="inner";
	public static final String TYPE_EX="rcpt";
	private ApprovalSessionItem sessionItem;
	private ApprovalFormItem formItem;
	private ApprovalFormLines formDetail;
	private String savedline_no;

	private String content;
	
	/**
	 * Clears the loaded pieces but keeps type, savedline_no and content. refresh also clears type.
	 */
	public void typeChange(){
		sessionItem=null;
		formItem=null;
		formDetail=null;
	}
	
	public void refresh(){
		type=null;
		sessionItem=null;
		formItem=null;
		formDetail=null;
	}
	
	/**
	 * Builds the flow items first because ApprovalFormLines.routeIsValid reads only the cached
	 * list.
	 */
	public boolean routeIsValid(Context ctx){
		if(formDetail !=null){
			formDetail.toFlowItems();
			return formDetail.routeIsValid(ctx);
		}
		return false;
	}
	
	public ArrayList<ApprovalFlowItem> getTo(){
		if(formDetail !=null){
			ArrayList<ApprovalFlowItem> flowItems=formDetail.toFlowItems();
			return flowItems;
		}
		// Without details a new empty list is returned, so items added to it are not kept.
		return new ArrayList<ApprovalFlowItem>(0);
	}
	
	public void setTo(ArrayList<ApprovalFlowItem> items){
		// The items are dropped without notice when there are no details yet.
		if(formDetail !=null)
			formDetail.setTo(items);
	};
	public String getPath(){
		if(formDetail !=null)
			return formDetail.getPath();
		return "";
	};
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public ApprovalSessionItem getSessionItem() {
		return sessionItem;
	}
	public void setSessionItem(ApprovalSessionItem sessionItem) {
		this.sessionItem = sessionItem;
	}
	public ApprovalFormItem getFormItem() {
		return formItem;
	}
	public void setFormItem(ApprovalFormItem formItem) {
		this.formItem = formItem;
	}
	public ApprovalFormLines getFormDetail() {
		return formDetail;
	}
	public void setFormDetail(ApprovalFormLines formDetail) {
		this.formDetail = formDetail;
	}
	public String getSavedline_no() {
		return savedline_no;
	}
	public void setSavedline_no(String savedline_no) {
		this.savedline_no = savedline_no;
	}
	public String getContent() {
		// Never returns null: null or empty content comes back as "".
		if(TextUtils.isEmpty(content))
			return "";
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
