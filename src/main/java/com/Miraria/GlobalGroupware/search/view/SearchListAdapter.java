/*
 * Lists one module's search results and narrows them as the user types. items is the full list
 * given at construction; shown is the filtered list, or null when no filter applies. Every read
 * goes through rows(), which prefers shown. The filter runs through Filter: performFiltering
 * builds the matches off the main thread, and publishResults stores them in shown and redraws.
 */
package com.Miraria.GlobalGroupware.search.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.search.model.ISearchListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Result rows of one module: subject, writer (data1) and date (data2). The filter narrows the
 * shown rows to the subjects that hold the typed text; an empty text shows them all.
 */
public class SearchListAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final List<? extends ISearchListItem> items;
    /**
     * Null until a filter has been published, and null again after an empty filter, which brings
     * back the full list.
     */
    private List<ISearchListItem> shown;

    public SearchListAdapter(Context context, List<? extends ISearchListItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Single switch between filtered and full rows, so count, item and view always agree on which
     * list they read.
     */
    private List<? extends ISearchListItem> rows() {
        return shown != null ? shown : items;
    }

    @Override
    public int getCount() {
        // Zero when both lists are null, which keeps getItem and getView from being called.
        return rows() == null ? 0 : rows().size();
    }

    @Override
    public Object getItem(int position) {
        return rows().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with no parent only when nothing is recycled; all three texts are set on every
        // call.
        if (convertView == null)
            convertView = View.inflate(context, R.layout.search_list_item, null);
        ISearchListItem item = rows().get(position);
        ((TextView) convertView.findViewById(R.id.tvSubject)).setText(item.getSubject());
        ((TextView) convertView.findViewById(R.id.tvWriter)).setText(item.getData1());
        ((TextView) convertView.findViewById(R.id.tvDate)).setText(item.getData2());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // With no text, or no items, the results stay empty with null values, so
                // publishResults clears shown and every row shows again.
                if (constraint != null && constraint.length() > 0 && items != null) {
                    // Matching ignores case on both sides: for example, the subjects "Budget Plan"
                    // and "Team Lunch" with the typed text "PLAN" compare "budget plan" with
                    // "plan", and only the first is kept.
                    String text = constraint.toString().toLowerCase();
                    List<ISearchListItem> found = new ArrayList<ISearchListItem>();
                    // Runs on Filter's worker thread and reads items, so items must not change
                    // while a filter is running.
                    for (ISearchListItem item : items)
                        if (item.getSubject() != null && item.getSubject().toLowerCase().contains(text))
                            found.add(item);
                    results.values = found;
                    results.count = found.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // results.values is typed Object, so the cast is unchecked; it holds either the
                // list built above or null.
                shown = (List<ISearchListItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
