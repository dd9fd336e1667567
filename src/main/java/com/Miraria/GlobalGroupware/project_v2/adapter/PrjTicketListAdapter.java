/*
 * Binds a project's ticket rows to list cells: subject, status text, worker and registration date,
 * with the subject bold until the ticket is read. setDataTicket stores the rows and redraws; every
 * other method reads that one list, and a null list shows as empty.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketResponseModel;

import java.util.List;

/**
 * The tickets of a project: subject (bold while unread), status, worker and date; the rows are
 * the tickets.
 */
public class PrjTicketListAdapter extends BaseAdapter {
    private List<PrjTicketResponseModel.RowTicket> rows;
    private LayoutInflater inflater;

    public PrjTicketListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the caller's list by reference and redraws at once; null is allowed and gives zero
     * rows.
     */
    public void setDataTicket(List<PrjTicketResponseModel.RowTicket> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero for a null list keeps getItem and getView from being called before data is set.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cell is inflated only when the list view has none to recycle; every field below is
        // set on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_prj_ticket_list, parent, false);
        }
        PrjTicketResponseModel.RowTicket ticket = rows.get(position);
        TextView subject = (TextView) convertView.findViewById(R.id.tv_subject);
        subject.setText(ticket.getSubject());
        // The typeface is set on both branches because a recycled cell may still be bold from an
        // unread ticket; for example, a read ticket drawn into that cell gets DEFAULT back.
        subject.setTypeface(ticket.isIs_read() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(ticket.getStatus_msg());
        ((TextView) convertView.findViewById(R.id.tv_author)).setText(ticket.getWorker());
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(ticket.getReg_date());
        return convertView;
    }
}
