package tai.resource.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Each getter returns a new SimpleDateFormat, because an instance keeps parse state and is not
 * thread-safe.
 */
@SuppressLint("SimpleDateFormat")
public class Utilities
{
	/**
	 * Get the date format, E.g: 2015-01-31
	 */
	public static DateFormat getSimpleDateFormat()
	{
		return new SimpleDateFormat("yyyy-MM-dd");
	}
	 
	public static DateFormat getCustomDateFormat(String format)
	{
		return new SimpleDateFormat(format);
	}

	public static DateFormat getSimpleDateFormat6()
	{
		return new SimpleDateFormat("yyyyMMdd");
	}

	/**
	 * Get the year and month format
	 */
	public static DateFormat getSimpleDateFormat_5()
	{
		return new SimpleDateFormat("yyyy-MM");
	}

	/**
	 * Get the short day/month/year format
	 */
	public static DateFormat getSimpleDateFormat_4()
	{
		// Schedule.getEs_reg_dateInMilisecond parses with this pattern, so changing it changes how
		// schedules sort. The two-digit year resolves to within 80 years before and 20 years after
		// the moment the formatter is created.
		return new SimpleDateFormat("dd/MM/yy");
	}

	/**
	 * Get the date format with hours and minutes.
	 */
	@SuppressLint("SimpleDateFormat")
	public static DateFormat getSimpleHourDateFormat()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	/**
	 * Get the current day of the week, E.g: Sun, Mon
	 */
	public static DateFormat getSimpleDateFormat_2()
	{
		return new SimpleDateFormat("EEE");
	}

	/**
	 * Get the current day week and day, E.g Sun 04
	 */
	public static DateFormat getSimpleDateFormat_3()
	{
		return new SimpleDateFormat("EEE dd");
	}

	/**
	 * Get hours and minutes
	 */
	public static DateFormat getSimpleHourFormat()
	{
		return new SimpleDateFormat("HH:mm");
	}

	/**
	 * Only start and endDay are URL-encoded. es_idx and companyNo are inserted as given. isAllDay
	 * becomes 1 or 0. The result is a path with no host.
	 */
	public static String getResourceDetailURL(String es_idx, String start, String endDay, boolean isAllDay,
			Context mContext, String companyNo)
	{
		String urlFormat = "/jqmobile/view/equipment/prc_set.php?type=Detail&es_idx=%s&start=%s&end=%s&allday=%s&cn=%s";

		return String.format(
				urlFormat, 
				es_idx,
				Uri.encode(start), Uri.encode(endDay),
				isAllDay ? 1 : 0, 
				companyNo);
	}

	/**
	 * API_7, view form update when modifying schedule
	 * 
	 * @param es_idx
	 */
	public static String sendAPI_7(String es_idx)
	{
		String urlFormat = "/jqmobile/view/equipment/prc_set.php?type=Edit_Reserve&es_idx=%s";
		return String.format(urlFormat, es_idx);
	}

	/**
	 * API_2.4, resource information by tree index.
	 * 
	 * @param treeIdx
	 */
	public static String sendAPI_2dot4(String treeIdx)
	{
		String urlFormat = "/jqmobile/view/equipment/prc_set.php?type=Resource_Info&tree_idx=%s";
		return String.format(urlFormat, treeIdx);
	}

	/**
	 * API_2.5, history of a resource between two dates
	 * 
	 * @param ec_idx
	 * @param st_day
	 * @param ed_day
	 */
	public static String sendAPI_2dot5(String ec_idx, String st_day, String ed_day)
	{
		String urlFormat = "/jqmobile/view/equipment/prc_set.php?type=History&ec_idx=%s&st_day=%s&ed_day=%s";
		return String.format(urlFormat, ec_idx, Uri.encode(st_day), Uri.encode(ed_day));
	}

	/**
	 * API_3.7-1. Booking status list
	 * 
	 * @param page
	 * @param ecIDX
	 */
	public static String sendAPI_3_dot_7(int page, String ecIDX)
	{
		// page goes in through %s, so page 3 becomes "page=3".
		String responseFormat = "/jqmobile/view/equipment/prc_set.php?type=Reserve_Manage&page=%s&ec_idx=%s";
		return String.format(responseFormat, page, ecIDX);
	}

