/*
 * A month calendar widget that builds a 6×7 grid of DateInfo entries from its Calendar, draws a
 * caption row of weekday names above the day numbers and holiday dots, and tracks one selected
 * cell. Any setCalendar overload rebuilds the grid through calcCalendarMatrix. Touch, trackball
 * and D-pad input all go through select, which clamps the cell and repaints the old and new
 * selection rectangles. onSizeChanged derives the cell sizes and text paints that onDraw, getRect
 * and the input handlers rely on, so those values stay zero until the first layout pass. The
 * selected cell survives configuration changes through a Bundle that wraps the superclass state.
 */
package com.Miraria.GlobalGroupware.views.calendarview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.Miraria.GlobalGroupware.R;

import java.util.Calendar;

public class MonthlyCalendarView extends View {

    protected static final String TAG = MonthlyCalendarView.class.getSimpleName();
    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
     */
    protected static final String VIEW_STATE = "viewState";
    protected static final String SELECT_COL = "selectCol";
    protected static final String SELECT_ROW = "selectRow";
    protected static final int DEF_HEIGHT_CAPTION = 22;
    /**
     * Default content height in pixels, 22 + 276 = 298, used by measureHeight when the parent does
     * not fix the height.
     */
    protected static final int DEF_HEIGHT = DEF_HEIGHT_CAPTION + 12 * 23;
    protected static final int DEF_WIDTH = 320;
    /**
     * Sunday comes first, so array index equals grid column, which is Calendar.DAY_OF_WEEK minus
     * one.
     */
    protected static final String[] weekdays = new String[] {
        DateUtils.getDayOfWeekString(Calendar.SUNDAY, DateUtils.LENGTH_MEDIUM),
        DateUtils.getDayOfWeekString(Calendar.MONDAY, DateUtils.LENGTH_MEDIUM),
        DateUtils.getDayOfWeekString(Calendar.TUESDAY, DateUtils.LENGTH_MEDIUM),
        DateUtils.getDayOfWeekString(Calendar.WEDNESDAY, DateUtils.LENGTH_MEDIUM),
        DateUtils.getDayOfWeekString(Calendar.THURSDAY, DateUtils.LENGTH_MEDIUM),
        DateUtils.getDayOfWeekString(Calendar.FRIDAY, DateUtils.LENGTH_MEDIUM),
        DateUtils.getDayOfWeekString(Calendar.SATURDAY, DateUtils.LENGTH_MEDIUM)
    };
    /**
     * Selected cell in grid coordinates: column 0 to 6 from Sunday, row 0 for the caption and rows
     * 1 to 6 for matrix rows 0 to 5.
     */
    protected int selCol;
    protected int selRow;

    protected Calendar calendar = Calendar.getInstance();
    /**
     * Day of month taken once when the view is created; setCalendar and getTodayInfor match cells
     * by this number only.
     */
    protected int today = calendar.get(Calendar.DATE);

    protected float cellWidth;
    protected float cellHeight;
    protected float captionHeight;

    protected Paint.FontMetrics metricsForD;
    protected Paint.FontMetrics metricsForH;

    protected final Rect selRect = new Rect();

    /**
     * Rows are weeks and columns are weekdays; cells before the first or after the last day of the
     * month stay null.
     */
    protected DateInfo[][] matrix = new DateInfo[6][7];
    protected HolidayChecker holidayChecker;

    protected int c_backgroud = Color.parseColor("#f0ffffff");
    protected int c_foregroud = Color.parseColor("#ff000000");
    protected int c_dark = Color.parseColor("#6456648f");
    protected int c_hilite = Color.parseColor("#ffffffff");
    protected int c_light = Color.parseColor("#64c6d4ef");
    protected int c_holidaty = Color.parseColor("#ffFF0000");
    protected int c_saturday = Color.parseColor("#ff0000FF");
    protected int c_sunday = Color.parseColor("#ff0000FF");
    protected int c_selected = Color.parseColor("#64FFA500");

    protected Paint background = new Paint();
    protected Paint dark = new Paint();
    protected Paint hilite = new Paint();
    protected Paint light = new Paint();
    protected Paint weekdayText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    protected Paint holidayText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    protected Paint selected = new Paint();

    public MonthlyCalendarView(Context context) {
        super(context);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);

