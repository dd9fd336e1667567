/*
 * Shows one resource's reservations on a month grid, with a list below it for the selected day.
 * onActivityCreated requests the month from the arguments and wires up the CalendarView, and each
 * month change from the view sends a new request. The newest reply is kept in respond.
 * InitCalendar turns the reply into one entry per reserved day for the grid, while
 * onCalendarSelection filters respond into the items list that backs the adapter. The activity is
 * cast both to onDateSelection, for the selected date, and to
 * ListResourceCalendarFragment.onListResourceRequestDetail, for tapped reservations.
 */
package tai.resource.calendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;
import com.Miraria.GlobalGroupware.calendar.model.CalendarListItemModel;
import com.Miraria.GlobalGroupware.calendar.model.CalendarListModel;
import com.Miraria.GlobalGroupware.calendar.utils.CalendarCheckerClass;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.views.calendarview.CalendarSelectionEvent;
import com.Miraria.GlobalGroupware.views.calendarview.DateInfo;
import com.Miraria.GlobalGroupware.views.calendarview.OnCalendarSelectionListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;

import tai.resource.ResourceActivity;
import tai.resource.adapter.MonthResourceCalendarListviewAdapter;
import tai.resource.calendar.view.CalendarView;
import tai.resource.model.ReserveCalendar;
import tai.resource.model.ResourceCalendarRespond;
import tai.resource.model.ResourceItem;
import tai.resource.utilities.Utilities;

