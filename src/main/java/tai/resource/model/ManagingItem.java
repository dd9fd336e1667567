/*
 * Carries one managed resource booking as nine string fields and lets it pass between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in exactly that order. Reads are positional, so adding, removing or
 * moving a field in one list without the other shifts every later value into the wrong field.
 * CREATOR is the hook that rebuilds instances, single or inside a typed list such as the one
 * ManagingListRespond writes.
 */
package tai.resource.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ManagingItem implements Parcelable{

	private String low_folder;                                //부서명
	private String ec_idx;                                    //자원 인덱스
	private String et_idx;                                    //예약 인덱스
	private String ec_name;                                   //자원명
	private String ec_name_src;                                  //예약명
	private String et_state;
	private String et_rev_method;
	/**
	 * Start and end times stay as raw strings, with no parsing or format check in this class.
	 */
	private String et_used_st_time;
	private String et_used_ed_time;
	
	public String getLow_folder() {
		return low_folder;
	}

	public void setLow_folder(String low_folder) {
		this.low_folder = low_folder;
	}

	public String getEc_idx() {
		return ec_idx;
	}

	public void setEc_idx(String ec_idx) {
		this.ec_idx = ec_idx;
	}

	public String getEt_idx() {
		return et_idx;
	}

	public void setEt_idx(String et_idx) {
		this.et_idx = et_idx;
	}

	public String getEc_name() {
		return ec_name;
	}

	public void setEc_name(String ec_name) {
		this.ec_name = ec_name;
	}

	public String getEc_name_src() {
		return ec_name_src;
	}

	public void setEc_name_src(String ec_name_src) {
		this.ec_name_src = ec_name_src;
	}

	public String getEt_state() {
		return et_state;
	}

	public void setEt_state(String et_state) {
		this.et_state = et_state;
	}

	public String getEt_rev_method() {
		return et_rev_method;
	}

	public void setEt_rev_method(String et_rev_method) {
		this.et_rev_method = et_rev_method;
	}

	public String getEt_used_st_time() {
		return et_used_st_time;
	}

	public void setEt_used_st_time(String et_used_st_time) {
		this.et_used_st_time = et_used_st_time;
	}

	public String getEt_used_ed_time() {
		return et_used_ed_time;
	}

	public void setEt_used_ed_time(String et_used_ed_time) {
		this.et_used_ed_time = et_used_ed_time;
	}

	/**
	 * Rebuilds items through the Parcel constructor. newArray only allocates an empty array of the
	 * requested size, leaving every slot null.
	 */
	public static final Parcelable.Creator<ManagingItem> CREATOR
	 = new Parcelable.Creator<ManagingItem>() {
		public ManagingItem createFromParcel(Parcel in) {
		     return new ManagingItem(in);
		 }

		public ManagingItem[] newArray(int size) {
		     return new ManagingItem[size];
		 }
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(low_folder);
		dest.writeString(ec_idx);
		dest.writeString(et_idx);
		dest.writeString(ec_name);
		dest.writeString(ec_name_src);
		dest.writeString(et_state);
		dest.writeString(et_rev_method);
		dest.writeString(et_used_st_time);
		dest.writeString(et_used_ed_time);
	}
	
	/**
	 * Each readString consumes the next string written by writeToParcel, so these nine reads must
	 * match its nine writes one for one.
	 */
	public ManagingItem(Parcel in){
		low_folder = in.readString();
		ec_idx = in.readString();
		et_idx = in.readString();
		ec_name = in.readString();
		ec_name_src = in.readString();
		et_state = in.readString();
		et_rev_method = in.readString();
		et_used_st_time = in.readString();
		et_used_ed_time = in.readString(); 
	}
}
