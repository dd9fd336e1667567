/*
 * Shows one project's details from the server and lets the user delete it, change its status,
 * expand its user roster and move to related screens through the host activity. onActivityCreated
 * reads the id argument and sends a view GET. onHttpCompleted parses the reply according to the
 * request code and either stores it in model or puts it on a Message. onHandleResponse then
 * switches to the UI thread and calls Init, handles the delete result, or reloads after a status
 * change. model, projectId, projectDetailModel and isExpand are shared across these callbacks, and
 * the host activity must implement projectViewListener because onAttach casts to it.
 */
package com.Miraria.GlobalGroupware.project;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.project.model.ConfirmHolder;
import com.Miraria.GlobalGroupware.project.model.DeleteConfirmDelegate;
import com.Miraria.GlobalGroupware.project.model.OnErrorRequestReturnFalse;
import com.Miraria.GlobalGroupware.project.model.ProjectAttr;
import com.Miraria.GlobalGroupware.project.model.ProjectDetailModel;
import com.Miraria.GlobalGroupware.project.model.ProjectViewRespond;
import com.Miraria.GlobalGroupware.project.model.User;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectViewFragment extends BaseFragment implements IHttpManagerDelegate, QuickAction.OnActionItemClickListener,
		MessageDialog.MessageDialogDelegate, OnErrorRequestReturnFalse, DeleteConfirmDelegate, View.OnClickListener {

	/**
	 * Callbacks the host activity must provide; onAttach casts the activity to this type, so
	 * attaching to any other activity throws ClassCastException.
	 */
	public interface projectViewListener {

		public void onEditProject(String projectId);

		public void onDeleteProjectSuccessListener();

		public void onWorkListClick(String projectId);

		public void onTeamProcess(String projectName, String projectId);

		public void onTicketList(String projectId);

	}

	private static final String completed = "Completed";

	private static final String progress = "Progress";

	private static final String holding = "Holding";

	/**
	 * Request codes given to HttpItem and handed back as requestCode and then msg.arg1, where they
	 * pick both the parsing and the handling branch.
	 */
	private static final int INIT_PROJECT = 5;

	private static final int INIT_PROJECT_DELETE = 6;
	private static final int INIT_PROJECT_STATUS = 7;
	/**
	 * Quick-action ids matched in onItemClick; they are compared only against actionId, so sharing
	 * numbers with the request codes does not collide.
	 */
	private static final int ACTION_EDIT = 4;
	private static final int ACTION_DELETE = 5;

	private static final String DELETE_PROJECT_LINK = "/ngw/project/project/delete/";

	public static final String TAG = "project_view";

	/**
	 * The context-menu item id is sent unchanged as the "status" form field, so these numbers are
	 * the values the server receives.
	 */
	private static final int CHANGE_RATE_DEFER = 0;
	private static final int CHANGE_RATE_PROGRESS = 1;
	private static final int CHANGE_RATE_COMPLETED = 2;

	/**
	 * Kept on the fragment instance, so when the view is rebuilt onActivityCreated redraws from it
	 * instead of fetching again.
	 */
	private ProjectViewRespond model;
	private String projectId;

	private TextView tvProjectTitle, tvProjectRegDate, tvProjectPeriod;
	private TextView tvProjectStatus, tvProjectIncharge, tvProjectReaders;
	private TextView tvProjectAuthor, tvProjectParticipants;
	private Button btnChangeRate;
	private WebView tvProjectMessage;
	private ImageView expandImv;
	private View line1, line2, inchargeView;
	private View participantView;
	private View readerView;
	private projectViewListener delegate;
	/**
	 * True while the roster rows are shown; hideRoster reads the old value and flips it.
	 */
	private boolean isExpand = false;
	/**
	 * Set only by a successful Init and null before that, which is why onClick refuses to expand
	 * the roster until the data has loaded.
	 */
	private ProjectDetailModel projectDetailModel;

	/**
	 * Reached from the confirm dialog opened in onItemClick; a delete is posted only when the user
	 * accepted and the code is INIT_PROJECT_DELETE, with the project sent as the "pseq" form
	 * field.
	 */
	@Override
	public void onConfirmed(boolean ok, int requestCode, Object userData) {
		if (ok) {
			if (requestCode == INIT_PROJECT_DELETE) {
				List<NameValuePair> formData = new ArrayList<NameValuePair>();
				formData.add(new BasicNameValuePair("pseq", projectId));
				HttpPost post = RequestBuilder.build(DELETE_PROJECT_LINK, formData, getActivity());
				HttpItem item = new HttpItem(post, INIT_PROJECT_DELETE);
				item.setDelegate(this);
				sendRequest(item, true);
			}
		}

	}

	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {

		if (actionId == ACTION_EDIT) {
			delegate.onEditProject(projectId);
		} else if (actionId == ACTION_DELETE) {

			// The dialog carries INIT_PROJECT_DELETE as its request code, and onConfirmed checks
			// that code before posting the delete.
			ConfirmHolder confirmHolder = new ConfirmHolder(TAG);
			ConfirmDialog dialog = ConfirmDialog.createInstance("",
					this.getString(R.string.proj_confirm_del_project),
					INIT_PROJECT_DELETE, confirmHolder);
			dialog.show(this.getActivity().getSupportFragmentManager(), "dialog");

		}

	}

	/**
	 * Handles the message dialog's button by taking the same exit as a failed delete.
	 */
	@Override
	public void OnConfirmButtonClick() {
		OnFalseHandle();
	}

	/**
	 * Leaves this screen and then notifies the host through the delete-success callback; a
	 * successful delete in onHandleResponse runs these same two steps.
	 */
	@Override
	public void OnFalseHandle() {
		getActivity().onBackPressed();
		delegate.onDeleteProjectSuccessListener();
	}

	/**
	 * Passes the current isExpand so hideRoster toggles it; btnChangeRate opens the context menu
	 * that was registered in onCreateView.
	 */
	@Override
	public void onClick(View v) {

		if (v == expandImv && projectDetailModel != null)
			hideRoster(isExpand);

		if (v == btnChangeRate) {
			this.getActivity().openContextMenu(btnChangeRate);
		}

	}

	/**
	 * The id is stored under "id", which onActivityCreated reads back on the first load.
	 */
	public static ProjectViewFragment newInstance(String id) {
		ProjectViewFragment f = new ProjectViewFragment();

		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		f.setArguments(bundle);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		delegate = (projectViewListener) activity;
	}

	/**
	 * Only binds views and listeners; no project data exists yet, because Init fills the views
	 * after the response arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.project_view_layout, container, false);
		tvProjectTitle = (TextView) view.findViewById(R.id.proj_title);
		tvProjectStatus = (TextView) view.findViewById(R.id.proj_status);

		tvProjectIncharge = (TextView) view.findViewById(R.id.prj_incharge);
		tvProjectParticipants = (TextView) view.findViewById(R.id.prj_parts);
		tvProjectReaders = (TextView) view.findViewById(R.id.prj_readers);
		tvProjectAuthor = (TextView) view.findViewById(R.id.prj_author);

		tvProjectPeriod = (TextView) view.findViewById(R.id.prj_period);
		tvProjectMessage = (WebView) view.findViewById(R.id.prj_content);
		tvProjectRegDate = (TextView) view.findViewById(R.id.proj_date);

		btnChangeRate = (Button) view.findViewById(R.id.btn_change_rate);

		line1 = view.findViewById(R.id.line1);
		line2 = view.findViewById(R.id.line2);

		expandImv = (ImageView) view.findViewById(R.id.btExpand);

		inchargeView = view.findViewById(R.id.table_incharge);
		participantView = view.findViewById(R.id.table_parts);
		readerView = view.findViewById(R.id.table_readers);

		expandImv.setOnClickListener(this);

		btnChangeRate.setOnClickListener(this);
		// Without this registration, openContextMenu in onClick would not reach
		// onCreateContextMenu.
		this.registerForContextMenu(btnChangeRate);
		return view;
	}

	/**
	 * For example, id "12" gives "/ngw/project/project/view/?pseq=12".
	 */
	private String buildRequest(String projectId) {
		return String.format("/ngw/project/project/view/?pseq=%s", projectId);
	}

	/**
	 * A null model means a first load, so projectId is read from the arguments and a fetch starts;
	 * otherwise the stored response is drawn again and projectId keeps its earlier value on this
	 * instance.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (model == null) {
			projectId = getArguments().getString("id");
			refreshData();
		} else {
			Init(model);
		}
	}

	/**
	 * Also called after a successful status change, so the percent and status text come from a
	 * fresh response.
	 */
	public void refreshData() {
		HttpGet get = RequestBuilder.build(buildRequest(projectId), getActivity());
		HttpItem item = new HttpItem(get, INIT_PROJECT);
		item.setDelegate(this);
		sendRequest(item);
	}

	/**
	 * The ibDelete quick action lists Delete only for a modifier, and Edit only for a manager on a
	 * project that is neither deferred nor complete. It shows nothing while model or attr is null,
	 * and its listener is attached after show.
	 */
	@Override
	public boolean onOptionsItemSelected(View v) {
		switch (v.getId()) {

			case R.id.ibBack:
				getActivity().onBackPressed();
				break;

			case R.id.ibwrite_activity:
				delegate.onWorkListClick(projectId);
				break;

			case R.id.ibwrite_ticket:
				delegate.onTicketList(projectId);
				break;

			case R.id.ibDelete:
				QuickAction quickAction = new QuickAction(getActivity()
						.getApplicationContext(),
						1);
				ProjectAttr attr = model != null ? model.getAttr() : null;
				if (attr != null) {
					if (attr.isIs_modifier()) {
						ActionItem deleteItem = new ActionItem(ACTION_DELETE,
								getActivity().getString(R.string.action_delete),
								null);
						quickAction.addActionItem(deleteItem);
					}

					if (!attr.isIs_defer() && !attr.isIs_complete() && attr.isIs_manager()) {
						ActionItem editItem = new ActionItem(ACTION_EDIT, getActivity()
								.getString(R.string.edit_text),
								null);
						quickAction.addActionItem(editItem);
					}

					quickAction.show(v);
					quickAction.setOnActionItemClickListener(this);
				}
				break;

			case R.id.ibTeamControl:

				if (model != null) {
					delegate.onTeamProcess(model.getRows().getSubject(), projectId);
				}

				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(v);
	}

	/**
	 * Shows ibDelete when either quick-action entry would appear and hides it otherwise. Init
	 * calls invalidateMyOptionsMenu so this runs again once the data is loaded; before that it
	 * returns and leaves the layout's default visibility.
	 */
	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu) {
		if (model == null)
			return;
		ProjectAttr attr = model.getAttr();
		View deleteOption = menu.findViewById(R.id.ibDelete);
		deleteOption.setVisibility(View.GONE);
		if (attr.isIs_modifier()) {
			deleteOption.setVisibility(View.VISIBLE);
		}

		if (!attr.isIs_defer() && !attr.isIs_complete() && attr.isIs_manager()) {
			deleteOption.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Drops the result if the fragment is no longer added, and touches views only inside the
	 * runOnUiThread block. For a status change, onRequestFinish is skipped on success because
	 * refreshData starts another request, whose INIT_PROJECT reply finishes it; on failure it is
	 * finished directly.
	 */
	private void onHandleResponse(final Message msg) {
		if (!isAdded())
			return;

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int reqCode = msg.arg1;
				if (reqCode != INIT_PROJECT_STATUS) {
					onRequestFinish();
				}
				switch (reqCode) {

					case INIT_PROJECT: {
						Init(model);
					}
						break;

					case INIT_PROJECT_DELETE: {
						// Holds the Boolean set in onHttpCompleted, which is also false when the
						// reply could not be parsed.
						boolean result = (Boolean) msg.obj;
						if (result) {
							getActivity().onBackPressed();
							delegate.onDeleteProjectSuccessListener();
						} else {
							OnFalseHandle();
						}
					}
						break;
					case INIT_PROJECT_STATUS:
						CommonResponse result = (CommonResponse) msg.obj;
						if (result.isSuccess())
							refreshData();
						else
							onRequestFinish();
						break;
				}
			}
		});

	}

	/**
	 * Decodes the bytes with the platform default charset. INIT_PROJECT stores its result in the
	 * model field rather than on the Message, and the delete branch leaves success false when the
	 * JSON is invalid or has no "success" key.
	 */
	@Override
	public void onHttpCompleted(int requestCode, IRequestItem requestItem, byte[] data) {
		String json = new String(data);
		Message msg = Message.obtain();
		msg.arg1 = requestCode;
		Gson gson = new Gson();
		switch (requestCode) {

			case INIT_PROJECT: {
				model = gson.fromJson(json, ProjectViewRespond.class);
			}
				break;

			case INIT_PROJECT_DELETE: {
				boolean success = false;
				try {
					JSONObject object = new JSONObject(json);
					success = object.getBoolean("success");
					Log.v("" + object.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg.obj = success;
			}
				break;
			case INIT_PROJECT_STATUS:
				msg.obj = gson.fromJson(json, CommonResponse.class);

				break;
		}
		onHandleResponse(msg);
	}

	/**
	 * The request code is discarded, so every failure reaches the base handler as C.NETWORK_ERROR
	 * whichever request failed.
	 */
	@Override
	public void onHttpError(int requestCode, IRequestItem requestItem) {
		Message msg = Message.obtain();
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	/**
	 * On an unsuccessful response it only shows the server message, so projectDetailModel keeps
	 * its old value. The rate button is enabled only for a manager, and the status line joins
	 * percent and message, for example 40 and X give "40 % (X)".
	 */
	private void Init(ProjectViewRespond model) {
		if (!model.isSuccess()) { // error cannot view project
			showMessageDialog("", model.getMsg(), "project_view");
			return;
		}

		projectDetailModel = model.getRows();

		tvProjectTitle.setText(projectDetailModel.getSubject());

		tvProjectRegDate.setText(projectDetailModel.getReg_date());
		tvProjectPeriod.setText(projectDetailModel.getStart_date() + " ~ "
				+ projectDetailModel.getEnd_date());
		btnChangeRate.setEnabled(false);
		if (model.getAttr().isIs_manager())
			btnChangeRate.setEnabled(true);
		tvProjectAuthor.setText(projectDetailModel.getUser_name());
		tvProjectStatus.setText(projectDetailModel.getPercent() + " % " + "(" + projectDetailModel.getStatus_msg() + ")");
		TextAppFormater.setTextForWebView(tvProjectMessage, projectDetailModel.getComment());

		getBaseActivity().invalidateMyOptionsMenu();
	}

	/**
	 * Adds the entries in the order progress, defer, completed; each item id is the status code
	 * that onContextItemSelected posts.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, CHANGE_RATE_PROGRESS, 0, R.string.project_project_status_1);
		menu.add(0, CHANGE_RATE_DEFER, 0, R.string.project_project_status_0);
		menu.add(0, CHANGE_RATE_COMPLETED, 0, R.string.project_project_status_2);

	}

	/**
	 * Handles any context item of this fragment the same way; for example, choosing defer posts
	 * pseq with status=0.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		List<NameValuePair> formData = new ArrayList<NameValuePair>();
		formData.add(new BasicNameValuePair("pseq", projectId));
		formData.add(new BasicNameValuePair("status", String.valueOf(item.getItemId())));
		HttpPost post = RequestBuilder.build("/ngw/project/project/status/", formData,
				getActivity());
		HttpItem httpitem = new HttpItem(post, INIT_PROJECT_STATUS);
		httpitem.setDelegate(this);
		sendRequest(httpitem);
		return true;
	}

	/**
	 * Returns an empty string until a response has been parsed.
	 */
	public String getProjectName() {
		if (model == null)
			return "";
		return model.getRows().getSubject();
	}

	/**
	 * The argument is the current state: true collapses the roster, false expands it. All three
	 * texts are cleared first, so repeated expansion does not repeat names.
	 */
	private void hideRoster(boolean isExpand) {
		tvProjectIncharge.setText("");
		tvProjectParticipants.setText("");
		tvProjectReaders.setText("");
		if (isExpand) {
			expandImv.setImageResource(R.drawable.mail_write_closed_bg);
			inchargeView.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			readerView.setVisibility(View.GONE);
			participantView.setVisibility(View.GONE);

		} else {
			expandImv.setImageResource(R.drawable.mail_write_expanded_bg);

			// A null or empty list hides its section. In-charge names are appended as they are,
			// while readers and participants skip empty usernames.
			if (projectDetailModel.getCharge_user() != null && projectDetailModel.getCharge_user().size() > 0) {
				inchargeView.setVisibility(View.VISIBLE);
				for (User user : projectDetailModel.getCharge_user()) {
					tvProjectIncharge.append(user.getUsername() + "\n");
				}
			} else {
				inchargeView.setVisibility(View.GONE);
			}

			if (projectDetailModel.getRead_user() != null && projectDetailModel.getRead_user().size() > 0) {
				readerView.setVisibility(View.VISIBLE);
				for (User user : projectDetailModel.getRead_user()) {
					if (!"".equals(user.getUsername()))
						tvProjectReaders.append(user.getUsername() + "\n");
				}
			} else {
				readerView.setVisibility(View.GONE);
			}

			if (projectDetailModel.getPart_user() != null && projectDetailModel.getPart_user().size() > 0) {
				participantView.setVisibility(View.VISIBLE);
				for (User user : projectDetailModel.getPart_user()) {
					if (!"".equals(user.getUsername()))
						tvProjectParticipants.append(user.getUsername() + "\n");
				}
			} else {
				participantView.setVisibility(View.GONE);
			}

			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
		}
		this.isExpand = !isExpand;

	}

	/**
	 * Supplies the layout of the custom option menu whose views onPrepareMyOptionsMenu and
	 * onOptionsItemSelected work with.
	 */
	@Override
	public int getMyOptionMenuId() {

		return R.layout.project_view_option_menu__;
	}
}
