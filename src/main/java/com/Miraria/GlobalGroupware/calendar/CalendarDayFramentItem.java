/*
 * Shows one day of calendar events in a DayCalendarView and loads them over HTTP.
 * onActivityCreated takes the day from the "day" argument and wires up the view's listeners. When
 * the view reports its size, onViewGetSize sets the day's start and end bounds and shows an empty
 * event list. It then either sends the day request or redraws from an already loaded model. The
 * JSON response is parsed into a CalendarListModel and handed to the UI thread, where each event
 * is wrapped in a DayCalendarPainter and the host activity is told the data changed. Taps on
 * events are forwarded to the host activity as a DayFragmentDelegate.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.calendar.model.CalendarAttribute;
import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;
import com.Miraria.GlobalGroupware.calendar.model.CalendarListModel;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.Helper;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import tai.resource.calendar.view.day.DayCalendarView;
import tai.resource.calendar.view.week.ListEvents;
import tai.resource.calendar.view.week.PaintEvent;
import tai.resource.calendar.view.week.WeekCalendarView;

/**
 * WeekCalendarView.EventListener supplies the onViewGetSize and onEventSelected callbacks, and
 * IHttpManagerDelegate supplies the HTTP completion and error callbacks.
 */
public class CalendarDayFramentItem extends ACalendarViewFragment implements WeekCalendarView.EventListener, IHttpManagerDelegate {
	public static final String TAB = "days";
	/**
	 * Request id sent with the view request and echoed back as the id in onHttpCompleted and as
	 * msg.arg1, which is how the day response is recognised.
	 */
	public static final int DAY_REQUEST = 90;

	private DayCalendarView dayCalendarView;
	private RequestManager requestManager;
	/**
	 * endDayCalendar stays null until onViewGetSize runs, so sendRequest and initDayCalendar both
	 * depend on that callback having happened first.
	 */
	private Calendar startDayCalendar, endDayCalendar;
	private ListEvents listEvents;

	private ArrayList<PaintEvent> events = new ArrayList<PaintEvent>();

	/**
	 * Null until the first DAY_REQUEST response arrives; onViewGetSize uses it to choose between
	 * sending a request and redrawing from cached data.
	 */
	protected CalendarListModel model;
	private SubFragDelegate fragDelegate;

	public interface DayFragmentDelegate {
		public void onEventClick(CalendarDataItem item, CalendarAttribute attribute);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		requestManager = new RequestManager(activity);
		// Throws ClassCastException if the host activity does not implement SubFragDelegate;
		// fragDelegate is notified after every loaded day response.
		fragDelegate = (SubFragDelegate) activity;
	}

	public static CalendarDayFramentItem newInstance(long num, String ct, String mode) {

		CalendarDayFramentItem fragment = new CalendarDayFramentItem();
		Bundle args = new Bundle();
		args.putLong("day", num);
		args.putString("mode", mode);
		args.putString("ct", ct);
		fragment.setArguments(args);
		return fragment;
	}

	public static CalendarDayFramentItem newInstance(Calendar calendar, String ct, String mode) {

		CalendarDayFramentItem fragment = new CalendarDayFramentItem();
		Bundle args = new Bundle();
		args.putSerializable("day", calendar);
		args.putString("mode", mode);
		args.putString("ct", ct);
		fragment.setArguments(args);
		return fragment;
	}

	public static CalendarDayFramentItem newInstance(long k, String ct) {

		CalendarDayFramentItem fragment = new CalendarDayFramentItem();
		Bundle args = new Bundle();
		args.putLong("day", k);
		args.putString("ct", ct);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tai_day_calendar_item, container, false);
		dayCalendarView = (DayCalendarView) view.findViewById(R.id.day_calendar);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		startDayCalendar = Calendar.getInstance();
		startDayCalendar.setTimeInMillis(getArguments().getLong("day"));
		dayCalendarView.setListener(this);
		// The date-change listener is whatever fragment is tagged "list" in the same
		// FragmentManager; the result is null if none is found, and the cast fails if that
		// fragment does not implement the interface.
		DayCalendarView.OnDateChangeListener listener = (DayCalendarView.OnDateChangeListener) getFragmentManager().findFragmentByTag("list");
		dayCalendarView.setOnDateChangeListener(listener);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void updateTitle() {
		updateCalendarTitle(TextAppFormater.getCalendarText(startDayCalendar, 2));
	}

