/*
 * Holds one web address with a numeric type code and label on top of GeneralModel.
 */
package com.Miraria.caldav.model;

public class WebsiteModel extends GeneralModel {
  
  public WebsiteModel(String urlAddress, int type, String lable) {
    super(urlAddress, type, lable);
  }

  public WebsiteModel(String urlAddress) {
    this.value = urlAddress;
  }
  
  public void setWebsiteType(String website_type) {
    // Matching is case-sensitive on upper-case words, so "work" yields 0. Note these codes (5 and
    // 4) differ from the 2 and 1 used by the address and e-mail models.
    if (website_type.contains("WORK")) {
      type = 5;
    } else if (website_type.contains("HOME")) {
      type = 4;
    } else {
      type = 0;
    }
  }
  
  @Override
  public String getLabel() {
    return label;
  }
  
  public void setLabel(String label){
    this.label = label;
  }
  
  public String getAddress(){
    return value;
  }
  
  @Override
  public int getType() {
    return type;
  }

  @Override
  public String getValue() {
    return value;
  }

}
