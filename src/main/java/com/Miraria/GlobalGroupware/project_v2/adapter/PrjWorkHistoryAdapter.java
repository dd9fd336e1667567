/*
 * Shows a work's status history in an expandable list. Each group is one WorkHistoryItem, whose
 * date text heads the group; its children are that item's WorkHistory entries, shown with their
 * time and status text. setListDatas supplies the groups, and every count, item and view is read
 * from that one list by group and child position.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkHistoryModel;

import java.util.List;

/**
 * A work's status history: a group a date, under it that day's changes (time and what changed).
 */
public class PrjWorkHistoryAdapter extends BaseExpandableListAdapter {
    private List<PrjWorkHistoryModel.WorkHistoryItem> listDatas;
    private LayoutInflater inflater;

    public PrjWorkHistoryAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the given list by reference and redraws; null gives no groups.
     */
    public void setListDatas(List<PrjWorkHistoryModel.WorkHistoryItem> listDatas) {
        this.listDatas = listDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // For example, two dates in the list give two groups; a null list gives none, so no group
        // or child is read.
        return listDatas == null ? 0 : listDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose history list is null counts as having no children, so getChild is not
        // reached for it; for example, a group with three changes reports 3.
        List<PrjWorkHistoryModel.WorkHistory> list = listDatas.get(groupPosition).getWorkHistoryList();
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDatas.get(groupPosition).getWorkHistoryList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The group cell is reused when recycled; only the date text is set.
            convertView = inflater.inflate(R.layout.cell_prj_history_date, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(listDatas.get(groupPosition).getDateText());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Children reuse the timeline cell layout, so a history change looks like a timeline
            // row.
            convertView = inflater.inflate(R.layout.cell_prj_timeline, parent, false);
        }
        PrjWorkHistoryModel.WorkHistory row = (PrjWorkHistoryModel.WorkHistory) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(row.getRegtime());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(row.getStatus_text());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so a tap on a change does nothing.
        return false;
    }
}
