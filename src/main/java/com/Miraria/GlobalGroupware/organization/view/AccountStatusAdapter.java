/*
 * Shows the yearly rows of an EmployDecreaseModel in an Android list, each row with the year,
 * total, getWorkIn and getWorkOut values. Rows come from employee_status_item and are recycled
 * through a Holder kept in the view tag. Every method reads items.getRows() again, so count, item
 * and view all index the same list.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.EmployDecreaseModel;

public class AccountStatusAdapter extends BaseAdapter{
    private EmployDecreaseModel items;
    private Context context;
    public AccountStatusAdapter(Context context, EmployDecreaseModel items){
        this.items = items;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.employee_status_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }
        EmployDecreaseModel.Row item = items.getRows().get(position);
        // Prefixing "" turns the value into a String, so setText shows it as text whatever type
        // getYear and getTotal return; passing a bare int would make setText look it up as a
        // string resource id.
        holder.tvYear.setText(""+item.getYear());
        holder.tvTotal.setText(""+item.getTotal());
        holder.tvNew.setText(item.getWorkIn());
        holder.tvResign.setText(item.getWorkOut());
        return convertView;
    }

    @Override
    public int getCount() {
        // Only a null model is treated as empty; for a non-null model, getRows() must return a
        // list.
        if(items == null)
            return 0;
        return items.getRows().size();
    }

    @Override
    public Object getItem(int position) {
        return items.getRows().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Context getContext() {
        return context;
    }

    static class Holder{
        public TextView tvYear;
        public TextView tvTotal;
        public TextView tvNew;
        public TextView tvResign;
        public Holder(View view){
            tvYear = (TextView)view.findViewById(R.id.tvYear);
            tvTotal = (TextView)view.findViewById(R.id.tvTotal);
            tvNew = (TextView)view.findViewById(R.id.tvNew);
            tvResign = (TextView)view.findViewById(R.id.tvResign);
        }
    }

}
