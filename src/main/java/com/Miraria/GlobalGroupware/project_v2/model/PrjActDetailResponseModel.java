/*
 * Holds a detail reply made of a success flag, a set of boolean flags in attr, and rows carrying
 * the work record, an untyped form and an untyped memo list. The work record turns its non-empty
 * fields into labelled PairValueEntry rows for display. It and its worker entries implement
 * Parcelable so they can travel through a Bundle or Intent. Each writeToParcel and its matching
 * Parcel constructor must handle the fields in the same order.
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
 * Plain holder with getters and setters; nothing here validates or derives values, so a reply
 * without attr or rows leaves those fields null.
 */
public class PrjActDetailResponseModel {

    private boolean success;
    private AttrActDetail attr;
    private RowsEntity rows;

    /**
     * False unless set, since a boolean field starts false.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public AttrActDetail getAttr() {
        return attr;
    }

    public void setAttr(AttrActDetail attr) {
        this.attr = attr;
    }

    public RowsEntity getRows() {
        return rows;
    }

    public void setRows(RowsEntity rows) {
        this.rows = rows;
    }

    /**
     * Groups the reply body; no method in this file reads form or memo.
     */
    public static class RowsEntity {
        private WorkModel work;
        /**
         * form is kept as a plain Object and memo as a List of unknown element type, so callers
         * must cast whatever the deserializer stored there.
         */
        private Object form;
        private List<?> memo;

        public WorkModel getWork() {
            return work;
        }

        public void setWork(WorkModel work) {
            this.work = work;
        }

        public Object getForm() {
            return form;
        }

        public void setForm(Object form) {
            this.form = form;
        }

        public List<?> getMemo() {
            return memo;
        }

        public void setMemo(List<?> memo) {
            this.memo = memo;
        }

        /**
         * Work record. wpercent is an int while upercent is a String, and getDataValueEntry prints
         * the two side by side.
         */
        public static class WorkModel implements  Parcelable{

            private String subject;
            private String reg_date;
            private String content;
            private String reg_user;
            private String ucn;
            private String user_name;
            private String long_name;
            /**
             * notice and is_worker are parcelled as single bytes, 1 for true and 0 for false.
             */
            private boolean notice;
            /**
             * seq_no and wseq_no are kept as strings and are not used by getDataValueEntry.
             */
            private String seq_no;
            private String wseq_no;
            private String psubject;
            private boolean is_worker;
            private int wpercent;
            private String upercent;
            private int total_worker;
            private int total_memo;
            /**
             * total_worker, total_memo and total_act_refer are int counts, parcelled with
             * writeInt.
             */
            private int total_act_refer;
            /**
             * May be null; getDataValueEntry and the parcel methods both handle that case.
             */
            private List<WorkersModel> workers;

            /**
             * Builds display rows in a fixed order: subject, percent, creator, workers, created
             * date. Each row is added only when its source field is set, so an empty record yields
             * an empty list, never null.
             */
            public List<PairValueEntry> getDataValueEntry(Context context){

                List<PairValueEntry> temps = new ArrayList<>();

                if (!TextUtils.isEmpty(subject)){
                    PairValueEntry entry = new PairValueEntry();
                    entry.title = context.getString(R.string.project_ticket_subject_msg);
                    entry.value = subject;
                    temps.add(entry);
                }


                // The percent row depends only on upercent, and wpercent is an int that defaults
                // to 0. For example, wpercent 40 and upercent "75" give "40%/75%".
                if (!TextUtils.isEmpty(upercent)){
                    PairValueEntry entry  = new PairValueEntry();
                    entry.title = context.getString(R.string.lbl_myact_allact_percent);
                    entry.value = wpercent+"%/"+upercent+"%";
                    temps.add(entry);
                }


                if (!TextUtils.isEmpty(user_name)){
                    PairValueEntry entry = new PairValueEntry();
                    entry.title = context.getString(R.string.proj_created);
                    entry.value = user_name;
                    // The creator row also carries ucn, and reg_user as uno, so the entry can
                    // identify the user as well as show the name.
                    entry.ucn = ucn;
                    entry.uno = reg_user;
                    // entry carries user info
                    entry.type = 1;
                    temps.add(entry);
                }

                // Names are joined one per line and trim drops the trailing newline, so workers A
                // and B give "A\nB". A null or empty list adds no row.
                if (workers !=null && workers.size()>0){
                    PairValueEntry entry = new PairValueEntry();
                    entry.title = context.getString(R.string.proj_inchare);

                    String temp = "";
                    for (WorkersModel workersModel : workers) {
                        temp+=workersModel.getUser_name()+"\n";
                    }
                    entry.value = temp.trim();
                    temps.add(entry);
                }


                // reg_date is shown as received, with no formatting.
                if (!TextUtils.isEmpty(reg_date)){
                    PairValueEntry entry = new PairValueEntry();
                    entry.title = context.getString(R.string.lbl_date_created);
                    entry.value = reg_date;
                    temps.add(entry);
                }


                return temps;
            }

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public String getReg_date() {
                return reg_date;
            }

