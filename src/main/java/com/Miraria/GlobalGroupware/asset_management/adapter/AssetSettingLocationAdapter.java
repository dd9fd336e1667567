/*
 * Lists location settings by title. A tap on a row's container and a tap on its delete button are
 * each passed to the delegate with that row's item. The adapter keeps no selection state. The list
 * comes from setListData and is read directly on each bind. Listeners are rebuilt on every bind so
 * recycled rows report the item they currently show.
 */
package com.Miraria.GlobalGroupware.asset_management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingLocationModel;

import java.util.List;

public class AssetSettingLocationAdapter extends BaseAdapter {
    /**
     * Has two callbacks: one for a tap on the row container, and one for a tap on the delete
     * button.
     */
    public interface AssetSettingLocationAdapterDelegate {
        void AssetSettingLocationAdapter_DidTouchLocationItem(AssetSettingLocationModel.LocationSettingItem locationItem);

        void AssetSettingLocationAdapter_DidTouchDelete(AssetSettingLocationModel.LocationSettingItem locationItem);
    }

    private List<AssetSettingLocationModel.LocationSettingItem> list;
    private Context mContext;
    private AssetSettingLocationAdapterDelegate delegate;

    public AssetSettingLocationAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDelegate(AssetSettingLocationAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        // An unset list gives zero rows.
        return this.list == null ? 0 : this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched from the context each time a row is bound.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.asset_cell_setting_location_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AssetSettingLocationModel.LocationSettingItem rowsEntity = this.list.get(position);

        holder.tvName.setText(rowsEntity.getTitle());

        // Each bind installs a new listener that captures the current item, so a reused row never
        // reports the item it showed before.
        holder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a delegate, delete taps do nothing.
                if (delegate != null) {
                    delegate.AssetSettingLocationAdapter_DidTouchDelete(rowsEntity);
                }
            }
        });

        // The click target is the vg_container view found in the holder, not the whole row view
        // returned by getView.
        holder.viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.AssetSettingLocationAdapter_DidTouchLocationItem(rowsEntity);
                }
            }
        });

        return convertView;
    }


    /**
     * The caller's list is kept by reference. Later changes to it appear only after another
     * notifyDataSetChanged.
     */
    public void setListData(List<AssetSettingLocationModel.LocationSettingItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Caches the title label, delete button and container of a location row.
     */
    static class ViewHolder {
        TextView tvName;
        ImageButton btDelete;
        ViewGroup viewGroup;

        public ViewHolder(View v) {
            viewGroup = (ViewGroup) v.findViewById(R.id.vg_container);
            this.tvName = (TextView) v.findViewById(R.id.tv_name);
            this.btDelete = (ImageButton) v.findViewById(R.id.bt_delete);
        }
    }
}
