/*
 * Holds one circular search result, filled either through setters or by parsing a push item's
 * document id, and passes between Android components as a Parcelable. The push constructor splits
 * that id on underscores into cn, seqno, a secret flag and an act verb, and marks the item as
 * coming from push. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them. Lists read it through the ISearchListItem getters, where getData1 is the writer and
 * getData2 the date.
 */
package com.Miraria.GlobalGroupware.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.push.ArticalItemModel;

import java.util.StringTokenizer;

public class SearchCircularItem implements ISearchListItem, Parcelable {

    private String subject;
    private String writer;
    private String date;
    private String longname;
    private String link_url;
    private String target;
    private String method;

    private String seqno;
    private String cn;
    private String act;

    private boolean secret;

    /**
     * Set to true by the push constructor; otherwise it comes from the parcel or from the setter.
     */
    private boolean fromPush;


    /**
     * A null item or an empty id leaves every field at its default. Example: id A_B_C_s_r gives cn
     * A, seqno B_C, secret true and act read. A fourth token other than s gives secret false, and
     * a fifth token other than r gives act get.
     */
    public SearchCircularItem(ArticalItemModel item) {
        if (item == null || TextUtils.isEmpty(item.getDocuId()))
            return;
        StringTokenizer tokenizer = new StringTokenizer(item.getDocuId(), "_");
        if (tokenizer.hasMoreTokens())
            cn = tokenizer.nextToken();
        // seqno needs two tokens, which are joined back with an underscore. With id A_B only one
        // token remains at this point, so seqno stays null and B is then tested as the secret
        // flag, which gives false.
        if (tokenizer.countTokens() >= 2)
            seqno = tokenizer.nextToken() + "_" + tokenizer.nextToken();
        if (tokenizer.hasMoreTokens())
            secret = "s".equals(tokenizer.nextToken());
        if (tokenizer.hasMoreTokens())
            act = "r".equals(tokenizer.nextToken()) ? "read" : "get";

        fromPush = true;
    }

    /**
     * Reads in the same order writeToParcel writes: seven strings, then seqno and cn, then the two
     * flag bytes, then act. Any change in one method must be mirrored in the other, or every later
     * value shifts.
     */
    public SearchCircularItem(Parcel in) {
        subject = in.readString();
        writer = in.readString();
        date = in.readString();
        longname = in.readString();
        link_url = in.readString();
        target = in.readString();
        method = in.readString();
        seqno = in.readString();
        cn = in.readString();
        secret = (in.readByte() == 1);
        fromPush = (in.readByte() == 1);
        act = in.readString();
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
        dest.writeString(seqno);
        dest.writeString(cn);
        // Booleans are written as a byte, 1 for true and 0 for false, which matches the == 1
        // checks on read.
        dest.writeByte((byte)(secret ? 1 : 0));
        dest.writeByte((byte)(fromPush ? 1 : 0));
        dest.writeString(act);
    }

    public static final Parcelable.Creator<SearchCircularItem> CREATOR = new Parcelable.Creator<SearchCircularItem>() {
        public SearchCircularItem createFromParcel(Parcel in) {
            return new SearchCircularItem(in);
        }
        public SearchCircularItem[] newArray(int size) {
            return new SearchCircularItem[size];
        }
    };

    public String getSeqno() {
        return seqno;
    }
    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }
    public String getCn() {
        return cn;
    }
    public void setCn(String cn) {
        this.cn = cn;
    }

    public boolean isIssecret() {
        return secret;
    }
    public void setIssecret(boolean issecret) {
        this.secret = issecret;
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

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public boolean isFromPush() {
        return fromPush;
    }

    public void setFromPush(boolean fromPush) {
        this.fromPush = fromPush;
    }
}
