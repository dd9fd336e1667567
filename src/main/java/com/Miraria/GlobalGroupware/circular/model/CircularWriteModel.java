/*
 * Holds the state of a circular being written or edited and turns it into form fields for posting.
 * The constructor sets the end date to today and starts with empty recipient, CC and poll lists;
 * CircularViewModel.convert fills these for edits. canBeSaved checks the input in stages and
 * leaves a code in savedError, and buildPost then flattens recipients, poll, date and body into
 * name-value pairs. Month stays zero-based, as Calendar uses it, until the due date is formatted
 * for posting.
 */
package com.Miraria.GlobalGroupware.circular.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CircularWriteModel extends WriteModel {

    public static final String MODE_EDIT = "edit";
	public static final String MODE_ADD = "add";
	/**
	 * canBeSaved overwrites this at each stage whether or not that check passed, so it only means
	 * something after that method returns false.
	 */
	private int savedError;
	private int year, month, day;
	private ArrayList<ContactTreeModelItem> toList;
	private ArrayList<ContactTreeModelItem> ccList;
	private List<WriteRowValue> poll;
	private int priority;
	private int isopt;
    private String subject;
    /**
     * Defaults to add mode. Only add mode makes canBeSaved reject an end date that has already
     * passed.
     */
    private String writeMode = MODE_ADD;
    private boolean term;
    private String seqno;
    /**
     * Year, then one-based month and day, the last two zero-padded to two digits.
     */
    private static final String DUEDATE_FORMAT = "%d/%02d/%02d";
    
    public CircularWriteModel() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        toList = new ArrayList<>(1);
        ccList = new ArrayList<>(1);
        poll = new ArrayList<>(2);
    }
    
    /**
     * Requires a non-blank subject, then a non-blank body or a note, then, when isopt is 1, at
     * least one non-blank poll row.
     */
    @Override
    public boolean canBeSaved() {
    	boolean canbe = false;
    	canbe = (getSubject() != null && getSubject().trim().length() > 0);
    	setSavedError(168);
    	
    	if(canbe){
    		canbe = (getContent() != null && getContent().trim().length() > 0) || hasNote();
			setSavedError(168);
    	}
    	
    	if(canbe) {
    		if(isopt == 1) {
    			canbe = false;
        		setSavedError(168);
        		if(poll != null) {
        			for(WriteRowValue value : poll) {
	    				if(value.value != null && value.value.trim().length() > 0){
	    					canbe = true;
	    					setSavedError(0);
	    					break;
	    				}
	    			}
        		}
    		}
    	}

        // In add mode the end date lasts until 23:59 of the chosen day. Choosing today passes
        // until that minute, and any earlier day fails. This stage sets the error to 167 even when
        // it passes.
        if (canbe && MODE_ADD.equals(writeMode)) {
            Calendar today = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.set(Calendar.YEAR, year);
            end.set(Calendar.MONTH, month);
            end.set(Calendar.DAY_OF_MONTH, day);
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            canbe = end.after(today);
            setSavedError(167);
        }
    	return canbe;
    }

    /**
     * Priority goes out one-based. Cloud attachments are numbered talmelio1, talmelio2, and so on,
     * each as "path|name".
     */
    public List<NameValuePair> buildPost(){
    	List<NameValuePair> postValue = new ArrayList<NameValuePair>();
    	postValue.add(new BasicNameValuePair("mode", writeMode));
        postValue.add(new BasicNameValuePair("seqno", seqno));
        postValue.add(new BasicNameValuePair("recieveTarget", getTos()));
        postValue.add(new BasicNameValuePair("readTarget", getCCs()));
        postValue.add(new BasicNameValuePair("priority", "" + (priority + 1)));
        postValue.add(new BasicNameValuePair("isopt", "" + isopt));
        postValue.add(new BasicNameValuePair("termdate", getDueDateValue()));
        postValue.add(new BasicNameValuePair("subject", subject));
        postValue.add(new BasicNameValuePair("vote", getStrPoll()));
        postValue.add(new BasicNameValuePair("contents", getContent(mode)));
        postValue.add(new BasicNameValuePair("isterm", term ? "1" : "0"));
        int i = 1;
        for (CloudAttachment model : getCloudAttachments()) {
            postValue.add(new BasicNameValuePair("talmelio" + i, model.getPath() + "|" + model.getName()));
            i++;
        }
    	return postValue;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * For R.id.rbHtml the HTML from getHtml() is returned; any other mode returns the plain text
     * field. buildPost passes the inherited mode value here.
     */
    public String getContent(int mode) {
        switch (mode) {
        case R.id.rbHtml:
            return getHtml();
        default:
            return text;
        }
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Formats the stored year, zero-based month and day for display through TextAppFormater, as
     * getDueDate also does.
     */
    public String getDate(Context context) {
        return TextAppFormater.formatDate(year, month, day, context);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getDueDate(Context context) {
        return TextAppFormater.formatDate(year, month, day, context);
    }

    /**
     * Adds one to the Calendar month, so month index 0 and day 5 give year/01/05.
     */
    private String getDueDateValue() {
        return String.format(DUEDATE_FORMAT, year,(month + 1), day);
    }

    /**
     * Joins each CC as C<cn>_U<userno>, separated by commas, and removes the trailing comma. A cn
     * of "7" and a userno of "42" give "C7_U42"; an empty list gives an empty string.
     */
    private String getCCs() {
        StringBuffer value = new StringBuffer();
        for (ContactTreeModelItem item : ccList) {
            value.append("C" + item.getAttributes().getCn() + "_U" + item.getAttributes().getUserno() + ",");
        }
        if (value.length() > 0) {
            value.delete(value.length() - 1, value.length());
        }
        return value.toString();
    }

    /**
     * Same format as getCCs, applied to the recipient list.
     */
    private String getTos() {
        StringBuffer value = new StringBuffer();
        for (ContactTreeModelItem item : toList) {
            value.append("C" + item.getAttributes().getCn() + "_U" + item.getAttributes().getUserno() + ",");
        }
        if (value.length() > 0) {
            value.delete(value.length() - 1, value.length());
        }
        return value.toString();
    }

    public boolean isTerm() {
        return term;
    }

    public void setTerm(boolean term) {
        this.term = term;
    }

    /**
     * Joins the non-blank poll values with "|" and skips blank rows, so A, blank, B gives "A|B".
     * Each added value is at least two characters long, so the length check removes the trailing
     * pipe whenever any row was added.
     */
    public String getStrPoll() {
    	StringBuffer value = new StringBuffer();
    	if(poll != null) {
    		for(WriteRowValue rowValue : poll) {
    			if(rowValue.value != null && rowValue.value.trim().length() > 0){
    				value.append(rowValue.value + "|");
    			}
    		}
	    	if(value.length() > 1) {
	    		value.delete(value.length() - 1, value.length());
	    	}
    	}
    	return value.toString();
    }

    /**
     * Replaces a null list with an empty one. This happens after setPoll(null), for example when
     * convert copies a view model that has no votes.
     */
    public List<WriteRowValue> getPoll() {
    	if(poll == null)
    		poll = new ArrayList<WriteRowValue>();
        return poll;
    }

    public void setPoll(List<WriteRowValue> poll) {
        this.poll = poll;
    }

    public ArrayList<ContactTreeModelItem> gettoList() {
        return toList;
    }

    public void settoList(ArrayList<ContactTreeModelItem> toList) {
        this.toList = toList;
    }

    public ArrayList<ContactTreeModelItem> getCcList() {
        return ccList;
    }

    public void setCcList(ArrayList<ContactTreeModelItem> ccList) {
        this.ccList = ccList;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getIsopt() {
        return isopt;
    }

    public void setIsopt(int isopt) {
        this.isopt = isopt;
    }

    public int getSavedError(){
    	return savedError;
    }

    public void setSavedError(int error){
    	this.savedError = error;
    }

    public void setMode(String mode){
    	this.writeMode = mode;
    }

    public String getWriteMode(){
    	return writeMode;
    }

    public void setWriteMode(String writeMode) {
        this.writeMode = writeMode;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

}
