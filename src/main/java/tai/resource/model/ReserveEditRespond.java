/*
 * Carries the editable form of a reservation: times, people, text fields, several er_ fields, a
 * weekday string array and two flags. It crosses process or component boundaries as a Parcelable.
 * writeToParcel writes one int, twenty-three strings, the string array and then a two-element
 * boolean array, and the Parcel constructor reads them back in that same order.
 * getContactTreeModelItems parses hidden_user into contact items.
 */
package tai.resource.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Unlike ReserveDetailRespond, the getters here return stored values unchanged, including null.
 */
@SuppressLint("NewApi")
public class ReserveEditRespond implements Parcelable {
	/**
	 * The only int field; it is parcelled first with writeInt and read with readInt.
	 */
	private int es_idx;
	private String ec_name;
	private String es_pre_uno;
	private String es_used_st_time;
	private String es_used_ed_time;
	private String es_peorid;
	private String start;
	private String end;
	private String es_pre_name;
	private String es_subject;
	private String es_used_user;
	private String es_etc;
	private String es_mail;
	private String ec_idx;
	private String ec_is_system;
	private String et_rev_method;
	private String navi;
	private boolean allDay;
	private String hidden_user;
	private String er_frq;
	private String er_cycle,er_start,er_end,er_cycle_end;
	private String cn;


	/**
	 * The getter and setter pass the array itself, with no copy, so a caller that changes its
	 * elements also changes this object.
	 */
	private String[] er_week;
	private boolean sms_used;

	public String getCn() {
		return cn;
	}

	/**
	 * Returns this so calls can be chained, unlike the other setters here.
	 */
	public ReserveEditRespond setCn(String cn) {
		this.cn = cn;
		return this;
	}

	public String getHidden_user() {
		return hidden_user;
	}

	public void setHidden_user(String hidden_user) {
		this.hidden_user = hidden_user;
	}

	public String[] getEr_week() {
		return er_week;
	}

	public void setEr_week(String[] er_week) {
		this.er_week = er_week;
	}

	public int getEs_idx() {
		return es_idx;
	}

	public void setEs_idx(int es_idx) {
		this.es_idx = es_idx;
	}

	public String getEc_name() {
		return ec_name;
	}

	public void setEc_name(String ec_name) {
		this.ec_name = ec_name;
	}

	public String getEs_pre_uno() {
		return es_pre_uno;
	}

	public void setEs_pre_uno(String es_pre_uno) {
		this.es_pre_uno = es_pre_uno;
	}

	public String getEs_used_st_time() {
		return es_used_st_time;
	}
	public void setEs_used_st_time(String es_used_st_time) {
		this.es_used_st_time = es_used_st_time;
	}
	public String getEs_used_ed_time() {
		return es_used_ed_time;
	}
	public void setEs_used_ed_time(String es_used_ed_time) {
		this.es_used_ed_time = es_used_ed_time;
	}

	public String getEs_peorid() {
		return es_peorid;
	}

