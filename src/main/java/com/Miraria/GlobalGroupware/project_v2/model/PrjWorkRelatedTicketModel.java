/*
 * Holds a page of related ticket rows with a success flag and paging totals, and lets single rows
 * travel through an Android Parcel. Paging works like the other list responses: paze starts at 1,
 * hasRemain compares it with page.total_page, and addMore appends another model's rows to this
 * list. Only the nested row class is Parcelable; the outer model and its page totals are not.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PrjWorkRelatedTicketModel {
    /**
     * Page counter, starting at 1; neither addMore nor hasMore changes it, so it moves only
     * through setPaze.
     */
    private int paze = 1;
    private boolean success;
    private PageRelateTicket page;
    private List<WorkRelateTicket> rows;

    /**
     * Appends the other model's rows after the current ones in the same list; if this model's rows
     * is null, nothing is added.
     */
    public void addMore(PrjWorkRelatedTicketModel model) {
        if (rows != null) {
            rows.addAll(model.getRows());
        }
    }

    /**
     * The null check on page keeps hasMore from reading total_page of a missing page object; no
     * page means no more pages.
     */
    public boolean hasRemain() {
        return page == null ? false : hasMore();
    }

    /**
     * True while the counter is below the total, e.g. paze 2 of total_page 2 is false, and paze 1
     * of 2 is true.
     */
    public boolean hasMore() {
        return paze < page.total_page;
    }

    public int getPaze() {
        return paze;
    }

    public void setPaze(int paze) {
        this.paze = paze;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public PageRelateTicket getPage() {
        return page;
    }

    public void setPage(PageRelateTicket page) {
        this.page = page;
    }

    public List<WorkRelateTicket> getRows() {
        return rows;
    }

    public void setRows(List<WorkRelateTicket> rows) {
        this.rows = rows;
    }

    /**
     * Both totals are ints; only total_page takes part in hasMore.
     */
    public static class PageRelateTicket {
        private int total_num;
        private int total_page;

        public int getTotal_num() {
            return total_num;
        }

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }
    }

    /**
     * One ticket row of fourteen fields (ten strings, two booleans and two ints), all written to
     * and read from a Parcel.
     */
    public static class WorkRelateTicket implements Parcelable {

        private String subject;
        private String status;
        private String status_msg;
        private String worker;
        private boolean is_read;
        private String seq_no;
        private String tseq_no;
        private String priority;
        private String reg_date;
        /**
         * prior is an int while priority is a string; both are carried separately through the
         * Parcel.
         */
        private int prior;
        private String user_name;
        private String long_name;
        private boolean is_modifier;
        private int reply_num;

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

        public String getStatus_msg() {
            return status_msg;
        }

        public void setStatus_msg(String status_msg) {
            this.status_msg = status_msg;
        }

        public String getWorker() {
            return worker;
        }

        public void setWorker(String worker) {
            this.worker = worker;
        }

        public boolean isIs_read() {
            return is_read;
        }

        public void setIs_read(boolean is_read) {
            this.is_read = is_read;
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

        public String getPriority() {
            return priority;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public String getReg_date() {
            return reg_date;
        }

        public void setReg_date(String reg_date) {
            this.reg_date = reg_date;
        }

        public int getPrior() {
            return prior;
        }

        public void setPrior(int prior) {
            this.prior = prior;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getLong_name() {
            return long_name;
        }

        public void setLong_name(String long_name) {
            this.long_name = long_name;
        }

        public boolean isIs_modifier() {
            return is_modifier;
        }

        public void setIs_modifier(boolean is_modifier) {
            this.is_modifier = is_modifier;
        }

        public int getReply_num() {
            return reply_num;
        }

        public void setReply_num(int reply_num) {
            this.reply_num = reply_num;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all fourteen fields in declaration order; booleans become one byte each (1 or 0)
         * and ints use writeInt, so the constructor below must read the same types in the same
         * sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.subject);
            dest.writeString(this.status);
            dest.writeString(this.status_msg);
            dest.writeString(this.worker);
            dest.writeByte(this.is_read ? (byte) 1 : (byte) 0);
            dest.writeString(this.seq_no);
            dest.writeString(this.tseq_no);
            dest.writeString(this.priority);
            dest.writeString(this.reg_date);
            dest.writeInt(this.prior);
            dest.writeString(this.user_name);
            dest.writeString(this.long_name);
            dest.writeByte(this.is_modifier ? (byte) 1 : (byte) 0);
            dest.writeInt(this.reply_num);
        }

        public WorkRelateTicket() {
        }

        /**
         * Reads back in the write order; a mismatch such as reading prior before reg_date would
         * shift every later value, since the Parcel has no field names.
         */
        protected WorkRelateTicket(Parcel in) {
            this.subject = in.readString();
            this.status = in.readString();
            this.status_msg = in.readString();
            this.worker = in.readString();
            // Any non-zero byte reads back as true, matching the 1 written for true.
            this.is_read = in.readByte() != 0;
            this.seq_no = in.readString();
            this.tseq_no = in.readString();
            this.priority = in.readString();
            this.reg_date = in.readString();
            this.prior = in.readInt();
            this.user_name = in.readString();
            this.long_name = in.readString();
            this.is_modifier = in.readByte() != 0;
            this.reply_num = in.readInt();
        }

        /**
         * Rebuilds rows through the protected constructor; newArray only allocates an empty array
         * of the requested size.
         */
        public static final Creator<WorkRelateTicket> CREATOR = new Creator<WorkRelateTicket>() {
            @Override
            public WorkRelateTicket createFromParcel(Parcel source) {
                return new WorkRelateTicket(source);
            }

            @Override
            public WorkRelateTicket[] newArray(int size) {
                return new WorkRelateTicket[size];
            }
        };
    }
}
