/*
 * Holds the reply for one asset category: a success flag, a message and a single CategoryDetail
 * record. The nested record keeps most values as the text received, and three of its getters turn
 * stored flag text into booleans, so callers read those flags as true or false instead of as
 * strings.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssetCategoryDetailModel {

    private boolean success;
    private CategoryDetail rows;
    private String msg;


    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setRows(CategoryDetail rows) {
        this.rows = rows;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public boolean isSuccess() {
        return success;
    }

    public CategoryDetail getRows() {
        return rows;
    }

    public String getMsg() {
        return msg;
    }



    /**
     * One category record. Setters store raw values, while getActive, getPublicX and getApproval
     * parse their flag text, so only text whose integer value is 1, such as "1" or "01", yields
     * true.
     */
    public static class CategoryDetail{

        private String id;
        private String cn;
        private String parent_id;
        private String name;
        private String active;
        /**
         * The JSON key is "public", which is a Java keyword, so the annotation maps that key onto
         * this field for Gson.
         */
        @SerializedName("public")
        private String publicX;
        private String menu_order;
        private String path;
        private String description;
        private String approval;
        private String created_on;
        private String updated_on;
        private String up;
        private String up_name;
        /**
         * Held as an int, unlike the other flags, and returned unchanged by getIs_sub.
         */
        private int is_sub;
        /**
         * The element type is left open, and nothing in this class reads the elements.
         */
        private List<?> reserve_list;

        public void setId(String id) {
            this.id = id;
        }

        public void setCn(String cn) {
            this.cn = cn;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setActive(String active) {
            this.active = active;
        }

        public void setPublicX(String publicX) {
            this.publicX = publicX;
        }

        public void setMenu_order(String menu_order) {
            this.menu_order = menu_order;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setApproval(String approval) {
            this.approval = approval;
        }

        public void setCreated_on(String created_on) {
            this.created_on = created_on;
        }

        public void setUpdated_on(String updated_on) {
            this.updated_on = updated_on;
        }

        public void setUp(String up) {
            this.up = up;
        }

        public void setUp_name(String up_name) {
            this.up_name = up_name;
        }

        public void setIs_sub(int is_sub) {
            this.is_sub = is_sub;
        }

        public void setReserve_list(List<?> reserve_list) {
            this.reserve_list = reserve_list;
        }

        public String getId() {
            return id;
        }

        public String getCn() {
            return cn;
        }

        public String getParent_id() {
            return parent_id;
        }

        public String getName() {
            return name;
        }

        public boolean getActive() {
            // Null or empty text gives false without parsing. Otherwise the text must be a whole
            // number: "1" gives true and "0" or "2" give false, while text such as "yes" makes
            // Integer.parseInt throw NumberFormatException.
            if(TextUtils.isEmpty(active))return false;
            return Integer.parseInt(active)==1?true:false;
        }

        public boolean getPublicX() {
            // Same rule as getActive, applied to the value read from the "public" key.
            if(TextUtils.isEmpty(publicX))return false;
            return Integer.parseInt(publicX)==1?true:false;
        }

        public String getMenu_order() {
            return menu_order;
        }

        public String getPath() {
            return path;
        }

        public String getDescription() {
            return description;
        }

        public boolean getApproval() {
            // Same rule again: empty means false and "1" means true.
            if(TextUtils.isEmpty(approval))return false;
            return Integer.parseInt(approval)==1?true:false;
        }

        public String getCreated_on() {
            return created_on;
        }

        public String getUpdated_on() {
            return updated_on;
        }

        public String getUp() {
            return up;
        }

        public String getUp_name() {
            return up_name;
        }

        public int getIs_sub() {
            return is_sub;
        }

        public List<?> getReserve_list() {
            return reserve_list;
        }
    }
}
