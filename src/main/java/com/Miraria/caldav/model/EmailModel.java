/*
 * Holds one e-mail address with a numeric type code and a label on top of GeneralModel.
 */
package com.Miraria.caldav.model;

public class EmailModel extends GeneralModel {
	public EmailModel(String address,int type,String label){
		super(address,type,label);
	}
	
	public EmailModel(String address){
		this.value = address;
	}
	
	/**
	 * "work" wins over "home", so "home;work" gives 2. A string containing neither resets type to
	 * 0.
	 */
	public void setEmailType(String email_type){
	    if (email_type.contains("work")) {
	      type = 2;
	    } else if (email_type.contains("home")) {
	      type = 1;
	    } else {
	      type = 0;
	    }
	}
	
	public String getEmailAddress(){
		return value;
	}
	
	public String getLabel(){
		return label;
	}
	
	public void setLabel(String label){
		this.label = label;
	}
	
	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
