/*
 * Lists the categories attached to a permission, each row with a name and a delete button whose
 * tap goes to the delegate. The list comes from setListData or grows through addCategoryData,
 * which turns tree CategoryItem selections into CategoryListEntity rows and skips ids already
 * present. getList returns the current list, including the added rows. Each change calls
 * notifyDataSetChanged.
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
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingPermissionCategoryModel.CategoryItem;
import com.Miraria.GlobalGroupware.asset_management.model.AssetSettingPermissionDetailModel.PermissionDetail.CategoryListEntity;

import java.util.ArrayList;
import java.util.List;

public class AssetSettingPermissionCategoryDetailAdapter extends BaseAdapter {

    private AssetSettingPermissionCategoryDetailAdapterDelegate delegate;

    public void setDelegate(AssetSettingPermissionCategoryDetailAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public interface AssetSettingPermissionCategoryDetailAdapterDelegate {
        void AssetSettingPermissionCategoryDetailAdapter_DidTouchDelete(CategoryListEntity entity);
    }

    private List<CategoryListEntity> list;
    private Context mContext;

    public AssetSettingPermissionCategoryDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<CategoryListEntity> getList() {
        // Returns the same list object the adapter holds; it is null until setListData or
        // addCategoryData has run.
        return list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in; otherwise the holder in the
        // tag is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.cell_asset_setting_permission_category_detail, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Final so the delete lambda reports this position's entity even after the row is
        // recycled.
        final CategoryListEntity rowsEntity = list.get(i);

        holder.tvName.setText(rowsEntity.getName());

        // Only notifies the delegate; nothing in this adapter removes the row.
        holder.btDelete.setOnClickListener(v -> {
            if (this.delegate != null) {
                this.delegate.AssetSettingPermissionCategoryDetailAdapter_DidTouchDelete(rowsEntity);
            }
        });

        return view;
    }

    public void setListData(List<CategoryListEntity> list) {
        // Keeps the given list object as is, so addCategoryData later appends to it.
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void addCategoryData(List<CategoryItem> categoryItemList) {
        // Creates an empty list when none exists, so categories can be added before setListData is
        // ever called.
        if (list == null) list = new ArrayList<>();
        // A null argument adds nothing, but the redraw below still runs.
        if (categoryItemList != null)
            for (CategoryItem item : categoryItemList) {
                // Deduplicates by id against the growing list, which also catches repeats within
                // categoryItemList. For example, with ids "1" and "2" present, adding "2" and "3"
                // appends only "3".
                if (!isExistCategory(item.getId())) {
                    CategoryListEntity entity = new CategoryListEntity();
                    entity.setCn(item.getCn());
                    entity.setId(item.getId());
                    entity.setName(item.getName());
                    entity.setParent_id(item.getParent_id());
                    list.add(entity);
                }
            }
        this.notifyDataSetChanged();
    }

    /**
     * Linear scan that calls equals on each stored id, so stored entries need non-null ids. A null
     * ID argument matches none of them.
     */
    private boolean isExistCategory(String ID) {
        for (CategoryListEntity item : list) {
            if (item.getId().equals(ID))
                return true;
        }
        return false;
    }

    static class ViewHolder {
        TextView tvName;
        ImageButton btDelete;

        public ViewHolder(View view) {
            this.tvName = view.findViewById(R.id.tv_name);
            this.btDelete = view.findViewById(R.id.bt_delete);
        }
    }
}
