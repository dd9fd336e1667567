/*
 * Feeds the currency rows of a PrjCurrencyResponse into a Spinner and shows each row's name. The
 * count and both row views read straight from the response's row list rather than from
 * ArrayAdapter's own item storage. Each call inflates a fresh TextView and ignores convertView.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjCurrencyResponse;

/**
 * custom layout cho cac thanh phan select control
 *
 */
public class PrjCurrencySpinnerAdapter extends ArrayAdapter<PrjCurrencyResponse> {

    private Context mContext;
    /**
     * Kept as given; a null response yields an empty spinner because getCount returns zero.
     */
    private PrjCurrencyResponse data;
    LayoutInflater inflater;

    public PrjCurrencySpinnerAdapter(Context context, int resource, PrjCurrencyResponse result) {
        super(context, resource);
        this.mContext = context;
        this.data = result;
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data == null ? 0:data.getRows().size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down entries use tai_simple_spinner_item, while getView uses the platform
        // simple_spinner_dropdown_item layout for the closed spinner.
        TextView cell = (TextView) inflater.inflate(R.layout.tai_simple_spinner_item, parent, false);
        cell.setText(data.getRows().get(position).getName());
        return cell;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        cell.setText(data.getRows().get(position).getName());
        return cell;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the row list changes.
        return position;
    }
}
