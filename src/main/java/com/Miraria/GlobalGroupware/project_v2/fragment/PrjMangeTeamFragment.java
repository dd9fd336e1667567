/*
 * Manages the teams of one project: it lists them in an ExpandableListView and offers an inline
 * form to add or edit a team with a name, a comment and a roster of users. The project key pseq
 * comes from the arguments set in createInstance and is sent with each request. Replies are parsed
 * by request id in onHttpCompleted and applied on the UI thread in onHandleResponse. writeModel
 * holds the form state: a new TeamPrj when adding, or the adapter's row object when editing. Users
 * are chosen through a user-list request, then PrjWorkSelectWorkerDialog, then
 * addViewToAddressBook, which draws the roster.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjManageTeamAdapter;
import com.Miraria.GlobalGroupware.project_v2.dialog.PrjWorkSelectWorkerDialog;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTeamDeleteresponse;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTeamListResponse;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTeamUserResponse;
import com.Miraria.GlobalGroupware.project_v2.model.PrjUserModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrjMangeTeamFragment extends BaseFragment implements IHttpManagerDelegate,
		View.OnClickListener, PrjWorkSelectWorkerDialog.PrjWorkSelectWorkerDialogDelegate,
		PrjManageTeamAdapter.PrjManageTeamAdapterDelegate{
	private static final String TAG = "PrjMangeTeamFragment";
	private static final String KEY_PSEQ = "key_pseq";
	private static final String TAG_CHOOSE_USER_DIALOG = "choose_user";

	/**
	 * Each id travels back as message.arg1 and chooses both the Gson class and the handling branch
	 * in onHandleResponse.
	 */
	private static final int ID_REQUEST_GET_TEAM = 1;
	private static final int ID_REQUEST_USER_TEAM = 2;
	private static final int ID_REQUEST_SAVE_TEAM = 3;
	private static final int ID_REQUEST_DELETE_TEAM = 4;

	private ExpandableListView lv_team;

	private PrjManageTeamAdapter adapterTeam;

	private ViewGroup layout_add;

	private ViewGroup group_roster;
	private ViewGroup gv_roster;
	private View img_save;
	private CheckBox btn_expand;

	private EditText edt_content;
	private EditText edt_name;

	/**
	 * Read by saveTeam for the edit flag, ptseq and the user list. It is replaced by resetView and
	 * by OnEditTeam.
	 */
	private PrjTeamListResponse.TeamPrj writeModel;

	/**
	 * Stays null until onActivityCreated reads the arguments; every request sends it as the
	 * project key.
	 */
	private String pseq = null;

	public PrjMangeTeamFragment() {
	}

	public static PrjMangeTeamFragment createInstance(String pseq) {
		PrjMangeTeamFragment fragment = new PrjMangeTeamFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_PSEQ, pseq);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_prj_team_manage, container, false);
		findView(view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapterTeam = new PrjManageTeamAdapter(getActivity());
		adapterTeam.setDelegate(this);
		lv_team.setAdapter(adapterTeam);

		if (getArguments() != null) {
			// getString with a default never returns null, so the check below fails only when no
			// arguments were set.
			pseq = getArguments().getString(KEY_PSEQ, "");
		}

		if (pseq != null) {
			requestGetListTeam(pseq);
		}

		// Created only when null, so the form state survives a second onActivityCreated on the
		// same instance.
		if (writeModel == null) {
			writeModel = new PrjTeamListResponse.TeamPrj();
		}
	}

	@Override
	public boolean onOptionsItemSelected(View item) {
		switch (item.getId()) {
			case R.id.menu_back:
				getActivity().onBackPressed();
				break;
			case R.id.menu_refresh:
				refresh();

				break;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * The reply carries the team list after the delete, and the ID_REQUEST_DELETE_TEAM branch
	 * shows it directly.
	 */
	private void requestDeleteTeam(String pseq, String tseq) {
		HttpItem item =  RequestManager.requestDeleteTeam(getActivity(), ID_REQUEST_DELETE_TEAM, pseq, tseq);
		item.setDelegate(this);
		sendRequest(item, true);
	}

	private void requestGetListTeam(String pseq) {
		HttpItem item = RequestManager.requestGetListTeam(getActivity(), ID_REQUEST_GET_TEAM, pseq);
		item.setDelegate(this);
		sendRequest(item, true);
	}

	/**
	 * Reloads the whole list; it is called after a successful save and from the refresh menu item.
	 */
	private void refresh() {
		requestGetListTeam(pseq);
	}

	private void requestSaveTeam(boolean isEdit, String pseq, String ptseq, String name, String list, String comment) {
		HttpItem item = RequestManager.requestSaveTeam(getActivity(), ID_REQUEST_SAVE_TEAM, isEdit, ptseq, pseq, name, list, comment);
		item.setDelegate(this);
		sendRequest(item, true);
	}

	private void requestGetUserTeam(String pseq) {
		HttpItem item = RequestManager.requestGetUserTeam(getActivity(), ID_REQUEST_USER_TEAM, pseq);
		item.setDelegate(this);
		sendRequest(item, true);
	}

	private void setModel(List<PrjTeamListResponse.TeamPrj> rows) {
		if (adapterTeam != null) {
			adapterTeam.setListDatas(rows);
		}
	}

	private void resetView() {
		// Sets the expand toggle back to checked while the form is hidden, and clears both text
		// fields and every roster row.
		btn_expand.setChecked(true);
		layout_add.setVisibility(View.GONE);
		img_save.setVisibility(View.GONE);
		// A new model for the next team: after an edit, writeModel is the adapter's row object (in
		// edit mode), which must not become the next "add".
		writeModel = new PrjTeamListResponse.TeamPrj();
		edt_content.setText(null);
		edt_name.setText(null);
		group_roster.removeAllViews();

	}

	private void findView(View view) {
		btn_expand = (CheckBox) view.findViewById(R.id.btn_expand);
		layout_add = (ViewGroup) view.findViewById(R.id.layout_add);
		gv_roster = (ViewGroup) view.findViewById(R.id.gv_roster);
		group_roster = (ViewGroup) view.findViewById(R.id.group_roster);
		edt_name = (EditText) view.findViewById(R.id.edt_name);
		edt_content = (EditText) view.findViewById(R.id.edt_content);

		lv_team = (ExpandableListView) view.findViewById(R.id.lv_team);

		img_save = view.findViewById(R.id.img_save);

		btn_expand.setOnClickListener(this);
		gv_roster.setOnClickListener(this);
		img_save.setOnClickListener(this);
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.menu_core_back_fresh;
	}

	@Override
	public void onHttpCompleted(int requestId, IRequestItem item, byte[] data) {
		if (!isAdded()) {
			return;
		}
		String response = new String(data);

		Log.i(TAG, response);
		Gson gson = new Gson();
		final Message message = Message.obtain();
		message.arg1 = requestId;
		switch (requestId) {
			case ID_REQUEST_GET_TEAM:
				message.obj = gson.fromJson(response, PrjTeamListResponse.class);
				break;
			case ID_REQUEST_USER_TEAM:
				message.obj = gson.fromJson(response, PrjTeamUserResponse.class);
				break;
			case ID_REQUEST_SAVE_TEAM:
				message.obj = gson.fromJson(response, CommonResponse.class);
				break;

			case ID_REQUEST_DELETE_TEAM:
				message.obj = gson.fromJson(response, PrjTeamDeleteresponse.class);
				break;
		}
		onHandleResponse(message);

	}

	@Override
	public void onHttpError(int requestId, IRequestItem item) {
		if (!isAdded()) {
			return;
		}
		Message msg = Message.obtain();
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	private void promptDialogUsers(ArrayList<PrjUserModel> list) {
		PrjWorkSelectWorkerDialog selectWorkerDialog = PrjWorkSelectWorkerDialog.createInstance(list);
		selectWorkerDialog.setDelegate(this);
		selectWorkerDialog.show(getActivity().getSupportFragmentManager(), TAG_CHOOSE_USER_DIALOG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_expand:

				// The form and the save button are flipped separately. Every other place in this
				// class that changes them sets both to the same state.
				layout_add.setVisibility(layout_add.getVisibility()== View.VISIBLE?View.GONE:View.VISIBLE);
				img_save.setVisibility(img_save.getVisibility()== View.VISIBLE?View.GONE:View.VISIBLE);
				// An edit closed unsaved is dropped, so the form opens next for a new team.
				if (layout_add.getVisibility() == View.GONE && writeModel.isEdit()) {
					resetView();
				}

				break;
			case R.id.gv_roster:
				// Tapping the roster fetches the project's users. The selection dialog opens only
				// when that reply arrives successfully.
				requestGetUserTeam(pseq);
				break;
			case R.id.img_save:
				saveTeam();
				break;
		}
	}

	/**
	 * Checks run in order: a non-empty name first, then at least one user. Each failure shows a
	 * toast and focuses the related field; the request is sent only when both pass.
	 */
	private void saveTeam() {
		if (TextUtils.isEmpty(edt_name.getText().toString())) {
			showAlertToast(getActivity(), getString(R.string.need_input_name));
			edt_name.requestFocus();
			return;
		}

		// A null or empty roster blocks the save, so a team is never sent without users.
		if (writeModel.getTeam_user() == null || writeModel.getTeam_user() == null || writeModel.getTeam_user().size() <= 0) {
			showAlertToast(getActivity(), getString(R.string.msg_prj_team_choose_user));
			gv_roster.requestFocus();
			return;
		}

		// Whether this adds or edits, and which team, both come from writeModel. The roster is
		// sent as the single string built by buildTeamUserString.
		requestSaveTeam(writeModel.isEdit(), pseq, writeModel.getPtseq(), edt_name.getText().toString(), writeModel.buildTeamUserString(), edt_content.getText().toString());
	}

	@Override
	public void PrjWorkSelectWorkerDialogDelegate_OnSelectedComplete(List<PrjUserModel> list) {
		// An empty or null selection is ignored, which keeps the roster chosen earlier.
		if (list == null || list.size() < 1) {
			return;
		}
		writeModel.setTeam_user(list);
		addViewToAddressBook(group_roster, list);
	}

	/**
	 * Clears the container and redraws one row for each user. workerLists must allow removal,
	 * since each row's delete icon removes its user and then redraws the whole roster by calling
	 * this method again.
	 */
	private void addViewToAddressBook(final ViewGroup container, final List<PrjUserModel> workerLists) {

		final Iterator<PrjUserModel> iterator = workerLists.iterator();
		container.removeAllViews();
		while (iterator.hasNext()) {
			final PrjUserModel workerListModel = iterator.next();
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout view = (LinearLayout) inflater.inflate(R.layout.address_book_item, null);
			TextView tv_title = (TextView) view.findViewById(R.id.address_item_title);
			ImageView img_delete = (ImageView) view.findViewById(R.id.address_item_delete);
			// Shows the name, or the username when the name is empty.
			tv_title.setText(TextUtils.isEmpty(workerListModel.getName())?workerListModel.getUsername():workerListModel.getName());
			img_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					workerLists.remove(workerListModel);
					addViewToAddressBook(container, workerLists);
				}
			});

			// Checked after next(), so true means another row follows. Only rows before the last
			// get a one-pixel gray divider: three users give three rows and two dividers.
			if (iterator.hasNext()) {
				View l = new View(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
				l.setLayoutParams(layoutParams);
				l.setBackgroundColor(Color.GRAY);
				view.addView(l);
			}
			container.addView(view);
		}
	}

	private void onHandleResponse(final Message msg) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
					case ID_REQUEST_GET_TEAM:
						PrjTeamListResponse res = (PrjTeamListResponse) msg.obj;
						if (res != null && res.isSuccess()) {
							setModel(res.getRows());
						}
						break;
					case ID_REQUEST_USER_TEAM:
						PrjTeamUserResponse res2 = (PrjTeamUserResponse) msg.obj;
						if (res2!= null && res2.isSuccess()) {
							// The cast requires getRows to return an ArrayList, because the
							// dialog's createInstance takes one.
							promptDialogUsers((ArrayList<PrjUserModel>) res2.getRows());
						}
						break;
					case ID_REQUEST_SAVE_TEAM:
						CommonResponse res3 = (CommonResponse) msg.obj;
						if (res3 != null) {
							// The form is reset and the server's message shown whatever the
							// result. Only a successful save reloads the list.
							resetView();
							showAlertToast(getActivity(), res3.getMsg());
							if (res3.isSuccess()) {
								refresh();
							}
						}
						break;
					case ID_REQUEST_DELETE_TEAM:
						PrjTeamDeleteresponse res4 = (PrjTeamDeleteresponse) msg.obj;

						if (res4 != null) {
							showAlertToast(getActivity(), res4.getMsg());
							if (res4.isSuccess()) {
								// The delete reply includes the remaining teams, so the adapter is
								// refilled from it without another request.
								setModel(res4.getRows());
							}
						}
						break;
				}
				onRequestFinish();
			}
		});
	}


	@Override
	public void PrjManageTeamAdapterDelegate_OnDeleteTeam(final PrjTeamListResponse.TeamPrj model) {
		// The delete is sent at once, with no confirmation, using the row's ptseq.
		requestDeleteTeam(pseq, model.getPtseq());
	}

	@Override
	public void PrjManageTeamAdapterDelegate_OnEditTeam(PrjTeamListResponse.TeamPrj item) {
		// Opens the form on the row object itself and flags it as an edit, so saveTeam sends
		// isEdit and that row's ptseq. The name, comment and roster are filled from the row.
		img_save.setVisibility(View.VISIBLE);
		layout_add.setVisibility(View.VISIBLE);
		writeModel = item;
		writeModel.setIsEdit(true);
		edt_name.setText(item.getName());
		edt_content.setText(item.getComment());
		addViewToAddressBook(group_roster, writeModel.getTeam_user());
	}
}
