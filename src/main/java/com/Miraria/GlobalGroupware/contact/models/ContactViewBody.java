/*
 * Holds a contact's detail data as seven ordered sections (general, email, phone, address, days,
 * homepage, memo) and presents them as one flat list of ContactViewNameValue rows. Callers set the
 * strings and lists, then call init to build the general and memo sections from the name fields
 * and memo string. count, getItem and getHeaderId all walk the sections in the same fixed order,
 * skipping null ones, to map a flat position to a section and a row in it; getHeaderId also uses a
 * lazily built map from each section list to its ID_ constant.
 */
package com.Miraria.GlobalGroupware.contact.models;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactViewBody extends GlobalParcelable {

	/**
	 * ftype codes for rows of the general section: user 0, company 1, department 2, position 3.
	 */
	public static final int TYPE_USER_NAME = 0x00, TYPE_COM_NAME = TYPE_USER_NAME + 1,
			TYPE_DEPT_NAME = TYPE_COM_NAME + 1,
			TYPE_POS_NAME = TYPE_DEPT_NAME + 1;

	/**
	 * Section IDs returned by getHeaderId: email 1, phone 2, addresses 3, days 4, homepage 5,
	 * general 6, memo 7; the numbering does not follow the walk order, where general comes first.
	 */
	public static final int ID_EMAIL = 1, ID_PHONE = ID_EMAIL + 1,
			ID_ADDRESSES = ID_PHONE + 1, ID_DAYS = ID_ADDRESSES + 1,
			ID_HOMEPAGE = ID_DAYS + 1, ID_GENERAL = ID_HOMEPAGE + 1,
			ID_MEMO = ID_GENERAL + 1;

	/**
	 * Built once by getData and then cached, so sections replaced after the first getHeaderId call
	 * are not reflected here.
	 */
	private Map<List<ContactViewNameValue>, Integer> data;
	/**
	 * userno starts empty rather than null; cn stays null until set.
	 */
	private String userno = "", cn;
	private List<ContactViewNameValue> email, address, phone, days, homepage;
	private String username, comname, deptname, posname;

	private String photoname = "";
	private String cardname = "";
	private String memo;
	private List<ContactViewNameValue> memos;

	private List<ContactViewNameValue> general;

	public ContactViewBody() {
		
	}
	/**
	 * should call after setting all values such as username, comname, deptname,
	 * posname, memo
	 */
	public void init()
	{
		// Blank or whitespace-only names are skipped, so general may end up empty; calling init
		// again discards the previous general and memos lists.
		general = new ArrayList<ContactViewNameValue>();
		if (this.username != null && this.username.trim().length() > 0)
			general.add(new ContactViewNameValue(this.username, ContactViewBody.TYPE_USER_NAME));
		if (this.comname != null && this.comname.trim().length() > 0)
			general.add(new ContactViewNameValue(this.comname, ContactViewBody.TYPE_COM_NAME));
		if (this.deptname != null && this.deptname.trim().length() > 0)
			general.add(new ContactViewNameValue(this.deptname, ContactViewBody.TYPE_DEPT_NAME));
		if (this.posname != null && this.posname.trim().length() > 0)
			general.add(new ContactViewNameValue(this.posname, ContactViewBody.TYPE_POS_NAME));
		
		// A non-blank memo becomes a single row with ftype 0; otherwise memos stays empty.
		memos = new ArrayList<ContactViewNameValue>();
		if (this.memo != null && this.memo.trim().length() > 0)
			memos.add(new ContactViewNameValue(this.memo, 0));
	}
	/**
	 * The keys are the section lists, matched by HashMap through List.equals, i.e. by contents. It
	 * captures general and memos as they are at the first call, so init must run before it.
	 */
	private Map<List<ContactViewNameValue>, Integer> getData() {
		if (this.data == null) {
			data = new HashMap<List<ContactViewNameValue>, Integer>(5);
			data.put(general, ID_GENERAL);
			data.put(this.email, ID_EMAIL);
			data.put(this.phone, ID_PHONE);
			data.put(this.address, ID_ADDRESSES);
			data.put(this.days, ID_DAYS);
			data.put(this.homepage, ID_HOMEPAGE);
			data.put(this.memos, ID_MEMO);
		}
		return this.data;
	}

	/**
	 * section is a flat row position, not a section index. Example with general 2 rows, email 1
	 * and phone 3: positions 0 and 1 give ID_GENERAL (6), 2 gives ID_EMAIL (1), 3 to 5 give
	 * ID_PHONE (2).
	 */
	public int getHeaderId(int section) {
		List<ContactViewNameValue> lst = get(section);
		return this.getData().get(lst);
	}

	
	/**
	 * Returns the section whose running row count first exceeds section, or null past the last
	 * row.
	 */
	@SuppressWarnings("unchecked")
	private List<ContactViewNameValue> get(int section) {
		int count = 0;
		// This order must match getItem and count, or the same position would land in different
		// sections.
		List<ContactViewNameValue>[] array = new List[]{
				this.general,
				this.email,
				this.phone,
				this.address,
				this.days,
				this.homepage,
				this.memos};
		for (List<ContactViewNameValue> lst : array) {
			if (lst == null)
				continue;
			count += lst.size();
			if (section < count) {
				return lst;
			}
		}
		return null;
	}

	/**
	 * Subtracts the rows of earlier sections to get the index within the chosen list. Example:
	 * general 2, email 1, phone 3 and position 4 give running counts 2, 3, 6; phone matches and
	 * index 4 - (6 - 3) = 1 is returned. Null sections are skipped and positions past the end
	 * return null.
	 */
	@SuppressWarnings("unchecked")
	public ContactViewNameValue getItem(int position) {
		int count = 0;
		List<ContactViewNameValue>[] array = new List[]{
				this.general,
				this.email,
				this.phone,
				this.address,
				this.days,
				this.homepage,
				this.memos};
		for (List<ContactViewNameValue> lst : array)
		{
			if (lst == null)
				continue;
			count += lst.size();
			if (position < count) {
				return lst.get(position
						- (count - lst.size()));
			}
		}
		return null;
	}

	/**
	 * Total rows over non-null sections, which bounds the valid positions for getItem and
	 * getHeaderId.
	 */
	@SuppressWarnings("unchecked")
	public int count() {
		int count = 0;
		List<ContactViewNameValue>[] array = new List[]{
				this.general,
				this.email,
				this.phone,
				this.address,
				this.days,
				this.homepage,
				this.memos};
		for (List<ContactViewNameValue> lst : array) {
			if (lst != null)
				count += lst.size();
		}
		return count;
	}

	/**
	 * Wraps each row in a WriteRowValue in order; a null or empty list yields a new empty list,
	 * never null.
	 */
	public List<WriteRowValue> convertToRowValue(
			List<ContactViewNameValue> lst) {
		if (lst != null && lst.size() > 0) {
			List<WriteRowValue> ret = new ArrayList<WriteRowValue>(
					lst.size());
			for (ContactViewNameValue nv : lst) {
				ret.add(new WriteRowValue(nv));
			}
			return ret;
		}
		return new ArrayList<WriteRowValue>();
	}

	public String getUserno() {
		return userno;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public List<ContactViewNameValue> getEmail() {
		return email;
	}

	public void setEmail(List<ContactViewNameValue> email) {
		this.email = email;
	}

	public List<ContactViewNameValue> getAddress() {
		return address;
	}

	public void setAddress(List<ContactViewNameValue> address) {
		this.address = address;
	}

	public List<ContactViewNameValue> getPhone() {
		return phone;
	}

	public void setPhone(List<ContactViewNameValue> phone) {
		this.phone = phone;
	}

	public List<ContactViewNameValue> getDays() {
		return this.days;
	}

	public void setDays(List<ContactViewNameValue> days) {
		this.days = days;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getComname() {
		return comname;
	}

	public void setComname(String comname) {
		this.comname = comname;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getPosname() {
		return posname;
	}

	public void setPosname(String posname) {
		this.posname = posname;
	}

	public String getPhotoname() {
		return photoname;
	}

	public void setPhotoname(String photoname) {
		this.photoname = photoname;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public List<ContactViewNameValue> getHomepage() {
		return this.homepage;
	}
	/**
	 * Returns a new list with the days rows followed by the homepage rows; null sections add
	 * nothing.
	 */
	public List<ContactViewNameValue> getUniversal()
	{
		List<ContactViewNameValue> lst = new ArrayList<ContactViewNameValue>();
		if(this.days != null)
			lst.addAll(this.days);
		if(this.homepage != null)
			lst.addAll(this.homepage);
		return lst;
	}

	public void setHomepage(List<ContactViewNameValue> homepage) {
		this.homepage = homepage;
	}

	public String getCardname() {
		return cardname;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}

}
