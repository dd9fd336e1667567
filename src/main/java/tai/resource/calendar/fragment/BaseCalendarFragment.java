/*
 * Base for the calendar child fragments: it formats dates for titles, pushes a title to the
 * container fragment found by its tag, builds the equipment page path and casts the host to
 * ResourceActivity.
 */
package tai.resource.calendar.fragment;

import android.support.v4.app.Fragment;

import java.util.Calendar;

import tai.resource.ResourceActivity;
import tai.resource.utilities.Utilities;

public class BaseCalendarFragment extends Fragment {

    /**
     * Type 1 gives the year, a dot and a two-digit month. Calendar.MONTH counts from zero, so
     * index 2 becomes "03". Type 2 uses the format from Utilities, and any other type returns an
     * empty string.
     */
    public String getCalendarText(Calendar calendar, int type) {
        StringBuilder calendarBuilder = new StringBuilder();
        switch (type) {
            case 1:
                calendarBuilder.append(calendar.get(Calendar.YEAR));
                calendarBuilder.append(".");
                calendarBuilder.append(String.format("%02d", calendar.get(Calendar.MONTH) + 1));

                break;
            case 2:
                calendarBuilder.append(Utilities.getSimpleDateFormat().format(calendar.getTime()));
                break;
        }
        return calendarBuilder.toString();
    }

    /**
     * The container is looked up by its tag in the activity's fragment manager, and the call does
     * nothing if it is absent.
     */
    public void updateCalendarTitle(String title) {
        CalendarContainerFragment fragment = (CalendarContainerFragment) getActivity().
                getSupportFragmentManager().
                findFragmentByTag(CalendarContainerFragment.TAG);
        if (fragment != null) {
            fragment.upDateCalendarTitle(title);
        }
    }

    public String getURL(String fid, String start, String end) {
        // Builds a relative path by formatting fid, start and end into the query in that order.
        return String.format("/jqmobile/view/equipment/prc_set.php?fid=%s&start=%s&end=%s", fid, start, end);
    }

    public ResourceActivity getResourceActivity() {
        // The cast fails unless the host activity is a ResourceActivity.
        return (ResourceActivity)getActivity();
    }

    interface onMonthChangeListener {
        void onMonthChange(Calendar calendar);
    }
}
