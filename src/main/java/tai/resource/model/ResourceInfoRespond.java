/*
 * Carries one resource's settings as coded strings, serializes them through a Parcel, and decodes
 * them into localized display rows. Every getter except getEc_name replaces a null field with the
 * literal text "null". Because of that, getInfoList can call equals on those values without a
 * NullPointerException. writeToParcel and the Parcel constructor share one order of fourteen
 * strings.
 */
package tai.resource.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;

public class ResourceInfoRespond implements Parcelable{

	/**
	 * A getter returns this in place of a null field. A missing value therefore displays as the
	 * word "null" and never equals any of the codes tested in getInfoList.
	 */
	private static final String null_text = "null";
	private String et_name;
	private String et_rev_method;
	private String psb_time;
	private String et_pre_time;
	private String et_state;
	private String et_return;
	private String et_return_state;
	private String et_exp;
	private String et_locate;
	private String et_permition;
	private String et_step;
	private String ec_is_system;
	private String message;
	private String ec_name;
	
	public String getEt_name() {
		return (null == et_name) ? null_text : et_name;
	}

	public void setEt_name(String et_name) {
		this.et_name = et_name;
	}

	public String getEt_rev_method() {
		return (null == et_rev_method) ? null_text : et_rev_method;
	}

	public void setEt_rev_method(String et_rev_method) {
		this.et_rev_method = et_rev_method;
	}
	
	public String getPsb_time() {
		return (null == psb_time) ? null_text : psb_time;
	}

	public void setPsb_time(String psb_time) {
		this.psb_time = psb_time;
	}

	public String getEt_pre_time() {
		return (null == et_pre_time) ? null_text : et_pre_time;
	}

	public void setEt_pre_time(String et_pre_time) {
		this.et_pre_time = et_pre_time;
	}

	public String getEt_state() {
		return (null == et_state) ? null_text : et_state;
	}

	public void setEt_state(String et_state) {
		this.et_state = et_state;
	}

	public String getEt_return() {
		return (null == et_return) ? null_text : et_return;
	}

	public void setEt_return(String et_return) {
		this.et_return = et_return;
	}

	public String getEt_return_state() {
		return (null == et_return_state) ? null_text : et_return_state;
	}

	public void setEt_return_state(String et_return_state) {
		this.et_return_state = et_return_state;
	}

	public String getEt_exp() {
		return (null == et_exp) ? null_text : et_exp;
	}

	public void setEt_exp(String et_exp) {
		this.et_exp = et_exp;
	}

	public String getEt_locate() {
		return (null == et_locate) ? null_text : et_locate;
	}

	public void setEt_locate(String et_locate) {
		this.et_locate = et_locate;
	}

	public String getEt_permition() {
		return (null == et_permition) ? null_text : et_permition;
	}

	public void setEt_permition(String et_permition) {
		this.et_permition = et_permition;
	}

	public String getEt_step() {
		return (null == et_step) ? null_text : et_step;
	}

	public void setEt_step(String et_step) {
		this.et_step = et_step;
	}

	public String getEc_is_system() {
		return (null == ec_is_system) ? null_text : ec_is_system;
	}

	public void setEc_is_system(String ec_is_system) {
		this.ec_is_system = ec_is_system;
	}

	public String getMessage() {
		return (null == message) ? null_text : message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Unlike the other getters, this one does no substitution, so a null category name reaches its
	 * DetailItem as null.
	 */
	public String getEc_name() {
		return ec_name;
	}

	public void setEc_name(String ec_name) {
		this.ec_name = ec_name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must stay identical to the reads in the Parcel constructor, or later fields
		// land in the wrong members.
		dest.writeString(et_name);
		dest.writeString(et_rev_method);
		dest.writeString(psb_time);
		dest.writeString(et_pre_time);
		dest.writeString(et_state);
		dest.writeString(et_return);
		dest.writeString(et_return_state);
		dest.writeString(et_exp);
		dest.writeString(et_locate);
		dest.writeString(et_permition);
		dest.writeString(et_step);
		dest.writeString(ec_is_system);
		dest.writeString(message);
		dest.writeString(ec_name);
	}
	
	public static final Parcelable.Creator<ResourceInfoRespond> CREATOR= new Parcelable.Creator<ResourceInfoRespond>() {
		@Override
		public ResourceInfoRespond createFromParcel(Parcel source) {
			return new ResourceInfoRespond(source);
		}

		@Override
		public ResourceInfoRespond[] newArray(int size) {
			return new ResourceInfoRespond[size];
		}
	};

	/**
	 * The order mirrors writeToParcel exactly: et_name first and ec_name last.
	 */
	public ResourceInfoRespond(Parcel in) {
		et_name = in.readString();
		et_rev_method = in.readString();
		psb_time = in.readString();
		et_pre_time = in.readString();
		et_state = in.readString();
		et_return = in.readString();
		et_return_state = in.readString();
		et_exp = in.readString();
		et_locate = in.readString();
		et_permition = in.readString();
		et_step = in.readString();
		ec_is_system = in.readString();
		message = in.readString();
		ec_name = in.readString();
	}

	/**
	 * Builds nine rows in fixed order. Coded fields are replaced by localized labels, and the rest
	 * are shown as stored or as "null".
	 */
	public ArrayList<DetailItem> getInfoList(Resources res) {
		ArrayList<DetailItem> mlist = new ArrayList<DetailItem>();
		
		mlist.add(new DetailItem(res.getString(R.string.res_info_category), getEc_name()));
		mlist.add(new DetailItem(res.getString(R.string.res_resource), getEt_name()));
		// "1" shows the reserve-system label. Any other value, including the "null" substitute,
		// shows the permit-system label.
		mlist.add(new DetailItem(res.getString(R.string.res_info_reservation), getEt_rev_method().equals("1") ? res.getString(R.string.res_reserve_system) : res.getString(R.string.res_permit_system)));
		// Only an exact match with allDay shows the all-day label. Any other range, such as "09 :
		// 00 ~ 18 : 00", is shown unchanged.
		mlist.add(new DetailItem(res.getString(R.string.res_time_available), getPsb_time().equals(allDay) ? res.getString(R.string.res_all_day) : getPsb_time()));
		// "0" shows the immediate label. Otherwise the raw value is shown, so a missing field
		// appears as "null".
		mlist.add(new DetailItem(res.getString(R.string.res_info_reservation_type), getEt_pre_time().equals("0") ? res.getString(R.string.res_immediate) : getEt_pre_time()));
		// "1" shows normal, and every other value shows out of order, so a missing state also
		// reads as out of order.
		mlist.add(new DetailItem(res.getString(R.string.res_resource_status), getEt_state().equals("1") ? res.getString(R.string.res_normal) : res.getString(R.string.res_out_of_order)));
		// "1" shows the return label. Any other value leaves the row's value empty.
		mlist.add(new DetailItem(res.getString(R.string.res_info_resturn_state), getEt_return().equals("1") ? res.getString(R.string.res_return) : ""));
		mlist.add(new DetailItem(res.getString(R.string.res_info_description), getEt_exp()));
		mlist.add(new DetailItem(res.getString(R.string.res_info_incharge), ""));
		
		return mlist;
	}
	
	/**
	 * The match with psb_time is exact, including the spaces around each colon and the tilde. A
	 * range like "00:00~23:30" does not match and is shown raw.
	 */
	private static final String allDay = "00 : 00 ~ 23 : 30";
	
}
