/*
 * Hosts the calendar screen. A spinner chooses a month, week, day or list sub-fragment, which is
 * placed in one container under a shared tag. The tree item, folder and mode arrive as arguments
 * and are passed on to each sub-fragment together with the current date, held in calendar. Week
 * and day views call back through the moveTo methods to swap in the next or previous period with a
 * slide animation. Deleting an entry posts request code 124 through RequestManager; a successful
 * reply shows a toast and refreshes the current sub-fragment. The screen is locked to portrait
 * while attached and set back to full sensor on detach.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.calendar.model.CalendarAttribute;
import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;
import com.Miraria.GlobalGroupware.calendar.model.CalendarTreeItemModel;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.google.gson.Gson;

import java.util.Calendar;

import tai.resource.calendar.view.day.DayCalendarView;
import tai.resource.calendar.view.week.WeekCalendarView;

public class CalendarViewFragment extends BaseFragment implements
		AdapterView.OnItemSelectedListener, View.OnClickListener, IHttpManagerDelegate,
		WeekCalendarView.OnWeekChangeListener, DayCalendarView.OnDateChangeListener, ICalendarView{
	public static final String KEY_TIME = "data1";
	public static final String KEY_MODE = "mode";
	public static final String KEY_FOLDER = "ct";
	public static final String TAG = "container";
	/**
	 * Every lookup and every replace uses this tag, so findFragmentByTag returns the sub-fragment
	 * most recently placed in the container.
	 */
	public static final String SUB_FRAGMENT_TAG = "tag";
	private Spinner calendarTypeSpinner;
	private ArrayAdapter<CharSequence> adapter;
	private TextView calendarTitle;
	/**
	 * Carries the shown date between view modes. It is taken from the outgoing sub-fragment on a
	 * spinner change and from the moveTo callbacks.
	 */
	private Calendar calendar;
	private CalendarViewDelegate delegate;
	private CalendarTreeItemModel treeItem;
	private int fragment_container = R.id.calendar_container;
	private String mode;
	private String folder;
	private ImageView ivWrite;
	private EditText etSearch;
	
	private RequestManager requestManager;
	
	/**
	 * The item goes in as a Parcelable under "data" and is read back in onActivityCreated. Mode or
	 * folder may be null.
	 */
	public static CalendarViewFragment newInstance(CalendarTreeItemModel item,
			String folder, String mode) {
		CalendarViewFragment fm = new CalendarViewFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", item);
		bundle.putString(KEY_MODE, mode);
		bundle.putString(KEY_FOLDER, folder);
		fm.setArguments(bundle);
		return fm;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement CalendarViewDelegate or this cast fails.
		delegate = (CalendarViewDelegate) activity;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestManager = new RequestManager(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.calendar_view_fm_layout,
				container, false);
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					// The search category is the mode when one was given, otherwise the folder.
					String cate = CalendarViewFragment.this.getArguments().getString(KEY_MODE);
					if(cate==null){
						cate = CalendarViewFragment.this.getArguments().getString(KEY_FOLDER);
					}
					delegate.onSearchClicked(cate, etSearch.getText().toString());
					return true;
				}
				return false;
			}
		});
		calendarTypeSpinner = (Spinner) view
				.findViewById(R.id.calendar_spinner);
		ivWrite = (ImageView) view.findViewById(R.id.write);
		ivWrite.setOnClickListener(this);
		view.findViewById(R.id.ivTree).setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		treeItem = this.getArguments().getParcelable("data");
		folder = this.getArguments().getString(KEY_FOLDER);
		mode = this.getArguments().getString(KEY_MODE);
		calendarTypeSpinner.setOnItemSelectedListener(this);
		adapter = ArrayAdapter.createFromResource(getActivity()
				.getApplicationContext(), R.array.calendar_dropdown_type_list,
				R.layout.tai_simple_spinner_item);
		calendarTypeSpinner.setAdapter(adapter);
		// The spinner's selected row may not exist until the spinner has been laid out, hence the
		// 100 ms delay and the null check. The isAdded check skips the work if the fragment left
		// in the meantime.
		calendarTypeSpinner.postDelayed(new Runnable() {
			
			@Override
			public void run() {
		if (isAdded()) {
					calendarTitle = (TextView) calendarTypeSpinner
					.getSelectedView();
			if (calendarTitle != null) {
				calendarTitle.setTextColor(Color.WHITE);
				calendarTitle.setPadding(0, 0, 0, 0);
			}
					ACalendarViewFragment fragment = (ACalendarViewFragment) getActivity()
							.getSupportFragmentManager().findFragmentByTag(
									SUB_FRAGMENT_TAG);
					if (fragment != null) {
						fragment.updateTitle();
					}
				}
			}
		}, 100);
		// This is set before the spinner delivers its first selection callback. onItemSelected
		// reads it when no sub-fragment exists yet to take the date from.
		calendar = Calendar.getInstance();

	}
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}
	
	/**
	 * The write button is shown only when the current sub-fragment allows writing. INVISIBLE keeps
	 * its space in the layout.
	 */
	public void onDataChange(){
		ACalendarViewFragment fragment = (ACalendarViewFragment) getActivity()
				.getSupportFragmentManager().findFragmentByTag(
						SUB_FRAGMENT_TAG);
		if (fragment != null) {
			ivWrite.setVisibility(fragment.canWrite()?View.VISIBLE:View.INVISIBLE);
		}
	}
	
	
	/**
	 * The date is first taken from the outgoing sub-fragment, so the new mode opens on the same
	 * date; for example, switching from week to day view passes that calendar's time to
	 * CalendarDayFramentItem. Positions 0 to 3 pick month, week, day and list, and any other
	 * position changes nothing.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		calendarTitle = (TextView) parent.getSelectedView();
		ACalendarViewFragment fragment = (ACalendarViewFragment) getActivity()
				.getSupportFragmentManager().findFragmentByTag(SUB_FRAGMENT_TAG);
		if (fragment != null) {
			calendar = fragment.getCalendar();
			fragment.updateTitle();
		}
		if (calendarTitle != null) {
			calendarTitle.setTextColor(Color.WHITE);
			calendarTitle.setPadding(0, 0, 0, 0);
		}

		switch (position) {
		case 0:

			CalendarMonthFragment mth = CalendarMonthFragment.newInstance(
					calendar.getTimeInMillis(), folder, mode);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(fragment_container, mth, SUB_FRAGMENT_TAG)
					.commit();
			break;
		case 1:
			CalendarWeekFragmentItem week = CalendarWeekFragmentItem.newInstance(
					calendar.getTimeInMillis(), folder, mode);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(fragment_container, week, SUB_FRAGMENT_TAG)
					.commit();
			break;
		case 2:
			CalendarDayFramentItem day = CalendarDayFramentItem
					.newInstance(calendar.getTimeInMillis(), folder, mode);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(fragment_container, day, SUB_FRAGMENT_TAG)
					.commit();
			break;
		case 3:
			CalendarListFragment list = CalendarListFragment.newInstance(
					calendar.getTimeInMillis(), folder, mode, null);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(fragment_container, list, SUB_FRAGMENT_TAG)
					.commit();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Sets the text of the spinner's selected row. It does nothing until that row has been found.
	 */
	public void upDateCalendarTitle(String title) {
		if (calendarTitle != null)
			calendarTitle.setText(title);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		// The write action passes the tree item and folder from the arguments to the host
		// activity.
		if (v == ivWrite) {
			delegate.onWriteClicked(treeItem, folder);
		}
		if(v.getId()==R.id.ivTree){
			this.getActivity().onBackPressed();
		}
	}
	
	/**
	 * Delegates to whichever sub-fragment currently holds SUB_FRAGMENT_TAG.
	 */
	public void refresh(){
		ACalendarViewFragment fragment=(ACalendarViewFragment) this.getActivity().getSupportFragmentManager().findFragmentByTag(SUB_FRAGMENT_TAG);
		fragment.refresh();
	}
	
	/**
	 * Only code 124 is handled. A successful reply shows the server message and refreshes the
	 * sub-fragment. A failed or unparsed reply shows the message if there is one and ends the
	 * pending request here.
	 */
	private void onHandleResponse(final Message msg) {
		if (!isAdded()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
				// 124: delete calendar data
				case 124:
					CommonResponse result = (CommonResponse) msg.obj;
					if(result!=null&&result.isOk()){
					Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_LONG)
							.show();
					refresh();
					}else{
						if (result != null) {
							Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_LONG)
							.show();
						}
						getSendRequestable().onRequestFinish();
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * The code 124 used here must match the cases in onHttpCompleted and onHandleResponse.
	 */
	@Override
	public void deleteCalendar(CalendarDataItem item, String folder){
		HttpItem httpItem = requestManager.deleteCalendar(item,folder,124,getActivity());
		httpItem.setDelegate(this);
		sendRequest(httpItem);
	}
	
	/**
	 * Only code 124 is parsed with Gson into a CommonResponse. Other codes reach the handler with
	 * a null obj.
	 */
	@Override
	public void onHttpCompleted(int requestCode, IRequestItem request,
			byte[] response) {
		String result = new String(response);
		Gson gson = new Gson();
		Message msg = Message.obtain();
		msg.arg1 = requestCode;
		switch (requestCode) {
		case 124:
			msg.obj = gson.fromJson(result, CommonResponse.class);
			break;
		default:
			break;
		}
		onHandleResponse(msg);
	}
	
	@Override
	public void onHttpError(int requestCode, IRequestItem request) {
		onHandleRequestError(null);
	}
	
	@Override
	public int getMyOptionMenuId() {
		return R.layout.options_menu_calendar_view;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(View view) {
		switch (view.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			this.refresh();
			break;
		case R.id.ibOption:
			// The options button toggles the search field between shown and gone.
			if(etSearch.getVisibility()==View.VISIBLE){
				etSearch.setVisibility(View.GONE);
			}else{
				etSearch.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(view);
	}
	
	public interface CalendarViewDelegate{
		public void onWriteClicked(CalendarTreeItemModel item, String folder);
		public void onEditClicked(View v,CalendarDataItem model, CalendarAttribute attribute, String folder);
		public void onSearchClicked(String cate, String keyword);
	}

	/**
	 * Forward moves slide in from the right. Saving the calendar keeps the new week when the user
	 * later switches mode with the spinner.
	 */
	@Override
	public void moveToNextWeek(Calendar calendar) {
		this.calendar = calendar;
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		CalendarWeekFragmentItem week = CalendarWeekFragmentItem.newInstance(
				calendar.getTimeInMillis(), folder, mode);
		ft.replace(fragment_container, week, SUB_FRAGMENT_TAG).commit();
	}

	/**
	 * Backward moves use the mirrored animation, sliding in from the left.
	 */
	@Override
	public void moveToPreviousWeek(Calendar calendar) {
		this.calendar = calendar;
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		CalendarWeekFragmentItem week = CalendarWeekFragmentItem.newInstance(
				calendar.getTimeInMillis(), folder, mode);
		ft.replace(fragment_container, week, SUB_FRAGMENT_TAG).commit();
	}

	/**
	 * This is the day-view counterpart of moveToNextWeek. It swaps in a CalendarDayFramentItem for
	 * the new date.
	 */
	@Override
	public void moveToNextDate(Calendar calendar) {
		this.calendar = calendar;
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		CalendarDayFramentItem day = CalendarDayFramentItem.newInstance(
				calendar.getTimeInMillis(), folder, mode);
		ft.replace(fragment_container, day, SUB_FRAGMENT_TAG).commit();
	}

	/**
	 * This is the day-view counterpart of moveToPreviousWeek, using the mirrored slide animation.
	 */
	@Override
	public void moveToPreviousDate(Calendar calendar) {
		this.calendar = calendar;
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		CalendarDayFramentItem day = CalendarDayFramentItem.newInstance(
				calendar.getTimeInMillis(), folder, mode);
		ft.replace(fragment_container, day, SUB_FRAGMENT_TAG).commit();
	}
}
