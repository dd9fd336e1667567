/*
 * Adapts a list of ContactTreeModelItem nodes to a sectioned list. Section headers render as bold
 * white labels, and entries are indented by tree depth. Each row is inflated by getView, and the
 * header, entry and footer callbacks then fill it through a ViewHolder cached in the row's tag.
 * Tapping an entry's icon sends the entry and its position to the AdapterDelegate set with
 * setPlusListener, using two view tags written during binding.
 */
package tai.timecard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.views.sectionlistver2.SectionListAdapter;

import java.util.List;

public class ContactSelectionAdapter extends SectionListAdapter<ContactTreeModelItem> implements View.OnClickListener
{
	private static final String	TAG				= "ContactTreeAdapter";
	/**
	 * Indent step in pixels. Entries are padded by (depth - 1) times this value, and headers by
	 * exactly one unit.
	 */
	private static final int	PADDING_UNIT	= 15;

	public ContactSelectionAdapter(Context context, List<ContactTreeModelItem> list)
	{
		super(context, list);
	}

	@Override
	public View getSectionHeaderView(int position, ContactTreeModelItem section, View convertView)
	{
		// Assumes convertView was created by getView. On first bind its tag is empty, so the
		// holder is built once and cached in the tag for later rebinds.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (null == viewHolder)
		{
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);

			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.imageViewSubNote = convertView.findViewById(R.id.imageViewSubNote);
			viewHolder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);

		}

		// The header icon is shown only when isHeaderTouch is true. Otherwise it is INVISIBLE
		// rather than GONE, so the label keeps the same horizontal position either way.
		if (!isHeaderTouch())
		{
			viewHolder.imageView.setVisibility(View.INVISIBLE);
		} else
		{
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.imageView.setImageResource(R.drawable.board_no_tree_ic);
		}
		viewHolder.imageViewSubNote.setVisibility(View.INVISIBLE);

		viewHolder.textViewLabel.setTextColor(Color.WHITE);
		viewHolder.textViewLabel.setText(section.getText());
		viewHolder.textViewLabel.setTypeface(null, Typeface.BOLD);
		// Only the left padding changes. The other three sides are read back so they keep their
		// existing values.
		viewHolder.imageViewSubNote.setPadding(PADDING_UNIT, viewHolder.imageViewSubNote.getPaddingTop(), viewHolder.imageViewSubNote.getPaddingRight(), viewHolder.imageViewSubNote.getPaddingBottom());
		return convertView;
	}

	@Override
	public View getSectionEntryView(int position, ContactTreeModelItem entry, View convertView)
	{
		// Records the row position on the entry itself before binding.
		entry.setPosition(position);
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (null == viewHolder)
		{
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);

			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.imageViewSubNote = convertView.findViewById(R.id.imageViewSubNote);
			viewHolder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);
		}

		// Depth 1 and 2 entries hide the sub-note marker, while depth 3 and deeper show it.
		if (entry.getDept() < 3)
		{
			viewHolder.imageViewSubNote.setVisibility(View.INVISIBLE);
		} else
		{
			viewHolder.imageViewSubNote.setVisibility(View.VISIBLE);
		}

		viewHolder.textViewLabel.setTextColor(Color.BLACK);
		viewHolder.textViewLabel.setTypeface(null, 0);
		// Expandable nodes show the close icon when getnSub is positive and the open icon when it
		// is zero or negative. Nodes that are not expandable always have the icon hidden.
		if (entry.isHaschild())// is expandable
		{
			viewHolder.imageView.setVisibility(View.VISIBLE);
			if (entry.getnSub() > 0)
			{
				viewHolder.imageView.setImageResource(R.drawable.board_on_close_tree_ic);
			} else
			{
				viewHolder.imageView.setImageResource(R.drawable.board_on_open_tree_ic);
			}
		} else
		{
			// Both branches hide the icon. The second branch, taken when the entry has a folder or
			// is of type "user", also paints the row background white.
			if (entry.getFolder() == null && !entry.getAttributes().getType().equals("user"))
			{// no folder and not a user
				viewHolder.imageView.setVisibility(View.INVISIBLE);
			} else
			{
				convertView.setBackgroundColor(Color.WHITE);
				viewHolder.imageView.setVisibility(View.INVISIBLE);
			}
		}

		// The label colour set earlier is overwritten here: "user" entries are blue and all others
		// are black.
		if (entry.getAttributes().getType().equals("user"))
		{
			viewHolder.textViewLabel.setTextColor(Color.BLUE);
		} else
		{
			viewHolder.textViewLabel.setTextColor(Color.BLACK);
		}

		viewHolder.textViewLabel.setText(entry.getText().trim());
		viewHolder.textViewLabel.setTypeface(null, 0);

		// The entry and position tags are read back in onClick, so they must be rewritten on every
		// bind to match the row currently shown.
		viewHolder.imageView.setOnClickListener(this);
		viewHolder.imageView.setTag(R.id.unique_id1, (Object) entry);
		viewHolder.imageView.setTag(R.id.unique_id2, (Object) position);
		// For example, depth 3 gives (3 - 1) * 15 = 30 px of left padding, and depth 1 gives 0.
		viewHolder.imageViewSubNote.setPadding(((entry.getDept() - 1) * PADDING_UNIT), viewHolder.imageViewSubNote.getPaddingTop(), viewHolder.imageViewSubNote.getPaddingRight(), viewHolder.imageViewSubNote.getPaddingBottom());
		return convertView;
	}

	@Override
	public View getSectionFooterView(int position, ContactTreeModelItem section, View convertView)
	{
		// Footers reuse the entry layout and binding, so they get the same depth indent and click
		// wiring.
		return getSectionEntryView(position, section, convertView);
	}

	@Override
	public View getView(LayoutInflater layoutInflater, View view)
	{
		// A fresh row is inflated without a parent on every call; the passed-in view is not reused
		// here.
		return layoutInflater.inflate(R.layout.timecard_contact_selection_item, null);
	}

	private class ViewHolder
	{
		public ImageView	imageView;
		public View			imageViewSubNote;
		public TextView		textViewLabel;
	}

	/**
	 * Receives icon taps from onClick. It is never set by this class, so callers must supply it.
	 */
	private AdapterDelegate	plusListener;

	public void setPlusListener(AdapterDelegate plusListener)
	{
		this.plusListener = plusListener;
	}

	public interface AdapterDelegate
	{
		void onPlusClick(ContactTreeModelItem model, int positionModel);
	}

	@Override
	public void onClick(View v)
	{
		// The tags come from getSectionEntryView. The position is boxed as an Integer there and
		// unboxed here.
		ContactTreeModelItem model = (ContactTreeModelItem) v.getTag(R.id.unique_id1);
		plusListener.onPlusClick(model, (Integer) v.getTag(R.id.unique_id2));
	}
}
