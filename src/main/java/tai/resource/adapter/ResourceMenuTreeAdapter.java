/*
 * Binds ResourceItem rows for a SectionListAdapter and is left abstract for subclasses. Each row
 * inflates menu_resource_item, and a ViewHolder kept in the view's tag caches its icon and label.
 * Section headers show bold white text with the icon hidden; entries and footers show normal black
 * text, indented by depth, with the icon shown only for items without children.
 */
package tai.resource.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.views.sectionlistver2.SectionListAdapter;

import java.util.List;

import tai.resource.model.ResourceItem;

public abstract class ResourceMenuTreeAdapter extends SectionListAdapter<ResourceItem> {
    // Constants
    private static final int PADDING_UNIT = 15;
    // Constructors
    public ResourceMenuTreeAdapter(Context context, List<ResourceItem> items) {
        super(context, items);
    }

    @Override
    public View getView(LayoutInflater layoutInflater, View view) {
        // Passing a null root means the layout's own root layout_ attributes are not applied to
        // the row.
        return layoutInflater.inflate(R.layout.menu_resource_item, null);
    }

    @Override
    public View getSectionHeaderView(int position, ResourceItem item, View view) {
        // The holder is created and tagged only on the first bind, so later binds skip
        // findViewById; headers and entries use the same holder, so one view can be reused for
        // either kind.
        ViewHolder holder = (ViewHolder)view.getTag();
        if(holder == null) {
            holder = new ViewHolder();
            view.setTag(holder);
            holder.imageView = view.findViewById(R.id.imageView);
            holder.textViewLabel = view.findViewById(R.id.textViewLabel);
        }
        // Entries set visibility again on every bind, so a reused header view does not keep this
        // hidden icon.
        holder.imageView.setVisibility(View.INVISIBLE);
        holder.textViewLabel.setTextColor(0xFFFFFFFF);
        holder.textViewLabel.setText(item.getName());
        holder.textViewLabel.setTypeface(null, Typeface.BOLD);

        return view;
    }

    @Override
    public View getSectionFooterView(int position, ResourceItem item, View view) {
        // Footers are drawn exactly like entries.
        return getSectionEntryView(position, item, view);
    }

    @Override
    public View getSectionEntryView(int position, ResourceItem item, View view) {
        ViewHolder holder = (ViewHolder)view.getTag();
        if(holder == null) {
            holder = new ViewHolder();
            view.setTag(holder);
            holder.imageView = view.findViewById(R.id.imageView);
            holder.textViewLabel = view.findViewById(R.id.textViewLabel);
        }
        holder.textViewLabel.setTextColor(0xFF000000);
        holder.textViewLabel.setTypeface(null, Typeface.NORMAL);

        // Initialize ImageView.
        holder.imageView.setImageResource(R.drawable.board_no_tree_ic);
        // Items that have children hide the icon, and leaves show it.
        if(item.isHaschild()) {
            holder.imageView.setVisibility(View.INVISIBLE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
        }
        holder.textViewLabel.setText(item.getName());
        holder.textViewLabel.setTypeface(null, Typeface.NORMAL);
        // setPadding takes pixels, so depth 2 gives 2 × 15 = 30 pixels of left indent.
        holder.textViewLabel.setPadding(item.getDepth() * PADDING_UNIT, 0, 0, 0);

        return view;
    }

    // ViewHolder
    private class ViewHolder {
        public ImageView imageView;
        public TextView textViewLabel;
    }
}
