/*
 * Hosts the resource calendar. A spinner picks month, week, day or list mode, and each pick puts a
 * matching child fragment into R.id.calendar_container through the activity's fragment manager,
 * under the tag MONTH, weeks, days or list. The calendar field carries the shown date between
 * modes: before month, week or list is replaced, the date is read back from the fragment already
 * under that tag. Week and day navigation callbacks swap in a new child for the date they receive.
 * The spinner's selected view serves as the title that child fragments update.
 */
package tai.resource.calendar.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import java.util.Calendar;

import tai.resource.ResourceActivity;
import tai.resource.calendar.view.day.DayCalendarView;
import tai.resource.calendar.view.week.WeekCalendarView;
import tai.resource.model.ResourceItem;

public class CalendarContainerFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, WeekCalendarView.OnWeekChangeListener, DayCalendarView.OnDateChangeListener {
    /**
     * BaseCalendarFragment finds this fragment by this tag to update the title.
     */
    public static final String TAG = "container";
    public Spinner calendarTypeSpinner;
    private ArrayAdapter<CharSequence> adapter;
    /**
     * The date the next mode opens on; the navigation callbacks use their own parameter instead of
     * this field.
     */
    private Calendar calendar;
    /**
     * The spinner's selected TextView, set again on each selection; it stays null until the first
     * one.
     */
    private TextView calendarTitle;
    private ResourceItem resourceItem;
    private ImageView btnMakeReserve;
    private DayFramentItem dayResourceCalendarFragment;
    private WeekFragmentItem weekResourceCalendarFragment;
    private ListResourceCalendarFragment listResourceCalendarFragment;

    private AddReserveClickListener addReserveClickListener;

    public interface AddReserveClickListener {
        void onAddReserveClick(ResourceItem item);
    }

