/*
 * Shows the users or groups that hold a permission in a list, one row each with a name and a
 * permission label. The caller supplies the rows through setListData, which stores the list and
 * makes the list view redraw. getView then binds each entry to a recycled cell and turns its
 * numeric permission code into text with getPermissionString. A tap on the permission label or the
 * delete button is passed to the delegate with that row's entry; with no delegate set, taps do
 * nothing.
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
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingPermissionDetailModel;

import java.util.List;

public class AssetSettingPermissionUserAdapter extends BaseAdapter {

    public interface AssetSettingPermissionUserAdapterDelegate {
        void AssetSettingPermissionUserAdapter_DidTouchPermissionAuthor(AssetSettingPermissionDetailModel.PermissionDetail.UserGroupListEntity user);
        void AssetSettingPermissionUserAdapter_DidTouchDelete(AssetSettingPermissionDetailModel.PermissionDetail.UserGroupListEntity user);
    }

    /**
     * Optional listener for row taps; while it is null, both click handlers skip the call.
     */
    private AssetSettingPermissionUserAdapterDelegate delegate;
    private Context mContext;
    /**
     * Stays null until setListData is called, so getCount reports 0 and getView is never asked for
     * a row before data exists.
     */
    private List<AssetSettingPermissionDetailModel.PermissionDetail.UserGroupListEntity> list;

    public AssetSettingPermissionUserAdapter(Context context) {
        mContext = context;
    }

    public void setDelegate(AssetSettingPermissionUserAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public List<AssetSettingPermissionDetailModel.PermissionDetail.UserGroupListEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Reads the same list getView uses, so positions here match the rows on screen.
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycling pattern: a new cell is inflated only when the list view has none to reuse, and
        // its ViewHolder rides on the view tag so later binds skip the findViewById lookups.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_asset_setting_permission_user, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Held in a final local so the listeners below report the entry for this position; a
        // reused cell gets fresh listeners on every bind, so an old row's entry is never reported.
        final AssetSettingPermissionDetailModel.PermissionDetail.UserGroupListEntity rowsEntity = list.get(position);

        holder.tvName.setText(rowsEntity.getName());
        holder.tvPermission.setText(getPermissionString(mContext, rowsEntity.getChown()));
        holder.tvPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.AssetSettingPermissionUserAdapter_DidTouchPermissionAuthor(rowsEntity);
                }
            }
        });
        holder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.AssetSettingPermissionUserAdapter_DidTouchDelete(rowsEntity);
                }
            }
        });

        return convertView;
    }

    public void setListData(List<AssetSettingPermissionDetailModel.PermissionDetail.UserGroupListEntity> list) {
        this.list = list;
        // The list reference is kept as given, not copied, so later changes the caller makes to it
        // appear only after another notify or setListData call.
        this.notifyDataSetChanged();
    }

    /**
     * Maps a permission code to a localized label, for example 3 gives the read/write/delete text
     * and 4 gives the read/write/modify text; it is static so other screens can build the same
     * labels.
     */
    public static String getPermissionString(Context context, int permissionType) {
        // 0 - not
        // 1 - read
        // 2 - read/write
        // 3 - read/write/delete
        // 4 - read/write/edit
        // 5 - read/write/delete/edit
        switch (permissionType) {
            case 0:
                return context.getString(R.string.common_not_access);
            case 1:
                return context.getString(R.string.common_read_access);
            case 2:
                return context.getString(R.string.common_read_write_access);
            case 3:
                return context.getString(R.string.common_read_write_delete_access);
            case 4:
                return context.getString(R.string.common_read_write_modify_access);
            case 5:
                return context.getString(R.string.common_read_write_modify_delete_access);
        }
        // Any code outside 0 to 5, such as -1 or 6, falls back to the no-access label.
        return context.getString(R.string.common_not_access);
    }

    /**
     * Caches one cell's child views; the ids must exist in cell_asset_setting_permission_user or
     * the fields stay null.
     */
    static class ViewHolder {
        TextView tvPermission;
        TextView tvName;
        ImageButton btDelete;

        public ViewHolder(View v) {
            tvPermission = (TextView) v.findViewById(R.id.tv_permission_title);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            btDelete = (ImageButton) v.findViewById(R.id.bt_delete);
        }
    }
}
