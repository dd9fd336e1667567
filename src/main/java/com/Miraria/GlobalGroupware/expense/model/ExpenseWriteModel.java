/*
 * Holds the form state for writing an expense: subject, memo, note, category, participant and
 * carbon-copy contacts, line items, date range, currency and budget limit. Screens fill it through
 * setters and check it with validateFieldForSave, or with canBeSaved for the subject alone.
 * jsonWriteExpense turns it into a JSON request body, where contact lists shrink to comma-joined
 * user keys and each line item serializes itself. Being Parcelable, the whole form, including the
 * item currently being edited, can be carried between Android components.
 */
package com.Miraria.GlobalGroupware.expense.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.model.IBuildPost;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.google.gson.annotations.SerializedName;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseWriteModel extends WriteModel implements IBuildPost, Parcelable {
    /**
     * Codes returned by validateFieldForSave, one per failed rule; 0 means every rule passed.
     */
    public static final int CHECK_SUBJECT = 1;
    public static final int CHECK_IS_SHARE_USER = 2;
    public static final int CHECK_UNLIMITED_BUDGET = 3;
    public static final String TAG = "ExpenseWriteModel";
    /**
     * Backs the subject: setSubject and getSubject use this field, and jsonWriteExpense sends it
     * under "title".
     */
    private String title;
    private String note;
    private String memo;
    private String modified_date;
    /**
     * Stored and parcelled only; the JSON body takes its category from categoryId instead.
     */
    private String cateId;
    private boolean is_share_user;
    /**
     * Sent as "granters" in the JSON body; validation requires at least one entry when
     * is_share_user is set.
     */
    private List<ContactTreeModelItem> participants;
    private List<ContactTreeModelItem> carbons_copy;
    private List<ExpenseDetailItemModel> listExpenseItem;
    private String categoryId;
    /**
     * Stored and parcelled only; the JSON "granters" value is derived from participants, not from
     * this field.
     */
    private String granters;
    private ExpenseDetailItemModel editItem;
    private String start_date;
    private String end_date;
    private String currency_id;
    /**
     * Kept as text; when empty, no "max_amount" key is sent.
     */
    @SerializedName("max_amount")
    private String maxAmount;
    /**
     * When false, validateFieldForSave requires a non-empty maxAmount.
     */
    private boolean is_unlimited;

    public List<ExpenseDetailItemModel> getListTemp() {
        List<ExpenseDetailItemModel> list = new ArrayList<>();
        ExpenseDetailItemModel itemModel = new ExpenseDetailItemModel("1", "011", "9", "title1", "28/05/88", "2345", "note1");
        ExpenseDetailItemModel itemModel1 = new ExpenseDetailItemModel("2", "011", "9", "title2", "28/05/88", "234", "note2");
        ExpenseDetailItemModel itemModel2 = new ExpenseDetailItemModel("3", "011", "9", "title3", "28/05/88", "45", "note3");
        ExpenseDetailItemModel itemModel3 = new ExpenseDetailItemModel("3", "011", "9", "title3", "28/05/88", "45", "note3");
        ExpenseDetailItemModel itemModel4 = new ExpenseDetailItemModel("3", "011", "9", "title3", "28/05/88", "45", "note3");
        ExpenseDetailItemModel itemModel5 = new ExpenseDetailItemModel("3", "011", "9", "title3", "28/05/88", "45", "note3");
        ExpenseDetailItemModel itemModel6 = new ExpenseDetailItemModel("3", "011", "9", "title3", "28/05/88", "45", "note3");
        ExpenseDetailItemModel itemModel7 = new ExpenseDetailItemModel("3", "011", "9", "title3", "28/05/88", "45", "note3");
        ExpenseDetailItemModel itemModel8 = new ExpenseDetailItemModel("3", "011", "9", "title3", "28/05/88", "45", "note3");
        ExpenseDetailItemModel itemModel9 = new ExpenseDetailItemModel("3", "011", "9", "title3", "28/05/88", "45", "note3");
        list.add(itemModel);
        list.add(itemModel1);
        list.add(itemModel2);
        list.add(itemModel3);
        list.add(itemModel4);
        list.add(itemModel5);
        list.add(itemModel6);
        list.add(itemModel7);
        list.add(itemModel8);
        list.add(itemModel9);
        return list;
    }


    public void setCateId(String cateId) {
        this.cateId = cateId;
    }


    public void setSubject(String s) {
        title = s;
    }

    public void setMemo(String s) {
        memo = s;
    }

    public void setNote(String s) {
        note = s;
    }

    public void setParticipantList(List<ContactTreeModelItem> listParticipant) {
        this.participants = listParticipant;
    }

    public void setListExpenseItem(List<ExpenseDetailItemModel> listExpenseItem) {
        this.listExpenseItem = listExpenseItem;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getGranters() {
        return granters;
    }

    public void setGranters(String granters) {
        this.granters = granters;
    }


    public boolean is_unlimited() {
        return is_unlimited;
    }

    public void setIs_unlimited(boolean is_unlimited) {
        this.is_unlimited = is_unlimited;
    }

    /**
     * Starts with empty lists so a model built here never hands out null lists, and
     * jsonWriteExpense can call listExpenseItem.size() directly.
     */
    public ExpenseWriteModel() {
        participants = new ArrayList<>();
        carbons_copy = new ArrayList<>();
        listExpenseItem = new ArrayList<>();
    }

    public String getCateId() {
        return cateId;
    }

    public boolean is_share_user() {
        return is_share_user;
    }

    public void setIs_share_user(boolean is_share_user) {
        this.is_share_user = is_share_user;
    }

    public String getSubject() {
        return title;
    }

    public String getMemo() {
        return memo;
    }

    public String getNote() {
        return note;
    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String date) {
        this.modified_date = date;
    }

    public List<ContactTreeModelItem> getParticipantList() {
        return participants;
    }


    public List<ExpenseDetailItemModel> getListExpenseItem() {
        return listExpenseItem;
    }

    /**
     * Looser than validateFieldForSave: only the subject is checked.
     */
    @Override
    public boolean canBeSaved() {
        return !TextUtils.isEmpty(title);
    }

    /**
     * Returns the first failing check code, or 0 when all fields are valid.
     */
    public int validateFieldForSave() {
        if (TextUtils.isEmpty(title)) {
            return CHECK_SUBJECT;
        }

        // Sharing needs at least one participant; a null list counts as empty.
        if (is_share_user && (participants == null || participants.size() < 1)) {
            return CHECK_IS_SHARE_USER;
        }
        // Checks run in order, so a blank subject is reported first. For example, with a subject
        // and no sharing, is_unlimited false and maxAmount "" return 3, while is_unlimited true
        // returns 0 whatever maxAmount holds.
        if (!is_unlimited && TextUtils.isEmpty(maxAmount)) {

            return CHECK_UNLIMITED_BUDGET;
        }
        return 0;
    }

    /**
     * Multiplies each item amount by the ratio of its currency and adds the results; for example,
     * amounts "100" and "50" with ratios 1 and 2 give 100*1 + 50*2 = 200. Amounts go through
     * Double.parseDouble, so they need a dot decimal point and no grouping; a null item list gives
     * 0.
     */
    private double getSumAmountofAllItem(Map<String, String> currency) {
        double sum = 0;
        if (listExpenseItem != null) {
            for (ExpenseDetailItemModel i : listExpenseItem) {
                sum += Double.parseDouble(i.getAmount()) * getRatioByKey(currency, i.getCurrency_id());
            }
        }
        return sum;
    }

    /**
     * Parses the ratio text with the default-locale number format, so separators follow the device
     * locale; in an English locale "1,234.5" reads as 1234.5.
     */
    private double getRatioByKey(Map<String, String> currency, String key) {
        Double ratio = null;
        NumberFormat format = NumberFormat.getNumberInstance();

        try {
            ratio = format.parse(currency.get(key)).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ratio;
    }


    public List<ContactTreeModelItem> getCcUsers() {
        return carbons_copy;
    }

    /**
     * Joins each participant as cn_userno with a trailing comma, then drops the final comma; for
     * example, two contacts give "a_1,b_2" and an empty list gives "". Unlike
     * convertContacttoUserPost, it reads the contact attributes rather than the id.
     */
    public String getParticipants() {
        StringBuffer sb = new StringBuffer();
        for (ContactTreeModelItem i : getParticipantList()) {
            sb.append(i.getAttributes().getCn() + "_" + i.getAttributes().getUserno() + ",");
        }
        if (!TextUtils.isEmpty(sb)) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }


    /**
     * Keeps only contacts whose id splits on underscores into exactly three parts and emits the
     * first and third parts. For example, "x_y_z" becomes "x_z", while "x_y" or "w_x_y_z" is
     * skipped. Entries are comma-joined with the last comma removed, so null input or input with
     * every contact skipped gives "".
     */
    public String convertContacttoUserPost(List<ContactTreeModelItem> list) {
        StringBuffer sb = new StringBuffer();
        if (list != null) {
            for (ContactTreeModelItem i : list) {
                if (i.getId().split("_").length == 3) {
                    String[] id = i.getId().split("_");
                    sb.append(id[0] + "_" + id[2] + ",");
                }
            }
        }
        if (!TextUtils.isEmpty(sb)) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getCurrency_id() {
        return currency_id;
    }

    public void setCurrency_id(String currency_id) {
        this.currency_id = currency_id;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    /**
     * Builds the request body as a JSON string. The memo value comes from the parent's getHtml(),
     * not from the memo field. If a JSONException occurs, it is printed and the object built so
     * far is still returned.
     */
    public String jsonWriteExpense(String id, Context context) {
        JSONObject jsExpense = new JSONObject();
        try {
            // The id key is present only for a non-empty id.
            if (!TextUtils.isEmpty(id)) {
                jsExpense.put("id", id);
            }
            jsExpense.put("memo", getHtml());
            jsExpense.put("title", title);
            jsExpense.put("category_id", categoryId);
            jsExpense.put("granters", convertContacttoUserPost(participants));
            jsExpense.put("carbons_copy", convertContacttoUserPost(carbons_copy));
            // Relies on listExpenseItem being non-null; "items" is added only when there is at
            // least one item, and each item builds its own JSON object.
            if (listExpenseItem.size() > 0) {
                JSONArray jsItemExpense = new JSONArray();
                for (ExpenseDetailItemModel i : listExpenseItem) {
                    jsItemExpense.put(i.jsonItemExpense(context));
                }
                jsExpense.put("items", jsItemExpense);
            }
            if (!TextUtils.isEmpty(maxAmount)) {
                jsExpense.put("max_amount", maxAmount);
            }
            // With org.json, putting a null value removes the key, so an unset currency or date is
            // left out of the body rather than sent as null.
            jsExpense.put("currency", currency_id);
            jsExpense.put("start_date", start_date);
            jsExpense.put("end_date", end_date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsExpense.toString();
    }

    /**
     * Copies each map entry into a name/value pair for a form post; a null map gives an empty
     * list, and the order follows HashMap iteration, not insertion order.
     */
    public List<NameValuePair> builListPostData(HashMap<String, String> postData) {
        List<NameValuePair> param = new ArrayList<>();
        if (postData != null) {
            for (Map.Entry<String, String> entry : postData.entrySet()) {
                param.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return param;

    }

    @Override
    public HashMap<String, String> buildPostData(int page, int pageSize) {
        return null;
    }

    public ExpenseDetailItemModel getEditItem() {
        return editItem;
    }

    public void setEditItem(ExpenseDetailItemModel item) {
        editItem = item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * After the parent's state, fields go out in a fixed order that the Parcel constructor reads
     * back field by field, so both lists must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.cateId);
        dest.writeString(this.title);
        dest.writeString(this.modified_date);
        dest.writeString(this.memo);
        dest.writeString(this.note);
        // The flag travels as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (is_share_user ? 1 : 0));
        dest.writeTypedList(participants);
        dest.writeTypedList(carbons_copy);
        dest.writeTypedList(listExpenseItem);
        dest.writeString(this.categoryId);
        dest.writeString(this.granters);
        // The item being edited is written as a nested Parcelable tagged with its class; a null
        // editItem comes back as null.
        dest.writeParcelable(editItem, 0);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeString(currency_id);
        dest.writeString(maxAmount);
        dest.writeByte((byte) (is_unlimited ? 1 : 0));

    }

    protected ExpenseWriteModel(Parcel in) {
        this.cateId = in.readString();
        this.title = in.readString();
        this.modified_date = in.readString();
        this.memo = in.readString();
        this.note = in.readString();
        this.is_share_user = in.readByte() != 0;
        this.participants = in.createTypedArrayList(ContactTreeModelItem.CREATOR);
        this.carbons_copy = in.createTypedArrayList(ContactTreeModelItem.CREATOR);
        this.listExpenseItem = in.createTypedArrayList(ExpenseDetailItemModel.CREATOR);
        this.categoryId = in.readString();
        this.granters = in.readString();
        // A class loader is needed to resolve the nested item's class from its parcelled name.
        this.editItem = in.readParcelable(ExpenseDetailItemModel.class.getClassLoader());
        this.start_date = in.readString();
        this.end_date = in.readString();
        this.currency_id = in.readString();
        this.maxAmount = in.readString();
        this.is_unlimited = in.readByte() != 0;
    }

    /**
     * The platform looks up this static field by name to rebuild ExpenseWriteModel objects from a
     * parcel.
     */
    public static final Parcelable.Creator<ExpenseWriteModel> CREATOR = new Parcelable.Creator<ExpenseWriteModel>() {
        @Override
        public ExpenseWriteModel createFromParcel(Parcel source) {
            return new ExpenseWriteModel(source);
        }

        @Override
        public ExpenseWriteModel[] newArray(int size) {
            return new ExpenseWriteModel[size];
        }
    };
}
