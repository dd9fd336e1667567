/*
 * Models the reply to a work-detail request: a success flag and one WorkDetail holding a work
 * item's fields, counts, permission flags, attached files and an optional ParentWork.
 * getDataValueEntry turns a subset of those fields into an ordered list of PairValueEntry
 * title/value rows. It skips optional rows whose source text is empty and marks the status,
 * assignee and author rows with a type, plus a code on the assignee row, so the consumer can
 * render them differently. WorkDetail and ParentWork implement Parcelable with writes and reads in
 * one fixed order that must match on both sides.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level wrapper; it is not Parcelable, so only the WorkDetail inside can travel in a Parcel.
 */
public class PrjWorkDetailResponseModel {
    private boolean success;
    private WorkDetail rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public WorkDetail getRows() {
        return rows;
    }

    public void setRows(WorkDetail rows) {
        this.rows = rows;
    }


    /**
     * Most values are strings; percent, logged_time, the three *_percent fields and the six
     * *_count fields are ints, and the permission flags are booleans.
     */
    public static class WorkDetail implements Parcelable {
        /**
         * CODE_ values are meant for PairValueEntry.code and TYPE_ values for PairValueEntry.type.
         * Within this class, getDataValueEntry puts CODE_USER with TYPE_SPINNER on the assignee
         * row, TYPE_STATUS on the status row and TYPE_HAS_ICON on the author row.
         */
        public static final int CODE_STATUS = 10;
        public static final int CODE_USER = 11;
        public static final int TYPE_SPINNER = 1;
        public static final int TYPE_HAS_ICON = 2;
        public static final int TYPE_STATUS = 3;

        private String assignee;
        private String assignee_no;
        private String status;
        private String priority;
        private String content;
        /**
         * Nested parent item, or null when none was set; writeParcelable and readParcelable carry
         * a null through the parcel as null.
         */
        private ParentWork parent_task;
        private String psubject;
        private String pseq_no;
        private String type;
        private String type_msg;
        private String status_msg;
        private String priority_msg;
        private String creator;
        private String ucn;
        private String userno;
        private String reg_date;
        private String start_date;
        private String due_date;
        private int percent;
        private String estimated_time;
        private int logged_time;
        private String remain_time;
        private int remain_time_percent;
        private int estimated_time_percent;
        private boolean is_modifier;
        private boolean is_assigner;
        private boolean is_self;
        private boolean is_log_time;
        private int logged_time_percent;
        private boolean can_log;
        private String subject;
        private List<PrjTicketAttachFileModel> file_list;
        private int reference_list_count;
        private int related_tickets_count;
        private int sub_work_count;
        private int related_work_count;
        private int comment_count;
        private int history_count;
        private String taseq_no;

        public List<PrjTicketAttachFileModel> getFile_list() {
            return file_list;
        }

        public void setFile_list(List<PrjTicketAttachFileModel> file_list) {
            this.file_list = file_list;
        }

        /**
         * Separators used by getDataValueEntry: TILDA joins the start and due dates, and SLASH
         * joins remaining and estimated time.
         */
        private static final String TILDA = "~";
        private static final String SLASH = "/";

