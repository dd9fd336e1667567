/*
 * Shows project teams in an ExpandableListView. Each team is a group header with its name, an
 * expand indicator and edit and delete buttons, and it expands into label/value rows built from
 * the team's getData. setListDatas replaces the teams and redraws. Edit and delete taps go to the
 * delegate, which is read at tap time, so it may be set after rows are bound. Row views read
 * listDatas by position directly, while getGroup and getChild return null.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTeamListResponse;

import java.util.List;

public class PrjManageTeamAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held as given; null means no groups.
     */
    private List<PrjTeamListResponse.TeamPrj> listDatas;

    public void setDelegate(PrjManageTeamAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * May stay null, in which case edit and delete taps do nothing.
     */
    private PrjManageTeamAdapterDelegate delegate;
    
    /**
     * @param listDatas the listDatas to set
     */
    public void setListDatas(List<PrjTeamListResponse.TeamPrj> listDatas) {
        this.listDatas = listDatas;
        notifyDataSetChanged();
    }

    public PrjManageTeamAdapter(Context mContext) {
        this.context = mContext;
        this.inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return listDatas == null ? 0 : listDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports exactly two children, so getData for each team must return at least
        // two entries, or binding the second row throws IndexOutOfBoundsException.
        return 2;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Position-based ids, consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpand, View view, ViewGroup viewGroup) {
        HeadHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.expense_detail_item_header, viewGroup, false);
            holder = new HeadHolder(view);
            view.setTag(holder);
        } else {
            holder = (HeadHolder) view.getTag();
        }

        // get data
        final PrjTeamListResponse.TeamPrj teamPrj = listDatas.get(groupPosition);

        // One listener per bind serves both buttons and dispatches on the clicked view's id. It
        // captures this group's team, so a recycled header reports the team it currently shows.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.img_delete) {
                    if (delegate != null)
                        delegate.PrjManageTeamAdapterDelegate_OnDeleteTeam(teamPrj);
                } else if (v.getId() == R.id.img_edit) {
                    if (delegate != null)
                        delegate.PrjManageTeamAdapterDelegate_OnEditTeam(teamPrj);
                }
            }
        };

        holder.tvName.setText(teamPrj.getName());
        // The indicator shows the up arrow while the group is expanded and the down arrow while it
        // is collapsed.
        holder.ivIndicator.setImageResource(isExpand ? R.drawable.holiday_arrow_up : R.drawable.holiday_arrow_down);
        holder.imgEdit.setOnClickListener(listener);
        holder.imgDel.setOnClickListener(listener);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ItemHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.holiday_my_list_item, viewGroup, false);
            holder = new ItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }

        // Runs for every child row bind. Element childPosition must be a PairValueEntry.
        PairValueEntry entry = listDatas.get(groupPosition).getData(context).get(childPosition);
        holder.tvLabel.setText(entry.title);
        holder.tvValue.setText(entry.value);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display-only and take no selection or clicks.
        return false;
    }

    static class ItemHolder {
        public TextView tvLabel, tvValue;

        public ItemHolder(View v) {
            tvLabel = (TextView) v.findViewById(R.id.tvLabel);
            tvValue = (TextView) v.findViewById(R.id.tvValue);
        }
    }

    static class HeadHolder {
        public TextView tvName;
        public ImageView imgDel, imgEdit, ivIndicator;

        public HeadHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.tvName);
            imgDel = (ImageView) v.findViewById(R.id.img_delete);
            imgEdit = (ImageView) v.findViewById(R.id.img_edit);
            ivIndicator = (ImageView) v.findViewById(R.id.ivIndicator);
        }
    }
    
    /**
     * Receives the team whose header edit or delete button was tapped.
     */
    public interface PrjManageTeamAdapterDelegate {
        void PrjManageTeamAdapterDelegate_OnDeleteTeam(PrjTeamListResponse.TeamPrj teamPrj);
        void PrjManageTeamAdapterDelegate_OnEditTeam(PrjTeamListResponse.TeamPrj teamPrj);
    }
}