	public void setEs_peorid(String es_peorid) {
		this.es_peorid = es_peorid;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getEs_pre_name() {
		return es_pre_name;
	}

	public void setEs_pre_name(String es_pre_name) {
		this.es_pre_name = es_pre_name;
	}

	public String getEs_subject() {
		return es_subject;
	}

	public void setEs_subject(String es_subject) {
		this.es_subject = es_subject;
	}

	public String getEs_used_user() {
		return es_used_user;
	}

	public void setEs_used_user(String es_used_user) {
		this.es_used_user = es_used_user;
	}

	public String getEs_etc() {
		return es_etc;
	}

	public void setEs_etc(String es_etc) {
		this.es_etc = es_etc;
	}

	public String getEs_mail() {
		return es_mail;
	}

	public void setEs_mail(String es_mail) {
		this.es_mail = es_mail;
	}

	public String getEc_idx() {
		return ec_idx;
	}

	public void setEc_idx(String ec_idx) {
		this.ec_idx = ec_idx;
	}

	public String getEc_is_system() {
		return ec_is_system;
	}

	public void setEc_is_system(String ec_is_system) {
		this.ec_is_system = ec_is_system;
	}

	public String getEt_rev_method() { return et_rev_method;	}

	public void setEt_rev_method(String et_rev_method) { this.et_rev_method = et_rev_method; }

	public String getNavi() {return navi; }

	public void setNavi(String navi) { this.navi = navi; }

	public boolean isAllDay() {	return allDay; }

	public void setAllDay(boolean allDay) { this.allDay = allDay; }

	public boolean isSms_used() {
		return sms_used;
	}

	public void setSms_used(boolean sms_used) {
		this.sms_used = sms_used;
	}

	public String getEr_cycle_end() {return er_cycle_end;}

	public void setEr_cycle_end(String er_cycle_end) {	this.er_cycle_end = er_cycle_end;}

	public String getEr_frq() {
		return er_frq;
	}

	public void setEr_frq(String er_frq) {
		this.er_frq = er_frq;
	}

	public String getEr_cycle() {
		return er_cycle;
	}

	public void setEr_cycle(String er_cycle) {
		this.er_cycle = er_cycle;
	}

	public String getEr_start() {
		return er_start;
	}

	public void setEr_start(String er_start) {
		this.er_start = er_start;
	}

	public String getEr_end() {
		return er_end;
	}

	public void setEr_end(String er_end) {
		this.er_end = er_end;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the wire format: es_idx, the strings from ec_name to cn, er_week, then
		// the flags. The constructor below must follow it field by field.
		dest.writeInt(es_idx);
		dest.writeString(ec_name);
		dest.writeString(es_pre_uno);
		dest.writeString(es_used_st_time);
		dest.writeString(es_used_ed_time);
		dest.writeString(es_peorid);
		dest.writeString(start);
		dest.writeString(end);
		dest.writeString(es_pre_name);
		dest.writeString(es_subject);
		dest.writeString(es_used_user);
		dest.writeString(es_etc);
		dest.writeString(es_mail);
		dest.writeString(ec_idx);
		dest.writeString(ec_is_system);
		dest.writeString(et_rev_method);
		dest.writeString(navi);

		dest.writeString(hidden_user);
		dest.writeString(er_frq);
		dest.writeString(er_cycle);
		dest.writeString(er_start);
		dest.writeString(er_end);
		dest.writeString(er_cycle_end);
		dest.writeString(cn);
		// The length is written first. The reader accepts any length and null.
		dest.writeStringArray(er_week);

		// Index 0 carries allDay and index 1 carries sms_used; the reader allocates length 2 and
		// relies on the same indexes.
		boolean[] booleanArray = new boolean[2];
		Arrays.fill(booleanArray, false);
		booleanArray[0] = allDay;
		booleanArray[1] = sms_used;
		dest.writeBooleanArray(booleanArray);
	}

	/**
	 * Mirrors writeToParcel exactly. Changing the order on only one side shifts every later value
	 * into the wrong field.
	 */
	public ReserveEditRespond(Parcel in) {
		es_idx=in.readInt();
		ec_name=in.readString();
		es_pre_uno=in.readString();
		es_used_st_time=in.readString();
		es_used_ed_time=in.readString();
		es_peorid=in.readString();
		start=in.readString();
		end=in.readString();
		es_pre_name=in.readString();
		es_subject=in.readString();
		es_used_user=in.readString();
		es_etc=in.readString();
		es_mail=in.readString();
		ec_idx=in.readString();
		ec_is_system=in.readString();
		et_rev_method=in.readString();
		navi=in.readString();

		hidden_user=in.readString();
		er_frq=in.readString();
		er_cycle=in.readString();
		er_start=in.readString();
		er_end=in.readString();
		er_cycle_end=in.readString();
		cn=in.readString();

		// createStringArray reads whatever length was stored; null stays null.
		er_week = in.createStringArray();

		// Length 2 must match the written array, since readBooleanArray requires equal lengths.
		boolean[] booleanArray = new boolean[2];
		in.readBooleanArray(booleanArray);
		allDay = booleanArray[0];
		sms_used = booleanArray[1];
	}

	public static final Parcelable.Creator<ReserveEditRespond> CREATOR = new Parcelable.Creator<ReserveEditRespond>() {
		@Override
		public ReserveEditRespond createFromParcel(Parcel source) {
			return new ReserveEditRespond(source);
		}

		@Override
		public ReserveEditRespond[] newArray(int size) {
			return new ReserveEditRespond[size];
		}
	};

	// hidden_user holds comma separated "number:name" pairs
	public ArrayList<ContactTreeModelItem> getContactTreeModelItems(){
		//returns null if there are no in charges
		ArrayList<ContactTreeModelItem> arrayList = new ArrayList<>();
		// A non-empty hidden_user with no usable pair still yields an empty list rather than null.
		// For example, "abc" gives an empty list, so callers must handle both null and empty
		// results.
		if(hidden_user == null || hidden_user.equals(""))
			return null;

		// Entries are split on commas. For example, "12:A,7:B" gives two entries and two items.
		// Spaces are not trimmed, so "12:A, 7:B" yields the number " 7".
		String[] temp = hidden_user.split(",");

		for(String tmpline : temp){
			String[] parts = tmpline.split(":");
			// Skips entries with no colon. Because split drops trailing empty strings, "5:" also
			// yields a single part and is skipped. Parts after the second are ignored, so "1:a:b"
			// gives name "a".
			if(parts.length < 2){
				continue;
			}
			String number = parts[0];
			String name = parts[1];
			// Drops entries with an empty side, such as ":x", which splits into "" and "x".
			if("".equals(number) || "".equals(name)){
				continue;
			}
			arrayList.add(new ContactTreeModelItem(number, name));
		}
		return arrayList;
	}
}
