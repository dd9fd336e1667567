/*
 * Feeds a spinner with the users a work can be given to, labelled by name. Entries come from the
 * list set through setListDatas, not from ArrayAdapter's own storage. Only the closed view is
 * overridden; the drop-down rows come from ArrayAdapter's own getDropDownView, which builds them
 * from the constructor's resource and the overridden getItem.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjUserModel;

import java.util.List;

/**
 * The users a work may be given to, by name; the items are the user models.
 */
public class PrjWorkInitWorkerAdapter extends ArrayAdapter<PrjUserModel> {
    private List<PrjUserModel> listDatas;
    private LayoutInflater inflater;

    public PrjWorkInitWorkerAdapter(Context context, int resource) {
        // No items go to the superclass; the overridden getCount and getItem are where its default
        // drop-down finds its entries.
        super(context, resource);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListDatas(List<PrjUserModel> listDatas) {
        this.listDatas = listDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero users, so nothing is drawn until setListDatas is called.
        return listDatas == null ? 0 : listDatas.size();
    }

    @Override
    public PrjUserModel getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new TextView, ignoring convertView, and shows the user's name.
        TextView tv = (TextView) inflater.inflate(R.layout.tai_simple_spinner_item, parent, false);
        tv.setText(listDatas.get(position).getName());
        return tv;
    }
}
