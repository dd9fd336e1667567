/*
 * Shows a paged list that mixes ScheduleTitle headers with Schedule rows, and gives each kind its
 * own view class. When the last row is drawn while fewer Schedule rows are held than total,
 * getView asks the listener for more, and the caller appends them through addMoreData. removeData
 * drops rows and lowers total by the same count. getCheckReserves collects the Schedule rows
 * marked as checked.
 */
package tai.resource.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import tai.resource.calendar.view.ListResourceViewTitle;
import tai.resource.model.BaseSchedule;
import tai.resource.model.Schedule;
import tai.resource.model.ScheduleTitle;
import tai.resource.view.ReserveCellItem;

public class ListReserveAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<BaseSchedule> schedules;
    private onLoadMoreListener loadMoreListener;
    /**
     * This is the number of Schedule rows expected in all; paging stops once countValue() reaches
     * it.
     */
    private int total;
    public static int MAX=20;
    public ListReserveAdapter(ArrayList<BaseSchedule> schedules,
                              FragmentActivity activity,
                              onLoadMoreListener listener,
                              int total) {
        this.schedules=schedules;
        this.activity = activity;
        this.loadMoreListener=listener;
        this.total=total;
    }

    @Override
    public int getCount() {
        return schedules.size();
    }

    public interface onLoadMoreListener {
        void onLoadMore();
    }

    @Override
    public Object getItem(int position) {
        return schedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseSchedule object = schedules.get(position);
        // The list holds two row kinds, so a recycled view is reused only if it is the matching
        // class, and otherwise replaced; a title row gets the application context while a reserve
        // row gets the activity.
        if (object instanceof ScheduleTitle) {
            if(convertView==null
                    ||!(convertView instanceof ListResourceViewTitle)){
                convertView=new ListResourceViewTitle(activity.getApplicationContext());
            }
            ListResourceViewTitle cell= (ListResourceViewTitle)convertView;
            cell.setData(((ScheduleTitle) object).getTitle());
        } else if (object instanceof Schedule) {
            if(convertView==null
                    || !(convertView instanceof ReserveCellItem)){
                convertView=new ReserveCellItem(activity);
            }
            ReserveCellItem cell = (ReserveCellItem)convertView;
            cell.setReserveCellItem((Schedule) object);
        }
        // Title rows count toward the position test but not toward countValue(). Example: 20
        // Schedule rows and 2 titles make 22 rows; with total 35, drawing position 21 fires
        // onLoadMore because 20 < 35, while with total 20 it does not.
        if (loadMoreListener != null) {
            // Load more data if neccessary.
            if ((position + 1) == schedules.size() && countValue() < total) {
                loadMoreListener.onLoadMore();
            }
        }
        return convertView;
    }

    public void addMoreData(ArrayList<BaseSchedule> listAdd){
        schedules.addAll(listAdd);
        // This makes the list re-read the count and redraw, so the new last row can trigger the
        // next load.
        notifyDataSetChanged();
    }

    public void removeData(ArrayList<Schedule> listRemove){
        int before = schedules.size();
        // removeAll drops every element equal to one in listRemove, duplicates included. Example:
        // 10 rows before and 7 after lower total by 3.
        schedules.removeAll(listRemove);
        // The deleted rows are gone from the server's total too, or paging would go on for them.
        total -= before - schedules.size();
        notifyDataSetChanged();
    }

    /**
     * Counts only Schedule rows. Example: 3 Schedule rows and 2 titles give 3.
     */
    private int countValue(){
        int value=0;
        for(BaseSchedule schedule:schedules){
            if(schedule instanceof Schedule){
                value++;
            }
        }
        return value;
    }

    /**
     * Returns a new list in row order, and an empty one when nothing is checked; titles are
     * skipped.
     */
    public ArrayList<Schedule> getCheckReserves(){
        ArrayList<Schedule> checkReserves=new ArrayList<>();
        for(BaseSchedule schedule:schedules){
            if(schedule instanceof Schedule){
                Schedule reserve=(Schedule)schedule;
                if(reserve.isCheck()){
                    checkReserves.add(reserve);
                }
            }
        }
        return checkReserves;
    }
}
