/*
 * Lists the teams of one project in an expandable list and lets the user delete a team or ask the
 * host to write a new one. The arguments hold the screen title and the project sequence, and every
 * request uses that sequence: the list through RequestManager.teamControl and deletions through
 * teamDelete. onHttpCompleted parses each response by request code, and onHandleResponse applies
 * it on the UI thread. After a successful delete a fresh list request is sent, and onRequestFinish
 * runs only when that list arrives.
 */
package com.Miraria.GlobalGroupware.project;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.project.adapter.TeamControlAdapter;
import com.Miraria.GlobalGroupware.project.model.TeamControlItemModel;
import com.Miraria.GlobalGroupware.project.model.TeamControlModel;
import com.Miraria.GlobalGroupware.views.AnimatedExpandableListView;
import com.google.gson.Gson;

public class TeamControlFragment extends BaseFragment implements
		IHttpManagerDelegate, TeamControlAdapter.AdapterAction {
	public static final String TAG = TeamControlFragment.class.getSimpleName();
	private View view;
	private AnimatedExpandableListView listView;
	private RequestManager requestManager;
	private TeamControlAdapter mAdapter;
	private TeamControlModel model;
	private FragmentAction delegate;

	public interface FragmentAction {
		void onWriteTeam(String id);
	}

	/**
	 * title fills the header; projectSeq is the project sequence used by every request and passed
	 * on when writing a team.
	 */
	public static TeamControlFragment createInstance(String title,
			String projectSeq) {
		TeamControlFragment fragment = new TeamControlFragment();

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
	 * An overload of the base sendRequest(HttpItem) that builds the team list request for this
	 * project under the given request code.
	 */
	private void sendRequest(int requestCode) {
		HttpItem requestItem = requestManager.teamControl(
				getArguments().getString("data1"), requestCode);
		requestItem.setDelegate(this);
		sendRequest(requestItem);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The model field outlives the view, so coming back to this fragment binds the stored list
		// again instead of requesting it.
		if (model == null) {
			sendRequest(C.ID_LIST_REQUEST);
		} else {
			setModel(model);
		}
	}

	private void setModel(TeamControlModel model) {
		// A null model leaves the current adapter in place.
		if (model != null) {
			mAdapter = new TeamControlAdapter(getActivity(), model.getRows());
			// The adapter reports delete taps back to onDelete.
			mAdapter.setAdapterAction(this);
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
			delegate.onWriteTeam(getArguments().getString("data1"));
			break;
		}
		return super.onOptionsItemSelected(v);
	}

	public void refresh() {
		sendRequest(C.ID_LIST_REQUEST);
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.project_team_control_options_menu;
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu) {
		super.onPrepareMyOptionsMenu(menu);
	}

	/**
	 * Called by the adapter. It deletes the team by project sequence and the item's ptseq, tagged
	 * C.ID_DELETE_VIEW so the response is parsed as a CommonResponse.
	 */
	@Override
	public void onDelete(TeamControlItemModel item) {
		HttpItem requestItem = requestManager.teamDelete(getArguments()
				.getString("data1"), item.getPtseq(), C.ID_DELETE_VIEW);
		requestItem.setDelegate(this);
		sendRequest(requestItem);
	}

	private void onHandleResponse(final Message msg) {
		if (!isAdded())
			return;

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (msg.arg1) {
				case C.ID_LIST_REQUEST:
					model = (TeamControlModel) msg.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
					break;

				case C.ID_DELETE_VIEW:
					CommonResponse response = (CommonResponse) msg.obj;
					// On success the server message is shown and the list is reloaded;
					// onRequestFinish is left to the reload's own response.
					if (response.isSuccess()) {
						Toast.makeText(getActivity(), response.getMsg(),
								Toast.LENGTH_LONG).show();
						refresh();
					} else {
						Toast.makeText(getActivity(), response.getMsg(),
								Toast.LENGTH_SHORT).show();
						onRequestFinish();
					}
					break;
				}
				// Delete responses are skipped here because their branches above already deal with
				// onRequestFinish. Each delete response therefore reaches it at most once, and
				// after a success it runs only when the reloaded list arrives.
				if (C.ID_DELETE_VIEW != msg.arg1)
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
		case C.ID_ADD_MORE:
		// More-data and list responses share one model type; init runs with the activity before
		// the model is put in the message.
		case C.ID_LIST_REQUEST:
			TeamControlModel model = gson.fromJson(responseString,
					TeamControlModel.class);
			model.init(getActivity());
			msg.obj = model;
			break;

		// Delete replies are read as a CommonResponse, whose success flag and message drive the
		// toast and reload above.
		case C.ID_DELETE_VIEW:
			CommonResponse commonResponse = gson.fromJson(responseString,
					CommonResponse.class);
			msg.obj = commonResponse;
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
