/*
 * Shows a menu layout given by resource id, makes each direct child clickable, and passes both
 * preparation and clicks to the host activity along with the string given at creation.
 * createInstance stores the layout id under "data" and the string under "data1". onAttach takes
 * the activity as MyOptionMenuDelegate; if it is not one, it only logs, the delegate stays null,
 * and preparation and clicks do nothing.
 */
package com.Miraria.GlobalGroupware.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import quang.groupwarewidget.util.Log;

public class MyOptionMenuFragment extends Fragment implements View.OnClickListener {

	public interface MyOptionMenuDelegate {
		public void onPrepareOptionMenu(ViewGroup layout, String data);

		public void onMyOptionMenuClicked(View item, ViewGroup menuContainer,
				String data);
	}

	private MyOptionMenuDelegate delegate;
	private ViewGroup rootView;

	public static MyOptionMenuFragment createInstance(int id, String data) {
		Bundle b = new Bundle();
		b.putInt("data", id);
		b.putString("data1", data);
		MyOptionMenuFragment result = new MyOptionMenuFragment();
		result.setArguments(b);
		return result;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			delegate = (MyOptionMenuDelegate) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
			Log.v("your activity must be extends from BaseActivity");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so clicks after detach are ignored.
		delegate = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layout = getArguments().getInt("data");
		// Only direct children of the inflated root get the click listener; nested views inside
		// them do not.
		rootView = (ViewGroup) inflater.inflate(layout, null);
		int count = rootView.getChildCount();
		for (int c = 0; c < count; ++c) {
			View parent = rootView.getChildAt(c);
			com.Miraria.GlobalGroupware.Log.v("id  " + parent.getId());
			parent.setOnClickListener(this);
		}

		// Runs after the listeners are set, and only when a delegate is attached and arguments
		// exist.
		onPrepareOptionMenu();
		return rootView;
	}

	public void onPrepareOptionMenu() {
		if (delegate == null || getArguments() == null) {
			return;
		}
		delegate.onPrepareOptionMenu(rootView, getArguments().getString("data1"));
	}

	@Override
	public void onClick(View item) {
		if (delegate != null) {
			delegate.onMyOptionMenuClicked(item, rootView, getArguments()
					.getString("data1"));
		}
	}
}
