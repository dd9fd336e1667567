/*
 * Lists configured users, each with a checkbox and a delete button. Checked state lives on each
 * RowsEntity, not on the views. The checkbox listener writes changes back to the entity, while
 * setCheckAll and getListChecked read and write the entities directly. Edit mode starts on and
 * only controls whether checkboxes are visible. A delete tap is passed to the delegate with that
 * row's entity; the adapter removes nothing itself.
 */
package com.Miraria.GlobalGroupware.asset_management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingConfigUserModel;

import java.util.ArrayList;
import java.util.List;

public class AssetSettingConfigurationUserAdapter extends BaseAdapter {

    public interface AssetSettingConfigurationUserAdapterDelegate {
        void AssetSettingConfigurationUserAdapter_DidTouchDelete(AssetSettingConfigUserModel.RowsEntity entity);
    }

    private List<AssetSettingConfigUserModel.RowsEntity> list;
    private Context mContext;
    private boolean isEditMode;
    private AssetSettingConfigurationUserAdapterDelegate delegate;

    public AssetSettingConfigurationUserAdapter(Context mContext) {
        this.mContext = mContext;
        // Checkboxes are visible from the first bind, until setIsEditMode(false) hides them.
        this.isEditMode = true;
    }

    public void setDelegate(AssetSettingConfigurationUserAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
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

        // The inflater is looked up from the context on every bind rather than held in a field.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.asset_cell_setting_config_user, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AssetSettingConfigUserModel.RowsEntity rowsEntity = this.list.get(position);

        // Hiding the checkbox leaves the entity's checked flag as it is, so getListChecked still
        // reports entities checked before edit mode was turned off.
        holder.checkBox.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        // detach the recycled row's listener so it does not update the previous entity
        holder.checkBox.setOnCheckedChangeListener(null);
        // The new listener is attached only after setChecked, so binding a row fires no callback.
        holder.checkBox.setChecked(rowsEntity.isChecked());
        holder.tvName.setText(rowsEntity.getUsername());

        // The click listener is replaced on every bind so a recycled row reports the entity it
        // currently shows.
        holder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.AssetSettingConfigurationUserAdapter_DidTouchDelete(rowsEntity);
                }
            }
        });

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every user toggle is written straight to the entity, which keeps the state
                // correct when the row scrolls away and is rebound.
                rowsEntity.setIsChecked(isChecked);
            }
        });

        return convertView;
    }

    public void setIsEditMode(boolean isEdit) {
        this.isEditMode = isEdit;
        notifyDataSetChanged();
    }

    /**
     * With no list set, nothing changes and no refresh happens. Otherwise every entity is updated
     * and then the rows are redrawn.
     */
    public void setCheckAll(boolean isCheck) {
        if (this.list != null) {
            for (AssetSettingConfigUserModel.RowsEntity rowsEntity : list) {
                rowsEntity.setIsChecked(isCheck);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Builds a new list on each call, in data order. It is empty when no data is set or nothing is
     * checked.
     */
    public List<AssetSettingConfigUserModel.RowsEntity> getListChecked() {
        List<AssetSettingConfigUserModel.RowsEntity> listChecked = new ArrayList<>();
        if (this.list == null) return listChecked;
        for (AssetSettingConfigUserModel.RowsEntity entity : this.list) {
            if (entity.isChecked()) {
                listChecked.add(entity);
            }
        }

        return listChecked;
    }

    /**
     * The caller's list is kept by reference, so checkbox changes land on the caller's own entity
     * objects.
     */
    public void setListData(List<AssetSettingConfigUserModel.RowsEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Holds the name label, checkbox and delete button of one user row.
     */
    static class ViewHolder {
        TextView tvName;
        CheckBox checkBox;
        ImageButton btDelete;

        public ViewHolder(View v) {
            this.checkBox = (CheckBox) v.findViewById(R.id.ch_check);
            this.tvName = (TextView) v.findViewById(R.id.tv_name);
            this.btDelete = (ImageButton) v.findViewById(R.id.bt_delete);
        }
    }
}
