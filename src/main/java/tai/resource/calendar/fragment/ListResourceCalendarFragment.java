/*
 * Lists one resource's reservations for a whole month as day headers, each followed by the
 * reservations that start on that day. onActivityCreated reads the month from the arguments and
 * calls sendMonthRequest. That method moves the shared monthCalendar to day 1, derives endCalendar
 * as the month's last day, requests that range and tells the activity whether the month is past.
 * The back and next arrows shift monthCalendar by one month and repeat the request. The reply is
 * parsed on the calling thread, initList rebuilds the adapter on the UI thread, and tapping a
 * reservation row forwards it to the activity through onListResourceRequestDetail.
 */
package tai.resource.calendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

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
import tai.resource.adapter.ListResourceAdapter;
import tai.resource.calendar.view.week.ListEvents;
import tai.resource.calendar.view.week.PaintEvent;
import tai.resource.model.ListResourceModel;
import tai.resource.model.ListResourceTitle;
import tai.resource.model.ReserveCalendar;
import tai.resource.model.ResourceCalendarRespond;
import tai.resource.model.ResourceItem;
import tai.resource.utilities.Utilities;

public class ListResourceCalendarFragment extends BaseCalendarFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener, IHttpManagerDelegate {

	public final static String TAB = "list";

	private ListView listView;

	/**
	 * Start of the shown month; after each sendMonthRequest it sits on day 1, and initList counts
	 * days forward from it.
	 */
	private Calendar monthCalendar;

	private ListResourceAdapter listResourceAdapter;

	private String response;

	private HttpItem item;

	public final static int LIST_REQUEST = 89;

	private onListResourceRequestDetail listResourceRequestDetail;

	private ImageView monthNext;

	private ImageView monthBack;

	private ResourceCalendarRespond respond;
	
	private ResourceItem currentResourceItem;

	private String startDate;

	private String endDate;

	/**
	 * Same year, month and time of day as monthCalendar, but on the month's last day; it is the
	 * upper bound of both the request and ListEvents.
	 */
	private Calendar endCalendar;

	private MonthResourceCalendarFragment.onDateSelection dateSelection;
	
	private ListEvents listEvents;

	public static ListResourceCalendarFragment newInstance(long time, ResourceItem item) {
		ListResourceCalendarFragment listResourceCalendarFragment = new ListResourceCalendarFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("time", time);
		bundle.putParcelable("id", item);
		listResourceCalendarFragment.setArguments(bundle);
		return listResourceCalendarFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tai_list_resource_fragment,
				container, false);
		listView = (ListView) view.findViewById(R.id.list_resource);
		monthNext = (ImageView) view.findViewById(R.id.calendarview_month_next);
		monthBack = (ImageView) view.findViewById(R.id.calendarview_month_back);

