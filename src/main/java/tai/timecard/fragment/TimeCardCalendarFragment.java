/*
 * Shows a month calendar of time cards and, below it, the cards of a tapped day. The arguments
 * choose how it starts: a work-holiday month ("wh") requests through requestManager.workHoliday; a
 * group/user pair, with an optional "date", requests through requestManager.calendar; a parcelled
 * TimeCardRespond is shown without any request; and no arguments request calendar(null, null,
 * null). Replies with code TIME_CARD are parsed into timeCardRespond, which InitCalendar turns
 * into a CalendarCheckerClass for the CalendarView, and which is kept for day lookups. Month
 * changes request again, and a day selection updates selectedMonth and editTimeCardDate, which the
 * pie and add buttons pass to the host listener.
 */
package tai.timecard.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;
import com.Miraria.GlobalGroupware.calendar.model.CalendarListItemModel;
import com.Miraria.GlobalGroupware.calendar.model.CalendarListModel;
import com.Miraria.GlobalGroupware.calendar.utils.CalendarCheckerClass;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.views.calendarview.CalendarSelectionEvent;
import com.Miraria.GlobalGroupware.views.calendarview.CalendarView;
import com.Miraria.GlobalGroupware.views.calendarview.DateInfo;
import com.Miraria.GlobalGroupware.views.calendarview.OnCalendarSelectionListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tai.timecard.RequestManager;
import tai.timecard.TimeCardCalendarFragmentListener;
import tai.timecard.TimeCard_Activity;
import tai.timecard.adapter.TimeCardAdapter;
import tai.timecard.model.MonthConvert;
import tai.timecard.model.Row;
import tai.timecard.model.TimeCard;
import tai.timecard.model.TimeCardRespond;

