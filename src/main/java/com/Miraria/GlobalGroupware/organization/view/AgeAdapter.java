/*
 * Lists age-range statistics from AgeItemModel objects, one row each, recycling row views through
 * a Holder kept in the view tag. The rows use the job_category_item layout: tvName shows the age
 * range, tvAbility the percent and tvStatus the total.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.AgeItemModel;

import java.util.List;

public class AgeAdapter extends BaseAdapter{
    private List<AgeItemModel> items;
    private Context context;
    public AgeAdapter(Context context, List<AgeItemModel> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.job_category_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder =  (Holder)convertView.getTag();
        }
        AgeItemModel item = items.get(position);
        // The "" prefix makes age range and total Strings, so setText never treats a numeric value
        // as a string resource id.
        holder.tvName.setText(""+item.getAge_range());
        holder.tvAbility.setText(item.getPercent());
        holder.tvStatus.setText(""+item.getTotal());
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, which keeps getView and getItem from being called on it.
        if(items == null)
            return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id, so ids shift when the list changes.
        return position;
    }

    public Context getContext() {
        return context;
    }

    static class Holder{
        public TextView tvName;
        public TextView tvAbility;
        public TextView tvStatus;
        public Holder(View view){
            tvName = (TextView)view.findViewById(R.id.tvName);
            tvAbility = (TextView)view.findViewById(R.id.tvAbility);
            tvStatus = (TextView)view.findViewById(R.id.tvStatus);
        }
    }

}
