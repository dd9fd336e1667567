/*
 * Lists board categories as rows with a name and a delete icon and reuses recycled rows. Tapping a
 * delete icon passes that row's category to the CategoryListDelegate. onClick calls the delegate
 * without a null check, so setDelegate must be called before any row can be tapped.
 */
package com.Miraria.GlobalGroupware.board.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.board.CategoryListFragment;
import com.Miraria.GlobalGroupware.board.model.BoardSettingCategory;

import java.util.List;

public class CategoryListAdapter extends ArrayAdapter<BoardSettingCategory>
		implements View.OnClickListener {
	private CategoryListFragment.CategoryListDelegate delegate;

	public CategoryListAdapter(Context context, int resource,
			List<BoardSettingCategory> objects) {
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
		if (convertView == null) {
			LayoutInflater infalter = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalter.inflate(R.layout.contact_list_deletable_item,
					null);
		}
		BoardSettingCategory item = getItem(position);
		View ivDelete = convertView.findViewById(R.id.ivDelete);
		// The listener and tag are reset on every call because a recycled row still carries the
		// category of the position it last showed; without this, a tap would delete the wrong
		// category.
		ivDelete.setOnClickListener(this);
		ivDelete.setTag(item);
		TextView tvName = (TextView) convertView.findViewById(R.id.textViewName);
		tvName.setText(item.getName());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivDelete:
			BoardSettingCategory category = (BoardSettingCategory) v.getTag();
			delegate.onDeleteCategory(category);
			break;

		default:
			break;
		}
	}
}
