/*
 * Shows the granters passed in its arguments as a checkable list that a text box can filter, and
 * forwards the checked ones to the host activity through GrantersListDelegate. onAttach captures
 * the delegate, onCreateView inflates the layout and wires the buttons and filter box, and
 * onActivityCreated then reads the arguments and installs the adapter. setModel relies on listView
 * having been set by that earlier step. Checked state lives on the model objects themselves, so
 * getSelectedItems reads it back by scanning the same models list.
 */
package com.Miraria.GlobalGroupware.holiday;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.holiday.model.GranterItemModel;
import com.Miraria.GlobalGroupware.holiday.views.GrantersListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HolidayGrantersFragment extends Fragment implements OnClickListener {
	private static final String TAG = "HolidayGrantersFragment";

	private GrantersListDelegate delegate;

	private List<GranterItemModel> models;

	public static HolidayGrantersFragment createInstance(ArrayList<GranterItemModel> data) {
		HolidayGrantersFragment fragment = new HolidayGrantersFragment();
		Bundle bd = new Bundle();
		bd.putParcelableArrayList("data", data);
		fragment.setArguments(bd);
		return fragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Without the interface the delegate stays null, and every button except close then does
		// nothing.
		if (activity instanceof GrantersListDelegate) {
			delegate = (GrantersListDelegate) activity;
		} else {
			Log.v(TAG, "The activity need to implement HolidayGrantersFragmentDelegate interface");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so listView exists when setModel uses it; if the arguments hold
		// no list, the view gets no adapter.
		models = getArguments().getParcelableArrayList("data");
		if (models != null) {
			setModel(models);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.holiday_granters_list_layout, null);
		ret.findViewById(R.id.tvClose).setOnClickListener(this);
		ret.findViewById(R.id.tvOk).setOnClickListener(this);
		ret.findViewById(R.id.flInOrder).setOnClickListener(this);
		ret.findViewById(R.id.flAtOne).setOnClickListener(this);
		listView = (ListView) ret.findViewById(R.id.listView);
		final EditText editText = (EditText) ret.findViewById(R.id.editTextInPut);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The adapter is created later, in onActivityCreated, so typing before then is
				// ignored.
				if(adapter!=null){
					adapter.getFilter().filter(s);
				}
			}
		});
		
		return ret;
	}
	private ListView listView;
	private GrantersListAdapter adapter;
	private void setModel(final List<GranterItemModel> items) {
		adapter = new GrantersListAdapter(this.getActivity(), 0, items);
		listView.setAdapter(adapter);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GranterItemModel item = (GranterItemModel) parent.getItemAtPosition(position);
				// Flips the flag on the shared model instance, which is the same object
				// getSelectedItems later inspects.
				item.setChecked(!item.isChecked());
			}

		});
	}

	/**
	 * Walks the full models list rather than the filtered adapter contents, so checked items
	 * hidden by the current filter are still returned.
	 */
	private ArrayList<GranterItemModel> getSelectedItems() {
		ArrayList<GranterItemModel> ret = new ArrayList<GranterItemModel>();
		for (GranterItemModel item : models) {
			if (item.isChecked()) {
				ret.add(item);
			}
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvClose:
			getActivity().finish();
			break;
		case R.id.tvOk:
			if (delegate != null) {
				// Both OK and the at-once button report type 1, the value of
				// HolidayGrantersActivity.TYPE_AT_ONE.
				delegate.onGrantersSelected(getSelectedItems(), 1);
			}
			break;
		case R.id.flInOrder:
			if (delegate != null) {
				// The ordered path hands over the selection with no type code, and the activity
				// decides whether the ordering screen opens.
				delegate.inOrderClicked(getSelectedItems());
			}
			break;
		case R.id.flAtOne:
			if (delegate != null) {
				delegate.onGrantersSelected(getSelectedItems(), 1);
			}
			break;
		default:
			break;
		}
	}

	public GrantersListDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(GrantersListDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Implemented by the host activity: onGrantersSelected delivers a final choice with its type
	 * code, and inOrderClicked asks for the chosen items to be ordered first.
	 */
	public interface GrantersListDelegate {
		public void onGrantersSelected(ArrayList<GranterItemModel> data, int type);

		public void inOrderClicked(ArrayList<GranterItemModel> data);
	}

}
