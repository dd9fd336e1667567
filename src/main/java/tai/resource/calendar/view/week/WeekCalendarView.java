/*
 * Renders a scrollable week grid into an offscreen bitmap, and onDraw only copies that bitmap to
 * the screen. Scrolling redraws the whole bitmap with a vertical offset instead of moving it.
 * setListener must be called before the view is first sized, because onSizeChanged calls the
 * EventListener. Init must be called before any touch or drawing. setData then supplies the events
 * and draws at offset zero. Taps from OnSwipeListener are matched against the rects in
 * weekSelectItems, and swipes are passed to the OnWeekChangeListener as a calendar shifted by one
 * week.
 */
package tai.resource.calendar.view.week;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.Calendar;

import tai.resource.calendar.fragment.OnSwipeListener;
import tai.resource.model.EventSelectItem;

public class WeekCalendarView extends View implements OnSwipeListener.SwipChange {

	/**
	 * This field is static, so all instances share it. onSizeChanged replaces the starting 40 with
	 * one eighteenth of the view width.
	 */
	public static int hourIndicatorWidth = 40;
	protected float cellHeight;
	protected float cellWidth;
	protected float lastTouchX;
	protected float lastTouchY;
	private Calendar currentWeekCalendar;
	private Paint grid = new Paint();
	protected Paint weekdayText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint manyDaysEvent = new Paint();
	private Paint oneDayEvent = new Paint();
	private ArrayList<EventSelectItem> weekSelectItems = new ArrayList<EventSelectItem>();
	private ListEvents events;
	/**
	 * mCurrentY holds the last raw Y of the finger, and mDeltaY holds the change since the
	 * previous move. mTotalY is the accumulated scroll offset, which onTouchEvent keeps at or
	 * below zero.
	 */
	private float mCurrentY = 0;
	private float mDeltaY = 0;
	private float mTotalY = 0;
	/**
	 * This is the full content height, cellHeight times (25 + spaceCount), set in DrawColoum. For
	 * example, cellHeight 40 with spaceCount 2 gives 1080.
	 */
	private int originBitmapHeight = 0;
	private int spaceCount = 0;
	private OnWeekChangeListener weekChangeListener;
	private OnSwipeListener onSwipeListener;
	public interface OnWeekChangeListener{
		public void moveToNextWeek(Calendar firstDayOfNextWeek);
		public void moveToPreviousWeek(Calendar firstDayOfPreviousWeek);
	}
	private Paint pressPaint = new Paint();
	
	/*
	 * Draw canvas in bitmap instead of canvas of view.
	 */
	Bitmap bmp;
	/*Canvas that draw bitmap*/
	Canvas canvas_bmp;
	
	Matrix matrix = new Matrix();
	
	public WeekCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private EventListener eventListener;
	public void setListener(EventListener eventListener){
		this.eventListener = eventListener;
	}
	
	public OnWeekChangeListener getWeekChangeListener() {
		return weekChangeListener;
	}

