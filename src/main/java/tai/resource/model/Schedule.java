/*
 * Holds one booking record as plain strings, carries it between Android components through a
 * Parcel, orders records by registration date and turns the state codes into a display label.
 * writeToParcel and the Parcel constructor move the 24 string fields in one fixed order. The
 * parsed registration time from getEs_reg_dateInMilisecond drives compareTo. getStatus combines
 * es_state, ec_idx and past_check, so all three should be set before it is called. The isCheck
 * flag lives only in memory and is not part of the parcel.
 */
package tai.resource.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;

import tai.resource.utilities.Utilities;

@SuppressWarnings("unused")
public class Schedule extends BaseSchedule implements Parcelable, Comparable<Schedule>
{
	/**
	 * Labels that getStatus returns; callers get one of these six strings rather than the raw
	 * state code.
	 */
	public static final String STATUS_PERMITTED = "Permitted";
	public static final String STATUS_RESERVATION = "Application of reservation";
	public static final String STATUS_AWAITING = "Awaiting";
	public static final String STATUS_COMPLETED = "Completed";
	public static final String STATUS_CANCEL = "Cancelled";
	public static final String STATUS_NOINFO = "N/A";

	private String es_idx;
	private String et_idx;
	private String es_subject;
	private String es_used_st_time;
	private String es_used_ed_time;
	private String es_used_date;
	private String pd_used_ed_date;
	private String et_name;
	private String u_name;
	private String contry;
	private String fname;
	private String sname;
	private String es_state;
	private String weeks;
	private String es_used_date_view;
	private String all_day;
	private String peorid;
	private String et_return;
	private String et_return_state;
	private String er_state;
	private String es_pre_name;
	private String past_check;
	private String es_reg_date;
	/**
	 * Set through the chaining setter below and read only by getStatus, where the value "1"
	 * changes the result for state "1".
	 */
	private String ec_idx;
	
	/**
	 * Not written to the parcel, so a Schedule rebuilt by CREATOR always starts with this flag
	 * false.
	 */
	private boolean isCheck;

	public boolean isCheck()
	{
		return isCheck;
	}

	public void setCheck(boolean isCheck)
	{
		this.isCheck = isCheck;
	}

	/**
	 * Parses es_reg_date with the dd/MM/yy pattern, so "31/01/15" becomes the epoch milliseconds
	 * of that local midnight; a two-digit year is resolved by SimpleDateFormat relative to the
	 * current date.
	 */
	public long getEs_reg_dateInMilisecond()
	{
		try
		{
			return Utilities.getSimpleDateFormat_4().parse(getEs_reg_date()).getTime();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		// Fallback after a ParseException, so a malformed date counts as the epoch and sorts
		// before later dates.
		return 0;

	}

	public String getEt_return()
	{
		return et_return;
	}

	public void setEt_return(String et_return)
	{
		this.et_return = et_return;
	}

	public String getEt_return_state()
	{
		return et_return_state;
	}

	public void setEt_return_state(String et_return_state)
	{
		this.et_return_state = et_return_state;
	}

	public String getEr_state()
	{
		return er_state;
	}

	public void setEr_state(String er_state)
	{
		this.er_state = er_state;
	}

	public String getEs_pre_name()
	{
		return es_pre_name;
	}

	public void setEs_pre_name(String es_pre_name)
	{
		this.es_pre_name = es_pre_name;
	}

	public String getPast_check()
	{
		return past_check;
	}

	public void setPast_check(String past_check)
	{
		this.past_check = past_check;
	}

	public String getEs_reg_date()
	{
		return es_reg_date;
	}

	public void setEs_reg_date(String es_reg_date)
	{
		this.es_reg_date = es_reg_date;
	}

	public String getEs_idx()
	{
		return es_idx;
	}

	public void setEs_idx(String es_idx)
	{
		this.es_idx = es_idx;
	}

	public String getEt_idx()
	{
		return et_idx;
	}

	public void setEt_idx(String et_idx)
	{
		this.et_idx = et_idx;
	}

	public String getEs_subject()
	{
		return es_subject;
	}

	public void setEs_subject(String es_subject)
	{
		this.es_subject = es_subject;
	}

	public String getEs_used_st_time()
	{
		return es_used_st_time;
	}

	public void setEs_used_st_time(String es_used_st_time)
	{
		this.es_used_st_time = es_used_st_time;
	}

	public String getEs_used_ed_time()
	{
		return es_used_ed_time;
	}

	public void setEs_used_ed_time(String es_used_ed_time)
	{
		this.es_used_ed_time = es_used_ed_time;
	}

	public String getEs_used_date()
	{
		return es_used_date;
	}

	public void setEs_used_date(String es_used_date)
	{
		this.es_used_date = es_used_date;
	}

	public String getPd_used_ed_date()
	{
		return pd_used_ed_date;
	}

	public void setPd_used_ed_date(String pd_used_ed_date)
	{
		this.pd_used_ed_date = pd_used_ed_date;
	}

	public String getEt_name()
	{
		return et_name;
	}

	public void setEt_name(String et_name)
	{
		this.et_name = et_name;
	}

	public String getU_name()
	{
		return u_name;
	}

	public void setU_name(String u_name)
	{
		this.u_name = u_name;
	}

	public String getContry()
	{
		return contry;
	}

	public void setContry(String contry)
	{
		this.contry = contry;
	}

	public String getFname()
	{
		return fname;
	}

	public void setFname(String fname)
	{
		this.fname = fname;
	}

	public String getSname()
	{
		return sname;
	}

	public void setSname(String sname)
	{
		this.sname = sname;
	}

	public String getEs_state()
	{
		return es_state;
	}

	public void setEs_state(String es_state)
	{
		this.es_state = es_state;
	}

	public String getWeeks()
	{
		return weeks;
	}

	public void setWeeks(String weeks)
	{
		this.weeks = weeks;
	}

	public String getEs_used_date_view()
	{
		return es_used_date_view;
	}

	public void setEs_used_date_view(String es_used_date_view)
	{
		this.es_used_date_view = es_used_date_view;
	}

	public String getAll_day()
	{
		return all_day;
	}

	public void setAll_day(String all_day)
	{
		this.all_day = all_day;
	}

	public String getPeorid()
	{
		return peorid;
	}

	public void setPeorid(String peorid)
	{
		this.peorid = peorid;
	}

	/**
	 * Android uses this to rebuild instances from a Parcel and to size typed arrays of them.
	 */
	public static final Parcelable.Creator<Schedule> CREATOR = new Parcelable.Creator<Schedule>()
	{
		@Override
		public Schedule createFromParcel(Parcel parcel)
		{
			return new Schedule(parcel);
		}

		@Override
		public Schedule[] newArray(int size)
		{
			return new Schedule[size];
		}
	};

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order is the wire format: the Parcel constructor reads in exactly this order,
		// so a field added or moved here must be added or moved at the same position there.
		dest.writeString(es_idx);
		dest.writeString(et_idx);
		dest.writeString(es_subject);
		dest.writeString(es_used_st_time);
		dest.writeString(es_used_ed_time);
		dest.writeString(es_used_date);
		dest.writeString(pd_used_ed_date);
		dest.writeString(et_name);
		dest.writeString(u_name);
		dest.writeString(contry);
		dest.writeString(fname);
		dest.writeString(sname);
		dest.writeString(es_state);
		dest.writeString(weeks);
		dest.writeString(es_used_date_view);
		dest.writeString(all_day);
		dest.writeString(peorid);
		dest.writeString(et_return);
		dest.writeString(et_return_state);
		dest.writeString(er_state);
		dest.writeString(es_pre_name);
		dest.writeString(past_check);
		dest.writeString(es_reg_date);
		dest.writeString(ec_idx);
	}

