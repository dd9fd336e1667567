/*
 * One approval document found by search, carried between components as a Parcelable. It is filled
 * either through setters or from a push message whose document id packs the fields. convert turns
 * it into an ApprovalListItemModel marked as coming from search, copying only id, secure and
 * subject.
 */
package com.Miraria.GlobalGroupware.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.approval.model.ApprovalListItemModel;
import com.Miraria.GlobalGroupware.push.ArticalItemModel;

import java.util.StringTokenizer;

public class SearchApprovalItem implements ISearchListItem, Parcelable {
    private String subject;
    private String writer;
    private String date;
    private String longname;
    private String link_url;
    private String target;
    private String method;
    private int width;
    private int height;
    private String id;

    /**
     * Whether the document is marked secret; read and written through isIssecret and setIssecret,
     * and sent as one byte in the parcel.
     */
    private boolean secure;

    public ApprovalListItemModel convert() {
        ApprovalListItemModel model = new ApprovalListItemModel();
        model.setId(id);
        model.setSecure(secure);
        model.setSubject(subject);
        model.setFromSearch(true);
        return model;
    }

    public SearchApprovalItem() {
    }

    /**
     * Splits the push document id on "|". The first token is the id, and the second sets secure
     * when it equals "y"; if secure is still false, a third token equal to "y" sets it. "12|n|y"
     * gives id 12 and secure true. StringTokenizer skips empty tokens, so "12||y" reads "y" as the
     * second token. A null push or an empty id leaves every field at its default.
     */
    public SearchApprovalItem(ArticalItemModel push) {
        if (push == null || TextUtils.isEmpty(push.getDocuId()))
            return;

        StringTokenizer st = new StringTokenizer(push.getDocuId(), "|");
        if (st.hasMoreTokens())
            id = st.nextToken();

        if (st.hasMoreTokens())
            secure = "y".equals(st.nextToken());

        if (!secure)
            if(st.hasMoreTokens())
               secure = "y".equals(st.nextToken());
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change must be made in
     * both places.
     */
    public SearchApprovalItem(Parcel in) {
        subject = in.readString();
        writer = in.readString();
        date = in.readString();
        longname = in.readString();
        link_url = in.readString();
        target = in.readString();
        method = in.readString();
        width = in.readInt();
        height = in.readInt();
        id = in.readString();
        secure = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(writer);
        dest.writeString(date);
        dest.writeString(longname);
        dest.writeString(link_url);
        dest.writeString(target);
        dest.writeString(method);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(id);
        // The boolean is stored as one byte, 1 for true, to match the == 1 test when reading.
        dest.writeByte((byte) (secure ? 1 : 0));
    }

    /**
     * Required by the Parcelable contract to rebuild items, for example when a model is passed in
     * a Bundle.
     */
    public static final Parcelable.Creator<SearchApprovalItem> CREATOR = new Parcelable.Creator<SearchApprovalItem>() {
        @Override
        public SearchApprovalItem[] newArray(int size) {
            return new SearchApprovalItem[size];
        }

        @Override
        public SearchApprovalItem createFromParcel(Parcel in) {
            return new SearchApprovalItem(in);
        }
    };

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isIssecret() {
        return secure;
    }

    public void setIssecret(boolean secure) {
        this.secure = secure;
    }

    @Override
    public String getData1() {
        return writer;
    }

    @Override
    public String getData2() {
        return date;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLongname() {
        return longname;
    }

    public void setLongname(String longname) {
        this.longname = longname;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }    
}