	public void setWeekChangeListener(OnWeekChangeListener weekChangeListener) {
		this.weekChangeListener = weekChangeListener;
	}
	public void Init(Calendar currentWeekCalendar){
		this.currentWeekCalendar = currentWeekCalendar;
		weekdayText.setStyle(Paint.Style.FILL);
		weekdayText.setTextAlign(Paint.Align.CENTER);
		weekdayText.setTypeface(Typeface.DEFAULT);
		manyDaysEvent.setColor(getResources().getColor(R.color.tai_resource_many_days_color));
		oneDayEvent.setColor(getResources().getColor(R.color.tai_resource_one_day_color));
		grid.setColor(getResources().getColor(R.color.grid));
		onSwipeListener = new OnSwipeListener(this, getContext());
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The bitmap only matches the visible size, so rows scrolled off screen are not stored.
		// Each move redraws them through the translate in DrawColoum.
		bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas_bmp = new Canvas(bmp);
		// For w = 720, the indicator is 40 wide. (720 - 40) / 7 is integer division, so cellWidth
		// = 97, and cellHeight = 97 * 2 / 3 ≈ 64.67.
		hourIndicatorWidth = w / 18;
		cellWidth = (w - hourIndicatorWidth)/ 7;
		cellHeight = cellWidth*2 / 3; 
		eventListener.onViewGetSize();
		pressPaint.setColor(Color.parseColor("#84FFA500"));
		super.onSizeChanged(w, h, oldw, oldh);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// The matrix is never changed, so the bitmap is drawn unscaled at the view origin. This is
		// why bitmap pixels and view pixels line up.
		canvas.drawBitmap(bmp, matrix, null);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The swipe detector sees every event first. Its result is ignored, so onTouchEvent still
		// receives the event.
		onSwipeListener.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// Raw screen coordinates are used, so the deltas do not depend on where the view sits.
			mCurrentY = event.getRawY();
			lastTouchY = mCurrentY;
			lastTouchX = event.getRawX();
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			float newCurrentY = event.getRawY();
			mDeltaY = newCurrentY - mCurrentY ;
			mCurrentY = newCurrentY;
			mTotalY = mTotalY + mDeltaY;
			// The offset is clamped between zero and (view height - content height). For example,
			// height 800 and content 1080 give a range of -280 to 0. Content shorter than the view
			// ends at 0.
			if(mTotalY >= 0){
				mTotalY = 0;
			}else if(mTotalY < getHeight() - originBitmapHeight){
				mTotalY = getHeight() - originBitmapHeight;
			}
			// Every move redraws the whole grid at the new offset.
			DrawColoum(mTotalY);
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			
		}
		// Returning true consumes the gesture, so the following MOVE events keep arriving.
		return true;
	}
	/**
	 * The rect must be in view coordinates, such as the shifted rect from onClick. The bitmap
	 * canvas has no translation outside DrawColoum, and the bitmap is drawn at the origin. Only
	 * that area is invalidated.
	 */
	public void pressEvent(Rect rect,boolean isPress){
		if(isPress){
			canvas_bmp.drawRect(rect,pressPaint);
		}
		else{
			canvas_bmp.drawRect(rect, manyDaysEvent);
		}
		
		invalidate(rect);
	}
	@SuppressLint("DrawAllocation") 
	public void DrawColoum(float canvasTransY){
		// The save and restore around the translate leave canvas_bmp untranslated afterwards,
		// which pressEvent depends on.
		canvas_bmp.save();
		/*Set white color as background for week calendar.*/
		canvas_bmp.drawColor(Color.WHITE);
		/*Shift co - ordinates of canvas.*/
		canvas_bmp.translate(0, canvasTransY);
		spaceCount = events.getSpaceCount();
		// The height is 24 hour rows plus one header row plus spaceCount extra rows. It is
		// recomputed on every draw and feeds the scroll clamp.
		originBitmapHeight = (int)(cellHeight*(24 + 1 + spaceCount));
		weekdayText.setTextSize(0.4f*cellHeight);
		DrawItem hourIndicator = new HourIndicator(hourIndicatorWidth, cellHeight,
				weekdayText, grid, spaceCount);
		hourIndicator.drawItem(canvas_bmp);
		for(int i = 0; i < 7; i++){
			DrawItem weekDate = new WeekDate(i, cellHeight, cellWidth, currentWeekCalendar, 
					weekdayText, grid, hourIndicatorWidth, spaceCount);
			weekDate.drawItem(canvas_bmp);
		}
		// Multi-day events are drawn first, and each receives its list index along with
		// weekSelectItems.
		for (int i = 0; i < events.getNotOneDayEvents().size(); i++) {
			PaintEvent event = events.getNotOneDayEvents().get(i);
			event.drawIt(manyDaysEvent, cellWidth, cellHeight, i, canvas_bmp, weekSelectItems);
		}
		for(int i = 0; i < 7; i++){
			// The calendar is cloned so that stepping through the days never changes
			// currentWeekCalendar.
			Calendar currentCalLoop = (Calendar) currentWeekCalendar.clone();
			currentCalLoop.add(Calendar.DAY_OF_YEAR, i);
			// Events are looked up by day of year, so a week that crosses New Year asks for days
			// like 365 and then 1.
			final ArrayList<PaintEvent> evs = events
					.getEventsByOffSet(currentCalLoop.get(Calendar.DAY_OF_YEAR));
			if (evs != null && evs.size() > 0) {
				for(int j = 0; j < evs.size(); j++){
					PaintEvent dc = evs.get(j);
					dc.drawSubChild(oneDayEvent, cellWidth, cellHeight, i, cellWidth, spaceCount, canvas_bmp,weekSelectItems);
				}
			}
		}
		canvas_bmp.restore();
		// This schedules onDraw so the refreshed bitmap is copied to the screen.
		invalidate();
	}
	public interface EventListener {
		public void onEventSelected(Object event,View view,Rect rect);
		public void onViewGetSize();
	}
	
	/**
	 * The week is shifted on a clone, so the view's own week stays unchanged until Init is called
	 * again.
	 */
	private Calendar calculateCalendar(int step) {
		Calendar returnCalendar = (Calendar) currentWeekCalendar.clone();
		returnCalendar.add(Calendar.WEEK_OF_YEAR, step);
		return returnCalendar;
	}
	public void setData(final ListEvents events) {
        this.events = events;
        // The select items are cleared before the redraw at offset 0 refills them through the
        // drawing calls.
        weekSelectItems.clear();
        DrawColoum(0);
	}
	/* (non-Javadoc)
	 * @see tai.resource.calendar.fragment.OnSwipeListener.SwipChange#moveToNext()
	 */
	@Override
	public void moveToNext() {
		// A swipe does nothing unless a week listener has been set.
		if(weekChangeListener != null){
			weekChangeListener.moveToNextWeek(calculateCalendar(1));
		}
	}
	/* (non-Javadoc)
	 * @see tai.resource.calendar.fragment.OnSwipeListener.SwipChange#moveToPrevious()
	 */
	@Override
	public void moveToPrevious() {
		if(weekChangeListener != null){
			weekChangeListener.moveToPreviousWeek(calculateCalendar(-1));
		}
	}
	/* (non-Javadoc)
	 * @see tai.resource.calendar.fragment.OnSwipeListener.SwipChange#onClick(float, float)
	 */
	@Override
	public void onClick(float x, float y) {
		// Converts the tap from view coordinates to bitmap coordinates by removing the scroll
		// offset. A copy of the rect, shifted back into view coordinates, is reported.
		float mY = y - mTotalY;
		// Every item whose rect contains the point is reported, so overlapping rects each fire a
		// callback.
		for(EventSelectItem item : this.weekSelectItems){

			Rect eventRect = item.getRect();
			if(eventRect.contains(Math.round(x), Math.round(mY))){
				eventRect = new Rect(eventRect);
				eventRect.offset(0, (int) mTotalY);
				eventListener.onEventSelected(item.getData(), this,eventRect);
			}
		}
	}
}
