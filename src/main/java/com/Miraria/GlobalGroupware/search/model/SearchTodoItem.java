package com.Miraria.GlobalGroupware.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.push.ArticalItemModel;
import com.Miraria.GlobalGroupware.todo.model.TodoListItem;

import java.util.StringTokenizer;

public class SearchTodoItem implements ISearchListItem, Parcelable {
    private String subject;
    private String writer;
    private String date;
    private String longname;
    private String link_url;
    private String target;
    private String method;

    /**
     * May hold two id parts joined by an underscore when the item is built from a push item.
     */
    private String seqno;
    private String cn;

    /**
     * Example: A_B_C_r gives cn A, seqno B_C and method read. With A_B_r the third token is joined
     * into seqno as B_r, so method stays null. A fourth token other than r gives get.
     */
    public SearchTodoItem(ArticalItemModel item) {
        StringTokenizer tokenizer = new StringTokenizer(item.getDocuId(), "_");
        if (tokenizer.hasMoreTokens())
            cn = tokenizer.nextToken();
        if (tokenizer.hasMoreTokens()) {
            seqno = tokenizer.nextToken();
            if (tokenizer.hasMoreTokens())
                seqno += "_" + tokenizer.nextToken();
        }
        if (tokenizer.hasMoreTokens())
            method = "r".equals(tokenizer.nextToken()) ? "read" : "get";
    }

    /**
     * Reads the nine strings in exactly the order writeToParcel writes them; reordering either
     * side shifts every later value.
     */
    public SearchTodoItem(Parcel in) {
        subject = in.readString();
        writer = in.readString();
        date = in.readString();
        longname = in.readString();
        link_url = in.readString();
        target = in.readString();
        method = in.readString();
        seqno = in.readString();
        cn = in.readString();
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
    }

    public static final Parcelable.Creator<SearchTodoItem> CREATOR = new Parcelable.Creator<SearchTodoItem>() {
        public SearchTodoItem createFromParcel(Parcel in) {
            return new SearchTodoItem(in);
        }
        public SearchTodoItem[] newArray(int size) {
            return new SearchTodoItem[size];
        }
    };

    /**
     * method becomes the to-do item's act, which matches the read or get verb the push constructor
     * stores there. Subject, writer and date are not copied.
     */
    public TodoListItem toToDoList() {
        TodoListItem ret = new TodoListItem();
        ret.setAct(method);
        ret.setCn(cn);
        ret.setSeqno(seqno);
        return ret;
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
}
