/*
 * A title-less dialog wrapping the picker layout. OK reports the hour and minute to the
 * TimePickListener, and Cancel hands the fragment itself back so the listener can close it. The
 * dialog never dismisses itself, and the listener must be set before either button is pressed.
 */
package tai.resource.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;

import com.Miraria.GlobalGroupware.R;

public class CustomTimePickerFragment extends DialogFragment implements View.OnClickListener {
	private Button btnOK, btnCancel;
	private TimePicker picker;
	private TimePickListener listener;
	public void setListener(TimePickListener listener) {
		this.listener = listener;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A window feature has to be requested before content is added, so this runs before the
		// layout is inflated.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.tai_custom_timepicker_layout, container, false);
		picker = (TimePicker)view.findViewById(R.id.time_picker);
		btnOK = (Button)view.findViewById(R.id.dialog_ok);
		btnOK.setOnClickListener(this);
		btnCancel = (Button)view.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(this);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onClick(View v) {
		if(v == btnOK){
			// The hour is in 24-hour form, 0–23.
			listener.onTimeSelected(picker.getCurrentHour(), picker.getCurrentMinute());
		}else if(v == btnCancel){
			listener.onCloseTimePicker(this);
		}
	}
}
