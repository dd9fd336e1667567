/*
 * Holds one expense line item, turns it into request data for the server, and carries it between
 * Android components as a Parcelable. Detail fields from the server fill a display list that
 * getData(Context) builds once and then caches. The id fields (purpose, payment method, currency,
 * card) and the inherited attachment lists feed two outputs: buildItemExpense gives form pairs and
 * jsonItemExpense gives a JSON object. Both use the same keys and the same who_use rule, and
 * getExistFiles flattens already uploaded attachments into one string for both. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.Miraria.GlobalGroupware.expense.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.model.IBuildPost;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;
import com.Miraria.GlobalGroupware.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseDetailItemModel extends WriteModel implements IBuildPost {

    private String cn;
    private String id;
    private String userno;
    private String ucn;
    private String title;
    private String who_use;
    private String start_use;
    private String amount;
    private String note;
    private String memo;
    private String created_date;
    private String modified_date;
    private String use_purpose_name;
    private String payment_method_name;
    private String currency_name;
    private String creator;
    /**
     * Boxed so it can be null; it is parcelled with writeValue/readValue, which keep a null,
     * unlike the primitive flag below.
     */
    private Boolean is_admin;
    private ExpenseFileInfo file_info;
    /**
     * Cached display rows from getData(Context); null until that call or setData, and once set it
     * is not rebuilt from the fields.
     */
    private List<PairValueEntry> data;
    /**
     * Decides whether the credit_card key is added and is sent as "1" or "0" under is_credit_card.
     */
    private boolean is_credit;
    private String credit_card_name;
    private String use_purpose_id;
    private String payment_method_id;
    private String currency_id;
    private String id_e_payment;
    private int payment_code;
    private String upload_id;
    private String user_purpose_code;
    private String who_use_msg;
    private ExpenseTotalAmountItem span_info;
    public String getWho_use_msg() {
        return who_use_msg;
    }

    public void setWho_use_msg(String who_use_msg) {
        this.who_use_msg = who_use_msg;
    }

    public String getUser_purpose_code() {
        return user_purpose_code;
    }

    public void setUser_purpose_code(String user_purpose_code) {
        this.user_purpose_code = user_purpose_code;
    }

    public int getPayment_code() {
        return payment_code;
    }

    public void setPayment_code(int payment_code) {
        this.payment_code = payment_code;
    }

    public String getUpload_id() {
        return upload_id;
    }

    public void setUpload_id(String upload_id) {
        this.upload_id = upload_id;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserno() {
        return userno;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWho_use() {
        return who_use;
    }

    public void setWho_use(String who_use) {
        this.who_use = who_use;
    }

    public String getStart_use() {
        return start_use;
    }

    public void setStart_use(String start_use) {
        this.start_use = start_use;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }

    public String getUse_purpose_name() {
        return use_purpose_name;
    }

    public void setUse_purpose_name(String use_purpose_name) {
        this.use_purpose_name = use_purpose_name;
    }

    public String getPayment_method_name() {
        return payment_method_name;
    }

    public void setPayment_method_name(String payment_method_name) {
        this.payment_method_name = payment_method_name;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Boolean getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(Boolean is_admin) {
        this.is_admin = is_admin;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }


    public ExpenseFileInfo getFile_info() {
        return file_info;
    }

    public void setFile_info(ExpenseFileInfo file_info) {
        this.file_info = file_info;
    }

    /**
     * Leaves every field at its default (null, false or 0) for filling through the setters.
     */
    public ExpenseDetailItemModel() {

    }

    public ExpenseDetailItemModel(String cn, String id, String userno, String title, String start_use, String amount, String note) {
        this.cn = cn;
        this.id = id;
        this.userno = userno;
        this.title = title;
        this.start_use = start_use;
        this.amount = amount;
        this.note = note;
    }

    /**
     * Builds eight label/value rows for the detail screen in fixed order: creator, purpose,
     * payment method, date of use, amount, attachments, memo, who uses. Labels come from the given
     * context's string resources. The list is built only while data is null and is then cached, so
     * later field changes do not show until setData(null) clears it; a list restored from a Parcel
     * is also reused as is.
     */
    public List<PairValueEntry> getData(Context context) {
        if (this.data == null) {
            List<PairValueEntry> data = new ArrayList<>(8);
            PairValueEntry entry = new PairValueEntry();
            entry.title = context.getString(R.string.creater_label);
            // When creator is null the row keeps whatever default value PairValueEntry has.
            if (this.creator != null) {
                entry.value = creator;
            }
            data.add(entry);

            entry = new PairValueEntry();
            entry.title = context.getString(R.string.use_purpose_title);
            entry.value = this.use_purpose_name;
            data.add(entry);

            entry = new PairValueEntry();
            entry.title = context.getString(R.string.payment_title);
            entry.value = this.payment_method_name;
            data.add(entry);

            entry = new PairValueEntry();
            entry.title = context.getString(R.string.date_use_title);
            entry.value = this.start_use;
            data.add(entry);

            entry = new PairValueEntry();
            entry.title = context.getString(R.string.amount);
            // Amount and currency id are joined with no space, e.g. "1500" and "USD" give
            // "1500USD".
            entry.value = this.amount + this.currency_id;
            data.add(entry);

            entry = new PairValueEntry();
            entry.title = context.getString(R.string.attachment_label);
            // Newly picked attachments take priority over the server's file summary. Three picked
            // files give "3 files". With none picked and no file_info the value is empty.
            // Otherwise it shows file_info's count and size string, e.g. 2 and "300" give
            // "2(300)".
            if(getAttachments() != null && getAttachments().size() > 0) {
                entry.value = String.valueOf(getAttachments().size()) + " files";
            } else if (file_info == null) {
                entry.value = "";
            } else {
                entry.value = file_info.getLength() + "(" + file_info.getTotal_files_size() + ")";
            }
            data.add(entry);

            entry = new PairValueEntry();
            entry.title = context.getString(R.string.memo_label);
            // The memo row shows the view resource string, not the memo text itself.
            entry.value = context.getString(R.string.view);
            data.add(entry);

            entry = new PairValueEntry();
            entry.title = context.getString(R.string.who_use_title);

            // The row shows who_use_msg, and only when who_use is set; who_use itself is not
            // displayed.
            if (this.who_use != null) {
                entry.value = this.who_use_msg;
            }
            data.add(entry);

            this.data = data;

        }

        return this.data;
    }

    /**
     * Returns the cached list without building it; null until getData(Context) or setData has run.
     */
    public List<PairValueEntry> getData() {
        return data;
    }

    public void setData(List<PairValueEntry> data) {
        this.data = data;
    }

    public boolean is_credit_card() {
        return is_credit;
    }

    public void setIs_credit_card(boolean is_credit) {
        this.is_credit = is_credit;
    }

    public String getCredit_card_name() {
        return credit_card_name;
    }

    public void setCredit_card_name(String credit_card_name) {
        this.credit_card_name = credit_card_name;
    }

    public String getUse_purpose_id() {
        return use_purpose_id;
    }

    public void setUse_purpose_id(String use_purpose_id) {
        this.use_purpose_id = use_purpose_id;
    }

    public String getPayment_method_id() {
        return payment_method_id;
    }

    public void setPayment_method_id(String payment_method_id) {
        this.payment_method_id = payment_method_id;
    }

    public String getCurrency_id() {
        return currency_id;
    }

    public void setCurrency_id(String currency_id) {
        this.currency_id = currency_id;
    }

    public String getId_e_payment() {
        return id_e_payment;
    }

    public void setId_e_payment(String id_e_payment) {
        this.id_e_payment = id_e_payment;
    }

    public String getUcn() {
        return ucn;
    }

    public void setUcn(String ucn) {
        this.ucn = ucn;
    }

    public ExpenseTotalAmountItem getSpan_info() {
        return span_info;
    }

    public void setSpan_info(ExpenseTotalAmountItem span_info) {
        this.span_info = span_info;
    }


    /**
     * Joins every existing attachment as id_cn, comma separated, e.g. ids 5 and 9 with cns 7 and 3
     * give "5_7,9_3". Each element must be an ExpenseViewAttachment or the cast throws
     * ClassCastException. A null or empty list gives "".
     */
    private String getExistFiles() {
        StringBuffer buffer = new StringBuffer();
        if(getExistAttachments() != null && getExistAttachments().size() > 0) {
            for (ExistAttachment attachment: getExistAttachments()) {
                ExpenseViewAttachment nAttachment = (ExpenseViewAttachment)attachment;
                buffer.append(nAttachment.getId()+ "_"+ nAttachment.getCn()+",");
            }
            // Drops the trailing comma left by the loop; the size check above ensures the buffer
            // holds at least one entry here.
            buffer.delete(buffer.length()-1, buffer.length());
        }
        return buffer.toString();
    }

    /**
     * Builds form pairs for saving the item. id and expense_id are added only when non-empty, so
     * blank values leave those keys out. Every other key is always added, even when its value is
     * null, and the pairs keep the order of the add calls.
     */
    public List<NameValuePair> buildItemExpense(String id, String expenseId, Context context) {
        List<NameValuePair> pairs = new ArrayList<>();
        if(!TextUtils.isEmpty(id)) {
            pairs.add(new BasicNameValuePair("id", id));
        }
        if(!TextUtils.isEmpty(expenseId)) {
            pairs.add(new BasicNameValuePair("expense_id", expenseId));
        }

        // add title
        pairs.add(new BasicNameValuePair("title", this.title));
        // The memo key takes the inherited html field, not this class's memo field.
        pairs.add(new BasicNameValuePair("memo", this.html));
        pairs.add(new BasicNameValuePair("amount", this.amount));
        pairs.add(new BasicNameValuePair("currency", this.currency_id));

        // pair purpose id
        pairs.add(new BasicNameValuePair("use_purpose", this.use_purpose_id));
        pairs.add(new BasicNameValuePair("existFileLists", getExistFiles()));
        pairs.add(new BasicNameValuePair("is_credit_card", is_credit_card()? "1" : "0"));
        pairs.add(new BasicNameValuePair("start_use", this.start_use));
        // The card reference is sent only for credit-card items; for others the key is left out.
        if(is_credit_card()) {
            pairs.add(new BasicNameValuePair("credit_card", this.id_e_payment));
        }

        pairs.add(new BasicNameValuePair("payment_method", this.payment_method_id));
        // who_use defaults to the signed-in user from AppSetting, written as cn_no. It is replaced
        // by this item's ucn and userno only when both are non-empty, e.g. "12" and "345" give
        // "12_345".
        String who_use = String.format(Locale.ENGLISH, "%s_%s",
                AppSetting.getInstance(context).getUserCn(), AppSetting.getInstance(context).getUserNo());
        if(!TextUtils.isEmpty(this.ucn) && !TextUtils.isEmpty(this.userno)) {
            who_use = String.format(Locale.ENGLISH, "%s_%s", this.getUcn(), this.getUserno());

        }
        pairs.add(new BasicNameValuePair("who_use", who_use));
        Log.v("VKD", "buildItemExpense whos use: " + who_use);
        // Any new local file makes each call generate a fresh random UUID as upload_id, so two
        // calls give different ids; with no such file the key is sent empty.
        if (getFilesAttachment().size() > 0) {
            String uuid = Helper.getUuid().toString();
            pairs.add(new BasicNameValuePair("upload_id", uuid));
        } else {
            pairs.add(new BasicNameValuePair("upload_id", ""));
        }

        // Cloud files are numbered from 1 as talmeLioList1, talmeLioList2 and so on, each holding
        // path|name.
        int idx = 1;
        for (CloudAttachment item: getCloudAttachments()) {
            pairs.add(new BasicNameValuePair("talmeLioList" + idx, item.getPath() + "|" + item.getName()));
            idx++;
        }
        return pairs;
    }

    /**
     * Builds the same payload as buildItemExpense as a JSON object, without id and expense_id.
     * org.json's put with a null value removes the key, so null fields are absent rather than sent
     * as null. A JSONException is printed and the object built so far is returned.
     */
    public JSONObject jsonItemExpense(Context context) {
        JSONObject json = new JSONObject();
        try {
            // create dictionary json key + value
            json.put("title", this.title);
            json.put("memo", this.html);
            json.put("amount", this.amount);
            json.put("currency", this.currency_id);
            json.put("use_purpose", this.use_purpose_id);
            json.put("existFileLists", getExistFiles());
            json.put("is_credit_card", is_credit_card()? "1" : "0");
            json.put("start_use", this.start_use);

            if (is_credit_card()) {
                json.put("credit_card", this.id_e_payment);
            }
            json.put("payment_method", this.payment_method_id);

            String who_use = String.format(Locale.ENGLISH, "%s_%s",
                    AppSetting.getInstance(context).getUserCn(), AppSetting.getInstance(context).getUserNo());
            if(!TextUtils.isEmpty(this.ucn) && !TextUtils.isEmpty(this.userno)) {
                who_use = String.format(Locale.ENGLISH, "%s_%s", this.getUcn(), this.getUserno());

            }
            Log.v("VKD", "whos use: " + who_use);
            json.put("who_use", who_use);

            // Unlike buildItemExpense, this reuses the stored upload_id instead of creating one;
            // if that field is null, put drops the key.
            if (getFilesAttachment().size() > 0) {
                json.put("upload_id", this.upload_id);
            } else {
                json.put("upload_id", "");
            }

            // append attachment
            int idx = 1;
            // Cloud files get the same numbered talmeLioList keys as in buildItemExpense.
            for (CloudAttachment item: getCloudAttachments()) {
                json.put("talmeLioList" + idx, item.getPath() + "|" + item.getName());
                idx++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns null; this model supplies no paged post data.
     */
    @Override
    public HashMap<String, String> buildPostData(int page, int pageSize) {
        return null;
    }

    /**
     * Only title and amount are required, and an empty string counts as missing just like null.
     */
    @Override
    public boolean canBeSaved() {
        return !TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(this.amount);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the superclass state first, then this class's fields in a fixed order that the Parcel
     * constructor reads back. Adding or moving a field means changing both places at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.cn);
        dest.writeString(this.id);
        dest.writeString(this.userno);
        dest.writeString(this.ucn);
        dest.writeString(this.title);
        dest.writeString(this.who_use);
        dest.writeString(this.start_use);
        dest.writeString(this.amount);
        dest.writeString(this.note);
        dest.writeString(this.memo);
        dest.writeString(this.created_date);
        dest.writeString(this.modified_date);
        dest.writeString(this.use_purpose_name);
        dest.writeString(this.payment_method_name);
        dest.writeString(this.currency_name);
        dest.writeString(this.creator);
        // writeValue tags the type, so a null is_admin survives the round trip.
        dest.writeValue(this.is_admin);
        dest.writeString(this.user_purpose_code);
        // The primitive flag is written as one byte; any non-zero byte reads back as true.
        dest.writeByte(this.is_credit ? (byte) 1 : (byte) 0);
        dest.writeInt(this.payment_code);
        dest.writeString(this.upload_id);
        dest.writeString(this.credit_card_name);
        dest.writeParcelable(this.file_info, 0);
        dest.writeString(this.use_purpose_id);
        dest.writeString(this.payment_method_id);
        dest.writeString(this.currency_id);
        dest.writeString(this.id_e_payment);
        dest.writeString(this.who_use_msg);
        dest.writeParcelable(this.span_info, flags);
        // Also parcels the cached display list, so a restored object reuses it in
        // getData(Context).
        dest.writeTypedList(this.data);
    }

    /**
     * Reads the fields in the order writeToParcel writes them; a type mismatch at any step shifts
     * every later read.
     */
    protected ExpenseDetailItemModel(Parcel in) {

        this.cn = in.readString();
        this.id = in.readString();
        this.userno = in.readString();
        this.ucn = in.readString();
        this.title = in.readString();
        this.who_use = in.readString();
        this.start_use = in.readString();
        this.amount = in.readString();
        this.note = in.readString();
        this.memo = in.readString();
        this.created_date = in.readString();
        this.modified_date = in.readString();
        this.use_purpose_name = in.readString();
        this.payment_method_name = in.readString();
        this.currency_name = in.readString();
        this.creator = in.readString();
        this.is_admin = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.user_purpose_code = in.readString();
        this.is_credit = in.readByte() != 0;
        this.payment_code = in.readInt();
        this.upload_id = in.readString();
        this.credit_card_name = in.readString();
        this.file_info = in.readParcelable(ExpenseFileInfo.class.getClassLoader());
        this.use_purpose_id = in.readString();
        this.payment_method_id = in.readString();
        this.currency_id = in.readString();
        this.id_e_payment = in.readString();
        this.who_use_msg = in.readString();
        this.span_info = in.readParcelable(ExpenseTotalAmountItem.class.getClassLoader());
        // createTypedArrayList gives null when a null list was written, so getData(Context) can
        // still build the rows.
        this.data = in.createTypedArrayList(PairValueEntry.CREATOR);
    }

    /**
     * Lets Parcel readers such as readParcelable rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<ExpenseDetailItemModel> CREATOR = new Parcelable.Creator<ExpenseDetailItemModel>() {
        @Override
        public ExpenseDetailItemModel createFromParcel(Parcel source) {
            return new ExpenseDetailItemModel(source);
        }

        @Override
        public ExpenseDetailItemModel[] newArray(int size) {
            return new ExpenseDetailItemModel[size];
        }
    };
}
