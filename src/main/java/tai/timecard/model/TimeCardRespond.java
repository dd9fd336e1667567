/*
 * Carries a success flag, an Attr and a list of Row objects, and moves them through an Android
 * Parcel in the order flag, attr, rows. writeToParcel and the private constructor must keep that
 * order in step.
 */
package tai.timecard.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class TimeCardRespond implements Parcelable {

    private boolean success;
    private Attr attr;
    /**
     * Created at declaration so readTypedList in the Parcel constructor fills an existing list
     * instead of a null one.
     */
    private ArrayList<Row> rows = new ArrayList<>();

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
    public ArrayList<Row> getRows() {
        return rows;
    }
    public void setRows(ArrayList<Row> rows) {
        this.rows = rows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // success is wrapped in a one-element array; the reader allocates the same length before
        // readBooleanArray.
        boolean[] booleans = new boolean[1];
        Arrays.fill(booleans, false);
        booleans[0] = success;
        dest.writeBooleanArray(booleans);

        dest.writeParcelable(attr, flags);
        dest.writeTypedList(rows);
    }
    private TimeCardRespond(Parcel in) {
        boolean[] booleans = new boolean[1];
        in.readBooleanArray(booleans);
        success = booleans[0];
        attr = in.readParcelable(Attr.class.getClassLoader());
        // Row.CREATOR rebuilds each element written by writeTypedList.
        in.readTypedList(rows, Row.CREATOR);
    }


    public static final Creator<TimeCardRespond> CREATOR = new Creator<TimeCardRespond>() {
        @Override
        public TimeCardRespond createFromParcel(Parcel in) {
            return new TimeCardRespond(in);
        }

        @Override
        public TimeCardRespond[] newArray(int size) {
            return new TimeCardRespond[size];
        }
    };
}
