/*
 * Shared base for the recurrence forms. Subclasses find the widgets, build the interval adapter
 * and implement getResult and setStartDate. This class supplies the 1–30 interval values. It sends
 * end-date button clicks to the parent ReserveAddModifyFragment, and updateEndDate writes a picked
 * date into repeatEnd and onto the button.
 */
package tai.resource.dialog;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;

import tai.resource.ResourceActivity;
import tai.resource.fragment.ReserveAddModifyFragment;
import tai.resource.model.ReserveEditRespond;
import tai.resource.utilities.Utilities;

public abstract class BaseFrequencyFragment extends Fragment implements View.OnClickListener {
	protected ArrayAdapter<Integer> adapter;
	protected LinearLayout repeatLayout;
	protected Spinner interavlSpinner;
	protected CheckBox cbkRecurrence;
	protected Button btnEndDate;
	public String repeatStart;
	public String repeatEnd;
	public static final String EDIT = "edit";
	public static final String START_DATE = "start";
	protected ReserveEditRespond reserveEditRespond;
	public static final int ID = 111;
	public static final String TAB = "frequency";
	public abstract void setStartDate(String date);
	public abstract ArrayList<NameValuePair> getResult();
	/**
	 * Spinner position p holds interval p + 1, which is why subclasses select position er_cycle -
	 * 1.
	 */
	protected Integer[] getArrayInterval(){
		Integer[] intevals = new Integer[30];
		for (int i = 0; i < intevals.length; i++) {
			intevals[i] = i + 1;
		}
		return intevals;
	}
	protected ResourceActivity getResourceActivity(){
		// The host activity must be a ResourceActivity, or the cast throws.
		return (ResourceActivity)getActivity();
	}
	@Override
	public void onClick(View v) {
		// The parent fragment must be a ReserveAddModifyFragment. The button's current text is
		// passed as the starting value.
		if(v == btnEndDate){
			((ReserveAddModifyFragment)getParentFragment()).pickEndDate(btnEndDate.getText().toString());
		}
	}
	public void updateEndDate(int dayOfMonth, int monthOfYear, int year) {
		Calendar calEndDate = Calendar.getInstance();
		// monthOfYear goes straight into Calendar.set, so it is zero-based (0 = January).
		calEndDate.set(year, monthOfYear, dayOfMonth);
		repeatEnd = Utilities.getSimpleDateFormat().format(calEndDate.getTime());
		btnEndDate.setText(repeatEnd);
	}
}
