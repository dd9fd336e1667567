/*
 * Holds one contact in memory: single-value fields for name, company, department, title, memo,
 * uid, etag and photo, plus lists for repeated phones, emails, addresses, anniversaries and
 * websites. The lists start empty, the addX methods append to them, and the getters return the
 * held lists themselves, so a caller's changes to a returned list show up in this object.
 */
package com.Miraria.caldav.carddav.provider;

import com.Miraria.caldav.model.AddressModel;
import com.Miraria.caldav.model.AnniversaryModel;
import com.Miraria.caldav.model.EmailModel;
import com.Miraria.caldav.model.PhoneModel;
import com.Miraria.caldav.model.WebsiteModel;

import java.util.ArrayList;

public class RawContact {

	String mGivenName;

	/**
	 * Filled by addPhone one entry at a time, in the order the entries are added.
	 */
	ArrayList<PhoneModel> listPhone = new ArrayList<PhoneModel>();

	ArrayList<EmailModel> listEmail = new ArrayList<EmailModel>();

	ArrayList<AddressModel> listAddress = new ArrayList<AddressModel>();

	ArrayList<AnniversaryModel> listAnniversary = new ArrayList<AnniversaryModel>();

	ArrayList<WebsiteModel> listWebsite = new ArrayList<WebsiteModel>();

	byte[] mPhoto;

	String mConpany;

	String mDept;

	String mTitle;

	String mMemo;

	String mUid;

	String etag;

	public RawContact() {
	}

	/**
	 * Leaves mPhoto null and every list empty; those are filled through their own setter and add
	 * methods.
	 */
	public RawContact(String mName, String mConpany, String mDept,
			String mTitle, String mMemo, String mUid, String etag) {
		super();
		this.mGivenName = mName;
		this.mConpany = mConpany;
		this.mDept = mDept;
		this.mTitle = mTitle;
		this.mMemo = mMemo;
		this.mUid = mUid;
		this.etag = etag;
	}

	public String getGivenName() {
		return mGivenName;
	}

	public void setmGivenName(String mGivenName) {
		this.mGivenName = mGivenName;
	}

	public String getmConpany() {
		return mConpany;
	}

	public void setmConpany(String mConpany) {
		this.mConpany = mConpany;
	}

	public String getmDept() {
		return mDept;
	}

	public void setmDept(String mDept) {
		this.mDept = mDept;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public byte[] getmPhoto() {
		return mPhoto;
	}

	public void setmPhoto(byte[] mPhoto) {
		this.mPhoto = mPhoto;
	}

	public String getmMemo() {
		return mMemo;
	}

	public void setmMemo(String mMemo) {
		this.mMemo = mMemo;
	}

	public String getmUid() {
		return mUid;
	}

	public void setmUid(String mUid) {
		this.mUid = mUid;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public ArrayList<PhoneModel> getListPhone() {
		return listPhone;
	}

	public void addPhone(PhoneModel phone) {
		this.listPhone.add(phone);
	}

	public ArrayList<EmailModel> getListEmail() {
		return listEmail;
	}

	public void addEmail(EmailModel email) {
		this.listEmail.add(email);
	}

	public ArrayList<AddressModel> getListAddress() {
		return listAddress;
	}

	public void addAddress(AddressModel address) {
		this.listAddress.add(address);
	}

	public ArrayList<WebsiteModel> getListWebsite() {
		return listWebsite;
	}

	public void addWebsite(WebsiteModel website) {
		this.listWebsite.add(website);
	}

	public ArrayList<AnniversaryModel> getListAnniversary() {
		return listAnniversary;
	}

	/**
	 * Replaces the whole list and holds the passed object directly, so later changes made through
	 * that object show here.
	 */
	public void setListAnniversary(ArrayList<AnniversaryModel> listAnniversary) {
		this.listAnniversary = listAnniversary;
	}

	public static RawContact createDeletedContact(long contactId, String uid) {
		return null;
	}

}
