/*
 * Feeds area names to a spinner from a list the adapter holds itself, not from ArrayAdapter's own
 * storage. setDataList swaps the list and triggers a refresh. getCount reads that list, and both
 * view methods look up the entry by position and show its name in a newly inflated TextView. The
 * closed spinner uses the platform dropdown-item layout, and the open list uses the app's own
 * spinner-item layout.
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

import java.util.List;

public class AssetAreaInitAdapter extends ArrayAdapter<AssetInitWriteModel.AttrInit> {

    /**
     * Kept only so the constructor can fetch the layout inflater service once.
     */
    private Context mContext;
    LayoutInflater inflater;
    private List<AssetInitWriteModel.AttrInit.AreasEntity> dataList;
    public AssetAreaInitAdapter(Context context, int resource)
    {
        super(context, resource);
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes from dataList, not the superclass, so the spinner shows no rows until
        // setDataList supplies a list; a null list gives 0 rather than failing.
        return (dataList == null) ? 0 : dataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new TextView is inflated on every call, and the position
        // must be below dataList.size().
        TextView tvTitle = (TextView) inflater.inflate(R.layout.tai_simple_spinner_item, parent, false);
        tvTitle.setText(dataList.get(position).getName());
        return tvTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvTitle = (TextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        tvTitle.setText(dataList.get(position).getName());
        return tvTitle;
    }

    public List<AssetInitWriteModel.AttrInit.AreasEntity> getDataList() {
        return dataList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up only after another
     * notify. notifyDataSetChanged makes the spinner call getCount again and redraw.
     */
    public void setDataList(List<AssetInitWriteModel.AttrInit.AreasEntity> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
