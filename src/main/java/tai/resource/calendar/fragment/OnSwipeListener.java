/*
 * Turns raw touch events into horizontal swipe and tap callbacks for a calendar view. The owner
 * passes each touch event to onTouchEvent, which feeds a GestureDetector bound to this listener.
 * The detector then calls onFling or onSingleTapConfirmed, and these forward to the SwipChange
 * callback. Both swipe thresholds are a third of the screen width, fixed once in the constructor.
 */
package tai.resource.calendar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public class OnSwipeListener extends GestureDetector.SimpleOnGestureListener {

    private Context context;
    private SwipChange swipChange;
    private GestureDetector detector;
    public static final int MODE_TRANSPARENT = 0;
    public static final int MODE_SOLID = 1;
    public static final int MODE_DYNAMIC = 2;
    /**
     * 滑动的最小距离
     */
    private int swipe_Min_Distance = 100;
    /**
     * 滑动的最小速度
     */
    private int swipe_Min_Velocity = 100;

    private static final int ACTION_FAKE = -13;


    public OnSwipeListener(SwipChange swipChange, Context context) {
        this.context = context;
        this.swipChange = swipChange;
        detector = new GestureDetector(context, this);
        // Scales the thresholds to the device: on a 1080 px wide screen a swipe must travel more
        // than 360 px at more than 360 px/s.
        swipe_Min_Distance = getScreenWidth() / 3;
        swipe_Min_Velocity = getScreenWidth() / 3;
    }

      /**
       * Besides feeding the detector, this rewrites the event's action in place, so callers that
       * dispatch the same event afterwards see the changed action.
       */
      public void onTouchEvent(MotionEvent event) {
          final boolean isScrolling = detector.onTouchEvent(event);
          if (event.getAction() == ACTION_FAKE) {
            event.setAction(MotionEvent.ACTION_UP);
        } else if (isScrolling) {
            // Dispatch fake cancel to views that might have accepted
            // touch events by falling through to handle this event.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
      }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // A fling from x=900 to x=400 on a 1080 px screen has distance 500, above 360, so it
        // counts if its horizontal speed also tops 360.
        if (Math.abs(e1.getX() - e2.getX()) > swipe_Min_Distance && Math.abs(velocityX) > swipe_Min_Velocity) {
            // A finger moving leftward (start x greater than end x) advances to the next period.
            if (e1.getX() > e2.getX()) {
                swipChange.moveToNext();
            } else {
                swipChange.moveToPrevious();
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Returning false leaves the tap reported as unconsumed.
        swipChange.onClick(e.getX(), e.getY());
        return false;
    }

    @SuppressLint("NewApi")
    private int getScreenWidth() {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // API 13 and later read the size through Display.getSize; older versions fall back to
        // Display.getWidth.
        if (Build.VERSION.SDK_INT >= 13) {
            wm.getDefaultDisplay().getSize(size);
            return size.x;
        }
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Receives the gestures detected above: leftward swipes go to moveToNext, rightward ones to
     * moveToPrevious, and confirmed single taps to onClick with view coordinates.
     */
    public interface SwipChange {

        void moveToNext();

        void moveToPrevious();

        void onClick(float x, float y);

    }
}
