/*
 * Gets the picked granters as a parcelable list under "data" and lets the user reorder them in
 * place. onAttach finds the host through GrantersListDelegate; OK passes the reordered list to it
 * with TYPE_IN_ORDER, and close pops the back stack. When the host does not implement the
 * delegate, OK has no effect.
 */
package com.Miraria.GlobalGroupware.holiday;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.holiday.model.GranterItemModel;
import com.Miraria.GlobalGroupware.holiday.views.GrantersSortAdapter;

import java.util.ArrayList;

/**
 * Orders the granters picked in HolidayGrantersFragment. Tapping a row moves it one place up; OK
 * hands the list in its new order to the host with TYPE_IN_ORDER, close goes back to the picker.
 * Reuses the picker layout with the search box and the two mode buttons hidden.
 */
public class HolidayGrantersOrder extends Fragment implements OnClickListener {
	private static final String TAG = "HolidayGrantersOrder";

	/**
	 * Null when the host activity does not implement the interface; onClick checks for this.
	 */
	private HolidayGrantersFragment.GrantersListDelegate delegate;
	private ArrayList<GranterItemModel> models;
	private GrantersSortAdapter adapter;

	/**
	 * The "data" key must match the one onCreateView reads.
	 */
	public static HolidayGrantersOrder createInstance(ArrayList<GranterItemModel> data) {
		HolidayGrantersOrder fragment = new HolidayGrantersOrder();
		Bundle bd = new Bundle();
		bd.putParcelableArrayList("data", data);
		fragment.setArguments(bd);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof HolidayGrantersFragment.GrantersListDelegate) {
			delegate = (HolidayGrantersFragment.GrantersListDelegate) activity;
		} else {
			// Only logs; the screen still works, but OK has no effect.
			Log.v(TAG, "The activity need to implement GrantersListDelegate interface");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.holiday_granters_list_layout, null);
		ret.findViewById(R.id.tvClose).setOnClickListener(this);
		ret.findViewById(R.id.tvOk).setOnClickListener(this);
		// The search box and the two mode buttons are hidden because this screen only orders the
		// list.
		ret.findViewById(R.id.editTextInPut).setVisibility(View.GONE);
		ret.findViewById(R.id.flInOrder).setVisibility(View.GONE);
		ret.findViewById(R.id.flAtOne).setVisibility(View.GONE);
		TextView title = (TextView) ret.findViewById(R.id.tvTitle);
		if (title != null) {
			title.setText(R.string.holiday_granters_order_title);
		}

		// This list is the one the adapter shows and the one OK hands on, so moves change it
		// directly.
		models = getArguments().getParcelableArrayList("data");
		if (models == null) {
			models = new ArrayList<GranterItemModel>();
		}
		ListView listView = (ListView) ret.findViewById(R.id.listView);
		adapter = new GrantersSortAdapter(getActivity(), 0, models);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Moves the tapped granter one place earlier; the first one stays where it is.
				if (position > 0 && position < models.size()) {
					// E.g. [A, B, C] with a tap on position 2: C is removed and put back at 1,
					// giving [A, C, B].
					GranterItemModel item = models.remove(position);
					models.add(position - 1, item);
					adapter.notifyDataSetChanged();
				}
			}
		});
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvClose:
			// Goes back without calling the delegate.
			getFragmentManager().popBackStack();
			break;
		case R.id.tvOk:
			if (delegate != null) {
				// Hands over the list in its current order; this fragment does not pop itself
				// here.
				delegate.onGrantersSelected(models, HolidayGrantersActivity.TYPE_IN_ORDER);
			}
			break;
		default:
			break;
		}
	}
}