        initResource(null);
    }

    public MonthlyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);

        initResource(attrs);
    }

    /**
     * Resource colors replace the field defaults, then the grid for the calendar's current month
     * is built without holiday data.
     */
    private void initResource(AttributeSet attrs) {
        Resources rec = getContext().getResources();

        if (rec != null) {
            c_backgroud = rec.getColor(R.color.calendar_background);
            c_foregroud = rec.getColor(R.color.calendar_foreground);

            c_dark = rec.getColor(R.color.calendar_dark);

            c_hilite = rec.getColor(R.color.calendar_hilite);

            c_light = rec.getColor(R.color.calendar_light);

            c_holidaty = rec.getColor(R.color.calendar_holiday);

            c_saturday = rec.getColor(R.color.calendar_saturday);

            c_selected = rec.getColor(R.color.calendar_selected);
        }
        background.setColor(c_backgroud);
        dark.setColor(c_dark);
        hilite.setColor(c_hilite);
        light.setColor(c_light);

        selected.setColor(c_selected);

        calcCalendarMatrix(null);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle built by onSaveInstanceState; the selection is restored
        // first, and the wrapped superclass state is passed on.
        Bundle bundle = (Bundle) state;
        select(bundle.getInt(SELECT_COL), bundle.getInt(SELECT_ROW));
        super.onRestoreInstanceState(bundle.getParcelable(VIEW_STATE));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putInt(SELECT_COL, selCol);
        bundle.putInt(SELECT_ROW, selRow);
        bundle.putParcelable(VIEW_STATE, state);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Seven equal columns, a caption half a column tall, and six rows sharing the rest; for
        // 320×298 that is about 45.7 wide, 22.9 caption and 45.9 tall.
        cellWidth = w / 7.0f;
        captionHeight = cellWidth / 2;
        cellHeight = (h - captionHeight) / 6.0f;
        // The selection rectangle is in pixels, so it must be recomputed whenever the cell sizes
        // change.
        getRect(selCol, selRow, selRect);

        weekdayText.setStyle(Paint.Style.FILL);
        weekdayText.setTextSize(cellHeight * 0.4f);
        // Stretches glyphs horizontally by the cell aspect ratio so text width follows the cell
        // width.
        weekdayText.setTextScaleX(cellWidth / cellHeight);
        weekdayText.setTextAlign(Paint.Align.CENTER);
        weekdayText.setTypeface(Typeface.DEFAULT);

        metricsForD = weekdayText.getFontMetrics();

        holidayText.setStyle(Paint.Style.FILL);
        holidayText.setTextSize(cellHeight);
        holidayText.setTextScaleX(cellWidth / cellHeight);
        holidayText.setTextAlign(Paint.Align.CENTER);

        metricsForH = holidayText.getFontMetrics();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * EXACTLY uses the parent's size, AT_MOST uses the default plus padding capped at the limit,
     * and UNSPECIFIED uses the default plus padding.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getPaddingLeft() + DEF_WIDTH + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getPaddingTop() + DEF_HEIGHT + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // grid lines
        int width = getWidth();
        int height = getHeight();
        float y = 0;
        // Eight vertical lines bound seven columns; the horizontal lines come from i = 1 to 7, one
        // under the caption and one under each of the six week rows.
        for (int i = 0; i < 8; i++) {
            canvas.drawLine(cellWidth * i, 0, cellWidth * i, height, light);
            // Each line is drawn twice, one pixel apart, in two paints.
            canvas.drawLine(cellWidth * i + 1, 0, cellWidth * i + 1, height, hilite);
            switch (i) {
                case 0:
                    y = 0;
                    break;
                case 1:
                    y += captionHeight;
                    break;
                default:
                    y += cellHeight;
                    break;
            }
            if (i != 0) {
                canvas.drawLine(0, y, width, y, dark);
                canvas.drawLine(0, y + 1, width, y + 1, hilite);
            }
        }

        // weekday names
        weekdayText.setTextAlign(Paint.Align.CENTER);
        float wx = cellWidth / 2f;
        // Baseline for the weekday names comes from the cell height and the font's ascent and
        // descent.
        float wy = (cellHeight / 4f) - (metricsForD.ascent + metricsForD.descent) / 4;
        for (int i = 0; i < 7; i++) {
            setForground(weekdayText, i);
            canvas.drawText(weekdays[i], (i * cellWidth) + wx, wy, weekdayText);
        }
        weekdayText.setTextAlign(Paint.Align.CENTER);
        // days number
        wx = cellWidth / 2f;
        wy = (cellHeight / 4f) - (metricsForD.ascent + metricsForD.descent) / 2;
        float hx = cellWidth / 2f;
        float hy = (cellHeight / 3f) - (metricsForH.ascent + metricsForH.descent) / 3;
        float offY = captionHeight;
        // Grid row j shows matrix row j - 1, and offY moves down one cell height per week starting
        // below the caption.
        for (int j = 1; j < 7; j++) {
            for (int i = 0; i < 7; i++) {
                if (matrix[j - 1][i] != null) {
                    setForground(weekdayText, i);
                    String s = String.valueOf(matrix[j - 1][i].day);
                    // Today...
                    if (isToday(matrix[j - 1][i])) {
                        // The bold typeface marks the cell isToday matches; other cells reset to
                        // the default.
                        weekdayText.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        weekdayText.setTypeface(Typeface.DEFAULT);
                    }
                    canvas.drawText(s, (i * cellWidth) + wx, offY + wy, weekdayText);
                    // Holiday dots are drawn below the day number in the larger holiday paint.
                    if (matrix[j - 1][i].holidayCount > 0) {
                        canvas.drawText(getDotsText(matrix[j - 1][i].holidayCount), (i * cellWidth)
                                + hx, offY + hy + wy, holidayText);
                    }
                }
            }
            offY += cellHeight;
        }

        // selection
        canvas.drawRect(selRect, selected);
    }

    private boolean isToday(DateInfo dateInfo) {
        if (dateInfo == null) {
            return false;
        }
        // Checks against the current clock rather than the today field; Calendar.MONTH is
        // zero-based, hence the + 1 to match DateInfo's months.
        Calendar rightNow = Calendar.getInstance();
        int mYear = rightNow.get(Calendar.YEAR);
        int mMonth = rightNow.get(Calendar.MONTH) + 1;
        int mDay = rightNow.get(Calendar.DAY_OF_MONTH);

        if (mYear == dateInfo.year && mMonth == dateInfo.month && mDay == dateInfo.day) {
            // The final answer comes from DateInfo.equals on a copy built with no holiday checker.
            DateInfo d = new DateInfo(mYear, mMonth, mDay, null);
            return d.equals(dateInfo);
        }
        return false;
    }

    /**
     * Column 0 gets the Sunday color, column 6 the Saturday color, and the rest the foreground
     * color.
     */
    private void setForground(Paint pen, int what) {
        switch (what) {
            case Calendar.SUNDAY - 1:
                pen.setColor(c_sunday);
                break;
            case Calendar.SATURDAY - 1:
                pen.setColor(c_saturday);
                break;
            default:
                pen.setColor(c_foregroud);
                break;
        }
    }

    protected void calcCalendarMatrix(HolidayChecker holidayChecker) {
        // Clearing first ensures cells from the previously shown month do not remain.
        for (int j = 0; j < 6; j++)
            for (int i = 0; i < 7; i++)
                matrix[j][i] = null;
        // After these steps the shared calendar points at the last day of its month, which gives
        // tMax and the year and month stored in each DateInfo.
        calendar.set(Calendar.DATE, 1);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        int tMax = calendar.get(Calendar.DATE);
        int weekNum = 0;
        // Day 1 starts at the column of its weekday in row 0; after Saturday the column wraps to 0
        // on the next row. For a 31-day month starting on Wednesday, day 1 lands at column 3 and
        // day 31 at row 4, column 5.
        for (int i = weekday - 1, j = weekNum, day = 1; day <= tMax; day++) {
            matrix[j][i] = new DateInfo(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    day, holidayChecker);
            if (i == Calendar.SATURDAY - 1) {
                i = 0;
                j++;
            } else {
                i++;
            }
        }

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN moves the selection; returning false for it means this view receives no
        // further events of that gesture.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        // A point in the caption selects row 0; below it, row = (y - captionHeight) / cellHeight +
        // 1, so y = 100 with a 22.9 caption and 45.9 rows gives row 2.
        int tx = (int) (event.getX() / cellWidth);
        float ty = event.getY() - captionHeight;
        if (ty <= 0) {
            select(tx, 0);
        } else {
            select(tx, (int) (ty / cellHeight) + 1);
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Trackball coordinates are scaled by the event precision before the same cell mapping
            // as touch.
            int tx = (int) (event.getX() * event.getXPrecision() / cellWidth);
            float ty = event.getY() * event.getYPrecision() - captionHeight;
            if (ty <= 0) {
                select(tx, 0);
            } else {
                select(tx, (int) (ty / cellHeight) + 1);
            }
            return false;
        } else {
            return super.onTrackballEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Arrow keys move the selection by one cell, clamped at the grid edges by select; space
        // and enter reselect the same cell, which only repaints it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                select(selCol, selRow - 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                select(selCol, selRow + 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                select(selCol - 1, selRow);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                select(selCol + 1, selRow);
                return true;
            case KeyEvent.KEYCODE_SPACE:
                select(selCol, selRow);
                return true;
            case KeyEvent.KEYCODE_ENTER:
                select(selCol, selRow);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public Calendar getCalendar() {
        // Guards against a null calendar passed to setCalendar; the returned object is the one
        // this view changes when it rebuilds the grid.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    public void setCalendar(Calendar calendar, HolidayChecker holidayChecker) {
        this.calendar = calendar;
        calcCalendarMatrix(holidayChecker);
        // Selects the cell whose day number equals today's date, in the month just built.
        // Nothing changes if the month has no such day, e.g. day 31 in a 30-day month.
        setToDay(today);
    }

    /**
     * The caller's Calendar is kept and modified by calcCalendarMatrix, which leaves it on the
     * last day of its month; the selection then moves to the cell numbered like today.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        calcCalendarMatrix(null);
        setToDay(today);
    }

    public float getCellWidth() {
        return cellWidth;
    }

    public float getCellHeight() {
        return cellHeight;
    }

    /**
     * Month is 1-based here; clear resets all fields first, and the selection cell is left where
     * it was.
     */
    public void setCalendar(int year, int month) {
        this.calendar.clear();
        this.calendar.set(year, month - 1, 1);
        calcCalendarMatrix(null);
    }

    public void setCalendar(int year, int month, HolidayChecker holidaychecker) {
        this.calendar.clear();
        this.calendar.set(year, month - 1, 1);
        calcCalendarMatrix(holidaychecker);
    }

    /**
     * The Calendar is lenient by default, so an out-of-range day rolls over, e.g. month 1 with day
     * 32 shows month 2; otherwise the day is discarded because the grid is rebuilt from day 1.
     */
    public void setCalendar(int year, int month, int day) {
        this.calendar.clear();
        this.calendar.set(year, month - 1, day);
        calcCalendarMatrix(null);
    }

    public void setCalendar(int year, int month, int day, HolidayChecker holidaychecker) {
        this.calendar.clear();
        this.calendar.set(year, month - 1, day);
        calcCalendarMatrix(holidaychecker);
    }

    /**
     * Each day number appears at most once in a month, so this selects at most one cell; row j + 1
     * skips the caption row. No match leaves the selection unchanged.
     */
    public void setToDay(int day) {
        for (int j = 0; j < 6; j++)
            for (int i = 0; i < 7; i++) {
                if (matrix[j][i] != null && matrix[j][i].day == day) {
                    select(i, j + 1);
                }
            }
    }

    /**
     * Matches only the day number in the displayed month, so it can return a cell in a month other
     * than the current one, or null if the month is too short.
     */
    public DateInfo getTodayInfor() {
        for (int j = 0; j < 6; j++)
            for (int i = 0; i < 7; i++) {
                if (matrix[j][i] != null && matrix[j][i].day == today) {
                    return matrix[j][i];
                }
            }
        return null;
    }

    /**
     * Return the DateInfo which user has selected
     * 
     * @return DateInfo
     */
    public DateInfo getSelectedDateInfo() {
        // Rows 1 to 6 map to matrix rows 0 to 5; a blank cell outside the month yields null.
        if (selRow == 0) {
            return null; // day names selected.
        }
        return matrix[selRow - 1][selCol];
    }

    private void select(int x, int y) {
        // Invalidating the old rectangle before moving it lets the previous highlight be erased on
        // the next draw.
        invalidate(selRect);
        // Both coordinates are clamped to 0..6, e.g. (-1, 9) becomes (0, 6).
        selCol = Math.min(Math.max(x, 0), 6);
        selRow = Math.min(Math.max(y, 0), 6);
        getRect(selCol, selRow, selRect);
        invalidate(selRect);
    }

    private void getRect(int x, int y, Rect rect) {
        float offY = captionHeight;
        // Row 0 spans the caption height; other rows start below it. For a 320×298 view, cell (2,
        // 1) becomes left 91, top 22, right 137, bottom 68 after truncation.
        if (y == 0) {
            rect.set((int) (cellWidth * x), (int) (cellHeight * y), (int) (cellWidth * x + cellWidth),
                    (int) (offY + cellHeight * y));
        } else {
            rect.set((int) (cellWidth * x), (int) (offY + cellHeight * (y - 1)), (int) (cellWidth * x
                    + cellWidth), (int) (offY + cellHeight * (y - 1) + cellHeight));
        }
    }

    /**
     * One or two holidays give that many dots, and three or more are capped at three.
     */
    private String getDotsText(int mun) {
        switch (mun) {
            case 0:
                return "";
            case 1:
                return ".";
            case 2:
                return "..";
            default:
                return "...";
        }
    }
}
