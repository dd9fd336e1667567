package tai.resource.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import tai.resource.calendar.view.MonthCalendarItemCell;
import tai.resource.model.ReserveCalendar;

/**
 * The reservations of the day picked in the month view. The list is the caller's own: it clears
 * and refills it, then calls notifyDataSetChanged.
 */
public class MonthResourceCalendarListviewAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<ReserveCalendar> items;

	public MonthResourceCalendarListviewAdapter(Activity activity, ArrayList<ReserveCalendar> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ReserveCalendar getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MonthCalendarItemCell cell = (MonthCalendarItemCell) convertView;
		if (cell == null) {
			cell = new MonthCalendarItemCell(activity);
		}
		cell.setData(items.get(position));
		return cell;
	}
}
