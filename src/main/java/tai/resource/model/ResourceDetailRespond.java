/*
 * Holds one reservation's details as strings plus two flags, moves them between Android components
 * through a Parcel, and turns selected fields into label/value rows for display. writeToParcel and
 * the Parcel constructor must use the same order: fourteen strings, then one two-element boolean
 * array. getDetailsInfo builds four DetailItem rows with localized labels. getStartTimeCalendar
 * parses start_time to epoch milliseconds with one of two Utilities formats.
 */
package tai.resource.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

import tai.resource.utilities.Utilities;

public class ResourceDetailRespond implements Parcelable{

	private String all_day;
	private String cn;
	private String er_start;
	private String er_end;
	private String es_idx;
	private String start_time;
	private String end_time;
	private String es_pre_name;
	private String contry;
	private String tmp_lang;
	private String fname;
	private String sname;
	private String et_name;
	private String es_subject;
	/**
	 * Both flags default to false and are only set through their setters or when read back from a
	 * Parcel.
	 */
	private boolean usr_chks;
	private boolean rpt_chks;
	
	public String getAll_day() {
		return all_day;
	}

	public void setAll_day(String all_day) {
		this.all_day = all_day;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public boolean isUsr_chks() {
		return usr_chks;
	}

	public void setUsr_chks(boolean usr_chks) {
		this.usr_chks = usr_chks;
	}

	public boolean isRpt_chks() {
		return rpt_chks;
	}

	public void setRpt_chks(boolean rpt_chks) {
		this.rpt_chks = rpt_chks;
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

	public String getEs_idx() {
		return es_idx;
	}

	public void setEs_idx(String es_idx) {
		this.es_idx = es_idx;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getEs_pre_name() {
		return es_pre_name;
	}

	public void setEs_pre_name(String es_pre_name) {
		this.es_pre_name = es_pre_name;
	}

	public String getContry() {
		return contry;
	}

	public void setContry(String contry) {
		this.contry = contry;
	}

	public String getTmp_lang() {
		return tmp_lang;
	}

	public void setTmp_lang(String tmp_lang) {
		this.tmp_lang = tmp_lang;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getEt_name() {
		return et_name;
	}

	public void setEt_name(String et_name) {
		this.et_name = et_name;
	}

	public String getEs_subject() {
		return es_subject;
	}

	public void setEs_subject(String es_subject) {
		this.es_subject = es_subject;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(all_day);
		dest.writeString(cn);
		dest.writeString(er_start);
		dest.writeString(er_end);
		dest.writeString(es_idx);
		dest.writeString(start_time);
		dest.writeString(end_time);
		dest.writeString(es_pre_name);
		dest.writeString(contry);
		dest.writeString(tmp_lang);
		dest.writeString(fname);
		dest.writeString(sname);
		dest.writeString(et_name);
		dest.writeString(es_subject);
		// The two flags travel as one boolean array: index 0 holds usr_chks and index 1 holds
		// rpt_chks. The Parcel constructor reads them back at the same indices.
		boolean[] temp = new boolean[2];
		Arrays.fill(temp, false);
		temp[0] = usr_chks;
		temp[1] = rpt_chks;
		dest.writeBooleanArray(temp);
	}
	
	/**
	 * The Parcel framework looks up this static field to rebuild instances. Each call delegates to
	 * the Parcel constructor, and newArray only allocates an empty array of the requested size.
	 */
	public static final Parcelable.Creator<ResourceDetailRespond> CREATOR= new Parcelable.Creator<ResourceDetailRespond>() {
		@Override
		public ResourceDetailRespond createFromParcel(Parcel source) {
			return new ResourceDetailRespond(source);
		}

		@Override
		public ResourceDetailRespond[] newArray(int size) {
			return new ResourceDetailRespond[size];
		}
	};

	/**
	 * Fields are read in exactly the order writeToParcel writes them. Moving a line on either side
	 * shifts every later field into the wrong member.
	 */
	public ResourceDetailRespond(Parcel in) {
		all_day = in.readString();
		cn = in.readString();
		er_start = in.readString();
		er_end = in.readString();
		es_idx = in.readString();
		start_time = in.readString();
		end_time = in.readString();
		es_pre_name = in.readString();
		contry = in.readString();
		tmp_lang = in.readString();
		fname = in.readString();
		sname = in.readString();
		et_name = in.readString();
		es_subject = in.readString();
		// The array length must match the two elements written, because Android's readBooleanArray
		// throws when the lengths differ.
		boolean[] temp = new boolean[2];
		in.readBooleanArray(temp);
		usr_chks = temp[0];
		rpt_chks = temp[1];
	}

	/**
	 * Returns a new list of four rows in fixed order: equipment name, subject, reserved time and
	 * registrant. Null fields are passed through as values.
	 */
	public ArrayList<DetailItem> getDetailsInfo(Resources res) {
		ArrayList<DetailItem> mlist = new ArrayList<DetailItem>();
		
		DetailItem cls = new DetailItem(res.getString(R.string.resource_equipname), et_name);
		DetailItem subject = new DetailItem(res.getString(R.string.resource_equipsubject), es_subject);
		// With start_time "09:00" and end_time "10:30", the value is "09:00~10:30 " followed by
		// all_day. Concatenation turns any null field into the text "null".
		DetailItem time = new DetailItem(res.getString(R.string.resource_rep_rsv_time), start_time + "~" + end_time + " " + all_day);
		DetailItem reserve = new DetailItem(res.getString(R.string.res_register), es_pre_name);
		
		mlist.add(cls);
		mlist.add(subject);
		mlist.add(time);
		mlist.add(reserve);
		
		return mlist;
	}
	
	// A start time containing a space also carries the hour part
	public long getStartTimeCalendar() throws ParseException {
		// A null start_time throws NullPointerException here. "09:00" splits into one part and
		// takes the date-only format, while "x 09:00" splits into two parts and takes the hour
		// format. A ParseException from either format reaches the caller.
		if(start_time.split(" ").length > 1) {
			return Utilities.getSimpleHourDateFormat().parse(start_time).getTime();
		} else {
			return Utilities.getSimpleDateFormat().parse(start_time).getTime();
		}
	}

	
}