	/**
	 * Implicitly runs BaseSchedule's no-argument constructor and then restores only this class's
	 * 24 fields, in writeToParcel's order.
	 */
	public Schedule(Parcel parcel)
	{
		es_idx = parcel.readString();
		et_idx = parcel.readString();
		es_subject = parcel.readString();
		es_used_st_time = parcel.readString();
		es_used_ed_time = parcel.readString();
		es_used_date = parcel.readString();
		pd_used_ed_date = parcel.readString();
		et_name = parcel.readString();
		u_name = parcel.readString();
		contry = parcel.readString();
		fname = parcel.readString();
		sname = parcel.readString();
		es_state = parcel.readString();
		weeks = parcel.readString();
		es_used_date_view = parcel.readString();
		all_day = parcel.readString();
		peorid = parcel.readString();
		et_return = parcel.readString();
		et_return_state = parcel.readString();
		er_state = parcel.readString();
		es_pre_name = parcel.readString();
		past_check = parcel.readString();
		es_reg_date = parcel.readString();
		ec_idx = parcel.readString();
	}

	/**
	 * Compare regdate;
	 */
	@Override
	public int compareTo(Schedule another)
	{
		// Sorts ascending by registration time. Two records whose dates both fail to parse get 0
		// and compare as equal, and Long.compare avoids the overflow that subtracting two longs
		// could cause.
		return Long.compare(this.getEs_reg_dateInMilisecond(), another.getEs_reg_dateInMilisecond());
	}
	
	/**
	 * Returns this so the call can be chained, unlike the void setters above.
	 */
	public Schedule setEc_idx(String ec_idx)
	{
		this.ec_idx = ec_idx;
		return this;
	}

	public String getStatus()
	{
		// Parsed before any state test, so a null or non-numeric past_check throws
		// NumberFormatException whatever es_state holds.
		int past_check_id = Integer.parseInt(past_check);
		// Example: es_state "1", ec_idx "1" and past_check "2" give STATUS_RESERVATION; the same
		// record with past_check "0" or ec_idx "3" gives STATUS_AWAITING.
		if ("1".equals(getEs_state()))
		{
			if ("1".equals(ec_idx) && past_check_id > 0)
				return STATUS_RESERVATION;
			return STATUS_AWAITING;
		}
		else if ("2".equals(getEs_state()))
			return STATUS_PERMITTED;
		else if ("3".equals(getEs_state()))
			return STATUS_CANCEL;
		else if ("4".equals(getEs_state()))
			return STATUS_COMPLETED;
		// Reached for any es_state other than "1" to "4", including null.
		return STATUS_NOINFO;
	}
}
