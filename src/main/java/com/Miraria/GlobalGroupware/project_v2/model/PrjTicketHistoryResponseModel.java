/*
 * Models the server reply with a ticket's change history: a success flag and a list of history
 * rows. Each TicketHistoryModel row holds the author text, date, comment, a reply number,
 * self/child flags, a depth string, a list of ChangeDataModel entries (a type text and a status
 * text per change) and its attached files. Both row types are Parcelable, so rows can be passed
 * between Android components. Each writes its fields in a fixed order and reads them back in the
 * same order in its Parcel constructor. The nested lists go through writeTypedList and are rebuilt
 * with createTypedArrayList and the element type's CREATOR.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Get the history change content of the ticket
 */
public class PrjTicketHistoryResponseModel {

    private boolean success;
    private List<TicketHistoryModel> rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<TicketHistoryModel> getRows() {
        return rows;
    }

    public void setRows(List<TicketHistoryModel> rows) {
        this.rows = rows;
    }

    /**
     * One history entry; its change list and file list travel with it when the row is parcelled.
     */
    public static class TicketHistoryModel implements Parcelable {
        private String cuser_text;
        private String reg_date;
        private String comment;
        private String trseq_no;
        private boolean is_self;
        private boolean is_child;
        /**
         * Depth is kept as text, so a caller must parse it before comparing or indenting by it.
         */
        private String depth;
        private List<ChangeDataModel> change_data;
        private List<PrjTicketAttachFileModel> file_list;

        public List<PrjTicketAttachFileModel> getFile_list() {
            return file_list;
        }

        public void setFile_list(List<PrjTicketAttachFileModel> file_list) {
            this.file_list = file_list;
        }

        public String getCuser_text() {
            return cuser_text;
        }

        public void setCuser_text(String cuser_text) {
            this.cuser_text = cuser_text;
        }

        public String getReg_date() {
            return reg_date;
        }

        public void setReg_date(String reg_date) {
            this.reg_date = reg_date;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getTrseq_no() {
            return trseq_no;
        }

        public void setTrseq_no(String trseq_no) {
            this.trseq_no = trseq_no;
        }

        public boolean isIs_self() {
            return is_self;
        }

        public void setIs_self(boolean is_self) {
            this.is_self = is_self;
        }

        public boolean isIs_child() {
            return is_child;
        }

        public void setIs_child(boolean is_child) {
            this.is_child = is_child;
        }

        public String getDepth() {
            return depth;
        }

        public void setDepth(String depth) {
            this.depth = depth;
        }

        public List<ChangeDataModel> getChange_data() {
            return change_data;
        }

        public void setChange_data(List<ChangeDataModel> change_data) {
            this.change_data = change_data;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here is the contract with the Parcel constructor below; both must
            // list the same fields in the same sequence.
            dest.writeString(this.cuser_text);
            dest.writeString(this.reg_date);
            dest.writeString(this.comment);
            dest.writeString(this.trseq_no);
            // Booleans travel as one byte each, 1 or 0.
            dest.writeByte(this.is_self ? (byte) 1 : (byte) 0);
            dest.writeByte(this.is_child ? (byte) 1 : (byte) 0);
            dest.writeString(this.depth);
            // writeTypedList writes a count and then each element's own writeToParcel output; a
            // null list is written as count -1 and comes back as null, not as an empty list.
            dest.writeTypedList(this.change_data);
            dest.writeTypedList(this.file_list);
        }

        /**
         * Declaring the Parcel constructor removes Java's implicit no-arg constructor, so it is
         * restated here for code that builds rows directly.
         */
        public TicketHistoryModel() {
        }

        protected TicketHistoryModel(Parcel in) {
            this.cuser_text = in.readString();
            this.reg_date = in.readString();
            this.comment = in.readString();
            this.trseq_no = in.readString();
            this.is_self = in.readByte() != 0;
            this.is_child = in.readByte() != 0;
            this.depth = in.readString();
            // Each element is rebuilt by its own CREATOR, so attachments come back as
            // PrjTicketAttachFileModel, parent state included.
            this.change_data = in.createTypedArrayList(ChangeDataModel.CREATOR);
            this.file_list = in.createTypedArrayList(PrjTicketAttachFileModel.CREATOR);
        }

        /**
         * Lets Android recreate single rows and arrays of rows from a Parcel.
         */
        public static final Parcelable.Creator<TicketHistoryModel> CREATOR = new Parcelable.Creator<TicketHistoryModel>() {
            @Override
            public TicketHistoryModel createFromParcel(Parcel source) {
                return new TicketHistoryModel(source);
            }

            @Override
            public TicketHistoryModel[] newArray(int size) {
                return new TicketHistoryModel[size];
            }
        };

        /**
         * One field change within a history entry, kept as two display texts.
         */
        public static class ChangeDataModel implements Parcelable {
            private String ctype_text;
            private String status_text;

            public String getCtype_text() {
                return ctype_text;
            }

            public void setCtype_text(String ctype_text) {
                this.ctype_text = ctype_text;
            }

            public String getStatus_text() {
                return status_text;
            }

            public void setStatus_text(String status_text) {
                this.status_text = status_text;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The type text is written before the status text, matching the read order in the
                // Parcel constructor.
                dest.writeString(this.ctype_text);
                dest.writeString(this.status_text);
            }

            /**
             * Restated because the Parcel constructor suppresses the implicit default constructor.
             */
            public ChangeDataModel() {
            }

            protected ChangeDataModel(Parcel in) {
                this.ctype_text = in.readString();
                this.status_text = in.readString();
            }

            /**
             * Passed to createTypedArrayList when a history row rebuilds its change list.
             */
            public static final Parcelable.Creator<ChangeDataModel> CREATOR = new Parcelable.Creator<ChangeDataModel>() {
                @Override
                public ChangeDataModel createFromParcel(Parcel source) {
                    return new ChangeDataModel(source);
                }

                @Override
                public ChangeDataModel[] newArray(int size) {
                    return new ChangeDataModel[size];
                }
            };
        }
    }
}
