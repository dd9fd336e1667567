/*
 * Draws one day column of the week grid: the date label centred in the header row, then the grid
 * lines for 24 + spaceCount rows. The column is placed at width * index + paddingLeft. The
 * constructor works on a clone of the given calendar, moved forward by index days, so the caller's
 * week start is left unchanged.
 */
package tai.resource.calendar.view.week;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Calendar;

import tai.resource.utilities.Utilities;

public class WeekDate extends DrawItem {
	private int index;
	private float height;
	private float width;
	private Calendar calendar;
	protected Paint weekdayText;
	private Paint grid;
	private ArrayList<PaintEvent> events;
	private boolean isSelected = false;
	private int paddingLeft;
	private int spaceCount;
	private ArrayList<Rect> rects;
	public WeekDate(int index,float height,float width,final Calendar calendar,Paint weekdayText,Paint grid,int paddingLeft,int spaceCount){
		this.index = index;
		this.height = height;
		this.width = width;
		this.calendar = (Calendar) calendar.clone();
		// Calendar.add handles the month rollover. For example, index 3 from a Monday start gives
		// Thursday.
		this.calendar.add(Calendar.DAY_OF_WEEK, index);
		this.weekdayText = weekdayText;
		this.grid = grid;
		this.paddingLeft = paddingLeft;
		this.spaceCount = spaceCount;
	}
	public ArrayList<PaintEvent> getEvents() {
		return events;
	}

	public void setEvents(ArrayList<PaintEvent> events) {
		this.events = events;
	}
	@Override
	public void drawItem(Canvas canvas) {
		String text = Utilities.getSimpleDateFormat_3().format(calendar.getTime());
		// The x value is the column centre (the paint is centre-aligned). The y value, half a row,
		// is the text baseline inside the header row.
		canvas.drawText(text, width * index + width / 2 + paddingLeft, height / 2, weekdayText);
		// The loop starts at 1, so the first line sits under the header. For spaceCount 2, it
		// draws 26 row lines and 26 right-edge segments, one per row.
		for(int i = 1; i <= spaceCount + 24; i++){
			/*Draw horizontal lines(row)*/
			canvas.drawLine(width * index + paddingLeft, height * i, width * (index + 1) + paddingLeft , height * i, grid);
			/*Draw vertical lines(column)*/
			canvas.drawLine(width * index + width + paddingLeft, height * i, width * index + width + paddingLeft, height * i + height, grid);
		}
	}
}
