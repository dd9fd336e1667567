/*
 * Renders a time card tree as a flat section list and expands or collapses nodes in place. Rows
 * are reused: each getSection*View call fetches or creates a ViewHolder kept in the row's tag and
 * resets the visual properties it touches. Tapping a node's icon reaches onClick through the
 * position stored in the icon's tag. addTail splices the node's children into items right after
 * it, and removeSub takes them and any expanded descendants out again. subAddedCount on the node
 * records which of the two states it is in, and notifyDataSetChanged then redraws the list.
 */
package tai.timecard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.views.sectionlistver2.SectionListAdapter;

import java.util.List;

import tai.timecard.model.TimeCardTreeItem;

public class TimeCardTreeAdapter extends SectionListAdapter<TimeCardTreeItem>
implements View.OnClickListener
{
	private TreeAdapterDelegate delegate;
	private static final int PADDING_UNIT = 15;
	
	public interface TreeAdapterDelegate
	{
	}
	
	public TimeCardTreeAdapter(Context context, List<TimeCardTreeItem> items)
	{
		super(context, items);
	}
	
	@Override
	public int getCount()
	{
		// A null item list counts as empty instead of failing.
		if (this.items != null)
			return this.items.size();
		return 0;
	}
	
	@Override
	public Object getItem(int position)
	{
		if (this.items != null)
			return items.get(position);
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getSectionHeaderView(int position,
			TimeCardTreeItem item, View v)
	{
		ViewHolder holder = (ViewHolder) v.getTag();
		if (holder == null)
		{
			holder = new ViewHolder();
			v.setTag(holder);
			
			holder.imageView = (ImageView) v.findViewById(R.id.imageView);
			holder.imageViewSubNote = v.findViewById(R.id.imageViewSubNote);
			holder.textViewLabel = (TextView) v
					.findViewById(R.id.textViewLabel);
		}
		
		// UI
		holder.imageView.setVisibility(View.INVISIBLE);
		// INVISIBLE hides the header's icon but keeps its space; header labels are white and bold.
		holder.imageViewSubNote.setVisibility(View.GONE);
		holder.textViewLabel.setTextColor(Color.WHITE);
		holder.textViewLabel.setText(item.getText());
		holder.textViewLabel.setTypeface(null, Typeface.BOLD);
		return v;
	}
	
	@Override
	public View getSectionEntryView(int position, TimeCardTreeItem item, View v)
	{
		ViewHolder holder = (ViewHolder) v.getTag();
		if (holder == null)
		{
			holder = new ViewHolder();
			v.setTag(holder);
			
			holder.imageView = (ImageView) v.findViewById(R.id.imageView);
			holder.imageViewSubNote = v.findViewById(R.id.imageViewSubNote);
			holder.textViewLabel = (TextView) v
					.findViewById(R.id.textViewLabel);
		}
		// UI
		holder.textViewLabel.setTextColor(Color.BLACK);
		// A recycled row may last have been a header, so entry binding restores the visible icon,
		// black text and normal weight.
		holder.imageView.setVisibility(View.VISIBLE);
		holder.textViewLabel.setTypeface(null, Typeface.NORMAL);
		
		holder.imageViewSubNote.setVisibility(View.VISIBLE);
		holder.textViewLabel.setText(item.getText());
		
		// show background
		if (item.getDeep() == 1 && !item.isLeaf())
		{
			View container = v.findViewById(R.id.frameLayoutCotainer);
			container.setBackgroundResource(R.drawable.list_item_section_level1_bg);
			holder.imageViewSubNote.setVisibility(View.GONE);
		}
		
		// A node with children shows the close icon while it is expanded (subAddedCount above
		// zero) and the open icon otherwise. Its position goes into the icon's tag for onClick to
		// read.
		if (item.isHas_child() && item.getChildren() != null)
		{
			if (item.getChildren() != null && item.getSubAddedCount() > 0)
			{
				holder.imageView.setImageResource(R.drawable.board_on_close_tree_ic);
			}
			else
			{
				holder.imageView.setImageResource(R.drawable.board_on_open_tree_ic);
			}
			holder.imageView.setOnClickListener(this);
			holder.imageView.setTag(position);
		}
		else if (item.isLeaf())
		{
			holder.imageView.setImageResource(R.drawable.board_no_tree_ic);
			holder.imageView.setOnClickListener(null);
		}
		
		// Depths below 3 hide the sub-note marker; deeper rows indent it by depth times
		// PADDING_UNIT pixels, so depth 4 gives 60.
		if (item.getDeep() < 3)
		{
			holder.imageViewSubNote.setVisibility(View.GONE);
		}
		else
			holder.imageViewSubNote.setPadding(item.getDeep() * PADDING_UNIT,
					0, 0, 0);
		
		return v;
	}
	
	@Override
	public View getSectionFooterView(int position,
			TimeCardTreeItem item, View v)
	{
		// Footers are first bound as ordinary entries. Depth 1 footers then switch to the footer
		// background and drop the container's left padding while keeping the other three sides.
		v = getSectionEntryView(position, item, v);
		
		ViewHolder holder = (ViewHolder) v.getTag();
		if (holder == null)
		{
			holder = new ViewHolder();
			v.setTag(holder);
			
			holder.imageView = (ImageView) v.findViewById(R.id.imageView);
			holder.imageViewSubNote = v.findViewById(R.id.imageViewSubNote);
			holder.textViewLabel = (TextView) v
					.findViewById(R.id.textViewLabel);
		}
		
		if (item.getDeep() == 1)
		{
			View container = v.findViewById(R.id.frameLayoutCotainer);
			container.setBackgroundResource(R.drawable.list_item_section_footer_leverl1_bg);
			container.setPadding(0, container.getPaddingTop(),
					container.getPaddingRight(), container.getPaddingBottom());
			holder.imageViewSubNote.setVisibility(View.GONE);
		}
		return v;
	}
	
	@Override
	public View getView(LayoutInflater inflater, View convertView)
	{
		return inflater.inflate(R.layout.calendar_tree_item, null);
	}
	
	public TreeAdapterDelegate getDelegate()
	{
		return delegate;
	}

	public void setDelegate(TreeAdapterDelegate delegate)
	{
		this.delegate = delegate;
	}

	private class ViewHolder
	{
		public ImageView imageView;
		public View imageViewSubNote;
		public TextView textViewLabel;
	}
	
	@Override
	public void onClick(View view)
	{
		// The tag holds the adapter position stored when the entry row was bound.
		int position = (Integer) view.getTag();
		TimeCardTreeItem item = (TimeCardTreeItem) getItem(position);
		if (item != null && item.isHas_child() && item.getChildren() != null)
		{
			// children not shown yet, insert them into the list
			if (item.getSubAddedCount() < 1)
			{
				// Expanding stores the child count in subAddedCount, which both the icon choice
				// and a later collapse read.
				addTail(item.getChildren(), position, this.items);
				item.setSubAddedCount(item.getChildren().size());
			}
			// children shown, remove them
			else
			{
				removeSub(item.getChildren().size(), position, this.items);
				item.setSubAddedCount(0);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Removes sub_added_count rows after position, always at position + 1 because each removal
	 * shifts the rest up; each child first collapses its own expanded rows recursively. Example: P
	 * at 3 has children C1 (expanded, with one grandchild G) and C2, giving 3:P 4:C1 5:G 6:C2. The
	 * first pass removes G and then C1; the second finds C2 at 4 and removes it.
	 */
	private void removeSub(int sub_added_count, int position,
			List<TimeCardTreeItem> items)
	{
		for (int i = 1; i <= sub_added_count; i++)
		{
			removeSub(items.get(position + 1).getSubAddedCount(),
					position + 1, items);
			// types 2 and 6 mark the last item of a section
			if (items.get(position + 1).getType() == 2
					|| items.get(position + 1).getType() == 6)
			{
				items.get(position).setType(2);
			}
			// Clearing the count makes the child start collapsed if its parent is expanded again.
			items.get(position + 1).setSubAddedCount(0);
			items.remove(position + 1);
		}
	}
	
	/**
	 * Inserts the children right after the item at the given position.
	 */
	private void addTail(List<TimeCardTreeItem> children, int position,
			List<TimeCardTreeItem> items)
	{
		TimeCardTreeItem current_item = items.get(position);
		
		// the expanded item ended its section, so its last child takes over the end type
		if (current_item.getType() == 2
				|| current_item.getType() == 6)
		{
			current_item.resetType(4);
			children.get(children.size() - 1).setType(2);
		}
		
		// insert sub list
		for (int i = 0; i < children.size(); i++)
		{
			// Each insert goes right after the child inserted before it, so children [A, B] added
			// at position 3 land at 4 and 5 in their original order.
			items.add(position + 1, children.get(i));
			position++;
		}
	}
}
