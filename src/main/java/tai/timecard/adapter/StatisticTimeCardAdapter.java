/*
 * Feeds a list of StatisticRow objects to a ListView, binding each one into a
 * StatisticTimeCardCell. Rows are rebound on every call, and a recycled view is reused when one is
 * passed in.
 */
package tai.timecard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import tai.timecard.model.StatisticRow;
import tai.timecard.view.StatisticTimeCardCell;

public class StatisticTimeCardAdapter extends BaseAdapter {
	private ArrayList<StatisticRow> pieTimeCards;
	private Context context;

	public StatisticTimeCardAdapter(Context context, ArrayList<StatisticRow> pieTimeCards) {
		this.context = context;
		this.pieTimeCards = pieTimeCards;
	}

	@Override
	public int getCount() {
		return pieTimeCards.size();
	}

	@Override
	public Object getItem(int position) {
		return pieTimeCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes every recycled view is a StatisticTimeCardCell, which holds because
		// getView only ever returns those cells. When convertView is null, a new cell is made
		// instead.
		StatisticTimeCardCell cell = (StatisticTimeCardCell) convertView;
		if (convertView == null) {
			cell = new StatisticTimeCardCell(context);
		}
		StatisticRow row = (StatisticRow) getItem(position);
		// The cell is filled with setStatisticData. TimeCardAdapter uses the same cell class but
		// calls setTimeCardData.
		cell.setStatisticData(row);
		return cell;
	}
}
