/*
 * Feeds an ExpandableListView with use-purpose entries. Each group row shows one purpose's title
 * and an expand arrow, plus edit and delete icons for purposes the user owns, and each group
 * expands into label/value rows built from the purpose's PairValueEntry list. setData must run
 * before any rows appear, since the group count is zero while the list is null. Taps on the edit
 * and delete icons come back through onClick, which reads the purpose stored as the icon's tag and
 * hands it to the delegate with an action id.
 */
package com.Miraria.GlobalGroupware.expense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.expense.model.ExpenseUsePurposeModel;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.List;

/**
 * Registers itself as the click listener of every owner header's icons, so one onClick serves all
 * groups and tells them apart by the view's tag.
 */
public class UsePurposeAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Null until setData runs; getGroupCount treats null as an empty list.
     */
    private List<ExpenseUsePurposeModel.UsePurpose> listItems;

    private UsePurposeAdapterDelegate delegate;

    public UsePurposeAdapter(Context mContext) {
        this.mContext = mContext;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must implement UsePurposeAdapterDelegate or this cast throws
        // ClassCastException; setDelegate can replace the delegate afterwards.
        this.delegate = (UsePurposeAdapterDelegate) mContext;
    }

    public void setDelegate(UsePurposeAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public void setData(ExpenseUsePurposeModel model) {
        // Replaces the whole group list with the model's rows and asks the list view to redraw.
        this.listItems = model.getRows().getData();
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.holiday_my_list_item, null);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // getData(mContext) is called for each child row drawn and must return at least two
        // entries, because getChildrenCount always reports 2; for example, child 1 of group 0
        // shows the second entry of the first purpose.
        PairValueEntry entry = listItems.get(groupPosition).getData(mContext).get(childPosition);

        holder.tvLabel.setText(entry.title);
        holder.tvValue.setText(entry.value);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group expands to exactly two child rows, whatever the purpose holds.
        return 2;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return listItems == null ? 0 : listItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HeadHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.expense_detail_item_header, parent, false);
            holder = new HeadHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeadHolder) convertView.getTag();
        }

        ExpenseUsePurposeModel.UsePurpose purpose = listItems.get(groupPosition);
        holder.tvName.setText(purpose.getTitle());

        // Only purposes the user owns show edit and delete. The purpose is stored as each icon's
        // tag so that onClick can tell which group was tapped.
        if (purpose.is_owner()) {
            holder.imgDel.setVisibility(View.VISIBLE);
            holder.imgEdit.setVisibility(View.VISIBLE);

            holder.imgDel.setOnClickListener(this);
            holder.imgEdit.setOnClickListener(this);

            holder.imgDel.setTag(purpose);
            holder.imgEdit.setTag(purpose);
        } else {
            // A recycled header may keep an earlier listener and tag on these icons, but while
            // they are GONE they cannot be tapped.
            holder.imgDel.setVisibility(View.GONE);
            holder.imgEdit.setVisibility(View.GONE);
        }

        // The arrow points up while the group is open and down while it is closed.
        holder.ivIndicator.setImageResource(isExpanded ? R.drawable.holiday_arrow_up : R.drawable.holiday_arrow_down);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void onClick(View view) {
        ExpenseUsePurposeModel.UsePurpose purpose;
        // Views are told apart by id, so only img_edit and img_delete act; the action id sent is 2
        // for edit and 3 for delete, and a missing tag sends nothing.
        switch (view.getId()) {
            case R.id.img_edit:
                purpose = (ExpenseUsePurposeModel.UsePurpose) view.getTag();
                if (purpose != null) {
                    delegate.UsePurposeAdapterDelegate_OnClickUsePurposeItem(purpose, 2);
                }
                break;
            case R.id.img_delete:
                purpose = (ExpenseUsePurposeModel.UsePurpose) view.getTag();
                if (purpose != null) {
                    delegate.UsePurposeAdapterDelegate_OnClickUsePurposeItem(purpose, 3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Caches a header row's views in the row's tag so that recycled rows skip findViewById.
     */
    static class HeadHolder {
        public TextView tvName;
        public ImageView imgEdit, imgDel, ivIndicator;

        public HeadHolder(View view) {
            this.ivIndicator = view.findViewById(R.id.ivIndicator);
            this.tvName = view.findViewById(R.id.tvName);
            this.imgDel = view.findViewById(R.id.img_delete);
            this.imgEdit = view.findViewById(R.id.img_edit);
        }
    }

    static class ItemHolder {
        public TextView tvLabel, tvValue;

        public ItemHolder(View view) {
            this.tvLabel = view.findViewById(R.id.tvLabel);
            this.tvValue = view.findViewById(R.id.tvValue);
        }
    }

    /**
     * Receives the tapped purpose and an action id: 2 for edit, 3 for delete.
     */
    public interface UsePurposeAdapterDelegate {
        void UsePurposeAdapterDelegate_OnClickUsePurposeItem(ExpenseUsePurposeModel.UsePurpose purpose, int actionId);
    }
}
