/*
 * Displays the activity rows of one ActivitiesEntity as a list, one recycled row per entry. Each
 * row shows the creation timestamp split over two lines and a bold "group/user" prefix before the
 * activity title. Callers pass data in through setModel, which also refreshes the list. Until a
 * model is set, getCount reports zero rows. Both labels are built as HTML strings and rendered
 * with Html.fromHtml, so any markup inside the field values is interpreted too.
 */
package com.Miraria.GlobalGroupware.asset_management.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.model.AssetViewModel;

public class AssetHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private AssetViewModel.RowsEntity.ActivitiesEntity model;
    public AssetHistoryAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    public AssetViewModel.RowsEntity.ActivitiesEntity getModel() {
        return model;
    }

    public void setModel(AssetViewModel.RowsEntity.ActivitiesEntity model) {
        this.model = model;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return model == null ? 0 : model.getRows().size();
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
        ViewHolder holder;
        if (convertView == null) {
            // A row is inflated only when the list offers no recycled view. The holder is stored
            // in the view's tag so later binds skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.expense_history_item_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AssetViewModel.RowsEntity.ActivitiesEntity.RowsActi rowsActi = model.getRows().get(position);

        // Splits created_on on runs of whitespace, for example "A  B" gives ["A", "B"]. Index 1 is
        // read unconditionally, so the value must contain a second whitespace-separated part.
        String time[] = rowsActi.getCreated_on().split("\\s+");

        holder.tvLabel.setText(Html.fromHtml(time[0] + "<br/>" + time[1]));
        // Only the group/user prefix sits inside <b>, so the title that follows renders in normal
        // weight.
        String sTitle = "<b>" + rowsActi.getGroup_name() + "/" + rowsActi.getUser_name() + "</b> " + rowsActi.getTitle();
        holder.tvValue.setText(Html.fromHtml(sTitle));

        return convertView;
    }

    /**
     * Caches the two label views of a row so each bind reuses them.
     */
    static class ViewHolder {
        public TextView tvLabel;
        public TextView tvValue;

        public ViewHolder(View v) {
            this.tvLabel = (TextView) v.findViewById(R.id.tvLabel);
            this.tvValue = (TextView) v.findViewById(R.id.tvValue);
        }
    }
}
