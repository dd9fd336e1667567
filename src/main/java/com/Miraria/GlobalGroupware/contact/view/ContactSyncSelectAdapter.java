/*
 * Renders a contact tree for choosing what to synchronise. Top-level groups show an expand icon,
 * and every other row shows a checkbox. Header and entry binders share a ViewHolder cached in the
 * row's tag, and footers are drawn as entries. Each checkbox click toggles its item's checked flag
 * and then passes the item to the delegate, which must be set through setDelegate before any
 * click.
 */
package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.ContactSyncSelectFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.views.sectionlistver2.SectionListAdapter;

import java.util.List;

public class ContactSyncSelectAdapter extends SectionListAdapter<ContactTreeModelItem>  {

    private static final String TAG = "ContactTreeAdapter";
    /**
     * Indent step in pixels per depth level.
     */
    private static final int PADDING_UNIT = 15;
    private ContactTreeAdapterPlusListener plusListener;
    private ContactSyncSelectFragment.ContactSyncSelectDelegate delegate;

    public ContactSyncSelectAdapter(Context context, List<ContactTreeModelItem> items) {
        super(context, items);
    }

    @Override
    public View getSectionHeaderView(int position, ContactTreeModelItem item, View convertView) {
        // A recycled row brings its ViewHolder along, so subviews are looked up once per row view.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.imageViewSubNote = convertView.findViewById(R.id.imageViewSubNote);
            holder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);
        }

        // Headers hide the checkbox and icons and show a bold white label, with a fixed indent of
        // one unit.
        holder.checkBox.setVisibility(View.INVISIBLE);
        holder.imageView.setVisibility(View.INVISIBLE);
        holder.imageViewSubNote.setVisibility(View.INVISIBLE);
        holder.textViewLabel.setTextColor(Color.WHITE);
        holder.textViewLabel.setText(item.getText());
        holder.textViewLabel.setTypeface(null, Typeface.BOLD);
        holder.imageViewSubNote.setPadding(PADDING_UNIT, holder.imageViewSubNote.getPaddingTop(),
                holder.imageViewSubNote.getPaddingRight(), holder.imageViewSubNote.getPaddingBottom());
        return convertView;
    }

    @Override
    public View getSectionEntryView(int position, final ContactTreeModelItem item, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.imageViewSubNote = convertView.findViewById(R.id.imageViewSubNote);
            holder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);
        }

        // The sub-note marker appears only at depth 3 and deeper.
        if (item.getDept() < 3) {
            holder.imageViewSubNote.setVisibility(View.INVISIBLE);
        } else {
            holder.imageViewSubNote.setVisibility(View.VISIBLE);
        }
        // Only groups at depth below 2 (for example depth 1) get the expand icon and no checkbox.
        // A group at depth 2 or more is selectable like a contact. A positive nSub shows the
        // close-tree icon, and zero shows the open-tree icon.
        if (item.getDept() < 2 && item.isHaschild()) {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            if (item.getnSub() > 0) {
                holder.imageView.setImageResource(R.drawable.board_on_close_tree_ic);
            } else {
                holder.imageView.setImageResource(R.drawable.board_on_open_tree_ic);
            }
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // Restores the check state from the model. setChecked fires no click listener, so this
            // does not toggle the item.
            holder.checkBox.setChecked(item.isCheked());

            // A new listener is attached on every bind and captures this row's item. It replaces
            // the listener left on a recycled checkbox from another item. The flag is flipped
            // before the delegate is told, so the delegate sees the new state.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    item.setCheked(!item.isCheked());
                    delegate.onItemSelected(item);
                }
            });

        }
        // The label is always black and normal, trimmed, and indented by (depth - 1) * 15. For
        // example, depth 3 gives 30.
        holder.textViewLabel.setTextColor(Color.BLACK);
        holder.textViewLabel.setTypeface(null, Typeface.NORMAL);
        holder.textViewLabel.setText(item.getText().trim());
        holder.imageViewSubNote.setPadding((item.getDept() - 1) * PADDING_UNIT, holder.imageViewSubNote.getPaddingTop(),
                holder.imageViewSubNote.getPaddingRight(), holder.imageViewSubNote.getPaddingBottom());
        return convertView;
    }

    @Override
    public View getSectionFooterView(int position, ContactTreeModelItem item, View convertView) {
        // Footers reuse entry rendering.
        return getSectionEntryView(position, item, convertView);
    }

    @Override
    public View getView(LayoutInflater inflater, View view) {
        // The same layout serves headers, entries and footers.
        return inflater.inflate(R.layout.contact_selection_item, null);
    }

    public ContactTreeAdapterPlusListener getPlusListener() {
        return plusListener;
    }

    public void setPlusListener(ContactTreeAdapterPlusListener plusListener) {
        this.plusListener = plusListener;
    }

    private class ViewHolder {
        public ImageView imageView;
        public TextView textViewLabel;
        public CheckBox checkBox;
        public View imageViewSubNote;
    }

    public ContactSyncSelectFragment.ContactSyncSelectDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(ContactSyncSelectFragment.ContactSyncSelectDelegate delegate) {
        this.delegate = delegate;
    }

    public interface ContactTreeAdapterPlusListener {
        public void onPlusClick(ContactTreeModelItem item, int position);
    }
}
