/*
 * Shows a month grid from the custom CalendarView, with a list below it for the entries of the
 * selected day. On start, a UTC calendar built from the "data1" argument goes to the grid and its
 * month is requested; later grid month changes call onMonthChanged, which requests again. Each
 * JSON reply is parsed with Gson and wrapped in a CalendarCheckerClass. The grid marks days with
 * it, and onCalendarSelection asks it for a chosen day's entries. The calendar field holds the
 * current date and is replaced by every month change and day selection; refresh and getCalendar
 * both read it.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.calendar.model.CalendarAttribute;
import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;
import com.Miraria.GlobalGroupware.calendar.model.CalendarListModel;
import com.Miraria.GlobalGroupware.calendar.utils.CalendarCheckerClass;
import com.Miraria.GlobalGroupware.calendar.view.CalendarTableNoteAdapter;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.Helper;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.GlobalGroupware.views.calendarview.CalendarSelectionEvent;
import com.Miraria.GlobalGroupware.views.calendarview.DateInfo;
import com.Miraria.GlobalGroupware.views.calendarview.OnCalendarSelectionListener;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import tai.resource.calendar.view.CalendarView;

@SuppressLint("DefaultLocale")
public class CalendarMonthFragment extends ACalendarViewFragment implements IHttpManagerDelegate, OnCalendarSelectionListener , CalendarView.OnMonthChangedListener, AdapterView.OnItemClickListener, CalendarTableNoteAdapter.CalendarListDelegate{

	public final static int MONTH_REQUEST = 1;
	public final static String TAG = "MONTH";
	private CalendarView calendarView;
	private ListView listView;
	
	private CalendarViewFragment.CalendarViewDelegate delegate;
	private ACalendarViewFragment.SubFragDelegate fragDelegate;

	private CalendarListModel model;
	private RequestManager requestManager;
	private Calendar calendar;
	private CalendarCheckerClass holidayChecker;

	
	/**
	 * "ct" and "mode" go into every view request; "data1" is the starting time in milliseconds,
	 * read as UTC in onActivityCreated.
	 */
	public static CalendarMonthFragment newInstance(long time, String ct,String mode) {
		CalendarMonthFragment fragment = new CalendarMonthFragment();

		Bundle args = new Bundle();
		args.putString("ct", ct);
		args.putString("mode", mode);
		args.putLong("data1", time);
		
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The casts throw ClassCastException unless the host activity implements both delegate
		// interfaces.
		delegate = (CalendarViewFragment.CalendarViewDelegate) activity;
		fragDelegate= (ACalendarViewFragment.SubFragDelegate) activity;
		requestManager = new RequestManager(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tai_month_resource_calendar_fragment, container, false);
		calendarView = (CalendarView) v.findViewById(R.id.calendar_view);
		listView = (ListView)v.findViewById(R.id.lv_calendar);
		listView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Built in UTC, like the calendars made in onCalendarSelection, so day fields from either
		// are read in the same zone.
		calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTimeInMillis(getArguments().getLong("data1"));
		Log.v("VKD", "setTimeInMillis :"+getArguments().getLong("data1"));
		calendarView.setCalandar(calendar);
		updateCalendarTitle( TextAppFormater.getCalendarText(calendar, 1));
		refresh();
		
		// The listeners are added after setCalandar and refresh, so this setup does not reach
		// onMonthChanged and send a second request.
		calendarView.setOnMonthChangedListener(this);
		calendarView.addOnCalendarSelectionListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override 
	public void updateTitle() {
		updateCalendarTitle(TextAppFormater.getCalendarText(calendar, 1));
	}
	
	private void onHandleResponse(final Message msg) {
		// Dropped when detached, since getActivity() is then null.
		if(!isAdded())
			return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A type-1 reply replaces the model and holiday checker and redraws the grid;
				// every reply ends the request.
				if (msg.arg1 == 1) {
					model = (CalendarListModel) msg.obj;
					// holidayChecker stays null until the first reply; onCalendarSelection reads
					// it when a day reports entries.
					holidayChecker = new CalendarCheckerClass(model.getBody());
					calendarView.refreshWithHolidayChecker(holidayChecker);
					fragDelegate.onDataChanged();
				}
				getSendRequestable().onRequestFinish();
			}
		});
	}
	
	@Override
	public void onHttpCompleted(int requestType, IRequestItem request, byte[] data) {
		// Decoded with the platform default charset; only type 1 is parsed, and other types leave
		// msg.obj null.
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
	public void onCalendarSelection(CalendarSelectionEvent event) {
		
		DateInfo dateInfo = event.getDateInfo();
		Calendar c= Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTime(dateInfo.createDate());
		// The selected date replaces the calendar field, so a later refresh requests that day's
		// month and getCalendar returns that day.
		calendar = c;
		
		// Display the notes of the selected day
		if(dateInfo.getHolidayCount()>0 && getActivity()!=null){
			// The entries come from the checker of the latest reply, and the attributes come from
			// that reply's model.
			List<CalendarDataItem> todayCals=holidayChecker.getHolidayCalDataObjects(dateInfo);
			CalendarTableNoteAdapter todayAdapter=new CalendarTableNoteAdapter(getActivity(), todayCals,model.getAttributes());
			todayAdapter.setDelegate(this);
			listView.setAdapter(todayAdapter);
			listView.setOnItemClickListener(this);
			listView.setAdapter(todayAdapter);
		}else{
			// Any other selection empties the list, so onItemClick only sees entries of the last
			// selected day.
			listView.setAdapter(null);
		}
	}

	@Override
	public void onMonthChanged(Calendar baseCal, int action, int value) {
		// baseCal is kept by reference; sendRequest works on a copy of it.
		calendar = baseCal;
		sendRequest(baseCal);
		updateCalendarTitle(TextAppFormater.getCalendarText(baseCal, 1));
	}
	
	private void sendRequest(Calendar baseCal) {
		String ctype = getArguments().getString("ct");
		String mode = getArguments().getString("mode");
		// Both bounds sit on the last day of baseCal's month, where the grid leaves the shared
		// calendar; buildViewRequest reaches 35 days back from start, so the whole month is asked.
		Calendar cal = (Calendar) baseCal.clone();
		// E.g. a base date of 10 April puts start and end both on 30 April, differing only by the
		// resetTime flag.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		Helper.resetTime(cal, false);
		Date start = cal.getTime();
		Helper.resetTime(cal, true);
		Date end = cal.getTime();
		HttpItem request = requestManager.buildViewRequest(mode, ctype, start, end, 1,getActivity());
		request.setDelegate(this);
		sendRequest(request);
	}

	
	// Listener on a note
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list only receives the note adapter built in onCalendarSelection from the day's
		// CalendarDataItem list.
		CalendarDataItem obj = (CalendarDataItem)parent.getAdapter().getItem(position);
		fragDelegate.onDetailRequest(obj,model.getAttributes());
	}

	// Listener on Edit clicked from note view
	@Override
	public void onEditClicked(View v, CalendarDataItem item,CalendarAttribute att) {
		delegate.onEditClicked(v, item, att,getArguments().getString("ct"));
	}

	public CalendarListModel getModel(){
		return model;
	}

	@Override
	public void refresh() {
		// Requests the month of the calendar field, which after a day selection is that day's
		// month rather than the starting month.
		sendRequest(calendar);
	}

	@Override
	public boolean canWrite() {
		// False until a reply has set a model and while that model has no attributes; otherwise
		// the server's write flag decides.
		return model == null?false:(model.getAttributes() == null?false:model.getAttributes().isIswrite());
	}

	@Override
	public Calendar getCalendar() {
		// Returns the field itself; after a month change it is the grid's own calendar object.
		return calendar;
	}
	
}
