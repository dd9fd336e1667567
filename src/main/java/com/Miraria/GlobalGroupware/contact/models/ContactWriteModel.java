/*
 * Collects the fields of a contact being written and flattens them into form parameters for an
 * HTTP post. Single fields are set through setters. The five repeating row groups (mails, phones,
 * addresses, homepages, days) grow through the add methods or are replaced whole by the list
 * setters. buildPost then reads all of this state into one ordered list of name/value pairs.
 * canBeSaved is the check for a usable name, and clearList empties the row groups while keeping
 * every single field as it is.
 */
package com.Miraria.GlobalGroupware.contact.models;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.model.WriteAttachment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactWriteModel {
	private String name;
	private String company;
	private String dept;
	private String position;

	//pair mail type, pair mail value
	private List<WriteRowValue> mails = new ArrayList<WriteRowValue> ();
	private List<WriteRowValue> phones = new ArrayList<WriteRowValue>();
	private List<WriteRowValue> addresses = new ArrayList<WriteRowValue> ();
	private List<WriteRowValue> homepages = new ArrayList<WriteRowValue>();
	private List<WriteRowValue> days = new ArrayList<WriteRowValue> ();

	/**
	 * Sent unchanged as the "atype" parameter, which is the first pair buildPost writes.
	 */
	private String atype; 
	private String cateno;
	private String memo;
	private WriteAttachment nameCardImg;
	private WriteAttachment icon;

	/**
	 * Each row group has a key pattern for its type and one for its value. The %d is filled with
	 * the row's 1-based position within its own group.
	 */
	private static final String MAIL_TYPE_ROW_FORMAT = "email_type_%d";
	private static final String MAIL_VALUE_ROW_FORMAT = "email_%d";
	private static final String PHONE_TYPE_ROW_FORMAT = "phone_type_%d";
	private static final String PHONE_VALUE_ROW_FORMAT = "phone_%d";
	private static final String ADDRESS_TYPE_ROW_FORMAT = "address_type_%d";
	private static final String ADDRESS_VALUE_ROW_FORMAT = "address_%d";
	private static final String HOMEPAGE_TYPE_FORMAT = "homepage_type_%d";
	private static final String HOMEPAGE_VALUE_ROW_FORMAT = "homepage_%d";
	private static final String DATE_TYPE_FORMAT = "day_type_%d";
	private static final String DATE_VALUE_ROW_FORMAT = "day_%d";


	/**
	 * Determines if a contact is a valid one to be saved or not
	 * 
	 * @return false if the contact doesn't satisfy the required conditions. 
	 */
	public boolean canBeSaved() {
		// Null is tested before trim, so a missing name returns false rather than throwing. A name
		// of only spaces such as "  " trims to length 0 and is also rejected.
		return name != null && name.trim().length() > 0;
	}

	/**
	 * Clear all lists of the contact
	 */
	public void clearList () {
		// Only the contents of the lists are removed. A list that was passed in through a setter
		// is the same object, so the caller's list is emptied as well.
		mails.clear();
		phones.clear();
		addresses.clear();
		homepages.clear ();
		days.clear();
	}


	/**
	 * Builds NameValuePair List from current contact's information 
	 */
	public List<NameValuePair> buildPost() {
		// Pairs come out in a fixed order: atype and cateno, then the name and work fields, then
		// each row group in turn, with memo last.
		List<NameValuePair> requestList = new ArrayList<NameValuePair>();

		requestList.add( new BasicNameValuePair("atype",  atype));
		requestList.add( new BasicNameValuePair("cateno", cateno ));

		requestList.add( new BasicNameValuePair("username", name));
		requestList.add( new BasicNameValuePair("comname", company));
		requestList.add( new BasicNameValuePair("deptname", dept));
		requestList.add( new BasicNameValuePair("posname", position));

		// The counter is read for the type key and post-incremented on the value key, so both keys
		// of one row share a number. Two mails give email_type_1 and email_1, then email_type_2
		// and email_2.
		int i = 1;
		for (WriteRowValue mail : mails) {
			String key = String.format (MAIL_TYPE_ROW_FORMAT, i);
			String nameValue = String.format (MAIL_VALUE_ROW_FORMAT, i++);
			// String concatenation turns a null type or value into the text "null" rather than
			// leaving it out.
			requestList.add( new BasicNameValuePair(key,"" + mail.type) );
			requestList.add( new BasicNameValuePair(nameValue,"" + mail.value) );
		}


		// The counter restarts for each group, so phones are numbered from 1 no matter how many
		// mails came before them.
		i = 1;
		for (WriteRowValue phone : phones) {
			String key = String.format (PHONE_TYPE_ROW_FORMAT, i);
			String nameValue = String.format (PHONE_VALUE_ROW_FORMAT, i++);
			requestList.add( new BasicNameValuePair(key,"" + phone.type) );
			requestList.add( new BasicNameValuePair(nameValue,"" + phone.value) );
		}
		i = 1;
		for (WriteRowValue address : addresses) {

			String key = String.format (ADDRESS_TYPE_ROW_FORMAT, i);
			String nameValue = String.format (ADDRESS_VALUE_ROW_FORMAT, i++);
			requestList.add( new BasicNameValuePair(key,"" + address.type) );
			requestList.add( new BasicNameValuePair(nameValue,"" + address.value) );
		}
		i = 1;
		for (WriteRowValue homepage : homepages) {

			String key = String.format (HOMEPAGE_TYPE_FORMAT, i);
			String nameValue = String.format (HOMEPAGE_VALUE_ROW_FORMAT, i++);
			requestList.add( new BasicNameValuePair(key,"" + homepage.type) );
			requestList.add( new BasicNameValuePair(nameValue,"" + homepage.value) );
		}
		i = 1;
		for (WriteRowValue date : days) {

			String key = String.format (DATE_TYPE_FORMAT, i);
			String nameValue = String.format (DATE_VALUE_ROW_FORMAT, i++);
			requestList.add( new BasicNameValuePair(key,"" + date.type) );
			requestList.add( new BasicNameValuePair(nameValue,"" + date.value) );
		}
		requestList.add( new BasicNameValuePair("memo", memo ));

		// The complete list is logged before it is returned.
		Log.showRequestData(requestList);
		
		return requestList;

	}

	/**
	 * Rows are appended, so the order in which they are added becomes their numbering in
	 * buildPost.
	 */
	public void addHomePage (WriteRowValue page) {
		this.homepages.add(page);
	}

	public void addDate (WriteRowValue date) {
		this.days.add(date);
	}
	public void addMail(WriteRowValue mail) {
		this.mails.add(mail);	
	}
	public void addPhones(WriteRowValue phone) {
		this.phones.add(phone);
	}
	public void addAddress(WriteRowValue address) {
		this.addresses.add(address);
	}

	public List<WriteRowValue> getMails() {
		return mails;
	}

	/**
	 * This replaces the list reference. A null list here would make buildPost and clearList throw
	 * when they reach it.
	 */
	public void setMails(List<WriteRowValue> mails) {
		this.mails = mails;
	}

	public List<WriteRowValue> getPhones() {
		return phones;
	}

	public void setPhones(List<WriteRowValue> phones) {
		this.phones = phones;
	}

	public List<WriteRowValue> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<WriteRowValue> addresses) {
		this.addresses = addresses;
	}

	public List<WriteRowValue> getHomepages() {
		return homepages;
	}

	public void setHomepages(List<WriteRowValue> homepages) {
		this.homepages = homepages;
	}

	public List<WriteRowValue> getDays() {
		return days;
	}

	public void setDays(List<WriteRowValue> days) {
		this.days = days;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getAtype() {
		return atype;
	}

	public void setAtype(String atype) {
		this.atype = atype;
	}

	public String getCateno() {
		return cateno;
	}

	public void setCateno(String cateno) {
		this.cateno = cateno;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public WriteAttachment getNameCardImg() {
		return nameCardImg;
	}

	public void setNameCardImg(WriteAttachment nameCardImg) {
		this.nameCardImg = nameCardImg;
	}

	public WriteAttachment getIcon() {
		return icon;
	}

	public void setIcon(WriteAttachment icon) {
		this.icon = icon;
	}
}
