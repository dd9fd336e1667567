/*
 * Holds header data on a GlobalParcelable base: a priority int, a sequence number, a subject, a
 * writer, date strings, an end message, and lists of readers, targets and attachments.
 * convertReader and convertTarget turn the reader and target lists into ContactTreeModelItem lists
 * by calling each element's convert method. Everything else is plain get and set access with no
 * copying or validation.
 */
package com.Miraria.GlobalGroupware.todo.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.model.GlobalParcelable;

import java.util.ArrayList;
import java.util.List;

public class TodoViewHeader extends GlobalParcelable{
	/**
	 * An int defaulting to 0, kept separate from the string fields and never range-checked here.
	 */
	private int priority2;
	private String seqno;
	private String subject;
	private String writer;
	private String regdate;
	private String startdate;
	private String termdate;
	private String enddate;
	private String endmsg;
	private List<TodoViewReader> reader;
	private List<TodoViewTarget> target;
	private List<TodoViewAttachment> filedata;

	/**
	 * Builds a new list with capacity reader.size(), keeping order, so 3 readers become 3 items.
	 * It returns null when reader is null and an empty list when reader is empty, so callers must
	 * handle both cases.
	 */
	public List<ContactTreeModelItem> convertReader(){
        if(reader!=null){
            ArrayList<ContactTreeModelItem> retArray = new ArrayList<>(reader.size());
            for(TodoViewReader r : reader){
                retArray.add(r.convert());
            }
            return retArray;
        }
        return null;
    }
	/**
	 * Mirrors convertReader for the target list: it returns null when target is null and otherwise
	 * one converted item per target, in order.
	 */
	public List<ContactTreeModelItem> convertTarget(){
	    if(target!=null){
	        ArrayList<ContactTreeModelItem> retArray = new ArrayList<>(target.size());
	        for(TodoViewTarget r : target){
	            retArray.add(r.convert());
	        }
	        return retArray;
	    }
	    return null;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getWriter() {
		return writer;
	}
	public void setWriter(String writer) {
		this.writer = writer;
	}
	public String getRegdate() {
		return regdate;
	}
	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}
	public List<TodoViewAttachment> getFiledata() {
		return filedata;
	}
	public void setFiledata(List<TodoViewAttachment> filedata) {
		this.filedata = filedata;
	}
	public String getStartdate() {
		return startdate;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	public List<TodoViewReader> getReader() {
		return reader;
	}
	public void setReader(List<TodoViewReader> reader) {
		this.reader = reader;
	}
	public String getTermdate() {
		return termdate;
	}
	public void setTermdate(String termdate) {
		this.termdate = termdate;
	}
	public String getEnddate() {
		return enddate;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public String getEndmsg() {
		return endmsg;
	}
	public void setEndmsg(String endmsg) {
		this.endmsg = endmsg;
	}
	public List<TodoViewTarget> getTarget() {
		return target;
	}
	public void setTarget(List<TodoViewTarget> target) {
		this.target = target;
	}
	public String getSeqno() {
		return seqno;
	}
	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}
	public int getPriority2() {
		return priority2;
	}
	public void setPriority2(int priority2) {
		this.priority2 = priority2;
	}
}
