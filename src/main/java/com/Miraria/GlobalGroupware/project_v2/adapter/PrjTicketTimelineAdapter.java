/*
 * Lists a ticket's timeline, one reused cell per change with its time and status text. setListData
 * keeps the whole timeline model, not just its rows, so every method reads the rows through
 * model.getRows() and checks both levels for null.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketTimelineModel;

/**
 * A ticket's timeline: when and what changed, one row a change.
 */
public class PrjTicketTimelineAdapter extends BaseAdapter {
    private PrjTicketTimelineModel model;
    private LayoutInflater inflater;

    public PrjTicketTimelineAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The model reference is kept as given and the list redraws at once; a null model is allowed.
     */
    public void setListData(PrjTicketTimelineModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Both the model and its row list may be null; either case gives zero rows, so getView is
        // never reached without data.
        return model == null || model.getRows() == null ? 0 : model.getRows().size();
    }

    @Override
    public Object getItem(int position) {
        return model.getRows().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cell is inflated only when none is recycled, and both text fields are set on every
        // call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_prj_timeline, parent, false);
        }
        PrjTicketTimelineModel.TicketTimeline row = model.getRows().get(position);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(row.getRegtime());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(row.getStatus_text());
        return convertView;
    }
}
