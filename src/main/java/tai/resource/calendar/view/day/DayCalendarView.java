/*
 * A scrollable single-day calendar: it paints the hour grid and the day's events into an offscreen
 * bitmap the size of the view, and onDraw copies that bitmap to the screen. Call setListener and
 * Init before layout, because onSizeChanged calls the event listener and creates the bitmap that
 * DrawColoum needs; then call setData to supply the events. DrawColoum repaints the whole day
 * shifted by the scroll offset mTotalY, which vertical drags update. Every touch first goes to an
 * OnSwipeListener, whose callbacks change the date through OnDateChangeListener or hit-test the
 * recorded event rectangles.
 */
package tai.resource.calendar.view.day;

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
import tai.resource.calendar.view.week.HourIndicator;
import tai.resource.calendar.view.week.ListEvents;
import tai.resource.calendar.view.week.WeekCalendarView;
import tai.resource.model.EventSelectItem;

public class DayCalendarView extends View implements OnSwipeListener.SwipChange {

    /**
     * Indicates the paint, wich is used for drawing the grid lines
     */
    private Paint grid = new Paint();
    /**
     * Indicates the paint wich is used for drawing the grid-labels
     */
    protected Paint weekdayText = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * integer-values indicating the cell-dimension in pixels
     */
    protected float cellHeight, cellWidth;
    /**
     * the hour indicator width
     */
    public static int hourIndicatorWidth = 40;
    private OnSwipeListener onSwipeListener;

    /**
     * Hit rectangles added by the event draw methods, in content coordinates before the scroll
     * shift; only setData clears them, and each redraw during scrolling passes this same list
     * again.
     */
    private ArrayList<EventSelectItem> weekSelectItems = new ArrayList<>();

    private float mCurrentY = 0;
    private float mDeltaY = 0;
    /**
     * Scroll offset of the content, kept between getHeight() - originBitmapHeight and 0.
     */
    private float mTotalY = 0;

    private Paint manyDaysEvent = new Paint();
    private Paint oneDayEvent = new Paint();

    private ListEvents events;

    /**
     * originBitmapHeight is the full content height in pixels: 24 hour rows plus one row per
     * spaceCount event.
     */
    private int originBitmapHeight = 0, spaceCount = 0;
    private OnDateChangeListener onDateChangeListener;

    public interface OnDateChangeListener {
        void moveToNextDate(Calendar calendar);

        void moveToPreviousDate(Calendar calendar);
    }

    Matrix matrix = new Matrix();

    public OnDateChangeListener getOnDateChangeListener() {
        return onDateChangeListener;
    }

    public void setOnDateChangeListener(OnDateChangeListener onDateChangeListener) {
        this.onDateChangeListener = onDateChangeListener;
    }

    private WeekCalendarView.EventListener eventListener;

