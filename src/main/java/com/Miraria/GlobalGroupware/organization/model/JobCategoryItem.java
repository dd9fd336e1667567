/*
 * Plain data holder for one job category: eight string fields and an integer count, each read and
 * written only through its getter and setter, with no logic or validation.
 */
package com.Miraria.GlobalGroupware.organization.model;

public class JobCategoryItem {
  /**
   * Kept as a string, so any identifier format is carried through unchanged.
   */
  private String  op_idx;
  private String  op_name;
  private String  op_competencies;//직무권한
  private String  op_cont;//직무내용
  private String  op_reg_no;//등록자
  /**
   * Stored as text; nothing here interprets its value.
   */
  private String  op_used;//사용중 구분
  /**
   * Both timestamps are plain strings; no parsing or ordering is done here.
   */
  private String  op_regdate;//등록시간
  private String  op_update;//수정시간
  /**
   * A primitive int, so it reads 0 until set and is never null.
   */
  private int     count;//사용자 수
  
  public String getOp_idx() {
    return op_idx;
  }
  
  public void setOp_idx(String op_idx) {
    this.op_idx = op_idx;
  }
  
  public String getOp_name() {
    return op_name;
  }
  
  public void setOp_name(String op_name) {
    this.op_name = op_name;
  }
  
  public String getOp_competencies() {
    return op_competencies;
  }
  
  public void setOp_competencies(String op_competencies) {
    this.op_competencies = op_competencies;
  }
  
  public String getOp_cont() {
    return op_cont;
  }
  
  public void setOp_cont(String op_cont) {
    this.op_cont = op_cont;
  }
  
  public String getOp_reg_no() {
    return op_reg_no;
  }
  
  public void setOp_reg_no(String op_reg_no) {
    this.op_reg_no = op_reg_no;
  }
  
  public String getOp_used() {
    return op_used;
  }
  
  public void setOp_used(String op_used) {
    this.op_used = op_used;
  }
  
  public String getOp_regdate() {
    return op_regdate;
  }
  
  public void setOp_regdate(String op_regdate) {
    this.op_regdate = op_regdate;
  }
  
  public String getOp_update() {
    return op_update;
  }
  
  public void setOp_update(String op_update) {
    this.op_update = op_update;
  }
  
  public int getCount() {
    return count;
  }
  
  public void setCount(int count) {
    this.count = count;
  }
}
