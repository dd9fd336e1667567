/*
 * Shows contacts for selection in a sectioned list. Header rows show a bold white name with the
 * checkbox and icons hidden, and entry rows show a checkbox bound to the item's selected flag.
 * Ticking a box flips the flag and hands the delegate a new ContactTreeModelItem built from the
 * item. Binding a footer row calls the attached RefreshableListView's onLoadMore, then draws the
 * footer as an ordinary entry.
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
import com.Miraria.GlobalGroupware.contact.ContactSelectionFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactListModelItem;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.views.customlistview.RefreshableListView;
import com.Miraria.GlobalGroupware.views.sectionlistver2.SectionListAdapter;

import java.util.List;

public class ContactListSelectionAdapter extends SectionListAdapter<ContactListModelItem> {
	
	private static final int PADDING_UNIT = 15;
	
	private RefreshableListView listView;
	private ContactSelectionFragment.ContactTreeDelegate delegate;
	
	public ContactListSelectionAdapter(Context context, List<ContactListModelItem> items) {
		super(context, items);
	}

	@Override
	public int getCount() {
		// Count and item lookup tolerate a null items list, giving 0 and null; the item id is
		// simply the position.
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (items != null) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getSectionHeaderView(int position, final ContactListModelItem item, View convertView) {
		// The holder is created on the first use of a view and kept in its tag, so later binds of
		// the same recycled view skip the lookups. Header and entry build the same holder, so a
		// view can move between both roles, and each method resets the visibility, color and
		// typeface it needs.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.imageViewSubNote = convertView.findViewById(R.id.imageViewSubNote);
			holder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);
		}
		
		holder.checkBox.setVisibility(View.INVISIBLE);
		holder.imageView.setVisibility(View.INVISIBLE);
		
		holder.imageViewSubNote.setVisibility(View.INVISIBLE);
		holder.textViewLabel.setTextColor(Color.WHITE);
		holder.textViewLabel.setText(item.getName());
		
		holder.textViewLabel.setTypeface(null, Typeface.BOLD);

		return convertView;
	}

	@Override
	public View getSectionEntryView(int position, final ContactListModelItem item, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.imageViewSubNote = convertView.findViewById(R.id.imageViewSubNote);
			holder.textViewLabel = (TextView) convertView.findViewById(R.id.textViewLabel);
		}
		
		holder.textViewLabel.setTextColor(Color.BLACK);
		holder.imageView.setVisibility(View.INVISIBLE);
		
		holder.textViewLabel.setTypeface(null, Typeface.NORMAL);
		
		
		holder.imageViewSubNote.setVisibility(View.VISIBLE);
		holder.checkBox.setChecked(item.isSelected());
		holder.checkBox.setVisibility(View.VISIBLE);
		holder.textViewLabel.setText(item.getName());
		
		// A new listener is set on each bind and captures this row's item. The copy for the
		// delegate is built after the flag flips.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setSelected(!item.isSelected());
				ContactTreeModelItem newItem = new ContactTreeModelItem(item);
				if (delegate != null) {
					delegate.onItemSelected(newItem);
				}
			}
		});

		return convertView;
	}

	@Override
	public View getSectionFooterView(int position, ContactListModelItem item, View convertView) {
		// Every footer bind calls onLoadMore when a list view is set, including rebinds of the
		// same footer. Without setListView, nothing is requested.
		if (listView != null) {
			listView.onLoadMore();
		}
		return getSectionEntryView(position, item, convertView);
	}
	
	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		return inflater.inflate(R.layout.contact_selection_item, null);
	}
	
	public RefreshableListView getListView() {
		return listView;
	}

	public void setListView(RefreshableListView listView) {
		this.listView = listView;
	}

	public ContactSelectionFragment.ContactTreeDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(ContactSelectionFragment.ContactTreeDelegate delegate) {
		this.delegate = delegate;
	}
	
	private class ViewHolder {
		public ImageView imageView;
		public CheckBox checkBox;
		public TextView textViewLabel;
		public View imageViewSubNote;
	}

}
