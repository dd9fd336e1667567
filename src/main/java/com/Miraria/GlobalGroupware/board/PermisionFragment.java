/*
 * Lets the user pick a permission level for one contact-tree item and hands the edited item back
 * to the host activity on save. createInstance puts the item in the fragment arguments, and
 * onCreate reads it back into model. onCreateView inflates the radio group and listens for
 * changes, and each checked button's position is written into model as chown. onActivityCreated
 * checks the button that matches the current chown, so rgPermission must already exist from
 * onCreateView. The host activity must implement PermissionDelegate.
 */
package com.Miraria.GlobalGroupware.board;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

public class PermisionFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener{

	private static final String TAG = "PermisionFragment";
	private RadioGroup rgPermission;
	
	private ContactTreeModelItem model;
	
	private PermissionDelegate delegate;
	public interface PermissionDelegate {
		void onContactPermission(ContactTreeModelItem item);
	}
	
	/**
	 * The "data" key must match the one onCreate reads in getArguments().
	 */
	public static PermisionFragment createInstance(ContactTreeModelItem item) {
		PermisionFragment fragment = new PermisionFragment();
		
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", item);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement PermissionDelegate.
		delegate = (PermissionDelegate) activity;		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		model = getArguments().getParcelable("data");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.contact_permission_layout, container, false);
		
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(model.getText());
		
		rgPermission = (RadioGroup) view.findViewById(R.id.rgPermission);
		rgPermission.setOnCheckedChangeListener(this);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Checking the button fires onCheckedChanged, which writes the same index back into model,
		// so the value does not change.
		notifyDataChanged();
	}
	
	@Override
	public boolean onOptionsItemSelected(View item) {
		int id = item.getId();
		switch (id)
		{
			case R.id.ibBack:
				getActivity().onBackPressed();
				break;
			case R.id.ibSave:
				// model already holds the chown set by the radio listener, so the delegate gets
				// the user's latest choice. Both buttons then leave the screen through
				// onBackPressed.
				delegate.onContactPermission(model);
				getActivity().onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == R.id.rgPermission)
		{
			View child = group.findViewById(checkedId);
			// The stored value is the child's position, not its view id: checking the third button
			// sets chown to 2. This only works while the radio buttons are direct children of the
			// group, in order.
			final int index = group.indexOfChild(child);
			model.setChown(index);
		}
	}
	
	@Override
	public int getMyOptionMenuId() {
		return R.layout.contact_permission_options_menu;
	}
	
	private void notifyDataChanged() {
		// Reverses onCheckedChanged. chown must be a valid child index, or getChildAt returns
		// null.
		RadioButton child = (RadioButton) rgPermission.getChildAt(model.getChown());
		child.setChecked(true);
	}
	
}
