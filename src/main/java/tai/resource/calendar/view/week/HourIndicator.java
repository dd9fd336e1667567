/*
 * Paints the hour column: spaceCount rows with no label, then 24 rows labeled 00 to 23, each with
 * a bottom line and a right-edge separator. The two draw methods differ only in vertical
 * placement, and DayCalendarView calls drawDayHourItem.
 */
package tai.resource.calendar.view.week;

import android.graphics.Canvas;
import android.graphics.Paint;

public class HourIndicator extends DrawItem {

    private float width;
    private float height;
    protected Paint weekdayText;
    private Paint grid;
    private int spaceCount;

    public HourIndicator(float width, float height, Paint weekdayText, Paint grid, int spaceCount) {
        this.width = width;
        this.height = height;
        this.weekdayText = weekdayText;
        this.grid = grid;
        this.spaceCount = spaceCount;
    }

    @Override
    public void drawItem(Canvas canvas) {
        for (int i = 0; i < spaceCount + 24; i++) {
            if (i >= spaceCount) {
                // Hours count from the first labeled row, in two digits, e.g. row 5 with
                // spaceCount 2 shows 03.
                String time = String.format("%02d", i - spaceCount);
                // This places the label one row lower than drawDayHourItem does: with spaceCount
                // 2, hour 00 has its baseline at 3.5 * height here and at 2.5 * height there.
                canvas.drawText(time, width / 2, (float) ((double) height * ((double) i + 1.5)),
                        weekdayText);
            }

            canvas.drawLine(0, height * (i + 1), width, height * (i + 1), grid);

            // Draw span between hour line
            canvas.drawLine(width, height * (i + 1), width, height * (i + 2), grid);
        }
    }

    public void drawDayHourItem(Canvas canvas) {
        for (int i = 0; i < spaceCount + 24; i++) {
            if (i >= spaceCount) {
                String time = String.format("%02d", i - spaceCount);
                canvas.drawText(time, width / 2, (float) ((double) height * ((double) i + 0.5)),
                        weekdayText);
            }

            canvas.drawLine(0, height * (i + 1), width, height * (i + 1), grid);

            // Draw span between hour line
            canvas.drawLine(width, height * (i), width, height * (i + 1), grid);
        }
    }

}