    /**
     * The item is stored as a Parcelable under "id" and read back in onActivityCreated.
     */
    public static CalendarContainerFragment newInstance(ResourceItem item) {
        CalendarContainerFragment containerFragment = new CalendarContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("id", item);
        containerFragment.setArguments(bundle);
        return containerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tai_container_fragment, container, false);
        calendarTypeSpinner = (Spinner) view.findViewById(R.id.calendar_spinner);
        btnMakeReserve = view.findViewById(R.id.write);
        btnMakeReserve.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The resource and the calendar are set before the spinner selection, because
        // onItemSelected passes both to each new child.
        resourceItem = getArguments().getParcelable("id");
        calendarTypeSpinner.setOnItemSelectedListener(this);
        adapter = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.calendar_list, R.layout.tai_simple_spinner_item);
        calendarTypeSpinner.setAdapter(adapter);
        calendar = Calendar.getInstance();
        calendarTypeSpinner.setSelected(true);
        // Selecting position 0 with animation opens month mode first.
        calendarTypeSpinner.setSelection(0, true);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each selection may hand back a new selected view, so the white color and zero padding
        // are applied every time.
        calendarTitle = (TextView) parent.getSelectedView();
        if (calendarTitle != null) {
            calendarTitle.setTextColor(Color.WHITE);
            calendarTitle.setPadding(0, 0, 0, 0);
        }

        // Spinner positions: 0 month, 1 week, 2 day, 3 list
        switch (position) {
            case 0:
                // Reading back the current month fragment keeps its shown month across mode
                // changes; on the first pick there is none, so calendar keeps today's date.
                MonthResourceCalendarFragment monthFragment = (MonthResourceCalendarFragment) getActivity().getSupportFragmentManager().findFragmentByTag("MONTH");
                if (monthFragment != null) {
                    calendar = monthFragment.getMonthCalendar();
                }
                MonthResourceCalendarFragment resourceCalendarFragment = MonthResourceCalendarFragment.newInstance(calendar.getTimeInMillis(), resourceItem);
                // Like the other modes, the month view goes through the activity's manager into
                // R.id.calendar_container, where the lookup above finds it.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.calendar_container, resourceCalendarFragment, "MONTH").commit();
                break;
            case 1:
                // Reading the week start back means switching away and returning reopens the same
                // week.
                weekResourceCalendarFragment = (WeekFragmentItem) getActivity().getSupportFragmentManager().findFragmentByTag("weeks");
                if (weekResourceCalendarFragment != null) {
                    calendar = weekResourceCalendarFragment.getStartWeekCalendar();
                }
                weekResourceCalendarFragment = WeekFragmentItem.newInstance(calendar.getTimeInMillis(), resourceItem);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.calendar_container, weekResourceCalendarFragment, "weeks").commit();
                break;
            case 2:
                // Day mode reads no fragment back and opens on whatever date the calendar field
                // holds.
                dayResourceCalendarFragment = DayFramentItem.newInstance(calendar.getTimeInMillis(), resourceItem);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.calendar_container, dayResourceCalendarFragment, "days").commit();
                break;
            case 3:
                listResourceCalendarFragment = (ListResourceCalendarFragment) getActivity().getSupportFragmentManager().findFragmentByTag("list");
                if (listResourceCalendarFragment != null) {
                    // List mode is a month view, so its month calendar is carried into the next
                    // mode.
                    calendar = listResourceCalendarFragment.getMonthCalendar();
                }
                listResourceCalendarFragment = ListResourceCalendarFragment.newInstance(calendar.getTimeInMillis(), resourceItem);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.calendar_container, listResourceCalendarFragment, "list").commit();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Keeps the title styling when the spinner reports no selection.
        calendarTitle = (TextView) parent.getSelectedView();
        if (calendarTitle != null) {
            calendarTitle.setTextColor(Color.WHITE);
            calendarTitle.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * This does nothing until a selection has set calendarTitle.
     */
    public void upDateCalendarTitle(String title) {
        if (calendarTitle != null) {
            calendarTitle.setText(title);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btnMakeReserve) {
            // The host is cast to ResourceActivity on each click and used as the listener that
            // receives the resource item.
            addReserveClickListener = getResourceActivity();
            addReserveClickListener.onAddReserveClick(resourceItem);
        }
    }

    private ResourceActivity getResourceActivity() {
        return (ResourceActivity) getActivity();
    }

    //    WeekFragmentItem
    @Override
    public void moveToNextWeek(Calendar calendar) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Forward moves fade in the new child and fade out the old; moveToPreviousWeek uses the
        // two animations the other way round.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Each move builds a new instance for the given date, and the replace under the "weeks"
        // tag lets a later switch back to week mode read that date.
        weekResourceCalendarFragment = WeekFragmentItem.newInstance(calendar.getTimeInMillis(), resourceItem);
        transaction.replace(R.id.calendar_container, weekResourceCalendarFragment, "weeks").commit();
    }

    @Override
    public void moveToPreviousWeek(Calendar calendar) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_out, android.R.anim.fade_in);
        weekResourceCalendarFragment = WeekFragmentItem.newInstance(calendar.getTimeInMillis(), resourceItem);
        transaction.replace(R.id.calendar_container, weekResourceCalendarFragment, "weeks").commit();
    }

    //    DayFramentItem
    @Override
    public void moveToNextDate(Calendar calendar) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Same order as the week moves: forward fades in, and backward uses the reversed pair.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // The field tracks the new child, but calendar is left unchanged, so moving between days
        // does not change the date the next mode opens on.
        dayResourceCalendarFragment = DayFramentItem.newInstance(calendar.getTimeInMillis(), resourceItem);
        transaction.replace(R.id.calendar_container, dayResourceCalendarFragment, "days").commit();
    }

    @Override
    public void moveToPreviousDate(Calendar calendar) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_out, android.R.anim.fade_in);
        dayResourceCalendarFragment = DayFramentItem.newInstance(calendar.getTimeInMillis(), resourceItem);
        transaction.replace(R.id.calendar_container, dayResourceCalendarFragment, "days").commit();
    }
}
