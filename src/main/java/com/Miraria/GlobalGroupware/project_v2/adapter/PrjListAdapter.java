/*
 * Shows projects from a PrjResponseListModel in cell_prj_list rows. setDataModel swaps the model
 * and redraws. getCount returns zero while the model or its row list is null, so getItem and
 * getView are not reached then. Each row shows the code name, new/total counts for work items and
 * tickets, the subject, the completion percent as text and progress bar, and the registration
 * date. Unread projects are drawn in bold, and row views are recycled through a ViewHolder kept in
 * the view tag.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjResponseListModel;

import java.util.Locale;

public class PrjListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private PrjResponseListModel dataModel;
    
    public PrjListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataModel==null || dataModel.getRows() == null ? 0 : dataModel.getRows().size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes a non-null model with rows; it is only reached for positions below getCount.
        return dataModel.getRows().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_prj_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        PrjResponseListModel.RowPrj prj = (PrjResponseListModel.RowPrj) getItem(position);
        
        holder.tv_code_name.setText(prj.getCode_name());
        // Counts print as "new/total" using English locale formatting, e.g. 2 new out of 5 work
        // items shows "2/5".
        holder.tv_work_count.setText(String.format(Locale.ENGLISH, "%s/%s", prj.getWork_new_count(), prj.getWork_count()));
        holder.tv_ticket_count.setText(String.format(Locale.ENGLISH, "%s/%s", prj.getTicket_new_count(), prj.getTicket_count()));
        holder.tv_subject.setText(prj.getSubject());
        holder.tv_percent.setText(prj.getPercent() + "%");
        // The same percent drives the label ("75" becomes "75%") and the progress bar value.
        holder.progress_percent.setProgress(prj.getPercent());
        holder.tv_date.setText(prj.getReg_date());

        // bold text for unread projects
        if (!prj.isIs_read()) {
            holder.tv_code_name.setTypeface(Typeface.DEFAULT_BOLD);
            holder.tv_work_count.setTypeface(Typeface.DEFAULT_BOLD);
            holder.tv_ticket_count.setTypeface(Typeface.DEFAULT_BOLD);
            holder.tv_subject.setTypeface(Typeface.DEFAULT_BOLD);
            holder.tv_percent.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            // The read branch resets each typeface explicitly because a recycled row may still be
            // bold from an unread project it showed earlier; tv_date keeps the layout's typeface
            // in both branches.
            holder.tv_code_name.setTypeface(Typeface.DEFAULT);
            holder.tv_work_count.setTypeface(Typeface.DEFAULT);
            holder.tv_ticket_count.setTypeface(Typeface.DEFAULT);
            holder.tv_subject.setTypeface(Typeface.DEFAULT);
            holder.tv_percent.setTypeface(Typeface.DEFAULT);
        }
        return convertView;
    }

    /**
     * Returns the held model itself, so a caller that changes it must call notifyDataSetChanged to
     * redraw.
     */
    public PrjResponseListModel getDataModel() {
        return dataModel;
    }

    /**
     * Passing null clears the list.
     */
    public void setDataModel(PrjResponseListModel dataModel) {
        this.dataModel = dataModel;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public TextView tv_code_name, tv_work_count, tv_ticket_count, tv_subject, tv_date, tv_percent;
        public ProgressBar progress_percent;

        public ViewHolder(View v) {
            tv_code_name = (TextView) v.findViewById(R.id.tv_code_name);
            tv_work_count = (TextView) v.findViewById(R.id.tv_work_count);
            tv_ticket_count = (TextView) v.findViewById(R.id.tv_ticket_count);
            tv_subject = (TextView) v.findViewById(R.id.tv_subject);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_percent = (TextView) v.findViewById(R.id.tv_percent);
            progress_percent = (ProgressBar) v.findViewById(R.id.progress_percent);
        }
    }
}
