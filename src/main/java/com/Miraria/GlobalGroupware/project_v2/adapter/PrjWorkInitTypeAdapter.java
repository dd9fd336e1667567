/*
 * Feeds a spinner with the work types a work can take, labelled by subject. The ArrayAdapter base
 * holds no items; the list set through setListDatas is what getCount, getItem and both view
 * methods read, and a null list shows as empty.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkWriteModel;

import java.util.List;

/**
 * The work types a work may take, by subject; the items are the type models.
 */
public class PrjWorkInitTypeAdapter extends ArrayAdapter<PrjWorkWriteModel.WorkTypeModel> {
    private List<PrjWorkWriteModel.WorkTypeModel> listDatas;
    private LayoutInflater inflater;

    public PrjWorkInitTypeAdapter(Context context, int resource) {
        // The superclass gets only a resource and no items, so the overridden getCount and getItem
        // are the only source of entries.
        super(context, resource);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListDatas(List<PrjWorkWriteModel.WorkTypeModel> listDatas) {
        this.listDatas = listDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero for a null list stops the spinner from asking for views before the types are
        // loaded.
        return listDatas == null ? 0 : listDatas.size();
    }

    @Override
    public PrjWorkWriteModel.WorkTypeModel getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner's view is inflated fresh on every call, without using convertView;
        // the layout root must be a TextView for the cast.
        TextView tv = (TextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        tv.setText(listDatas.get(position).getSubject());
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The open list uses another layout, also inflated on each call and cast to TextView,
        // showing the same subject.
        TextView tv = (TextView) inflater.inflate(R.layout.tai_simple_spinner_item, parent, false);
        tv.setText(listDatas.get(position).getSubject());
        return tv;
    }
}
