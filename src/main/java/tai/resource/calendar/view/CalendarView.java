/*
 * Month calendar widget: a vertical layout holding a header (hidden by default) with back and next
 * buttons and a month title, above a flipper with two monthly pages. One shared Calendar holds the
 * displayed month. Buttons and flicks shift it by one month, load it into the hidden page, retitle
 * the header, notify the month listener, and then flip with a slide animation. A tap is passed to
 * the visible page, and that page's selected date then goes to every registered selection
 * listener, last-registered first. Colors come from resources, then from the optional XML
 * attributes "date" (yyyy/MM) and "background".
 */
package tai.resource.calendar.view;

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
import com.Miraria.GlobalGroupware.views.calendarview.CalendarSelectionEvent;
import com.Miraria.GlobalGroupware.views.calendarview.DateInfo;
import com.Miraria.GlobalGroupware.views.calendarview.HolidayChecker;
import com.Miraria.GlobalGroupware.views.calendarview.OnCalendarSelectionListener;
import com.Miraria.GlobalGroupware.views.calendarview.util.AnimationHelper;
import com.Miraria.GlobalGroupware.views.calendarview.util.StrUtil;
import com.Miraria.GlobalGroupware.views.calendarview.view.FixableViewFlipper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarView extends LinearLayout implements CalendarViewInterface
{
	
	protected static final String TAG = CalendarView.class.getSimpleName();
	/**
	 * Direction codes: they are passed as the direction argument of OnMonthChangedListener and
	 * choose between the horizontal and vertical slide animations.
	 */
	private static final int DIRECTION_HORIZONTAL = 0;
	private static final int DIRECTION_VERTICAL = 1;
	
	public static interface OnMonthChangedListener
	{
		/**
		 * Change types passed to onMonthChanged: NEXT_MONTH comes from showNextMonth and
		 * PREVIOUS_MONTH from showPreviousMonth. The listener runs before the flip starts, and it
		 * receives this view's shared calendar, already moved to the new month.
		 */
		public static final int NEXT_MONTH = 0;
		public static final int PREVIOUS_MONTH = 1; 
		/**
		 * 月が変わった時に発生するｲﾍﾞﾝﾄ 
		 * @param direction
		 * @see #DIRECTION_HORIZONTAL
		 * @see #DIRECTION_VERTICAL
		 */
		public void onMonthChanged(Calendar calendar, int montChangeType, int direction);
	}
	
	public CalendarView(Context context)
	{
		super(context);
		init(context, null);
	}
	
	public CalendarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}
	    
	//setter
	// header
	protected TextView txtHeader;
	/**
	* 現在設定されているカレンダー日付
	*/
	protected Calendar calendar = Calendar.getInstance(); 	
	public Calendar getCalandar(){ return calendar; }
	/**
	 * Stores the caller's Calendar object itself, so later month navigation mutates it. Then
	 * retitles the header and reloads the visible page.
	 */
	public void setCalandar(Calendar calendar)
	{ 
		this.calendar = calendar;  
		setHeader(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH));
		if(viewFlipper != null)
		{
			MonthlyCalendarView mViewCurrent = (MonthlyCalendarView) viewFlipper.getChildAt(viewFlipper.getDisplayedChild());
			if(mViewCurrent != null)
			{
				mViewCurrent.setCalendar(this.calendar);
				if(this.calendar.equals(calendar))
					mViewCurrent.setToDay(this.calendar.get(Calendar.DAY_OF_MONTH));
			}
		}
	}
	
	protected OnMonthChangedListener onMonthChangedListener;
	public void setOnMonthChangedListener(OnMonthChangedListener onMonthChangedListener)
	{ 
		this.onMonthChangedListener = onMonthChangedListener;}
	
	
	//convenience
	/**
	* カレンダー表示月を指定
	* @param month 1-12
	*/
	public void setCalendar(int year,int month)
	{	 
		// clear() resets every field first, so no time of day carries over. For example, (2015, 3)
		// becomes March 1, 2015 with Calendar.MONTH equal to 2. Only the visible page is reloaded;
		// the header text is not changed here.
		this.calendar.clear(); // clear hour,minute,...
		this.calendar.set(year, month-1, 1);
		if(viewFlipper != null)
		{
			MonthlyCalendarView mViewCurrent = (MonthlyCalendarView) viewFlipper.getChildAt(viewFlipper.getDisplayedChild());
			if(mViewCurrent != null)
				mViewCurrent.setCalendar(calendar); 
		}
	}
	
	/**
	* カレンダー表示月を指定
	* @param yearMonth yyyyMM
	*/
	public void setCalendar(String yearMonth)
	{
		// Expects at least six characters in yyyyMM form; for example, "201503" gives year 2015
		// and month 3. A shorter string throws StringIndexOutOfBoundsException, and non-digits
		// throw NumberFormatException.
		int year = Integer.parseInt(yearMonth.substring(0,4));
		int month = Integer.parseInt(yearMonth.substring(4,6));
		
		this.calendar.clear(); // clear hour,minute,...
		this.calendar.set(year, month-1, 1);
		if(viewFlipper != null)
		{
			MonthlyCalendarView mViewCurrent = (MonthlyCalendarView) viewFlipper.getChildAt(viewFlipper.getDisplayedChild());
			if(mViewCurrent != null)
				mViewCurrent.setCalendar(calendar);
		}
	}

	// flipper view
	protected MonthlyCalendarView mViewPrevious;
	/**
	 * Together with mViewPrevious, these are the flipper's only two children, created in init.
	 * Navigation always loads whichever one is not displayed, so the names do not tell which month
	 * a page shows.
	 */
	protected MonthlyCalendarView mViewNext;
	protected ViewFlipper viewFlipper;
		
	
	//---------------------------------------------------------------------------
	// paramater
    protected int c_backgroud = Color.parseColor("#f0ffffff");
    /**
     * Built-in fallbacks: init overwrites each one from the calendar color resources, and
     * overwrites c_backgroud again from the XML "background" attribute.
     */
    protected int c_foregroud = Color.parseColor("#ff000000");
    protected int c_dark = Color.parseColor("#6456648f");
    protected int c_hilite = Color.parseColor("#ffffffff");
    protected int c_light = Color.parseColor("#64c6d4ef");
    protected int c_holidaty = Color.parseColor("#ffFF0000");
    protected int c_saturday = Color.parseColor("#ff0000FF");
	protected int c_selected = Color.parseColor("#64FFA500");
		
	/**
	 * Order matters: colors and the optional start month are resolved before any child view is
	 * built, so the header title and both pages pick them up. viewFlipper is still null at that
	 * point, so setCalendar only updates the calendar field.
	 */
	private void init(Context context, AttributeSet attrs)
	{
		
		// get ｶﾗｰｽﾊﾟｰのｶﾗｰを取得
		Resources r = context.getResources();
		if(r != null)
		{
			c_backgroud =r.getColor(R.color.calendar_background);
			c_foregroud = r.getColor(R.color.calendar_foreground);
			c_dark = r.getColor(R.color.calendar_dark);
			c_hilite = r.getColor(R.color.calendar_hilite);
			c_light = r.getColor(R.color.calendar_light);
			c_holidaty = r.getColor(R.color.calendar_holiday);
			c_saturday = r.getColor(R.color.calendar_saturday);
			c_selected = r.getColor(R.color.calendar_selected);
		}
		
		//カスタムXMLのパラメータ設定
		if(attrs != null)
		{
			// Only ParseException from the "date" value is caught and printed. A "background"
			// string that Color.parseColor cannot read throws IllegalArgumentException out of the
			// constructor.
			try
			{
				String attr;
				
				//OK 設定日付
				attr = attrs.getAttributeValue(null, "date");
				if(StrUtil.isNotEmpty(attr))
				{
					// The value is read as year/month, for example "2015/03", and the day defaults
					// to the 1st. Calendar.MONTH is 0-based, so adding 1 gives the 1-12 month that
					// setCalendar(int,int) expects.
					SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
					Date d = format.parse(attr);
					Calendar c = Calendar.getInstance();
					c.setTime(d);
					setCalendar(c.get(Calendar.YEAR),c.get(Calendar.MONTH) + 1);					
				}
				//OK 背景色
				attr = attrs.getAttributeValue(null, "background");
				if(StrUtil.isNotEmpty(attr))
				{
					c_backgroud = Color.parseColor(attr);
				}
				
				
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		
	    //default setting
		setClickable(true);
	    setOrientation(LinearLayout.VERTICAL);
	    setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	    setBackgroundColor(c_backgroud);  
	    setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
	    
	    // header
	    final int hHieght = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
	    
	    // Header height is 30 dp converted to pixels (60 px at density 2.0). The header starts
	    // GONE, so its buttons and title show only once something makes it visible.
	    LinearLayout header = new LinearLayout(context);
	    header.setVisibility(View.GONE);
	    header.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,hHieght));	    
	    header.setPadding(1, 1, 1, 1);
	    header.setBackgroundResource(R.drawable.calendarview_nen2);
	    {
		    ///バックボタン
		    ImageButton btnBack = new ImageButton(context,attrs);
		    // Layout weights of 5, 80 and 5 split the spare header width between the back button,
		    // the title and the next button.
		    btnBack.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,5));
		    btnBack.setBackgroundColor(Color.parseColor("#00000000"));
		    btnBack.setImageResource(R.drawable.calendarview_back);
		    btnBack.setFocusable(false);
		    btnBack.setFocusableInTouchMode(false);
		    btnBack.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The shared calendar must move before showPreviousMonth runs, because that
					// method reads it to fill the hidden page and the title.
					calendar.add(Calendar.MONTH, -1);
					showPreviousMonth(DIRECTION_HORIZONTAL);		
				}
			});
		    header.addView(btnBack);
		    
		    txtHeader = new TextView(context,attrs);
		    txtHeader.setGravity(Gravity.CENTER);		    
		    txtHeader.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,80));
		    txtHeader.setTextColor(Color.WHITE);
		    txtHeader.setBackgroundColor(Color.parseColor("#00000000"));
		    txtHeader.setTextSize(14);
		    txtHeader.setTypeface(Typeface.SANS_SERIF);
		    // The title reflects the month from the "date" attribute when one was parsed above.
		    setHeader(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
		    header.addView(txtHeader);
		    
		    ///次ボタン
		    ImageButton btnNext = new ImageButton(context,attrs);
		    btnNext.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,5));
		    btnNext.setBackgroundColor(Color.parseColor("#00000000"));
		    btnNext.setFocusable(false);
		    btnNext.setFocusableInTouchMode(false);
		    btnNext.setImageResource(R.drawable.calendar_view_next);
		    btnNext.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Same ordering as the back button: advance the calendar first, then load and
					// flip.
					calendar.add(Calendar.MONTH, 1);
					showNextMonth(DIRECTION_HORIZONTAL);		
				}
			});
		    header.addView(btnNext);
	    }
	    addView(header);
	    
        // viewFlipper
        viewFlipper = new FixableViewFlipper(context);
        // Both pages start on the same shared calendar. With exactly two children, showNext and
        // showPrevious each switch to the other page.
        viewFlipper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
        viewFlipper.setPadding(0, 3, 0, 0);

        // view 1
        mViewPrevious = new MonthlyCalendarView(context);
        mViewPrevious.setCalendar(calendar);
        mViewPrevious.setBackgroundColor(c_backgroud);
        viewFlipper.addView(mViewPrevious);

        // view 2
        mViewNext = new MonthlyCalendarView(context);
        mViewNext.setCalendar(calendar);
        mViewNext.setBackgroundColor(c_backgroud);
        viewFlipper.addView(mViewNext);
        addView(viewFlipper);
	}
	 
	
	/**
	 * These animations are static, so every CalendarView instance shares the same eight objects.
	 * The show methods pick one in/out pair per direction.
	 */
	private static final Animation inFromLeft = AnimationHelper.inFromLeftAnimation();
	private static final Animation outToRight = AnimationHelper.outToRightAnimation();
    private static final Animation inFromRight = AnimationHelper.inFromRightAnimation();
    private static final Animation outToLeft = AnimationHelper.outToLeftAnimation();
    private static final Animation inFromTop = AnimationHelper.inFromTopAnimation();
    private static final Animation outToBottom = AnimationHelper.outToBottomAnimation();
    private static final Animation inFromBottom = AnimationHelper.inFromBottomAnimation();
    private static final Animation outToTop = AnimationHelper.outToTopAnimation();
	
	
	protected GestureDetector detector;
	/**
	 * Position of the last ACTION_DOWN, read on ACTION_UP to get the gesture's total movement.
	 * Moves in between are ignored.
	 */
	protected float lastTouchX;
	protected float lastTouchY ;
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Masking drops the pointer-index bits, so pointer variants compare as their base action.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
			
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:{
				lastTouchX = event.getX();
				lastTouchY = event.getY();
			}break;
			
			case MotionEvent.ACTION_UP:{
				final float currentTouchX = event.getX();
				final float currentTouchY = event.getY();
				
				final float diffX = currentTouchX - lastTouchX;
				final float diffY = currentTouchY - lastTouchY;
				flickOrTaptoDate(currentTouchX, diffX, currentTouchY, diffY);
			}break;
			
			// Cancel returns at once and skips the delay below. Every other event is consumed and
			// then waits 16 ms on the calling thread.
			case MotionEvent.ACTION_CANCEL:{
				return true;
			}
			
			default:{
			}
		}

		try
		{
			Thread.sleep(16);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
	@SuppressWarnings("deprecation")
	private boolean flickOrTaptoDate(float currentTouchX, float diffX, float currentTouchY, float diffY)
	{		
		// The platform's minimum fling velocity value (from the deprecated static getter, hence
		// the suppression) is used as a plain pixel distance. If both axes moved less than it, the
		// gesture counts as a tap. For example, with a value of 50, a 20 px drift is a tap and an
		// 80 px drift is a flick.
		final int minFlickVelocity = ViewConfiguration.getMinimumFlingVelocity();
		final float absDiffX = Math.abs(diffX);
		final float absDiffY = Math.abs(diffY);
		
		// Tap to date
		if(absDiffX < minFlickVelocity && absDiffY < minFlickVelocity)
		{
			// performClick runs before the selection is read, so listeners see the page's state
			// after the click.
			final MonthlyCalendarView currentView = (MonthlyCalendarView) viewFlipper.getCurrentView();
			if(currentView != null)
			{
				final boolean returnValue = currentView.performClick();
				performSelectionCalendar(currentView);
				return returnValue;
			}
		}
		// Flick left/right or top/bottom to change next or previous
		else
		{
			// The axis with the larger movement wins, and ties go vertical. previousFlick is true
			// when the finger moved left (horizontal) or up (vertical); that case adds one month
			// and calls showNextMonth. Moving right or down goes back one month.
			final boolean isHorizontalFlick = absDiffY < absDiffX;
			final boolean previousFlick = isHorizontalFlick ? currentTouchX < lastTouchX
					: currentTouchY < lastTouchY;
			
			Log.v(TAG, "befor calendar.add : "+calendar.get(Calendar.MONTH)+" - showNext = "+previousFlick);
			calendar.add(Calendar.MONTH, previousFlick ? 1 : -1);
			Log.v(TAG, "after calendar.add : "+calendar.get(Calendar.MONTH)+" - showNext = "+previousFlick);
			if(previousFlick)
				showNextMonth(isHorizontalFlick ? DIRECTION_HORIZONTAL : DIRECTION_VERTICAL);
			else
				showPreviousMonth(isHorizontalFlick ? DIRECTION_HORIZONTAL : DIRECTION_VERTICAL);
			return true;
		}
		
		return true;
	}
	
	/**
	 * Sends the given today info to every selection listener in reverse registration order, with a
	 * fresh event for each listener. Nothing is sent for null.
	 */
	private void performTodayCheck(DateInfo todayInfor)
	{
		if(todayInfor != null)
		{
			final int count = listenerList.size();
			if(count > 0)
			{
				for (int i = count-1; i >= 0; i--)
				{
					listenerList.get(i).onCalendarSelection(new CalendarSelectionEvent(this, todayInfor));
				}
			}
		}
	}

	
	/**
	 * Same dispatch as performTodayCheck, but for the page's selected date. No event is sent when
	 * nothing is selected.
	 */
	protected void performSelectionCalendar(MonthlyCalendarView currentView)
	{
		final DateInfo dateInforSelected =  currentView.getSelectedDateInfo();
		if(dateInforSelected != null)
		{
			final int count = listenerList.size();
			if(count > 0)
			{
				for (int i = count-1; i >= 0; i--)
				{
					listenerList.get(i).onCalendarSelection(new CalendarSelectionEvent(this, dateInforSelected));
				}
			}
		}
	}
	
	/**
	 * Sets the visible page to the given date and then notifies every listener with the selection
	 * that page reports afterwards.
	 */
	public void selectCalendar(int year, int month, int day)
	{		
		final MonthlyCalendarView currentView = (MonthlyCalendarView) viewFlipper.getCurrentView();
		if(currentView != null)
		{
			currentView.setCalendar(year, month, day);
			final DateInfo dateInforSelected =  currentView.getSelectedDateInfo();
			final int count = listenerList.size();
			if(count > 0)
			{
				for (int i = count-1; i >= 0; i--)
				{
					listenerList.get(i).onCalendarSelection(new CalendarSelectionEvent(this, dateInforSelected));
				}
			}
		}
	}
	
	/**
	 * Reads the selection from whichever page the flipper is currently showing.
	 */
	public DateInfo getDateInfo(){
		
		final MonthlyCalendarView currentView = (MonthlyCalendarView) viewFlipper.getCurrentView();
		final DateInfo dateInforSelected =  currentView.getSelectedDateInfo();
		return dateInforSelected;
	}
	
	/**
	 * A plain ArrayList: a listener added twice gets each event twice, and remove drops only the
	 * first match.
	 */
	protected ArrayList<OnCalendarSelectionListener> listenerList = new ArrayList<OnCalendarSelectionListener>();
	
	public void addOnCalendarSelectionListener(OnCalendarSelectionListener l)
	{
		listenerList.add(l);
	}	
	
	public void removeOnCalendarSelectionListener(OnCalendarSelectionListener l)
	{
		listenerList.remove(l);
	}
	
	private HolidayChecker holidayChecker;

	public HolidayChecker getHolidayChecker()
	{
		return holidayChecker;
	}
	
	// manuel refresh
	public void refreshWithHolidayChecker(HolidayChecker holidayChecker)
	{
		// Stores the checker for getHolidayChecker and reloads only the visible page with it. Then
		// reports that page's today info to listeners.
		this.holidayChecker = holidayChecker;
		MonthlyCalendarView currentView = (MonthlyCalendarView) viewFlipper.getCurrentView();
		currentView.setCalendar(calendar, holidayChecker);
		Log.v(TAG, " calendar.get(Calendar.DAY_OF_MONTH)) : "+calendar.get(Calendar.DAY_OF_MONTH));
		performTodayCheck(currentView.getTodayInfor());
	}
	
	private void showPreviousMonth(int from)
	{
	    // Picks the page not being displayed (0 becomes 1, 1 becomes 0), loads the shared calendar
	    // into it and retitles the header. The listener fires before showPrevious starts the flip.
	    int position = viewFlipper.getDisplayedChild() == 0 ? 1 : 0;
	    MonthlyCalendarView mView = (MonthlyCalendarView) viewFlipper.getChildAt(position);
	    if (mView != null)
	    {
	    	mView.setCalendar(calendar);
	    	setHeader(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
	    	if(from == DIRECTION_VERTICAL)
	    	{
	    		viewFlipper.setInAnimation(inFromTop);
			    viewFlipper.setOutAnimation(outToBottom); 
	    	}
	    	else
	    	{
	    		viewFlipper.setInAnimation(inFromLeft);
			    viewFlipper.setOutAnimation(outToRight); 
	    	}
	    	
		    if(onMonthChangedListener != null)
		    	onMonthChangedListener.onMonthChanged(calendar, 
		    			OnMonthChangedListener.PREVIOUS_MONTH, 
		    			from);
		    
		    viewFlipper.showPrevious();
	    }
	}
	
	private void showNextMonth(int from)
	{
		// Mirror of showPreviousMonth: it uses bottom-to-top or right-to-left slides and reports
		// NEXT_MONTH.
		int position = viewFlipper.getDisplayedChild() == 0 ? 1 : 0;
	    MonthlyCalendarView mView = (MonthlyCalendarView) viewFlipper.getChildAt(position);
	    if (mView != null)
	    {
	    	mView.setCalendar(calendar);
	    	setHeader(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
	    	
	    	if(from == DIRECTION_VERTICAL)
	    	{
	    		viewFlipper.setInAnimation(inFromBottom);
			    viewFlipper.setOutAnimation(outToTop); 
	    	}
	    	else
	    	{
	    		viewFlipper.setInAnimation(inFromRight);
			    viewFlipper.setOutAnimation(outToLeft); 
	    	}
	    	
		    if(onMonthChangedListener != null)
		    	onMonthChangedListener.onMonthChanged(calendar,
		    			OnMonthChangedListener.NEXT_MONTH,
		    			from);
		    
		    viewFlipper.showNext();
	    }
	}
	
	/**
	 * Medium-length month names, with index 0 for January. They are built once when the class
	 * loads, using the locale at that moment.
	 */
	protected static final String[] monthNames = new String[] { 
			DateUtils.getMonthString(0, DateUtils.LENGTH_MEDIUM),
			DateUtils.getMonthString(1, DateUtils.LENGTH_MEDIUM),
			DateUtils.getMonthString(2, DateUtils.LENGTH_MEDIUM),
			DateUtils.getMonthString(3, DateUtils.LENGTH_MEDIUM),
			DateUtils.getMonthString(4, DateUtils.LENGTH_MEDIUM),
			DateUtils.getMonthString(5, DateUtils.LENGTH_MEDIUM),
			DateUtils.getMonthString(6, DateUtils.LENGTH_MEDIUM),
			DateUtils.getMonthString(7, DateUtils.LENGTH_MEDIUM),
			DateUtils.getMonthString(8, DateUtils.LENGTH_MEDIUM),
			DateUtils.getMonthString(9, DateUtils.LENGTH_MEDIUM),
			DateUtils.getMonthString(10, DateUtils.LENGTH_MEDIUM),
			DateUtils.getMonthString(11, DateUtils.LENGTH_MEDIUM) 
			};
	
	public void setHeader(int year,int month)
	{
		// month is 0-based, as from Calendar.MONTH: setHeader(2015, 2) gives "2015 Mar" in
		// English. Under Locale.JAPAN a locale-specific character replaces the space. A month
		// outside 0-11 throws ArrayIndexOutOfBoundsException.
		txtHeader.setText(year+(Locale.getDefault().equals(Locale.JAPAN) ? "\u5e74" : " ")+monthNames[month]);
	}
}
