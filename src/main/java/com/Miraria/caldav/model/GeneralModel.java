/*
 * Base for contact entries that share a string value, an int type and a label. getIdentity
 * combines the three through the abstract getters, and each subclass decides what those getters
 * return.
 */
package com.Miraria.caldav.model;

public abstract class GeneralModel {
	protected String label = "";
	protected int type;
	protected String value;
	/**
	 * Stays 0 until setDataId is called.
	 */
	private long dataId;
	
	public long getDataId() {
	  return dataId;
	}

	public void setDataId(long dataId) {
	  this.dataId = dataId;
	}
	
	public GeneralModel() {
		
	}
	
	public GeneralModel(String value,int type,String label) {
		this.value = value;
		this.type = type;
		this.label = label;

	}
	
	/**
	 * Return value and type, followed by the label when it is not empty
	 */
	public String getIdentity() {
		String identity;
		// With value "a" and type 2, an empty label gives "a2" and label "x" gives "a2x". A null
		// label is not equal to "", so "null" is appended.
		if ("".equals(getLabel())) {
			identity = getValue() + getType();
		} else {
			identity = getValue() + getType() + getLabel();
		}
		return identity;
	}

	public abstract String getLabel();

	public abstract String getValue();

	public abstract int getType();

}
