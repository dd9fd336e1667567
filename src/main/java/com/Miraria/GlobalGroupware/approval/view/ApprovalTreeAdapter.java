/*
 * Supplies row views for a sectioned list of approval tree items through SectionListAdapter's
 * hooks. There are header, entry and footer rows, plus combined header forms of each. Every hook
 * casts its item to ApprovalTreeModel and inflates a fresh view with no recycling. The combined
 * forms start from a base view, clear its click and long-click listeners, turn off long clicking,
 * and restyle its background and text colour.
 */
package com.Miraria.GlobalGroupware.approval.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.ApprovalTreeModel;
import com.Miraria.GlobalGroupware.views.sectionlistview.ISectionListItem;
import com.Miraria.GlobalGroupware.views.sectionlistview.SectionListAdapter;

import java.util.List;

public class ApprovalTreeAdapter extends SectionListAdapter {

    private LayoutInflater inflater;

    /**
     * Fetched once and shared by every view hook below.
     */
    public ApprovalTreeAdapter(Context context, List<ApprovalTreeModel> items) {
        super(context, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getSectionHeaderView(int position, ISectionListItem item, ViewGroup parent) {
        ApprovalTreeModel treeModel = (ApprovalTreeModel) item;
        View view;
        view = inflater.inflate(R.layout.list_item_entry_header, null);
        // A null click listener still marks the view clickable, so the header takes taps instead
        // of passing them to the list. setLongClickable(false) must come after
        // setOnLongClickListener, because setting that listener, even to null, turns long clicking
        // back on.
        view.setOnClickListener(null);
        view.setOnLongClickListener(null);
        view.setLongClickable(false);
        Log.v("SectionListAdapter", "item : " + treeModel.getName());
        final TextView sectionView = ((TextView) view.findViewById(R.id.list_item_section_text));
        sectionView.setText(treeModel.getName());
        return view;
    }

    @Override
    protected View getSectionEntryHeaderView(int position, ISectionListItem item,
                                             ViewGroup parent) {
        ApprovalTreeModel treeModel = (ApprovalTreeModel) item;
        // Builds on the ordinary entry view, then gives it the entry-header background and white
        // text.
        View view = getSectionEntryView(position, item, parent);
        Log.v("SectionListAdapter", "item : " + treeModel.getName());
        view.setOnClickListener(null);
        view.setOnLongClickListener(null);
        view.setLongClickable(false);
        view.findViewById(R.id.linearListSectionItem).setBackgroundResource(R.drawable.list_item_section_entry_header_bg);
        ((TextView) view.findViewById(R.id.list_item_entry_text)).setTextColor(Color.WHITE);
        return view;
    }

    @Override
    public View getSectionEntryView(int position, ISectionListItem item, ViewGroup parent) {
        ApprovalTreeModel treeModel = (ApprovalTreeModel) item;
        View view;
        Log.v("SectionListAdapter", "item : " + treeModel.getName());
        view = inflater.inflate(R.layout.approval_list_item_entry_nomal, null);
        ((TextView) view.findViewById(R.id.list_item_entry_text)).setText(treeModel.getName());
        final TextView tv = (TextView) view.findViewById(R.id.textViewCount);
        // The count is written only when positive. Zero or negative counts leave whatever text the
        // layout defines.
        if (treeModel.getCount() > 0) {
            tv.setText(treeModel.getCount() + "");
        }
        return view;
    }

    @Override
    public View getSectionFooterView(int position, ISectionListItem item, ViewGroup parent) {
        ApprovalTreeModel treeModel = (ApprovalTreeModel) item;
        View view;
        Log.v("SectionListAdapter", "item : " + treeModel.getName());
        view = inflater.inflate(R.layout.list_item_entry_footer, null);
        ((TextView) view.findViewById(R.id.list_item_entry_text)).setText(treeModel.getName());
        return view;
    }

    @Override
    protected View getSectionFooterHeaderView(int position, ISectionListItem item, ViewGroup parent) {
        // Reuses the section header view, then switches its section text to the footer-header
        // background.
        View view = getSectionHeaderView(position, item, parent);
        view.setOnClickListener(null);
        view.setOnLongClickListener(null);
        view.setLongClickable(false);
        ((TextView) view.findViewById(R.id.list_item_section_text))
                .setBackgroundResource(R.drawable.list_item_section_footer_header_bg);
        ApprovalTreeModel treeModel = (ApprovalTreeModel) item;
        Log.v("SectionListAdapter", "item : " + treeModel.getName());
        return view;
    }

    @Override
    protected View getSectionFooterEntryHeaderView(int position, ISectionListItem item,
                                                   ViewGroup parent) {
        ApprovalTreeModel treeModel = (ApprovalTreeModel) item;
        // Starts from the footer view, which already shows the name, then gives its text the
        // footer-entry-header background and white colour.
        View view = getSectionFooterView(position, item, parent);
        Log.v("SectionListAdapter", "item : " + treeModel.getName());
        view.setOnClickListener(null);
        view.setOnLongClickListener(null);
        view.setLongClickable(false);
        final TextView tvItem = (TextView) view.findViewById(R.id.list_item_entry_text);
        tvItem.setBackgroundResource(R.drawable.list_item_section_footer_entry_header_bg);
        tvItem.setTextColor(Color.WHITE);
        return view;
    }

}
