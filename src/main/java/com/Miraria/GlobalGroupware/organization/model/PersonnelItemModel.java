/*
 * Holds one personnel record as strings and builds five label/value rows from it for display.
 * getData resolves the row titles from the Context on its first call, caches the list, and returns
 * that same list later; ITEM_COUNT matches the row count. Most other fields, including the
 * previous and changed values, are only stored and exposed through accessors. hl_code_text has no
 * accessor and is only read by getData.
 */
package com.Miraria.GlobalGroupware.organization.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

public class PersonnelItemModel {
  /**
   * Must equal the number of rows getData adds, which is five.
   */
  public static final int ITEM_COUNT = 5;
  private String  hl_idx_enc;
  private String  hl_target_no;
  private String  hl_target_cn;
  private String  groupname;
  private String  hl_code;
  /**
   * Shown as the first row in getData instead of hl_code.
   */
  private String  hl_code_text;
  private String  hl_pre_value;
  private String  hl_pre_name;
  private String  hl_change_value;
  private String  hl_change_name;
  private String  name;
  private String  hl_memo;
  private String  hl_reg_uno;
  private String  hl_reg_name;//등록자
  private String  hl_regdate;
  private String  group_engname;
  private String  group_engshort;
  private String  gcontry;
  private String  un_eng_name;
  private String  un_eng_short;
  private String  un_contry;
  /**
   * Null until getData first runs, then kept for the object's life; setters called later do not
   * refresh it.
   */
  private List<PairValueEntry> data;
  
  /**
   * The Context matters only on the first call, when the titles are looked up. Later calls return
   * the cached list unchanged.
   */
  public List<PairValueEntry> getData(Context context){
    if(null == data){
      // Rows in order: hr_issued_differ with hl_code_text, hr_issued_date with hl_regdate,
      // hr_pri_name with name, hr_part with groupname, and hr_issued_person with hl_reg_name. Null
      // fields still give a row, with a null value.
      List<PairValueEntry> list = new ArrayList<PairValueEntry>(5);
      PairValueEntry pair = new PairValueEntry();
      pair.title = context.getString(R.string.hr_issued_differ);
      pair.value = hl_code_text;
      list.add(pair);
      
      // Each row gets its own PairValueEntry because the list keeps references; a reused object
      // would make every row repeat the last title and value.
      pair = new PairValueEntry();
      pair.title = context.getString(R.string.hr_issued_date);
      pair.value = hl_regdate;
      list.add(pair);
      
      pair = new PairValueEntry();
      pair.title = context.getString(R.string.hr_pri_name);
      // The row titled hr_pri_name takes name, not hl_target_no or hl_target_cn.
      pair.value = name;
      list.add(pair);
      
      pair = new PairValueEntry();
      pair.title = context.getString(R.string.hr_part);
      pair.value = groupname;
      list.add(pair);
      
      pair = new PairValueEntry();
      pair.title = context.getString(R.string.hr_issued_person);
      pair.value = hl_reg_name;
      list.add(pair);
      // Assigned after the last row, so a cached list always has all five entries.
      data = list;
    }
    return data;
  }
  
  public String getHl_idx_enc() {
    return hl_idx_enc;
  }

  public void setHl_idx_enc(String hl_idx_enc) {
    this.hl_idx_enc = hl_idx_enc;
  }

  public String getHl_target_no() {
    return hl_target_no;
  }

  public void setHl_target_no(String hl_target_no) {
    this.hl_target_no = hl_target_no;
  }

  public String getHl_target_cn() {
    return hl_target_cn;
  }

  public void setHl_target_cn(String hl_target_cn) {
    this.hl_target_cn = hl_target_cn;
  }

  public String getGroupname() {
    return groupname;
  }

  public void setGroupname(String groupname) {
    this.groupname = groupname;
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

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getHl_memo() {
    return hl_memo;
  }

  public void setHl_memo(String hl_memo) {
    this.hl_memo = hl_memo;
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

  public String getGroup_engname() {
    return group_engname;
  }

  public void setGroup_engname(String group_engname) {
    this.group_engname = group_engname;
  }

  public String getGroup_engshort() {
    return group_engshort;
  }

  public void setGroup_engshort(String group_engshort) {
    this.group_engshort = group_engshort;
  }

  public String getGcontry() {
    return gcontry;
  }

  public void setGcontry(String gcontry) {
    this.gcontry = gcontry;
  }

  public String getUn_eng_name() {
    return un_eng_name;
  }

  public void setUn_eng_name(String un_eng_name) {
    this.un_eng_name = un_eng_name;
  }

  public String getUn_eng_short() {
    return un_eng_short;
  }

  public void setUn_eng_short(String un_eng_short) {
    this.un_eng_short = un_eng_short;
  }

  public String getUn_contry() {
    return un_contry;
  }

  public void setUn_contry(String un_contry) {
    this.un_contry = un_contry;
  }
}
