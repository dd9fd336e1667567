/*
 * Contact record that is built either empty or from a ContactViewModel. Both constructors call
 * init first, so all five lists start non-null. The model constructor then copies the body's text
 * fields and converts each group of name/value entries into WriteRowValue rows. The add methods
 * append to mails, phones and addresses. getAddress and setAddress act on the same field as
 * getAddresses and setAddresses.
 */
package com.Miraria.GlobalGroupware.contact.models;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

import java.util.ArrayList;
import java.util.List;

public final class RawContact extends GlobalParcelable {
	/**
	 * Neither constructor assigns this, so it stays 0 until setId is called.
	 */
	private long id;	
	private String fullName;
	private String company;
	private List<WriteRowValue> mails;
	private List<WriteRowValue> phones;
	private List<WriteRowValue> homepages;
	private List<WriteRowValue> days;
	private List<WriteRowValue> addresses;
	private String position;
	private String note;
	private String dept;

	public RawContact () {
		this.init();
	}

	/**
	 * Update current Raw Contact with a ContactViewModel
	 * @param model
	 */
	public RawContact (ContactViewModel model) {
		// Runs before the null checks, so a null model or a null body still leaves five empty
		// lists and null text fields.
		this.init();

		if (model != null) {

			if (model.getBody() != null) {
				ContactViewBody body = model.getBody();

				List<WriteRowValue> rowValues;
				List<ContactViewNameValue> stringValues;

				//with mail
				stringValues = body.getEmail();

				// Each converted result replaces the empty list from init rather than being
				// appended to it.
				rowValues = body.convertToRowValue(stringValues);
				this.mails = rowValues;

				//with phone
				stringValues = body.getPhone();
				rowValues = body.convertToRowValue(stringValues);
				this.phones= rowValues;

				//with homepages
				stringValues = body.getHomepage();
				rowValues = body.convertToRowValue(stringValues);
				this.homepages= rowValues;

				//with days
				stringValues = body.getDays();
				rowValues = body.convertToRowValue(stringValues);
				this.days= rowValues;

				//with addresses
				stringValues = body.getAddress();
				rowValues = body.convertToRowValue(stringValues);
				this.addresses= rowValues;

				//other information
				this.company = body.getComname();
				// The body's memo is stored as note, and further down its username becomes
				// fullName.
				this.note = body.getMemo();
				this.position = body.getPosname();
				this.dept = body.getDeptname();
				this.fullName = body.getUsername();
			}
		}
	}

	/**
	 * Public, so calling it on a filled contact throws away every row. Homepages and days are
	 * reset through their setters, which has the same effect.
	 */
	public void init() {
		this.mails = new ArrayList<WriteRowValue>();
		this.phones = new ArrayList<WriteRowValue>();
		this.addresses = new ArrayList<WriteRowValue>();
		this.setHomepages(new ArrayList<WriteRowValue>());
		this.setDays(new ArrayList<WriteRowValue>());
	}
	
	public void  addAddress(WriteRowValue address) {
		this.addresses.add(address);
	}

	public void  addPhone(WriteRowValue phone) {
		this.phones.add(phone);
	}
	public void addMail(WriteRowValue newMail) {
		this.mails.add(newMail);
	}


	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public List<WriteRowValue> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<WriteRowValue> addresses) {
		this.addresses = addresses;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public List<WriteRowValue> getMails() {
		return mails;
	}

	public void setMails(List<WriteRowValue> mails) {
		this.mails = mails;
	}

	public List<WriteRowValue> getPhones() {
		return phones;
	}

	public void setPhones(List<WriteRowValue> phones) {
		this.phones = phones;
	}

	/**
	 * Same field as getAddresses.
	 */
	public List<WriteRowValue> getAddress() {
		return addresses;
	}

	public void setAddress(List<WriteRowValue> addresses) {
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

}
