/*
 * Lays out and draws one calendar event on the week and day grids of WeekCalendarView. init clips
 * the event's dates to the shown range and sets its type: 2 for a timed event within one day, 3
 * for one spanning days. Type 2 events are drawn in the hour grid by drawSubChild or
 * drawSubChildInDay, and the others as bars by drawIt or drawManyDaysEventInDay. Each draw call
 * stores the rectangle it painted for isEventSelected and adds it to the shared EventSelectItem
 * list unless isDuplicate finds a match.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;

import java.util.ArrayList;
import java.util.Calendar;

import tai.resource.calendar.view.week.PaintEvent;
import tai.resource.calendar.view.week.WeekCalendarView;
import tai.resource.model.EventSelectItem;
import tai.timecard.model.MonthConvert;

public class WeekCalendarPainter extends PaintEvent {
    public static final int DAY_TYPE = 99;
    public static final int WEEK_TYPE = 100;
    public static final int MONTH_TYPE = 101;

    private CalendarDataItem data;

    /**
     * Bounds of the most recent draw. Each draw method overwrites them, so hit testing covers only
     * the last painted shape.
     */
    private int rectLeft;
    private int rectTop;
    private int rectRight;
    private int rectBottom;

    public WeekCalendarPainter(CalendarDataItem dataItem) {
        this.data = dataItem;
    }

    /**
     * The end calendar comes before the start here, and both are kept by reference rather than
     * copied.
     */
    public WeekCalendarPainter(CalendarDataItem dataItem, Calendar endCal, Calendar startCal) {
        this.data = dataItem;
        this.startCalendar = startCal;
        this.endCalendar = endCal;
    }

    public Calendar getTime(String str) {
        Calendar calendar = (Calendar) Calendar.getInstance().clone();
        MonthConvert month = new MonthConvert(str);
        // Calendar months start at 0, hence the minus one; the hour, minute and second keep the
        // current time of day.
        calendar.set(month.getYear(), month.getMonth() - 1, month.getDay());
        return calendar;
    }

    private boolean isInCertainWeek = false;

    public boolean isEventSelected(int x, int y) {
        // The comparisons are strict, so a touch exactly on the border does not select the event.
        if (rectLeft < x && x < rectRight && rectTop < y && y < rectBottom) {
            return true;
        }
        return false;
    }

    @Override
    public String getEventName() {
        return data.getTitle();
    }

    @Override
    public int getEventType() {
        return eventType;
    }

    @Override
    public int startHour() {
        return startCalendar.get(Calendar.HOUR_OF_DAY);
    }

    @Override
    public int startMinute() {
        return startCalendar.get(Calendar.MINUTE);
    }

    @Override
    public int endHour() {
        return endCalendar.get(Calendar.HOUR_OF_DAY);
    }

    @Override
    public int endMinute() {
        return endCalendar.get(Calendar.MINUTE);
    }

    @Override
    public boolean isAllDay() {
        return data.isAllDay();
    }

    @Override
    public void drawIt(Paint paint, float columnWidth, float rowHeight, int row, Canvas canvas, ArrayList<EventSelectItem> eventSelectItems) {
        // type 2 events are drawn as sub children in the hour grid
        if (getEventType() != 2) {
            // The horizontal span is the start and end offsets, in columns, times columnWidth,
            // shifted past the hour indicator; the +1 leaves a one-pixel gap on the left.
            rectLeft = Math.round(getStartOffSet(getStartWeek()) * columnWidth) + WeekCalendarView.hourIndicatorWidth + 1;
            // row + 1 places each bar one row lower, and the bar fills exactly one row height.
            rectTop = Math.round((row + 1) * rowHeight) + 1;

            rectRight = Math.round(getEndOffSet(getStartWeek(), data.isAllDay()) * columnWidth + WeekCalendarView.hourIndicatorWidth);
            rectBottom = Math.round((row + 2) * rowHeight);
            Rect rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
            EventSelectItem eventSelectItem = new EventSelectItem(rect, this);
            if (!isDuplicate(eventSelectItems, eventSelectItem)) {
                eventSelectItems.add(eventSelectItem);
            }
            canvas.drawRoundRect(new RectF(rect), 6, 6, paint);

            // The text is 40% of the row height, trimmed at its start to fit the bar width, and
            // drawn with its baseline at the bar's vertical middle.
            textPaint.setTextSize(rowHeight * 0.4f);
            canvas.drawText(TextUtils.ellipsize(getEventName(), textPaint, rectRight - rectLeft, (TextUtils.TruncateAt.START)).toString(),
                    rectLeft, (rectBottom + rectTop) / 2, textPaint);
        }
    }

    @Override
    public void drawSubChild(Paint paint, float dayWidth, float hourHeight, int day, float columnWidth, int rowOffset, Canvas canvas, ArrayList<EventSelectItem> eventSelectItems) {
        float offsetY = rowOffset * hourHeight;
        float offsetX = day * dayWidth;
        rectLeft = (int) (offsetX) + WeekCalendarView.hourIndicatorWidth;
        rectRight = (int) (offsetX + columnWidth * 1.0f) + WeekCalendarView.hourIndicatorWidth - 1;
        // The extra hour keeps the first grid row free. With hourHeight 40 and rowOffset 0, an
        // event from 9:30 to 11:00 gets top (9.5 + 1) * 40 = 420 and bottom (11 + 1) * 40 = 480.
        rectTop = (int) ((startHour() + (startMinute() / 60f) + 1) * hourHeight + offsetY);
        rectBottom = (int) ((endHour() + (endMinute() / 60f) + 1) * hourHeight + offsetY);
        Rect rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
        EventSelectItem eventSelectItem = new EventSelectItem(rect, this);
        if (!isDuplicate(eventSelectItems, eventSelectItem)) {
            eventSelectItems.add(eventSelectItem);
        }
        RectF rectF = new RectF(rect);


        canvas.drawRoundRect(rectF, 6, 6, paint);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(hourHeight * 0.4f);


        // The title is first cut to a width of twice the box height in pixels, then wrapped by
        // DynamicLayout to the box width.
        String text = TextUtils.ellipsize(getEventName(), textPaint, (rectBottom - rectTop) * 2, (TextUtils.TruncateAt.START)).toString();
        DynamicLayout layout = new DynamicLayout(text, textPaint, (int) rectF.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
        // translate moves the layout origin to the box corner, and restore undoes it so later
        // drawing keeps its coordinates.
        canvas.save();
        canvas.translate(rectF.left, rectF.top);
        layout.draw(canvas);
        canvas.restore();

    }

    @Override
    public boolean isInCurrentWeek(Calendar startDate, Calendar endDate) {
        // True when the event's start or end lies strictly inside the given range; a time equal to
        // either boundary does not count.
        isInCertainWeek = false;
        if ((startDate.getTimeInMillis() < this.startCalendar.getTimeInMillis() && this.startCalendar
                .getTimeInMillis() < endDate.getTimeInMillis())
                || (startDate.getTimeInMillis() < this.endCalendar.getTimeInMillis() && this.endCalendar
                .getTimeInMillis() < endDate.getTimeInMillis())) {
            isInCertainWeek = true;
        }
        return isInCertainWeek;
    }

    @Override
    public boolean isInCurrentDay(Calendar startDate, Calendar endDate) {
        // Compares the clipped start and end times with the day bounds, inclusive at both ends.
        return (startCalendar.getTimeInMillis() >= startDate.getTimeInMillis() || endCalendar.getTimeInMillis() >= startDate.getTimeInMillis())
                && (startCalendar.getTimeInMillis() <= endDate.getTimeInMillis() || endCalendar.getTimeInMillis() <= endDate.getTimeInMillis());
    }


    @Override
    public int init(Calendar rangeStart, Calendar rangeEnd) {
        // Fresh Calendar objects are made here, replacing any that were passed to the constructor.
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // clip the event to the shown range
        startDate = data.getDateStart(rangeStart);
        if (startDate.getTime() < rangeStart.getTimeInMillis()) {
            startDate = rangeStart.getTime();
        }
        startCalendar.setTime(startDate);

        endDate = data.getDateEnd(rangeEnd);
        if (endDate.getTime() > rangeEnd.getTimeInMillis()) {
            endDate = rangeEnd.getTime();
        }
        endCalendar.setTime(endDate);

        int days = daysBetween(startCalendar, endCalendar);
        // An all-day event on a single day (days 0) matches no branch and keeps its previous
        // eventType. A timed event that spans days gets one extra day on its end, so its bar
        // covers the last day.
        if (days == 0 && data.isAllDay() != true) {
            this.eventType = 2;
        } else if (days > 0 && data.isAllDay() == true) {
            this.eventType = 3;
        } else if (days > 0 && data.isAllDay() != true) {
            this.eventType = 3;
            endCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return 0;
    }

    // builds the part of the event on its last day
    public ArrayList<WeekCalendarPainter> sliptEvents() {
        // The loop runs days + 1 times, but only the last pass adds an item. The list therefore
        // holds one painter for the final day, or none when days is negative, as when the end's
        // day of year is earlier than the start's.
        ArrayList<WeekCalendarPainter> events = new ArrayList<>();
        int days = endCalendar.get(Calendar.DAY_OF_YEAR) - startCalendar.get(Calendar.DAY_OF_YEAR);
        for (int i = 0; i <= days; i++) {
            if (i == days) {
                // cloneThis shares this painter's Calendar objects, so setting the clone's start
                // also moves this painter's start.
                WeekCalendarPainter eventDay = this.cloneThis();
                eventDay.eventType = 2;
                eventDay.startCalendar.setTime(eventDay.endDate);
                // Setting the minimum hour and minute moves the start to midnight, so this part
                // runs from the start of the last day to the event's end.
                eventDay.startCalendar.set(Calendar.HOUR_OF_DAY,eventDay.endCalendar.getMinimum(Calendar.HOUR_OF_DAY));
                eventDay.startCalendar.set(Calendar.MINUTE,eventDay.endCalendar.getMinimum(Calendar.MINUTE));

                events.add(eventDay);
            }
        }
        return events;
    }

    @Override
    public void drawManyDaysEventInDay(int startPoint, Paint paint, float widthOfEvent, float rowHeight, int row, Canvas canvas, ArrayList<EventSelectItem> eventSelectItems) {
        if (getEventType() != 2) {
            // startPoint and widthOfEvent are already in pixels, and unlike in drawIt, row is not
            // shifted by one.
            rectLeft = startPoint + 1;
            rectTop = Math.round(row * rowHeight) + 1;
            rectRight = Math.round(widthOfEvent + startPoint);
            rectBottom = Math.round((row + 1) * rowHeight);
            Rect rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
            EventSelectItem eventSelectItem = new EventSelectItem(rect, this);
            if (!isDuplicate(eventSelectItems, eventSelectItem)) {
                eventSelectItems.add(eventSelectItem);
            }
            canvas.drawRoundRect(new RectF(rect), 6, 6, paint);

            textPaint.setTextSize(rowHeight * 0.4f);
            canvas.drawText(TextUtils.ellipsize(getEventName(), textPaint, rectRight - rectLeft, (TextUtils.TruncateAt.START)).toString(),
                    rectLeft, (rectBottom + rectTop) / 2, textPaint);
        }
    }

    @Override
    public void drawSubChildInDay(Paint paint, int startX, float columnWidth, float hourHeight, int column, int rowOffset, Canvas canvas, ArrayList<EventSelectItem> eventSelectItems) {
        float offsetY = rowOffset * hourHeight;
        float offsetX = startX;
        rectLeft = (int) (column * columnWidth + offsetX);
        rectRight = (int) ((column + 1) * columnWidth + offsetX) - 1;
        // Unlike in drawSubChild, the top has no extra hour but the bottom does; with hourHeight
        // 40, an event from 9:00 to 10:00 gives top 360 and bottom 440.
        rectTop = (int) ((startHour() + (startMinute() / 60f)) * hourHeight + offsetY);
        rectBottom = (int) ((endHour() + (endMinute() / 60f) + 1) * hourHeight + offsetY);
        Rect rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
        EventSelectItem eventSelectItem = new EventSelectItem(rect, this);
        if (!isDuplicate(eventSelectItems, eventSelectItem)) {
            eventSelectItems.add(eventSelectItem);
        }
        canvas.drawRoundRect(new RectF(rect), 6, 6, paint);

        textPaint.setTextSize(hourHeight * 0.4f);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(TextUtils.ellipsize(getEventName(), textPaint, rectRight - rectLeft, (TextUtils.TruncateAt.START)).toString(),
                rectLeft, (rectBottom + rectTop) / 2, textPaint);
    }

    @Override
    public int compareTo(PaintEvent another) {
        if (another instanceof WeekCalendarPainter) {
            // Orders by start time only; equal starts, and any PaintEvent that is not a
            // WeekCalendarPainter, compare as 0.
            if (this.startCalendar.getTimeInMillis() < another.startCalendar.getTimeInMillis()) {
                return -1;
            } else if (this.startCalendar.getTimeInMillis() > another.startCalendar.getTimeInMillis()) {
                return 1;
            }
        }
        return 0;
    }

    public WeekCalendarPainter cloneThis() {
        // The arguments follow the constructor's end-then-start order, and the clone shares data
        // and both calendars with this painter.
        WeekCalendarPainter calColumnPaintEvent = new WeekCalendarPainter(data, endCalendar, startCalendar);
        return calColumnPaintEvent;
    }

    public CalendarDataItem getData() {
        return data;
    }

    public void setData(CalendarDataItem data) {
        this.data = data;
    }

}
