/*
 * Plain holder for one region row: an int total, the ud_live_sido string, and percent.
 */
package com.Miraria.GlobalGroupware.organization.model;

public class RegionItemModel {
  private int    total;
  private String ud_live_sido;
  /**
   * Kept as a string and never computed from total here.
   */
  private String percent;
  
  public int getTotal() {
    return total;
  }
  
  public void setTotal(int total) {
    this.total = total;
  }
  
  public String getUd_live_sido() {
    return ud_live_sido;
  }
  
  public void setUd_live_sido(String ud_live_sido) {
    this.ud_live_sido = ud_live_sido;
  }
  
  public String getPercent() {
    return percent;
  }
  
  public void setPercent(String percent) {
    this.percent = percent;
  }
}
