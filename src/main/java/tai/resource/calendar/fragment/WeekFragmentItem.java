/*
 * Shows one week of reservations for a single resource in a WeekCalendarView. newInstance stores
 * the resource and a time in the arguments. onActivityCreated snaps that time to the Sunday
 * starting its week and wires up the listeners. The view calls onViewGetSize once it has its size.
 * That method fixes the week range, draws an empty event list, and either requests the week's
 * reservations over HTTP or reuses a reply already parsed. The reply comes back through
 * onHttpCompleted, which parses the JSON and hands it to the view on the UI thread.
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
import tai.resource.calendar.view.week.ListEvents;
import tai.resource.calendar.view.week.PaintEvent;
import tai.resource.calendar.view.week.WeekCalendarView;
import tai.resource.model.ReserveCalendar;
import tai.resource.model.ResourceCalendarRespond;
import tai.resource.model.ResourceItem;
import tai.resource.utilities.Utilities;

public class WeekFragmentItem extends BaseCalendarFragment implements WeekCalendarView.EventListener, IHttpManagerDelegate {

	public static final int WEEK_REQUEST = 99;
	public static final String TAB="weeks";

	private WeekCalendarView weekCalendarView;
	private Calendar startWeekCalendar, endWeekCalendar;
	private WeekFragmentListener weekFragmentListener;
	private ResourceItem currentResourceItem;
	private HttpItem item;
	private String startDate, endDate;
	private String response;
	/**
	 * Parsed server reply, kept so that a later onViewGetSize redraws from it instead of sending
	 * the request again.
	 */
	private ResourceCalendarRespond respond;

	/**
	 * Stays empty, so the first draw in onViewGetSize shows a blank week until the reply arrives.
	 */
	private ArrayList<PaintEvent> events = new ArrayList<PaintEvent>();
	private ListEvents listEvents;
	private MonthResourceCalendarFragment.onDateSelection dateSelection;


	public static WeekFragmentItem newInstance(long timeInMillis,ResourceItem resourceItem) {
		WeekFragmentItem fragmentItem = new WeekFragmentItem();
		Bundle bundle = new Bundle();
		bundle.putParcelable("resource", resourceItem);
		bundle.putLong("time", timeInMillis);
		fragmentItem.setArguments(bundle);
		return fragmentItem;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tai_week_calendar_item, container, false);
		weekCalendarView = (WeekCalendarView) view.findViewById(R.id.week_calendar);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The hosting activity must implement onDateSelection, or this cast throws.
		dateSelection = (MonthResourceCalendarFragment.onDateSelection) getActivity();
		startWeekCalendar = Calendar.getInstance();
		startWeekCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
		startWeekCalendar.setTimeInMillis(getArguments().getLong("time"));
		// With Sunday as first day, the minimum DAY_OF_WEEK is Sunday. A Wednesday time therefore
		// moves back to the Sunday of the same week, keeping its time of day until onViewGetSize
		// resets the hours.
		startWeekCalendar.set(Calendar.DAY_OF_WEEK, startWeekCalendar.getActualMinimum(Calendar.DAY_OF_WEEK));
		currentResourceItem = getArguments().getParcelable("resource");


		updateCalendarTitle(getCalendarText(startWeekCalendar,1));
		weekCalendarView.setListener(this);
		// The week-change listener is whatever fragment the manager holds under the tag
		// "container". It is cast without a check.
		WeekCalendarView.OnWeekChangeListener listener= (WeekCalendarView.OnWeekChangeListener) getFragmentManager().findFragmentByTag("container");
		weekCalendarView.setWeekChangeListener(listener);
	}


	@Override
	public void onEventSelected(Object obj, View view, Rect rect) {
		// The activity must implement WeekFragmentListener. Tapped events carry ReserveCalendar
		// objects, which this method casts directly.
		weekFragmentListener = (WeekFragmentListener) getActivity();
		ReserveCalendar calendar = (ReserveCalendar) obj;
		weekFragmentListener.onWeekRequestDetail(calendar, currentResourceItem.getCn());
	}
	@Override
	public void onViewGetSize() {
		// The range runs from Sunday 00:00 to Saturday at the maximum hour (23) and 30 minutes, so
		// a week starting Sunday the 1st ends on the 7th at 23:30.
		startWeekCalendar.set(Calendar.HOUR_OF_DAY, startWeekCalendar.getActualMinimum(Calendar.HOUR_OF_DAY));
		startWeekCalendar.set(Calendar.MINUTE, 0);
		startDate = Utilities.getSimpleDateFormat().format(startWeekCalendar.getTime());

		endWeekCalendar = (Calendar) startWeekCalendar.clone();
		endWeekCalendar.add(Calendar.DATE, 6);
		endWeekCalendar.set(Calendar.HOUR_OF_DAY, startWeekCalendar.getActualMaximum(Calendar.HOUR_OF_DAY));
		endWeekCalendar.set(Calendar.MINUTE, 30);
		endDate = Utilities.getSimpleDateFormat().format(endWeekCalendar.getTime());

		listEvents = new ListEvents(events, startWeekCalendar, endWeekCalendar, PaintEvent.WEEK_TYPE);
		weekCalendarView.Init(startWeekCalendar);
		weekCalendarView.setData(listEvents);
		// Only the first layout, before any reply is parsed, shows the loading dialog and sends a
		// request tagged WEEK_REQUEST.
		if (respond == null) {
			HttpGet httpGet = RequestBuilder.build(getURL(currentResourceItem.getId(), startDate, endDate), getActivity());
			getResourceActivity().showLoadingProDialog();
			item = new HttpItem(httpGet, WEEK_REQUEST);
			item.setDelegate(this);
			getResourceActivity().sendHttpRequest(item);
		} else {
			initWeekCalendar(respond);
		}
		Calendar todayCalendar=Calendar.getInstance();
		// If the whole week ends at or before now, an empty string is reported. Otherwise today's
		// date is formatted and passed on.
		if(!endWeekCalendar.getTime().after(todayCalendar.getTime())){
			dateSelection.onDateSelectionListener("");
		}else {
			dateSelection.onDateSelectionListener(Utilities.getSimpleDateFormat().format(todayCalendar.getTime()));
		}
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem AbsHttpItem, byte[] data) {
		// The body is decoded with the platform default charset before any check on the activity.
		response = new String(data);
		// Returns early when there is no activity to update.
		if (getResourceActivity() == null) return;
		if (!item.equals(AbsHttpItem)) {
			getResourceActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getResourceActivity().dismissProDialog();
				}
			});
		}

		// The reply is parsed here, but the view is updated through runOnUiThread, since only the
		// UI thread may touch views.
		if (requestCode == WEEK_REQUEST) {
			respond = new Gson().fromJson(response, ResourceCalendarRespond.class);
			getResourceActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initWeekCalendar(respond);
					getResourceActivity().dismissProDialog();
				}
			});


		}

	}

	private void initWeekCalendar(ResourceCalendarRespond respond) {

		// Each reservation is initialised against the current week bounds before being wrapped, so
		// startWeekCalendar and endWeekCalendar must already be set by onViewGetSize.
		for (ReserveCalendar calendar : respond.getMenuitem()) {
			calendar.init(startWeekCalendar, endWeekCalendar);
		}
		listEvents = new ListEvents(respond.getMenuitem(), startWeekCalendar, endWeekCalendar, PaintEvent.WEEK_TYPE);
		weekCalendarView.setData(listEvents);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem AbsHttpItem) {
		if(getResourceActivity()==null)return;
		// On failure, no data is stored, so a later layout sends the request again.
		getResourceActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getResourceActivity().dismissProDialog();
				getResourceActivity().showDialog(ResourceActivity.DIALOG_ID_NETWORK_ERROR);
			}
		});


	}




	public interface WeekFragmentListener {
		void onWeekRequestDetail(ReserveCalendar reserveCalendar, String cn);
	}
	/**
	 * Null until onActivityCreated has run.
	 */
	public Calendar getStartWeekCalendar(){
		return startWeekCalendar;
	}

}
