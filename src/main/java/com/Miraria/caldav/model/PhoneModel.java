/*
 * Holds one phone number with a numeric type code and label. getLabel maps a null label to "",
 * which makes getIdentity treat it as empty.
 */
package com.Miraria.caldav.model;

public class PhoneModel extends GeneralModel {
	public PhoneModel(String phoneNumber,int type,String label){
		super(phoneNumber,type,label);
	}
	
	public PhoneModel(String phoneNumber){
		this.value = phoneNumber;
	}
	
	public void setPhoneType(String phone_type){
		
	    // Order matters: "fax" beats everything, so "work,fax" gives 4. "work" scores 3 only
	    // together with "voice", and "cell" beats "home", giving 2 for "home,cell".
	    if (phone_type.contains("fax")) {
	      type = 4;
	    } else if (phone_type.contains("work") && phone_type.contains("voice")) {
	      type = 3;
	    } else if (phone_type.contains("cell")) {
	      type = 2;
	    } else if (phone_type.contains("home")) {
	      type = 1;
	    } else {
	      type = 0;
	    }
	}
	
	public String getPhoneNumber(){
		return value;
	}

	public String getLabel() {
		return label == null ? "" :label;
	}
	
	public void setLabel(String label){
		this.label = label;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
	
	public String getValue() {
		return value;
	}

}
