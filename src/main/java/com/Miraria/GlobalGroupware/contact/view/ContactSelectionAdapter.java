/*
 * Renders a tree of contact items as a section list with checkboxes, and the integer mode passed
 * to the constructor decides how group rows behave. Header and entry binders share one ViewHolder
 * that is cached in the row view's tag, and footer rows are drawn the same way as entries. Each
 * entry checkbox carries its item as its tag and reports clicks to this adapter's onClick. onClick
 * flips the item's checked flag and then hands the item to the delegate (user items, or mode 3) or
 * to the plus listener (groups in other modes except 5). Whichever of the two a click reaches has
 * to be set beforehand through its setter.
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

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.ContactSelectionFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.views.sectionlistver2.SectionListAdapter;

import java.util.List;

public class ContactSelectionAdapter extends SectionListAdapter<ContactTreeModelItem> implements View.OnClickListener {

    private static final String TAG = "ContactTreeAdapter";
    /**
     * Indent step in pixels per tree level. An entry at depth 4 gets a left padding of (4 - 1) *
     * 15 = 45 on its sub-note view.
     */
    private static final int PADDING_UNIT = 15;
    /**
     * Fixed at construction. It picks which group rows show a checkbox and where onClick routes a
     * group click.
     */
    private int mode;
    private ContactTreeAdapterPlusListener plusListener;
    private ContactSelectionFragment.ContactTreeDelegate delegate;

    public ContactSelectionAdapter(Context context, List<ContactTreeModelItem> items, int mode) {
        super(context, items);
        this.mode = mode;
    }

    @Override
    public View getSectionHeaderView(int position, ContactTreeModelItem item, View convertView) {
        // A recycled row already holds its ViewHolder in its tag, so the subviews are looked up
        // only on the first bind of a fresh row.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.imageViewSubNote = convertView.findViewById(R.id.imageViewSubNote);
            holder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);
        }

        // Header rows hide every control and show a bold white label. Entry binding sets each of
        // these properties again, so a row reused across kinds shows no leftovers.
        holder.checkBox.setVisibility(View.INVISIBLE);
        holder.imageView.setVisibility(View.INVISIBLE);
        holder.imageViewSubNote.setVisibility(View.INVISIBLE);
        holder.textViewLabel.setTextColor(Color.WHITE);
        holder.textViewLabel.setText(item.getText());
        holder.textViewLabel.setTypeface(null, Typeface.BOLD);
        // Headers always get a single indent unit (15) and keep their other padding sides.
        holder.imageViewSubNote.setPadding(PADDING_UNIT, holder.imageViewSubNote.getPaddingTop(),
                holder.imageViewSubNote.getPaddingRight(), holder.imageViewSubNote.getPaddingBottom());
        return convertView;
    }

    @Override
    public View getSectionEntryView(int position, ContactTreeModelItem item, View convertView) {
        // Stores the list position on the item so onClick can pass it to onGroupChecked later.
        item.setPosition(position);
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
        holder.textViewLabel.setTextColor(Color.BLACK);
        holder.textViewLabel.setTypeface(null, Typeface.NORMAL);
        // The checkbox tag is how onClick finds the item that was tapped, so it must be set again
        // on every bind of a recycled row.
        holder.checkBox.setTag(item);
        holder.checkBox.setOnClickListener(this);
        // setChecked does not fire an OnClickListener, so restoring the state here never toggles
        // the item.
        holder.checkBox.setChecked(item.isCheked());
        // There are three row kinds: groups with children, items whose attribute type is "user",
        // and everything else, which shows neither checkbox nor icon.
        if (item.isHaschild()) {
            // groups are checkable only in modes 2 to 4
            switch (mode) {
                case 2:
                case 3:
                case 4:
                    holder.checkBox.setVisibility(View.VISIBLE);
                    break;

                case 5:
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    break;
                default:
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    break;
            }

            holder.imageView.setVisibility(View.VISIBLE);
            // A positive getnSub() selects the close-tree icon, and zero selects the open-tree
            // icon.
            if (item.getnSub() > 0) {
                holder.imageView.setImageResource(R.drawable.board_on_close_tree_ic);
            } else {
                holder.imageView.setImageResource(R.drawable.board_on_open_tree_ic);
            }
        } else if (item.getAttributes().getType().equals("user")) {
            convertView.setBackgroundColor(Color.WHITE);
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        // The label colour is decided here after the branches, overriding the black set above:
        // blue for "user" items and black otherwise.
        if (item.getAttributes().getType().equals("user")) {
            holder.textViewLabel.setTextColor(Color.BLUE);
        } else {
            holder.textViewLabel.setTextColor(Color.BLACK);
        }
        holder.textViewLabel.setText(item.getText().trim());
        holder.textViewLabel.setTypeface(null, Typeface.NORMAL);
        // Indents by depth, where depth 1 gives 0 and depth 3 gives 30. The top, right and bottom
        // padding are kept.
        holder.imageViewSubNote.setPadding((item.getDept() - 1) * PADDING_UNIT, holder.imageViewSubNote.getPaddingTop(),
                holder.imageViewSubNote.getPaddingRight(), holder.imageViewSubNote.getPaddingBottom());
        return convertView;
    }

    @Override
    public View getSectionFooterView(int position, ContactTreeModelItem item, View convertView) {
        // Footer rows have no look of their own and are drawn as ordinary entries.
        return getSectionEntryView(position, item, convertView);
    }

    @Override
    public View getView(LayoutInflater inflater, View view) {
        // Every row kind inflates this same layout, which is why headers and entries can share a
        // ViewHolder.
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

    public ContactSelectionFragment.ContactTreeDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(ContactSelectionFragment.ContactTreeDelegate delegate) {
        this.delegate = delegate;
    }
    @Override
    public void onClick(View view) {
        // Reads back the item stored in the checkbox tag. The flag is toggled first, so listeners
        // see the new state.
        ContactTreeModelItem item = (ContactTreeModelItem) view.getTag();
        item.setCheked(!item.isCheked());
        Log.v("VKD","Mode = "+mode);
        // Routing works like this. User items in any mode, and any item in mode 3, go to the
        // delegate. Otherwise mode 5 only logs, and every other mode passes the item and its
        // stored position to onGroupChecked.
        if ("user".equals(item.getAttributes().getType())||mode==3) {
            delegate.onItemSelected(item);
        }
        else
        {
            if(mode==5)
            {
                Log.v("VKD","ContactSelectionActivity : MODE_SINGLECHOICE");
            }else if(mode==4)
            {
                plusListener.onGroupChecked(item, item.getPosition());
            }else
            {
                plusListener.onGroupChecked(item, item.getPosition());
            }
        }
     }

    /**
     * This adapter only ever calls onGroupChecked on this listener.
     */
    public interface ContactTreeAdapterPlusListener {
        public void onPlusClick(ContactTreeModelItem item, int position);
        public void onGroupChecked(ContactTreeModelItem item, int position);
    }
}
