/*
 * Shows one month of calendar entries as a list, with back and next arrows that step the month.
 * The starting month comes from the time in the arguments. Each month change moves the shared
 * monthCalendar to the month's first day and calls refresh. That requests the span from the first
 * day to the last and leaves monthCalendar on the month's last day. The JSON reply arrives in
 * onHttpCompleted, is parsed with Gson and is applied on the UI thread, where a new
 * CalendarListAdapter replaces the list and the host activity is told the data changed.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.calendar.model.CalendarAttribute;
import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;
import com.Miraria.GlobalGroupware.calendar.model.CalendarListModel;
import com.Miraria.GlobalGroupware.calendar.view.CalendarListAdapter;
import com.Miraria.GlobalGroupware.calendar.view.CalendarTableNoteAdapter;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.Helper;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;

public class CalendarListFragment extends ACalendarViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IHttpManagerDelegate, CalendarTableNoteAdapter.CalendarListDelegate {

	public final static String TAB = "list";

	private ListView listView;
	private CalendarViewFragment.CalendarViewDelegate delegate;
	private RequestManager requestManager;
	private ACalendarViewFragment.SubFragDelegate fragDelegate;
	private ImageView monthBack, monthNext;
	private Calendar monthCalendar, endCalendar;
	private CalendarListAdapter adapter;
	private CalendarListModel model;

	/**
	 * Packs the arguments read back by key: "ct" and "mode" go unchanged into every request,
	 * "data1" is the starting time in milliseconds, and the model is stored as a Parcelable under
	 * "data".
	 */
	public static CalendarListFragment newInstance(long time, String ct, String mode, CalendarListModel model) {
		CalendarListFragment fragment = new CalendarListFragment();
		Bundle b = new Bundle();
		b.putString("ct", ct);
		b.putLong("data1", time);
		b.putString("mode", mode);
		b.putParcelable("data", model);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		// The casts throw ClassCastException unless the host activity implements both delegate
		// interfaces. The RequestManager is built here so it exists before onActivityCreated sends
		// the first request.
		super.onAttach(activity);
		delegate = (CalendarViewFragment.CalendarViewDelegate) activity;
		fragDelegate = (ACalendarViewFragment.SubFragDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.calendar_list_fragment, container, false);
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
		monthCalendar = Calendar.getInstance();
		monthCalendar.setTimeInMillis(getArguments().getLong("data1"));
		listView.setOnItemClickListener(this);
		// This needs the views from onCreateView and the RequestManager from onAttach, which the
		// lifecycle creates before this call.
		sendMonthRequest(monthCalendar);

	}


	@Override
	public void updateTitle() {
		String calendarText = TextAppFormater.getCalendarText(monthCalendar, 1);
		updateCalendarTitle(calendarText);
	}

	public void sendMonthRequest(Calendar calendar) {
		// Works on the monthCalendar field: it is moved to the month's first day and a clone to
		// the last, e.g. 14 February of a non-leap year gives days 1 and 28. The title is set
		// while monthCalendar still sits on day 1.
		endCalendar = (Calendar) monthCalendar.clone();
		int monthMinDay = monthCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
		int monthMaxDay = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		monthCalendar.set(Calendar.DAY_OF_MONTH, monthMinDay);
		endCalendar.set(Calendar.DAY_OF_MONTH, monthMaxDay);
		updateCalendarTitle( TextAppFormater.getCalendarText(monthCalendar, 1));
		refresh();
	}

	private void onHandleResponse(final Message msg) {
		// getActivity() is null once the fragment is detached, so the reply is dropped then.
		if (!isAdded()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A type-1 reply replaces the model and the adapter; any type ends the request
				// through onRequestFinish.
				if (msg.arg1 == 1) {
					model = (CalendarListModel) msg.obj;
					// monthCalendar is on the last day of the requested month here, because
					// sendRequest left it there.
					adapter = new CalendarListAdapter(getActivity(), model.getCalendarList(monthCalendar), model.getAttributes());
					adapter.setDelegate(CalendarListFragment.this);
					listView.setAdapter(adapter);
					fragDelegate.onDataChanged();
				} 
				getSendRequestable().onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestType, IRequestItem request, byte[] data) {
		// Decodes with the platform default charset. Only type 1, the type sendRequest passes to
		// buildViewRequest, is parsed, so other types leave msg.obj null. The Message is only a
		// carrier handed straight to onHandleResponse.
		String curString = new String(data);
		Message msg = Message.obtain();
		Gson gson = new Gson();
		msg.arg1 = requestType;
		if (requestType == 1) {
			msg.obj = gson.fromJson(curString, CalendarListModel.class);
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int errorCode, IRequestItem request) {
		onHandleRequestError(null);
	}

	@Override
	public void onClick(View v) {
		if (v == monthBack) {
			// Calendar.add clamps the day to the new month's length. After a request monthCalendar
			// sits on the last day, so 31 January plus one month gives 28 or 29 February, and
			// sendMonthRequest then moves it to day 1.
			monthCalendar.add(Calendar.MONTH, -1);
		}
		else if (v == monthNext) {
			monthCalendar.add(Calendar.MONTH, 1);
		}
		sendMonthRequest(monthCalendar);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {}

	@Override
	public void onEditClicked(View v, CalendarDataItem item, CalendarAttribute att) {
		delegate.onEditClicked(v, item, att,getArguments().getString("ct"));
	}

	@Override
	public boolean canWrite() {
		// False until a reply has set a model and while that model has no attributes; otherwise
		// the server's write flag decides.
		return model == null?false:(model.getAttributes() == null?false:model.getAttributes().isIswrite());
	}
	
	@Override
	public void refresh() {
		sendRequest(monthCalendar);
	}
	
	/**
	 * Mutates the calendar it is given, here the monthCalendar field, and leaves it on the month's
	 * last day for every later reader.
	 */
	private void sendRequest(Calendar calendar) {
		String ctype = getArguments().getString("ct");
		String mode = getArguments().getString("mode");
		
		// Request the whole month: from the first day to the last day
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// The start bound uses resetTime with false on day 1, and the end bound uses true on the
		// last day.
		Helper.resetTime(calendar, false);
		Date start = calendar.getTime();

		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		Helper.resetTime(calendar, true);
		Date end = calendar.getTime();
		// Request type 1 tells onHttpCompleted to parse the reply as a CalendarListModel.
		HttpItem item = requestManager.buildViewRequest(mode, ctype, start, end, 1, getActivity());
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public Calendar getCalendar() {
		// Returns the live field, so a caller that changes it changes the month this fragment
		// requests.
		return monthCalendar;
	}
	
	
}
