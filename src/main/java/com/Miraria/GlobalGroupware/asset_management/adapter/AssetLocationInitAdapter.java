/*
 * Feeds a spinner with the location names held by one AttrInit. The count and every label come
 * from dataList.getLocations(), not from ArrayAdapter's own storage. Both the closed view and each
 * drop-down row are inflated fresh on every call and given the location's name.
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

public class AssetLocationInitAdapter extends ArrayAdapter<AssetInitWriteModel.AttrInit> {

    LayoutInflater inflater;
    private AssetInitWriteModel.AttrInit dataList;
    private Context mContext;

    public AssetLocationInitAdapter(Context context, int resource,
                             AssetInitWriteModel.AttrInit list) {
        // super is called without objects, so the ArrayAdapter's internal list stays empty.
        // getCount is overridden so the spinner's size comes from dataList instead.
        super(context, resource);
        mContext = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = list;
    }

    @Override
    public int getCount() {
        // A null AttrInit gives zero entries. A non-null one must return a non-null locations
        // list.
        return this.dataList == null ? 0 : this.dataList.getLocations().size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup p) {

        TextView label;
        // convertView is ignored, so each drop-down row is a newly inflated TextView from the
        // app's own layout.
        label = (TextView) inflater
                .inflate(R.layout.tai_simple_spinner_item, p, false);
        label.setText(this.dataList.getLocations().get(position).getName());

        return label;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup p) {

        TextView label;
        // The closed spinner view uses the platform's simple_spinner_dropdown_item layout, unlike
        // the drop-down rows above.
        label = (TextView) inflater.inflate(
                android.R.layout.simple_spinner_dropdown_item, p, false);
        label.setText(this.dataList.getLocations().get(position).getName());

        return label;
    }


    public AssetInitWriteModel.AttrInit getDataList() {
        return dataList;
    }
}
