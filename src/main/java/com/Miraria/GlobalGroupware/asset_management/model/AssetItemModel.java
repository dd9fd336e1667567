/*
 * Holds one asset record as plain fields: identity, purchase, location, depreciation (dpc_*), GPS,
 * audit and display-text values, plus a selection flag and a sequence number. Almost every field
 * is a String, so values such as price, coordinates and dates are kept exactly as given and any
 * parsing is left to callers. The setters and getters only store and return references, with no
 * validation or cross-field updates. AssetListByFolderModel collects instances of this class in
 * its rows list.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

public class AssetItemModel {
    private String id;

    /**
     * Reads the selection flag, which defaults to false. Under JavaBeans naming this getter maps
     * to a property called selected, while setIsSelected maps to one called isSelected, so tools
     * that pair accessors by name do not see them as one property.
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Stores the flag and has no side effects on other fields.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Unlike the String fields, this flag and no are primitives, so an item that was never set
     * reports false and 0 rather than null.
     */
    private boolean isSelected;
    private String cn;
    private String asset_id;
    private String name;
    private String branch;
    private String model;
    private String serial;
    /**
     * Price is text, not a number; nothing here checks that it parses or that currency is set
     * alongside it.
     */
    private String price;
    private String currency;
    private String tag;
    /**
     * active and status hold raw values, while active_txt and status_txt further down hold
     * separate text. Setting one never changes the other, so both must be filled for them to stay
     * consistent.
     */
    private String active;
    private String status;
    private String approval;
    private String po_number;
    private String purchase_date;
    private String purchase_from;
    private String content;
    private String group_no;
    private String category_id;
    private String location_id;
    private String area_id;
    private String location_number;
    /**
     * These three are typed Object, so any value can be stored, and a caller must check the
     * runtime type before casting what the getter returns.
     */
    private Object orgname;
    private Object file_name;
    private Object check_sum;
    private String belong_uno;
    private String belong_ucn;
    private String dpc_active;
    /**
     * The dpc_* group keeps every depreciation setting as text, including the factor and the round
     * number, so this class applies no rounding or arithmetic.
     */
    private String dpc_method;
    private String dpc_salvage;
    private String dpc_useful_year;
    private String dpc_convention;
    private String dpc_factor;
    private String dpc_round_number;
    private String gps_active;
    /**
     * Longitude and latitude are Strings; a caller that needs coordinates must parse them and
     * handle null or non-numeric values itself.
     */
    private String gps_lng;
    private String gps_lat;
    private String gps_addr;
    private String gps_last_update;
    /**
     * Creator and updater ids and names are independent fields, so an update must set updater_id
     * and updater_cn together for them to describe the same user.
     */
    private String creator_id;
    private String creator_cn;
    private String updater_id;
    private String updater_cn;
    private String created_on;
    private String updated_on;
    private String belong_username;
    private String status_txt;
    private String active_txt;
    /**
     * area_txt and location_txt are kept apart from area_id and location_id; nothing ties a text
     * to its id.
     */
    private String area_txt;
    private String location_txt;

    public void setId(String id) {
        this.id = id;
    }

    public void setCn(String cn) {
        this.cn = cn;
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

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setApproval(String approval) {
        this.approval = approval;
    }

    public void setPo_number(String po_number) {
        this.po_number = po_number;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }

    public void setPurchase_from(String purchase_from) {
        this.purchase_from = purchase_from;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroup_no(String group_no) {
        this.group_no = group_no;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setLocation_number(String location_number) {
        this.location_number = location_number;
    }

    /**
     * Accepts any object, including null, with no type check.
     */
    public void setOrgname(Object orgname) {
        this.orgname = orgname;
    }

    public void setFile_name(Object file_name) {
        this.file_name = file_name;
    }

    public void setCheck_sum(Object check_sum) {
        this.check_sum = check_sum;
    }

    public void setBelong_uno(String belong_uno) {
        this.belong_uno = belong_uno;
    }

    public void setBelong_ucn(String belong_ucn) {
        this.belong_ucn = belong_ucn;
    }

    public void setDpc_active(String dpc_active) {
        this.dpc_active = dpc_active;
    }

    public void setDpc_method(String dpc_method) {
        this.dpc_method = dpc_method;
    }

    public void setDpc_salvage(String dpc_salvage) {
        this.dpc_salvage = dpc_salvage;
    }

    public void setDpc_useful_year(String dpc_useful_year) {
        this.dpc_useful_year = dpc_useful_year;
    }

    public void setDpc_convention(String dpc_convention) {
        this.dpc_convention = dpc_convention;
    }

    public void setDpc_factor(String dpc_factor) {
        this.dpc_factor = dpc_factor;
    }

    public void setDpc_round_number(String dpc_round_number) {
        this.dpc_round_number = dpc_round_number;
    }

    public void setGps_active(String gps_active) {
        this.gps_active = gps_active;
    }

    public void setGps_lng(String gps_lng) {
        this.gps_lng = gps_lng;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public void setGps_addr(String gps_addr) {
        this.gps_addr = gps_addr;
    }

    public void setGps_last_update(String gps_last_update) {
        this.gps_last_update = gps_last_update;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public void setCreator_cn(String creator_cn) {
        this.creator_cn = creator_cn;
    }

    public void setUpdater_id(String updater_id) {
        this.updater_id = updater_id;
    }

    public void setUpdater_cn(String updater_cn) {
        this.updater_cn = updater_cn;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setUpdated_on(String updated_on) {
        this.updated_on = updated_on;
    }

    public void setBelong_username(String belong_username) {
        this.belong_username = belong_username;
    }

    public void setStatus_txt(String status_txt) {
        this.status_txt = status_txt;
    }

    public void setActive_txt(String active_txt) {
        this.active_txt = active_txt;
    }

    public void setArea_txt(String area_txt) {
        this.area_txt = area_txt;
    }

    public void setLocation_txt(String location_txt) {
        this.location_txt = location_txt;
    }

    /**
     * No range check is made, so negative or zero values are stored as given.
     */
    public void setNo(int no) {
        this.no = no;
    }

    /**
     * The field is declared after the setter that uses it. Field order within a class does not
     * affect access from methods, so its position has no effect.
     */
    private int no;

    /**
     * Each getter below returns the stored reference unchanged, so an unset field yields null and
     * no defaults are substituted.
     */
    public String getId() {
        return id;
    }

    public String getCn() {
        return cn;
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

    /**
     * Returns the text form given to setPrice. Two equal amounts written differently, such as 10
     * and 10.00, compare unequal as Strings.
     */
    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTag() {
        return tag;
    }

    public String getActive() {
        return active;
    }

    public String getStatus() {
        return status;
    }

    public String getApproval() {
        return approval;
    }

    public String getPo_number() {
        return po_number;
    }

    public String getPurchase_date() {
        return purchase_date;
    }

    public String getPurchase_from() {
        return purchase_from;
    }

    public String getContent() {
        return content;
    }

    public String getGroup_no() {
        return group_no;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getLocation_id() {
        return location_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getLocation_number() {
        return location_number;
    }

    /**
     * Returns whatever was passed to setOrgname, with its original runtime type.
     */
    public Object getOrgname() {
        return orgname;
    }

    public Object getFile_name() {
        return file_name;
    }

    public Object getCheck_sum() {
        return check_sum;
    }

    public String getBelong_uno() {
        return belong_uno;
    }

    public String getBelong_ucn() {
        return belong_ucn;
    }

    public String getDpc_active() {
        return dpc_active;
    }

    public String getDpc_method() {
        return dpc_method;
    }

    public String getDpc_salvage() {
        return dpc_salvage;
    }

    public String getDpc_useful_year() {
        return dpc_useful_year;
    }

    public String getDpc_convention() {
        return dpc_convention;
    }

    public String getDpc_factor() {
        return dpc_factor;
    }

    public String getDpc_round_number() {
        return dpc_round_number;
    }

    public String getGps_active() {
        return gps_active;
    }

    public String getGps_lng() {
        return gps_lng;
    }

    /**
     * Returns the latitude string as stored, or null when no position was set.
     */
    public String getGps_lat() {
        return gps_lat;
    }

    public String getGps_addr() {
        return gps_addr;
    }

    public String getGps_last_update() {
        return gps_last_update;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public String getCreator_cn() {
        return creator_cn;
    }

    public String getUpdater_id() {
        return updater_id;
    }

    public String getUpdater_cn() {
        return updater_cn;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getUpdated_on() {
        return updated_on;
    }

    public String getBelong_username() {
        return belong_username;
    }

    public String getStatus_txt() {
        return status_txt;
    }

    public String getActive_txt() {
        return active_txt;
    }

    public String getArea_txt() {
        return area_txt;
    }

    public String getLocation_txt() {
        return location_txt;
    }

    /**
     * Returns 0 when setNo was never called.
     */
    public int getNo() {
        return no;
    }
}
