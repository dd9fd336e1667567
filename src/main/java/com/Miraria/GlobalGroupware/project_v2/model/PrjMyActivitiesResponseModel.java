/*
 * Holds one page of a paged list response: a success flag, a PageEntity with counts and the
 * current page, and a list of MyActModel rows. MyActModel and its nested WorkersEntity implement
 * Android's Parcelable, so a row and its workers can be written into a Parcel and rebuilt later.
 * In each class, writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, because a Parcel holds values by position, not by name. MyActModel also derives a folder
 * id from tab_id. None of the classes checks what it is given; setters store the reference passed
 * in and getters return it.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Locale;

public class PrjMyActivitiesResponseModel {

    /**
     * False until set; nothing in this class checks it against rows or page.
     */
    private boolean success;
    private PageEntity page;
    /**
     * Null until setRows is called; getRows returns this same list object, so a change made
     * through it is seen by every holder of this response.
     */
    private List<MyActModel> rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public PageEntity getPage() {
        return page;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    public List<MyActModel> getRows() {
        return rows;
    }

    public void setRows(List<MyActModel> rows) {
        this.rows = rows;
    }

    /**
     * Paging counters, all ints that stay 0 if never set; nothing here keeps them consistent with
     * each other or with the size of rows.
     */
    public static class PageEntity {

        private int total_num;
        private int total_page;
        private int item_per_page;
        private int page;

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

        public int getItem_per_page() {
            return item_per_page;
        }

        public void setItem_per_page(int item_per_page) {
            this.item_per_page = item_per_page;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }
    }

    /**
     * One row of the list. writeToParcel emits its 16 values, MyActModel(Parcel) reads them back
     * in the same order, and CREATOR is the entry point Android uses to rebuild a row from a
     * Parcel.
     */
    public static class MyActModel implements Parcelable {

        private String psubject;
        private String subject;
        private String short_content;
        private String present_user;
        private String reg_date;
        /**
         * is_read and virtual_no are the only ints in this class; they are written with writeInt
         * and read with readInt at matching positions.
         */
        private int is_read;
        private String upercent;
        private int virtual_no;
        private String seq_no;
        private String wseq_no;
        private String status;
        private String ucn;
        private String userno;
        private String username;
        private String tab_id;
        /**
         * Carried through the Parcel by writeTypedList and createTypedArrayList, which rely on
         * WorkersEntity.CREATOR; a null list comes back as null after the round trip.
         */
        private List<WorkersEntity> workers;

        // Joins the second and third "_"-separated parts of tab_id; otherwise returns tab_id unchanged
        public String getFolderidFromTab()
        {
            // split takes a regex, but "_" has no special meaning in one, so this splits at each
            // underscore and drops trailing empty parts. Example: "a_b_c_d" gives [a, b, c, d],
            // length 4, so the result is "b_c". A null tab_id throws NullPointerException here.
            String[] t=tab_id.split("_");
            // With fewer than three parts the input is returned unchanged: "a_b" splits to [a, b]
            // and comes back as "a_b", and "x__" splits to [x] and comes back as "x__". A leading
            // underscore still counts as a part, so "_b_c" gives ["", b, c] and returns "b_c".
            if(t.length>2)
            {
                // Locale.ENGLISH makes the formatting independent of the device default; with only
                // %s conversions the output is the two parts joined by "_".
                return String.format(Locale.ENGLISH,"%s_%s",t[1],t[2]);
            }else
            return tab_id;
        }

        public String getPsubject() {
            return psubject;
        }

        public void setPsubject(String psubject) {
            this.psubject = psubject;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getShort_content() {
            return short_content;
        }

        public void setShort_content(String short_content) {
            this.short_content = short_content;
        }

        public String getPresent_user() {
            return present_user;
        }

        public void setPresent_user(String present_user) {
            this.present_user = present_user;
        }

        public String getReg_date() {
            return reg_date;
        }

        public void setReg_date(String reg_date) {
            this.reg_date = reg_date;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public String getUpercent() {
            return upercent;
        }

        public void setUpercent(String upercent) {
            this.upercent = upercent;
        }

        public int getVirtual_no() {
            return virtual_no;
        }

        public void setVirtual_no(int virtual_no) {
            this.virtual_no = virtual_no;
        }

        public String getSeq_no() {
            return seq_no;
        }

        public void setSeq_no(String seq_no) {
            this.seq_no = seq_no;
        }

        public String getWseq_no() {
            return wseq_no;
        }

        public void setWseq_no(String wseq_no) {
            this.wseq_no = wseq_no;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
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

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getTab_id() {
            return tab_id;
        }

        public void setTab_id(String tab_id) {
            this.tab_id = tab_id;
        }

        public List<WorkersEntity> getWorkers() {
            return workers;
        }

        public void setWorkers(List<WorkersEntity> workers) {
            this.workers = workers;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the contract with MyActModel(Parcel). Adding, removing or reordering a
            // line here without the same change there shifts every later value into the wrong
            // field. writeString accepts null, and readString returns it as null.
            dest.writeString(this.psubject);
            dest.writeString(this.subject);
            dest.writeString(this.short_content);
            dest.writeString(this.present_user);
            dest.writeString(this.reg_date);
            dest.writeInt(this.is_read);
            dest.writeString(this.upercent);
            dest.writeInt(this.virtual_no);
            dest.writeString(this.seq_no);
            dest.writeString(this.wseq_no);
            dest.writeString(this.status);
            dest.writeString(this.ucn);
            dest.writeString(this.userno);
            dest.writeString(this.username);
            dest.writeString(this.tab_id);
            dest.writeTypedList(this.workers);
        }

        /**
         * No-argument constructor for building rows outside the Parcel path; every field starts as
         * null or 0.
         */
        public MyActModel() {
        }

        /**
         * Reads in exactly the order writeToParcel wrote. A Parcel not produced by that method
         * would fill these fields with misaligned values.
         */
        protected MyActModel(Parcel in) {
            this.psubject = in.readString();
            this.subject = in.readString();
            this.short_content = in.readString();
            this.present_user = in.readString();
            this.reg_date = in.readString();
            this.is_read = in.readInt();
            this.upercent = in.readString();
            this.virtual_no = in.readInt();
            this.seq_no = in.readString();
            this.wseq_no = in.readString();
            this.status = in.readString();
            this.ucn = in.readString();
            this.userno = in.readString();
            this.username = in.readString();
            this.tab_id = in.readString();
            this.workers = in.createTypedArrayList(WorkersEntity.CREATOR);
        }

        /**
         * Android finds this public static field by the name CREATOR when it unparcels a row;
         * newArray returns an array of the requested size filled with nulls.
         */
        public static final Parcelable.Creator<MyActModel> CREATOR = new Parcelable.Creator<MyActModel>() {
            @Override
            public MyActModel createFromParcel(Parcel source) {
                return new MyActModel(source);
            }

            @Override
            public MyActModel[] newArray(int size) {
                return new MyActModel[size];
            }
        };

        /**
         * A worker entry nested in a row: four strings, written and read in the order user_name,
         * long_name, work_cn, work_no.
         */
        public static class WorkersEntity implements Parcelable {

            private String user_name;
            private String long_name;
            private String work_cn;
            private String work_no;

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

            public String getWork_cn() {
                return work_cn;
            }

            public void setWork_cn(String work_cn) {
                this.work_cn = work_cn;
            }

            public String getWork_no() {
                return work_no;
            }

            public void setWork_no(String work_no) {
                this.work_no = work_no;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Must mirror WorkersEntity(Parcel) below; MyActModel's writeTypedList calls this
                // for each element of the workers list.
                dest.writeString(this.user_name);
                dest.writeString(this.long_name);
                dest.writeString(this.work_cn);
                dest.writeString(this.work_no);
            }

            public WorkersEntity() {
            }

            protected WorkersEntity(Parcel in) {
                this.user_name = in.readString();
                this.long_name = in.readString();
                this.work_cn = in.readString();
                this.work_no = in.readString();
            }

            /**
             * Passed to createTypedArrayList in MyActModel(Parcel); without it the workers list
             * could not be rebuilt.
             */
            public static final Parcelable.Creator<WorkersEntity> CREATOR = new Parcelable.Creator<WorkersEntity>() {
                @Override
                public WorkersEntity createFromParcel(Parcel source) {
                    return new WorkersEntity(source);
                }

                @Override
                public WorkersEntity[] newArray(int size) {
                    return new WorkersEntity[size];
                }
            };
        }
    }
}
