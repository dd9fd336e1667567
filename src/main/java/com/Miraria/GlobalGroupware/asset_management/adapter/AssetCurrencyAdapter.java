/*
 * Fills a spinner with currency ids taken from the init model passed to the constructor. The count
 * and both views read getCurrencies() on that model by position. Each call inflates a new
 * TextView: the platform dropdown-item layout for the closed spinner and the app's spinner-item
 * layout for the open list.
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

public class AssetCurrencyAdapter extends ArrayAdapter<AssetInitWriteModel.AttrInit> {
    /**
     * Fixed at construction; there is no setter, so another currency list needs another adapter.
     */
    private AssetInitWriteModel.AttrInit dataList;

    private Context mContext;
    LayoutInflater inflater;

    public AssetCurrencyAdapter(Context context, int resource,AssetInitWriteModel.AttrInit dataList)
    {
        super(context, resource);
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null model gives an empty spinner, but a non-null model must return a non-null
        // currencies list, or this call throws.
        return (dataList == null) ? 0 : dataList.getCurrencies().size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tvTitle = (TextView) inflater.inflate(R.layout.tai_simple_spinner_item, parent, false);
        // The text shown is the currency's id, not a name; the position must be within
        // getCurrencies().
        tvTitle.setText(dataList.getCurrencies().get(position).getId());
        return tvTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvTitle = (TextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        tvTitle.setText(dataList.getCurrencies().get(position).getId());
        return tvTitle;
    }


    public AssetInitWriteModel.AttrInit getDataList() {
        return dataList;
    }
}
