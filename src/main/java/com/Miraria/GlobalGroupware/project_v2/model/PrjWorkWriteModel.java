/*
 * Holds the editable values of a project work item and turns them into the form fields for a save
 * request, while also carrying them across Android components as a Parcelable. Selection helpers
 * map the stored type and percent back to positions in a chooser list, buildPostSaveWork assembles
 * the request pairs from the fields, the ParentTask id and the assignee list, and writeToParcel
 * with the Parcel constructor copy the fields in one fixed order. Attachments and HTML content
 * come from WriteModel, and the upload id for files comes from RequestManager's static uploadId.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PrjWorkWriteModel extends WriteModel implements Parcelable {

    private String type;
    private String subject;
    private String status;
    private String priority;
    private ParentTask parent_task;
    private String start_date;
    private String due_date;
    private String estimated_time;
    private String percent;
    private String pseq;
    private String ticket_refer;
    private String pseq_no;
    private String taseq_no;
    /**
     * Attachment records carried through the parcel; buildPostSaveWork checks WriteModel's
     * getFilesAttachment instead of this list.
     */
    private List<PrjWorkAttachfileModel> file_list;
    private List<PrjUserModel> user_list;
    /**
     * People chosen for the item; buildWorkersString joins their indexes. It starts empty in the
     * no-argument constructor.
     */
    private List<PrjUserModel> assignee;
    /**
     * Choices of work type; getTypeSelection looks up type among their ttseq values, so this list
     * must be set before that call.
     */
    private List<WorkTypeModel> work_type;
    /**
     * Kept and parceled, but the save request reads RequestManager.uploadId, not this field.
     */
    private String upload_id;

    /**
     * Returns the index of the first work type whose ttseq, turned into text, equals type, or 0
     * when nothing matches, so an unknown type selects the first entry. Example: ttseq values 5,
     * 7, 9 and type "7" give 1. type must be non-null whenever work_type has entries.
     */
    public int getTypeSelection() {
        for (int i = 0; i < work_type.size(); i++) {
            WorkTypeModel ttPos = work_type.get(i);
            if (type.equals(String.valueOf(ttPos.getTtseq()))) return i;
        }
        return 0;
    }

    /**
     * Finds the option whose text, with every "%" removed and spaces trimmed, equals percent.
     * Example: options "0%", "10%", "20 %" and percent "20": "20 %" becomes "20" after the replace
     * and trim, so the result is 2. No match yields 0. A null percent is compared as the text
     * "null".
     */
    public int getPercentPositionByText(String[] percent1) {
        for (int i = 0; i < percent1.length; i++) {
            if (percent1[i].replaceAll("%", "").trim().equals(String.valueOf(percent))) return i;
        }
        return 0;
    }

    /**
     * Builds the ordered form pairs for saving a work item. oldSeq fills pseq, and in edit mode
     * also pseq_no; the pseq and pseq_no fields of this object are not read. Null values from
     * getters go into the pairs as they are, except parent_task and ticket_refer, which become
     * empty strings.
     */
    public List<NameValuePair> buildPostSaveWork(boolean isEdit, String oldSeq) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("pseq", oldSeq));
        nameValuePairs.add(new BasicNameValuePair("subject", getSubject()));
        nameValuePairs.add(new BasicNameValuePair("content", getHtml()));
        nameValuePairs.add(new BasicNameValuePair("type", getType()));
        nameValuePairs.add(new BasicNameValuePair("status", getStatus()));
        nameValuePairs.add(new BasicNameValuePair("priority", getPriority()));
        // A missing parent is sent as an empty value rather than left out; otherwise it is sent as
        // the "cn_taseq" id from buildId.
        nameValuePairs.add(new BasicNameValuePair("parent_task", parent_task == null ? "" : parent_task.buildId()));
        nameValuePairs.add(new BasicNameValuePair("start_date", getStart_date()));
        nameValuePairs.add(new BasicNameValuePair("due_date", getDue_date()));
        nameValuePairs.add(new BasicNameValuePair("assignee", buildWorkersString()));
        nameValuePairs.add(new BasicNameValuePair("estimated_time", getEstimated_time()));
        nameValuePairs.add(new BasicNameValuePair("percent", getPercent()));
        nameValuePairs.add(new BasicNameValuePair("ticket_refer", TextUtils.isEmpty(getTicket_refer()) ? "" : getTicket_refer()));
        // Only edits identify the existing item; taseq_no is sent under both taseq_no and taseq.
        if (isEdit) {
            nameValuePairs.add(new BasicNameValuePair("pseq_no", oldSeq));
            nameValuePairs.add(new BasicNameValuePair("taseq_no", getTaseq_no()));
            nameValuePairs.add(new BasicNameValuePair("taseq", getTaseq_no()));
        }
        // upload_id is the id of the files' upload (RequestManager.uploadId) only when file
        // attachments exist; otherwise it is sent empty so the key is still present.
        if (getFilesAttachment().size() > 0) {
            nameValuePairs.add(new BasicNameValuePair("upload_id", RequestManager.uploadId));
        } else nameValuePairs.add(new BasicNameValuePair("upload_id", ""));
        // Cloud attachments are numbered from 1 (talmeLioList1, talmeLioList2, …), each with the
        // value "path|name".
        int i = 1;
        for (CloudAttachment cloudAttachment : getCloudAttachments()) {
            nameValuePairs.add(new BasicNameValuePair("talmeLioList" + i, cloudAttachment.getPath() + "|" + cloudAttachment.getName()));
            i++;
        }
        return nameValuePairs;

    }


    // comma-separated indexes of the assignees
    public String buildWorkersString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Throws NullPointerException if assignee was set to null. With no assignees the buffer
        // stays empty and the result is "".
        for (PrjUserModel model : assignee) {
            stringBuffer.append(model.getIndex() + ",");
        }
        // Drops the trailing comma that the loop adds after each index. Example: indexes 3 and 8
        // build "3,8," and end as "3,8".
        if (!TextUtils.isEmpty(stringBuffer)) stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
        return stringBuffer.toString();
    }

    @Override
    public boolean canBeSaved() {
        // Returns false on every call, for any field values.
        return false;
    }

    public String getPseq_no() {
        return pseq_no;
    }

    public void setPseq_no(String pseq_no) {
        this.pseq_no = pseq_no;
    }

    public String getTaseq_no() {
        return taseq_no;
    }

    public void setTaseq_no(String taseq_no) {
        this.taseq_no = taseq_no;
    }

    public List<PrjWorkAttachfileModel> getFile_list() {
        return file_list;
    }

    public void setFile_list(List<PrjWorkAttachfileModel> file_list) {
        this.file_list = file_list;
    }

    public List<PrjUserModel> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<PrjUserModel> user_list) {
        this.user_list = user_list;
    }


    public List<WorkTypeModel> getWork_type() {
        return work_type;
    }

    public void setWork_type(List<WorkTypeModel> work_type) {
        this.work_type = work_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public ParentTask getParent_task() {
        return parent_task;
    }

    public void setParent_task(ParentTask parent_task) {
        this.parent_task = parent_task;
    }

    public String getEstimated_time() {
        return estimated_time;
    }

    public void setEstimated_time(String estimated_time) {
        this.estimated_time = estimated_time;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getPseq() {
        return pseq;
    }

    public void setPseq(String pseq) {
        this.pseq = pseq;
    }

    public String getTicket_refer() {
        return ticket_refer;
    }

    public void setTicket_refer(String ticket_refer) {
        this.ticket_refer = ticket_refer;
    }

    public String getUpload_id() {
        return upload_id;
    }

    public void setUpload_id(String upload_id) {
        this.upload_id = upload_id;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public List<PrjUserModel> getAssignee() {
        return assignee;
    }

    public void setAssignee(List<PrjUserModel> assignee) {
        this.assignee = assignee;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.start_date);
        dest.writeString(this.due_date);
        dest.writeString(this.type);
        dest.writeString(this.subject);
        dest.writeString(this.status);
        dest.writeString(this.priority);
        dest.writeParcelable(this.parent_task, flags);
        dest.writeTypedList(this.assignee);
        dest.writeString(this.estimated_time);
        dest.writeString(this.percent);
        dest.writeString(this.pseq);
        dest.writeString(this.ticket_refer);
        dest.writeString(this.upload_id);
        dest.writeString(this.pseq_no);
        dest.writeString(this.taseq_no);
        dest.writeTypedList(this.file_list);
        dest.writeTypedList(this.user_list);
        // WorkTypeModel is Serializable, not Parcelable, so this list goes through writeList and
        // is read with readList.
        dest.writeList(this.work_type);
    }

    public PrjWorkWriteModel() {
        // Starting with empty lists lets buildWorkersString and callers add assignees or users
        // right away; file_list and work_type stay null until set.
        user_list = new ArrayList<>();
        assignee = new ArrayList<>();

    }

    protected PrjWorkWriteModel(Parcel in) {
        this.start_date = in.readString();
        this.due_date = in.readString();
        this.type = in.readString();
        this.subject = in.readString();
        this.status = in.readString();
        this.priority = in.readString();
        this.parent_task = in.readParcelable(ParentTask.class.getClassLoader());
        this.assignee = in.createTypedArrayList(PrjUserModel.CREATOR);
        this.estimated_time = in.readString();
        this.percent = in.readString();
        this.pseq = in.readString();
        this.ticket_refer = in.readString();
        this.upload_id = in.readString();
        this.pseq_no = in.readString();
        this.taseq_no = in.readString();
        this.file_list = in.createTypedArrayList(PrjWorkAttachfileModel.CREATOR);
        this.user_list = in.createTypedArrayList(PrjUserModel.CREATOR);
        // readList fills an existing list and does not create one, so the list is created first.
        this.work_type = new ArrayList<>();
        in.readList(this.work_type, WorkTypeModel.class.getClassLoader());
    }

    /**
     * Static factory that Parcelable requires; Android uses it to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<PrjWorkWriteModel> CREATOR = new Creator<PrjWorkWriteModel>() {
        @Override
        public PrjWorkWriteModel createFromParcel(Parcel source) {
            return new PrjWorkWriteModel(source);
        }

        @Override
        public PrjWorkWriteModel[] newArray(int size) {
            return new PrjWorkWriteModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Reference to a parent task that travels inside the work model's parcel; only cn and taseq go
     * into the save request.
     */
    public static class ParentTask implements Parcelable {

        private String subject;
        private String cn;
        private String taseq;
        private String type;
        private String type_msg;

        // identifier sent to the server as "<cn>_<taseq>"
        public String buildId() {
            // Example: cn "3" and taseq "41" give "3_41". A null part appears as "null" in the
            // result.
            return String.format(Locale.ENGLISH, "%s_%s", cn, taseq);
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getCn() {
            return cn;
        }

        public void setCn(String cn) {
            this.cn = cn;
        }

        public String getTaseq() {
            return taseq;
        }

        public void setTaseq(String taseq) {
            this.taseq = taseq;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType_msg() {
            return type_msg;
        }

        public void setType_msg(String type_msg) {
            this.type_msg = type_msg;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.subject);
            dest.writeString(this.cn);
            dest.writeString(this.taseq);
            dest.writeString(this.type);
            dest.writeString(this.type_msg);
        }

        public ParentTask() {
        }

        protected ParentTask(Parcel in) {
            this.subject = in.readString();
            this.cn = in.readString();
            this.taseq = in.readString();
            this.type = in.readString();
            this.type_msg = in.readString();
        }

        public static final Parcelable.Creator<ParentTask> CREATOR = new Parcelable.Creator<ParentTask>() {
            @Override
            public ParentTask createFromParcel(Parcel source) {
                return new ParentTask(source);
            }

            @Override
            public ParentTask[] newArray(int size) {
                return new ParentTask[size];
            }
        };
    }



    /**
     * Work type option; its int ttseq is compared as text with the model's type in
     * getTypeSelection, and being Serializable lets it be written with Parcel.writeList.
     */
    public static class WorkTypeModel implements java.io.Serializable {

        private int ttseq;
        private String subject;
        private String update_date;

        public int getTtseq() {
            return ttseq;
        }

        public void setTtseq(int ttseq) {
            this.ttseq = ttseq;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getUpdate_date() {
            return update_date;
        }

        public void setUpdate_date(String update_date) {
            this.update_date = update_date;
        }
    }
}
