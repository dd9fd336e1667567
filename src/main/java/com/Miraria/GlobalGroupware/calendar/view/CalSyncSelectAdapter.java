/*
 * Renders a selectable calendar tree in a section list. getView inflates the row layout, and the
 * header, entry and footer callbacks fill it through a ViewHolder kept in the row's tag. Entries
 * are indented by depth, show an expand icon only on top-level nodes with children, and show a
 * checkbox only on non-top nodes. Tapping an expand icon reports the item and its position to an
 * optional CalAdapterPlusListener, which decides what happens to the tree.
 */
package com.Miraria.GlobalGroupware.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.calendar.model.CalendarTreeSelectItem;
import com.Miraria.GlobalGroupware.views.sectionlistver2.SectionListAdapter;

import java.util.List;

public class CalSyncSelectAdapter extends SectionListAdapter<CalendarTreeSelectItem> implements View.OnClickListener {

    private static final String TAG = "ContactTreeAdapter";
    /**
     * Indent step per tree level, passed straight to setPadding as pixels.
     */
    private static final int PADDING_UNIT = 15;
    private CalAdapterPlusListener plusListener;


    public CalSyncSelectAdapter(Context context, List<CalendarTreeSelectItem> items) {
        super(context, items);
    }

    @Override
    public View getSectionHeaderView(int position, CalendarTreeSelectItem section, View view) {
        // Rows are recycled, so the holder is built once per inflated view and reused. Every
        // property set below must be set on every call, or a recycled row keeps the state of the
        // item it showed before.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            view.setTag(holder);

            holder.imageView = (ImageView) view.findViewById(R.id.imageView);
            holder.checkboxAddressbook = (CheckBox) view.findViewById(R.id.checkboxAddressbook);
            holder.imageViewSubNote = view.findViewById(R.id.imageViewSubNote);
            holder.textViewLabel = (TextView) view.findViewById(R.id.textViewLabel);
        }

        holder.checkboxAddressbook.setVisibility(View.INVISIBLE);
        holder.imageView.setVisibility(View.GONE);
        holder.imageViewSubNote.setVisibility(View.INVISIBLE);
        holder.textViewLabel.setTextColor(Color.WHITE);
        holder.textViewLabel.setText(section.getText());
        holder.textViewLabel.setTypeface(null, Typeface.BOLD);
        // Headers get a fixed one-step indent whatever their depth.
        holder.imageViewSubNote.setPadding(PADDING_UNIT, holder.imageViewSubNote.getPaddingTop(), holder.imageViewSubNote.getPaddingRight(), holder.imageViewSubNote.getPaddingBottom());

        return view;
    }

    private class ViewHolder {
        public ImageView imageView;
        public CheckBox checkboxAddressbook;
        public View imageViewSubNote;
        public TextView textViewLabel;
    }

    @Override
    public View getSectionEntryView(int position, CalendarTreeSelectItem treeModel, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            view.setTag(holder);

            holder.imageView = (ImageView) view.findViewById(R.id.imageView);
            holder.checkboxAddressbook = (CheckBox) view.findViewById(R.id.checkboxAddressbook);
            holder.imageViewSubNote = view.findViewById(R.id.imageViewSubNote);
            holder.textViewLabel = (TextView) view.findViewById(R.id.textViewLabel);
        }
        // Depths 1 and 2 hide the sub-note marker with INVISIBLE, which keeps its space so the
        // label does not shift.
        if (treeModel.getDept() < 3) {
            holder.imageViewSubNote.setVisibility(View.INVISIBLE);
        } else {
            holder.imageViewSubNote.setVisibility(View.VISIBLE);
        }

        // The position tag is what onClick reads back to find the item. An nSub above zero selects
        // the close icon; otherwise the open icon is shown.
        if (treeModel.isHaschild() && treeModel.getAttributeObject().isTop()) {
            holder.imageView.setOnClickListener(this);
            holder.imageView.setTag(position);
            holder.imageView.setVisibility(View.VISIBLE);
            if (treeModel.getnSub() > 0) {
                holder.imageView.setImageResource(R.drawable.board_on_close_tree_ic);
            } else {
                holder.imageView.setImageResource(R.drawable.board_on_open_tree_ic);
            }
        } else if (treeModel.isLeaf()) {
            // setOnClickListener makes a view clickable even when the listener is null, so
            // clickability is turned off separately afterwards.
            holder.imageView.setOnClickListener(null);
            holder.imageView.setClickable(false);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.drawable.board_no_tree_ic);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        view.setBackgroundColor(Color.WHITE);

        //check box

        if (!treeModel.getAttributeObject().isTop()) {
            // Non-top nodes trade the expand icon for a checkbox, which hides whatever image was
            // set above.
            holder.imageView.setVisibility(View.GONE);
            holder.checkboxAddressbook.setVisibility(View.VISIBLE);
            holder.checkboxAddressbook.setChecked(treeModel.isChecked());
        } else {
            // Top nodes keep the checkbox's space and checked state, but the checkbox is not
            // shown.
            holder.checkboxAddressbook.setVisibility(View.INVISIBLE);
            holder.checkboxAddressbook.setChecked(treeModel.isChecked());
        }

        holder.textViewLabel.setTextColor(Color.BLACK);
        holder.textViewLabel.setTypeface(null, Typeface.NORMAL);

        holder.textViewLabel.setText(treeModel.getText().trim());
        // The indent grows by one step per level below the first: depth 3 gives (3-1)*15 = 30 px
        // of left padding, and depth 1 gives 0.
        holder.imageViewSubNote.setPadding((treeModel.getDept() - 1) * PADDING_UNIT, holder.imageViewSubNote.getPaddingTop(), holder.imageViewSubNote.getPaddingRight(), holder.imageViewSubNote.getPaddingBottom());
        return view;
    }

    @Override
    public View getSectionFooterView(int position, CalendarTreeSelectItem item, View view) {
        // Footers are drawn exactly like entries.
        return this.getSectionEntryView(position,item,view);
    }



    @Override
    public View getView(LayoutInflater inflater, View parent) {
        // Inflating with a null parent means the layout_ attributes on the XML root are not
        // applied.
        return inflater.inflate(R.layout.calendar_selectable_item, null);
    }

    @Override
    public void onClick(View view) {
        if (plusListener != null) {
            // The tag holds the row position set in getSectionEntryView, and it indexes the items
            // list inherited from SectionListAdapter.
            int position = (Integer) view.getTag();
            plusListener.onPlusClick(items.get(position), position);
        }
    }

    public CalAdapterPlusListener getPlusListener() {
        return plusListener;
    }

    public void setPlusListener(CalAdapterPlusListener plusListener) {
        this.plusListener = plusListener;
    }

    /**
     * Receives expand-icon taps; the adapter itself does not change the list.
     */
    public interface CalAdapterPlusListener {
        void onPlusClick(CalendarTreeSelectItem item, int position);
    }
}
