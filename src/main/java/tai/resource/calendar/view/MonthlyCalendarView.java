/*
 * Draws one month as a grid with a caption row of weekday names over six week rows, and lets the
 * user pick a cell by touch, trackball or D-pad. calcCalendarMatrix lays the shown month out in a
 * 6x7 DateInfo matrix from the calendar field, and onDraw paints that matrix. onSizeChanged
 * derives the cell sizes that onDraw, getRect and the touch mapping all divide by, so it must run
 * before they give sensible results. The selection is kept as a column and a row, where row 0 is
 * the caption. selRect mirrors it in pixels and is saved and restored through a Bundle.
 */
package tai.resource.calendar.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.views.calendarview.DateInfo;
import com.Miraria.GlobalGroupware.views.calendarview.HolidayChecker;

import java.util.Calendar;

public class MonthlyCalendarView extends View {
	protected static final String SELECT_ROW = "selectRow";
	protected static final String SELECT_COL = "selectCol";
	protected static final String VIEW_STATE = "viewState";
	protected static final String TAG = "MonthlyCalendarView";

	protected static final int DEF_WIDTH = 320;
	protected static final int DEF_HEIGHT = 298;
	protected static final int DEF_HEIGHT_CAPTION = 22;

	protected final static String[] weekdays = {
		android.text.format.DateUtils.getDayOfWeekString(java.util.Calendar.SUNDAY, android.text.format.DateUtils.LENGTH_MEDIUM),
		android.text.format.DateUtils.getDayOfWeekString(java.util.Calendar.MONDAY, android.text.format.DateUtils.LENGTH_MEDIUM),
		android.text.format.DateUtils.getDayOfWeekString(java.util.Calendar.TUESDAY, android.text.format.DateUtils.LENGTH_MEDIUM),
		android.text.format.DateUtils.getDayOfWeekString(java.util.Calendar.WEDNESDAY, android.text.format.DateUtils.LENGTH_MEDIUM),
		android.text.format.DateUtils.getDayOfWeekString(java.util.Calendar.THURSDAY, android.text.format.DateUtils.LENGTH_MEDIUM),
		android.text.format.DateUtils.getDayOfWeekString(java.util.Calendar.FRIDAY, android.text.format.DateUtils.LENGTH_MEDIUM),
		android.text.format.DateUtils.getDayOfWeekString(java.util.Calendar.SATURDAY, android.text.format.DateUtils.LENGTH_MEDIUM)
	};
	
	protected final Rect selRect = new Rect();
	protected Calendar calendar = Calendar.getInstance();
	/**
	 * Day of month taken once at construction; setCalendar(Calendar) and getTodayInfor match cells
	 * against this number in whatever month is shown.
	 */
	protected int today = calendar.get(Calendar.DATE);

	// 6 weeks x 7 days of the shown month
	protected DateInfo[][] matrix = new DateInfo[6][7];
	/**
	 * Column 0..6 (0 is Sunday) of the selected cell, clamped by select.
	 */
	protected int selCol;
	/**
	 * Row 0..6 of the selected cell, where 0 is the weekday caption and 1..6 index matrix rows
	 * 0..5.
	 */
	protected int selRow;
	protected float cellWidth;
	protected float cellHeight;
	/**
	 * Height of the weekday caption strip, set to half a cell width in onSizeChanged.
	 */
	protected float captionHeight;
	protected HolidayChecker holidayChecker;

	protected int c_backgroud = Color.parseColor("#f0ffffff");
	protected int c_foregroud = Color.parseColor("#ff000000");
	protected int c_dark = Color.parseColor("#6456648f");
	protected int c_hilite = Color.parseColor("#ffffffff");
	protected int c_light = Color.parseColor("#64c6d4ef");
	protected int c_holidaty = Color.parseColor("#ffFF0000");
	protected int c_saturday = Color.parseColor("#ff0000FF");
    protected int c_sunday = Color.parseColor("#f90023");
	protected int c_selected = Color.parseColor("#64FFA500");
	/**
	 * Only assigned from resources, so without them both weekend backgrounds stay 0.
	 */
	protected int c_sunday_bg;
	protected int c_saturday_bg;
	
	protected Paint background = new Paint();
	protected Paint dark = new Paint();
	protected Paint sunday_bg = new Paint();
	protected Paint saturday_bg = new Paint();
	protected Paint hilite = new Paint();
	protected Paint light = new Paint();
	protected Paint weekdayText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
	protected Paint holidayText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
	protected Paint selected = new Paint();
	protected Paint.FontMetrics metricsForD;
	protected Paint.FontMetrics metricsForH;

