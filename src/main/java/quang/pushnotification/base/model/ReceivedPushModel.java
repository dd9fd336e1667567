/*
 * Holds one received push message: id, time, sender, type, a "new" string, title, article number
 * and an optional ArticalItemModel. It implements Parcelable so it can be passed inside intents,
 * which requires the Parcel constructor to read fields in exactly the order writeToParcel writes
 * them. Some getters return "" in place of null, and the article-based getters return "" when no
 * article is set. setDocuId creates the article on first use and records the document id as the
 * article number only then.
 */
package quang.pushnotification.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.push.ArticalItemModel;

public class ReceivedPushModel implements Parcelable {

    private int _id;
    private long _time;
    private String _sender;
    private String _type;
    private String _new;
    private String _title;
    private ArticalItemModel artical;

    private String _article_no;

    public ReceivedPushModel(Parcel in) {
        this._id = in.readInt();
        this._time = in.readLong();
        this._sender = in.readString();
        this._type = in.readString();
        this._new = in.readString();
        this._title = in.readString();
        this._article_no = in.readString();
        // The class loader of ArticalItemModel lets unmarshalling find that class; reading in any
        // other order than the writes would shift every later value.
        this.artical = in.readParcelable(ArticalItemModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeInt(this._id);
        out.writeLong(this._time);
        out.writeString(this._sender);
        out.writeString(this._type);
        out.writeString(this._new);
        out.writeString(this._title);
        out.writeString(this._article_no);
        // writeParcelable also handles a null article, which reads back as null.
        out.writeParcelable(this.artical, arg1);

    }

    public static final Parcelable.Creator<ReceivedPushModel> CREATOR = new Parcelable.Creator<ReceivedPushModel>() {
        public ReceivedPushModel createFromParcel(Parcel in) {
            return new ReceivedPushModel(in);
        }

        public ReceivedPushModel[] newArray(int size) {
            return new ReceivedPushModel[size];
        }
    };

    /**
     * Fills fixed demo values with the current clock time; the article and article number stay
     * unchanged.
     */
    public void addSample() {
        this._id = 1;
        this._sender = "QUANG";
        this._type = "todo";
        this._new = "4";
        this._time = System.currentTimeMillis();
        this._title = "QUANG PUSH";
    }

    @Override
    public String toString() {
        return "_type : " + this._type + "| title : " + this._title;
    }

    public ArticalItemModel getArtical() {
        return artical;
    }

    public void setArtical(ArticalItemModel artical) {
        this.artical = artical;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public ReceivedPushModel() {

    }

    public String get_article_no() {
        return this._article_no;
    }

    public void set_article_no(String _article_no) {
        this._article_no = _article_no;
    }


    public int get_id() {
        return this._id;
    }

    // Returns _time of the notification
    public long get_time() {
        return _time;
    }

    // Returns _title of the notification
    public String get_title() {
        return _title;
    }

    // Returns _sender of the notification
    public String get_sender() {
        // Returning "" for null lets callers compare or concatenate without a null check;
        // get_title and get_new do not do this.
        if (this._sender != null) {
            return this._sender;
        }
        return "";
    }

    // Returns the type of this notification
    public String get_type() {
        if (this._type != null) {
            return this._type;
        }
        return "";
    }

    public String get_new() {
        return this._new;
    }

    // Sets the ID of the notification
    public void set_id(int id) {
        this._id = id;
    }

    // Sets the _time of the notification
    public void set_time(long time) {
        this._time = time;
    }

    // Sets the _title of the notification
    public void set_title(String title) {
        this._title = title;
    }

    // Sets the _sender of the notification
    public void set_sender(String sender) {
        this._sender = sender;
    }

    // Sets the type of the notification
    public void set_type(String type) {
        this._type = type;
    }

    public void set_new(String _new) {
        // Null is stored as "", so get_new returns null only if the value was never set here, for
        // example on a fresh object.
        if (_new != null) {
            this._new = _new;
        } else {
            this._new = "";
        }
    }

    public String getCn() {
        // Each article-based getter returns "" when no article is attached.
        return (this.artical == null) ? "" : this.artical.getCn();
    }

    public String getId() {
        return (this.artical == null) ? "" : this.artical.getId();
    }

    public String getType() {
        return (this.artical == null) ? "" : this.artical.getType();
    }

    public String getDocuId() {
        return (this.artical == null) ? "" : this.artical.getDocuId();
    }

    public void setDocuId(String docuId) {
        // Only the first call creates the article and sets _article_no, so setDocuId("A") then
        // setDocuId("B") gives getDocuId() "B" but get_article_no() "A".
        if (this.artical == null) {
            this.artical = new ArticalItemModel();
            this._article_no = docuId;
        }
        this.artical.setDocuId(docuId);
    }
}
