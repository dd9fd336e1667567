/*
 * Shows a ticket's or work's attached files in a list, one reused cell per file with its name and
 * size. The screen hands over the list through setListDatas, and the list view then reads count,
 * items and views from that same reference.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketAttachFileModel;

import java.util.List;

/**
 * The files of a ticket or a work: name and size; the rows are the file models.
 */
public class PrjAttachfileAdapter extends BaseAdapter {
    private List<PrjTicketAttachFileModel> listDatas;
    private LayoutInflater inflater;

    public PrjAttachfileAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the given list itself, not a copy, and notifies at once so the list view redraws from
     * it; passing null empties the list.
     */
    public void setListDatas(List<PrjTicketAttachFileModel> listDatas) {
        this.listDatas = listDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never calls getItem or getView before
        // data arrives.
        return listDatas == null ? 0 : listDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when the list view offers one; both text fields are set on
        // every call, so no old file's values survive reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_prj_attach_file, parent, false);
        }
        PrjTicketAttachFileModel file = listDatas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(file.getName());
        ((TextView) convertView.findViewById(R.id.tv_value)).setText(file.getFilesize());
        return convertView;
    }
}
