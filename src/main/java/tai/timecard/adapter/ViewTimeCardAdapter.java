/*
 * Flattens a TimeCardRespond into one list in which each row's date title is followed by that
 * row's named time cards. The list is drawn with two cell types: StatisticTimeCardCell for
 * TimeCard entries, and ViewTimeCardCell for everything else, which getView casts to
 * ViewTimeCardTitle. The listener passed to the constructor is handed to every title cell.
 */
package tai.timecard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import tai.timecard.TimeCardCalendarFragmentListener;
import tai.timecard.model.Row;
import tai.timecard.model.TimeCard;
import tai.timecard.model.TimeCardRespond;
import tai.timecard.model.ViewTimeCardTitle;
import tai.timecard.model.Warper;
import tai.timecard.view.StatisticTimeCardCell;
import tai.timecard.view.ViewTimeCardCell;

public class ViewTimeCardAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Warper> warpers;

    public TimeCardCalendarFragmentListener timeCardCalendarFragmentListener;

    public ViewTimeCardAdapter(Context context, ArrayList<Warper> data, TimeCardCalendarFragmentListener timeCardCalendarFragmentListener) {
        this.context = context;
        this.warpers = data;
        this.timeCardCalendarFragmentListener = timeCardCalendarFragmentListener;
    }

    @Override
    public int getCount() {
        return warpers == null ? 0 : warpers.size();
    }

    @Override
    public Object getItem(int position) {
        return warpers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItem(position) instanceof TimeCard) {
            StatisticTimeCardCell statisticTimeCardCell;
            // The list mixes two cell classes, so a recycled view is reused only when it is the
            // class needed here; otherwise a new cell is built.
            if (convertView == null || !(convertView instanceof StatisticTimeCardCell))
                statisticTimeCardCell = new StatisticTimeCardCell(context);
            else
                statisticTimeCardCell = (StatisticTimeCardCell) convertView;

            statisticTimeCardCell.setTimeCardData((TimeCard) getItem(position));
            return statisticTimeCardCell;
        } else {
            ViewTimeCardCell viewTimeCardCell;
            if (convertView == null || !(convertView instanceof ViewTimeCardCell))
                viewTimeCardCell = new ViewTimeCardCell(context);
            else
                viewTimeCardCell = (ViewTimeCardCell) convertView;

            viewTimeCardCell.setData((ViewTimeCardTitle) getItem(position), timeCardCalendarFragmentListener);
            return viewTimeCardCell;
        }

    }

    public void setData(TimeCardRespond respond) {
        // An existing list is cleared in place rather than replaced, so a list passed to the
        // constructor is emptied too.
        if (this.warpers == null) {
            this.warpers = new ArrayList<>();
        } else {
            this.warpers.clear();
        }

        if (respond.getRows().size() > 0) {
            for (Row row : respond.getRows()) {
                this.warpers.add(new ViewTimeCardTitle(row.getDate()));
                for (TimeCard timeCard : row.getTimeCards()) {
                    // Cards with a null or empty name are skipped, but the date title is still
                    // added; for example, a row holding cards named "A" and "" followed by a row
                    // with no cards gives [title1, A, title2].
                    if (timeCard.getName() != null && !timeCard.getName().equals(""))
                        this.warpers.add(timeCard);
                }
            }
        }
        // This runs even when there are no rows, so the list is then shown empty.
        notifyDataSetChanged();
    }

}
