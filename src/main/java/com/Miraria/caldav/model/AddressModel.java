/*
 * Holds one postal address as a value plus a numeric type code and a label, relying on
 * GeneralModel for storage and identity.
 */
package com.Miraria.caldav.model;

public class AddressModel extends GeneralModel {
	public AddressModel(String value,int type,String label){
		super(value,type,label);
	}
	
	/**
	 * Type stays 0 and label stays "" from GeneralModel's defaults.
	 */
	public AddressModel(String value){
		this.value = value;
	}
	
	/**
	 * Matches substrings in order: "work" gives 2, "home" gives 1, anything else 0. Returns true
	 * only on a match, so "home,work" yields 2.
	 */
	public boolean setAddressType(String address_type){
	    boolean setted = false;
	    if (address_type.contains("work")) {
	      type = 2;
	      setted = true;
	    } else if (address_type.contains("home")) {
	      type = 1;
	      setted = true;
	    } else {
	      type = 0;
	      setted = false;
	    }
	    return setted;
	}
	
	public String getLabel(){
		return label;
	}
	
	public void setLabel(String label){
		this.label = label;
	}
	
	public String getAddress(){
		return value;
	}
	
	public int getType() {
	    return type;
	}	  

	public String getValue() {
	    return value;
	}
}
