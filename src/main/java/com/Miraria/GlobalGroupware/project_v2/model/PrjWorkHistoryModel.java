/*
 * Carries a success flag and a list of items, each pairing a date text with a list of entries of
 * three strings, and lets the whole tree pass through an Android Parcel. Writing walks down the
 * tree: writeTypedList calls each element's writeToParcel in turn, and reading rebuilds each level
 * through the nested class's CREATOR. Each Parcel constructor reads its fields in exactly the
 * order writeToParcel writes them, so adding or reordering a field means changing both sides
 * together.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PrjWorkHistoryModel implements Parcelable {
    private boolean success;
    private List<WorkHistoryItem> historyItemList;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<WorkHistoryItem> getHistoryItemList() {
        return historyItemList;
    }

    public void setHistoryItemList(List<WorkHistoryItem> historyItemList) {
        this.historyItemList = historyItemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A boolean goes out as one byte, 1 for true and 0 for false; the Parcel constructor turns
        // any non-zero byte back into true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        // writeTypedList also records whether the list is null, so a null list comes back as null
        // rather than as an empty list.
        dest.writeTypedList(this.historyItemList);
    }

    public PrjWorkHistoryModel() {
    }

    /**
     * Called by CREATOR; it must read the byte before the list because that is the order
     * writeToParcel wrote them.
     */
    protected PrjWorkHistoryModel(Parcel in) {
        this.success = in.readByte() != 0;
        // WorkHistoryItem.CREATOR builds each element, which in turn reads its own nested list of
        // WorkHistory entries.
        this.historyItemList = in.createTypedArrayList(WorkHistoryItem.CREATOR);
    }

    public static final Creator<PrjWorkHistoryModel> CREATOR = new Creator<PrjWorkHistoryModel>() {
        @Override
        public PrjWorkHistoryModel createFromParcel(Parcel source) {
            return new PrjWorkHistoryModel(source);
        }

        @Override
        public PrjWorkHistoryModel[] newArray(int size) {
            return new PrjWorkHistoryModel[size];
        }
    };

    /**
     * One group of history entries under a single date text; the date string is written before the
     * entry list and read back in the same order.
     */
    public static class WorkHistoryItem implements Parcelable {
        private String dateText;
        private List<WorkHistory> workHistoryList;

        public List<WorkHistory> getWorkHistoryList() {
            return workHistoryList;
        }

        public void setWorkHistoryList(List<WorkHistory> workHistoryList) {
            this.workHistoryList = workHistoryList;
        }

        public String getDateText() {
            return dateText;
        }

        public void setDateText(String dateText) {
            this.dateText = dateText;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.dateText);
            dest.writeTypedList(this.workHistoryList);
        }

        public WorkHistoryItem() {
        }

        protected WorkHistoryItem(Parcel in) {
            this.dateText = in.readString();
            this.workHistoryList = in.createTypedArrayList(WorkHistory.CREATOR);
        }

        public static final Creator<WorkHistoryItem> CREATOR = new Creator<WorkHistoryItem>() {
            @Override
            public WorkHistoryItem createFromParcel(Parcel source) {
                return new WorkHistoryItem(source);
            }

            @Override
            public WorkHistoryItem[] newArray(int size) {
                return new WorkHistoryItem[size];
            }
        };
    }

    /**
     * A single history entry of three strings, written and read in the fixed order regtime,
     * status_text, trseq.
     */
    public static class WorkHistory implements Parcelable {
        private String regtime;
        private String status_text;
        private String trseq;

        public String getRegtime() {
            return regtime;
        }

        public void setRegtime(String regtime) {
            this.regtime = regtime;
        }

        public String getStatus_text() {
            return status_text;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public String getTrseq() {
            return trseq;
        }

        public void setTrseq(String trseq) {
            this.trseq = trseq;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.regtime);
            dest.writeString(this.status_text);
            dest.writeString(this.trseq);
        }

        public WorkHistory() {
        }

        /**
         * Reading in any other order than writeToParcel would silently swap the values, since all
         * three are strings and the Parcel carries no field names.
         */
        protected WorkHistory(Parcel in) {
            this.regtime = in.readString();
            this.status_text = in.readString();
            this.trseq = in.readString();
        }

        public static final Creator<WorkHistory> CREATOR = new Creator<WorkHistory>() {
            @Override
            public WorkHistory createFromParcel(Parcel source) {
                return new WorkHistory(source);
            }

            @Override
            public WorkHistory[] newArray(int size) {
                return new WorkHistory[size];
            }
        };
    }
}
