/*
 * Models the response for viewing one project ticket: a success flag, two state flags in
 * AttrEntity, and RowsEntity holding the ticket and its replies. Only TicketEntity is Parcelable,
 * so it is the part that can be handed to another component; the outer response and its other
 * holders are plain objects. TicketEntity also turns its fields into label/value rows for display
 * through getDataValueEntry, which reads localized labels from a Context. Its writeToParcel and
 * Parcel constructor go through the same nineteen fields in the same order.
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
 * Plain holder for the response, not Parcelable; anything that must cross a Parcel boundary should
 * take the TicketEntity from getRows().getTicket().
 */
public class PrjTicketViewResponseModel {


    private boolean success;
    private AttrEntity attr;
    private RowsEntity rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public AttrEntity getAttr() {
        return attr;
    }

    public void setAttr(AttrEntity attr) {
        this.attr = attr;
    }

    public RowsEntity getRows() {
        return rows;
    }

    public void setRows(RowsEntity rows) {
        this.rows = rows;
    }

    /**
     * Holds the two booleans is_complete and is_defer; both default to false when they are never
     * set.
     */
    public static class AttrEntity {

        private boolean is_complete;
        private boolean is_defer;

        public boolean isIs_complete() {
            return is_complete;
        }

        public void setIs_complete(boolean is_complete) {
            this.is_complete = is_complete;
        }

        public boolean isIs_defer() {
            return is_defer;
        }

        public void setIs_defer(boolean is_defer) {
            this.is_defer = is_defer;
        }
    }

    /**
     * reply is a wildcard List<?>, so this class fixes no element type and callers have to check
     * or cast each element themselves.
     */
    public static class RowsEntity {
        private List<?> reply;
        private TicketEntity ticket;

        public TicketEntity getTicket() {
            return ticket;
        }

        public void setTicket(TicketEntity ticket) {
            this.ticket = ticket;
        }

        public List<?> getReply() {
            return reply;
        }

        public void setReply(List<?> reply) {
            this.reply = reply;
        }

        /**
         * The ticket itself; it implements Parcelable separately from its enclosing classes, so it
         * can be passed on without the rest of the response.
         */
        public static class TicketEntity implements Parcelable {

            public static final int HAS_IMAGE = 1;

            private String subject;
            private String content;
            private String ttype;
            private String reg_date;
            private String worker;
            private String priority;
            private String user_name;
            private boolean is_self;
            private String status;
            private String workcn;
            private String workno;
            private String ucn;
            private String userno;
            private String long_name;
            private String seq_no;
            private String tseq_no;
            private String psubject;
            /**
             * prior is an int, kept apart from the string priority; getDataValueEntry shows only
             * the string, while both are parceled.
             */
            private int prior;
            private List<PrjTicketAttachFileModel> file_list;

            /**
             * Builds the display rows for the ticket in a fixed order (subject, type, priority,
             * writer, person in charge, status) and skips any field that is empty. For example,
             * with subject "A", ttype null, priority "High", user_name "" and worker and status
             * set, the result holds four entries: subject, priority, person in charge and status.
             * The fields content, reg_date, long_name, seq_no, tseq_no, psubject, prior and
             * file_list are never shown here.
             */
            public List<PairValueEntry> getDataValueEntry(Context context) {
                List<PairValueEntry> listPair = new ArrayList<>();
                PairValueEntry pairSubjectEntry;
                PairValueEntry pairTicketEntry;
                PairValueEntry pairPriorityEntry;
                PairValueEntry pairWriterEntry;
                PairValueEntry pairPersonEntry;
                PairValueEntry pairStatusEntry;
                // TextUtils.isEmpty is true for both null and "", so a missing field leaves no row
                // at all rather than a blank value.
                if (!TextUtils.isEmpty(subject)) {
                    pairSubjectEntry = new PairValueEntry();
                    pairSubjectEntry.title = context.getString(R.string.project_ticket_subject_msg);
                    pairSubjectEntry.value = subject;
                    listPair.add(pairSubjectEntry);
                }

                if (!TextUtils.isEmpty(ttype)) {
                    pairTicketEntry = new PairValueEntry();
                    pairTicketEntry.title = context.getString(R.string.project_ticket_type_msg);
                    pairTicketEntry.value = ttype;
                    listPair.add(pairTicketEntry);
                }

                if (!TextUtils.isEmpty(priority)) {
                    pairPriorityEntry = new PairValueEntry();
                    pairPriorityEntry.title = context.getString(R.string.proj_priority);
                    pairPriorityEntry.value = priority;
                    listPair.add(pairPriorityEntry);
                }

                // Unlike the plain text rows, the writer row also carries ucn and userno and sets
                // type to 1; the other rows keep whatever PairValueEntry sets by default.
                if (!TextUtils.isEmpty(user_name)) {
                    pairWriterEntry = new PairValueEntry();
                    pairWriterEntry.title = context.getString(R.string.proj_created);
                    pairWriterEntry.value = user_name;
                    pairWriterEntry.ucn = ucn;
                    pairWriterEntry.uno = userno;
                    pairWriterEntry.type = 1;
                    listPair.add(pairWriterEntry);
                }

                // The person in charge row takes its value from worker and its ucn and uno from
                // workcn and workno, not from ucn and userno, which belong to the writer row.
                if (!TextUtils.isEmpty(worker)) {
                    pairPersonEntry = new PairValueEntry();
                    pairPersonEntry.title = context.getString(R.string.proj_inchare);
                    pairPersonEntry.value = worker;
                    pairPersonEntry.ucn = workcn;
                    pairPersonEntry.uno = workno;
                    pairPersonEntry.type = 1;
                    listPair.add(pairPersonEntry);
                }

                if (!TextUtils.isEmpty(status)) {
                    pairStatusEntry = new PairValueEntry();
                    pairStatusEntry.title = context.getString(R.string.proj_status);
                    pairStatusEntry.value = status;
                    listPair.add(pairStatusEntry);
                }
                // Never null; the list is empty when all six shown fields are empty.
                return listPair;
            }

