/*
 * Shows one resource's reservations for a single day in a DayCalendarView. newInstance packs the
 * resource and a time into the arguments, and onActivityCreated unpacks them and wires up the
 * view. The view's onViewGetSize callback then fixes the day's bounds, draws an empty day, and
 * either requests that day's reservations or redraws from the last parsed reply. The HTTP delegate
 * callbacks parse the JSON on the calling thread and hand the result to the view on the UI thread.
 * After each setup the hosting activity, cast to MonthResourceCalendarFragment.onDateSelection,
 * receives the day's date or an empty string for a past day.
 */
package tai.resource.calendar.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.client.methods.HttpGet;

import tai.resource.ResourceActivity;
import tai.resource.calendar.view.day.DayCalendarView;
import tai.resource.calendar.view.week.ListEvents;
import tai.resource.calendar.view.week.PaintEvent;
import tai.resource.calendar.view.week.WeekCalendarView;
import tai.resource.model.ReserveCalendar;
import tai.resource.model.ResourceCalendarRespond;
import tai.resource.model.ResourceItem;
import tai.resource.utilities.Utilities;

public class DayFramentItem extends BaseCalendarFragment implements
		WeekCalendarView.EventListener, IHttpManagerDelegate {
	public static final String TAB = "days";

	private DayCalendarView dayCalendarView;

	private String response;

	private ArrayList<PaintEvent> events = new ArrayList<PaintEvent>();

	public static final int DAY_REQUEST = 90;

	private Calendar startDayCalendar;

	private Calendar endDayCalendar;

	/**
	 * The request currently awaited; each reply is compared against it to tell which request it
	 * answers.
	 */
	private HttpItem item;

	private WeekFragmentItem.WeekFragmentListener weekFragmentListener;

	private MonthResourceCalendarFragment.onDateSelection dateSelection;

	/**
	 * Last parsed reply; it is kept so that a later onViewGetSize redraws from it instead of
	 * requesting again.
	 */
	private ResourceCalendarRespond respond;

	private ResourceItem currentResourceItem;

	private String startDate;

	private String endDate;

	private ListEvents listEvents;

	public static DayFramentItem newInstance(long time, ResourceItem item) {
		DayFramentItem dayFramentItem = new DayFramentItem();
		Bundle bundle = new Bundle();
		bundle.putParcelable("resource", item);
		bundle.putLong("time", time);
		dayFramentItem.setArguments(bundle);
		return dayFramentItem;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tai_day_calendar_item, container,
				false);
		dayCalendarView = (DayCalendarView) view.findViewById(R.id.day_calendar);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dateSelection = (MonthResourceCalendarFragment.onDateSelection) getActivity();
		startDayCalendar = Calendar.getInstance();
		startDayCalendar.setTimeInMillis(getArguments().getLong("time"));
		currentResourceItem = (ResourceItem) getArguments().getParcelable(
				"resource");

		dayCalendarView.setListener(this);
		// The date-change listener is the fragment tagged "container" in the same FragmentManager;
		// the cast throws ClassCastException if that fragment does not implement
		// DayCalendarView.OnDateChangeListener.
		DayCalendarView.OnDateChangeListener changeListener = (DayCalendarView.OnDateChangeListener) getFragmentManager()
				.findFragmentByTag("container");
		dayCalendarView.setOnDateChangeListener(changeListener);
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem requestItem,
			byte[] responeBytes) {
		response = new String(responeBytes);
		// Returns early when there is no activity to update.
		if (getResourceActivity() == null) return;
		// A reply that is not for the awaited item only closes the progress dialog here; whether
		// it is parsed below depends on the request code alone.
		if (!item.equals(requestItem)) {
			getResourceActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getResourceActivity().dismissProDialog();
				}
			});
		}
		if (requestCode == DAY_REQUEST) {
			Gson gson = new Gson();
			// Parsing runs on the calling thread, and only the view update is posted to the UI
			// thread, since views may only be touched there.
			respond = gson.fromJson(response, ResourceCalendarRespond.class);
			getResourceActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					initDayCalendar(respond);
					getResourceActivity().dismissProDialog();
				}
			});
		}

	}

	private void initDayCalendar(ResourceCalendarRespond respond) {
		// init() is called on every reservation in the reply before ListEvents is built from the
		// same list.
		for (ReserveCalendar reserveCalendar : respond.getMenuitem()) {
			reserveCalendar.init();
		}
		listEvents = new ListEvents(respond.getMenuitem(), startDayCalendar,
				endDayCalendar, PaintEvent.DAY_TYPE) {
		};

		dayCalendarView.setData(listEvents);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem requestItem) {
		if (getResourceActivity() == null) {
			return;
		}
		getResourceActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getResourceActivity().dismissProDialog();
				getResourceActivity().showDialog(ResourceActivity.DIALOG_ID_NETWORK_ERROR);
			}
		});
	}

	@Override
	public ResourceActivity getResourceActivity() {
		return (ResourceActivity) getActivity();
	}

	/**
	 * Called through WeekCalendarView.EventListener; it needs dayCalendarView from onCreateView
	 * and startDayCalendar from onActivityCreated to be set already.
	 */
	@Override
	public void onViewGetSize() {
		// 初始化开始时间的值
		startDayCalendar.set(Calendar.HOUR_OF_DAY, startDayCalendar.getActualMinimum(Calendar.HOUR_OF_DAY));
		startDayCalendar.set(Calendar.MINUTE, startDayCalendar.getActualMinimum(Calendar.MINUTE));
		startDayCalendar.set(Calendar.SECOND, startDayCalendar.getActualMinimum(Calendar.SECOND));

		updateCalendarTitle(getCalendarText(startDayCalendar, 2));

		// The end bound is a clone, so changing it leaves the start intact; an argument time of
		// 14:35:20 gives bounds of 00:00:00 and 23:59:59 on the same day.
		endDayCalendar = (Calendar) startDayCalendar.clone();
		endDayCalendar.set(Calendar.HOUR_OF_DAY, endDayCalendar.getActualMaximum(Calendar.HOUR_OF_DAY));
		endDayCalendar.set(Calendar.MINUTE, endDayCalendar.getActualMaximum(Calendar.MINUTE));
		endDayCalendar.set(Calendar.SECOND, endDayCalendar.getActualMaximum(Calendar.SECOND));

		startDate = Utilities.getSimpleDateFormat().format(startDayCalendar.getTime());
		endDate = Utilities.getSimpleDateFormat().format(endDayCalendar.getTime());

		// An empty event list is drawn first, so the day grid appears before any reply arrives.
		listEvents = new ListEvents(events, startDayCalendar, endDayCalendar,
				PaintEvent.DAY_TYPE) {};

		dayCalendarView.Init(startDayCalendar);
		dayCalendarView.setData(listEvents);

		// Only the first pass sends a request; once respond is set, later passes redraw from it
		// without a network call.
		if (respond == null) {
			HttpGet httpGet = RequestBuilder.build(getURL(
					currentResourceItem.getId(), startDate, endDate), getActivity());
			getResourceActivity().showLoadingProDialog();
			item = new HttpItem(httpGet, DAY_REQUEST);
			item.setDelegate(this);
			getResourceActivity().sendHttpRequest(item);
		} else {
			initDayCalendar(respond);
		}
		
		// The date is passed only if the day's last second is not before today's first moment;
		// otherwise the activity gets an empty string, marking the day as past.
		String date = "";
		if (endDayCalendar.getTime().getTime() >= getMinToday().getTime().getTime()) {
			date = startDate;
		}
		dateSelection.onDateSelectionListener(date);
	}

	@Override
	public void onEventSelected(Object data, View view, Rect rect) {
		// The activity must implement WeekFragmentListener or the cast throws; a null activity, as
		// after detaching, just drops the tap.
		weekFragmentListener = (WeekFragmentItem.WeekFragmentListener) getActivity();
		if (weekFragmentListener != null) {
			weekFragmentListener.onWeekRequestDetail(
					(ReserveCalendar) data,
					currentResourceItem.getCn());
		}
	}

	public Calendar getStartDayCalendar() {
		return startDayCalendar;
	}
	
	/**
	 * Today with hour, minute and second at their minimum; it is the lower bound for treating a
	 * day as not yet past.
	 */
	private Calendar getMinToday() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, today.getActualMinimum(Calendar.HOUR_OF_DAY));
		today.set(Calendar.MINUTE, today.getActualMinimum(Calendar.MINUTE));
		today.set(Calendar.SECOND, startDayCalendar.getActualMinimum(Calendar.SECOND));
		return today;
	}

}
