/*
 * Shows the status breakdown of an AssetReportModel as numbered rows, each with a name, a total
 * and a percentage. Data arrives through setDataReport, which refreshes the list. Until then
 * getCount is zero. Rows are recycled through a ViewHolder stored in each view's tag, and they
 * share the cell layout used for the category breakdown.
 */
package com.Miraria.GlobalGroupware.asset_management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.model.AssetReportModel;

import java.util.Locale;

public class AssetReportAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private AssetReportModel reportModel;

    public AssetReportAdapter(Context context) {
        this.mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Only a null model yields zero. Once a model is set, its rows and status list must both
        // be non-null.
        return reportModel == null ? 0 : reportModel.getRows().getStatus().size();
    }

    @Override
    public Object getItem(int position) {
        return reportModel.getRows().getStatus().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_list_asset_report, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each row binds to the status entry at the same index as its list position.
        AssetReportModel.RowsEntity.StatusEntity status = reportModel.getRows().getStatus().get(position);

        // Numbering is 1-based, so position 0 shows "1".
        holder.tv_no.setText((position + 1) + "");
        holder.tv_name.setText(status.getName());
        holder.tv_total.setText(status.getValue());
        // Locale.ENGLISH keeps the format independent of device settings. A percent of 40 renders
        // as "40 %", with a space before the sign.
        holder.tv_percent.setText(String.format(Locale.ENGLISH, "%s %s", status.getPercent(), "%"));

        return convertView;
    }

    /**
     * Replaces the report and redraws the rows. Passing null empties the list.
     */
    public void setDataReport(AssetReportModel model) {
        this.reportModel = model;
        notifyDataSetChanged();
    }

    /**
     * Caches the number, name, total and percent labels of one report row.
     */
    static class ViewHolder {
        public TextView tv_no;
        public TextView tv_name;
        public TextView tv_total;
        public TextView tv_percent;

        public ViewHolder(View v) {
            this.tv_no = (TextView) v.findViewById(R.id.tv_no);
            this.tv_name = (TextView) v.findViewById(R.id.tv_name);
            this.tv_total = (TextView) v.findViewById(R.id.tv_total);
            this.tv_percent = (TextView) v.findViewById(R.id.tv_percent);
        }
    }

    public AssetReportModel getReportModel() {
        return reportModel;
    }
}
