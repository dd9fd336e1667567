/*
 * Shows the progress of a project's teams in an expandable list, loaded through
 * RequestManager.teampProcess with the project sequence held in the arguments. Requests are sent
 * with this fragment as delegate. onHttpCompleted parses list responses with Gson, and
 * onHandleResponse binds them on the UI thread and then calls onRequestFinish. The write button
 * hands the title and project sequence to the host through FragmentAction. The parsed model is
 * kept so that a recreated view is bound again without a new request.
 */
package com.Miraria.GlobalGroupware.project;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.project.adapter.TeamProcessAdapter;
import com.Miraria.GlobalGroupware.project.model.TeamProcessModel;
import com.Miraria.GlobalGroupware.views.AnimatedExpandableListView;
import com.google.gson.Gson;

public class TeamProcessFragment extends BaseFragment implements
		IHttpManagerDelegate {
	public static final String TAG = TeamProcessFragment.class.getSimpleName();
	private View view;
	private AnimatedExpandableListView listView;
	private RequestManager requestManager;
	private TeamProcessAdapter mAdapter;
	private TeamProcessModel model;
	private FragmentAction delegate;

	public interface FragmentAction {
		void onTeamControl(String title, String id);
	}

	/**
	 * title fills the header; projectSeq is the project sequence for the request and for the write
	 * action.
	 */
	public static TeamProcessFragment createInstance(String title,
			String projectSeq) {
		TeamProcessFragment fragment = new TeamProcessFragment();

		Bundle args = new Bundle();
		args.putString("data", title);
		args.putString("data1", projectSeq);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity must implement FragmentAction, or this cast throws ClassCastException.
		delegate = (FragmentAction) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.timecard_dept_status_layout, container,
						false);
		listView = (AnimatedExpandableListView) view
				.findViewById(R.id.listView);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(getArguments().getString("data"));

		return view;
	}

	/**
	 * An overload of the base sendRequest(HttpItem) that builds the progress request for this
	 * project under the given request code.
	 */
	private void sendRequest(int requestCode) {
		HttpItem requestItem = requestManager.teampProcess(
				getArguments().getString("data1"), requestCode);
		requestItem.setDelegate(this);
		sendRequest(requestItem);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The stored model outlives the view, so coming back binds it again instead of sending a
		// new request.
		if (model == null) {
			sendRequest(C.ID_LIST_REQUEST);
		} else {
			setModel(model);
		}
	}

	private void setModel(TeamProcessModel model) {
		// A null model leaves the previous adapter in place.
		if (model != null) {
			mAdapter = new TeamProcessAdapter(getActivity(), model.getRows());
			listView.setAdapter(mAdapter);
		}
	}

	@Override
	public boolean onOptionsItemSelected(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;

		case R.id.ibRefresh:
			refresh();
			break;

		case R.id.ibWrite:
			// Passes on the same title and project sequence this fragment was created with.
			delegate.onTeamControl(getArguments().getString("data"),
					getArguments().getString("data1"));
			break;
		}
		return super.onOptionsItemSelected(v);
	}

	public void refresh() {
		sendRequest(C.ID_LIST_REQUEST);
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.project_team_process_option_menu;
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu) {
		super.onPrepareMyOptionsMenu(menu);
	}

	private void onHandleResponse(final Message msg) {
		if (!isAdded())
			return;

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (msg.arg1) {
				case C.ID_LIST_REQUEST:
					// The model is stored as well as bound, so onActivityCreated can bind it again
					// later.
					model = (TeamProcessModel) msg.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
					break;
				}
				// Runs for every response code, including codes the switch above ignores.
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int httpCode, IRequestItem httpItem,
			byte[] response) {
		String responseString = new String(response);

		final Message msg = Message.obtain();
		msg.arg1 = httpCode;

		Gson gson = new Gson();

		switch (httpCode) {
		// Both codes are parsed as a TeamProcessModel, and init gets the activity before the model
		// is put in the message.
		case C.ID_ADD_MORE:
		case C.ID_LIST_REQUEST:
			TeamProcessModel model = gson.fromJson(responseString,
					TeamProcessModel.class);
			model.init(getActivity());
			msg.obj = model;
			break;

		}

		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int statusCode, IRequestItem httpItem) {
		final Message msg = Message.obtain();
		// The status code is dropped, and every failure becomes C.NETWORK_ERROR.
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}
}
