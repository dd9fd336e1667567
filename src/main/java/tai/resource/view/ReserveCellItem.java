/*
 * Displays one Schedule as a selectable row and implements Checkable so a list can drive its check
 * state. The check flag lives on the bound Schedule, not in the view, so setReserveCellItem must
 * run before isChecked or setChecked. A checked row is highlighted only while the fragment tagged
 * "list" in the owning activity has checkState set, and stays white otherwise.
 */
package tai.resource.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import tai.resource.ResourceActivity;
import tai.resource.fragment.ReserveListFragment;
import tai.resource.model.Schedule;

@SuppressLint("ResourceAsColor")
public class ReserveCellItem extends RelativeLayout implements Checkable {
	private TextView tvValueSubjuect, tvValueResourceName,
			tvValueCondentiveUse, tvValueStatus, tvValueTime;
	private TableLayout tableLayout;
	private Schedule model;
	private ResourceActivity resourceActivity;

	public ReserveCellItem(Activity activity) {
		// The view uses the application context, but the constructor requires a ResourceActivity;
		// any other Activity fails the cast.
		super(activity.getApplicationContext());
		resourceActivity = (ResourceActivity) activity;
		Init();
	}

	private void Init() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.tai_tablet_reserve_list, this, true);
		tableLayout = (TableLayout) findViewById(R.id.table);
		tvValueSubjuect = (TextView) findViewById(R.id.tv_value_0);
		tvValueResourceName = (TextView) findViewById(R.id.tv_value_1);
		tvValueTime = (TextView) findViewById(R.id.tv_value_2);
		tvValueCondentiveUse = (TextView) findViewById(R.id.tv_value_3);
		tvValueStatus = (TextView) findViewById(R.id.tv_value_4);
		this.setBackgroundResource(R.drawable.btn_reserve_selector);
	}

	/**
	 * Keeps the model so the Checkable methods read and write its flag, then paints the background
	 * from that flag. This way a recycled row shows the state of the Schedule it now holds.
	 */
	public void setReserveCellItem(Schedule model) {
		this.model = model;
		tvValueSubjuect.setText(model.getEs_subject());
		tvValueResourceName.setText(model.getEt_name());
		tvValueTime.setText(model.getEs_used_st_time() + " ~ " + model.getEs_used_ed_time());
		tvValueCondentiveUse.setText(model.getEs_used_date());
		tvValueStatus.setText(getSectionText(model.getStatus()));
		if (model.isCheck()){
			ReserveListFragment f = ((ReserveListFragment)
					resourceActivity.getSupportFragmentManager().findFragmentByTag("list"));
			if (f.checkState) tableLayout.setBackgroundColor(getResources().getColor(R.color.tai_highlight));
			else tableLayout.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			tableLayout.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Known statuses map to localized strings, and any other value is shown unchanged. section
	 * must be non-null because equals is called on it.
	 */
	private String getSectionText(String section){
		String sections = "";

		if (section.equals("Awaiting")) {
			sections = getResources().getString(R.string.res_awaiting);
		} else if (section.equals(Schedule.STATUS_RESERVATION)) {
			sections = getResources().getString(R.string.res_application);
		} else if (section.equals("Permitted")) {
			sections = getResources().getString(R.string.res_permitted);
		} else if (section.equals("Cancelled")) {
			sections = getResources().getString(R.string.res_canceled);
		} else if (section.equals("Completed")) {
			sections = getResources().getString(R.string.res_completed);
		} else {
			sections = section ;
		}

		return sections;
	}

	@Override
	public void toggle() {

	}

	@Override
	public boolean isChecked() {
		return model.isCheck();
	}

	@Override
	public void setChecked(boolean checked) {
		// The flag is written to the model first, so isChecked and any later rebinding of the same
		// Schedule agree with the colour set here.
		model.setCheck(checked);
		if (checked){
			ReserveListFragment f = ((ReserveListFragment)
					resourceActivity.getSupportFragmentManager().findFragmentByTag("list"));
			if (f.checkState) tableLayout.setBackgroundColor(getResources().getColor(R.color.tai_highlight));
			else tableLayout.setBackgroundColor(getResources().getColor(R.color.white));
		}
		else
			tableLayout.setBackgroundColor(getResources().getColor(R.color.white));
	}
}
