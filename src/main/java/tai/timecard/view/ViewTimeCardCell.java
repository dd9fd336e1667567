/*
 * A date row with an edit icon. setData stores the listener and a date string and shows the date
 * split by dots. A tap on the icon, whose click handler is registered once in Init, passes the
 * stored date to addTimeCardClick.
 */
package tai.timecard.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import tai.timecard.TimeCardCalendarFragmentListener;
import tai.timecard.model.ViewTimeCardTitle;

public class ViewTimeCardCell extends LinearLayout implements
		View.OnClickListener {

	private TextView dateTitle;
	private ImageView edtImageView;
	private String date;
	private TimeCardCalendarFragmentListener timeCardCalendarFragmentListener;

	public ViewTimeCardCell(Context context) {
		super(context);
		Init();
	}

	private void Init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tai_view_time_card_item, this, true);
		dateTitle = (TextView) this.findViewById(R.id.textviewSubject);
		edtImageView = (ImageView) this.findViewById(R.id.timeCardEdit);
		edtImageView.setOnClickListener(this);
	}

	public void setData(ViewTimeCardTitle ref,
			TimeCardCalendarFragmentListener timeCardCalendarFragmentListener) {
		this.timeCardCalendarFragmentListener = timeCardCalendarFragmentListener;
		date = ref.getDate();
		// The date needs at least eight characters, split 4-2-2, so "12345678" shows as
		// "1234.56.78"; a shorter string throws StringIndexOutOfBoundsException.
		dateTitle.setText(date.substring(0, 4) + "." + date.substring(4, 6)
				+ "." + date.substring(6, 8));
	}

	@Override
	public void onClick(View v) {
		// setData must run before the icon is tapped, since the listener and date are only
		// assigned there.
		timeCardCalendarFragmentListener.addTimeCardClick(date);
	}
}