            public void setReg_date(String reg_date) {
                this.reg_date = reg_date;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getReg_user() {
                return reg_user;
            }

            public void setReg_user(String reg_user) {
                this.reg_user = reg_user;
            }

            public String getUcn() {
                return ucn;
            }

            public void setUcn(String ucn) {
                this.ucn = ucn;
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

            public boolean isNotice() {
                return notice;
            }

            public void setNotice(boolean notice) {
                this.notice = notice;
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

            public String getPsubject() {
                return psubject;
            }

            public void setPsubject(String psubject) {
                this.psubject = psubject;
            }

            public boolean isIs_worker() {
                return is_worker;
            }

            public void setIs_worker(boolean is_worker) {
                this.is_worker = is_worker;
            }

            public int getWpercent() {
                return wpercent;
            }

            public void setWpercent(int wpercent) {
                this.wpercent = wpercent;
            }

            public String getUpercent() {
                return upercent;
            }

            public void setUpercent(String upercent) {
                this.upercent = upercent;
            }

            public int getTotal_worker() {
                return total_worker;
            }

            public void setTotal_worker(int total_worker) {
                this.total_worker = total_worker;
            }

            public int getTotal_memo() {
                return total_memo;
            }

            public void setTotal_memo(int total_memo) {
                this.total_memo = total_memo;
            }

            public int getTotal_act_refer() {
                return total_act_refer;
            }

            public void setTotal_act_refer(int total_act_refer) {
                this.total_act_refer = total_act_refer;
            }

            public List<WorkersModel> getWorkers() {
                return workers;
            }

            public void setWorkers(List<WorkersModel> workers) {
                this.workers = workers;
            }

            /**
             * 0 means the parcel holds no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The write order is the wire format. The Parcel constructor reads the same seventeen
             * values in the same order, then the workers list, so a new field must go at the same
             * position in both.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.subject);
                dest.writeString(this.reg_date);
                dest.writeString(this.content);
                dest.writeString(this.reg_user);
                dest.writeString(this.ucn);
                dest.writeString(this.user_name);
                dest.writeString(this.long_name);
                dest.writeByte(this.notice ? (byte) 1 : (byte) 0);
                dest.writeString(this.seq_no);
                dest.writeString(this.wseq_no);
                dest.writeString(this.psubject);
                dest.writeByte(this.is_worker ? (byte) 1 : (byte) 0);
                dest.writeInt(this.wpercent);
                dest.writeString(this.upercent);
                dest.writeInt(this.total_worker);
                dest.writeInt(this.total_memo);
                dest.writeInt(this.total_act_refer);
                // writeTypedList records a null list as a marker, so createTypedArrayList restores
                // it as null rather than as an empty list.
                dest.writeTypedList(this.workers);
            }

            /**
             * The no-arg constructor leaves every field at its default, for deserializers and for
             * building a record by hand.
             */
            public WorkModel() {
            }

            /**
             * Reads in exactly the order writeToParcel writes; any byte other than 0 is read back
             * as true.
             */
            protected WorkModel(Parcel in) {
                this.subject = in.readString();
                this.reg_date = in.readString();
                this.content = in.readString();
                this.reg_user = in.readString();
                this.ucn = in.readString();
                this.user_name = in.readString();
                this.long_name = in.readString();
                this.notice = in.readByte() != 0;
                this.seq_no = in.readString();
                this.wseq_no = in.readString();
                this.psubject = in.readString();
                this.is_worker = in.readByte() != 0;
                this.wpercent = in.readInt();
                this.upercent = in.readString();
                this.total_worker = in.readInt();
                this.total_memo = in.readInt();
                this.total_act_refer = in.readInt();
                this.workers = in.createTypedArrayList(WorkersModel.CREATOR);
            }

            /**
             * Creator the platform uses to rebuild WorkModel instances, and arrays of them, from a
             * Parcel.
             */
            public static final Creator<WorkModel> CREATOR = new Creator<WorkModel>() {
                @Override
                public WorkModel createFromParcel(Parcel source) {
                    return new WorkModel(source);
                }

                @Override
                public WorkModel[] newArray(int size) {
                    return new WorkModel[size];
                }
            };

            /**
             * Worker entry. getDataValueEntry reads only user_name; the other fields are kept and
             * carried through parcels.
             */
            public static class WorkersModel implements Parcelable {

                private String user_name;
                private String long_name;
                private String user_no;
                private String cn;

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

                public String getUser_no() {
                    return user_no;
                }

                public void setUser_no(String user_no) {
                    this.user_no = user_no;
                }

                public String getCn() {
                    return cn;
                }

                public void setCn(String cn) {
                    this.cn = cn;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Writes four strings in a fixed order, which the Parcel constructor below reads
                 * back in the same order.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.user_name);
                    dest.writeString(this.long_name);
                    dest.writeString(this.user_no);
                    dest.writeString(this.cn);
                }

                public WorkersModel() {
                }

                protected WorkersModel(Parcel in) {
                    this.user_name = in.readString();
                    this.long_name = in.readString();
                    this.user_no = in.readString();
                    this.cn = in.readString();
                }

                /**
                 * Creator passed to createTypedArrayList when the workers list is read back from a
                 * Parcel.
                 */
                public static final Creator<WorkersModel> CREATOR = new Creator<WorkersModel>() {
                    @Override
                    public WorkersModel createFromParcel(Parcel source) {
                        return new WorkersModel(source);
                    }

                    @Override
                    public WorkersModel[] newArray(int size) {
                        return new WorkersModel[size];
                    }
                };
            }


            public final static int HAS_IMAGE = 1;
        }
    }


    /**
     * Four flags stored next to rows; each starts false, and nothing in this file combines or
     * checks them.
     */
    public static  class AttrActDetail {
        private boolean is_worker;
        private boolean is_manager;
        private boolean is_complete;
        private boolean is_defer;

        public boolean isIs_worker() {
            return is_worker;
        }

        public void setIs_worker(boolean is_worker) {
            this.is_worker = is_worker;
        }

        public boolean isIs_manager() {
            return is_manager;
        }

        public void setIs_manager(boolean is_manager) {
            this.is_manager = is_manager;
        }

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


}
