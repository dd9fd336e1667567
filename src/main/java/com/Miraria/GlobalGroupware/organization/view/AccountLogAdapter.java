/*
 * Feeds an array of AccountLogItem records to an Android list, one row per record showing its
 * registration date, change text and memo. Rows are inflated from account_log_item once and then
 * recycled, with a Holder stored in each view's tag so the three TextViews are looked up only when
 * a row view is first created.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.AccountLogItem;

public class AccountLogAdapter extends BaseAdapter{
    private AccountLogItem[] items;
    private Context context;
    public AccountLogAdapter(Context context, AccountLogItem[] items){
        this.items = items;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.account_log_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }
        // items must be non-null here; getCount returning 0 for a null array keeps the list from
        // asking for any row.
        AccountLogItem item = items[position];
        holder.tvDate.setText(item.getHl_regdate());
        holder.tvChanges.setText(item.getChange());
        holder.tvMemo.setText(item.getHl_memo());
        return convertView;
    }

    @Override
    public int getCount() {
        if(items == null)
            return 0;
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not stay with a record when the array
        // changes.
        return position;
    }

    public Context getContext() {
        return context;
    }

    static class Holder{
        public TextView tvDate;
        public TextView tvChanges;
        public TextView tvMemo;
        public Holder(View view){
            tvDate = (TextView)view.findViewById(R.id.tvDate);
            tvChanges = (TextView)view.findViewById(R.id.tvChanges);
            tvMemo = (TextView)view.findViewById(R.id.tvMemo);
        }
    }

}
