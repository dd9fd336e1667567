/*
 * Carries a write flag and a user name inside AddTimeCardRespond, written to a Parcel as a
 * one-element boolean array followed by the string.
 */
package tai.timecard.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Attr implements Parcelable{

    private boolean iswrite;
    private String username;


    public boolean isIswrite() {
        return iswrite;
    }

    public void setIswrite(boolean iswrite) {
        this.iswrite = iswrite;
    }
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[]{iswrite});
        dest.writeString(username);
    }

    /**
     * The only declared constructor is private, so outside code gets instances through CREATOR; it
     * reads the fields in the same order writeToParcel writes them.
     */
    private Attr(Parcel in){
        boolean[] flagValues = new boolean[1];
        in.readBooleanArray(flagValues);
        iswrite = flagValues[0];
        username = in.readString();
    }

    public static final Creator<Attr> CREATOR = new Creator<Attr>() {
        @Override
        public Attr createFromParcel(Parcel in) {
            return new Attr(in);
        }

        @Override
        public Attr[] newArray(int size) {
            return new Attr[size];
        }
    };
}
