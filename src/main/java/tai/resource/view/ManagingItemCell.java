/*
 * Shows one ManagingItem as a row of five text fields inflated into this LinearLayout. The
 * constructor inflates the layout and looks up the fields once, and setData can then refill them
 * any number of times, turning the coded reservation method and state into localized strings.
 */
package tai.resource.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import tai.resource.model.ManagingItem;

public class ManagingItemCell extends LinearLayout {
	private TextView tvTitle, tvResource, tvReservationSys, tvTime, tvStatus;

	public ManagingItemCell(Context context) {
		super(context);

		Init();
	}

	private void Init() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this with true attaches the inflated views as the cell's own children, so the
		// findViewById calls below search them.
		layoutInflater.inflate(R.layout.tai_managing_item, this, true);

		tvTitle = (TextView) findViewById(R.id.tv_value_0);
		tvResource = (TextView) findViewById(R.id.tv_value_1);
		tvReservationSys = (TextView) findViewById(R.id.tv_value_2);
		tvTime = (TextView) findViewById(R.id.tv_value_3);
		tvStatus = (TextView) findViewById(R.id.tv_value_4);

	}

	public void setData(ManagingItem model) {
		tvTitle.setText(model.getEc_name_src());
		tvResource.setText(model.getLow_folder());
		tvReservationSys.setText(getReservationSysText(model.getEt_rev_method()));
		// The start and end times are joined with "~", so a start of 9 and an end of 10 show as
		// "9~10".
		tvTime.setText(model.getEt_used_st_time() + "~" + model.getEt_used_ed_time());
		tvStatus.setText(getResourceStatusText(model.getEt_state()));
	}

	/**
	 * "1" gives the reserve-system text and "2" the permit-system text. Any other value, including
	 * null, gives an empty string, because equals is called on the literal.
	 */
	private String getReservationSysText(String value) {
		String rul = "";

		if ("1".equals(value)) {
			rul = getResources().getString(R.string.res_reserve_system);
		} else if ("2".equals(value)) {
			rul = getResources().getString(R.string.res_permit_system);
		}

		return rul;
	}

	private String getResourceStatusText(String value) {
		String rul = "";

		if ("1".equals(value)) {
			rul = getResources().getString(R.string.res_normal);
		} else if ("2".equals(value)) {
			rul = getResources().getString(R.string.res_out_of_order);
		}

		return rul;
	}
}
