/*
 * Shows the per-category breakdown of an AssetReportModel as numbered rows of name, total and
 * percentage. It reads rows.categories where the status report adapter reads rows.status, and it
 * reuses the same cell layout. setDataCategoryReport stores the model and refreshes the list. With
 * no model set, the count is zero.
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

public class AssetReportCategoryAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private AssetReportModel reportModel;

    public AssetReportCategoryAdapter(Context context) {
        this.mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Once a model is set, getRows() and its categories list must be non-null, because only a
        // null model is guarded.
        return reportModel == null ? 0 : reportModel.getRows().getCategories().size();
    }

    @Override
    public Object getItem(int position) {
        return reportModel.getRows().getCategories().get(position);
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

        // Each row takes the category at its own list position.
        AssetReportModel.RowsEntity.CategoriesEntity status = reportModel.getRows().getCategories().get(position);


        // Shown numbers start at 1, so the third row displays "3".
        holder.tv_no.setText((position + 1) + "");
        holder.tv_name.setText(status.getName());
        holder.tv_total.setText(status.getValue());
        // With the English locale, a percent value of 7 appears as "7 %".
        holder.tv_percent.setText(String.format(Locale.ENGLISH, "%s %s", status.getPercent(), "%"));

        return convertView;
    }

    /**
     * Passing null clears the rows, since getCount then returns zero.
     */
    public void setDataCategoryReport(AssetReportModel model) {
        this.reportModel = model;
        notifyDataSetChanged();
    }

    /**
     * Holds the four labels of a category row so recycled views skip findViewById.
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
}
