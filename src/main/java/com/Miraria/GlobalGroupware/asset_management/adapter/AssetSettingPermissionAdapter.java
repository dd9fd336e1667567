/*
 * Binds permission entries to reusable rows. Each row shows a category summary and a user summary,
 * an active check box and a delete button. getView builds the two summaries with buildCategory and
 * buildUser, which show the first element's name followed by the list size in red. A check box tap
 * writes the new state into the item as "1" or "" before telling the delegate; row and delete taps
 * only pass the item on. setListData supplies the list and triggers a redraw.
 */
package com.Miraria.GlobalGroupware.asset_management.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingPermissionModel.CategoryItem;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingPermissionModel.SettingPermissionItem;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingPermissionModel.SettingPermissionItem.UserListEntity;

import java.util.List;
import java.util.Locale;

public class AssetSettingPermissionAdapter extends BaseAdapter {

    /**
     * May be null; every callback is guarded by a null check.
     */
    private AssetSettingPermissionAdapterDelegate delegate;

    public void setDelegate(AssetSettingPermissionAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public interface AssetSettingPermissionAdapterDelegate {
        void AssetSettingPermissionAdapter_DidTouchPermissionItem(SettingPermissionItem item);

        void AssetSettingPermissionAdapter_DidTouchDelete(SettingPermissionItem item);

        void AssetSettingPermissionAdapter_OnTouchCheckActive(SettingPermissionItem item);
    }

    private List<SettingPermissionItem> list;
    private Context mContext;

    public AssetSettingPermissionAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list, before setListData is called, yields zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not tied to a particular entry.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // A row is inflated only when no recycled view is given; otherwise the holder stored in
        // the tag is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.cell_asset_setting_permission_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Final so the three lambdas below act on the item bound at this position, not on one the
        // recycled row showed earlier.
        final SettingPermissionItem rowsEntity = list.get(i);

        buildCategory(rowsEntity.getCategory_list(), holder);

        buildUser(rowsEntity.getUser_list(), holder);

        // An OnClickListener fires only on user clicks, not on the programmatic setChecked below,
        // so rebinding a row never calls the delegate.
        holder.chActive.setOnClickListener(v -> {
            CheckBox eventCheck = (CheckBox) v;
            // By the time onClick runs the CheckBox has already toggled, so isChecked is the new
            // state. Checked is stored as "1" and unchecked as an empty string.
            rowsEntity.setActive(eventCheck.isChecked() ? "1": "");
            if (this.delegate != null) {
                this.delegate.AssetSettingPermissionAdapter_OnTouchCheckActive(rowsEntity);
            }
        });
        // Restores the box from the item on every bind, since a recycled row still carries the
        // previous row's check state.
        holder.chActive.setChecked(rowsEntity.isActive());

        holder.btDelete.setOnClickListener(v -> {
            if (this.delegate != null) {
                this.delegate.AssetSettingPermissionAdapter_DidTouchDelete(rowsEntity);
            }
        });

        holder.viewGroup.setOnClickListener(v -> {
            if (this.delegate != null) {
                this.delegate.AssetSettingPermissionAdapter_DidTouchPermissionItem(rowsEntity);
            }
        });

        return view;
    }

    public void setListData(List<SettingPermissionItem> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    static class ViewHolder {
        ViewGroup viewGroup;
        TextView tvName, tvUserList;
        ImageButton btDelete;
        CheckBox chActive;

        public ViewHolder(View view) {
            this.viewGroup = view.findViewById(R.id.vg_container);
            this.tvName = view.findViewById(R.id.tv_category_name);
            this.btDelete = view.findViewById(R.id.bt_delete);
            this.chActive = view.findViewById(R.id.ch_active);
            this.tvUserList = view.findViewById(R.id.tv_user_list);
        }
    }

    /**
     * For a non-empty list, shows "* " plus the first category's name and the size in parentheses,
     * with the count colored red. For example, first name "Office" with 3 categories gives "*
     * Office(3)". A null or empty list shows the asset_setting_permission_total string instead.
     */
    private void buildCategory(List<CategoryItem> list, ViewHolder holder) {
        if (list != null && list.size() > 0) {
            CategoryItem item = list.get(0);
            StringBuilder sb = new StringBuilder();
            sb.append("* ");
            sb.append(item.getName());
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
            String strCount = String.format(Locale.ENGLISH, "(%d)", list.size());
            sb.append(strCount);
            SpannableString ss = new SpannableString(sb);
            // For "* Office(3)", indexOf gives pos 8, so the red span covers indices 8 to 11, the
            // text "(3)".
            int pos = sb.indexOf(strCount);
            ss.setSpan(new ForegroundColorSpan(Color.RED), pos, pos + strCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvName.setText(ss);
        } else {
            holder.tvName.setText(mContext.getString(R.string.asset_setting_permission_total));
        }
    }

    /**
     * Same format as buildCategory but for users, written into tvUserList; for example, "* Kim(2)"
     * with "(2)" in red.
     */
    private void buildUser(List<UserListEntity> list, ViewHolder holder) {
        if (list != null && list.size() > 0) {
            UserListEntity item = list.get(0);
            StringBuilder sb = new StringBuilder();
            sb.append("* ");
            sb.append(item.getName());
            String strCount = String.format(Locale.ENGLISH, "(%d)", list.size());
            sb.append(strCount);
            SpannableString ss = new SpannableString(sb);
            int pos = sb.indexOf(strCount);
            ss.setSpan(new ForegroundColorSpan(Color.RED), pos, pos + strCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvUserList.setText(ss);
        } else {
            // Cleared explicitly because the row may be recycled and would otherwise keep another
            // entry's user text.
            holder.tvUserList.setText("");
        }
    }

}
