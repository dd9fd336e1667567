/*
 * Models the reply to a comment-list request: a success flag and a list of WorkCmtModel rows, each
 * holding one comment's author, text, date, flags, attached files and nested replies. WorkCmtModel
 * and RepliesWorkCmt implement Parcelable by writing their fields in a fixed order in
 * writeToParcel and reading them back in that same order in their Parcel constructors, so adding,
 * removing or moving a field means changing both methods together. Replies are typed as
 * WorkCmtModel itself, so a parceled comment carries its whole reply tree with it.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Top-level wrapper; it is not Parcelable itself, so only its WorkCmtModel rows can travel through
 * a Parcel or Bundle.
 */
public class PrjWorkCmtResponseModel {
    private boolean success;
    private List<WorkCmtModel> rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<WorkCmtModel> getRows() {
        return rows;
    }

    public void setRows(List<WorkCmtModel> rows) {
        this.rows = rows;
    }

    /**
     * One comment; its replies field makes it a tree, with every node parceled by the same
     * writeToParcel and constructor.
     */
    public static class WorkCmtModel implements Parcelable {
        private String creator;
        private String index;
        private String create_date;
        private String description;
        private String cseq_no;
        private boolean is_self;
        private boolean is_del;
        private List<PrjTicketAttachFileModel> file_list;
        private List<WorkCmtModel> replies;

        /**
         * Splits index on every underscore: "12_34" gives ["12", "34"], a value with no underscore
         * gives a one-element array, and String.split drops trailing empty pieces, so "12_" gives
         * ["12"]. A null index throws NullPointerException.
         */
        public String[] getCnUnoFromIndex() {
            return index.split("_");
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCseq_no() {
            return cseq_no;
        }

        public void setCseq_no(String cseq_no) {
            this.cseq_no = cseq_no;
        }

        public boolean isIs_self() {
            return is_self;
        }

        public void setIs_self(boolean is_self) {
            this.is_self = is_self;
        }

        public boolean isIs_del() {
            return is_del;
        }

        public void setIs_del(boolean is_del) {
            this.is_del = is_del;
        }

        public List<WorkCmtModel> getReplies() {
            return replies;
        }

        public void setReplies(List<WorkCmtModel> replies) {
            this.replies = replies;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.creator);
            dest.writeString(this.index);
            dest.writeString(this.create_date);
            dest.writeString(this.description);
            dest.writeString(this.cseq_no);
            dest.writeByte(this.is_self ? (byte) 1 : (byte) 0);
            dest.writeByte(this.is_del ? (byte) 1 : (byte) 0);
            // writeTypedList records a null list as a marker, so createTypedArrayList gives back
            // null rather than an empty list.
            dest.writeTypedList(this.file_list);
            // Each reply writes its own replies through this same method, so the whole nested
            // thread goes into the parcel.
            dest.writeTypedList(this.replies);
        }

        /**
         * Leaves every field null or false until the setters fill it.
         */
        public WorkCmtModel() {
        }

        /**
         * Rebuilds a comment by reading in the exact order writeToParcel wrote; reading one value
         * out of place shifts every later read onto the wrong field.
         */
        protected WorkCmtModel(Parcel in) {
            this.creator = in.readString();
            this.index = in.readString();
            this.create_date = in.readString();
            this.description = in.readString();
            this.cseq_no = in.readString();
            // Any nonzero byte counts as true, matching the 1 or 0 written by writeToParcel.
            this.is_self = in.readByte() != 0;
            this.is_del = in.readByte() != 0;
            this.file_list = in.createTypedArrayList(PrjTicketAttachFileModel.CREATOR);
            // Uses this class's own CREATOR, so nested replies are rebuilt recursively through
            // this same constructor.
            this.replies = in.createTypedArrayList(WorkCmtModel.CREATOR);
        }

        /**
         * Android looks up this public static CREATOR field by name when unparceling, and it is
         * also what createTypedArrayList is given for the replies.
         */
        public static final Creator<WorkCmtModel> CREATOR = new Creator<WorkCmtModel>() {
            @Override
            public WorkCmtModel createFromParcel(Parcel source) {
                return new WorkCmtModel(source);
            }

            @Override
            public WorkCmtModel[] newArray(int size) {
                return new WorkCmtModel[size];
            }
        };

        /**
         * Has the same fields and parcel layout as WorkCmtModel up to and including file_list, but
         * no replies, so its parcel ends after the file list and carries no nested thread.
         */
        public static class RepliesWorkCmt implements Parcelable {
            private String creator;
            private String index;
            private String create_date;
            private String description;
            private String cseq_no;
            private boolean is_self;
            private boolean is_del;
            private List<PrjTicketAttachFileModel> file_list;

            /**
             * is_self() and isIs_self() read the same field, as do is_del() and isIs_del().
             */
            public boolean is_self() {
                return is_self;
            }

            public boolean is_del() {
                return is_del;
            }

            public List<PrjTicketAttachFileModel> getFile_list() {
                return file_list;
            }

            public void setFile_list(List<PrjTicketAttachFileModel> file_list) {
                this.file_list = file_list;
            }

            public String getCreator() {
                return creator;
            }

            public void setCreator(String creator) {
                this.creator = creator;
            }

            public String getIndex() {
                return index;
            }

            public void setIndex(String index) {
                this.index = index;
            }

            public String getCreate_date() {
                return create_date;
            }

            public void setCreate_date(String create_date) {
                this.create_date = create_date;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getCseq_no() {
                return cseq_no;
            }

            public void setCseq_no(String cseq_no) {
                this.cseq_no = cseq_no;
            }

            public boolean isIs_self() {
                return is_self;
            }

            public void setIs_self(boolean is_self) {
                this.is_self = is_self;
            }

            public boolean isIs_del() {
                return is_del;
            }

            public void setIs_del(boolean is_del) {
                this.is_del = is_del;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.creator);
                dest.writeString(this.index);
                dest.writeString(this.create_date);
                dest.writeString(this.description);
                dest.writeString(this.cseq_no);
                dest.writeByte(this.is_self ? (byte) 1 : (byte) 0);
                dest.writeByte(this.is_del ? (byte) 1 : (byte) 0);
                dest.writeTypedList(this.file_list);
            }

            public RepliesWorkCmt() {
            }

            /**
             * Reads the seven scalar fields and then the file list in writeToParcel's order; with
             * no replies field, nothing follows the file list.
             */
            protected RepliesWorkCmt(Parcel in) {
                this.creator = in.readString();
                this.index = in.readString();
                this.create_date = in.readString();
                this.description = in.readString();
                this.cseq_no = in.readString();
                this.is_self = in.readByte() != 0;
                this.is_del = in.readByte() != 0;
                this.file_list = in.createTypedArrayList(PrjTicketAttachFileModel.CREATOR);
            }

            public static final Creator<RepliesWorkCmt> CREATOR = new Creator<RepliesWorkCmt>() {
                @Override
                public RepliesWorkCmt createFromParcel(Parcel source) {
                    return new RepliesWorkCmt(source);
                }

                @Override
                public RepliesWorkCmt[] newArray(int size) {
                    return new RepliesWorkCmt[size];
                }
            };
        }
    }
}
