/*
 * Holds one page of a project list result, with access flags and paging totals, and lets a caller
 * merge later pages into the first one. A caller keeps one instance and reads hasRemain to decide
 * whether another page exists. It then advances the page number with setPaze and passes the next
 * page's instance to addMore, which appends that page's rows to this one's list. RowPrj entries
 * can be written to and rebuilt from an Android Parcel, while the outer model and its other nested
 * types are plain holders.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PrjResponseListModel {

    /**
     * Stored success flag; none of the paging or merging methods here read it.
     */
    private boolean success;

    private AttrEntity attr;

    private PageEntity page;

    /**
     * Row list owned by this instance and grown in place by addMore, so it must be a mutable list
     * once later pages are merged into it.
     */
    private List<RowPrj> rows;

    /**
     * Page number loaded so far, starting at 1 for the first page. Only setPaze changes it and
     * addMore leaves it alone, so the caller must advance it for hasMore to reach total_page.
     */
    private  int paze = 1;

    /**
     * Appends the other page's rows to this list in their order. When this list is null the call
     * does nothing and the other rows are dropped. When this list exists, a null argument, or one
     * whose rows are null, throws NullPointerException because addAll rejects a null collection.
     * The other model's page, attr and paze are not copied, and duplicate rows are not filtered
     * out.
     */
    public void addMore(final PrjResponseListModel com) {
        if (rows != null) {
            rows.addAll(com.getRows());
        }
    }

    /**
     * Null-guarded form of hasMore: with no page data it returns false instead of throwing.
     */
    public boolean hasRemain() {
        return page == null ? false : hasMore();
    }

    /**
     * Compares the loaded page number with total_page, reading the nested class's private field
     * directly. With paze 1 and total_page 3 it returns true, and once paze reaches 3 it returns
     * false. A total_page of 0 gives false at once. It throws NullPointerException when page is
     * null, so callers that may lack page data use hasRemain.
     */
    public boolean hasMore() {
        return paze < page.total_page;
    }

    public int getPaze() {
        return paze;
    }

    /**
     * No range check: a value at or past total_page makes hasMore false, and 0 or a negative value
     * keeps it true while total_page is positive.
     */
    public void setPaze(int paze) {
        this.paze = paze;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setAttr(AttrEntity attr) {
        this.attr = attr;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    /**
     * Replaces the list wholesale; passing null makes later addMore calls do nothing.
     */
    public void setRows(List<RowPrj> rows) {
        this.rows = rows;
    }

    public boolean isSuccess() {
        return success;
    }

    public AttrEntity getAttr() {
        return attr;
    }

    public PageEntity getPage() {
        return page;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this model and the list
     * that addMore appends to.
     */
    public List<RowPrj> getRows() {
        return rows;
    }

    /**
     * Flags and a folder value that belong to the whole list rather than to any row; they are
     * stored and returned unchanged.
     */
    public static class AttrEntity {
        private boolean is_writer;
        private boolean is_admin;
        private boolean is_parent_folder;
        private String parent_folder;

        public void setIs_writer(boolean is_writer) {
            this.is_writer = is_writer;
        }

        public void setIs_admin(boolean is_admin) {
            this.is_admin = is_admin;
        }

        public void setIs_parent_folder(boolean is_parent_folder) {
            this.is_parent_folder = is_parent_folder;
        }

        public void setParent_folder(String parent_folder) {
            this.parent_folder = parent_folder;
        }

        public boolean isIs_writer() {
            return is_writer;
        }

        public boolean isIs_admin() {
            return is_admin;
        }

        public boolean isIs_parent_folder() {
            return is_parent_folder;
        }

        public String getParent_folder() {
            return parent_folder;
        }
    }

    /**
     * Paging totals: only total_page takes part in hasMore, and total_num is just stored. Both
     * default to 0 when never set, which makes hasMore false.
     */
    public static class PageEntity {
        private int total_num;
        private int total_page;

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public int getTotal_num() {
            return total_num;
        }

        public int getTotal_page() {
            return total_page;
        }
    }

    /**
     * One project row that implements Parcelable, so it can be flattened into a Parcel and rebuilt
     * through CREATOR. Unset fields read as null, 0 or false.
     */
    public static class RowPrj implements Parcelable {

        private String subject;
        private String short_content;
        private String start_date;
        private boolean is_finish;
        private String reg_date;
        private String status_msg;
        private int percent;
        private String present_user;
        /**
         * work_count is a String, unlike the other counts, so it is parceled with writeString and
         * carries whatever text was set.
         */
        private String work_count;
        private int work_new_count;
        private int ticket_count;
        private int ticket_new_count;
        private boolean is_read;
        private String seq_no;
        private String code_name;
        private String end_date;
        private String ucn;
        private String userno;
        private String username;
        private String status;

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setShort_content(String short_content) {
            this.short_content = short_content;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public void setIs_finish(boolean is_finish) {
            this.is_finish = is_finish;
        }

        public void setReg_date(String reg_date) {
            this.reg_date = reg_date;
        }

        public void setStatus_msg(String status_msg) {
            this.status_msg = status_msg;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public void setPresent_user(String present_user) {
            this.present_user = present_user;
        }

        public void setWork_count(String work_count) {
            this.work_count = work_count;
        }

        public void setWork_new_count(int work_new_count) {
            this.work_new_count = work_new_count;
        }

        public void setTicket_count(int ticket_count) {
            this.ticket_count = ticket_count;
        }

        public void setTicket_new_count(int ticket_new_count) {
            this.ticket_new_count = ticket_new_count;
        }

        public void setIs_read(boolean is_read) {
            this.is_read = is_read;
        }

        public void setSeq_no(String seq_no) {
            this.seq_no = seq_no;
        }

        public void setCode_name(String code_name) {
            this.code_name = code_name;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public void setUcn(String ucn) {
            this.ucn = ucn;
        }

        public void setUserno(String userno) {
            this.userno = userno;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSubject() {
            return subject;
        }

        public String getShort_content() {
            return short_content;
        }

        public String getStart_date() {
            return start_date;
        }

        public boolean isIs_finish() {
            return is_finish;
        }

        public String getReg_date() {
            return reg_date;
        }

        public String getStatus_msg() {
            return status_msg;
        }

        public int getPercent() {
            return percent;
        }

        public String getPresent_user() {
            return present_user;
        }

        public String getWork_count() {
            return work_count;
        }

        public int getWork_new_count() {
            return work_new_count;
        }

        public int getTicket_count() {
            return ticket_count;
        }

        public int getTicket_new_count() {
            return ticket_new_count;
        }

        public boolean isIs_read() {
            return is_read;
        }

        public String getSeq_no() {
            return seq_no;
        }

        public String getCode_name() {
            return code_name;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getUcn() {
            return ucn;
        }

        public String getUserno() {
            return userno;
        }

        public String getUsername() {
            return username;
        }

        public String getStatus() {
            return status;
        }

        @Override
        public int describeContents() {
            // None of the fields is a file descriptor, so the content flags are 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes every field in a fixed order that the Parcel constructor reads back in
            // exactly the same order. Adding, removing or reordering a field on one side only
            // shifts every later value into the wrong field. String fields may be null, since
            // writeString accepts null.
            dest.writeString(this.subject);
            dest.writeString(this.short_content);
            dest.writeString(this.start_date);
            // is_finish is written as byte 1 for true and 0 for false; is_read below uses the same
            // encoding.
            dest.writeByte(this.is_finish ? (byte) 1 : (byte) 0);
            dest.writeString(this.reg_date);
            dest.writeString(this.status_msg);
            dest.writeInt(this.percent);
            dest.writeString(this.present_user);
            dest.writeString(this.work_count);
            dest.writeInt(this.work_new_count);
            dest.writeInt(this.ticket_count);
            dest.writeInt(this.ticket_new_count);
            dest.writeByte(this.is_read ? (byte) 1 : (byte) 0);
            dest.writeString(this.seq_no);
            dest.writeString(this.code_name);
            dest.writeString(this.end_date);
            dest.writeString(this.ucn);
            dest.writeString(this.userno);
            dest.writeString(this.username);
            dest.writeString(this.status);
        }

        public RowPrj() {
        }

        /**
         * Rebuilds a row by reading in writeToParcel's order. For the two flags, any nonzero byte
         * becomes true.
         */
        protected RowPrj(Parcel in) {
            this.subject = in.readString();
            this.short_content = in.readString();
            this.start_date = in.readString();
            this.is_finish = in.readByte() != 0;
            this.reg_date = in.readString();
            this.status_msg = in.readString();
            this.percent = in.readInt();
            this.present_user = in.readString();
            this.work_count = in.readString();
            this.work_new_count = in.readInt();
            this.ticket_count = in.readInt();
            this.ticket_new_count = in.readInt();
            this.is_read = in.readByte() != 0;
            this.seq_no = in.readString();
            this.code_name = in.readString();
            this.end_date = in.readString();
            this.ucn = in.readString();
            this.userno = in.readString();
            this.username = in.readString();
            this.status = in.readString();
        }

        /**
         * Static CREATOR that the Android Parcelable mechanism requires to rebuild rows.
         * createFromParcel delegates to the Parcel constructor, and newArray returns an array of
         * nulls of the requested size.
         */
        public static final Parcelable.Creator<RowPrj> CREATOR = new Parcelable.Creator<RowPrj>() {
            @Override
            public RowPrj createFromParcel(Parcel source) {
                return new RowPrj(source);
            }

            @Override
            public RowPrj[] newArray(int size) {
                return new RowPrj[size];
            }
        };
    }
}
