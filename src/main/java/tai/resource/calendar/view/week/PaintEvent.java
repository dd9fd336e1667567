/*
 * Base for drawable calendar events. It holds an event's start and end as Calendar and Date, the
 * start of the period the event is shown in, and the category constants that place it among
 * one-day, many-day or other rows. Subclasses supply the timing, the category, the range tests and
 * the draw methods, which add hit rectangles to the shared EventSelectItem list. The helpers here
 * turn the event's start and end into offsets within a seven-day week by counting calendar days.
 */
package tai.resource.calendar.view.week;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import tai.resource.model.EventSelectItem;

public abstract class PaintEvent implements Comparable<PaintEvent> {

    /**
     * Event categories returned by getEventType; the three values after them are display types
     * passed to ListEvents.
     */
    public static final int NOT_ALLDAY_MANYDAY = 1;
    public static final int ONE_DAY = 2;
    public static final int MANY_DAY = 3;
    public static final int WEEK_TYPE = 100;
    public static final int DAY_TYPE = 99;
    public static final int MONTH_TYPE = 101;

    public static final int padding = 1;

    public Calendar getStartWeek() {
        return startWeek;
    }

    public void setStartWeek(Calendar startWeek) {
        this.startWeek = startWeek;
    }

    /**
     * start of the displayed period this event is shown in
     */
    public Calendar startWeek;

    public Calendar startCalendar;
    public Calendar endCalendar;
    public Date startDate;
    public Date endDate;

    public int eventType;

    /**
     * Static, so every event shares one text paint.
     */
    public static TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    // counts calendar days from start to end, also across year boundaries
    protected static int daysBetween(Calendar start, Calendar end) {
        // Works on a copy so the caller's start is not moved, and counts dates only, not times.
        // Example: from 2023 day 360 to 2024 day 5 it starts at 5 - 360 = -355, then adds 365 for
        // 2023 to give 10; the second loop handles an end in an earlier year the same way in
        // reverse.
        Calendar s = (Calendar) start.clone();
        int days = end.get(Calendar.DAY_OF_YEAR) - s.get(Calendar.DAY_OF_YEAR);
        while (s.get(Calendar.YEAR) < end.get(Calendar.YEAR)) {
            days += s.getActualMaximum(Calendar.DAY_OF_YEAR);
            s.add(Calendar.YEAR, 1);
        }
        while (s.get(Calendar.YEAR) > end.get(Calendar.YEAR)) {
            s.add(Calendar.YEAR, -1);
            days -= s.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return days;
    }

    public int getStartOffSet(Calendar startWeekDate) {
        Calendar tempCalendar = (Calendar) startWeekDate.clone();
        tempCalendar.set(Calendar.DAY_OF_WEEK, startWeekDate.getActualMinimum(Calendar.DAY_OF_WEEK));

        // Day difference, clamped to 0..7. Example: a start on day 45 in a week starting on
        // day 43 gives 2.
        int offset = daysBetween(startWeekDate, startCalendar);

        // Clamped to 0..7, so an event that began before the week gives 0 and one far beyond it
        // gives 7.
        return offset < 0 ? 0 : offset > 7 ? 7 : offset;
    }

    public int getEndOffSet(Calendar startOfWeek, boolean isNotEndOfWeek) {
        Calendar tempCalendar = (Calendar) startOfWeek.clone();
        tempCalendar.set(Calendar.DAY_OF_WEEK, startOfWeek.getActualMinimum(Calendar.DAY_OF_WEEK));

        int offset = daysBetween(startOfWeek, endCalendar);

        // Adding 1 makes the end day inclusive, so an end on day 45 in a week starting on day 43
        // gives 3 rather than 2.
        if (isNotEndOfWeek) {
            offset += 1;
        }

        return offset < 0 ? 0 : offset > 7 ? 7 : offset;
    }

    public abstract void drawIt(Paint paint, float x, float y, int i, Canvas canvas,
            ArrayList<EventSelectItem> weekSelectItems);

    public abstract void drawManyDaysEventInDay(int hourIndicatorWidth, Paint paint, float width,
            float height, int i, Canvas canvas, ArrayList<EventSelectItem> weekSelectItems);

    public abstract int endHour();

    public abstract int endMinute();

    public abstract String getEventName();

    public abstract int getEventType();

    public abstract int startHour();

    public abstract int startMinute();

    public abstract boolean isAllDay();

    /**
     * This function help to init dimension event of events
     * 
     * @param startWeek the date view Begin
     */
    public abstract int init(Calendar startWeek, Calendar endOfWeek);

    public abstract boolean isInCurrentWeek(Calendar startWeekDate, Calendar endOfWeek);

    public abstract boolean isInCurrentDay(Calendar startWeekDate, Calendar endOfDay);

    public int getDateOrder() {
        // ListEvents.getEventsByOffSet matches on this value; -1 keeps other categories out of any
        // day-of-year match.
        return getEventType() == ONE_DAY ? startCalendar.get(Calendar.DAY_OF_YEAR) : -1;
    }

    public abstract void drawSubChild(Paint paint, float x, float y, int i, float internalWidth,
            int hourIndicatorWidth, Canvas canvas, ArrayList<EventSelectItem> weekSelectItems);

    public abstract void
            drawSubChildInDay(Paint paint, int hourIndicatorWidth, float width, float height, int i,
                    int spaceCount, Canvas canvas, ArrayList<EventSelectItem> weekSelectItems);

    public Calendar getEventStartCalendar() {
        return startCalendar;
    }

    public Calendar getEventEndCalendar() {
        return endCalendar;
    }

    public boolean isDuplicate(ArrayList<EventSelectItem> items, EventSelectItem item) {
        // Two items count as duplicates when their rectangles are equal, whatever data they carry.
        for (EventSelectItem i : items) {
            if (i.getRect().equals(item.getRect())) {
                return true;
            }
        }
        return false;
    }

    public Date getStartDate() {
        return startDate;
    }

}