            public List<PrjTicketAttachFileModel> getFile_list() {
                return file_list;
            }

            public void setFile_list(List<PrjTicketAttachFileModel> file_list) {
                this.file_list = file_list;
            }

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getTtype() {
                return ttype;
            }

            public void setTtype(String ttype) {
                this.ttype = ttype;
            }

            public String getReg_date() {
                return reg_date;
            }

            public void setReg_date(String reg_date) {
                this.reg_date = reg_date;
            }

            public String getWorker() {
                return worker;
            }

            public void setWorker(String worker) {
                this.worker = worker;
            }

            public String getPriority() {
                return priority;
            }

            public void setPriority(String priority) {
                this.priority = priority;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public boolean isIs_self() {
                return is_self;
            }

            public void setIs_self(boolean is_self) {
                this.is_self = is_self;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getWorkcn() {
                return workcn;
            }

            public void setWorkcn(String workcn) {
                this.workcn = workcn;
            }

            public String getWorkno() {
                return workno;
            }

            public void setWorkno(String workno) {
                this.workno = workno;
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

            public String getLong_name() {
                return long_name;
            }

            public void setLong_name(String long_name) {
                this.long_name = long_name;
            }

            public String getSeq_no() {
                return seq_no;
            }

            public void setSeq_no(String seq_no) {
                this.seq_no = seq_no;
            }

            public String getTseq_no() {
                return tseq_no;
            }

            public void setTseq_no(String tseq_no) {
                this.tseq_no = tseq_no;
            }

            public String getPsubject() {
                return psubject;
            }

            public void setPsubject(String psubject) {
                this.psubject = psubject;
            }

            public int getPrior() {
                return prior;
            }

            public void setPrior(int prior) {
                this.prior = prior;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Write order is subject, content, ttype, reg_date, worker, priority, user_name,
             * is_self, status, workcn, workno, ucn, userno, long_name, seq_no, tseq_no, psubject,
             * prior, file_list, and the Parcel constructor must follow it exactly.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.subject);
                dest.writeString(this.content);
                dest.writeString(this.ttype);
                dest.writeString(this.reg_date);
                dest.writeString(this.worker);
                dest.writeString(this.priority);
                dest.writeString(this.user_name);
                // is_self becomes one byte, 1 or 0, and is read back with readByte() != 0.
                dest.writeByte(this.is_self ? (byte) 1 : (byte) 0);
                dest.writeString(this.status);
                dest.writeString(this.workcn);
                dest.writeString(this.workno);
                dest.writeString(this.ucn);
                dest.writeString(this.userno);
                dest.writeString(this.long_name);
                dest.writeString(this.seq_no);
                dest.writeString(this.tseq_no);
                dest.writeString(this.psubject);
                dest.writeInt(this.prior);
                // Typed list without class names; the reader rebuilds it with
                // PrjTicketAttachFileModel.CREATOR, and a null list comes back as null.
                dest.writeTypedList(this.file_list);
            }

            public TicketEntity() {
            }

            /**
             * Mirrors writeToParcel field by field; adding a field means adding it at the same
             * position in both methods.
             */
            protected TicketEntity(Parcel in) {
                this.subject = in.readString();
                this.content = in.readString();
                this.ttype = in.readString();
                this.reg_date = in.readString();
                this.worker = in.readString();
                this.priority = in.readString();
                this.user_name = in.readString();
                this.is_self = in.readByte() != 0;
                this.status = in.readString();
                this.workcn = in.readString();
                this.workno = in.readString();
                this.ucn = in.readString();
                this.userno = in.readString();
                this.long_name = in.readString();
                this.seq_no = in.readString();
                this.tseq_no = in.readString();
                this.psubject = in.readString();
                this.prior = in.readInt();
                this.file_list = in.createTypedArrayList(PrjTicketAttachFileModel.CREATOR);
            }

            /**
             * Static creator the framework uses to rebuild TicketEntity from a Parcel; newArray
             * only allocates.
             */
            public static final Parcelable.Creator<TicketEntity> CREATOR = new Parcelable.Creator<TicketEntity>() {
                @Override
                public TicketEntity createFromParcel(Parcel source) {
                    return new TicketEntity(source);
                }

                @Override
                public TicketEntity[] newArray(int size) {
                    return new TicketEntity[size];
                }
            };
        }
    }
}
