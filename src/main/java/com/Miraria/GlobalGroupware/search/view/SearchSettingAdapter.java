/*
 * Binds a list of SearchSettingItem objects to rows of a title and a check box, and shows a row as
 * checked only when the item's checking value equals 1. onItemClicked flips that value in the
 * shared list, and getView shows the change the next time it binds the row.
 */
package com.Miraria.GlobalGroupware.search.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.search.model.SearchSettingItem;

import java.util.List;

/**
 * Rows of the search settings dialog: each module with a check box that says whether it is
 * searched. A click on a row toggles its item's checking.
 */
public class SearchSettingAdapter extends BaseAdapter {
    private final List<SearchSettingItem> items;
    private final Context context;

    public SearchSettingAdapter(List<SearchSettingItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Flips the state: a value of 1 becomes false and anything else becomes true. Only the item
     * changes here; the check box follows when the row is bound again.
     */
    public void onItemClicked(int position) {
        SearchSettingItem item = items.get(position);
        item.setChecking(item.getChecking() != 1);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and both views are set below on every call, so no state
        // carries over from an earlier item.
        if (convertView == null)
            convertView = View.inflate(context, R.layout.search_setting_item, null);
        SearchSettingItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(item.getTitle());
        ((CheckBox) convertView.findViewById(R.id.cbCheck)).setChecked(item.getChecking() == 1);
        return convertView;
    }
}
