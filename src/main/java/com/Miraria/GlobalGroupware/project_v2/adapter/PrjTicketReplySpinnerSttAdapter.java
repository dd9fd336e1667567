/*
 * Feeds a spinner with the statuses a ticket reply can choose, showing each status text. The
 * ArrayAdapter base is built with only a resource and is given no items; the real list lives in
 * listData and is set through setListData, and getCount and getItem are overridden to read it.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketReplySpinnerSttModel;

import java.util.ArrayList;

/**
 * The statuses a ticket reply may give the ticket; the items are the status models.
 */
public class PrjTicketReplySpinnerSttAdapter extends ArrayAdapter<PrjTicketReplySpinnerSttModel> {
    private ArrayList<PrjTicketReplySpinnerSttModel> listData;
    private LayoutInflater inflater;

    /**
     * The superclass is given no items, so its own storage stays empty; every read goes through
     * the overrides below.
     */
    public PrjTicketReplySpinnerSttAdapter(Context context, int resource) {
        super(context, resource);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListData(ArrayList<PrjTicketReplySpinnerSttModel> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero entries, so the spinner draws nothing until setListData is
        // called.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public PrjTicketReplySpinnerSttModel getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored; the layout's root must
        // be a TextView for this cast to hold.
        TextView tv = (TextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        tv.setText(listData.get(position).getText());
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The open drop-down uses a different layout from the closed spinner; this one too is
        // inflated fresh each call and must have a TextView root.
        TextView tv = (TextView) inflater.inflate(R.layout.tai_simple_spinner_item, parent, false);
        tv.setText(listData.get(position).getText());
        return tv;
    }
}
