/*
 * Wraps one CalendarDataItem as a paintable event for the week and day grids. Before any drawing,
 * call init(), or construct with Calendars, because that sets the start and end Calendars and
 * eventType. eventType 2 marks a timed event within one day, which drawSubChild and
 * drawSubChildInDay paint as hour blocks; the bar painters drawIt and drawManyDaysEventInDay skip
 * it. Every draw stores its rectangle for isEventSelected and adds an EventSelectItem to the
 * shared listEvent unless isDuplicate rejects it.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;

import java.util.ArrayList;
import java.util.Calendar;

import tai.resource.calendar.view.week.PaintEvent;
import tai.resource.calendar.view.week.WeekCalendarView;
import tai.resource.model.EventSelectItem;
import tai.timecard.model.MonthConvert;

public class DayCalendarPainter extends PaintEvent
{
	public static final int DAY_TYPE = 99;
	public static final int WEEK_TYPE = 100;
	public static final int MONTH_TYPE = 101;
	/**
	 * Epoch milliseconds that init() uses as the first value of both Calendars before the item's
	 * own dates replace them.
	 */
	private long time;
	private CalendarDataItem data;
	/**
	 * Bounds of the last rectangle drawn, overwritten by each draw call; they stay 0 until a draw
	 * happens.
	 */
	private int rectTop;
	private int rectBottom;
	private int rectLeft;
	private int rectRight;
	private boolean isInCertainWeek = false;

	public DayCalendarPainter(CalendarDataItem data)
	{
		this.data = data;
	}

	public DayCalendarPainter(CalendarDataItem data, long time)
	{
		this.data = data;
		this.time = time;
	}

	/**
	 * The end Calendar comes before the start Calendar in this parameter list, and both are stored
	 * by reference, not copied.
	 */
	public DayCalendarPainter(CalendarDataItem data, Calendar end, Calendar start)
	{
		this.data = data;
		this.startCalendar = start;
		this.endCalendar = end;
	}

	/**
	 * Builds a calendar set to the date parsed from the given text.
	 */
	public Calendar getTime(String text)
	{
		// Month is reduced by one because Calendar months start at 0; hour, minute and second stay
		// those of the current moment.
		Calendar c = (Calendar) Calendar.getInstance().clone();
		MonthConvert month = new MonthConvert(text);
		c.set(month.getYear(), month.getMonth() - 1, month.getDay());
		return c;
	}

	public boolean isEventSelected(int x, int y)
	{
		// Strict comparisons leave out points on the border, and before any draw all bounds are 0,
		// so the result is false.
		if (rectLeft < x && x < rectRight && rectTop < y && y < rectBottom)
			return true;
		return false;
	}

	@Override
	public boolean isAllDay()
	{
		return data.isAllDay();
	}

	@Override
	public String getEventName()
	{
		return data.getTitle();
	}

	@Override
	public int getEventType()
	{
		return eventType;
	}

	@Override
	public int startHour()
	{
		return startCalendar.get(Calendar.HOUR_OF_DAY);
	}

	@Override
	public int startMinute()
	{
		return startCalendar.get(Calendar.MINUTE);
	}

	@Override
	public int endHour()
	{
		return endCalendar.get(Calendar.HOUR_OF_DAY);
	}

	@Override
	public int endMinute()
	{
		return endCalendar.get(Calendar.MINUTE);
	}

	@Override
	public void drawIt(Paint paint, float eventW, float eventH, int week,
			Canvas canvas, ArrayList<EventSelectItem> listEvent)
	{
		// Type 2 events are hour blocks, drawn only by drawSubChild, so this bar painter skips
		// them.
		if (this.getEventType() != 2)
		{
			this.rectLeft = Math.round(this.getStartOffSet(getStartWeek())
					* eventW)
					+ WeekCalendarView.hourIndicatorWidth + 1;
			// Row week+1 of height eventH: with eventH 40 and week 0, the bar spans 41 to 80.
			this.rectTop = Math.round((week + 1) * eventH) + 1;
			this.rectRight = Math.round(this.getEndOffSet(getStartWeek(),  data.isAllDay())
					* eventW + WeekCalendarView.hourIndicatorWidth);
			this.rectBottom = Math.round((week + 2) * eventH);
			Rect rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
			EventSelectItem evt = new EventSelectItem(rect, this);
			if (!isDuplicate(listEvent, evt))
			{
				listEvent.add(evt);
			}
			canvas.drawRoundRect(new RectF(rect), 6, 6, paint);
			this.textPaint.setTextSize(eventH * 0.4f);
			// TruncateAt.START drops the beginning of a long title, and appending "" turns the
			// CharSequence into a String. The text baseline sits at the vertical middle of the
			// bar.
			String smallTitle = TextUtils
					.ellipsize(getEventName(), textPaint, rectRight
							- rectLeft, TruncateAt.START) + "";
			canvas.drawText(smallTitle, rectLeft, (rectBottom + rectTop) / 2, textPaint);
		}
	}

	@Override
	public void drawSubChild(Paint paint, float hourIndicatorWidth,
			float hourIndicatorHight, int indexOfChild,
			float hourIndicatorBaseWidth, final int week, Canvas canvas,
			ArrayList<EventSelectItem> listEvent)
	{
		float deltaY = week * hourIndicatorHight;
		float deltaX = indexOfChild * hourIndicatorWidth;
		this.rectLeft = (int) deltaX + WeekCalendarView.hourIndicatorWidth;
		this.rectRight = (int) (deltaX
				+ hourIndicatorBaseWidth * 1) + WeekCalendarView.hourIndicatorWidth - 1;
		// Position is hours as a fraction plus one row, shifted by the week band. For example,
		// 9:30 with hourIndicatorHight 50 and week 0 gives a top of (9.5+1)*50 = 525.
		this.rectTop = (int) ((startHour() + startMinute() / 60f + 1) * hourIndicatorHight
				+ deltaY);
		this.rectBottom = (int) ((endHour() + endMinute() / 60f + 1) * hourIndicatorHight
				+ deltaY);
		Rect rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
		EventSelectItem evt = new EventSelectItem(rect, this);
		if (!isDuplicate(listEvent, evt))
		{
			listEvent.add(evt);
		}
		RectF rectDraw = new RectF(rect);
		canvas.drawRoundRect(rectDraw, 6, 6, paint);
		this.textPaint.setTextSize(hourIndicatorHight * 0.4f);
		// White stays set on the shared textPaint after this call; only init() sets black again.
		this.textPaint.setColor(Color.WHITE);
		String title = TextUtils.ellipsize(getEventName(), textPaint,
				(rectBottom - rectTop)*2, TruncateAt.START)+"";		
		DynamicLayout layoutTitle = new DynamicLayout(title, textPaint, (int)rectDraw.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
		// save, translate and restore make the layout draw at the block's corner without moving
		// anything drawn afterwards.
		canvas.save();  
	  	canvas.translate(rectDraw.left, rectDraw.top);
	  	layoutTitle.draw(canvas);
	    canvas.restore();
	}

	@Override
	public boolean isInCurrentWeek(Calendar start, Calendar end)
	{
		// Overlap test: the event is rejected only when it ends before start or starts after end.
		// For example, an event spanning the whole range passes because its end is at or after
		// start and its start is at or before end.
		if (((this.startCalendar.getTimeInMillis() >= start.getTimeInMillis()
				|| this.endCalendar.getTimeInMillis() >= start
						.getTimeInMillis()) && (this.startCalendar
				.getTimeInMillis() <= end.getTimeInMillis() || this.endCalendar
				.getTimeInMillis() <= end.getTimeInMillis())))
		{
			return true;
		}
		else
		{
			return false;
		}

	}
	
	@Override
	public boolean isInCurrentDay(Calendar start, Calendar end) {
		// Logs the queried range and this event's range before running the same overlap test as
		// isInCurrentWeek.
		Log.v("range  "+ start.getTime().toString()+ "    " + end.getTime().toString());
		Log.v("target  "+ this.startCalendar.getTime().toString()+ "    " + this.endCalendar.getTime().toString());
		if (((this.startCalendar.getTimeInMillis() >= start.getTimeInMillis()
				|| this.endCalendar.getTimeInMillis() >= start
						.getTimeInMillis()) && (this.startCalendar
				.getTimeInMillis() <= end.getTimeInMillis() || this.endCalendar
				.getTimeInMillis() <= end.getTimeInMillis())))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	

	public int init()
	{
		this.startCalendar = Calendar.getInstance();
		startCalendar.setTimeInMillis(time);
		this.endCalendar = Calendar.getInstance();
		endCalendar.setTimeInMillis(time);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Align.LEFT);	
			// getDateStart and getDateEnd receive the Calendars seeded from time, and their
			// results then replace both Calendars.
			this.startDate = this.data.getDateStart(startCalendar);			
			this.startCalendar.setTime(this.startDate);	
			this.endDate = this.data.getDateEnd(endCalendar);
			this.endCalendar.setTime(this.endDate);
		
		// Number of calendar days from start to end, counting across year boundaries.
		int offset = daysBetween(this.startCalendar, this.endCalendar);
		// A timed event on one day becomes type 2. Any multi-day event becomes type 3. An all-day
		// event on one day, or a negative offset, leaves eventType unchanged.
		if (offset == 0 && !isAllDay())
		{
			this.eventType = 2;
		}
		else if (offset > 0 && this.isAllDay())
		{
			this.eventType = 3;
		}
		else if (offset > 0 && !this.isAllDay())
		{
			this.eventType = 3;
			// A timed event from Mon 22:00 to Tue 01:00 has offset 1, so its end moves to Wed
			// 01:00.
			this.endCalendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		return 0;
	}

	@Override
	public int init(Calendar start, Calendar end)
	{
		this.startCalendar = Calendar.getInstance();
		this.endCalendar = Calendar.getInstance();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Align.LEFT);
		
			// The item's dates are clamped into the range from start to end; getDateEnd is given
			// start, as getDateStart is.
			this.startDate = this.data.getDateStart(start);
			if (this.startDate.getTime() < start.getTimeInMillis()) {
				this.startDate = start.getTime();
			}
			this.startCalendar.setTime(this.startDate);
			this.endDate = this.data.getDateEnd( start);
			if (this.endDate.getTime() > end.getTimeInMillis()) {
				this.endDate = end.getTime();
			}
			this.endCalendar.setTime(this.endDate);
		
		// Offset is a DAY_OF_YEAR difference, so a span across the new year gives a negative value
		// and no branch below sets eventType.
		int offset = this.endCalendar.get(Calendar.DAY_OF_YEAR)
				- this.startCalendar.get(Calendar.DAY_OF_YEAR);
		if (this.endCalendar.get(Calendar.DAY_OF_YEAR)
				- this.startCalendar.get(Calendar.DAY_OF_YEAR) == 0 && !this.data.isAllDay())
		{
			this.eventType = 2;
		}
		else if (offset > 0 && this.data.isAllDay())
		{
			this.eventType = 3;
		}
		else if (offset > 0 && !this.data.isAllDay())
		{
			this.eventType = 3;
			this.endCalendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		return 0;

	}

	/**
	 * Returns a single-day copy of this event that covers its last day.
	 */
	public ArrayList<DayCalendarPainter> sliptEvents()
	{
		// Only the i == end pass adds an element, so the list holds at most one clone; a negative
		// end leaves it empty.
		ArrayList<DayCalendarPainter> mlist = new ArrayList<DayCalendarPainter>();
		int start = 0;
		int end = 0;
		end = endCalendar.get(Calendar.DAY_OF_YEAR)
				- startCalendar.get(Calendar.DAY_OF_YEAR);
		for (int i = start; i <= end; i++)
		{
			if (i == end)
			{
				DayCalendarPainter clone = this.cloneThis();
				clone.eventType = 2;
				// The clone starts at its endDate, with hour and minute reset to their minimums,
				// as a type 2 block. The clone shares Calendar objects with this painter, so this
				// also moves this painter's start.
				clone.startCalendar.setTime(clone.endDate);
				clone.startCalendar.set(Calendar.HOUR_OF_DAY, clone.endCalendar
						.getMinimum(Calendar.HOUR_OF_DAY));
				clone.startCalendar.set(Calendar.MINUTE, clone.endCalendar
						.getMinimum(Calendar.MINUTE));
				mlist.add(clone);
			}
		}
		return mlist;
	}

	@Override
	public void drawManyDaysEventInDay(int offLeft, Paint paint,
			float eventW, float eventH, int week, Canvas canvas,
			ArrayList<EventSelectItem> listEvent)
	{
		if (getEventType() != 2)
		{
			this.rectLeft = offLeft + 1;
			// Unlike drawIt, this uses row week without the extra row, and the left edge comes
			// from offLeft.
			this.rectTop = Math.round(week * eventH) + 1;
			this.rectRight = Math.round(offLeft + eventW);
			this.rectBottom = Math.round((week + 1) * eventH);
			Rect rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
			EventSelectItem evt = new EventSelectItem(rect, this);
			if (!isDuplicate(listEvent, evt))
			{
				listEvent.add(evt);
			}
			canvas.drawRoundRect(new RectF(rect), 6, 6, paint);
			this.textPaint.setTextSize(eventH * 0.4f);
			String smallTitle = TextUtils
					.ellipsize(getEventName(), textPaint, rectRight
							- rectLeft, TruncateAt.START) + "";		
			canvas.drawText(smallTitle, rectLeft, (rectBottom + rectTop) / 2, textPaint);
		}
	}

	@Override
	public void drawSubChildInDay(Paint paint, int offLeft,
			float hourIndicatorWidth, float hourIndicatorHight,
			int indexOfChild, final int week, Canvas canvas,
			ArrayList<EventSelectItem> listEvent)
	{
		float deltaY = week * hourIndicatorHight;
		float deltaX = offLeft;
		this.rectLeft = (int) (deltaX + indexOfChild * hourIndicatorWidth);
		this.rectRight = (int) (deltaX + (indexOfChild + 1) * hourIndicatorWidth)
				- 1;
		// No extra row is added here. For example, 9:30 with height 50 and week 0 gives a top of
		// 475.
		this.rectTop = (int) ((startHour() + startMinute() / 60f) * hourIndicatorHight
				+ deltaY);
		this.rectBottom = (int) ((endHour() + endMinute() / 60f) * hourIndicatorHight
				+ deltaY);
		Rect rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
		EventSelectItem evt = new EventSelectItem(rect, this);
		if (!isDuplicate(listEvent, evt))
		{
			listEvent.add(evt);
		}
		RectF rectDraw = new RectF(rect);
		canvas.drawRoundRect(rectDraw, 6, 6, paint);
		this.textPaint.setTextSize(hourIndicatorHight * 0.4f);
		this.textPaint.setColor(Color.WHITE);
		String title = TextUtils.ellipsize(getEventName(), textPaint,
				rectRight - rectLeft, TruncateAt.START)
				+ "";
		canvas.drawText(title, rectLeft, (rectBottom + rectTop) / 2, textPaint);
	}

	@Override
	public int compareTo(PaintEvent another)
	{
		if (another instanceof DayCalendarPainter)
		{
			// Only DayCalendarPainter instances are ordered, by start time; any other PaintEvent
			// compares as equal.
			if (this.startCalendar.getTimeInMillis() < another.startCalendar
					.getTimeInMillis())
				return -1;
			else if (this.startCalendar.getTimeInMillis() > another.startCalendar
					.getTimeInMillis())
				return 1;
			else
				return 0;
		}
		return 0;
	}

	public DayCalendarPainter cloneThis()
	{
		// The constructor takes end first and stores both references, so the clone and this
		// painter share their Calendar objects.
		DayCalendarPainter clone = new DayCalendarPainter(this.data,
				this.endCalendar, this.startCalendar);
		return clone;
	}

	/**
	 * @return the data
	 */
	public CalendarDataItem getData()
	{
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(CalendarDataItem data)
	{
		this.data = data;
	}
}
