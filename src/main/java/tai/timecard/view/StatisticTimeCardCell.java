/*
 * A two-line card cell inflated from tai_pie_card_item, whose title and value TextViews are found
 * once in Init. Each setter overwrites both texts from a different source: a statistic row, a
 * reservation, two raw strings or a time card. Any setter can therefore rebind the same cell after
 * another one has filled it.
 */
package tai.timecard.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import tai.resource.model.ReserveCalendar;
import tai.timecard.model.StatisticRow;
import tai.timecard.model.TimeCard;

public class StatisticTimeCardCell extends LinearLayout {

	private TextView tvTitle, tvValue;
	private Context context;

	public StatisticTimeCardCell(Context context) {
		super(context);
		this.context = context;
		Init();
	}

	private void Init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tai_pie_card_item, this, true);
		tvValue = (TextView) this.findViewById(R.id.pie_timecard_value);
		tvTitle = (TextView) this.findViewById(R.id.pie_timecard_title);
	}

	public void setStatisticData(StatisticRow ref) {
		tvTitle.setText(ref.getName());
		// The concatenation hands setText a String; an int argument would be read by TextView as a
		// string resource ID.
		tvValue.setText("" + ref.getCount());
	}

	public void setResourceData(ReserveCalendar ref) {
		// The title slot gets the reservation's display time, formatted with the context kept from
		// the constructor, and the value slot gets its title.
		tvTitle.setText(ref.getDisplayTime(context));
		tvValue.setText(ref.getTitle());
	}

	public void setResourceTitleValue(String title, String value) {
		tvTitle.setText(title);
		tvValue.setText(value);
	}

	/**
	 * The value joins the start time, then a tilde only when both start and end are set, then the
	 * end time, then one parenthesized note that prefers etc over hwork_name. For example, start
	 * 9:30, end 18:45 and etc "memo" give "9:30~18:45(memo)".
	 */
	public void setTimeCardData(TimeCard ref) {
		StringBuilder title = new StringBuilder();
		StringBuilder value = new StringBuilder();
		title.append(ref.getName());
		if (ref.isIs_start()) {
			value.append(ref.getShour());
			value.append(":");
			value.append(ref.getSmin());
			if (ref.isIs_end())
				value.append("~");
		}
		if (ref.isIs_end()) {
			value.append(ref.getEhour());
			value.append(":");
			value.append(ref.getEmin());
		}
		if (ref.isIs_etc() && !ref.getEtc().equals("")) {
			value.append("(");
			value.append(ref.getEtc());
			value.append(")");
		} else if (ref.isHwork() && !ref.getHwork_name().equals("")) {
			value.append("(");
			value.append(ref.getHwork_name());
			value.append(")");
		}

		tvTitle.setText(title.toString());
		tvValue.setText(value.toString());
	}
}
