/*
 * Holds one board list row and moves it between Android components as a Parcelable: identifiers,
 * subject and title, counters kept as strings, and flags for secure, secret, notice, viewed and
 * search origin. Two getters transform what they return: getBtype rewrites the stored type code
 * through invalidateBtype, and getBrdseq prefixes the sequence with ucn. writeToParcel and the
 * Parcel constructor handle the raw fields, so a parcel round trip keeps the stored values. The
 * transforms run only when a value is read through those getters.
 */
package com.Miraria.GlobalGroupware.board.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.Log;

import java.util.Locale;

public class BoardListItemModel implements Parcelable {

    private String  ucn;
    private String  folder_name;
    private String  btype;
    private String  secure_label;
    private String  subject;
    /**
     * Has no getter or setter here; it is only copied through the parcel.
     */
    private String  no;
    private String  reg_date;
    private String  userno;
    private String  catseq;
    private String  brdseq;
    private String  id;
    private String  click_total;
    private String  long_name;
    private String  category_name;
    private String  cn;
    private String  last_comment;
    private String  name;
    private String  comment_total;
    private String  title;
    private boolean is_secure;
    private boolean is_secret;
    private int     file_total;
    private boolean viewed;
    private boolean notice;
    private boolean fromSearch; // a flag to notify that this item belong to search result

    /**
     * Reads the same field as isIs_secure, just as is_secret() and isIs_secret read one shared
     * field.
     */
    public boolean is_secure() {
        return is_secure;
    }

    public boolean is_secret() {
        return is_secret;
    }