        /**
         * Builds display rows in a fixed order: subject, priority, type, period,
         * remaining/estimated time, status, assignee, percent, logged time and author. The time,
         * percent and logged-time rows are always added and the other seven only when their source
         * text is non-empty, so the list holds between 3 and 10 entries. Each call creates new
         * PairValueEntry objects and only reads fields, changing no state; context is used solely
         * to look up the row titles.
         */
        public List<PairValueEntry> getDataValueEntry(Context context) {
            List<PairValueEntry> dataValue = new ArrayList<>();
            if (!TextUtils.isEmpty(subject)) {
                PairValueEntry entry = new PairValueEntry();
                entry.title = context.getString(R.string.project_ticket_subject_msg);
                entry.value = subject;
                dataValue.add(entry);
            }
            if (!TextUtils.isEmpty(priority_msg)) {
                PairValueEntry entry = new PairValueEntry();
                entry.title = context.getString(R.string.proj_priority);
                entry.value = priority_msg;
                dataValue.add(entry);
            }
            if (!TextUtils.isEmpty(type_msg)) {
                PairValueEntry entry = new PairValueEntry();
                entry.title = context.getString(R.string.proj_type);
                entry.value = type_msg;
                dataValue.add(entry);
            }
            // The period row appears when either date is non-empty. A null date becomes an empty
            // string, so start "S" with a null due date gives "S~", and due "D" alone gives "~D".
            if (!TextUtils.isEmpty(start_date) || !TextUtils.isEmpty(due_date)) {
                PairValueEntry entry = new PairValueEntry();
                entry.title = context.getString(R.string.proj_period);
                entry.value = (start_date == null ? "" : start_date) + TILDA + (due_date == null ? "" : due_date);
                dataValue.add(entry);
            }
            // Always added, whatever the time fields hold. With remain_time "3" and estimated_time
            // "8", the value reads "3/8 (hrs)".
            PairValueEntry timeEntry = new PairValueEntry();
            timeEntry.title = context.getString(R.string.lbl_time_remain_estimate);
            timeEntry.value = remain_time + SLASH + estimated_time + " (hrs)";
            dataValue.add(timeEntry);
            if (!TextUtils.isEmpty(status_msg)) {
                PairValueEntry entry = new PairValueEntry();
                entry.title = context.getString(R.string.proj_status);
                entry.value = status_msg;
                // The row's value is status_msg, not the status field; TYPE_STATUS marks it for
                // status rendering.
                entry.type = TYPE_STATUS;
                dataValue.add(entry);
            }
            // The row depends on assignee_no, so even non-editors, whose row would show the
            // assignee text, get no row when assignee_no is empty.
            if (!TextUtils.isEmpty(assignee_no)) {
                PairValueEntry entry = new PairValueEntry();
                entry.title = context.getString(R.string.proj_ticket_assign_to);
                // Editors (is_modifier or is_assigner) get assignee_no as the value and everyone
                // else gets the assignee text. Only the editors' row gets TYPE_SPINNER and
                // CODE_USER; for the others, type and code are left unset here.
                entry.value = is_modifier || is_assigner ? assignee_no : assignee;
                // Editors pick the assignee from a user spinner
                if (is_modifier || is_assigner) {
                    entry.type = TYPE_SPINNER;
                    entry.code = CODE_USER;
                }
                dataValue.add(entry);
            }
            PairValueEntry percentEntry = new PairValueEntry();
            percentEntry.title = context.getString(R.string.label_percent);
            // The int is formatted with a percent sign: percent 40 gives "40%", and 0 still adds a
            // "0%" row.
            percentEntry.value = percent + "%";
            dataValue.add(percentEntry);
            PairValueEntry loggedEntry = new PairValueEntry();
            loggedEntry.title = context.getString(R.string.lbl_time_logged);
            // logged_time is an int, so it shows as a whole number: 5 gives "5 (hrs)".
            loggedEntry.value = logged_time + " (hrs)";
            dataValue.add(loggedEntry);
            if (!TextUtils.isEmpty(creator)) {
                PairValueEntry entry = new PairValueEntry();
                entry.title = context.getString(R.string.author_label);
                entry.value = creator;
                // The TYPE_HAS_ICON row also copies ucn and userno, so it carries the author's
                // identifiers alongside the creator text, even when they are null.
                entry.type = TYPE_HAS_ICON;
                entry.ucn = ucn;
                entry.uno = userno;
                dataValue.add(entry);
            }
            return dataValue;
        }

        public ParentWork getParent_task() {
            return parent_task;
        }

        public void setParent_task(ParentWork parent_task) {
            this.parent_task = parent_task;
        }

        public String getEstimated_time() {
            return estimated_time;
        }

        public void setEstimated_time(String estimated_time) {
            this.estimated_time = estimated_time;
        }

        public int getReference_list_count() {
            return reference_list_count;
        }

        public void setReference_list_count(int reference_list_count) {
            this.reference_list_count = reference_list_count;
        }

        public int getRelated_tickets_count() {
            return related_tickets_count;
        }

        public void setRelated_tickets_count(int related_tickets_count) {
            this.related_tickets_count = related_tickets_count;
        }

        public int getSub_work_count() {
            return sub_work_count;
        }

        public void setSub_work_count(int sub_work_count) {
            this.sub_work_count = sub_work_count;
        }

        public int getRelated_work_count() {
            return related_work_count;
        }

        public void setRelated_work_count(int related_work_count) {
            this.related_work_count = related_work_count;
        }

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public int getHistory_count() {
            return history_count;
        }

        public void setHistory_count(int history_count) {
            this.history_count = history_count;
        }

        public String getRemain_time() {
            return remain_time;
        }

        public void setRemain_time(String remain_time) {
            this.remain_time = remain_time;
        }

        /**
         * is_modifier(), is_assigner(), is_self() and is_log_time() read the same fields as the
         * matching isIs_ getters; the short names have no setters of their own.
         */
        public boolean is_modifier() {
            return is_modifier;
        }

        public boolean is_assigner() {
            return is_assigner;
        }

