/*
 * Abstract section-list adapter that builds a contact tree on the older sectionlistview base. It
 * inflates a fresh view for every row instead of recycling. Footer headers and footers start from
 * the header and entry views and then change background and padding. Expanding or collapsing is
 * left to subclasses through onArrowClick, which runs when the arrow of an item with children is
 * tapped.
 */
package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeObject;
import com.Miraria.GlobalGroupware.views.sectionlistview.ISectionListItem;
import com.Miraria.GlobalGroupware.views.sectionlistview.SectionListAdapter;

import java.util.List;

public abstract class ContactTreeAdapter extends SectionListAdapter {

    private final LayoutInflater mInflater;

    public ContactTreeAdapter(Context context, List<ContactTreeObject> items) {
        super(context, items);
        // The inflater is fetched once here and reused for every row.
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected View getSectionHeaderView(int position, ISectionListItem item, ViewGroup parent) {
        final ContactTreeObject contactTreeObject = (ContactTreeObject)item;

        // Inflates with no parent, so the view is not attached to the list here.
        View view = mInflater.inflate(R.layout.list_item_tree_header, null);

        // Clears click and long-click handling, so header rows do nothing when touched.
        view.setOnClickListener(null);
        view.setOnLongClickListener(null);
        view.setLongClickable(false);

        TextView text = (TextView)view.findViewById(R.id.list_item_section_text);
        text.setText(contactTreeObject.getText());

        return view;
    }

    @Override
    protected View getSectionFooterHeaderView(int position, ISectionListItem item, ViewGroup parent) {

        View view = getSectionHeaderView(position, item, parent);
        TextView text = (TextView) view.findViewById(R.id.list_item_section_text);
        text.setBackgroundResource(R.drawable.list_item_section_footer_header_bg);

        // make this larger to fill the footer
        int padding = Math.round(15 * getContext().getResources().getDisplayMetrics().density);
        int sidePadding = view.getPaddingLeft();
        view.setPadding(sidePadding, padding, sidePadding, padding);

        return view;
    }

    @Override
    protected View getSectionEntryView(final int position, final ISectionListItem item, ViewGroup parent) {
        final ContactTreeObject contactTreeObject = (ContactTreeObject)item;
        View view = mInflater.inflate(R.layout.list_item_tree_nomal, null);
        // Depth-1 non-leaf items without a folder get the level-one background.
        if (contactTreeObject.getFolder() == null && contactTreeObject.getDept() == 1 && !contactTreeObject.isLeaf()) {
            LinearLayout linear = (LinearLayout)view.findViewById(R.id.linearListSectionItem);
            linear.setBackgroundResource(R.drawable.list_item_section_level1_bg);
        }
        ImageView imageViewArrowIcon = (ImageView)view.findViewById(R.id.imageViewArrowIcon);
        // Only items with children get an arrow. A positive nSub shows the close-tree icon, and
        // zero shows the open-tree icon.
        if (contactTreeObject.isHaschild()) {
            if (contactTreeObject.getnSub() > 0) {
                imageViewArrowIcon.setImageResource(R.drawable.board_on_close_tree_ic);
            } else {
                imageViewArrowIcon.setImageResource(R.drawable.board_on_open_tree_ic);
            }
            // The listener captures this row's item and position and passes them to the subclass
            // hook.
            imageViewArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onArrowClick(contactTreeObject, position);
                }
            });
        }
        TextView itemEntryTextView = (TextView)view.findViewById(R.id.list_item_entry_title);
        // Items whose attribute type is "user" get a blue label. An item with no attribute keeps
        // the layout's default colour.
        if (contactTreeObject.getAttribute() != null && contactTreeObject.getAttribute().getType().equals("user")) {
            itemEntryTextView.setTextColor(Color.BLUE);
        }
        if (itemEntryTextView != null) {
            itemEntryTextView.setText(contactTreeObject.getText());
        }
        ImageView imageViewSubNote = (ImageView)view.findViewById(R.id.imageViewSubNote);
        // Below depth 3 the sub-note is removed from the layout. Deeper rows indent it by depth *
        // 15, so depth 3 gives 45, and the label padding is zeroed.
        if (contactTreeObject.getDept() < 3) {
            imageViewSubNote.setVisibility(View.GONE);
        } else {
            imageViewSubNote.setPadding(contactTreeObject.getDept() * 15, 0, 0, 0);
            itemEntryTextView.setPadding(0, 0, 0, 0);
        }
        return view;
    }

    @Override
    protected View getSectionFooterView(final int position, final ISectionListItem item, ViewGroup parent) {
        ContactTreeObject contactTreeObject = (ContactTreeObject)item;
        // A footer is an entry with a footer background. It uses the level-one variant under the
        // same condition as the entry above, and adds 15 dp of bottom padding with none on top.
        View view = getSectionEntryView(position, item, parent);
        LinearLayout linear = (LinearLayout)view.findViewById(R.id.linearListSectionItem);
        if (contactTreeObject.getFolder() == null && contactTreeObject.getDept() == 1 && !contactTreeObject.isLeaf()) {
            linear.setBackgroundResource(R.drawable.list_item_section_footer_leverl1_bg);
        } else {
            linear.setBackgroundResource(R.drawable.list_item_section_footer_bg);
        }
        // make this larger to fill the footer
        int padding = Math.round(15 * getContext().getResources().getDisplayMetrics().density);
        int sidePadding = view.getPaddingLeft();
        view.setPadding(sidePadding, 0, sidePadding, padding);
        return view;
    }

    /**
     * Called with the tapped item and its list position. Subclasses decide how the tree expands or
     * collapses.
     */
    protected abstract void onArrowClick(ContactTreeObject item, int position);
}
