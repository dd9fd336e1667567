/*
 * Carries one history record as strings and turns four of them into label/value rows for display.
 * getData builds the rows once from a Context, caches them in data, and returns the same list
 * afterwards; ITEM_COUNT matches the four rows it produces. The remaining fields are only stored
 * and exposed through the getters and setters.
 */
package com.Miraria.GlobalGroupware.organization.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

public class DeptHistoryItem {
    /**
     * Equals the number of rows getData adds; changing one without the other makes them disagree.
     */
    public static final int ITEM_COUNT = 4;
    private String cn;
    private String hl_idx;
    private String hl_code;
    private String hl_pre_value;
    private String hl_pre_name;
    private String hl_change_value;
    private String hl_change_name;
    private String hl_memo;
    private String hl_target_cn;
    private String hl_target_no;
    private String hl_reg_uno;
    private String hl_reg_name;
    private String hl_regdate;
    /**
     * Filled on the first getData call and never reset, so later setter calls are not reflected in
     * it.
     */
    private List<PairValueEntry> data;

    /**
     * Only the first call's Context is used for the titles; the result is shared by every later
     * caller.
     */
    public List<PairValueEntry> getData(Context context) {
        if (null == data) {
            List<PairValueEntry> list = new ArrayList<PairValueEntry>(5);
            // Rows are ordered date, history, memo, writer, with titles taken from string
            // resources.
            PairValueEntry pair = new PairValueEntry();
            pair.title = context.getString(R.string.hr_date);
            pair.value = hl_regdate;
            list.add(pair);

            pair = new PairValueEntry();
            pair.title = context.getString(R.string.hr_history);
            // Joins the previous and new names with an arrow, e.g. "Sales -> Planning". String
            // concatenation turns a null side into the text "null", as in "null -> Planning".
            pair.value = hl_pre_name + " -> " + hl_change_name;
            list.add(pair);

            // The memo and writer rows copy their fields as they are, null included.
            pair = new PairValueEntry();
            pair.title = context.getString(R.string.memo_label);
            pair.value = hl_memo;
            list.add(pair);

            pair = new PairValueEntry();
            pair.title = context.getString(R.string.hr_writer);
            pair.value = hl_reg_name;
            list.add(pair);
            // Cached only once all four rows exist.
            data = list;
        }
        return data;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getHl_idx() {
        return hl_idx;
    }

    public void setHl_idx(String hl_idx) {
        this.hl_idx = hl_idx;
    }

    public String getHl_code() {
        return hl_code;
    }

    public void setHl_code(String hl_code) {
        this.hl_code = hl_code;
    }

    public String getHl_pre_value() {
        return hl_pre_value;
    }

    public void setHl_pre_value(String hl_pre_value) {
        this.hl_pre_value = hl_pre_value;
    }

    public String getHl_pre_name() {
        return hl_pre_name;
    }

    public void setHl_pre_name(String hl_pre_name) {
        this.hl_pre_name = hl_pre_name;
    }

    public String getHl_change_value() {
        return hl_change_value;
    }

    public void setHl_change_value(String hl_change_value) {
        this.hl_change_value = hl_change_value;
    }

    public String getHl_change_name() {
        return hl_change_name;
    }

    public void setHl_change_name(String hl_change_name) {
        this.hl_change_name = hl_change_name;
    }

    public String getHl_memo() {
        return hl_memo;
    }

    public void setHl_memo(String hl_memo) {
        this.hl_memo = hl_memo;
    }

    public String getHl_target_cn() {
        return hl_target_cn;
    }

    public void setHl_target_cn(String hl_target_cn) {
        this.hl_target_cn = hl_target_cn;
    }

    public String getHl_target_no() {
        return hl_target_no;
    }

    public void setHl_target_no(String hl_target_no) {
        this.hl_target_no = hl_target_no;
    }

    public String getHl_reg_uno() {
        return hl_reg_uno;
    }

    public void setHl_reg_uno(String hl_reg_uno) {
        this.hl_reg_uno = hl_reg_uno;
    }

    public String getHl_reg_name() {
        return hl_reg_name;
    }

    public void setHl_reg_name(String hl_reg_name) {
        this.hl_reg_name = hl_reg_name;
    }

    public String getHl_regdate() {
        return hl_regdate;
    }

    public void setHl_regdate(String hl_regdate) {
        this.hl_regdate = hl_regdate;
    }

}
