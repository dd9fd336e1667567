/*
 * Shows a folder's assets as checkable rows and tracks which of them are selected. Clicking a
 * row's checkbox flips that item's isSelected flag and adds the item to listItemSelected or
 * removes it. The delegate is then told whether any selection remains: VISIBLE while at least one
 * item is selected, GONE once none is left. The item flags and the selection list are shared
 * state, and resetAllItemSelected clears both together. setModel swaps in new data and refreshes
 * the list. removeItem edits the rows without refreshing.
 */
package com.Miraria.GlobalGroupware.asset_management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.model.AssetItemModel;
import com.Miraria.GlobalGroupware.asset_management.model.AssetListByFolderModel;

import java.util.ArrayList;
import java.util.List;

public class AssetListAdapter extends BaseAdapter {


    /**
     * The argument is a View visibility constant, either VISIBLE or GONE, computed from the
     * selection count after each toggle.
     */
    public interface AssetListAdapterDelegate {
        void AssetListAdapterDelegate_OnSelectedItem(int VisibilityView);
    }

    private LayoutInflater inflater;
    private Context context;
    private AssetListAdapterDelegate delegate;
    private List<AssetItemModel> listItemSelected;
    private AssetListByFolderModel model;

    public AssetListAdapterDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(AssetListAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public AssetListAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // At this point the field is still unset, so an empty list is always created here. The
        // click handler and resetAllItemSelected can then use it without null checks.
        if (listItemSelected == null)
            listItemSelected = new ArrayList<>(0);
    }

    @Override
    public int getCount() {
        // Zero rows are reported when either the model or its rows list is null.
        return (model == null || model.getRows() == null) ? 0 : model.getRows().size();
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

        AssetListAdapter_Holder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_asset_item, parent, false);
            holder = new AssetListAdapter_Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AssetListAdapter_Holder) convertView.getTag();
        }

        final AssetItemModel item = model.getRows().get(position);
        // The item is stored as the checkbox tag so the listener reads whichever item the recycled
        // row is bound to at click time, not the one from an earlier bind.
        holder.cbx_selected.setTag(item);
        holder.cbx_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssetItemModel _item = (AssetItemModel) v.getTag();

                // When no delegate is set, a click changes neither the item flag nor the selection
                // list.
                if (_item != null && delegate != null) {

                    _item.setIsSelected(!_item.isSelected());

                    // The toggle depends on AssetItemModel equality: the first click adds the item
                    // and a second click removes it. For example, selecting two items and then
                    // deselecting one leaves a size of 1, so VISIBLE is sent again.
                    if (!listItemSelected.contains(_item)) {
                        listItemSelected.add(_item);
                    } else {
                        listItemSelected.remove(_item);
                    }

                    if (listItemSelected.size() > 0) {
                        delegate.AssetListAdapterDelegate_OnSelectedItem(View.VISIBLE);
                    } else {
                        delegate.AssetListAdapterDelegate_OnSelectedItem(View.GONE);
                    }
                }
            }
        });

        // display checkbox
        holder.cbx_selected.setChecked(item.isSelected());

        // display name
        holder.tv_name.setText(item.getName());

        // display status_txt
        holder.tv_status.setText(item.getStatus_txt());

        // display serial
        holder.tv_serial.setText(item.getSerial());

        // display model
        holder.tv_model.setText(item.getModel());

        return convertView;
    }

    public List<AssetItemModel> getListItemSelected() {
        return listItemSelected;
    }

    /**
     * Replacing the list leaves the isSelected flags of all items unchanged. The click handler and
     * reset then work on the new list.
     */
    public void setListItemSelected(List<AssetItemModel> listItemSelected) {
        this.listItemSelected = listItemSelected;
    }

    /**
     * Empties the selection list and clears the isSelected flag of each item it held.
     */
    public void resetAllItemSelected() {
        for (AssetItemModel selectedItem : listItemSelected) {
            selectedItem.setIsSelected(false);
        }
        // No notifyDataSetChanged call follows, so visible checkboxes keep their checked look
        // until the list is redrawn.
        listItemSelected.clear();
    }

    public AssetListByFolderModel getModel() {
        return model;
    }

    public void setModel(AssetListByFolderModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    /**
     * Removes the item straight from the model's rows list without notifying the list, so the
     * caller must refresh it. The item stays in listItemSelected if it was selected.
     */
    public void removeItem(AssetItemModel assetItem) {
        if (model.getRows().contains(assetItem)) {
            model.getRows().remove(assetItem);
        }
    }

    /**
     * Caches the four text views and the checkbox of one asset row.
     */
    static class AssetListAdapter_Holder {
        public TextView tv_name;
        public TextView tv_status;
        public TextView tv_serial;
        public TextView tv_model;
        public CheckBox cbx_selected;

        public AssetListAdapter_Holder(View v) {
            this.tv_name = (TextView) v.findViewById(R.id.tv_name);
            this.tv_status = (TextView) v.findViewById(R.id.tv_status);
            this.tv_serial = (TextView) v.findViewById(R.id.tv_serial);
            this.tv_model = (TextView) v.findViewById(R.id.tv_model);
            this.cbx_selected = (CheckBox) v.findViewById(R.id.cbx_selected);
        }
    }
}
