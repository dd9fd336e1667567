/*
 * Binds a list of location-area items to reusable list rows, showing each item's name and active
 * state. Taps on a row or on its delete button go to the delegate set with setDelegate, and do
 * nothing while no delegate is set. Data enters only through setListData, which replaces the list
 * and asks the list view to redraw; getView then reads items by position.
 */
package com.Miraria.GlobalGroupware.asset_management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingLocationAreaModel.LocationAreaItem;

import java.util.List;

public class AssetSettingLocationAreaAdapter extends BaseAdapter {
    /**
     * May be null; each click handler checks it before calling, so rows can be shown before a
     * delegate is set.
     */
    private AssetSettingLocationAreaAdapterDelegate delegate;

    public void setDelegate(AssetSettingLocationAreaAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public interface AssetSettingLocationAreaAdapterDelegate{
        void AssetSettingLocationAreaAdapter_DidTouchLocationItem(LocationAreaItem item);
        void AssetSettingLocationAreaAdapter_DidTouchDelete(LocationAreaItem item);
    }

    private Context mContext;
    private List<LocationAreaItem> list;
    public AssetSettingLocationAreaAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A list that is still null, before setListData is called, counts as zero rows, so the
        // adapter can be attached to the list view before data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow row order and do not stay with an item when
        // the list is replaced.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in. The holder is kept in the
        // view's tag so that later binds skip the findViewById lookups.
        if (view == null){
            view = inflater.inflate(R.layout.asset_cell_setting_location_area_item,viewGroup,false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // Final so the click lambdas capture this position's item. Listeners are replaced on every
        // bind, so a recycled row never fires for the item it showed before.
        final LocationAreaItem rowsEntity = list.get(i);

        holder.tvName.setText(rowsEntity.getName());
        // Shows the item's stored state only; no listener is attached to the check box in this
        // adapter.
        holder.checkBox.setChecked(rowsEntity.isActive());

        holder.btDelete.setOnClickListener(v->{
            if (this.delegate != null) {
                this.delegate.AssetSettingLocationAreaAdapter_DidTouchDelete(rowsEntity);
            }
        });

        holder.viewGroup.setOnClickListener(v->{
            if (this.delegate != null) {
                this.delegate.AssetSettingLocationAreaAdapter_DidTouchLocationItem(rowsEntity);
            }
        });

        return view;
    }

    public void setListData(List<LocationAreaItem> list){
        this.list = list;
        // The list object is kept as given, not copied, and the redraw makes the list view call
        // getCount and getView again.
        this.notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so each bind only sets values and listeners.
     */
    static class ViewHolder {
        ViewGroup viewGroup;
        CheckBox checkBox;
        TextView tvName;
        ImageButton btDelete;

        public ViewHolder(View view) {
            this.viewGroup = view.findViewById(R.id.vg_container);
            this.checkBox = view.findViewById(R.id.ch_active);
            this.tvName = view.findViewById(R.id.tv_name);
            this.btDelete = view.findViewById(R.id.bt_delete);
        }
    }
}
