/*
 * Binds an expandable list of depreciation rows. Each group header shows a row's name and each
 * child shows one label/value pair from that row's getData list. The model comes in through
 * setData, which refreshes the list, or setDeprecationModel, which does not. Taps on a header's
 * name or navigation icon report the row's name and id to the delegate, which is the Context
 * passed to the constructor. Every group is given exactly five children, which are read from
 * getData by child position.
 */
package com.Miraria.GlobalGroupware.asset_management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.model.AssetDeprecationModel;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.List;

public class AssetDeprecationAdapter extends BaseExpandableListAdapter {

    private Context context;
    private AssetDeprecationModel deprecationModel;
    private LayoutInflater inflater;
    private AssetDeprecationAdapterDelegate delegate;

    public AssetDeprecationAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The constructor requires that the context implement AssetDeprecationAdapterDelegate;
        // otherwise this cast throws ClassCastException. The delegate is therefore non-null
        // whenever construction succeeds.
        delegate = (AssetDeprecationAdapterDelegate) context;
    }

    public AssetDeprecationModel getDeprecationModel() {
        return deprecationModel;
    }

    /**
     * Replaces the model without notifying, so the list redraws only after a later
     * notifyDataSetChanged; setData does both.
     */
    public void setDeprecationModel(AssetDeprecationModel deprecationModel) {
        this.deprecationModel = deprecationModel;
    }

    @Override
    public int getGroupCount() {
        // A missing model or a missing rows list both give zero groups.
        return (deprecationModel == null || deprecationModel.getRows() == null) ? 0 : deprecationModel.getRows().size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Every group reports five children whatever the row holds, so getData must return at
        // least five entries or getChild and getChildView throw IndexOutOfBoundsException.
        return 5;
    }

    @Override
    public Object getGroup(int i) {
        return deprecationModel.getRows().get(i);
    }

    @Override
    public Object getChild(int i, int i1) {

        AssetDeprecationModel.DeprecationItem item = deprecationModel.getRows().get(i);
        // getData takes the context and is called again on each child lookup; the child index
        // picks the pair from the returned list.
        List<PairValueEntry> data = item.getData(context);
        return data.get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        HeadHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the header layout's root layout parameters are not
            // applied from a parent.
            convertView = inflater.inflate(R.layout.cell_asset_depreciation_header, null);
            holder = new HeadHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeadHolder) convertView.getTag();
        }

        final AssetDeprecationModel.DeprecationItem itemParent = deprecationModel.getRows().get(groupPosition);

        // The indicator image follows the expanded flag on every bind: the up arrow when open, the
        // down arrow when closed.
        holder.ivIndicator.setImageResource((isExpanded) ? R.drawable.holiday_arrow_up : R.drawable.holiday_arrow_down);
        holder.tvName.setText(itemParent.getName());

        // The name text and the navigation icon both send the same name and id to the delegate.
        // They are re-bound on each call so recycled headers report their current row.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickDetailItem(itemParent.getName(), itemParent.getId());
                }
            }
        });

        holder.iv_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickDetailItem(itemParent.getName(), itemParent.getId());
                }
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ItemHolder holder;
        if (convertView == null) {
            // Child rows reuse the holiday list item layout, which supplies the tvLabel and
            // tvValue views read by ItemHolder.
            convertView = inflater.inflate(R.layout.holiday_my_list_item, null);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }


        AssetDeprecationModel.DeprecationItem itemParent = deprecationModel.getRows().get(groupPosition);
        List<PairValueEntry> data = itemParent.getData(context);
        PairValueEntry itemChild = data.get(childPosition);
        holder.tvLabel.setText(itemChild.title);
        holder.tvValue.setText(itemChild.value);

        return convertView;
    }

    /**
     * Children cannot be selected, so only the header's own click listeners react to taps.
     */
    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    /**
     * Preferred way to load data, since notifyDataSetChanged makes the list re-read group and
     * child counts.
     */
    public void setData(AssetDeprecationModel data) {
        this.deprecationModel = data;
        notifyDataSetChanged();
    }

    static class HeadHolder {
        public ViewGroup layout_header;
        public TextView tvName;
        public ImageView ivIndicator;
        public ImageView iv_nav;

        public HeadHolder(View v) {
            layout_header = (ViewGroup) v.findViewById(R.id.layout_header);
            tvName = (TextView) v.findViewById(R.id.tv_title);
            ivIndicator = (ImageView) v.findViewById(R.id.iv_indicator);
            iv_nav = (ImageView) v.findViewById(R.id.iv_nav);
        }
    }

    static class ItemHolder {
        public TextView tvLabel;
        public TextView tvValue;

        public ItemHolder(View v) {
            tvLabel = (TextView) v.findViewById(R.id.tvLabel);
            tvValue = (TextView) v.findViewById(R.id.tvValue);
        }
    }

    public interface AssetDeprecationAdapterDelegate {

        void onClickDetailItem(String title, String id);

    }
}
