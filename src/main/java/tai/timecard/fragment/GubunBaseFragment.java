/*
 * Shared base for the time-card entry fragments. It holds the parameter key names, the selected
 * gubun and the start and end time strings, maps each gubun to the subclass that builds its form,
 * and leaves getResult to each subclass.
 */
package tai.timecard.fragment;

import android.support.v4.app.Fragment;

import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;

import tai.timecard.model.AddTimeCardRow;

public abstract class GubunBaseFragment extends Fragment {
	public static String GUBUN = "gubun", START_HOUR = "start_hour",
			START_MIN = "start_min", END_HOUR = "end_hour",
			END_MIN = "end_min", DATE = "date", GUBUN_DATA = "gubun_data",
			HWORK = "hwork", ETC = "etc", IS_MAIL = "ismail",
			MEMO = "memo", ERROR_INVALID_TIME = "invalid_time",
			OUT_OPT = "out_opt", TIME_CHECK = "time_check";
	public int gubun;
	/**
	 * Defaults are the current hour and minute, with the end one hour later. They are formatted
	 * with "%2d", so single digits get a leading space and subclasses must trim before parsing; at
	 * 23 h the end hour becomes 24.
	 */
	public String sHour = String.format("%2d", Calendar.getInstance().get(
			Calendar.HOUR_OF_DAY)), sMin = String.format("%2d", Calendar
			.getInstance().get(Calendar.MINUTE)), eHour = String.format("%2d",
			Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1), eMin = String
			.format("%2d", Calendar.getInstance().get(Calendar.MINUTE));
	
	/**
	 * Returns null for any gubun not listed, for example 6.
	 */
	public static GubunBaseFragment gubunFactory(int gubun, AddTimeCardRow data) {
		GubunBaseFragment f = null;
		switch (gubun) {
			case 1 :
			case 7 :
			case 8 :
			case 11 :
				f = Gubun1.newInstance(gubun, data);
				break;
			case 2 :
			case 5 :
				f = Gubun2.newInstance(gubun);
				break;

			case 3 :
			case 4 :
			case 9 :
			case 10 :
				f = Gubun3.newInstance(gubun);
				break;

			default :
				break;
		}
		return f;
	}

	public String[] getHourArray() {
		String hourAr[] = new String[24];
		for (int index = 0; index < hourAr.length; index++) {
			hourAr[index] = index + "";
		}
		return hourAr;
	}

	public String[] getMinuteArray() {
		String minAr[] = new String[60];
		for (int index = 0; index < minAr.length; index++) {
			minAr[index] = index + "";
		}
		return minAr;
	}

	protected abstract List<NameValuePair> getResult();

	/**
	 * Finds the parent form by the tag "add_time_card_fragment"; the result is null when no
	 * fragment with that tag is present.
	 */
	public AddTimeCardFragment getAddTimeCardFragment() {
		return (AddTimeCardFragment) getActivity()
				.getSupportFragmentManager()
				.findFragmentByTag("add_time_card_fragment");
	}

}
