/*
 * Binds each circular row from the shared CircularListModel into a recycled list row and keeps the
 * model's selected count in step with the row checkboxes. getView fills a Holder cached in the
 * row's tag, stores the row's item on its checkbox and makes the adapter that checkbox's click
 * listener. onClick reads the item back, flips its checked flag, adjusts the model count and calls
 * the delegate when the selection starts or empties. setDelegate is needed before any checkbox is
 * tapped.
 */
package com.Miraria.GlobalGroupware.circular.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.circular.model.CircularListItem;
import com.Miraria.GlobalGroupware.circular.model.CircularListModel;

public class CircularListAdapter extends ArrayAdapter<CircularListItem> implements OnClickListener{
	/**
	 * Callback told when the selection crosses between empty and non-empty, not on every toggle.
	 */
	public interface AdapterDelegate{
		public abstract void notifyCheckedChanged();
	}
	
	class Holder{
		public Holder(View v){
			tvSubject = (TextView) v.findViewById(R.id.tvSubject);
			tvWriter = (TextView) v.findViewById(R.id.tvWriter);
			cbSelect = (CheckBox) v.findViewById(R.id.cbSelect);
		}
		TextView tvSubject;
		TextView tvWriter;
		CheckBox cbSelect;
	}
	
	private CircularListModel model;
	private AdapterDelegate delegate;

	public CircularListAdapter(Context context, CircularListModel model) {
		super(context, 0, model.getRows());
		this.model = model;
	}
	
	public void setDelegate(AdapterDelegate delegate){
		this.delegate = delegate;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its Holder cached in the tag; a recycled row reuses that
		// Holder, so the view lookups run once per row view.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.circular_item_list, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		CircularListItem item = model.getRows().get(position);
		if(item != null){
			holder.tvSubject.setText("[" + item.getCtype() + "]" + item.getSubject());
			holder.tvWriter.setText(item.getUsername() + " " + item.getEnddate());
			
			// Unread items get a bold subject; the else branch resets recycled rows that were
			// bold.
			if(!item.isread()) holder.tvSubject.setTypeface(null, Typeface.BOLD);
			else holder.tvSubject.setTypeface(null, Typeface.NORMAL);
		}
		
		holder.cbSelect.setOnClickListener(this);
		// The item rides on the checkbox so onClick can find which row was toggled.
		holder.cbSelect.setTag(item);
		// Set from the item on every bind so a recycled checkbox does not keep the state of the
		// row it showed before.
		holder.cbSelect.setChecked(item.isChecked());
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		
		if(id == R.id.cbSelect){
			CircularListItem item = (CircularListItem) v.getTag();
			if(item != null){
				item.setChecked(!item.isChecked());
				// True when nothing was selected before this toggle.
				boolean beforeMulti = model.getSelectedCount() < 1;
				model.setSelectedCount(model.getSelectedCount() + (item.isChecked() ? 1 : -1));
				
				// notify when the selection goes from none to some or from some to none
				boolean afterMulti = beforeMulti == false && model.getSelectedCount() < 1 ? true : beforeMulti;
				// For example, a count going from 0 to 1 notifies through beforeMulti, 1 to 0
				// notifies through the second test, and 2 to 3 or 3 to 2 does not notify.
				if(afterMulti) this.delegate.notifyCheckedChanged();
			}
		}
	}
}