    public boolean isFromSearch() {
        return fromSearch;
    }

    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // setter
    public void setUcn(String ucn) {
        this.ucn = ucn;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public void setBtype(String btype) {
        this.btype = btype;
    }

    public void setSecure_label(String secure_label) {
        this.secure_label = secure_label;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setFile_total(int file_total) {
        this.file_total = file_total;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public void setIs_secure(boolean is_secure) {
        this.is_secure = is_secure;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    public void setIs_secret(boolean is_secret) {
        this.is_secret = is_secret;
    }

    public void setCatseq(String catseq) {
        this.catseq = catseq;
    }

    public void setBrdseq(String brdseq) {
        this.brdseq = brdseq;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setClick_total(String click_total) {
        this.click_total = click_total;
    }

    public void setLong_name(String long_name) {
        this.long_name = long_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public void setLast_comment(String last_comment) {
        this.last_comment = last_comment;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public void setComment_total(String comment_total) {
        this.comment_total = comment_total;
    }

    public String getUcn() {
        return ucn;
    }

    public String getFolder_name() {
        return folder_name;
    }

    /**
     * Returns the rewritten form, not the stored one. The field keeps the raw value that setBtype
     * received and that writeToParcel sends.
     */
    public String getBtype() {
        return invalidateBtype(btype);
    }

    /**
     * Static, so it needs no instance. Null or empty input yields an empty string. Input that has
     * no '_' after dropping 'c' comes back unchanged. Applying the rewrite twice restores a value
     * of this shape: "h2_c1" loses its c to become "h2_1", splits into "h2" and "1", and is
     * rebuilt as "h1_c2".
     */
    public static String invalidateBtype(String btype) {
        if (!TextUtils.isEmpty(btype)) {
            /*
            drop every 'c', split at '_' and rebuild as
            <first char of part 1><part 2>_c<rest of part 1>, e.g. "h1_c2" -> "h2_c1"
            */
            Log.v("VKD", "original btype: " + btype);
            // Every 'c' is removed, not just the one after '_', so a c inside either part is
            // dropped too.
            String bTypeNoC = btype.replaceAll("c", "");
            Log.v("VKD", " btype after replace " + bTypeNoC);
            // split takes a regex, but "_" has no special meaning there, so it splits on each
            // underscore; parts after the second are ignored.
            String[] btypeSplit = bTypeNoC.split("_");
            if (btypeSplit.length < 2) {
                // Returns the argument as passed, so any 'c' characters it had survive on this
                // path.
                return btype;
            }
            Log.v("VKD", " btype split " + btypeSplit.toString());
            String numberType = btypeSplit[0];
            String folderId = btypeSplit[1];
            // The first character of the first part stays in front; the rest of that part moves
            // after "_c".
            String frontChar = numberType.substring(0, 1);
            String lastChar = numberType.substring(1);
            // Locale.ENGLISH keeps the formatting independent of the device locale.
            btype = String.format(Locale.ENGLISH, "%s%s_c%s", frontChar, folderId, lastChar);
            return btype;
        }
        return "";

    }

    public String getSecure_label() {
        return secure_label;
    }

    public String getSubject() {
        return subject;
    }

    public int getFile_total() {
        return file_total;
    }

    public boolean isViewed() {
        return viewed;
    }

    public String getReg_date() {
        return reg_date;
    }

    public boolean isIs_secure() {
        return is_secure;
    }

    public String getUserno() {
        return userno;
    }

    public boolean isIs_secret() {
        return is_secret;
    }

    public String getCatseq() {
        return catseq;
    }

    /**
     * Builds a composite key when ucn is set: ucn "5" and brdseq "12" give "5_12". With ucn null
     * the plain brdseq is returned. The parcel stores the raw brdseq, so the prefix is never
     * doubled.
     */
    public String getBrdseq() {
        if (ucn != null) {
            return ucn + "_" + brdseq;
        }
        return brdseq;
    }

    public String getId() {
        return id;
    }

    public String getClick_total() {
        return click_total;
    }

    public String getLong_name() {
        return long_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    // getter
    public String getCn() {
        return cn;
    }

    public String getLast_comment() {
        return last_comment;
    }

    public String getName() {
        return name;
    }

    public boolean isNotice() {
        return notice;
    }

    public String getComment_total() {
        return comment_total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is a contract with the Parcel constructor below: each write must match the
     * read at the same position. Booleans go out as one byte, 1 or 0. A new field must be added at
     * the same place in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ucn);
        dest.writeString(this.folder_name);
        dest.writeString(this.btype);
        dest.writeString(this.secure_label);
        dest.writeString(this.subject);
        dest.writeString(this.no);
        dest.writeInt(this.file_total);
        dest.writeByte(this.viewed ? (byte) 1 : (byte) 0);
        dest.writeString(this.reg_date);
        dest.writeByte(this.is_secure ? (byte) 1 : (byte) 0);
        dest.writeString(this.userno);
        dest.writeByte(this.is_secret ? (byte) 1 : (byte) 0);
        dest.writeString(this.catseq);
        dest.writeString(this.brdseq);
        dest.writeString(this.id);
        dest.writeString(this.click_total);
        dest.writeString(this.long_name);
        dest.writeString(this.category_name);
        dest.writeString(this.cn);
        dest.writeString(this.last_comment);
        dest.writeString(this.name);
        dest.writeByte(this.notice ? (byte) 1 : (byte) 0);
        dest.writeString(this.comment_total);
        dest.writeString(this.title);
        dest.writeByte(this.fromSearch ? (byte) 1 : (byte) 0);
    }

    public BoardListItemModel() {
    }

    /**
     * Reads back in writeToParcel's order, and any nonzero byte counts as true. Being protected,
     * it is reached from outside the package only through CREATOR.
     */
    protected BoardListItemModel(Parcel in) {
        this.ucn = in.readString();
        this.folder_name = in.readString();
        this.btype = in.readString();
        this.secure_label = in.readString();
        this.subject = in.readString();
        this.no = in.readString();
        this.file_total = in.readInt();
        this.viewed = in.readByte() != 0;
        this.reg_date = in.readString();
        this.is_secure = in.readByte() != 0;
        this.userno = in.readString();
        this.is_secret = in.readByte() != 0;
        this.catseq = in.readString();
        this.brdseq = in.readString();
        this.id = in.readString();
        this.click_total = in.readString();
        this.long_name = in.readString();
        this.category_name = in.readString();
        this.cn = in.readString();
        this.last_comment = in.readString();
        this.name = in.readString();
        this.notice = in.readByte() != 0;
        this.comment_total = in.readString();
        this.title = in.readString();
        this.fromSearch = in.readByte() != 0;
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<BoardListItemModel> CREATOR = new Parcelable.Creator<BoardListItemModel>() {
        @Override
        public BoardListItemModel createFromParcel(Parcel source) {
            return new BoardListItemModel(source);
        }

        @Override
        public BoardListItemModel[] newArray(int size) {
            return new BoardListItemModel[size];
        }
    };
}