	private void initDayCalendar(CalendarListModel model) {
		ArrayList<PaintEvent> events = new ArrayList<PaintEvent>(model.getCalendarList().size());
		for (CalendarDataItem item : model.getAllEvents()) {
			// Each event is painted relative to the start of the shown day, and init() must run
			// before the painter is handed to the view.
			DayCalendarPainter paintEvent = new DayCalendarPainter(item, startDayCalendar.getTimeInMillis());
			paintEvent.init();
			events.add(paintEvent);
		}

		// Replaces the view's data wholesale, so a refresh discards the previous painters rather
		// than merging into them.
		listEvents = new ListEvents(events, startDayCalendar, endDayCalendar, 99);
		dayCalendarView.setData(listEvents);
	}

	@Override
	public void onViewGetSize() {
		updateCalendarTitle(TextAppFormater.getCalendarText(startDayCalendar, 2));
		// The start calendar is reset with false and a clone of it with true, giving the two
		// bounds of the shown range. Cloning keeps the end's reset from altering startDayCalendar.
		Helper.resetTime(startDayCalendar, false);
		endDayCalendar = (Calendar) startDayCalendar.clone();
		Helper.resetTime(endDayCalendar, true);

		// The view first gets the empty events list so it can be laid out before any data exists.
		// A model kept from an earlier load is redrawn without a new request.
		listEvents = new ListEvents(events, startDayCalendar, endDayCalendar, 99);
		dayCalendarView.Init(startDayCalendar);
		dayCalendarView.setData(listEvents);
		if (model == null) {
			sendRequest();
		} else {
			initDayCalendar(model);
		}
	}

	private void sendRequest() {
		String ct = getArguments().getString("ct");
		String mode = getArguments().getString("mode");
		HttpItem item = requestManager.buildViewRequest(mode, ct, startDayCalendar.getTime(), endDayCalendar.getTime(), DAY_REQUEST, getActivity());
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onEventSelected(Object event, View v, Rect position) {
		// The cast assumes every event the view reports came from initDayCalendar, which creates
		// only DayCalendarPainter objects.
		DayCalendarPainter paint = (DayCalendarPainter) event;
		((DayFragmentDelegate)getActivity()).onEventClick(paint.getData(), model.getAttributes());
	}

	@Override
	public void refresh() {
		sendRequest();
	}

	@Override
	public Calendar getCalendar() {
		return startDayCalendar;
	}

	private void onHandleResponse(final Message msg) {
		// A response that arrives after detach is dropped, because getActivity() would then be
		// null.
		if (!isAdded())
			return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only the day response replaces the model, but any id still ends the pending
				// request indicator.
				if (msg.arg1 == DAY_REQUEST) {
					model = (CalendarListModel) msg.obj;
					initDayCalendar(model);
					fragDelegate.onDataChanged();
				}
				getSendRequestable().onRequestFinish();
			}
		});

	}

	@Override
	public void onHttpCompleted(int id, IRequestItem request, byte[] data) {
		// Decoded with the platform default charset; responses with any id other than DAY_REQUEST
		// leave msg.obj null.
		String json = new String(data);
		Message msg = Message.obtain();
		Gson gson = new Gson();
		msg.arg1 = id;
		switch (id) {
		case DAY_REQUEST:
			msg.obj = gson.fromJson(json, CalendarListModel.class);
			break;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int id, IRequestItem request) {
		onHandleRequestError(null);

	}

	@Override
	public boolean canWrite() {
		// Returns false before the first load, or when the response carried no attributes.
		if (model != null) {
			return model.getAttributes() != null && model.getAttributes().isIswrite();
		}
		return false;
	}

}
