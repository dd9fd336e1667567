/*
 * Shows one Sunday-to-Saturday week of calendar events in a WeekCalendarView and loads them from
 * the server. onActivityCreated moves the "time" argument back to the week's Sunday. When the view
 * reports its size, onViewGetSize works out the week's end, installs an empty event list, then
 * requests data or reuses an already loaded model. Gson parses the HTTP response into a
 * CalendarListModel. On the UI thread each event is wrapped in a WeekCalendarPainter clipped to
 * the week. sendRequest and refresh read endWeekCalendar, so they need onViewGetSize to have run
 * first.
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

import tai.resource.calendar.view.week.ListEvents;
import tai.resource.calendar.view.week.PaintEvent;
import tai.resource.calendar.view.week.WeekCalendarView;

public class CalendarWeekFragmentItem extends ACalendarViewFragment implements
		WeekCalendarView.EventListener , IHttpManagerDelegate
{
	/**
	 * Tags the week request so the response, delivered as msg.arg1, can be matched in
	 * onHttpCompleted and onHandleResponse.
	 */
	public static final int WEEK_REQUEST = 99; 
	public interface WeekFragmentListener extends SubFragDelegate
	{		
		public void onWeekRequestDetail(WeekCalendarPainter event, View v, Rect bound , CalendarAttribute attr);
	}
	
	public static final String TAB = "weeks";
	private WeekCalendarView weekCalendarView;
	private ArrayList<PaintEvent> events = new ArrayList<PaintEvent>();
	private ListEvents listEvents;
	private RequestManager requestManager;
	private CalendarListModel model;
 	
	private Calendar startWeekCalendar;
	private Calendar endWeekCalendar;
	private WeekFragmentListener weekFragmentListener;
	/**
	 * The host activity must implement WeekFragmentListener, or the cast throws
	 * ClassCastException.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		requestManager = new RequestManager(activity);
		weekFragmentListener = (WeekFragmentListener) activity;
	}
	

	public static CalendarWeekFragmentItem newInstance(long start , String ct, String mode) {

		CalendarWeekFragmentItem f = new CalendarWeekFragmentItem();
		
		Bundle args = new Bundle();
		args.putString("ct", ct);
		args.putString("mode", mode);
		args.putLong("time", start);
		f.setArguments(args);
		return f;
	}

	
	/**
	 * Leaves out "mode", so getString("mode") in sendRequest returns null for fragments built this
	 * way.
	 */
	public static CalendarWeekFragmentItem newInstance(long start , String ct) {
		CalendarWeekFragmentItem f = new CalendarWeekFragmentItem();
		
		Bundle args = new Bundle();
		args.putString("ct", ct);
		args.putLong("time", start);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tai_week_calendar_item, container,
				false);
		weekCalendarView = (WeekCalendarView) v.findViewById(R.id.week_calendar);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		startWeekCalendar = Calendar.getInstance();
		startWeekCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
		startWeekCalendar.setTimeInMillis(getArguments().getLong("time"));
		// With Sunday as first day, setting DAY_OF_WEEK to its minimum (Sunday) moves back within
		// the same week. A Wednesday becomes the Sunday three days earlier.
		startWeekCalendar.set(Calendar.DAY_OF_WEEK , startWeekCalendar.getActualMinimum(Calendar.DAY_OF_WEEK));
		// The title is built before resetTime, so it uses the time before that reset.
		updateCalendarTitle(TextAppFormater.getCalendarText(startWeekCalendar, 1));
		Helper.resetTime(startWeekCalendar, false);
		weekCalendarView.setListener(this);	
		// Uses the fragment tagged "list" as the week-change listener. If none exists the listener
		// is null, and a fragment of another type makes the cast throw.
		WeekCalendarView.OnWeekChangeListener listener = (WeekCalendarView.OnWeekChangeListener) getFragmentManager().findFragmentByTag("list");
		weekCalendarView.setWeekChangeListener(listener);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void updateTitle() {
		updateCalendarTitle( TextAppFormater.getCalendarText(startWeekCalendar, 1));
	}
	
	private void sendRequest() {
		String ct  = getArguments().getString("ct");
		String mode  = getArguments().getString("mode");
		Date start = startWeekCalendar.getTime();
		Date end = endWeekCalendar.getTime();
		// Dates are the week bounds set in onActivityCreated and onViewGetSize. The response comes
		// back through onHttpCompleted or onHttpError on this fragment.
		HttpItem item = requestManager.buildViewRequest(mode , ct, start, end , WEEK_REQUEST , getActivity());
		item.setDelegate(this);
		sendRequest(item);	
	}
	
	private void onHandleResponse(final Message msg){
		// Returns if the fragment was detached, since getActivity() would be null then.
		if(!isAdded()) return;
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				switch (msg.arg1) {
				case WEEK_REQUEST :
					model = (CalendarListModel) msg.obj;
					initWeekCalendar(model);
					weekFragmentListener.onDataChanged();
					break;
				default:
					break;
				}
				// Runs for every request ID, so the pending-request state always ends.
				getSendRequestable().onRequestFinish();
			}
		});
	}
	
	
	@Override
	public void onHttpCompleted(int requestID, IRequestItem request,
			byte[] data) {
		// Decodes with the platform default charset. For IDs other than WEEK_REQUEST, msg.obj
		// stays null and only the finish call takes effect.
		String strResponse = new String(data);
		Message message = Message.obtain();
		Gson gson = new Gson();
		message.arg1 = requestID;
		switch (requestID) {
		case WEEK_REQUEST:
			message.obj = gson.fromJson(strResponse, CalendarListModel.class);
			break;
	
		default:
			break;
		}
		onHandleResponse(message);
		
	}

	@Override
	public void onHttpError(int requestID, IRequestItem request) {
		onHandleRequestError(null);		
	}



	@Override
	public void onViewGetSize() {
		// End is the start plus six days, then reset with true. For example, Sunday the 3rd gives
		// Saturday the 9th.
		endWeekCalendar = (Calendar) startWeekCalendar.clone();
		endWeekCalendar.add(Calendar.DAY_OF_MONTH, 6); 
		Helper.resetTime(endWeekCalendar, true);
		// The events field is never filled, so the view first shows an empty week until data
		// arrives.
		listEvents = new ListEvents(events, startWeekCalendar, endWeekCalendar, 100);
		weekCalendarView.Init(startWeekCalendar);
		weekCalendarView.setData(listEvents);
		// A model kept from an earlier load is redrawn without a new request.
		if(model == null)
			sendRequest();
		else
			initWeekCalendar(model);
	}
	
	/**
	 * Builds a new local list, which hides the empty events field, and replaces the view's data
	 * with it.
	 */
	private void initWeekCalendar(CalendarListModel model) {
		ArrayList<PaintEvent> events = new ArrayList<PaintEvent>(model.getAllEvents().size());
		for(CalendarDataItem item : model.getAllEvents() ) {
			WeekCalendarPainter painter = new WeekCalendarPainter(item);
			// Each painter gets the week bounds, so events are laid out relative to this week.
			painter.init(startWeekCalendar, endWeekCalendar);
			events.add(painter);
		}
		listEvents = new ListEvents(events, startWeekCalendar, endWeekCalendar, 100);
		weekCalendarView.setData(listEvents);
	}

	@Override
	public void onEventSelected(Object event, View view, Rect bound) {
		WeekCalendarPainter item = (WeekCalendarPainter) event;
		// Events only come from initWeekCalendar(model), so model is set whenever one can be
		// selected.
		weekFragmentListener.onWeekRequestDetail(item, view, bound , model.getAttributes());
	}

	@Override
	public void refresh() {
		sendRequest();
	}
	
	@Override
	public Calendar getCalendar() {
		return startWeekCalendar;
	}

	@Override
	public boolean canWrite() {
		// Stays false until a model with attributes has loaded.
		return model != null ? (model.getAttributes() != null && model.getAttributes().isIswrite()) : false;
	}
}
