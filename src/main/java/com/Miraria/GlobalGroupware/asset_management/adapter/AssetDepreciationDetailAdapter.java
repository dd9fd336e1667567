/*
 * Shows a depreciation schedule as a list with one row per entry, giving the year, the book value
 * at year start and year end, and the depreciation amount. Data arrives through setListData, which
 * refreshes the list; getCount and getView then read that list by position. Rows are recycled
 * through a ViewHolder stored as each view's tag.
 */
package com.Miraria.GlobalGroupware.asset_management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.model.AssetDeprecationDetailModel;

import java.util.List;

public class AssetDepreciationDetailAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<AssetDeprecationDetailModel.AttrEntity.DepreciationEntity> listData;

    public AssetDepreciationDetailAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list stays empty until setListData is called with a non-null list.
        return (listData == null) ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Position must be below getCount(); with no list set this throws, but the list asks for
        // items only when the count is above zero.
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates a new row only when no recycled view is offered, and otherwise reuses the
        // holder's cached views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_asset_depreciation_detail, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All four texts are set on every bind, so a recycled row never shows values from a
        // previous entry.
        AssetDeprecationDetailModel.AttrEntity.DepreciationEntity item = listData.get(position);
        holder.tv_year.setText(item.getYear());
        holder.tv_first_year.setText(item.getBook_val_year_start());
        holder.tv_end_year.setText(item.getBook_val_year_end());
        holder.tv_depreciation.setText(item.getDepreciation());

        return convertView;
    }

    /**
     * Holds the caller's list by reference and notifies the list so it re-reads the count and
     * redraws.
     */
    public void setListData(List<AssetDeprecationDetailModel.AttrEntity.DepreciationEntity> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    /**
     * Caches the four TextViews found by id so each bind skips findViewById.
     */
    static class ViewHolder {
        public TextView tv_year;
        public TextView tv_first_year;
        public TextView tv_end_year;
        public TextView tv_depreciation;

        public ViewHolder(View v) {
            tv_year = (TextView) v.findViewById(R.id.tv_year);
            tv_first_year = (TextView) v.findViewById(R.id.tv_first_year);
            tv_end_year = (TextView) v.findViewById(R.id.tv_end_year);
            tv_depreciation = (TextView) v.findViewById(R.id.tv_depreciation);
        }
    }
}
