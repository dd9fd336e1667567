/*
 * Holds one asset being added or edited as plain fields, read through getters and filled by
 * setters, with text fields kept as strings and flags kept as ints. It extends WriteModel, so
 * getContent and canBeSaved take part in the shared write flow: the memo comes from the inherited
 * html once present, and saving is allowed only with a name. Besides the data fields it keeps the
 * picked owner and the pending photo, both transient. The stored photo link is built from cn and
 * id through RequestManager.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import android.content.Context;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.asset_management.RequestManager;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One asset as the add/edit form writes it: the rows of the edit form's write reply, filled from
 * the form and sent by RequestManager.requestSaveAsset. Flags are numbers (1 on, 0 off); the photo
 * to upload and the picked owner are kept beside it, not read from the reply.
 */
public class AssetWriteModel extends WriteModel {
    private String id;
    private String parse_id;
    private String asset_id;
    private String name;
    private String branch;
    private String model;
    private String serial;
    private String po_number;
    private String purchase_from;
    private String purchase_date;
    private String price;
    private String currency;
    private String location_id;
    private String area_id;
    private String location_number;
    private String tag;
    private String category_id;
    private String category_resource;
    private String upload_id;
    private String ec_idx;
    private String ec_is_system;
    /**
     * These four depreciation texts start as "" rather than null, so their getters give empty text
     * until a value is filled in; dpc_useful_year has no initial value and stays null until set.
     */
    private String dpc_method = "";
    private String dpc_convention = "";
    private String dpc_factor = "";
    private String dpc_salvage = "";
    private String dpc_useful_year;
    private String cn;
    private String file_name;
    private String check_sum;
    private String belong_username;
    private String belong_uno;
    private String belong_ucn;
    /**
     * The int fields default to 0, which reads as off for the flags when nothing sets them.
     */
    private int ec_last_value;
    private int active;
    private int status;
    private int gps_active;
    private int approval;
    private int dpc_active;
    private int dpc_round_number;
    /**
     * This class has only a getter for sync and files, and no setter for them.
     */
    private boolean sync;
    private String content;
    private List<WriteAttachment> files;
    /**
     * Both fields are transient, so Java serialization leaves them out, as does any serializer
     * that honours the modifier.
     */
    private transient ContactTreeModelItem contact_belong;
    private transient List<WriteAttachment> icon;

    /** The memo: the editor's HTML once the form has it, else the stored content. */
    @Override
    public String getContent() {
        // The test is for null, not emptiness: an html of "" is returned as "" and the stored
        // content is not used.
        return html != null ? html : content;
    }

    /** An asset needs a name. */
    @Override
    public boolean canBeSaved() {
        // TextUtils.isEmpty is true for null and for "", so both block saving; a name of " " has
        // length 1 and is allowed.
        return !TextUtils.isEmpty(name);
    }

    public boolean isSync() {
        return sync;
    }

    public List<WriteAttachment> getFiles() {
        return files;
    }

    public ContactTreeModelItem getContact_belong() {
        return contact_belong;
    }

    public void setContact_belong(ContactTreeModelItem contact_belong) {
        this.contact_belong = contact_belong;
    }

    /** The photo to upload before the save, at most one. */
    public List<WriteAttachment> getIcon() {
        return icon;
    }

    public void setIcon(WriteAttachment attachment) {
        // Each call drops the earlier list and starts a new one holding one element, so a second
        // photo replaces the first; passing null gives a one-element list holding null, not an
        // empty list.
        icon = new ArrayList<>();
        icon.add(attachment);
    }

    /** The stored photo of this asset, named "cn_id" as the view's index names it. */
    public HttpItem getPhotoAsset(Context context) {
        // Locale.ENGLISH keeps the formatting independent of the device language; with cn "ab" and
        // id "12" the key is "ab_12", and a null field is written as the text "null".
        return RequestManager.getLinkPhotoAsset(context, String.format(Locale.ENGLISH, "%s_%s", cn, id));
    }

    /**
     * This class has no setter for id, cn, tag, category_resource, upload_id, the ec_ fields,
     * file_name, check_sum, the belong_ fields, status or approval; it only reads them.
     */
    public String getId() {
        return id;
    }

    public String getParse_id() {
        return parse_id;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public String getName() {
        return name;
    }

    public String getBranch() {
        return branch;
    }

    public String getModel() {
        return model;
    }

    public String getSerial() {
        return serial;
    }

    public String getPo_number() {
        return po_number;
    }

    public String getPurchase_from() {
        return purchase_from;
    }

    public String getPurchase_date() {
        return purchase_date;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLocation_id() {
        return location_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getTag() {
        return tag;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_resource() {
        return category_resource;
    }

    public String getUpload_id() {
        return upload_id;
    }

    public String getEc_idx() {
        return ec_idx;
    }

    public String getEc_is_system() {
        return ec_is_system;
    }

    public String getDpc_method() {
        return dpc_method;
    }

    public String getDpc_convention() {
        return dpc_convention;
    }

    public String getDpc_factor() {
        return dpc_factor;
    }

    public String getDpc_salvage() {
        return dpc_salvage;
    }

    public String getCn() {
        return cn;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getCheck_sum() {
        return check_sum;
    }

    public String getBelong_username() {
        return belong_username;
    }

    public String getBelong_uno() {
        return belong_uno;
    }

    public String getBelong_ucn() {
        return belong_ucn;
    }

    public int getEc_last_value() {
        return ec_last_value;
    }

    public int getActive() {
        return active;
    }

    public int getStatus() {
        return status;
    }

    public int getGps_active() {
        return gps_active;
    }

    public int getApproval() {
        return approval;
    }

    public int getDpc_active() {
        return dpc_active;
    }

    public int getDpc_round_number() {
        return dpc_round_number;
    }

    /**
     * The setters store what the form passes unchanged, with no trimming or checks, so a null or
     * "" argument is kept as given.
     */
    public void setParse_id(String parse_id) {
        this.parse_id = parse_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setPo_number(String po_number) {
        this.po_number = po_number;
    }

    public void setPurchase_from(String purchase_from) {
        this.purchase_from = purchase_from;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * category_id is stored as given; category_resource has no setter here, so changing the
     * category leaves the value that getCategory_resource returns untouched.
     */
    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setLocation_number(String location_number) {
        this.location_number = location_number;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setDpc_method(String dpc_method) {
        this.dpc_method = dpc_method;
    }

    public void setDpc_convention(String dpc_convention) {
        this.dpc_convention = dpc_convention;
    }

    public void setDpc_salvage(String dpc_salvage) {
        this.dpc_salvage = dpc_salvage;
    }

    public void setDpc_useful_year(String dpc_useful_year) {
        this.dpc_useful_year = dpc_useful_year;
    }

    /**
     * Per the class comment these flags are 1 for on and 0 for off; the setters pass any int
     * through unchecked.
     */
    public void setActive(int active) {
        this.active = active;
    }

    public void setDpc_active(int dpc_active) {
        this.dpc_active = dpc_active;
    }

    /**
     * dpc_round_number is a count, not an on/off flag, so values other than 0 and 1 are kept as
     * given.
     */
    public void setDpc_round_number(int dpc_round_number) {
        this.dpc_round_number = dpc_round_number;
    }

    public void setGps_active(int gps_active) {
        this.gps_active = gps_active;
    }

    /**
     * location_number is a separate text from location_id and area_id; none of the three setters
     * touches the others.
     */
    public String getLocation_number() {
        return location_number;
    }

    public String getDpc_useful_year() {
        return dpc_useful_year;
    }
}
