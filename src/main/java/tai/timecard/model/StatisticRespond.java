/*
 * Carries a success flag, an Attr and a list of StatisticRow objects, and moves them through an
 * Android Parcel. writeToParcel and the private constructor must handle the fields in the same
 * order: flag, attr, rows.
 */
package tai.timecard.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class StatisticRespond implements Parcelable {

    private boolean success;
    private Attr attr;
    /**
     * Initialised at declaration so the Parcel constructor, which runs after field initialisers,
     * has a list for readTypedList to fill.
     */
    private ArrayList<StatisticRow> rows = new ArrayList<>();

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
    public ArrayList<StatisticRow> getRows() {
        return rows;
    }
    public void setRows(ArrayList<StatisticRow> rows) {
        this.rows = rows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as a one-element boolean array, so the reader must allocate an array of
        // length one to match.
        boolean[] booleans = new boolean[1];
        Arrays.fill(booleans, false);
        booleans[0] = success;
        dest.writeBooleanArray(booleans);

        dest.writeParcelable(attr, flags);
        dest.writeTypedList(rows);
    }

    private StatisticRespond(Parcel in) {
        boolean[] booleans = new boolean[1];
        in.readBooleanArray(booleans);
        success = booleans[0];
        // readParcelable needs a class loader that can resolve the Attr class.
        attr = in.readParcelable(Attr.class.getClassLoader());
        in.readTypedList(rows, StatisticRow.CREATOR);
    }

    public static final Creator<StatisticRespond> CREATOR = new Creator<StatisticRespond>() {
        @Override
        public StatisticRespond createFromParcel(Parcel in) {
            return new StatisticRespond(in);
        }

        @Override
        public StatisticRespond[] newArray(int size) {
            return new StatisticRespond[size];
        }
    };
}
