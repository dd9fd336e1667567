/*
 * Abstract base for objects that paint themselves onto a given Canvas.
 */
package tai.resource.calendar.view.week;

import android.graphics.Canvas;

public abstract class DrawItem {
    public abstract void drawItem(Canvas canvas);
}
