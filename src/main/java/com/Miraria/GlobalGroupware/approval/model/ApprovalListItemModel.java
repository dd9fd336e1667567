/*
 * Holds one row of an approval document list and moves it between Android components through
 * Parcel. The Parcel constructor and writeToParcel must handle the same fields in the same order,
 * so a new parceled field has to be added to both at the same position. getId falls back to a
 * value built from cn and no when no id is set. draftday, selected and the two formatted strings
 * are never written to the Parcel, so an unparceled copy holds them at their defaults.
 */
package com.Miraria.GlobalGroupware.approval.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ApprovalListItemModel implements Parcelable {

    private String docuNo;/*계층형 결재 고유번호*/
    private String id;/*계층형 결재 고유번호*/
    private String draftStation;/*부서명*/
    private String draftDay;/*기안일*/
    private long draftday;/*기안일 long*/
    private String drafter;/*기안자*/
    /**
     * Java forbids a field named public, so Gson maps the JSON key "public" onto this field
     * instead.
     */
    @SerializedName("public")
    private String Public;
    private String secure;
    private String callback;
    private String subject;/*제목*/
    private String lastDay;/*최종 결재자*/
    private String comment;
    private String key;/*받은 문서, 보낸문서, 완료 문서 , 반려 문서 구분*/
    /**
     * Selection state is not written to the Parcel, so it is always false on a copy rebuilt from
     * one.
     */
    private boolean selected;
    private String cn;
    private String no;
    private String line_str;
    private String drafter_formatted;
    private String draftday_formatted;
    private boolean isReadLocal;
    private boolean fromSearch;

    /**
     * Reads values in exactly the order writeToParcel writes them; id comes after lastDay, not
     * next to docuNo. Fields that writeToParcel skips are not read here and keep their defaults.
     */
    public ApprovalListItemModel(Parcel in) {
        this.docuNo = in.readString();
        this.draftStation = in.readString();
        this.draftDay = in.readString();
        this.drafter = in.readString();
        this.Public = in.readString();
        this.secure = in.readString();
        this.callback = in.readString();
        this.subject = in.readString();
        this.lastDay = in.readString();
        this.id = in.readString();
        this.comment = in.readString();
        this.key = in.readString();
        this.cn = in.readString();
        this.no = in.readString();
        this.line_str = in.readString();
        // Booleans travel as one byte each: 1 reads back as true, any other byte as false.
        this.fromSearch = in.readByte() == (byte) 1;
        this.isReadLocal = in.readByte() == (byte) 1;
    }

    public ApprovalListItemModel() {
        super();
    }

    public boolean isFromSearch() {
        return fromSearch;
    }

    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        // When id is null the id is composed from cn and no, so cn "A1" and no "7" give "A1_7"; a
        // non-null id is returned unchanged.
        return id == null ? cn + "_" + no : id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPublic(String s) {
    }

    public String getPublic() {
        return Public;
    }

    public String getSecure() {
        return secure;
    }

    public void setSecure(String secure) {
        this.secure = secure;
    }

    /**
     * The boolean overload stores the string form used for this flag: true becomes "y" and false
     * becomes "n".
     */
    public void setSecure(boolean secure) {
        this.secure = secure ? "y" : "n";
    }

    public String getDocuNo() {
        return docuNo;
    }

    public void setDocuNo(String docuNo) {
        this.docuNo = docuNo;
    }

    public String getDraftStation() {
        return draftStation;
    }

    public void setDraftStation(String draftStation) {
        this.draftStation = draftStation;
    }

    public String getDraftDay() {
        return draftDay;
    }

    public void setDraftDay(String draftDay) {
        this.draftDay = draftDay;
    }

    public String getDrafter() {
        return drafter;
    }

    public void setDrafter(String drafter) {
        this.drafter = drafter;
    }


    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLastDay() {
        return lastDay;
    }

    public void setLastDay(String lastDay) {
        this.lastDay = lastDay;
    }

    public long getDraftday() {
        return draftday;
    }

    public void setDraftday(long draftday) {
        this.draftday = draftday;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getLine_str() {
        return line_str;
    }

    public void setLine_str(String line_str) {
        this.line_str = line_str;
    }

    public String getDrafter_formatted() {
        return drafter_formatted;
    }

    public void setDrafter_formatted(String drafter_formatted) {
        this.drafter_formatted = drafter_formatted;
    }

    public String getDraftday_formatted() {
        return draftday_formatted;
    }

    public void setDraftday_formatted(String draftday_formatted) {
        this.draftday_formatted = draftday_formatted;
    }

    public boolean isReadLocal() {
        return isReadLocal;
    }

    public void setIsReadLocal(boolean isReadLocal) {
        this.isReadLocal = isReadLocal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.docuNo);
        dest.writeString(this.draftStation);
        dest.writeString(this.draftDay);
        dest.writeString(this.drafter);
        dest.writeString(this.Public);
        dest.writeString(this.secure);
        dest.writeString(this.callback);
        dest.writeString(this.subject);
        dest.writeString(this.lastDay);
        dest.writeString(this.id);
        dest.writeString(this.comment);
        dest.writeString(this.key);
        dest.writeString(this.cn);
        dest.writeString(this.no);
        dest.writeString(this.line_str);
        dest.writeByte((byte) (this.fromSearch ? 1 : 0));
        dest.writeByte((byte) (this.isReadLocal ? 1 : 0));
    }

    /**
     * Android calls this creator to rebuild single items and arrays of items from a Parcel.
     */
    public static final Parcelable.Creator<ApprovalListItemModel> CREATOR = new Parcelable.Creator<ApprovalListItemModel>() {
        public ApprovalListItemModel[] newArray(int size) {
            return new ApprovalListItemModel[size];
        }

        public ApprovalListItemModel createFromParcel(Parcel in) {
            return new ApprovalListItemModel(in);
        }
    };
}
