/*
 * Holds a language code, a total count string and a list of Schedule entries, and parcels all
 * three. Each schedule becomes four display rows keyed by its position in the list. The list is
 * created empty by its initializer, and the Parcel constructor fills it through readTypedList.
 */
package tai.resource.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ResourceListRespond implements Parcelable{

	private String tmp_lang;
	private String tot;
	/**
	 * Created here so the Parcel constructor has a list to fill. Replacing it with null through
	 * the setter makes getListInfo throw NullPointerException.
	 */
	private ArrayList<Schedule> Schedule_List = new ArrayList<Schedule>();
	
	
	public String getTmp_lang() {
		return tmp_lang;
	}



	public void setTmp_lang(String tmp_lang) {
		this.tmp_lang = tmp_lang;
	}



	public String getTot() {
		return tot;
	}



	public void setTot(String tot) {
		this.tot = tot;
	}



	public ArrayList<Schedule> getSchedule_List() {
		return Schedule_List;
	}



	public void setSchedule_List(ArrayList<Schedule> schedule_List) {
		Schedule_List = schedule_List;
	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tmp_lang);
		dest.writeString(tot);
		dest.writeTypedList(Schedule_List);
	}

	public ResourceListRespond(Parcel src) {
		tmp_lang = src.readString();
		tot = src.readString();
		// Fills the list created by the field initializer, using Schedule.CREATOR to rebuild each
		// entry.
		src.readTypedList(Schedule_List, Schedule.CREATOR);
	}


	public static final Parcelable.Creator<ResourceListRespond> CREATOR = new Creator<ResourceListRespond>() {
		
		@Override
		public ResourceListRespond[] newArray(int size) {
			return new ResourceListRespond[size];
		}
		
		@Override
		public ResourceListRespond createFromParcel(Parcel source) {
			return new ResourceListRespond(source);
		}
	};
	
	/**
	 * Keys are list indices: three schedules give keys 0, 1 and 2, each mapped to resource, time,
	 * registrant and status rows. An empty list gives an empty map.
	 */
	public HashMap<Integer, ArrayList<DetailItem>> getListInfo(Resources res) {
		HashMap<Integer, ArrayList<DetailItem>> map= new HashMap<Integer, ArrayList<DetailItem>>();
		Schedule data = null;
		for(int i= 0; i < Schedule_List.size(); i++) {
			data = getSchedule_List().get(i);
			ArrayList<DetailItem> mList = new ArrayList<DetailItem>();
			mList.add(new DetailItem(res.getString(R.string.res_resource),data.getEt_name()));
			// Start and end are joined by " ~ ", and a null on either side prints as "null".
			mList.add(new DetailItem(res.getString(R.string.res_time), data.getEs_used_st_time() + " ~ " + data.getEs_used_ed_time()));
			mList.add(new DetailItem(res.getString(R.string.res_register),data.getU_name()));
			// Status codes: "1" shows application, "2" permitted, "3" the platform cancel text and
			// "4" completed. Anything else shows empty, and a null state throws
			// NullPointerException.
			mList.add(new DetailItem(res.getString(R.string.res_status), data.getEs_state().equals("1") ? res.getString(R.string.res_application) : data.getEs_state().equals("2") ? res.getString(R.string.res_permitted) : data.getEs_state().equals("3") ? res.getString(android.R.string.cancel) : data.getEs_state().equals("4") ? res.getString(R.string.res_completed) : ""));
			map.put(i, mList);
		}
		return map;
	}
}
