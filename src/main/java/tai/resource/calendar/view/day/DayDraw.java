/*
 * Draws the background grid of the day's event column, with one row per hour and one more per
 * spaceCount row. Each row gets a horizontal line along its bottom, spanning the hour column and
 * the event column, and a vertical line on its right edge.
 */
package tai.resource.calendar.view.day;

import android.graphics.Canvas;
import android.graphics.Paint;

import tai.resource.calendar.view.week.DrawItem;

public class DayDraw extends DrawItem {

    private float hourIndicatorWidth;
    private float width;
    private float height;
    private Paint grid;
    private int spaceCount;

    public DayDraw(float hourIndicatorWidth, float width, float height, Paint grid, int spaceCount) {
        this.hourIndicatorWidth = hourIndicatorWidth;
        this.width = width;
        this.height = height;
        this.grid = grid;
        this.spaceCount = spaceCount;
    }

    @Override
    public void drawItem(Canvas canvas_bmp) {
        // Example: spaceCount 2 gives 26 rows, with the last bottom line at 26 * height.
        for (int j = 0; j < spaceCount + 24; j++) {
            canvas_bmp
                    .drawLine(0, height * (j + 1), width + hourIndicatorWidth, height * (j + 1),
                            grid);
            // Draw span between hour line
            canvas_bmp.drawLine(width + hourIndicatorWidth, height * (j),
                    width + hourIndicatorWidth, height * (j + 1), grid);

        }
    }

}
