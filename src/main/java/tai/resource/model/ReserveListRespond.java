/*
 * Holds the schedule entries of one list response, together with the ec_idx they share, a total
 * count kept as a string and a delete flag. getListWithTitle flattens the entries into a display
 * list with a date header before each run of the same es_reg_date, and stamps each entry with
 * ec_idx. The Parcel constructor reads ec_idx, tot, the list and the flag in the order
 * writeToParcel writes them.
 */
package tai.resource.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class ReserveListRespond implements Parcelable {
	private String ec_idx;
	private String tot;
	/**
	 * Starts non-null because the Parcel constructor fills this list in place with readTypedList.
	 */
	private ArrayList<Schedule> Schedule_List  = new ArrayList<Schedule>();
	private boolean Delete_Auth;

	public ReserveListRespond(Parcel in) {
		ec_idx = in.readString();
		tot = in.readString();
		// Length 1 must match the array written in writeToParcel.
		boolean[] booleanArray = new boolean[1];
		in.readTypedList(Schedule_List,Schedule.CREATOR);
		in.readBooleanArray(booleanArray);
		Delete_Auth = booleanArray[0];
	}

	public boolean isDelete_Auth() {
		return Delete_Auth;
	}

	public void setDelete_Auth(boolean delete_Auth) {
		Delete_Auth = delete_Auth;
	}

	public String getTot() {
		return tot;
	}
	public void setTot(String tot) {
		this.tot = tot;
	}
	public String getEc_idx() {
		return ec_idx;
	}
	public void setEc_idx(String ec_idx) {
		this.ec_idx = ec_idx;
	}
	public ArrayList<Schedule> getSchedule_List() {
		return Schedule_List;
	}
	public void setSchedule_List(ArrayList<Schedule> schedule_List) { Schedule_List = schedule_List; }

	/**
	 * Adds a ScheduleTitle whenever an entry's date differs from the previous one, so only
	 * consecutive runs share a header. For example, dates A, A, B, A give header A, two entries,
	 * header B, one entry, header A, one entry: seven items in all. setEc_idx changes the Schedule
	 * objects themselves, not copies.
	 */
	public ArrayList<BaseSchedule> getListWithTitle() {
		String date = "";
		ArrayList<BaseSchedule> result = new ArrayList<>();
		for(Schedule item : Schedule_List){
			if(!date.equals(item.getEs_reg_date())){
				date =  item.getEs_reg_date();
				ScheduleTitle title = new ScheduleTitle(date);
				result.add(title);
			}
			result.add(item.setEc_idx(ec_idx));
		}
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ec_idx);
		dest.writeString(tot);
		dest.writeTypedList(Schedule_List);
		boolean[] booleanArray = new boolean[1];
		Arrays.fill(booleanArray, false);
		booleanArray[0] = Delete_Auth;
		dest.writeBooleanArray(booleanArray);
	}

	public static final Parcelable.Creator<ReserveListRespond> CREATOR = new Parcelable.Creator<ReserveListRespond>() {
		@Override
		public ReserveListRespond createFromParcel(Parcel source) {
			return new ReserveListRespond(source);
		}

		@Override
		public ReserveListRespond[] newArray(int size) {
			return new ReserveListRespond[size];
		}
	};
}
