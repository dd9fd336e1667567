/*
 * Holds the fields of a diary entry being written and turns them into the form parameters the
 * client posts. buildDiary reads the values set through the setters and the inherited WriteModel
 * content and attachment accessors, and emits one name/value pair per field. canBeSaved checks for
 * a non-blank subject plus content or a note. getCategoryIndex and getGroupIndex look the stored
 * category and group up in the choices held by initModel, so setInitModel must be called first or
 * they give 0.
 */
package com.Miraria.GlobalGroupware.task.models;

import android.text.TextUtils;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.utils.Helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DiaryWriteModel extends WriteModel {
    private TaskWriteInitModel initModel;
    private String type;
    private String id;
    private String group;
    private String category;
    private String done;
    private String subject;
    private String idFolder;

    public String getIdFolder() {
        return idFolder;
    }

    public void setIdFolder(String idFolder) {
        this.idFolder = idFolder;
    }

    private boolean secure=false;
    private boolean publicFlag=true;
    private ArrayList<ContactTreeModelItem> recieveTarget = new ArrayList<ContactTreeModelItem>();
    /**
     * Defaults to the moment the model is created, in milliseconds. buildDiary sends it divided by
     * 1000, so 90500 becomes "90".
     */
    private long begin = new Date().getTime();

    /**
     * Gives 0 when the category, initModel or its category list is missing, the same value a match
     * on the first entry gives. Otherwise it returns the position indexOf finds for a probe
     * carrying only the text, or -1 when no entry is equal to it.
     */
    public int getCategoryIndex() {
        if (category==null)return 0;
        if (initModel==null)return 0;
        TaskWriteCategory writeCat=new TaskWriteCategory();
        writeCat.setText(category);
        if (initModel.getCategory()==null)return 0;
        return initModel.getCategory().indexOf(writeCat);
    }
    /**
     * Same lookup as getCategoryIndex, probing initModel's group list with a TaskWriteInitGroup
     * that carries only the stored group as its name.
     */
    public int getGroupIndex() {
        if (group==null)return 0;
        if (initModel==null)return 0;
        TaskWriteInitGroup writeGroup=new TaskWriteInitGroup();
        writeGroup.setName(group);
        if (initModel.getGroup()==null)return 0;
        return initModel.getGroup().indexOf(writeGroup);
    }
    /**
     * Joins the existing attachment ids with commas and drops the last comma, so ids 3 and 7 give
     * "3,7". A null or empty list gives "". Each entry must be a TaskViewAttachment or the cast
     * throws.
     */
    private String getExistFiles(){
         StringBuffer buffer =new StringBuffer();
        if (getExistAttachments()!=null&&getExistAttachments().size()>0){
            for (ExistAttachment exist:getExistAttachments()){
                buffer.append(((TaskViewAttachment)exist).getId()+",");
            }
            buffer.delete(buffer.length()-1,buffer.length());
        }
        return buffer.toString();
    }
    public List<NameValuePair> buildDiary(){
        List<NameValuePair> pairs=new ArrayList<NameValuePair>();
        // id is sent only when set, and key only when the folder is non-empty. Every later field
        // is always added, null values included.
        if (id!=null)
        pairs.add(new BasicNameValuePair("id",getId()));
        if (!TextUtils.isEmpty(getIdFolder()))
        pairs.add(new BasicNameValuePair("key",getIdFolder()));
        pairs.add(new BasicNameValuePair("group",getGroup()));
        pairs.add(new BasicNameValuePair("type",getType()));
        pairs.add(new BasicNameValuePair("category",getCategory()));
        pairs.add(new BasicNameValuePair("csv_atf",getExistFiles()));
        pairs.add(new BasicNameValuePair("begin",""+getBegin()/1000));
        pairs.add(new BasicNameValuePair("done",getDone()));
        pairs.add(new BasicNameValuePair("public",isPublicFlag()?"y":"n"));
        pairs.add(new BasicNameValuePair("subject",getSubject()));
        pairs.add(new BasicNameValuePair("contents",getContent()));
        // A fresh UUID is sent whenever new files are attached; otherwise the value is empty.
        if (getFilesAttachment().size()>0) {
            pairs.add(new BasicNameValuePair("multiupload", Helper.getUuid().toString()));
        } else pairs.add(new BasicNameValuePair("multiupload",""));
        // Cloud files are numbered from 1: talmelio1, talmelio2 and so on, each valued "path|name".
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
     * Only R.id.rbHtml selects getHtml(); any other id returns the plain text field.
     */
    public String getContent(int typeId) {
       if(typeId!= R.id.rbHtml)return text;
        return getHtml();
    }
    /**
     * Joins the receivers' converted user ids with pipes, keeping each id once. Ids a, b, a build
     * "a|", then "a|b|". The third is skipped because "|a|b|" already contains "|a|". The trailing
     * pipe is then cut, giving "a|b". No receivers give "".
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
