/*
 * A TimePicker that keeps minutes on 30-minute steps by listening to its own changes and resetting
 * the minute. It opens on minute 0.
 */
package tai.resource.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

public class CustomTimePicker extends TimePicker implements TimePicker.OnTimeChangedListener{
	private static final int TIME_PICKER_INTERVAL = 30;
    private boolean mIgnoreEvent = false;
	public CustomTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTimeChangedListener(this);
		setCurrentMinute(0);
	}

	public CustomTimePicker(Context context) {
		super(context);
		setOnTimeChangedListener(this);
		setCurrentMinute(0);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        if (mIgnoreEvent)
            return;

        // Examples: minute 1 (stepping up from 0) gives 30. Minute 59 (stepping down from 0) gives
        // 30. Minute 31 gives 60, which wraps to 0.
        int minutes = minute % TIME_PICKER_INTERVAL;
        if (minutes != 0) {
            int minuteFloor = minute - minutes;
            // Stepping up by one jumps to the next interval, anything else snaps down
            int newMinute = minuteFloor + (minute == minuteFloor + 1 ? TIME_PICKER_INTERVAL : 0);

            // Correct the range
            if (newMinute == 60) {
                newMinute = 0;
            }

            // setCurrentMinute fires this listener again, so the flag stops that nested call from
            // adjusting the minute a second time.
            mIgnoreEvent = true;
            this.setCurrentMinute(newMinute);
            mIgnoreEvent = false;
        }
	}

}
