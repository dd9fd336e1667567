/*
 * Reads year, month and day from a yyyyMMdd-style string, using the current date for any part the
 * string is too short to hold. getMonth(int) shifts the stored year and month by a number of
 * months and returns yyyyMM. The static helpers format a date as yyyyMMdd.
 */
package tai.timecard.model;

import com.Miraria.GlobalGroupware.Log;

import java.util.Calendar;

public class MonthConvert {
    private String dateday;
    private Calendar mCalendar;

    public MonthConvert(String dateday) {
        this.dateday = dateday;
        // The current date is captured at construction and used as the fallback by all three
        // getters.
        mCalendar = Calendar.getInstance();
    }

    public int getYear() {
        // A string that is long enough but has non-digits in the year part makes parseInt throw a
        // NumberFormatException.
        if (dateday!=null&&dateday.length() >= 4) {
            return Integer.parseInt(dateday.substring(0, 4));
        } else {
            return mCalendar.get(Calendar.YEAR);
        }
    }

    public int getMonth() {
        if (dateday!=null&&dateday.length() >= 6) {
            return Integer.parseInt(dateday.substring(4, 6));
        } else {
            return  (mCalendar.get(Calendar.MONTH)) + 1;
        }
    }

    public int getDay() {
        if (dateday!=null&&dateday.length() >= 8) {
            return Integer.parseInt(dateday.substring(6, 8));
        } else {
            return mCalendar.get(Calendar.DAY_OF_MONTH);
        }
    }



    /**
     * Example: "201912" with i = 1 sets 1 December 2019, adds one month and returns "202001"; a
     * string shorter than six characters shifts from the current year or month instead.
     */
    public String getMonth(int i) {
        Log.v("Time   " + dateday);
        Calendar mCalendar = Calendar.getInstance();
        if (getYear() != -1 && getMonth() != -1) {
            mCalendar.set(Calendar.YEAR, getYear());
            mCalendar.set(Calendar.MONTH, getMonth() - 1);
            // Pinning day 1 keeps a date like the 31st from rolling over into the following month
            // when the year or month is set or shifted.
            mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        }
        mCalendar.add(Calendar.MONTH, i);
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            return year + "0" + month;
        } else {
            // The leading "" makes this string concatenation, not integer addition: 2019 and 11
            // give "201911", not 2030.
            return "" + year + month;
        }
    }

    public static String getCurrentDate() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) + String.format("%02d", Calendar.getInstance().get(Calendar.MONTH) + 1) + String.format("%02d", Calendar.getInstance().get(Calendar.DATE));
    }

    public static String getDate(Calendar c) {
        // Month and day are zero-padded, so 5 March 2020 gives "20200305".
        return String.valueOf(c.get(Calendar.YEAR)) + String.format("%02d", c.get(Calendar.MONTH) + 1) + String.format("%02d", c.get(Calendar.DATE));
    }
}