        public boolean is_self() {
            return is_self;
        }

        public boolean is_log_time() {
            return is_log_time;
        }

        public String getAssignee() {
            return assignee;
        }

        public void setAssignee(String assignee) {
            this.assignee = assignee;
        }

        public String getAssignee_no() {
            return assignee_no;
        }

        public void setAssignee_no(String assignee_no) {
            this.assignee_no = assignee_no;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPsubject() {
            return psubject;
        }

        public void setPsubject(String psubject) {
            this.psubject = psubject;
        }

        public String getPseq_no() {
            return pseq_no;
        }

        public void setPseq_no(String pseq_no) {
            this.pseq_no = pseq_no;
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

        public String getStatus_msg() {
            return status_msg;
        }

        public void setStatus_msg(String status_msg) {
            this.status_msg = status_msg;
        }

        public String getPriority_msg() {
            return priority_msg;
        }

        public void setPriority_msg(String priority_msg) {
            this.priority_msg = priority_msg;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getUcn() {
            return ucn;
        }

        public void setUcn(String ucn) {
            this.ucn = ucn;
        }

        public String getUserno() {
            return userno;
        }

        public void setUserno(String userno) {
            this.userno = userno;
        }

        public String getReg_date() {
            return reg_date;
        }

        public void setReg_date(String reg_date) {
            this.reg_date = reg_date;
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

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public String getTaseq_no() {
            return taseq_no;
        }

        public void setTaseq_no(String taseq_no) {
            this.taseq_no = taseq_no;
        }

        public int getLogged_time() {
            return logged_time;
        }

        public void setLogged_time(int logged_time) {
            this.logged_time = logged_time;
        }

        public int getRemain_time_percent() {
            return remain_time_percent;
        }

        public void setRemain_time_percent(int remain_time_percent) {
            this.remain_time_percent = remain_time_percent;
        }

        public int getEstimated_time_percent() {
            return estimated_time_percent;
        }

        public void setEstimated_time_percent(int estimated_time_percent) {
            this.estimated_time_percent = estimated_time_percent;
        }

        public boolean isIs_modifier() {
            return is_modifier;
        }

        public void setIs_modifier(boolean is_modifier) {
            this.is_modifier = is_modifier;
        }

        public boolean isIs_assigner() {
            return is_assigner;
        }

        public void setIs_assigner(boolean is_assigner) {
            this.is_assigner = is_assigner;
        }

        public boolean isIs_self() {
            return is_self;
        }

        public void setIs_self(boolean is_self) {
            this.is_self = is_self;
        }

        public boolean isIs_log_time() {
            return is_log_time;
        }

        public void setIs_log_time(boolean is_log_time) {
            this.is_log_time = is_log_time;
        }

        public int getLogged_time_percent() {
            return logged_time_percent;
        }

        public void setLogged_time_percent(int logged_time_percent) {
            this.logged_time_percent = logged_time_percent;
        }

        public boolean isCan_log() {
            return can_log;
        }

        public void setCan_log(boolean can_log) {
            this.can_log = can_log;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.assignee);
            dest.writeString(this.assignee_no);
            dest.writeString(this.status);
            dest.writeString(this.priority);
            dest.writeString(this.content);
            // writeParcelable records the class name followed by ParentWork.writeToParcel's data,
            // or a null marker, so a missing parent reads back as null.
            dest.writeParcelable(this.parent_task, flags);
            dest.writeString(this.psubject);
            dest.writeString(this.pseq_no);
            dest.writeString(this.type);
            dest.writeString(this.type_msg);
            dest.writeString(this.status_msg);
            dest.writeString(this.priority_msg);
            dest.writeString(this.creator);
            dest.writeString(this.ucn);
            dest.writeString(this.userno);
            dest.writeString(this.reg_date);
            dest.writeString(this.start_date);
            dest.writeString(this.due_date);
            dest.writeInt(this.percent);
            dest.writeString(this.taseq_no);
            dest.writeString(this.estimated_time);
            dest.writeInt(this.logged_time);
            dest.writeString(this.remain_time);
            dest.writeInt(this.remain_time_percent);
            dest.writeInt(this.estimated_time_percent);
            // Each flag takes one byte, 1 for true and 0 for false; the constructor treats any
            // nonzero byte as true.
            dest.writeByte(this.is_modifier ? (byte) 1 : (byte) 0);
            dest.writeByte(this.is_assigner ? (byte) 1 : (byte) 0);
            dest.writeByte(this.is_self ? (byte) 1 : (byte) 0);
            dest.writeByte(this.is_log_time ? (byte) 1 : (byte) 0);
            dest.writeInt(this.logged_time_percent);
            dest.writeByte(this.can_log ? (byte) 1 : (byte) 0);
            dest.writeString(this.subject);
            // writeTypedList keeps a null list null after reading back, which is distinct from an
            // empty list.
            dest.writeTypedList(this.file_list);
            // The six counts are ints and come last, in the same order the constructor reads them.
            dest.writeInt(this.reference_list_count);
            dest.writeInt(this.related_tickets_count);
            dest.writeInt(this.sub_work_count);
            dest.writeInt(this.related_work_count);
            dest.writeInt(this.comment_count);
            dest.writeInt(this.history_count);
        }

        /**
         * Leaves every field null, zero or false until the setters fill it.
         */
        public WorkDetail() {
        }

        /**
         * Mirrors writeToParcel read for read. Reading one value too many or too few shifts every
         * later field onto the wrong data, and reading a string where an int was written misreads
         * the bytes.
         */
        protected WorkDetail(Parcel in) {
            this.assignee = in.readString();
            this.assignee_no = in.readString();
            this.status = in.readString();
            this.priority = in.readString();
            this.content = in.readString();
            // Passing ParentWork's class loader lets readParcelable resolve the nested class named
            // in the parcel and call its CREATOR.
            this.parent_task = in.readParcelable(ParentWork.class.getClassLoader());
            this.psubject = in.readString();
            this.pseq_no = in.readString();
            this.type = in.readString();
            this.type_msg = in.readString();
            this.status_msg = in.readString();
            this.priority_msg = in.readString();
            this.creator = in.readString();
            this.ucn = in.readString();
            this.userno = in.readString();
            this.reg_date = in.readString();
            this.start_date = in.readString();
            this.due_date = in.readString();
            this.percent = in.readInt();
            // Read here, directly after percent, because that is where writeToParcel writes it.
            this.taseq_no = in.readString();
            this.estimated_time = in.readString();
            this.logged_time = in.readInt();
            this.remain_time = in.readString();
            this.remain_time_percent = in.readInt();
            this.estimated_time_percent = in.readInt();
            this.is_modifier = in.readByte() != 0;
            this.is_assigner = in.readByte() != 0;
            this.is_self = in.readByte() != 0;
            this.is_log_time = in.readByte() != 0;
            this.logged_time_percent = in.readInt();
            this.can_log = in.readByte() != 0;
            this.subject = in.readString();
            this.file_list = in.createTypedArrayList(PrjTicketAttachFileModel.CREATOR);
            this.reference_list_count = in.readInt();
            this.related_tickets_count = in.readInt();
            this.sub_work_count = in.readInt();
            this.related_work_count = in.readInt();
            this.comment_count = in.readInt();
            this.history_count = in.readInt();
        }

        /**
         * Android finds this public static CREATOR by name whenever a WorkDetail is unparceled.
         */
        public static final Creator<WorkDetail> CREATOR = new Creator<WorkDetail>() {
            @Override
            public WorkDetail createFromParcel(Parcel source) {
                return new WorkDetail(source);
            }

            @Override
            public WorkDetail[] newArray(int size) {
                return new WorkDetail[size];
            }
        };

        /**
         * Package-private, so only code in this package can name this type or call its getters,
         * even though getParent_task is public.
         */
        static class ParentWork implements Parcelable {
            private String subject;
            private String cn;
            private String taseq;
            private String type;
            private String pseq_no;
            private String taseq_no;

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

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Six strings in declaration order; the constructor reads them back in the same
                // order.
                dest.writeString(this.subject);
                dest.writeString(this.cn);
                dest.writeString(this.taseq);
                dest.writeString(this.type);
                dest.writeString(this.pseq_no);
                dest.writeString(this.taseq_no);
            }

            public ParentWork() {
            }

            /**
             * Reads the six strings in writeToParcel's order; any reordering has to be made in
             * both places.
             */
            protected ParentWork(Parcel in) {
                this.subject = in.readString();
                this.cn = in.readString();
                this.taseq = in.readString();
                this.type = in.readString();
                this.pseq_no = in.readString();
                this.taseq_no = in.readString();
            }

            /**
             * readParcelable in WorkDetail's Parcel constructor reaches this CREATOR through the
             * class loader passed there.
             */
            public static final Creator<ParentWork> CREATOR = new Creator<ParentWork>() {
                @Override
                public ParentWork createFromParcel(Parcel source) {
                    return new ParentWork(source);
                }

                @Override
                public ParentWork[] newArray(int size) {
                    return new ParentWork[size];
                }
            };
        }
    }
}
