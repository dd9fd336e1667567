/*
 * Feeds an expandable list where each group is one credit card and its children are label/value
 * rows built by the card's getData. Group headers show the card title and an expand arrow. They
 * also show edit and delete buttons, but only when the card grants permission. Taps on those
 * buttons come back to this adapter's own onClick, which reads the card from the button's tag and
 * forwards it to the delegate, taken from the Context given to the constructor.
 */
package com.Miraria.GlobalGroupware.expense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.expense.model.ExpenseCreditCardModel.CreditCard;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.List;

public class CreditCardAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /*class child view holder*/
    static class ItemHolder {
        public TextView tvLabel;
        public TextView tvValue;
    }

    /*class group view holder*/
    static class HeadHolder {
        public ImageView imgDel;
        public ImageView imgEdit;
        public TextView tvName;
        public ImageView ivIndicator;
    }

    private List<CreditCard> items;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Receives edit and delete taps. The constructor casts the Context to this type, so that
     * Context must implement CreditCardAdapterDelegate or the cast throws ClassCastException.
     */
    CreditCardAdapterDelegate delegate;

    public interface CreditCardAdapterDelegate {
        /**
         * menu is 2 for the edit button and 3 for the delete button, as passed by onClick.
         */
        void onClickCreditCardItem(CreditCard selectedItem, int menu);
    }

    public CreditCardAdapter(Context context, List<CreditCard> items) {
        this.items = items;
        this.context = context;
        delegate = (CreditCardAdapterDelegate) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.holiday_my_list_item, null);
            holder = new ItemHolder();
            holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Rebuilds the card's label/value list on every child bind, then picks the row by
        // childPosition. getData must return at least getChildrenCount entries, or get throws
        // IndexOutOfBoundsException.
        CreditCard item = items.get(groupPosition);

        List<PairValueEntry> data = item.getData(context);
        PairValueEntry group = data.get(childPosition);

        holder.tvLabel.setText(group.title);
        holder.tvValue.setText(group.value);

        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Every card shows exactly three child rows whatever its data holds, so getChildView reads
        // indices 0 to 2 of getData.
        return 3;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list never asks for a group or child position.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HeadHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expense_detail_item_header, parent, false);
            holder = new HeadHolder();

            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.imgDel = (ImageView) convertView.findViewById(R.id.img_delete);
            holder.imgEdit = (ImageView) convertView.findViewById(R.id.img_edit);
            holder.ivIndicator = (ImageView) convertView.findViewById(R.id.ivIndicator);

            convertView.setTag(holder);
        } else {
            holder = (HeadHolder) convertView.getTag();
        }

        CreditCard item = items.get(groupPosition);
        holder.tvName.setText(item.getTitle());
        // Both branches set visibility, so a recycled header that showed buttons for a permitted
        // card hides them for a card without permission. The listener and tag are only set while
        // the buttons are visible, and a hidden button receives no taps.
        if (!item.getPermission()) {
            holder.imgDel.setVisibility(View.GONE);
            holder.imgEdit.setVisibility(View.GONE);
        } else {
            holder.imgDel.setVisibility(View.VISIBLE);
            holder.imgEdit.setVisibility(View.VISIBLE);

            holder.imgDel.setOnClickListener(this);
            holder.imgEdit.setOnClickListener(this);

            holder.imgDel.setTag(item);
            holder.imgEdit.setTag(item);
        }

        // Arrow points up when expanded and down when collapsed; it is set on every bind so a
        // recycled header matches its own group's state.
        holder.ivIndicator.setImageResource((isExpanded) ? R.drawable.holiday_arrow_up
                : R.drawable.holiday_arrow_down);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The card comes from the tag set in getGroupView, and a button
        // with no tag is ignored rather than forwarded.
        switch (v.getId()) {
            case R.id.img_delete:
                CreditCard itemDel = (CreditCard) v.getTag();
                if (itemDel != null)
                    delegate.onClickCreditCardItem(itemDel, 3);
                break;
            case R.id.img_edit:
                CreditCard itemEdit = (CreditCard) v.getTag();
                if (itemEdit != null)
                    delegate.onClickCreditCardItem(itemEdit, 2);
                break;
        }

    }
}