public class TimeCardCalendarFragment extends BaseFragment implements View.OnClickListener,
 																	  IHttpManagerDelegate,
 																	  CalendarView.OnMonthChangedListener, OnCalendarSelectionListener  {

	/**
	 * Request code checked by onHttpCompleted; replies with any other code are ignored.
	 */
	public static final int TIME_CARD = 1;

	/**
	 * Argument key for the work-holiday month; when it is present, requestMonth uses
	 * requestManager.workHoliday for every month, including later month changes.
	 */
	public static final String KEY_WORK_HOLIDAY = "wh";

	public static final String KEY_DATE = "date";

    private ImageButton imageButtonBack;
    private ImageButton imageButtonPie;
  
    private ImageButton imageButtonList;
    private ImageButton imageButtonWrite;
    
    private TimeCardCalendarFragmentListener timeCardCalendarFragmentListener;
    private RequestManager requestManager;

	private CalendarView calendarView;
	/**
	 * Six-digit year-month such as "201703"; it stays null until a month is passed in, changed or
	 * picked by selecting a day.
	 */
	private String selectedMonth;
	private TimeCardRespond timeCardRespond;

	private List<CalendarDataItem> dataObjects;
	private ListView calendarListView;

	private TimeCardAdapter timeCardAdapter;

	private String response;
	/**
	 * Selected day as yyyyMMdd, for example "20170305"; it stays null until a day is tapped and is
	 * passed as is to addTimeCardClick.
	 */
	private String editTimeCardDate;
	
	/**
	 * Stores the group and user numbers under "data" and "data1", which every calendar request and
	 * the pie action read back.
	 */
	public static TimeCardCalendarFragment createInstance(String groupNo, String userNo) {
		
		TimeCardCalendarFragment timeCardView = new TimeCardCalendarFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("data", groupNo);
		bundle.putString("data1", userNo);
		timeCardView.setArguments(bundle);
		
		return timeCardView;
	}
	
	/**
	 * Stores the response as a Parcelable under the same "data" key the String factories use;
	 * Bundle.getString returns null for a non-String value, which steers onActivityCreated to the
	 * branch that renders it without a request.
	 */
	public static TimeCardCalendarFragment newInstance(TimeCardRespond timeCardRespond){
		
		TimeCardCalendarFragment fragment = new TimeCardCalendarFragment();
		
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", timeCardRespond);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	public static TimeCardCalendarFragment createInstance(String workHoliday) {
		
		TimeCardCalendarFragment timeCardView = new TimeCardCalendarFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString(KEY_WORK_HOLIDAY, workHoliday);
		timeCardView.setArguments(bundle);
		
		return timeCardView;

	}
	
	/**
	 * With a date present, onActivityCreated moves the calendar to that month and requests it
	 * before any user action.
	 */
	public static TimeCardCalendarFragment newInstance(String date, String groupNo, String userNo){
		
		TimeCardCalendarFragment fragment = new TimeCardCalendarFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString(KEY_DATE, date);
		bundle.putString("data", groupNo);
		bundle.putString("data1", userNo);
				
		fragment.setArguments(bundle);
		
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement
		// TimeCardCalendarFragmentListener.
		timeCardCalendarFragmentListener = (TimeCardCalendarFragmentListener) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.tai_timecard_calendar_fragment, container, false);

		imageButtonBack  = (ImageButton) v.findViewById(R.id.imageButtonBack);
		imageButtonBack.setOnClickListener(this);
		imageButtonPie = (ImageButton) v.findViewById(R.id.imageButtonPie);
		imageButtonPie.setOnClickListener(this);
		imageButtonList = (ImageButton) v.findViewById(R.id.imageButtonList);
		imageButtonList.setOnClickListener(this);
		imageButtonWrite  = (ImageButton) v.findViewById(R.id.imageButtonWrite);
		imageButtonWrite.setOnClickListener(this);

		calendarView = (CalendarView) v.findViewById(R.id.calendar_view);
		calendarListView = (ListView) v.findViewById(R.id.lv_calendar);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// 判断是否带有参数
		
		if(getArguments() != null && getArguments().getString(KEY_WORK_HOLIDAY) != null) {
			
			// This branch is checked first, so a work-holiday argument wins over any other key;
			// its value is the month sent to workHoliday.
			String workHoliday = getArguments().getString(KEY_WORK_HOLIDAY);
			
			requestMonth(workHoliday);
			
		} else if(getArguments() != null && getArguments().getString("data") != null && getArguments().getString(KEY_DATE) == null){
			
			// Group and user arguments without a date: requestMonth passes null as the month to
			// calendar, together with the group and user values.
			requestMonth(null);
			
		}else if(getArguments() != null && (getArguments().getParcelable("data") != null || getArguments().getString(KEY_DATE) != null)) {
			
			//刷新当前请求的月份
            if(getArguments().getString("date") != null){
            	
                selectedMonth = getArguments().getString("date");
                MonthConvert monthConvert = new MonthConvert(selectedMonth);
                calendarView.setCalendar(monthConvert.getYear(), monthConvert.getMonth());

                // setHeader receives one less than the month given to setCalendar.
                calendarView.setHeader(monthConvert.getYear(), monthConvert.getMonth() - 1);
                requestMonth(selectedMonth);
                
            }else{
            	
                 // Renders straight from the parcelled response and takes the month from the first
                 // row's date; an empty row list leaves the calendar unchanged and sends no
                 // request.
                 timeCardRespond = getArguments().getParcelable("data");
                 
                 if(timeCardRespond.getRows().size() > 0) {
                     MonthConvert monthConvert = new MonthConvert(timeCardRespond.getRows().get(0).getDate());
                     calendarView.setCalendar(monthConvert.getYear(), monthConvert.getMonth());

                     calendarView.setHeader(monthConvert.getYear(), monthConvert.getMonth() - 1);
                     InitCalendar(timeCardRespond);
                 }
            }
                    
		}else{
			
			// With no arguments at all, the calendar request is sent with every parameter null.
			HttpItem httpItem = requestManager.calendar(null, null, null);
			httpItem.setDelegate(this);
			getTimeCard_Activity().sendRequest(httpItem, true);
			
		}

		calendarView.setOnMonthChangedListener(this);
		calendarView.addOnCalendarSelectionListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view == imageButtonBack) {
			timeCardCalendarFragmentListener.backClick();
		}else if(view == imageButtonPie){
			// selectedMonth may still be null here, for example when the fragment starts from
			// group and user arguments and no month change or selection has happened yet.
			timeCardCalendarFragmentListener.pieClick(
					selectedMonth,
					getArguments().getString("data"),
					getArguments().getString("data1"));
		}else if(view == imageButtonList){
			// Passes the last parsed or parcelled response, which is null if none has arrived yet.
			timeCardCalendarFragmentListener.menulClick(timeCardRespond);
		}else if(view == imageButtonWrite){
			timeCardCalendarFragmentListener.addTimeCardClick(editTimeCardDate);
		}
	}

	@Override
    public void onHttpCompleted(int reqCode, IRequestItem requestItem, byte[] data) {
        response = new String(data);
        
        if(reqCode == TIME_CARD) {
        	// The response is stored before rendering, so later day taps and the list button use
        	// the same data.
        	timeCardRespond = new Gson().fromJson(response, TimeCardRespond.class);

        	final TimeCard_Activity activity = getTimeCard_Activity();
        	if (activity == null) {
        		return;
        	}
        	activity.runOnUiThread(new Runnable() {
        		@Override
        		public void run() {
        			InitCalendar(timeCardRespond);

        			activity.dismissProgressDialog();
        		}
        	});
        }
	}
	
	/**
	 * Builds one CalendarListItemModel per row, keyed by the row date and holding a
	 * CalendarDataItem for each named card, with start "shour:smin" and end "ehour:emin" exactly
	 * as received; a row whose cards are all unnamed still appears with an empty list. The
	 * CalendarCheckerClass built from these models drives refreshWithHolidayChecker and later
	 * answers getHolidayCalDataObjects in onCalendarSelection.
	 */
	private void InitCalendar(TimeCardRespond timeCardRespond) {
		
		// A null response or null rows, as Gson returns for an empty body, leaves the calendar as
		// it was.
		if(timeCardRespond == null || timeCardRespond.getRows() == null) {
			return;
		}

		ArrayList<CalendarListItemModel> bodyList = new ArrayList<CalendarListItemModel>();

		for (Row row : timeCardRespond.getRows()) {
			ArrayList<CalendarDataItem> cals = new ArrayList<CalendarDataItem>();
			for (TimeCard card : row.getTimeCards()) {

				if (card.getName() == null || card.getName().equals("")) {
					continue;
				}

				CalendarDataItem calendarDataItem = new CalendarDataItem();

				calendarDataItem.setStart(card.getShour() + ":" + card.getSmin());
				calendarDataItem.setEnd(card.getEhour() + ":" + card.getEmin());
				calendarDataItem.setTitle(row.getDate());

				cals.add(calendarDataItem);
			}
			CalendarListItemModel model = new CalendarListItemModel();
			model.setCaldata(cals);
			model.setDateday(row.getDate());
			bodyList.add(model);
		}
		CalendarListModel calListModel = new CalendarListModel();
		calListModel.setBody(bodyList);
		calListModel.setOk(true);

		CalendarCheckerClass holidayChecker = new CalendarCheckerClass(bodyList);
		calendarView.refreshWithHolidayChecker(holidayChecker);
	}

	/** 获取时间卡的列表，通过特定的日期点击获取 */

	private void InitListViewCalendar(ArrayList<TimeCard> timeCards) {
		
		// Each day tap replaces the adapter with a new one over that day's cards.
		timeCardAdapter = new TimeCardAdapter(getTimeCard_Activity(), timeCards);
		calendarListView.setAdapter(timeCardAdapter);
		
	}

	@Override
	public void onHttpError(int reqCode, IRequestItem requestItem) {
		// A failure for any request code closes the progress dialog and shows the network error
		// dialog on the UI thread.
		final TimeCard_Activity activity = getTimeCard_Activity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.dismissProgressDialog();
				activity.showDialog(TimeCard_Activity.DIALOG_ID_NETWORK_ERROR);
			}
		});
	}

	public TimeCard_Activity getTimeCard_Activity() {
		return (TimeCard_Activity) getActivity();
	}

    @Override
    public void onMonthChanged(Calendar calendar, int changedMonth, int direction) {
        // Calendar.MONTH is zero-based, so 1 is added and single digits are padded: March 2017
        // (MONTH 2) gives "03" and selectedMonth "201703".
        String currMonthStr = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        if (calendar.get(Calendar.MONTH) + 1 < 10) {
            currMonthStr = "0" + currMonthStr;
        }

        selectedMonth = calendar.get(Calendar.YEAR) + currMonthStr;

        requestMonth(selectedMonth);
    }

    /**请求月份 */
    private void requestMonth(String workHolidayMonth){
    	
    	HttpItem httpItem = null;
    	
    	// The branch follows the fragment arguments, not the parameter: with "wh" set, month
    	// changes still go to workHoliday; otherwise the group and user from "data" and "data1"
    	// are added.
    	if(getArguments().getString(KEY_WORK_HOLIDAY) != null){
    		
    		httpItem = requestManager.workHoliday(workHolidayMonth);
    		
    	}else{
    		httpItem = requestManager.calendar(workHolidayMonth, getArguments().getString("data"), getArguments().getString("data1"));
    	}
    	
        httpItem.setDelegate(this);
        getTimeCard_Activity().sendRequest(httpItem, true);
        
    }

    @Override
    public void onCalendarSelection(CalendarSelectionEvent selectionData) {
        DateInfo dateInfo = selectionData.getDateInfo();
        // DateInfo's month is padded without adding 1, unlike in onMonthChanged: year 2017, month
        // 3, day 5 gives selectedMonth "201703" and editTimeCardDate "20170305".
        String currDayStr = String.valueOf(dateInfo.getDay());
        if (dateInfo.getDay() < 10) {
            currDayStr = "0" + String.valueOf(dateInfo.getDay());
        }
        String monthStr = String.valueOf(dateInfo.getMonth());
        if (dateInfo.getMonth() < 10) {
            monthStr = "0" + String.valueOf(dateInfo.getMonth());
        }
        selectedMonth = dateInfo.getYear() + monthStr;
        editTimeCardDate = dateInfo.getYear() + monthStr + currDayStr;

        // Both dates are updated before these early returns, so the add and pie buttons use the
        // tapped day even when the list is not refreshed.
        CalendarCheckerClass eventCalendarChecker = (CalendarCheckerClass) calendarView.getHolidayChecker();
        if (eventCalendarChecker == null) {
            return;
        }
        // A null result means the checker has no entry for that day, so the list keeps its
        // previous adapter.
        dataObjects = eventCalendarChecker.getHolidayCalDataObjects(dateInfo);

        if (dataObjects == null) {
            return;
        }

        // 传入时间，获取当天的ListView
        InitListViewCalendar(getTimeCardsbyDate(editTimeCardDate));

    }
    
    public TimeCardRespond getTimeCardRespond(){
    	
    	return timeCardRespond;
    }
    
    /**
     * Scans every row and merges cards from all rows whose date equals the argument. Returns an
     * empty list when timeCardRespond or its rows are null.
     */
    public ArrayList<TimeCard> getTimeCardsbyDate(String date) {
    	
		ArrayList<TimeCard> timeCards = new ArrayList<TimeCard>();
		
		if(timeCardRespond == null || timeCardRespond.getRows() == null) {
			return timeCards;
		}
		
		for(Row row : timeCardRespond.getRows()){

			// The match is an exact text comparison, so a row matches only when its date uses the
			// same yyyyMMdd text as editTimeCardDate; unnamed cards are skipped, as in
			// InitCalendar.
			if(row.getDate().equals(date)) {
				
				for(TimeCard card : row.getTimeCards()) {
					
					if(card.getName() != null && !card.getName().equals("")){
						
						timeCards.add(card);
						
					}
				}
			}
		}
    	
		return timeCards;
    	
    }

}
