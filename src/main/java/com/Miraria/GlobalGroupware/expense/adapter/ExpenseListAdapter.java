/*
 * Binds expense list items to rows that show title, creator, due date, amount, currency and
 * recipient, plus a selection checkbox and a person icon. The selected models are kept in
 * itemSelect alongside each model's own selected flag. A checkbox tap toggles both, then tells the
 * delegate View.VISIBLE or View.GONE depending on whether anything is still selected. A person
 * icon tap passes the item id to the delegate. resetAllItemSelected clears the flags and the list,
 * then redraws.
 */
package com.Miraria.GlobalGroupware.expense.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.expense.model.ExpenseListItemModel;

import java.util.ArrayList;
import java.util.List;

public class ExpenseListAdapter extends ArrayAdapter<ExpenseListItemModel> {

    /**
     * Row view cache stored as the row's tag.
     */
    static class Holder {
        public TextView txtName;
        public TextView txtPerson;
        public TextView txtDate;
        public TextView txtAmount;
        public TextView txtcurrency;
        public CheckBox cbSelect;
        public ImageView imgPerson;
        public TextView txtCreator;
    }

    /**
     * Callbacks from row taps; both are skipped while no delegate is set.
     */
    public interface ListAdapterDelegate {
        void onGetParticipant(String id);
        /**
         * visibility is View.VISIBLE while at least one item is selected, and View.GONE once none
         * is.
         */
        void onSelectItem(int visibility);
    }
    private ListAdapterDelegate delegate;

    public ListAdapterDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(ListAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The same list handed to ArrayAdapter, so getView indexes it directly by position.
     */
    private List<ExpenseListItemModel> listItemModels;
    /**
     * Models currently checked. Membership is tested with the models' equals, and the list is
     * non-null from the constructor on.
     */
    private List<ExpenseListItemModel> itemSelect;

    public ExpenseListAdapter(Context context, List<ExpenseListItemModel> listEmailItemModels) {
        super(context, 0, listEmailItemModels);
        this.listItemModels = listEmailItemModels;
        // itemSelect has no value yet at this point, so every adapter starts with an empty
        // selection list.
        if(itemSelect == null){
            itemSelect = new ArrayList<ExpenseListItemModel>(0);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expense_item, null);

            holder = new Holder();
            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txtCreator = (TextView) convertView.findViewById(R.id.txt_creator);

            holder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
            holder.txtAmount = (TextView) convertView.findViewById(R.id.txt_amount);
            holder.txtPerson = (TextView) convertView.findViewById(R.id.txt_person);
            // The underline is added once at inflation; the paint flags stay on the view when it
            // is recycled.
            holder.txtPerson.setPaintFlags(holder.txtPerson.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            holder.imgPerson = (ImageView) convertView.findViewById(R.id.img_person);
            holder.txtcurrency = (TextView)convertView.findViewById(R.id.txt_currency);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final ExpenseListItemModel item = listItemModels.get(position);

        // A new listener is built per bind and captures this row's item for the person icon. The
        // checkbox instead reads its model from its tag.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cbSelect:
                        ExpenseListItemModel itemClicked = (ExpenseListItemModel) v.getTag();
                        if (itemClicked != null && delegate != null) {
                            // Flips the model's flag, then adds or removes it from itemSelect, so
                            // flag and membership change together. Example: tapping an unselected
                            // item sets the flag to true and adds it, giving size 1 and VISIBLE.
                            // Tapping it again sets the flag to false and removes it, giving size
                            // 0 and GONE.
                            itemClicked.setSelected(!itemClicked.isSelected());
                            if(!itemSelect.contains(itemClicked)){
                                itemSelect.add(itemClicked);
                            }else{
                                itemSelect.remove(itemClicked);
                            }
                            if(itemSelect.size()>0){
                                delegate.onSelectItem(View.VISIBLE);
                            }else{
                                delegate.onSelectItem(View.GONE);
                            }
                        }
                        break;
                    case R.id.img_person:
                        if(delegate != null)
                            delegate.onGetParticipant(item.getId());

                        break;
                }
            }
        };

        holder.imgPerson.setOnClickListener(listener);
        // The tag is replaced on every bind, so a recycled checkbox reports the row's current
        // model rather than an earlier one.
        holder.cbSelect.setTag(item);
        holder.cbSelect.setOnClickListener(listener);
        // Checked state comes from the model's flag, so recycled rows show the right state.
        holder.cbSelect.setChecked(item.isSelected());

        if (item != null) {
            // The checkbox is enabled only when the item reports admin rights and completed equals
            // -1; every other combination disables it.
            if (item.getIs_admin() && item.getCompleted()== -1) {
                holder.cbSelect.setEnabled(true);

            } else {
                holder.cbSelect.setEnabled(false);
            }

            holder.txtName.setText(item.getTitle());

            // Unread titles are bold and others normal. Both branches set the typeface, so a
            // recycled row never keeps a stale style.
            if (item.getUnread()) {
                holder.txtName.setTypeface(null, Typeface.BOLD);
            } else {
                holder.txtName.setTypeface(null, Typeface.NORMAL);
            }

            holder.txtDate.setText(item.getDue_date());
            holder.txtAmount.setText(item.getTotal_amount());
            holder.txtcurrency.setText(item.getDefault_currency());
            holder.txtPerson.setText(item.getTo());

            holder.txtCreator.setText(item.getCreator());
        }
        return convertView;
    }

    public List<ExpenseListItemModel> getItemSelect() {
        return itemSelect;
    }

    /**
     * Replaces the tracked list; later toggles and resetAllItemSelected act on the list given
     * here.
     */
    public void setItemSelect(List<ExpenseListItemModel> itemSelect) {
        this.itemSelect = itemSelect;
    }

    public void resetAllItemSelected(){
        // Unchecks each tracked model as well, so the rows and the tracked list agree again.
        for (ExpenseListItemModel selectedItem : itemSelect) {
            selectedItem.setSelected(false);
        }
        itemSelect.clear();
        notifyDataSetChanged();
    }
}
