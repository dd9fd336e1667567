/*
 * Lists the unified search home, one row per module section, with the module's title and its
 * result count. The section list is fixed at construction and read directly by every method; a
 * null list shows no rows.
 */
package com.Miraria.GlobalGroupware.search.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.search.model.ISearchListModel;

import java.util.List;

/**
 * Rows of the unified search home: one section a module, its title and how many items it found.
 */
public class HomeAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference; any change to it only shows after the owner calls notifyDataSetChanged.
     */
    private final List<ISearchListModel> sections;

    public HomeAdapter(Context context, List<ISearchListModel> sections) {
        this.context = context;
        this.sections = sections;
    }

    @Override
    public int getCount() {
        // A null section list counts as zero rows, so getView is never called without data.
        return sections == null ? 0 : sections.size();
    }

    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with no parent only when no recycled view is offered; both texts are set on
        // every call.
        if (convertView == null)
            convertView = View.inflate(context, R.layout.search_home_item, null);
        // The count goes through String.valueOf because setText with an int would be taken as a
        // string resource id.
        ISearchListModel section = sections.get(position);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(section.getTitle(context));
        ((TextView) convertView.findViewById(R.id.tvCount)).setText(String.valueOf(section.getTotal()));
        return convertView;
    }
}
