/*
 * Lists depreciation methods in a spinner, showing each method's label from the init model passed
 * to the constructor. getCount and both view methods read getDpc_methods() on that model by
 * position. Each call inflates a new TextView: the platform dropdown-item layout for the closed
 * spinner and the app's spinner-item layout for the open list.
 */
package com.Miraria.GlobalGroupware.asset_management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.model.AssetInitWriteModel;

public class AssetDepreciableMethodInitAdapter extends ArrayAdapter<AssetInitWriteModel.AttrInit> {
    private AssetInitWriteModel.AttrInit dataList;

    private Context mContext;
    LayoutInflater inflater;

    public AssetDepreciableMethodInitAdapter(Context context, int resource,AssetInitWriteModel.AttrInit dataList)
    {
        super(context, resource);
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Zero rows when no model was given; a non-null model must also return a non-null methods
        // list.
        return (dataList == null) ? 0 : dataList.getDpc_methods().size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tvTitle = (TextView) inflater.inflate(R.layout.tai_simple_spinner_item, parent, false);
        // Methods are shown by label, not name; the position must fall within getDpc_methods().
        tvTitle.setText(dataList.getDpc_methods().get(position).getLabel());
        return tvTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvTitle = (TextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        tvTitle.setText(dataList.getDpc_methods().get(position).getLabel());
        return tvTitle;
    }


    /**
     * Gives callers the held model so a selected position can be resolved to a method entry.
     */
    public AssetInitWriteModel.AttrInit getDataList() {
        return dataList;
    }
}
