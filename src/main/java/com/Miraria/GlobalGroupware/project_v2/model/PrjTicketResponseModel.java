/*
 * Models one page of a ticket-list reply: a success flag, AttrTicket flags, PageEntity paging
 * counts and a list of RowTicket rows. The reply and its AttrTicket and PageEntity parts are plain
 * holders with setters and getters. Only RowTicket is Parcelable, so single rows can be handed
 * between Android components. Its writeToParcel writes its sixteen fields in a fixed order, and
 * its Parcel constructor reads them back in that same order. Adding or reordering a field
 * therefore means changing both methods together.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PrjTicketResponseModel {

    private boolean success;
    private AttrTicket attr;
    private PageEntity page;
    private List<RowTicket> rows;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setAttr(AttrTicket attr) {
        this.attr = attr;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    public void setRows(List<RowTicket> rows) {
        this.rows = rows;
    }

    public boolean isSuccess() {
        return success;
    }

    public AttrTicket getAttr() {
        return attr;
    }

    public PageEntity getPage() {
        return page;
    }

    public List<RowTicket> getRows() {
        return rows;
    }

    /**
     * Two list-level flags, complete and defer, with plain accessors; not parcelable.
     */
    public static class AttrTicket {
        private boolean is_complete;
        private boolean is_defer;

        public void setIs_complete(boolean is_complete) {
            this.is_complete = is_complete;
        }

        public void setIs_defer(boolean is_defer) {
            this.is_defer = is_defer;
        }

        public boolean isIs_complete() {
            return is_complete;
        }

        public boolean isIs_defer() {
            return is_defer;
        }
    }

    /**
     * Paging data: the total page and item counts are ints, but num_page is text and must be
     * parsed before any arithmetic with the others.
     */
    public static class PageEntity {
        private int total_page;
        private int total_num;
        private String num_page;

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public void setNum_page(String num_page) {
            this.num_page = num_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public int getTotal_num() {
            return total_num;
        }

        public String getNum_page() {
            return num_page;
        }
    }

    /**
     * One ticket in the list, with display texts, keys, counters and read/self flags.
     */
    public static class RowTicket implements Parcelable {
        private String subject;
        /**
         * Status is text here, while the reply model in this package holds status as an int.
         */
        private String status;
        private String status_msg;
        private String worker;
        private boolean is_read;
        private String seq_no;
        private String tseq_no;
        private int virtual_no;
        /**
         * A text priority and a numeric prior are both carried; they are set separately and
         * nothing here keeps them in step.
         */
        private String priority;
        private String reg_date;
        private int prior;
        private String user_name;
        private String long_name;
        private boolean is_self;
        private int reply_num;
        private String change_date;

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatus_msg(String status_msg) {
            this.status_msg = status_msg;
        }

        public void setWorker(String worker) {
            this.worker = worker;
        }

        public void setIs_read(boolean is_read) {
            this.is_read = is_read;
        }

        public void setSeq_no(String seq_no) {
            this.seq_no = seq_no;
        }

        public void setTseq_no(String tseq_no) {
            this.tseq_no = tseq_no;
        }

        public void setVirtual_no(int virtual_no) {
            this.virtual_no = virtual_no;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public void setReg_date(String reg_date) {
            this.reg_date = reg_date;
        }

        public void setPrior(int prior) {
            this.prior = prior;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setLong_name(String long_name) {
            this.long_name = long_name;
        }

        public void setIs_self(boolean is_self) {
            this.is_self = is_self;
        }

        public void setReply_num(int reply_num) {
            this.reply_num = reply_num;
        }

        public void setChange_date(String change_date) {
            this.change_date = change_date;
        }

        public String getSubject() {
            return subject;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_msg() {
            return status_msg;
        }

        public String getWorker() {
            return worker;
        }

        public boolean isIs_read() {
            return is_read;
        }

        public String getSeq_no() {
            return seq_no;
        }

        public String getTseq_no() {
            return tseq_no;
        }

        public int getVirtual_no() {
            return virtual_no;
        }

        public String getPriority() {
            return priority;
        }

        public String getReg_date() {
            return reg_date;
        }

        public int getPrior() {
            return prior;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getLong_name() {
            return long_name;
        }

        public boolean isIs_self() {
            return is_self;
        }

        public int getReply_num() {
            return reply_num;
        }

        public String getChange_date() {
            return change_date;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Sequence of writes that the Parcel constructor must repeat exactly; strings, bytes
            // and ints are interleaved, so one slip misreads all later fields.
            dest.writeString(this.subject);
            dest.writeString(this.status);
            dest.writeString(this.status_msg);
            dest.writeString(this.worker);
            // Each boolean takes one byte, 1 or 0, and is read back as nonzero-means-true.
            dest.writeByte(this.is_read ? (byte) 1 : (byte) 0);
            dest.writeString(this.seq_no);
            dest.writeString(this.tseq_no);
            // Ints use writeInt and must be read with readInt at the same position.
            dest.writeInt(this.virtual_no);
            dest.writeString(this.priority);
            dest.writeString(this.reg_date);
            dest.writeInt(this.prior);
            dest.writeString(this.user_name);
            dest.writeString(this.long_name);
            dest.writeByte(this.is_self ? (byte) 1 : (byte) 0);
            dest.writeInt(this.reply_num);
            dest.writeString(this.change_date);
        }

        /**
         * Restated because declaring the Parcel constructor removes the implicit no-arg one.
         */
        public RowTicket() {
        }

        /**
         * Mirrors writeToParcel field for field, in the same order and with the same read type.
         */
        protected RowTicket(Parcel in) {
            this.subject = in.readString();
            this.status = in.readString();
            this.status_msg = in.readString();
            this.worker = in.readString();
            this.is_read = in.readByte() != 0;
            this.seq_no = in.readString();
            this.tseq_no = in.readString();
            this.virtual_no = in.readInt();
            this.priority = in.readString();
            this.reg_date = in.readString();
            this.prior = in.readInt();
            this.user_name = in.readString();
            this.long_name = in.readString();
            this.is_self = in.readByte() != 0;
            this.reply_num = in.readInt();
            this.change_date = in.readString();
        }

        /**
         * Lets Android recreate single rows and arrays of rows from a Parcel.
         */
        public static final Creator<RowTicket> CREATOR = new Creator<RowTicket>() {
            @Override
            public RowTicket createFromParcel(Parcel source) {
                return new RowTicket(source);
            }

            @Override
            public RowTicket[] newArray(int size) {
                return new RowTicket[size];
            }
        };
    }
}
