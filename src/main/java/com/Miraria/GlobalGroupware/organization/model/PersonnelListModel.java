/*
 * Paged list holder: addMore appends a later page's items, and hasRemain compares the loaded items
 * with total.
 */
package com.Miraria.GlobalGroupware.organization.model;

import java.util.ArrayList;
import java.util.List;

public class PersonnelListModel {
  private int total;
  private List<PersonnelItemModel> data;
  
  /**
   * model.getData() must be non-null, because addAll throws on null.
   */
  public void addMore(PersonnelListModel model){
    if(null != data){
      data.addAll(model.getData());
    }else {
      data = new ArrayList<PersonnelItemModel>(1);
      data.addAll(model.getData());
    }
  }
  
  public boolean hasRemain(){
    if(null != data){
      // E.g. 20 loaded of a total of 45 gives true; no data gives false.
      return data.size() < total;
    }
    return false;
  }
  
  public List<PersonnelItemModel> getData() {
    return data;
  }
  
  public void setData(List<PersonnelItemModel> data) {
    this.data = data;
  }
  
  public int getTotal() {
    return total;
  }
  
  public void setTotal(int total) {
    this.total = total;
  }
}
