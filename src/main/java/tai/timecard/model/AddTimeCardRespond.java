/*
 * Holds a reply made of a success flag, an Attr and a list of AddTimeCardRow entries, and flattens
 * it to a Parcel so it can travel in a Bundle or Intent. writeToParcel and the private Parcel
 * constructor must handle the fields in the same order, and CREATOR is the only way back from a
 * Parcel.
 */
package tai.timecard.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AddTimeCardRespond implements Parcelable {


    private boolean success;
    private Attr attr;
    /**
     * Initialised here so the list exists before the Parcel constructor body runs readTypedList
     * into it.
     */
    private ArrayList<AddTimeCardRow> rows =  new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Attr getAttr() {
        return attr;
    }

    public void setAttr(Attr attr) {
        this.attr = attr;
    }

    public ArrayList<AddTimeCardRow> getRows() {
        return rows;
    }

    public void setRows(ArrayList<AddTimeCardRow> rows) {
        this.rows = rows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as a one-element boolean array; the constructor reads it back the same
        // way, then Attr, then the rows.
        dest.writeBooleanArray(new boolean[]{success});
        dest.writeParcelable(attr, flags);
        dest.writeTypedList(rows);
    }

    /**
     * Reading out of order would shift every later field, so this must mirror writeToParcel
     * exactly.
     */
    private AddTimeCardRespond(Parcel in) {
        boolean[] flagValues = new boolean[1];
        in.readBooleanArray(flagValues);
        success = flagValues[0];
        attr = in.readParcelable(Attr.class.getClassLoader());
        in.readTypedList(rows, AddTimeCardRow.CREATOR);
    }


    public static final Creator<AddTimeCardRespond> CREATOR = new Creator<AddTimeCardRespond>() {
        @Override
        public AddTimeCardRespond createFromParcel(Parcel in) {
            return new AddTimeCardRespond(in);
        }

        @Override
        public AddTimeCardRespond[] newArray(int size) {
            return new AddTimeCardRespond[size];
        }
    };
}
