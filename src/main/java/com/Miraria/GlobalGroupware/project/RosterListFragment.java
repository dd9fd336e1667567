/*
 * Shows the roster rows of a TeamWriteInit passed in through the arguments and lets the user
 * toggle each row's selected flag by tapping it. The flags are changed in place on the model
 * object. When save is pressed, that same object goes back to the host activity through
 * FragmentActions together with the position given at creation, and the fragment then navigates
 * back.
 */
package com.Miraria.GlobalGroupware.project;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.project.adapter.RosterListAdapter;
import com.Miraria.GlobalGroupware.project.model.TeamRosterItem;
import com.Miraria.GlobalGroupware.project.model.TeamWriteInit;

public class RosterListFragment extends BaseFragment {
	public static final String TAG = RosterListFragment.class.getSimpleName();
	private TeamWriteInit model;
	private ListView listView;
	private RosterListAdapter adapter;
	private FragmentActions delegate;

	public interface FragmentActions {
		void onRosterSelected(TeamWriteInit selected, int position);
	}

	/**
	 * The model is stored under "data" and the caller's position under "data1"; the position is
	 * only returned unchanged on save.
	 */
	public static RosterListFragment createInstance(TeamWriteInit model,
			int position) {
		RosterListFragment fragment = new RosterListFragment();

		Bundle args = new Bundle();
		args.putParcelable("data", model);
		args.putInt("data1", position);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity must implement FragmentActions, or this cast throws
		// ClassCastException.
		delegate = (FragmentActions) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		model = getArguments().getParcelable("data");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.project_roster_list_layout,
				container, false);

		listView = (ListView) view.findViewById(R.id.listView);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The model is bound here rather than in onCreate because listView exists only after
		// onCreateView.
		setModel(model);
	}

	@Override
	public boolean onOptionsItemSelected(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;

		case R.id.ibRefresh:
			break;

		case R.id.ibSave:
			delegate.onRosterSelected(model, getArguments().getInt("data1"));
			getActivity().onBackPressed();
			break;
		}

		return super.onOptionsItemSelected(v);
	}

	private void setModel(TeamWriteInit model) {
		// The adapter is built on the model's own rows list, which is what lets the click handler
		// below index the model by list position.
		adapter = new RosterListAdapter(getActivity(), 0, model.getRows());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The clicked position indexes the same list the adapter shows, so the toggle
				// changes the exact row object that save later returns.
				TeamRosterItem item = model.getRows().get(position);
				item.setSelected(!item.isSelected());
			}
		});
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.options_menu_contacts_list;
	}
}