    public void setListener(WeekCalendarView.EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public DayCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the given Calendar object itself, and calculateCalendar later shifts that same object
     * on each swipe.
     */
    public void Init(Calendar initCalendar) {
        this.currentDateCalendar = initCalendar;
        weekdayText.setStyle(Paint.Style.FILL);
        weekdayText.setTextAlign(Paint.Align.CENTER);
        weekdayText.setTypeface(Typeface.DEFAULT);

        grid.setColor(getResources().getColor(R.color.grid));

        manyDaysEvent.setColor(getResources().getColor(R.color.tai_resource_many_days_color));
        oneDayEvent.setColor(getResources().getColor(R.color.tai_resource_one_day_color));

        onSwipeListener = new OnSwipeListener(this, getContext());
    }

    Canvas canvas_bmp;
    Bitmap bmp;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Rebuilds the bitmap on every size change. Example: width 1080 gives hourIndicatorWidth
        // 60 (a static field, so all instances share it), cellWidth 1020 and cellHeight 102.
        bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas_bmp = new Canvas(bmp);
        hourIndicatorWidth = w / 18;
        cellWidth = w - hourIndicatorWidth;
        cellHeight = cellWidth / 10.0f;
        /**
         * tell event listener view get size
         */
        eventListener.onViewGetSize();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bmp, matrix, null);
    }

    boolean isMove = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isMove = false;
            mCurrentY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            isMove = true;
            float y = event.getRawY();
            mDeltaY = y - mCurrentY;
            mCurrentY = y;
            mTotalY += mDeltaY;

            // keep the scroll offset within the drawn content
            if (mTotalY >= 0) {
                mTotalY = 0;
            } else if (mTotalY < getHeight() - originBitmapHeight) {
                // Example: a view height of 1500 and content of 2652 give a lowest offset of
                // -1152, which puts the last row at the bottom edge; content shorter than the view
                // makes this bound positive, and the first branch pins the offset to 0.
                mTotalY = getHeight() - originBitmapHeight;
            }

            DrawColoum(mTotalY);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isMove) {
                for (EventSelectItem item : weekSelectItems) {

                    item.getRect().contains(Math.round(event.getX()),
                            (int) (Math.round(event.getY()) - mTotalY));
                }
            }
        }
        return true;
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The swipe detector sees each event before normal dispatch; its result is ignored, and
        // dispatch still reaches onTouchEvent.
        onSwipeListener.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public void DrawColoum(float translateY) {

        // save and restore around translate stop the offsets of successive calls from piling up on
        // the bitmap canvas.
        canvas_bmp.save();

        canvas_bmp.drawColor(Color.WHITE);
        canvas_bmp.translate(0, translateY);
        spaceCount = events.getSpaceCount();

        // Example: cellHeight 102 with two non-one-day events gives 102 * 26 = 2652, the value
        // onTouchEvent clamps against.
        originBitmapHeight = (int) (cellHeight * (24 + spaceCount));

        weekdayText.setTextSize(cellHeight * 0.4f);

        // DRAW HOUR INDICATION
        HourIndicator hourIndicatorDrawItem = new HourIndicator(hourIndicatorWidth, cellHeight,
                weekdayText, grid, spaceCount);
        hourIndicatorDrawItem.drawDayHourItem(canvas_bmp);
        // END DRAW HOUR INDICATION

        // DRAW LINE BACKGROUND
        DayDraw dayDraw = new DayDraw(hourIndicatorWidth, cellWidth, cellHeight, grid, spaceCount);
        dayDraw.drawItem(canvas_bmp);

        // DRAW EVENT
        for (int i = 0; i < events.getNotOneDayEvents().size(); i++) {
            events.getNotOneDayEvents().get(i)
                    .drawManyDaysEventInDay(hourIndicatorWidth, manyDaysEvent, cellWidth,
                            cellHeight, i, canvas_bmp, weekSelectItems);
        }

        // One-day events share the event column evenly, e.g. 1020 / 3 = 340 each; with none, the
        // float division gives infinity, the cast gives Integer.MAX_VALUE, and the loop below does
        // not run.
        int subChildWidth = (int) (cellWidth / events.getOneDayEvent().size());

        // DRAW ONE DAY EVENT
        for (int i = 0; i < events.getOneDayEvent().size(); i++) {
            events.getOneDayEvent().get(i).drawSubChildInDay(oneDayEvent, hourIndicatorWidth,
                    subChildWidth, cellHeight, i, spaceCount, canvas_bmp, weekSelectItems);
        }

        canvas_bmp.restore();
        invalidate();
    }

    /**
     * Redraws from offset 0, but mTotalY keeps its value, so the next drag continues from the old
     * position.
     */
    public void setData(ListEvents events) {
        this.events = events;
        weekSelectItems.clear();
        DrawColoum(0);
    }

    @Override
    public void moveToNext() {
        if (onDateChangeListener != null) {
            onDateChangeListener.moveToNextDate(calculateCalendar(1));
        }
    }

    private Calendar currentDateCalendar;

    @Override
    public void moveToPrevious() {
        if (onDateChangeListener != null) {
            onDateChangeListener.moveToPreviousDate(calculateCalendar(-1));
        }
    }

    /**
     * Moves the stored calendar in place and returns that same object to the listener.
     */
    private Calendar calculateCalendar(int offset) {
        currentDateCalendar.add(Calendar.DAY_OF_YEAR, offset);
        return currentDateCalendar;
    }

    @Override
    public void onClick(float x, float y) {
        // Converts the tap to content coordinates, e.g. a tap at y 300 with offset -200 tests y
        // 500.
        y -= mTotalY;
        // Each rectangle that contains the point fires a callback, so overlapping events each
        // report.
        for (EventSelectItem item : weekSelectItems) {

            Rect rect = item.getRect();
            if (rect.contains(Math.round(x), Math.round(y))) {
                // Shifts a copy of the rect back to screen coordinates before passing it on, so
                // the rect held in weekSelectItems stays in content coordinates.
                rect = new Rect(rect);
                rect.offset(0, (int) mTotalY);
                eventListener.onEventSelected(item.getData(), DayCalendarView.this, rect);
            }
        }
    }
}