public class MonthResourceCalendarFragment extends BaseCalendarFragment
		implements IHttpManagerDelegate, OnCalendarSelectionListener,
		CalendarView.OnMonthChangedListener, AdapterView.OnItemClickListener {

	public final static int MONTH_REQUEST = 1;
	private CalendarView calendarView;
	private ListView listView;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place on each selection,
	 * so the adapter keeps the same reference.
	 */
	private ArrayList<ReserveCalendar> items = new ArrayList<>();
	private String response;
	/**
	 * Latest parsed month; it stays null until the first reply, and until then selections show an
	 * empty list.
	 */
	private ResourceCalendarRespond respond;
	private MonthResourceCalendarListviewAdapter adapter;
	private String resourceId;
	private ResourceItem currentResourceItem;
	public static final String URL = "/jqmobile/view/equipment/prc_set.php?";
	private onDateSelection dateSelection;
	private ListResourceCalendarFragment.onListResourceRequestDetail listResourceRequestDetail;

	public static final String TAG = "MONTH";
	private Calendar monthCalendar;
	/**
	 * The request currently awaited; onMonthChanged replaces it, so replies to older requests no
	 * longer match.
	 */
	private HttpItem item;

	public static MonthResourceCalendarFragment newInstance(long time, ResourceItem resourceItem) {
		MonthResourceCalendarFragment monthResourceCalendarFragment = new MonthResourceCalendarFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("id", resourceItem);
		bundle.putLong("time", time);
		monthResourceCalendarFragment.setArguments(bundle);
		return monthResourceCalendarFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tai_month_resource_calendar_fragment,
				container, false);
		calendarView = (CalendarView) view.findViewById(R.id.calendar_view);
		listView = (ListView) view.findViewById(R.id.lv_calendar);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dateSelection = (onDateSelection) getActivity();
		monthCalendar = Calendar.getInstance();
		monthCalendar.setTimeInMillis(getArguments().getLong("time"));
		updateCalendarTitle(getCalendarText(monthCalendar, 1));

		currentResourceItem = (ResourceItem) getArguments().getParcelable("id");
		resourceId = currentResourceItem.getId();
		
		// Calendar.MONTH is zero-based, hence the +1, and Locale.ENGLISH keeps ASCII digits; with
		// MONTH 1 in a 28-day February, the range runs from -02-01 to -02-28.
		String startDate = String.format(Locale.ENGLISH, "%s-%02d-%02d",
				monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH) + 1,
				monthCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		String endDate = String.format(Locale.ENGLISH, "%s-%02d-%02d",
				monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH) + 1,
				monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

		HttpGet httpGet = RequestBuilder.build(getURL(resourceId, startDate, endDate), getActivity());
		getResourceActivity().showLoadingProDialog();
		item = new HttpItem(httpGet, MONTH_REQUEST);
		item.setDelegate(this);
		getResourceActivity().sendHttpRequest(item);

		calendarView.setOnMonthChangedListener(this);
		calendarView.addOnCalendarSelectionListener(this);
		calendarView.setCalandar(monthCalendar);
		adapter = new MonthResourceCalendarListviewAdapter(getActivity(),
				items);
		listView.setAdapter(adapter);
	}

	@Override
	public ResourceActivity getResourceActivity() {
		return (ResourceActivity) getActivity();
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem requestItem,
			byte[] responeBytes) {
		// Only the reply to the last request sent is shown. When months change quickly, earlier
		// months' replies are dropped.
		response = new String(responeBytes);
		if (!item.equals(requestItem)) {
			return;
		}
		if (requestCode == MONTH_REQUEST) {
			Gson gson = new Gson();
			respond = gson.fromJson(response, ResourceCalendarRespond.class);
			final ResourceActivity activity = getResourceActivity();
			// The activity is checked only after parsing, so a detached fragment simply drops the
			// parsed result.
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					InitCalendar(respond);
					activity.dismissProDialog();
				}

			});

		}
	}

	private void InitCalendar(ResourceCalendarRespond respond) {
		ArrayList<CalendarListItemModel> calendarListItemModels = new ArrayList<>();
		for (ReserveCalendar reserveCalendar : respond.getMenuitem()) {
			ArrayList<CalendarDataItem> calendarDataItems = new ArrayList<>();
			// Entries lacking a start, or with a null or empty title, are not marked on the grid,
			// though onCalendarSelection can still list them if checkEvent matches.
			if (reserveCalendar.getStart() == null
					|| reserveCalendar.getTitle() == null
					|| "".equals(reserveCalendar.getTitle())) {
				continue;
			}
			// Every day of one event shares this one-element list holding an empty
			// CalendarDataItem.
			calendarDataItems.add(new CalendarDataItem());
			// The bound is inclusive: a getDuranceDates() of 2 gives three entries, for the start
			// day and the two days after it.
			for (int i = 0; i <= reserveCalendar.getDuranceDates(); i++) {
				CalendarListItemModel calendarListItemModel = new CalendarListItemModel();
				calendarListItemModel.setCaldata(calendarDataItems);
				calendarListItemModel.setDateday(reserveCalendar.addDateFromStart(i));
				calendarListItemModels.add(calendarListItemModel);
			}
		}
		CalendarListModel calendarListModel = new CalendarListModel();
		calendarListModel.setBody(calendarListItemModels);
		calendarListModel.setOk(true);
		CalendarCheckerClass calendarCheckerClass = new CalendarCheckerClass(
				calendarListItemModels);
		// The per-day entries reach the view wrapped in a CalendarCheckerClass.
		calendarView.refreshWithHolidayChecker(calendarCheckerClass);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem requestItem) {
		final ResourceActivity activity = getResourceActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.dismissProDialog();
				activity.showDialog(ResourceActivity.DIALOG_ID_NETWORK_ERROR);
			}
		});
	}

	@Override
	public void onCalendarSelection(CalendarSelectionEvent event) {
		DateInfo dateInfo = event.getDateInfo();
		// DateInfo's month is used as given and treated as 1-based, since the Calendar.set call
		// below subtracts 1; month 3, day 7 gives a key ending in 0307 for checkEvent.
		String date = String.format("%s%02d%02d", dateInfo.getYear(),
				dateInfo.getMonth(), dateInfo.getDay());
		items.clear();
		if (respond != null) {
			for (ReserveCalendar reserveCalendar : respond.getMenuitem()) {
				if (reserveCalendar.checkEvent(date)) {
					items.add(reserveCalendar);
				}
			}
		}
		adapter.notifyDataSetChanged();

		// getInstance keeps the current time of day, so selecting today compares later than
		// getMinToday and passes its date; earlier days send an empty string.
		Calendar targetCalendar = Calendar.getInstance();
		targetCalendar.set(dateInfo.getYear(), dateInfo.getMonth() - 1,
				dateInfo.getDay());
		
		String _date = "";
		if (targetCalendar.getTime().after(getMinToday().getTime()))
			_date = Utilities.getSimpleDateFormat().format(
					targetCalendar.getTime());
		dateSelection.onDateSelectionListener(_date);
	}

	@Override
	public void onMonthChanged(Calendar calendar, int montChangeType,
			int direction) {
		updateCalendarTitle(getCalendarText(calendar, 1));

		String startDate = String.format(Locale.ENGLISH, "%s-%02d-%02d",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		String endDate = String.format(Locale.ENGLISH, "%s-%02d-%02d",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

		// The range is built the same way as in onActivityCreated, but for the month the view
		// switched to.
		HttpGet httpGet = RequestBuilder.build(getURL(resourceId, startDate, endDate), getActivity());
		getResourceActivity().showLoadingProDialog();
		item = new HttpItem(httpGet, MONTH_REQUEST);
		item.setDelegate(this);
		getResourceActivity().sendHttpRequest(item);
	}
	
	/**
	 * Today with hour and minute at their minimum; seconds and milliseconds keep their current
	 * values.
	 */
	private Calendar getMinToday() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, today.getActualMinimum(Calendar.HOUR_OF_DAY));
		today.set(Calendar.MINUTE, today.getActualMinimum(Calendar.MINUTE));
		return today;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		listResourceRequestDetail = (ListResourceCalendarFragment.onListResourceRequestDetail) getActivity();
		// Adapter rows come from items, so position indexes the list built by the latest
		// selection.
		ReserveCalendar reserveCalendar = adapter.getItem(position);
		listResourceRequestDetail.onDetailRequest(reserveCalendar, currentResourceItem.getCn());
	}
	
	public Calendar getMonthCalendar() {
		return monthCalendar;
	}

	/**
	 * Every caller in these fragments passes a formatted date, or an empty string when the shown
	 * day, the month or the selected date lies in the past.
	 */
	public interface onDateSelection {
		void onDateSelectionListener(String date);
	}

}
