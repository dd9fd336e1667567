/*
 * Holds a ticket timeline response: a success flag, a pair of date and time format strings, and a
 * list of timeline rows, so it can be passed between Android components as a Parcel. writeToParcel
 * writes success, then attr, then rows, and the Parcel constructor reads them back in that same
 * order, so the two must always change together. Each nested type follows the same pattern with
 * its own CREATOR, and the outer class uses those creators to rebuild attr and the rows.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PrjTicketTimelineModel implements Parcelable {
    private boolean success;
    private AttrTimelineModel attr;
    private List<TicketTimeline> rows;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public AttrTimelineModel getAttr() {
        return attr;
    }

    public void setAttr(AttrTimelineModel attr) {
        this.attr = attr;
    }

    public List<TicketTimeline> getRows() {
        return rows;
    }

    public void setRows(List<TicketTimeline> rows) {
        this.rows = rows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stored as a single byte, 1 for true and 0 for false, because the constructor turns it
        // back into a boolean with readByte() != 0.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        // writeParcelable records the object's class name before its fields, so readParcelable can
        // rebuild it with the class loader given there; a null attr is written as a null marker
        // and comes back as null.
        dest.writeParcelable(this.attr, flags);
        // writeTypedList writes the size and then each row without class names, which is why the
        // reader must pass TicketTimeline.CREATOR; a null list is written with size -1 and comes
        // back as null, not empty.
        dest.writeTypedList(this.rows);
    }

    public PrjTicketTimelineModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them (byte, parcelable, typed
     * list); reordering either side shifts every later read.
     */
    protected PrjTicketTimelineModel(Parcel in) {
        this.success = in.readByte() != 0;
        this.attr = in.readParcelable(AttrTimelineModel.class.getClassLoader());
        this.rows = in.createTypedArrayList(TicketTimeline.CREATOR);
    }

    /**
     * The Parcelable framework looks up this static CREATOR by name to rebuild the object, and
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<PrjTicketTimelineModel> CREATOR = new Parcelable.Creator<PrjTicketTimelineModel>() {
        @Override
        public PrjTicketTimelineModel createFromParcel(Parcel source) {
            return new PrjTicketTimelineModel(source);
        }

        @Override
        public PrjTicketTimelineModel[] newArray(int size) {
            return new PrjTicketTimelineModel[size];
        }
    };

    /**
     * One timeline entry with three strings, parceled in the order status_text, trseq, regtime.
     */
    public static class TicketTimeline implements Parcelable {
        private String status_text;
        private String trseq;
        private String regtime;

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

        public String getRegtime() {
            return regtime;
        }

        public void setRegtime(String regtime) {
            this.regtime = regtime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.status_text);
            dest.writeString(this.trseq);
            dest.writeString(this.regtime);
        }

        public TicketTimeline() {
        }

        /**
         * Must read the same order that writeToParcel writes: status_text, then trseq, then
         * regtime.
         */
        protected TicketTimeline(Parcel in) {
            this.status_text = in.readString();
            this.trseq = in.readString();
            this.regtime = in.readString();
        }

        public static final Parcelable.Creator<TicketTimeline> CREATOR = new Parcelable.Creator<TicketTimeline>() {
            @Override
            public TicketTimeline createFromParcel(Parcel source) {
                return new TicketTimeline(source);
            }

            @Override
            public TicketTimeline[] newArray(int size) {
                return new TicketTimeline[size];
            }
        };
    }

    /**
     * Carries the date and time format strings sent with the timeline; date_format is parceled
     * before time_format.
     */
    public static class AttrTimelineModel implements Parcelable {
        private String date_format;
        private String time_format;

        public String getDate_format() {
            return date_format;
        }

        public void setDate_format(String date_format) {
            this.date_format = date_format;
        }

        public String getTime_format() {
            return time_format;
        }

        public void setTime_format(String time_format) {
            this.time_format = time_format;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.date_format);
            dest.writeString(this.time_format);
        }

        public AttrTimelineModel() {
        }

        /**
         * Read order has to match writeToParcel, date_format first, or the two formats are
         * swapped.
         */
        protected AttrTimelineModel(Parcel in) {
            this.date_format = in.readString();
            this.time_format = in.readString();
        }

        public static final Parcelable.Creator<AttrTimelineModel> CREATOR = new Parcelable.Creator<AttrTimelineModel>() {
            @Override
            public AttrTimelineModel createFromParcel(Parcel source) {
                return new AttrTimelineModel(source);
            }

            @Override
            public AttrTimelineModel[] newArray(int size) {
                return new AttrTimelineModel[size];
            }
        };
    }
}