	public MonthlyCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Focusable in touch mode so that onKeyDown receives D-pad keys even after touch input.
		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);
		
		initResource(attrs);
	}

	public MonthlyCalendarView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);
		
		initResource(null);
	}

	/**
	 * Resource colours replace the hard-coded defaults, except c_sunday, which keeps its parsed
	 * value. Paints are coloured once here, so later changes to these colour fields reach only the
	 * text colour chosen per draw in setForground. Ends by building the matrix for the current
	 * month.
	 */
	private void initResource(AttributeSet attrs) {
		Resources res = getContext().getResources();
		if(res != null) {
			c_backgroud = res.getColor(R.color.calendar_background);
			c_foregroud = res.getColor(R.color.calendar_foreground);
			c_dark = res.getColor(R.color.calendar_dark);
			c_hilite = res.getColor(R.color.calendar_hilite);
			c_light = res.getColor(R.color.calendar_light);
			c_holidaty = res.getColor(R.color.calendar_holiday);
			c_saturday = res.getColor(R.color.calendar_saturday);
			c_selected = res.getColor(R.color.calendar_selected);
            c_sunday_bg = res.getColor(R.color.sunday_bg);
            c_saturday_bg = res.getColor(R.color.saturday_bg);
		}
		
		background.setColor(c_backgroud);
		dark.setColor(c_dark);
		hilite.setColor(c_hilite);
		light.setColor(c_light);
		selected.setColor(c_selected);

        sunday_bg.setColor(c_sunday_bg);
        saturday_bg.setColor(c_saturday_bg);
	
		calcCalendarMatrix(null);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Assumes the state is the Bundle built by onSaveInstanceState. The selection is restored
		// first, then the wrapped parent state is handed to super.
		Bundle b = (Bundle)state;
		select(b.getInt(SELECT_COL), b.getInt(SELECT_ROW));
		super.onRestoreInstanceState(b.getParcelable(VIEW_STATE));
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The parent's state is nested under VIEW_STATE so the selection can travel alongside it.
		Parcelable state = super.onSaveInstanceState();
		Bundle b = new Bundle();
		b.putInt(SELECT_COL, selCol);
		b.putInt(SELECT_ROW, selRow);
		b.putParcelable(VIEW_STATE, state);
		return b;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Example: w=350, h=325 gives cellWidth 50, captionHeight 25 and cellHeight (325-25)/6 =
		// 50.
		cellWidth =  w / (float)7.d;
		captionHeight = cellWidth / 2;
		cellHeight = (h - captionHeight) / (float)6.d;
		// selRect is recomputed because the pixel size of the selected cell changed with the view.
		getRect(selCol, selRow, selRect);
		weekdayText.setStyle(Paint.Style.FILL);
		weekdayText.setTextSize(cellHeight * 0.40f);
		// Stretches the text horizontally by the cell's width-to-height ratio.
		weekdayText.setTextScaleX(cellWidth / cellHeight);
		weekdayText.setTextAlign(Paint.Align.CENTER);
		weekdayText.setTypeface(Typeface.DEFAULT);

		metricsForD = weekdayText.getFontMetrics();

		holidayText.setStyle(Paint.Style.FILL);
		// Holiday dots use the full cell height as their text size.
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
	 * EXACTLY uses the spec size; AT_MOST caps DEF_WIDTH plus padding at the spec size;
	 * UNSPECIFIED takes DEF_WIDTH plus padding. Example: AT_MOST 300 with no padding gives
	 * min(320, 300) = 300.
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if(specMode != MeasureSpec.EXACTLY) {
			result = getPaddingLeft() + DEF_WIDTH + getPaddingRight();
			if(specMode == MeasureSpec.AT_MOST)
				result = Math.min(result, specSize);
		} else
			result = specSize;

		return result;
	}

	/**
	 * Same rule as measureWidth, with DEF_HEIGHT and vertical padding.
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if(specMode != MeasureSpec.EXACTLY) {
			result = getPaddingTop() + DEF_HEIGHT + getPaddingBottom();
			if(specMode == MeasureSpec.AT_MOST)
				result = Math.min(result, specSize);
		} else
			result = specSize;

		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();

		// Column 0 (Sunday) and column 6 (Saturday) get their background fill first, so the grid
		// lines and text land on top.
		canvas.drawRect(0, 0, cellWidth, h, sunday_bg);
		canvas.drawRect(cellWidth * 6, 0, cellWidth * 7, h, saturday_bg);
		float y = 0;
		// Draws eight vertical lines at x = i*cellWidth, each doubled one pixel to the right in
		// the hilite colour. Horizontal lines are skipped at i=0. At i=1 the line sits at
		// captionHeight, and at i=2..7 it steps down by cellHeight, giving seven lines that close
		// off the caption and all six weeks.
		for(int i = 0; i < 8; i++) {
			canvas.drawLine(i * cellWidth, 0, i * cellWidth, h, light);
			canvas.drawLine(i * cellWidth + 1, 0, i * cellWidth + 1, h, hilite);
			
			switch(i) {
				case 0:
					y = 0;
					break;
				case 1:
					y += captionHeight;
					break;
				default:
					y += cellHeight;
			}
			if(i != 0) {
				canvas.drawLine(0, y, w, y, dark);
				canvas.drawLine(0, y + 1, w, y + 1, hilite);
			}
		}

		weekdayText.setTextAlign(Paint.Align.CENTER);
		float x = cellWidth / 2;
		// Vertical position of the weekday names inside the caption; ascent is negative, so
		// subtracting ascent+descent moves the baseline down.
		float d1 = cellHeight / 4 - (metricsForD.ascent + metricsForD.descent) / 4;
		for(int i = 0; i < 7; i++) {
			setForground(weekdayText, i);
			canvas.drawText(weekdays[i], i * cellWidth + x, d1, weekdayText);
		}

		weekdayText.setTextAlign(Paint.Align.CENTER);
		x = cellWidth / 2;
		float d2 = cellHeight / 4 - (metricsForD.ascent + metricsForD.descent) / 2;
		float h1 = cellWidth / 2;
		float h2 = cellHeight / 3 - (metricsForH.ascent + metricsForH.descent) / 3;
		y = captionHeight;
		// Screen rows 1..6 map to matrix rows 0..5. Null cells before the 1st and after the last
		// day are left blank.
		for(int i = 1; i < 7; i++) {
			for(int j = 0; j < 7; j++) {
				if(matrix[i - 1][j] != null) {
					setForground(weekdayText, j);
					String dispStr = String.valueOf(matrix[i - 1][j].day);
					if(isToday(matrix[i - 1][j]))
						weekdayText.setTypeface(Typeface.DEFAULT_BOLD);
					else
						weekdayText.setTypeface(Typeface.DEFAULT);
					canvas.drawText(dispStr, j * cellWidth + x, y + d2, weekdayText);
					// One, two, or three-or-more holidays show as that many dots below the day
					// number.
					if(matrix[i - 1][j].holidayCount > 0)
						canvas.drawText(getDotsText(matrix[i - 1][j].holidayCount), j * cellWidth + h1, y + h2 + d2, holidayText);
				}
			}
			y += cellHeight;
		}

		// Drawn last, so the selection overlay covers grid lines and text.
		canvas.drawRect(selRect, selected);
	}

	/**
	 * True only when the cell's year, 1-based month and day all equal the current date. The
	 * DateInfo equality check must also pass.
	 */
	private boolean isToday(DateInfo d) {
		if(d == null)
			return false;
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		if(year != d.year || month != d.month || day != d.day)
			return false;
		return new DateInfo(year, month, day, null).equals(d);
	}

	private void setForground(Paint paint, int day) {
		switch(day) {
			case 0:
				paint.setColor(c_sunday);
				break;
			case 6:
				paint.setColor(c_saturday);
				break;
			default:
				paint.setColor(c_foregroud);
		}
	}
	
	/**
	 * Clears all 42 cells, then walks day d from 1 to the month's length starting at the column of
	 * the 1st's weekday. It wraps to the next row after Saturday. Example: a 31-day month starting
	 * on Wednesday has DAY_OF_WEEK 4, so day 1 goes to [0][3] and day 31 to [4][5]. This moves the
	 * calendar itself to the last day of the shown month.
	 */
	protected void calcCalendarMatrix(HolidayChecker checker) {
		for(int i = 0; i < 6; i++)
			for(int j = 0; j < 7; j++)
				matrix[i][j] = null;

		calendar.set(Calendar.DATE, 1);
		int w = calendar.get(Calendar.DAY_OF_WEEK);
		// Adding one month and subtracting one day finds the month's length, for example 28 or 29
		// for February.
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DATE, -1);
		int dMax = calendar.get(Calendar.DATE);
		w--;
		int i = 0;
		for(int d = 1; d <= dMax; d++) {
			matrix[i][w] = new DateInfo(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, d, checker);
			if(w == 6) {
				i++;
				w = 0;
			} else w++;
		}
		
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() != MotionEvent.ACTION_DOWN)
			return super.onTouchEvent(event);

		int x = (int)(event.getX() / cellWidth);
		float y = event.getY() - captionHeight;
		if(y <= 0)
			select(x, 0);
		else
			select(x, (int)(y / cellHeight) + 1);

		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if(event.getAction() != MotionEvent.ACTION_DOWN)
			return super.onTrackballEvent(event);

		// Scales trackball coordinates by their precision, then maps them to a cell exactly as
		// onTouchEvent does.
		int x = (int)((event.getX() * event.getXPrecision()) / cellWidth);
		float y = (event.getY() * event.getYPrecision()) - captionHeight;
		if(y <= 0)
			select(x, 0);
		else
			select(x, (int)(y / cellHeight) + 1);

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch(keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// select clamps the target, so pressing past an edge leaves the selection on the
				// edge cell.
				select(selCol - 1, selRow);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				select(selCol + 1, selRow);
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				select(selCol, selRow - 1);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				select(selCol, selRow + 1);
				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_SPACE:
				// Re-selects the current cell, which only repaints it.
				select(selCol, selRow);
				break;
			default:
				result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public Calendar getCalendar() {
		if(calendar == null)
			calendar = Calendar.getInstance();
		return calendar;
	}

	public void setCalendar(Calendar calendar, HolidayChecker checker) {
		this.calendar = calendar;
		calcCalendarMatrix(checker);
		// Moves the selection to the cell whose day equals today. If the new month has no such
		// day, for example the 31st in a 30-day month, the selection stays where it was.
		setToDay(today);
	}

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
	 * month is 1-based. calcCalendarMatrix resets the calendar to the 1st, so the grid depends
	 * only on year and month. Unlike the Calendar overloads, the selection is not moved.
	 */
	public void setCalendar(int year, int month) {
		calendar.clear();
		calendar.set(year, month - 1, 1);
		calcCalendarMatrix(null);
	}

	public void setCalendar(int year, int month, HolidayChecker checker) {
		calendar.clear();
		calendar.set(year, month - 1, 1);
		calcCalendarMatrix(checker);
	}

	/**
	 * The day argument does not change the grid, because calcCalendarMatrix resets the date to the
	 * 1st.
	 */
	public void setCalendar(int year, int month, int day) {
		calendar.clear();
		calendar.set(year, month - 1, day);
		calcCalendarMatrix(null);
	}

	public void setCalendar(int year, int month, int day, HolidayChecker checker) {
		calendar.clear();
		calendar.set(year, month - 1, day);
		calcCalendarMatrix(checker);
	}

	/**
	 * Day numbers are unique within a month, so at most one cell matches and is selected.
	 */
	public void setToDay(int day) {
		for(int w = 0; w < 6; w++)
			for(int d = 0; d < 7; d++) {
				if(matrix[w][d] != null && matrix[w][d].day == day) {
					select(d, w + 1);
				}
			}
	}

	/**
	 * Matches only the day number captured at construction, so it can return a cell in a month
	 * other than the current one.
	 */
	public DateInfo getTodayInfor() {
		for(int w = 0; w < 6; w++)
			for(int d = 0; d < 7; d++) {
				if(matrix[w][d] != null && matrix[w][d].day == today) {
					return matrix[w][d];
				}
			}
		return null;
	}

	/**
	 * Returns null when the caption row is selected or when the selected week cell lies outside
	 * the month.
	 */
	public DateInfo getSelectedDateInfo() {
		if(selRow == 0)
			return null;
		else
			return matrix[selRow -1][selCol];
	}

	// row 0 is the weekday caption, rows 1..6 are the weeks
	private void select(int x, int y) {
		// The old rectangle is invalidated before the fields change and the new one after, so the
		// old highlight is erased and the new one drawn.
		invalidate(selRect);
		selCol = Math.min(Math.max(x, 0), 6);
		selRow = Math.min(Math.max(y, 0), 6);
		getRect(selCol, selRow, selRect);
		invalidate(selRect);
	}

	/**
	 * Row 0 spans from 0 to captionHeight. Row y of 1 or more starts at captionHeight +
	 * (y-1)*cellHeight. Example: caption 25 and cell height 50 put row 2 at top 75, bottom 125.
	 */
	private void getRect(int x, int y, Rect rect) {
		float py = captionHeight;
		int left, top, right, bottom;
		if(y == 0) {
			left = (int)(cellWidth * x);
			top = (int)(cellHeight * y);
			right = (int)((cellWidth * x) + cellWidth); 
			bottom = (int)((cellHeight * y) + py);
		} else {
			left = (int)(cellWidth * x);
			right = (int)((cellWidth * x) + cellWidth);
			top = (int)(cellHeight * (y - 1) + py);
			bottom = (int)(py + cellHeight * (y - 1) + cellHeight);
		}

		rect.set(left, top, right, bottom);
	}

	private String getDotsText(int count) {
		switch(count) {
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