	/**
	 * API_4.1, managed resource list by ec_idx
	 * 
	 * @param ec_idx
	 */
	public static String sendAPI_4_dot_1(String ec_idx)
	{
		String URLFormat = "/jqmobile/view/equipment/prc_set.php?type=Manage_List&ec_idx=%s";
		return String.format(URLFormat, ec_idx);
	}

	/**
	 * 3_dot_5, status view resource
	 * 
	 * @param es_idx
	 */
	public static String sendAPI_3_dot_5(String es_idx)
	{
		String URLFormat = "/jqmobile/view/equipment/prc_set.php?type=Reserved_View&es_idx=%s";
		return String.format(URLFormat, es_idx);
	}

	public static void setPreferren(Context context, String key, String value)
	{
		SharedPreferences preferences = Utilities.get(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes to storage on the calling thread before it returns.
		editor.commit();
	}

	public static void setPreferren(Context context, String key, long value)
	{
		SharedPreferences preferences = Utilities.get(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void setPreferren(Context context, String key, boolean value)
	{
		SharedPreferences preferences = Utilities.get(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static String getPreferren(Context context, String key)
	{
		// A missing key gives "" here, 0 from getPreferrenInt and false from getPreferrenBoolean.
		return Utilities.get(context).getString(key, "");
	}

	public static int getPreferrenInt(Context context, String key)
	{
		// No setter stores an int. A key written by the long overload throws ClassCastException
		// when read here.
		return get(context).getInt(key, 0);
	}

	public static boolean getPreferrenBoolean(Context context, String key)
	{
		return Utilities.get(context).getBoolean(key, false);
	}

	public static SharedPreferences get(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Get the current date, with time 0:0:0
	 */
	public static Calendar getCurrentDate()
	{
		Calendar calendar = Calendar.getInstance();
		// MILLISECOND is reset too, so the result is exactly midnight.
		calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND, calendar.getActualMinimum(Calendar.MILLISECOND));
		return calendar;
	}

	/**
	 * Next day, time is 0:0:0
	 */
	public static Calendar getNextCurrentDate()
	{
		Calendar calendar = Calendar.getInstance();
		// The day is added first, so 31 Dec rolls over to 1 Jan of the next year before the time
		// is reset.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND, calendar.getActualMinimum(Calendar.MILLISECOND));
		return calendar;
	}

	public static String getCurrentTime()
	{
		DateFormat dateFormat = getSimpleHourFormat();
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		String strDate = dateFormat.format(date);
		// Keeps only the hour, so 14:37 becomes "14:00".
		String[] distance = strDate.split(":");
		return distance[0] + ":00";
	}

	/**
	 * Minimum date of the current month
	 */
	public static Calendar getMinimunCurrentMonth()
	{
		Calendar calendar = Calendar.getInstance();
		// Only the day changes. The time of day stays at the current time.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		return calendar;
	}

	/**
	 * Maximum date of the current month
	 */
	public static Calendar getMaximunCurrentMonth()
	{
		Calendar calendar = Calendar.getInstance();
		// Uses the current month's real length, for example 29 for February 2016.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return calendar;
	}

	public static float dpToPixel(int dp, Context context)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static float pixelToDP(int pixel, Context context)
	{
		// Divides by the display density, so an input of 30 gives 15.0 at a density of 2.
		return pixel / context.getResources().getDisplayMetrics().density;
	}

	public static void hideSoftKeyboard(Activity activity)
	{
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// getCurrentFocus is null when no view in the window has focus, and then there is no token
		// to pass.
		if (activity.getCurrentFocus() == null)
			return;
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	public static String enCodeText(String deCode)
	{
		// Base64.DEFAULT breaks lines every 76 output characters and ends with a newline. trim
		// removes only the outer whitespace, so inputs longer than 57 bytes keep their inner line
		// breaks.
		return Base64.encodeToString(deCode.getBytes(), Base64.DEFAULT).trim();
	}
}
