/*
 * Carries one typed value of a contact row, such as a phone number, date, homepage, address or
 * mail, with an int type whose meaning depends on the field group named by the constants. Groups
 * reuse the same numbers, so a type only means something together with its field.
 */
package com.Miraria.GlobalGroupware.contact.models;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

public class WriteRowValue extends GlobalParcelable{
	public String value;
	public int type;
	
	public static final int PHONE_OTHER_TYPE = 0;
	public static final int PHONE_PRIVATE_TYPE = 1;
	public static final int PHONE_COMPANY_TYPE = 2;
	public static final int PHONE_HOME_TYPE = 3;
	public static final int PHONE_FAX_TYPE = 4;
	
	public static final int DATE_BIRTHDAY_TYPE = 1;
	public static final int DATE_WEDDING_TYPE = 2;
	
	public static final int HOMEPAGE_HOME_TYPE = 1;
	public static final int HOMEPAGE_COMPANY_TYPE = 2;
	
	public static final int OTHER_TYPE = 0;
	
	public WriteRowValue(){
		
	}
	
	public WriteRowValue(int type, String value){
		this.type = type;
		this.value = value;
	}
	
	/**
	 * Copies the value and shifts the type down by one, so an Ftype of 2 becomes type 1 and an
	 * Ftype of 1 gives 0, the other-type value in the phone, address and mail groups.
	 */
	public WriteRowValue(ContactViewNameValue contactViewNameValue){
		this.value = contactViewNameValue.getFvalue();
		this.type = contactViewNameValue.getFtype()-1;
	}
	
	public static final int ADDRESS_OTHER_TYPE = 0;
	public static final int ADDRESS_HOME_TYPE = 1;
	public static final int ADDRESS_COMPANY_TYPE = 2;
	
	public static final int MAIL_OTHERS_TYPE = 0;
	public static final int MAIL_USER_TYPE = 1;
	public static final int MAIL_COMPANY_TYPE = 2;
}