		monthNext.setOnClickListener(this);
		monthBack.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dateSelection = (MonthResourceCalendarFragment.onDateSelection) getActivity();
		monthCalendar = Calendar.getInstance();
		listView.setOnItemClickListener(this);
		monthCalendar.setTimeInMillis(getArguments().getLong("time"));
		sendMonthRequest(monthCalendar);
	}

	public void sendMonthRequest(Calendar calendar) {
		// endCalendar copies monthCalendar before the day changes; for a time on the 17th of a
		// 30-day month, the start becomes the 1st and the end the 30th.
		endCalendar = (Calendar) monthCalendar.clone();
		currentResourceItem = (ResourceItem) getArguments().getParcelable("id");
		monthCalendar.set(Calendar.DAY_OF_MONTH, monthCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		endCalendar.set(Calendar.DAY_OF_MONTH, monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		startDate = Utilities.getSimpleDateFormat().format(monthCalendar.getTime());
		endDate = Utilities.getSimpleDateFormat().format(endCalendar.getTime());
		updateCalendarTitle(getCalendarText(monthCalendar, 1));

		HttpGet httpGet = RequestBuilder.build(getURL(
				currentResourceItem.getId(), startDate, endDate), getActivity());
		getResourceActivity().showLoadingProDialog();
		item = new HttpItem(httpGet, LIST_REQUEST);
		item.setDelegate(this);
		getResourceActivity().sendHttpRequest(item);

		// Today's date is passed while the month's last day is still ahead; otherwise an empty
		// string marks the month as past.
		Calendar nowCalendar = Calendar.getInstance();
		if (endCalendar.getTime().after(nowCalendar.getTime())) {
			dateSelection.onDateSelectionListener(
					Utilities.getSimpleDateFormat().format(nowCalendar.getTime()));
		} else {
			dateSelection.onDateSelectionListener("");
		}
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem requestItem,
			final byte[] responeBytes) {
		if (getResourceActivity() == null) {
			return;
		}
		response = new String(responeBytes);
		// Replies to earlier requests, for example after fast arrow taps, are ignored, so only the
		// last requested month is shown.
		if (!item.equals(requestItem)) {
			return;
		}

		if (requestCode == LIST_REQUEST) {
			Gson gson = new Gson();
			respond = gson.fromJson(response, ResourceCalendarRespond.class);
			getResourceActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					initList(respond);
					getResourceActivity().dismissProDialog();
				}

			});
		}

	}

	/**
	 * Builds a flat row list for ListResourceAdapter: for each day of the month, a
	 * ListResourceTitle followed by every event whose start date formats to that day's string.
	 */
	protected void initList(ResourceCalendarRespond respond) {
		for (ReserveCalendar reserveCalendar : respond.getMenuitem()) {
			reserveCalendar.init();
		}
		ArrayList<ListResourceModel> lists = new ArrayList<>();
		listEvents = new ListEvents(respond.getMenuitem(), monthCalendar,
				endCalendar, PaintEvent.DAY_TYPE) {
		};
		int max_day = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// If the event list holds 4 entries all starting on the 2nd of a 30-day month, the adapter
		// gets 34 rows, with the 2nd's header followed by those 4. Events spanning several days
		// appear only under their start day, and the scan costs days times events.
		for (int i = 0; i < max_day; i++) {
			Calendar calendar = (Calendar) monthCalendar.clone();
			calendar.add(Calendar.DATE, i);
			ListResourceTitle listResourceTitle = new ListResourceTitle(calendar.getTime());
			String day = Utilities.getSimpleDateFormat().format(calendar.getTime());
			lists.add(listResourceTitle);
			for (PaintEvent paintEvent : listEvents.getEvents()) {
				ReserveCalendar reserveCalendar = (ReserveCalendar) paintEvent;
				// Day matching compares formatted strings, so two instants count as the same day
				// exactly when the shared date format renders them alike.
				String _day = Utilities.getSimpleDateFormat().format(reserveCalendar.getStartDate());
				if (_day.equals(day)) {
					lists.add(reserveCalendar);
				}
			}
		}

		listResourceAdapter = new ListResourceAdapter(lists, getActivity());
		listView.setAdapter(listResourceAdapter);
	}

	private boolean contains(ArrayList<ListResourceModel> lists,
			ListResourceTitle listResourceTitle) {
		for (ListResourceModel listResourceModel : lists) {
			if (listResourceModel instanceof ListResourceTitle) {
				ListResourceTitle temp = (ListResourceTitle) listResourceModel;
				String _day1 = Utilities.getSimpleDateFormat().format(temp.getDate());
				String day2 = Utilities.getSimpleDateFormat().format(listResourceTitle.getDate());
				if (_day1.equals(day2)) {
					return true;
				}
			}
		}
		return false;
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
	public void onClick(View v) {
		// Because monthCalendar is on day 1, adding or subtracting a month never clamps the day;
		// stepping back from a 31-day month lands on the 1st of the previous month.
		if (v == monthBack) {
			monthCalendar.add(Calendar.MONTH, -1);
		} else if (v == monthNext) {
			monthCalendar.add(Calendar.MONTH, 1);
		}
		sendMonthRequest(monthCalendar);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ListResourceModel temp = (ListResourceModel) parent.getAdapter().getItem(position);
		// Header rows are ignored and only reservation rows open details; the activity must
		// implement onListResourceRequestDetail or the cast throws.
		if (temp instanceof ReserveCalendar) {
			listResourceRequestDetail = (onListResourceRequestDetail) getActivity();
			ReserveCalendar reserveCalendar = (ReserveCalendar) temp;
			listResourceRequestDetail.onDetailRequest(reserveCalendar, currentResourceItem.getCn());
		}
	}
	
	public Calendar getMonthCalendar() {
		return monthCalendar;
	}
	
	/**
	 * Implemented by the hosting activity; this fragment and MonthResourceCalendarFragment both
	 * call it with the tapped reservation and the resource's getCn() value.
	 */
	public interface onListResourceRequestDetail {
		void onDetailRequest(ReserveCalendar reserveCalendar, String cn);
	}

}
