/*
 * Holds one task search result, filled through setters or from a push item whose document id
 * carries the id and a secure flag, and passes between components as a Parcelable. convert turns
 * it into a TaskListItemModel marked as coming from search, splitting id on underscores into cn,
 * ucn and no. The Parcel constructor reads in the order writeToParcel writes, with width and
 * height as ints between method and id.
 */
package com.Miraria.GlobalGroupware.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.push.ArticalItemModel;
import com.Miraria.GlobalGroupware.task.models.TaskListItemModel;

import java.util.StringTokenizer;

public class SearchTaskItem implements ISearchListItem, Parcelable {

    private String subject;
    private String writer;
    private String date;

    private String type;

    private String link_url;
    private String target;
    private String method;

    /**
     * Width and height are only stored, parcelled and exposed through accessors here.
     */
    private int width;
    private int height;

    private String id;

    /**
     * Read and written through isIssecret and setIssecret.
     */
    private boolean secure;

    public SearchTaskItem() {
    }

    /**
     * The document id is split on the pipe character: X_Y_Z|y gives id X_Y_Z and secure true, and
     * any second token other than y gives false. A null item leaves all fields at their defaults.
     */
    public SearchTaskItem(ArticalItemModel item) {
        if (item == null)
            return;
        StringTokenizer tokenizer = new StringTokenizer(item.getDocuId(), "|");
        if (tokenizer.hasMoreTokens()) {
            id = tokenizer.nextToken();
        }
        if (tokenizer.hasMoreTokens()) {
            secure = "y".equals(tokenizer.nextToken());
        }
    }

    /**
     * Field order here must match writeToParcel exactly; a mismatch shifts every later value.
     */
    public SearchTaskItem(Parcel in) {
        subject = in.readString();
        writer = in.readString();
        date = in.readString();
        type = in.readString();
        link_url = in.readString();
        target = in.readString();
        method = in.readString();
        width = in.readInt();
        height = in.readInt();
        id = in.readString();
        secure = (in.readByte() == 1);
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
        dest.writeString(type);
        dest.writeString(link_url);
        dest.writeString(target);
        dest.writeString(method);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(id);
        // The flag is written as a byte, 1 for true and 0 for false, and read back with == 1.
        dest.writeByte((byte)(secure ? 1 : 0));
    }

    public static final Parcelable.Creator<SearchTaskItem> CREATOR = new Parcelable.Creator<SearchTaskItem>() {
        public SearchTaskItem createFromParcel(Parcel in) {
            return new SearchTaskItem(in);
        }
        public SearchTaskItem[] newArray(int size) {
            return new SearchTaskItem[size];
        }
    };

    public String getType() {
        return type;
    }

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

    public void setId(String cn) {
        this.id = cn;
    }

    public boolean isIssecret() {
        return secure;
    }

    public void setIssecret(boolean issecret) {
        this.secure = issecret;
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

    public void setType(String type) {
        this.type = type;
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

    /**
     * Example: id 10_20_30 gives cn 10, ucn 20 and no 30, so a non-empty id must have at least
     * three underscore-separated parts. With an empty or null id the split is skipped, and only
     * name, secure, subject and the search flag are set.
     */
    public TaskListItemModel convert() {
        TaskListItemModel ret = TaskListItemModel.newInstance();
        if (!TextUtils.isEmpty(id)) {
            String[] tmpCn = id.split("_");
            ret.setCn(tmpCn[0]);
            ret.setUcn(tmpCn[1]);
            ret.setNo(tmpCn[2]);
        }
        ret.setName(writer);
        ret.setSecure(secure);
        ret.setSubject(subject);
        ret.setFromSearch(true);
        return ret;
    }
}
