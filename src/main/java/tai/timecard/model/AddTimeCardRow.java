/*
 * Holds one row of an add time card reply, with gubun, name, an approval flag and ontime,
 * flattened to a Parcel field by field. toString yields the name, so wherever the object is turned
 * into text, for example by string concatenation, its name is shown.
 */
package tai.timecard.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddTimeCardRow implements Parcelable {
    private int gubun;
    private String name;
    private boolean approval;
    private String ontime;


    public int getGubun() {
        return gubun;
    }

    public void setGubun(int gubun) {
        this.gubun = gubun;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isApproval() {
        return approval;
    }

    public void setApproval(boolean approval) {
        this.approval = approval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is gubun, name, approval, ontime; the Parcel constructor reads in the same order,
        // and changing either side alone corrupts every field after the change.
        dest.writeInt(gubun);
        dest.writeString(name);
        // The boolean is wrapped in a one-element array and unwrapped the same way when read.
        dest.writeBooleanArray(new boolean[]{approval});
        dest.writeString(ontime);
    }

    private AddTimeCardRow(Parcel in){
        gubun = in.readInt();
        name = in.readString();
        boolean[] flagValues = new boolean[1];
        in.readBooleanArray(flagValues);
        approval = flagValues[0];
        ontime = in.readString();
    }

    public static final Parcelable.Creator<AddTimeCardRow> CREATOR = new Parcelable.Creator<AddTimeCardRow>() {
        @Override
        public AddTimeCardRow createFromParcel(Parcel in) {
            return new AddTimeCardRow(in);
        }

        @Override
        public AddTimeCardRow[] newArray(int size) {
            return new AddTimeCardRow[size];
        }
    };

    @Override
    public String toString() {
        // Returns null when no name was set.
        return name;
    }

    public String getOntime() {
        return ontime;
    }

    public void setOntime(String ontime) {
        this.ontime = ontime;
    }
}
