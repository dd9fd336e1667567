/*
 * Shows setting categories as rows, each with a name and a delete control, and hands delete taps
 * to the fragment's CategoryListDelegate. Each bind stores the row's category in the delete view's
 * tag. onClick reads the category back from the tapped view, so no position lookup is needed.
 */
package com.Miraria.GlobalGroupware.calendar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.calendar.CategoryListFragment;
import com.Miraria.GlobalGroupware.calendar.model.CalendarSettingCategory;

import java.util.List;

public class CategoryListAdapter extends ArrayAdapter<CalendarSettingCategory>
		implements View.OnClickListener {
	private CategoryListFragment.CategoryListDelegate delegate;
	
	public CategoryListAdapter(Context context, int resource,
			List<CalendarSettingCategory> objects) {
		super(context, resource, objects);
	}

	public CategoryListFragment.CategoryListDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(CategoryListFragment.CategoryListDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.contact_list_deletable_item, null);
		}

		CalendarSettingCategory category = getItem(position);

		// Listener and tag are set on every bind, so a recycled row always deletes the category it
		// currently shows.
		View viewDelete = view.findViewById(R.id.ivDelete);
		viewDelete.setOnClickListener(this);
		viewDelete.setTag(category);

		TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
		textViewName.setText(category.getName());

		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only taps on ivDelete are forwarded. setDelegate must have been called before such a
		// tap, because the delegate is used here without a check.
		if (id == R.id.ivDelete) {
			CalendarSettingCategory category = (CalendarSettingCategory) v
					.getTag();
			delegate.onDeleteCategory(category);
		}
	}
}
