package com.Miraria.GlobalGroupware.views.calendarview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.views.calendarview.util.AnimationHelper;
import com.Miraria.GlobalGroupware.views.calendarview.util.StrUtil;
import com.Miraria.GlobalGroupware.views.calendarview.view.FixableViewFlipper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tai.resource.calendar.view.CalendarViewInterface;

/**
 * The Class CalendarView
 */
public class CalendarView extends LinearLayout implements CalendarViewInterface {

	/** The Constant TAG. */
	protected static final String TAG = "CalendarView";

	/** The Constant DIRECTION_HORIZONTAL. */
	private static final int DIRECTION_HORIZONTAL = 0;

	/** The Constant DIRECTION_VERTICAL. */
	private static final int DIRECTION_VERTICAL = 1;

	/** The animation in from left. */
	private static final Animation inFromLeft = AnimationHelper.inFromLeftAnimation();

	/** The animatio out to right. */
	private static final Animation outToRight = AnimationHelper.outToRightAnimation();

	/** The animatio in from right. */
	private static final Animation inFromRight = AnimationHelper.inFromRightAnimation();

	/** The animation out to left. */
	private static final Animation outToLeft = AnimationHelper.outToLeftAnimation();

	/** The animatio in from top. */
	private static final Animation inFromTop = AnimationHelper.inFromTopAnimation();

	/** The animation outto to bottom. */
	private static final Animation outToBottom = AnimationHelper.outToBottomAnimation();

	/** The animation in from bottom. */
	private static final Animation inFromBottom = AnimationHelper.inFromBottomAnimation();

	/** The animation out to top. */
	private static final Animation outToTop = AnimationHelper.outToTopAnimation();

	/** The calendar. */
	protected Calendar calendar = Calendar.getInstance();

	/** The m view previous. */
	protected MonthlyCalendarView mViewPrevious;

	/** The m view next. */
	protected MonthlyCalendarView mViewNext;

	/** The detector. */
	protected GestureDetector detector;

	/** The last touch x. */
	protected float lastTouchX;

	/** The last touch y. */
	protected float lastTouchY;

	/** The view flipper. */
	protected ViewFlipper viewFlipper;

	/** The txt header. */
	protected TextView txtHeader;

	/** The c_backgroud. */
	protected int c_backgroud = Color.parseColor("#f0ffffff");

	/** The c_foregroud. */
	protected int c_foregroud = Color.parseColor("#ff000000");

	/** The c_dark. */
	protected int c_dark = Color.parseColor("#6456648f");

	/** The c_hilite. */
	protected int c_hilite = Color.parseColor("#ffffffff");

	/** The c_light. */
	protected int c_light = Color.parseColor("#64c6d4ef");

	/** The c_holidaty. */
	protected int c_holidaty = Color.parseColor("#ffFF0000");

	/** The c_saturday. */
	protected int c_saturday = Color.parseColor("#ff0000FF");

	/** The c_selected. */
	protected int c_selected = Color.parseColor("#64FFA500");

	/* Month names */
	/** The month names. */
	protected static final String[] monthNames = new String[] {
			DateUtils.getMonthString(Calendar.JANUARY,
					DateUtils.LENGTH_LONG),
			DateUtils.getMonthString(Calendar.FEBRUARY,
					DateUtils.LENGTH_LONG),
			DateUtils.getMonthString(Calendar.MARCH,
					DateUtils.LENGTH_LONG),
			DateUtils.getMonthString(Calendar.APRIL,
					DateUtils.LENGTH_LONG),
			DateUtils.getMonthString(Calendar.MAY,
					DateUtils.LENGTH_LONG),
			DateUtils.getMonthString(Calendar.JUNE,
					DateUtils.LENGTH_LONG),
			DateUtils.getMonthString(Calendar.JULY,
					DateUtils.LENGTH_LONG),
			DateUtils.getMonthString(Calendar.AUGUST,
					DateUtils.LENGTH_LONG),
			DateUtils.getMonthString(Calendar.SEPTEMBER,
					DateUtils.LENGTH_LONG),
			DateUtils.getMonthString(Calendar.OCTOBER,
					DateUtils.LENGTH_LONG),
			DateUtils.getMonthString(Calendar.NOVEMBER,
					DateUtils.LENGTH_LONG),
			DateUtils.getMonthString(Calendar.DECEMBER,
					DateUtils.LENGTH_LONG), };

	/** The onMonthChangedListener. */
	protected OnMonthChangedListener onMonthChangedListener;

