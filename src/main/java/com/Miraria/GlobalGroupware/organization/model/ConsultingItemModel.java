/*
 * Holds one record of string fields plus a lazily built list of label/value rows for display.
 * Callers fill the fields through the setters, then call getData with a Context. The first call
 * turns six of the fields into PairValueEntry rows with localized titles and caches them, so later
 * calls return the same list. hc_differ_text and hc_state_text have no accessors here and are only
 * read by getData.
 */
package com.Miraria.GlobalGroupware.organization.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

public class ConsultingItemModel {
  private String  hc_idx;
  private String  hc_idx_enc;
  private String  hc_name;
  private String  un_eng_name;
  private String  un_eng_short;
  private String  un_contry;
  private String  hc_part_name;
  private String  group_engname;
  private String  group_engshort;
  private String  gcontry;
  private String  rank_engname;
  private String  rank_engshort;
  private String  tmp_lang;
  private String  hc_date;
  /**
   * Only this text form appears in getData; hc_differ itself has accessors but is never listed as
   * a row.
   */
  private String  hc_differ;
  private String  hc_differ_text;
  private String  hc_state_text;
  private String  hc_prc_user;
  private String  hc_prc_name;
  private String  hc_time;
  private String  hc_update;
  /**
   * Cache for getData. It stays null until the first call and is never cleared, so setter calls
   * after that do not change the rows already returned.
   */
  private List<PairValueEntry> data;

  /**
   * Titles are resolved with the Context passed on the first call only. Later calls ignore
   * context, so the labels keep the language in effect when the list was built.
   */
  public List<PairValueEntry> getData(Context context){
    // Six rows in fixed order, titled by contact_name_label, contact_department_label,
    // hr_counsel_diff, hr_counsel_state, hr_date and hr_process_date. A null field still gets its
    // row, with a null value.
    if(null == data){
      List<PairValueEntry> list = new ArrayList<PairValueEntry>(5);
      PairValueEntry pair = new PairValueEntry();
      pair.title = context.getString(R.string.contact_name_label);
      pair.value = hc_name;
      list.add(pair);
  
      // Each row needs a new PairValueEntry because the list keeps references; reusing one object
      // would leave every row showing the last values set.
      pair = new PairValueEntry();
      pair.title = context.getString(R.string.contact_department_label);
      pair.value = hc_part_name;
      list.add(pair);
  
      pair = new PairValueEntry();
      pair.title = context.getString(R.string.hr_counsel_diff);
      pair.value = hc_differ_text;
      list.add(pair);
  
      pair = new PairValueEntry();
      pair.title = context.getString(R.string.hr_counsel_state);
      pair.value = hc_state_text;
      list.add(pair);
  
      pair = new PairValueEntry();
      pair.title = context.getString(R.string.hr_date);
      pair.value = hc_date;
      list.add(pair);
  
      pair = new PairValueEntry();
      pair.title = context.getString(R.string.hr_process_date);
      pair.value = hc_update;
      list.add(pair);
      // Assigned only after all six rows are added, so the cache never holds a partial list.
      data = list;
    }
    return data;
  }
  
  public String getHc_idx_enc() {
    return hc_idx_enc;
  }

  public void setHc_idx_enc(String hc_idx_enc) {
    this.hc_idx_enc = hc_idx_enc;
  }

  public String getHc_idx() {
    return hc_idx;
  }

  public void setHc_idx(String hc_idx) {
    this.hc_idx = hc_idx;
  }

  public String getHc_name() {
    return hc_name;
  }

  public void setHc_name(String hc_name) {
    this.hc_name = hc_name;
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

  public String getHc_part_name() {
    return hc_part_name;
  }

  public void setHc_part_name(String hc_part_name) {
    this.hc_part_name = hc_part_name;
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

  public String getRank_engname() {
    return rank_engname;
  }

  public void setRank_engname(String rank_engname) {
    this.rank_engname = rank_engname;
  }

  public String getRank_engshort() {
    return rank_engshort;
  }

  public void setRank_engshort(String rank_engshort) {
    this.rank_engshort = rank_engshort;
  }

  public String getTmp_lang() {
    return tmp_lang;
  }

  public void setTmp_lang(String tmp_lang) {
    this.tmp_lang = tmp_lang;
  }

  public String getHc_date() {
    return hc_date;
  }

  public void setHc_date(String hc_date) {
    this.hc_date = hc_date;
  }

  public String getHc_differ() {
    return hc_differ;
  }

  public void setHc_differ(String hc_differ) {
    this.hc_differ = hc_differ;
  }

  public String getHc_prc_user() {
    return hc_prc_user;
  }

  public void setHc_prc_user(String hc_prc_user) {
    this.hc_prc_user = hc_prc_user;
  }

  public String getHc_prc_name() {
    return hc_prc_name;
  }

  public void setHc_prc_name(String hc_prc_name) {
    this.hc_prc_name = hc_prc_name;
  }

  public String getHc_time() {
    return hc_time;
  }

  public void setHc_time(String hc_time) {
    this.hc_time = hc_time;
  }

  public String getHc_update() {
    return hc_update;
  }

  public void setHc_update(String hc_update) {
    this.hc_update = hc_update;
  }
}
