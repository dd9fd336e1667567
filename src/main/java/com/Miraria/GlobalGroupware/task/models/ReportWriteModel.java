/*
 * Holds the fields of a report being written and turns them into form parameters, much as the
 * diary model does. buildReport sends group, category, begin time, the pipe-joined receiver ids
 * from getStrTarget, the secure flag, subject, content and attachment pairs. canBeSaved requires a
 * non-blank subject and either content or a note. Unlike the diary model, no id, folder key, done
 * or public value is sent, and begin starts at 0 rather than the current time.
 */
package com.Miraria.GlobalGroupware.task.models;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.utils.Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReportWriteModel extends WriteModel {
    private TaskWriteInitModel initModel;
    private String group;
    private String category;
    private String done;
    private String subject;
    private boolean secure=false;
    private boolean publicFlag=true;

    /**
     * Milliseconds. It stays 0 until setBegin is called, in which case buildReport sends "0".
     */
    private long begin;
    private ArrayList<ContactTreeModelItem> recieveTarget = new ArrayList<ContactTreeModelItem>();
    /**
     * Reachable only through getGroupItem and setGroupItem; buildReport does not read it.
     */
    private TargetGroupItem groupItem;

    public List<NameValuePair> buildReport(){
        List<NameValuePair> pairs=new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("group",getGroup()));
        pairs.add(new BasicNameValuePair("category",getCategory()));
        // Sent in seconds by integer division: 90500 ms becomes "90".
        pairs.add(new BasicNameValuePair("begin",""+getBegin()/1000));
        pairs.add(new BasicNameValuePair("target",getStrTarget()));
        // The secure flag is sent as "y" or "n". publicFlag and done are held here but not sent.
        pairs.add(new BasicNameValuePair("secure",isSecure()?"y":"n"));
        pairs.add(new BasicNameValuePair("subject",getSubject()));
        pairs.add(new BasicNameValuePair("contents",getContent()));
        // A fresh UUID is sent when new files are attached; a null or empty file list sends an
        // empty value.
        if (getFilesAttachment()!=null&&getFilesAttachment().size()>0) {
            pairs.add(new BasicNameValuePair("multiupload", Helper.getUuid().toString()));
        } else pairs.add(new BasicNameValuePair("multiupload",""));
        // Cloud files are numbered from 1, as the diary's: talmelio1, talmelio2..., each "path|name".
        int indexClouDisk=1;
        for (CloudAttachment att:getCloudAttachments()){
            pairs.add(new BasicNameValuePair("talmelio"+indexClouDisk,att.getPath()+"|"+att.getName()));
            indexClouDisk++;
        }
        return pairs;
    }

    /**
     * Needs a subject with text after trimming, and content with text unless hasNote() is true.
     */
    @Override
    public boolean canBeSaved() {
        boolean flag=true;
        if (getSubject()!=null&&getSubject().trim().length()>0) flag=true; else return false;
        if ((getContent()!=null&&getContent().trim().length()>0)||hasNote()) flag=true; else return false;
        return flag;
    }

    /**
     * Only R.id.rbHtml selects getHtml(); every other id returns the plain text field.
     */
    public String getContent(int typeId) {
        if(typeId!= R.id.rbHtml)return text;
        return getHtml();
    }

    /**
     * Joins receivers' converted user ids with pipes, keeping each id once. Ids a, b, a yield
     * "a|b", and no receivers yield "".
     */
    public String getStrTarget(){
        Iterator<ContactTreeModelItem> iterator=getRecieveTarget().iterator();
        StringBuffer buffer=new StringBuffer("");
        while (iterator.hasNext()) {
            ContactTreeModelItem item=iterator.next();
            String id=item.getAttributes().convertUserId();
            if(!("|"+buffer.toString()).contains("|"+id+"|"))buffer.append(String.format("%s|",id));
        }
        if (buffer.length()>0) buffer.delete(buffer.length()-1,buffer.length());
        return buffer.toString();
    }


    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDone() {
        return done;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public boolean isPublicFlag() {
        return publicFlag;
    }

    public void setPublicFlag(boolean publicFlag) {
        this.publicFlag = publicFlag;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    /**
     * Replaces a null list with an empty one, so getStrTarget can iterate without a null check.
     */
    public ArrayList<ContactTreeModelItem> getRecieveTarget() {
        if (recieveTarget==null)recieveTarget=new ArrayList<ContactTreeModelItem>();
        return recieveTarget;
    }

    public void setRecieveTarget(ArrayList<ContactTreeModelItem> recieveTarget) {
        this.recieveTarget = recieveTarget;
    }

    public TargetGroupItem getGroupItem() {
        return groupItem;
    }

    public void setGroupItem(TargetGroupItem groupItem) {
        this.groupItem = groupItem;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public TaskWriteInitModel getInitModel() {
        return initModel;
    }

    public void setInitModel(TaskWriteInitModel initModel) {
        this.initModel = initModel;
    }
}