	/** The listeners. */
	protected ArrayList<OnCalendarSelectionListener> listenerList = new ArrayList<OnCalendarSelectionListener>();

	/** The holiday checker. */
	private HolidayChecker holidayChecker;

	/**
	 * Instantiates a new calendar view.
	 * 
	 * @param context
	 *            the context
	 */
	public CalendarView(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * Instantiates a new calendar view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Gets the calandar.
	 * 
	 * @return the calandar
	 */
	public Calendar getCalandar() {
		return calendar;
	}

	/**
	 * Sets the calandar date.
	 * 
	 * @param calandar
	 *            the new calandar date
	 */
	public void setCalandar(Calendar calandar) {
		// The given Calendar is kept by reference, not copied. Later navigation changes the
		// caller's object too.
		this.calendar = calandar;
		// The header and the displayed page are updated; the hidden page is reloaded only on the
		// next flip.
		setHeader(this.calendar.get(Calendar.YEAR),
				this.calendar.get(Calendar.MONTH));
		if (viewFlipper != null) {
			MonthlyCalendarView view = (MonthlyCalendarView) viewFlipper
					.getChildAt(viewFlipper.getDisplayedChild());
			if (view != null) {
				view.setCalendar(this.calendar);
				if (this.calendar.equals(calandar)) {
					view.setToDay(this.calendar.get(Calendar.DAY_OF_MONTH));
				}
			}
		}
	}

	/**
	 * Sets the on month changed listener.
	 * 
	 * @param onMonthChangedListener
	 *            the new on month changed listener
	 */
	public void setOnMonthChangedListener(
			OnMonthChangedListener onMonthChangedListener) {
		this.onMonthChangedListener = onMonthChangedListener;
	}

	/**
	 * Sets the month in calendar.
	 * 
	 * @param year
	 *            the year
	 * @param month
	 *            the month
	 * @hide
	 */
	public void setCalendar(int year, int month) {
		// clear() resets every field first, so no earlier day or time carries over.
		calendar.clear();
		// month is 1-based here and stored 0-based, with the day set to 1. For example, month 3 is
		// stored as Calendar.MONTH 2, day 1.
		calendar.set(year, month - 1, 1);
		if (viewFlipper != null) {
			setHeader(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
			MonthlyCalendarView view = (MonthlyCalendarView) viewFlipper
					.getChildAt(viewFlipper.getDisplayedChild());
			if (view != null) {
				view.setCalendar(calendar);
			}
		}
	}

	/**
	 * Sets the month in calendar with string-type format
	 * 
	 * @param date
	 *            The string-type date
	 * @hide
	 */
	public void setCalendar(String date) {
		// Characters 0-3 are the year and 4-5 are the 1-based month. A shorter string throws
		// StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(4, 6));
		setCalendar(year, month);
	}

	/**
	 * Inits the.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	private void init(Context context, AttributeSet attrs) {
		Resources res = context.getResources();
		if (res != null) {
			// Resource colours replace the field defaults. A "background" attribute below replaces
			// the resource background.
			c_backgroud = res.getColor(R.color.calendar_background);
			c_foregroud = res.getColor(R.color.calendar_foreground);
			c_dark = res.getColor(R.color.calendar_dark);
			c_hilite = res.getColor(R.color.calendar_hilite);
			c_light = res.getColor(R.color.calendar_light);
			c_holidaty = res.getColor(R.color.calendar_holiday);
			c_saturday = res.getColor(R.color.calendar_saturday);
			c_selected = res.getColor(R.color.calendar_selected);
		}
		if (attrs != null) {
			try {
				// The "date" attribute is read as "yyyy/MM". If it does not parse, the rest of
				// this try block, including "background", is skipped.
				String date = attrs.getAttributeValue(null, "date");
				if (StrUtil.isNotEmpty(date)) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
					Date dateTmp = format.parse(date);
					Calendar tmpCal = Calendar.getInstance();
					tmpCal.setTime(dateTmp);
					// SimpleDateFormat yields a 0-based month, so 1 is added back because
					// setCalendar(int, int) expects it 1-based.
					setCalendar(tmpCal.get(Calendar.YEAR),
							tmpCal.get(Calendar.MONTH) + 1);
				}
				String bgColor = attrs.getAttributeValue(null, "background");
				if (StrUtil.isNotEmpty(bgColor)) {
					// An invalid colour string throws IllegalArgumentException, which this catch
					// does not handle.
					c_backgroud = Color.parseColor(bgColor);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		setClickable(true);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		setBackgroundColor(c_backgroud);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		int swapDp60ToPixel = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
						.getDisplayMetrics());
		// The header is 30 dp high. The back button, title and next button share its width by
		// weights 5/80/5.
		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, swapDp60ToPixel));
		headerLayout.setPadding(1, 1, 1, 1);
		headerLayout.setBackgroundResource(R.drawable.calendarview_nen2);
		final ImageButton previousButton = new ImageButton(context, attrs);
		previousButton
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 5));
		previousButton.setBackgroundColor(Color.parseColor("#00000000"));
		previousButton.setImageResource(R.drawable.calendarview_back);
		previousButton.setFocusable(false);
		previousButton.setFocusableInTouchMode(false);
		previousButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The calendar is moved before the flip because showPreviousMonth() reads it.
				calendar.add(Calendar.MONTH, -1);
				// Show the previous month.
				showPreviousMonth(DIRECTION_HORIZONTAL);
			}
		});
		headerLayout.addView(previousButton);

		txtHeader = new TextView(context, attrs);
		txtHeader.setGravity(Gravity.CENTER);
		txtHeader.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 80));
		txtHeader.setTextColor(Color.WHITE);
		txtHeader.setBackgroundColor(Color.parseColor("#00000000"));
		txtHeader.setTextSize(14);
		txtHeader.setTypeface(Typeface.SANS_SERIF);
		// This uses the month from the "date" attribute if one was given; otherwise it uses the
		// current month.
		setHeader(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
		headerLayout.addView(txtHeader);

		ImageButton nextButton = new ImageButton(context, attrs);
		nextButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 5));
		nextButton.setBackgroundColor(Color.parseColor("#00000000"));
		nextButton.setFocusable(false);
		nextButton.setFocusableInTouchMode(false);
		nextButton.setImageResource(R.drawable.calendar_view_next);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				calendar.add(Calendar.MONTH, 1);
				// Show the next month.
				showNextMonth(DIRECTION_HORIZONTAL);
			}
		});
		headerLayout.addView(nextButton);

		addView(headerLayout);

		viewFlipper = new FixableViewFlipper(context);
		viewFlipper.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		viewFlipper.setPadding(0, 3, 0, 0);
		// Both pages start on the same month. Only the hidden one is reloaded on each flip.
		mViewPrevious = new MonthlyCalendarView(context);
		mViewPrevious.setCalendar(calendar);
		mViewPrevious.setBackgroundColor(c_backgroud);
		viewFlipper.addView(mViewPrevious);

		mViewNext = new MonthlyCalendarView(context);
		mViewNext.setCalendar(calendar);
		mViewNext.setBackgroundColor(c_backgroud);
		viewFlipper.addView(mViewNext);

		addView(viewFlipper);

	}

	/**
	 * Handles touches directly: a press records the start point and a release
	 * is treated as a tap or a flick. (non-Javadoc).
	 * 
	 * @param event
	 *            the event
	 * @return always true
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action is masked so multi-touch pointer indexes do not hide ACTION_DOWN/ACTION_UP.
		// Returning true, including for ACTION_DOWN, is what keeps the later ACTION_UP coming to
		// this view.
		final int action = event.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
		// A cancelled gesture returns at once: no sleep and no month change.
		case MotionEvent.ACTION_CANCEL:
			return true;
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			final float x = event.getX();
			final float y = event.getY();

			final float xDiss = x - lastTouchX;
			final float yDiss = y - lastTouchY;

			// The deltas are measured from the last ACTION_DOWN, so an UP with no DOWN before it
			// uses stale or zero start points.
			flickOrTaptoDate(x, xDiss, y, yDiss);
			break;
		}
		try {
			Thread.sleep(16);
		} catch (InterruptedException ignored) {
			ignored.printStackTrace();
		}
		return true;
	}

	/**
	 * Detect flick or tap to date.
	 * 
	 * @param x
	 *            the x
	 * @param xDiss
	 *            the x diss
	 * @param y
	 *            the y
	 * @param yDiss
	 *            the y diss
	 * @return true, if successful
	 */
	private boolean flickOrTaptoDate(float x, float xDiss, float y, float yDiss) {
		// 以下の二つの値の大小で向きを判定する。値が同じ場合は縦方向を優先とする
		final int swipeDirection = Math.abs(xDiss) <= Math.abs(yDiss) ? DIRECTION_VERTICAL
				: DIRECTION_HORIZONTAL;
		// This value is compared against the distance in pixels between press and release, not a
		// speed. If it were 50, a release 30 px right and 20 px up is a tap. A release 120 px left
		// and 10 px down is a horizontal flick to the next month.
		final float maxVelocity = ViewConfiguration.getMinimumFlingVelocity();

		// 向きにかかわらずフリック速度が低い場合はタップと判定する。
		boolean isTaped = Math.abs(xDiss) < maxVelocity
				&& Math.abs(yDiss) < maxVelocity;

		if (isTaped) {
			// 選択状態の日付を変更する。
			MonthlyCalendarView monthView = (MonthlyCalendarView) viewFlipper
					.getCurrentView();
			if (monthView == null) {
				return true;
			}
			// The month view handles the click first, so the listeners below see the date it has
			// just selected.
			boolean up = monthView.performClick();
			this.performSelectionCalendar(monthView);
			return up;
		} else {
			// フリック速度が十分な場合はフリック移動量も判断材料とし、フリックの向きを判定する。
			// indicate next month.
			boolean showNext = swipeDirection == DIRECTION_VERTICAL ? y < lastTouchY
					: x < lastTouchX;
			Log.v(TAG, "befor calendar.add : " + calendar.get(Calendar.MONTH)
					+ " - showNext = "+ showNext );
			// The shared calendar is shifted before the show method runs, because that method
			// loads the hidden page from it.
			calendar.add(Calendar.MONTH, showNext ? 1 : -1);
			Log.v(TAG, "after calendar.add : " + calendar.get(Calendar.MONTH)
					+ " - showNext = "+ showNext );

			// Show the next month.
			if (showNext) {
				showNextMonth(swipeDirection);
			} else {
				showPreviousMonth(swipeDirection);
			}
		}
		return true;
	}

	private void performTodayCheck(DateInfo todayInfor) {
		if (todayInfor != null) {
			int listenerSize = listenerList.size();
			if (listenerSize > 0) {
				// Listeners are notified from the last added to the first.
				for (int i = listenerSize - 1; i >= 0; i--) {
					listenerList.get(i).onCalendarSelection(
							new CalendarSelectionEvent(this, todayInfor));
				}
			}
		}
	}

	/**
	 * Perform selection calendar.
	 * 
	 * @param monthView
	 *            the month view
	 */
	protected void performSelectionCalendar(MonthlyCalendarView monthView) {
		DateInfo dateInfo = monthView.getSelectedDateInfo();
		if (dateInfo != null) {
			int listenerSize = listenerList.size();
			if (listenerSize > 0) {
				for (int i = listenerSize - 1; i >= 0; i--) {
					// The size is checked again on each pass so a listener that removes itself
					// during the callback does not cause an out-of-range index.
					if (listenerList != null && listenerList.size() > i) {
						listenerList.get(i).onCalendarSelection(
								new CalendarSelectionEvent(this, dateInfo));
					}
				}
			}
		}
	}

	/**
	 * Selec calendar.
	 * 
	 * @param year
	 *            the year
	 * @param month
	 *            the month
	 * @param date
	 *            the date
	 */
	public void selectCalendar(int year, int month, int date) {
		MonthlyCalendarView monthView = (MonthlyCalendarView) viewFlipper
				.getCurrentView();
		if (monthView != null) {
			monthView.setCalendar(year, month, date);
			DateInfo dateInfo = monthView.getSelectedDateInfo();
			int listenerSize = listenerList.size();
			if (listenerSize > 0) {
				for (int i = listenerSize - 1; i >= 0; i--) {
					// dateInfo is passed on even when the month view returns null.
					listenerList.get(i).onCalendarSelection(
							new CalendarSelectionEvent(this, dateInfo));
				}
			}
		}
	}

	/**
	 * Gets the date info.
	 * 
	 * @return the date info
	 */
	public DateInfo getDateInfo() {
		MonthlyCalendarView monthView = (MonthlyCalendarView) viewFlipper
				.getCurrentView();
		// This throws if the flipper has no current view. init() always adds two views, so one is
		// shown.
		return monthView.getSelectedDateInfo();
	}

	/**
	 * Adds the on calendar selection listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addOnCalendarSelectionListener(OnCalendarSelectionListener listener) {
		// Duplicates are allowed. A listener added twice is notified twice.
		listenerList.add(listener);
	}

	/**
	 * Removes the on calendar selection listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void removeOnCalendarSelectionListener(
			OnCalendarSelectionListener listener) {
		listenerList.remove(listener);
	}

	/**
	 * Retrieve holiday checker.
	 * 
	 * @return the holiday checker
	 */
	public HolidayChecker getHolidayChecker() {
		return holidayChecker;
	}

	/**
	 * Refresh calendar view with holiday checker, you must to
	 * set calendar for this refresh to work
	 * @hide
	 * 
	 * @param holidayChecker
	 *            the holiday checker
	 */
	public void refreshWithHolidayChecker(HolidayChecker holidayChecker) {
		this.holidayChecker = holidayChecker;
		MonthlyCalendarView monthView = (MonthlyCalendarView) viewFlipper
				.getCurrentView();
		// Only the displayed month view gets the checker here. It is built from the current
		// calendar, so setCalendar should be called first.
		monthView.setCalendar(calendar, holidayChecker);
		Log.v(TAG, " calendar.get(Calendar.DAY_OF_MONTH)) : " + calendar.get(Calendar.DAY_OF_MONTH));
		// When the displayed month reports today's info, listeners are told as if today had been
		// selected.
		performTodayCheck(monthView.getTodayInfor());
	}

	/**
	 * Show previous month.
	 * 
	 * @param direction
	 *            the direction
	 */
	private void showPreviousMonth(int direction) {
		// The flipper holds exactly two month views. The hidden one is loaded with the new month
		// and then flipped in, so the pages take turns.
		int nextView = viewFlipper.getDisplayedChild() == 0 ? 1 : 0;
		MonthlyCalendarView nextMonthlyview = (MonthlyCalendarView) viewFlipper
				.getChildAt(nextView);

		if (nextMonthlyview != null) {
			// Update the calendar.
			nextMonthlyview.setCalendar(calendar);
			setHeader(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

			// Animations must be set before showPrevious(), because the flipper plays whatever
			// animations are set when it switches.
			if (direction == DIRECTION_VERTICAL) {
				viewFlipper.setInAnimation(inFromTop);
				viewFlipper.setOutAnimation(outToBottom);
			} else {
				viewFlipper.setInAnimation(inFromLeft);
				viewFlipper.setOutAnimation(outToRight);
			}

			if (onMonthChangedListener != null) {
				// The listener gets the live shared calendar, which later navigation changes in
				// place.
				onMonthChangedListener.onMonthChanged(calendar,
						OnMonthChangedListener.PREVIOUS_MONTH, direction);
			}
			// Control flipper.
			viewFlipper.showPrevious();

		}
	}

	/**
	 * Show next month.
	 * 
	 * @param direction
	 *            the direction
	 */
	private void showNextMonth(int direction) {
		int nextView = viewFlipper.getDisplayedChild() == 0 ? 1 : 0;
		MonthlyCalendarView nextMonthlyview = (MonthlyCalendarView) viewFlipper
				.getChildAt(nextView);
		if (nextMonthlyview != null) {
			// Update the calendar.
			nextMonthlyview.setCalendar(calendar);
			setHeader(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

			// Moving up shows the next month coming in from the bottom. A horizontal move brings
			// it in from the right.
			if (direction == DIRECTION_VERTICAL) {
				viewFlipper.setInAnimation(inFromBottom);
				viewFlipper.setOutAnimation(outToTop);
			} else {
				viewFlipper.setInAnimation(inFromRight);
				viewFlipper.setOutAnimation(outToLeft);
			}

			if (onMonthChangedListener != null) {
				onMonthChangedListener
						.onMonthChanged(calendar, OnMonthChangedListener.NEXT_MONTH, direction);
			}
			// Control flipper.
			viewFlipper.showNext();
		}
	}

	/**
	 * Set header.
	 * 
	 * @param y
	 *            the year
	 * @param m
	 *            the month
	 */
	public void setHeader(int y, int m) {
		// m is a 0-based month index into monthNames. Those names are fixed when the class loads
		// and do not follow a later locale change.
		String headerTitle = (y
				+ ((Locale.getDefault().equals(Locale.JAPAN)) ? "\u00e5\u00b9\u00b4" : " ") + monthNames[m]);
		txtHeader.setText(headerTitle);
	}

	/**
	 * On month changed listener.
	 */
	public static interface OnMonthChangedListener {

		/** The next month. */
		int NEXT_MONTH = 0;

		/** The previous month. */
		int PREVIOUS_MONTH = 1;

		/**
		 * On month changed.
		 * 
		 * @param cal
		 *            the cal
		 * @param changedMonth
		 *            the changed month
		 * @param direction
		 *            the direction
		 */
		void onMonthChanged(Calendar cal, int changedMonth, int direction);
	}

}
