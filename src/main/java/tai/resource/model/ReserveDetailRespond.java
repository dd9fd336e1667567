/*
 * Holds the details of one reservation as strings plus one flag. getDetailsInfo turns them into
 * labelled rows for display, taking its labels from string resources. writeToParcel and the Parcel
 * constructor must stay in step: both handle the twenty strings in declaration order, then the
 * flag, so a field added to one must be added to the other at the same position.
 */
package tai.resource.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ReserveDetailRespond implements Parcelable {
	private String et_name;
	private String es_subject;
	private String es_pre_name;
	private String used_user;
	private String es_state;
	private String es_idx;
	private String es_used_date;
	private String es_used_time;
	private String es_etc;
	private String es_reg_date;
	private String es_status;
	private String et_return;
	private String et_rev_method;
	private String equip_sate;
	private String et_return_state;
	private String ec_is_system;
	private String manager;
	private String past_check;
	private String message;
	private String ec_idx;
	/**
	 * The only non-string field; it is parcelled last, as a one-element boolean array.
	 */
	private boolean sms_used;

	public String getEc_idx() {
		return ec_idx;
	}

	/**
	 * Unlike the other setters this one returns this, so calls can be chained.
	 */
	public ReserveDetailRespond setEc_idx(String ec_idx) {
		this.ec_idx = ec_idx;
		return this;
	}

	/**
	 * The display getters turn null into "" so callers and getDetailsInfo need no null checks,
	 * while getters such as getEs_state and getEt_return hand back null unchanged.
	 */
	public String getEt_name() {
		if(et_name==null){
			return "";
		}
		return et_name;
	}
	public void setEt_name(String et_name) {
		this.et_name = et_name;
	}
	public String getEs_subject() {
		if(es_subject==null){
			return "";
		}
		return es_subject;
	}
	public void setEs_subject(String es_subject) {
		this.es_subject = es_subject;
	}
	public String getEs_pre_name() {

		if(es_pre_name==null ){
			return "";
		}
		return es_pre_name;
	}
	public void setEs_pre_name(String es_pre_name) {
		this.es_pre_name = es_pre_name;
	}
	public String getUsed_user() {
		if(used_user==null){
			return "";
		}
		return used_user;
	}
	public void setUsed_user(String used_user) {
		this.used_user = used_user;
	}
	public String getEs_state() {
		return es_state;
	}
	public void setEs_state(String es_state) {
		this.es_state = es_state;
	}
	public String getEs_idx() {
		return es_idx;
	}
	public void setEs_idx(String es_idx) {
		this.es_idx = es_idx;
	}
	
	public String getEs_used_date() {
		if(es_used_date==null){
			return "";
		}
		return es_used_date;
	}
	public void setEs_used_date(String es_used_date) {
		this.es_used_date = es_used_date;
	}
	public String getEs_used_time() {
		if(es_used_time==null){
			return "";
		}
		return es_used_time;
	}
	public void setEs_used_time(String es_used_time) {
		this.es_used_time = es_used_time;
	}
	public String getEs_etc() {
		if(es_etc==null){
			return "";
		}
		return es_etc;
	}
	public void setEs_etc(String es_etc) {
		this.es_etc = es_etc;
	}
	public String getEs_reg_date() {
		if(es_reg_date==null){
			return "";
		}
		return es_reg_date;
	}
	public void setEs_reg_date(String es_reg_date) {
		this.es_reg_date = es_reg_date;
	}
	/**
	 * getDetailsInfo calls equals on this result, so this null-to-"" step is what keeps a missing
	 * status from throwing a NullPointerException.
	 */
	public String getEs_status() {
		if(es_status==null){
			return "";
		}
		return es_status;
	}
	public void setEs_status(String es_status) {
		this.es_status = es_status;
	}
	public String getEt_return() {
		return et_return;
	}
	public void setEt_return(String et_return) {
		this.et_return = et_return;
	}
	public String getEt_rev_method() {
		return et_rev_method;
	}
	public void setEt_rev_method(String et_rev_method) {
		this.et_rev_method = et_rev_method;
	}
	public String getEquip_sate() {
		return equip_sate;
	}
	public void setEquip_sate(String equip_sate) {
		this.equip_sate = equip_sate;
	}
	public String getEt_return_state() {
		return et_return_state;
	}
	public void setEt_return_state(String et_return_state) {
		this.et_return_state = et_return_state;
	}
	public String getEc_is_system() {
		return ec_is_system;
	}
	public void setEc_is_system(String ec_is_system) {
		this.ec_is_system = ec_is_system;
	}
	public String getManager() {
		if(manager==null){
			return "";
		}
		return manager;
	}
	public void setManager(String manager) {
		this.manager = manager;
	}
	public String getPast_check() {
		return past_check;
	}
	
	public void setPast_check(String past_check) {
		this.past_check = past_check;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSms_used() {
		return sms_used;
	}

	public void setSms_used(boolean sms_used) {
		this.sms_used = sms_used;
	}

	/**
	 * Builds ten label/value rows, with labels resolved from rs and values from the null-safe
	 * getters, so no value in a row is null; rs must be non-null.
	 */
	public ArrayList<DetailItem> getDetailsInfo(Resources rs){
		String app = rs.getString(R.string.res_application);
		String per = rs.getString(R.string.res_permitted);
		String can = rs.getString(R.string.res_canceled);
		String com = rs.getString(R.string.res_completed);

		ArrayList<DetailItem> list = new ArrayList<>();
		DetailItem item1 = new DetailItem(rs.getString(R.string.resource_equipname),getEt_name());
		DetailItem item2 = new DetailItem(rs.getString(R.string.resource_equipsubject),getEs_subject());
		DetailItem item4 = new DetailItem(rs.getString(R.string.res_consecutive_use),getEs_used_date());
		DetailItem item5 = new DetailItem(rs.getString(R.string.resource_usedtime),getEs_used_time());
		DetailItem item6 = new DetailItem(rs.getString(R.string.res_register),getEs_pre_name());
		DetailItem item7 = new DetailItem(rs.getString(R.string.resource_requiredate),getEs_reg_date());
		DetailItem item8 = new DetailItem(rs.getString(R.string.res_users_to_use),getUsed_user());
		DetailItem item9 = new DetailItem(rs.getString(R.string.res_comments),getEs_etc());
		// Maps the status code to resource text: "1" gives res_application, "2" res_permitted, "3"
		// res_canceled and "4" res_completed; any other value, including a null status seen as "",
		// gives an empty value. For example, es_status "3" shows the res_canceled text.
		DetailItem item10 = new DetailItem(rs.getString(R.string.res_status),getEs_status().equals("1") ? app : getEs_status().equals("2") ? per : getEs_status().equals("3") ? can : getEs_status().equals("4") ? com : "");
		DetailItem item11 = new DetailItem(rs.getString(R.string.res_inchare),getManager());

		// The order of these adds is the order in which rows reach the caller.
		list.add(item1);
		list.add(item2);
		list.add(item4);
		list.add(item5);
		list.add(item6);
		list.add(item7);
		list.add(item8);
		list.add(item9);
		list.add(item10);
		list.add(item11);
		return list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(et_name);
		dest.writeString(es_subject);
		dest.writeString(es_pre_name);
		dest.writeString(used_user);
		dest.writeString(es_state);
		dest.writeString(es_idx);
		dest.writeString(es_used_date);
		dest.writeString(es_used_time);
		dest.writeString(es_etc);
		dest.writeString(es_reg_date);
		dest.writeString(es_status);
		dest.writeString(et_return);
		dest.writeString(et_rev_method);
		dest.writeString(equip_sate);
		dest.writeString(et_return_state);
		dest.writeString(ec_is_system);
		dest.writeString(manager);
		dest.writeString(past_check);
		dest.writeString(message);
		dest.writeString(ec_idx);

		// The reader allocates an array of the same length, 1, because Parcel.readBooleanArray
		// requires the stored length to match the target array.
		boolean[] booleanArray = new boolean[1];
		Arrays.fill(booleanArray, false);
		booleanArray[0] = sms_used;
		dest.writeBooleanArray(booleanArray);

	}

	/**
	 * Reads in exactly writeToParcel's order; reading a field out of turn would shift every later
	 * value into the wrong field.
	 */
	public ReserveDetailRespond(Parcel in) {
		et_name = in.readString();
		es_subject = in.readString();
		es_pre_name = in.readString();
		used_user = in.readString();
		es_state = in.readString();
		es_idx = in.readString();
		es_used_date = in.readString();
		es_used_time = in.readString();
		es_etc = in.readString();
		es_reg_date = in.readString();
		es_status = in.readString();
		et_return = in.readString();
		et_rev_method = in.readString();
		equip_sate = in.readString();
		et_return_state = in.readString();
		ec_is_system = in.readString();
		manager = in.readString();
		past_check = in.readString();
		message = in.readString();
		ec_idx = in.readString();

		// Must match the length written in writeToParcel; index 0 carries sms_used.
		boolean[] booleanArray = new boolean[1];
		in.readBooleanArray(booleanArray);
		sms_used = booleanArray[0];

	}

	/**
	 * Android's Parcel machinery uses this to rebuild instances; newArray supplies typed arrays of
	 * the requested size.
	 */
	public static final Parcelable.Creator<ReserveDetailRespond> CREATOR = new Parcelable.Creator<ReserveDetailRespond>() {
		@Override
		public ReserveDetailRespond createFromParcel(Parcel source) {
			return new ReserveDetailRespond(source);
		}

		@Override
		public ReserveDetailRespond[] newArray(int size) {
			return new ReserveDetailRespond[size];
		}
	};
}
