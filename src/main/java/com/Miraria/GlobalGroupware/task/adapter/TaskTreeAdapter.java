/*
 * Builds the rows of a sectioned task tree list: a plain header per section, entry rows showing a
 * name and a count over a total, a restyled entry row for section entry headers, and a footer row.
 * Each method inflates a new view on every call and does not reuse recycled views. Both header
 * variants drop their click and long-click handlers, so only entries and footers keep the list's
 * normal tap handling.
 */
package com.Miraria.GlobalGroupware.task.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.task.models.TaskTreeItemModel;
import com.Miraria.GlobalGroupware.views.sectionlistview.ISectionListItem;
import com.Miraria.GlobalGroupware.views.sectionlistview.SectionListAdapter;

import java.util.List;

public class TaskTreeAdapter extends SectionListAdapter {

    private LayoutInflater inflater;
    public TaskTreeAdapter(Context context, List<TaskTreeItemModel> itemList) {
        super(context, itemList);
        // Taken once from the construction context and used by every row builder.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getSectionHeaderView(int position, ISectionListItem currentObject, ViewGroup parent) {
        TaskTreeItemModel item = (TaskTreeItemModel) currentObject;
        // Inflated with no parent, so the layout parameters of the layout's root are not applied
        // from the list.
        View headerView = inflater.inflate(R.layout.list_item_entry_header, null);
        headerView.setOnClickListener(null);
        headerView.setOnLongClickListener(null);
        headerView.setLongClickable(false);
        TextView tv = ((TextView) headerView.findViewById(R.id.list_item_section_text));
        tv.setText(item.getName());
        return headerView;
    }

    @Override
    protected View getSectionEntryHeaderView(int position, ISectionListItem currentObject, ViewGroup parent) {
        // Starts from a full entry row and then restyles it, so changes made to
        // getSectionEntryView also reach entry headers.
        View v = getSectionEntryView(position, currentObject, parent);
        LinearLayout lnTree = ((LinearLayout) v.findViewById(R.id.linearListSectionItem));
        lnTree.setBackgroundResource(R.drawable.list_item_section_entry_header_bg);
        ((TextView) v.findViewById(R.id.list_item_entry_title)).setTextColor(Color.WHITE);
        // INVISIBLE hides the count but keeps its space in the layout.
        v.findViewById(R.id.textViewBoardRate).setVisibility(View.INVISIBLE);
        // Clearing the listeners and long-click makes this row inert, like the section header.
        v.setOnClickListener(null);
        v.setOnLongClickListener(null);
        v.setLongClickable(false);
        return v;
    }

    @Override
    public View getSectionEntryView(int position, ISectionListItem currentObject, ViewGroup parent) {
        TaskTreeItemModel item = (TaskTreeItemModel) currentObject;
        View v = inflater.inflate(R.layout.list_item_tree_nomal, null);
        ((ImageView) v.findViewById(R.id.imageViewArrowIcon)).setVisibility(View.GONE);

        // The rate text is the count and the total joined by a slash, e.g. count 3 and total 10
        // show "3/10".
        TextView tv = (TextView) v.findViewById(R.id.list_item_entry_title) ;
        // Only the title view is null-checked; the rate and icon views are cast and used without a
        // check.
        if ( tv != null  )
        {
            tv.setText(item.getName());
        }
        ((TextView) v.findViewById(R.id.textViewBoardRate)).setText(item.getCount()+
                "/"+item.getTotal());

        ((ImageView) v.findViewById(R.id.imageViewSubNote)).setVisibility(View.GONE);
        return v;
    }

    @Override
    public View getSectionFooterView(int position, ISectionListItem currentObject, ViewGroup parent) {
        TaskTreeItemModel item = (TaskTreeItemModel) currentObject;
        // Filled the same way as getSectionEntryView, but from the footer layout.
        View v = inflater.inflate(R.layout.list_item_tree_footer, null);
        ((ImageView) v.findViewById(R.id.imageViewArrowIcon)).setVisibility(View.GONE);

        TextView tv = (TextView) v.findViewById(R.id.list_item_entry_title) ;
        if ( tv != null  )
        {
            tv.setText(item.getName());
        }
        ((TextView) v.findViewById(R.id.textViewBoardRate)).setText(item.getCount()+
                "/"+item.getTotal());

        ((ImageView) v.findViewById(R.id.imageViewSubNote)).setVisibility(View.GONE);
        return v;
    }
}
