/*
 * Shows ListResourceModel entries of two kinds: a ListResourceTitle draws its date as a heading in
 * a ListResourceViewTitle, and a ReserveCalendar draws in a StatisticTimeCardCell. The caller's
 * list is kept by reference.
 */
package tai.resource.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import tai.resource.calendar.view.ListResourceViewTitle;
import tai.resource.model.ListResourceModel;
import tai.resource.model.ListResourceTitle;
import tai.resource.model.ReserveCalendar;
import tai.timecard.view.StatisticTimeCardCell;

public class ListResourceAdapter extends BaseAdapter {
    private ArrayList<ListResourceModel> listResourceModels;
    private Context context;

    public ListResourceAdapter(ArrayList<ListResourceModel> listResourceModels, Context context) {
        this.listResourceModels = listResourceModels;
        this.context = context;
    }

    public int getCount() {
        return listResourceModels.size();
    }

    public Object getItem(int position) {
        return listResourceModels.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ListResourceModel model = listResourceModels.get(position);
        // Both row kinds share one list, so a recycled view is kept only if it is the class this
        // row needs, and otherwise a new one is made.
        if(model instanceof ListResourceTitle){
            if(convertView==null||!(convertView instanceof ListResourceViewTitle)){
                convertView = new ListResourceViewTitle(context);
            }
            ((ListResourceViewTitle) convertView).setData(((ListResourceTitle) model).getDate());
        }else if(model instanceof ReserveCalendar) {
            if (convertView == null || !(convertView instanceof StatisticTimeCardCell)) {
                convertView = new StatisticTimeCardCell(context);
            }
            ((StatisticTimeCardCell) convertView).setResourceData((ReserveCalendar) model);
        }
        // A model that is neither kind leaves convertView untouched, so it is returned exactly as
        // passed in, null included.
        return convertView;
    }
}
