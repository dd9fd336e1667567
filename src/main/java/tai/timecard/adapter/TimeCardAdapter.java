/*
 * Feeds a list of TimeCard objects to a ListView. Each one is shown in a StatisticTimeCardCell,
 * the same cell type used for statistic rows.
 */
package tai.timecard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import tai.timecard.model.TimeCard;
import tai.timecard.view.StatisticTimeCardCell;

public class TimeCardAdapter extends BaseAdapter {
	private ArrayList<TimeCard> timeCards;
	private Context context;

	public TimeCardAdapter(Context context, ArrayList<TimeCard> timeCards) {
		this.context = context;
		this.timeCards = timeCards;
	}

	@Override
	public int getCount() {
		// The list is read directly without a null check, so it must be non-null before the
		// adapter is used.
		return timeCards.size();
	}

	@Override
	public Object getItem(int position) {
		return timeCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled cell when there is one and creates a new one only when convertView
		// is null. The cast holds because this adapter returns nothing else.
		StatisticTimeCardCell cell = (StatisticTimeCardCell) convertView;
		if (convertView == null) {
			cell = new StatisticTimeCardCell(context);
		}
		TimeCard row = (TimeCard) getItem(position);
		cell.setTimeCardData(row);
		return cell;
	}
}
