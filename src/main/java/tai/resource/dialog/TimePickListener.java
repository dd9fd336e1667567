/*
 * Callbacks for a time picker: chosen hour and minute, and closing.
 */
package tai.resource.dialog;

public abstract class TimePickListener {
	public abstract void onTimeSelected(int hour, int minute);

	public abstract void onCloseTimePicker(CustomTimePickerFragment timePicker);
}
