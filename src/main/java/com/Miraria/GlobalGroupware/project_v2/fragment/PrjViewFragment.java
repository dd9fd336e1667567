/*
 * Shows one project's detail screen. On start it reads the project key from its arguments and
 * requests permission, and only a successful permission reply leads to the detail request. The
 * returned model fills the views and decides which menu and popup entries appear. Each request
 * carries an id: onHttpCompleted parses the JSON body into the model class for that id, and
 * onHandleResponse switches on the same id on the UI thread. The last good detail model,
 * viewModel, is shared by the menu, the popups and the click handlers. Navigation choices go to
 * the host activity through the delegate, and a successful status change triggers a refresh.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.lazyloading.ImageLoader;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.project_v2.PrjActivity;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.model.PrjPermissionPrjResponseModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjViewDetailModel;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.GlobalGroupware.utils.WebViewSupporter;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;
import com.dalvador.core.widget.roundimageview.RoundedImageView;

public class PrjViewFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, QuickAction.OnActionItemClickListener{
	/**
	 * Bundle keys shared by createInstance, which writes them, and onActivityCreated, which reads
	 * them back with "" as the default.
	 */
	private static final String KEY_PSEQ = "key_prj";
	private static final String KEY_TYPE_FOLDER = "key_type_folder";
	private static final String KEY_ID_FOLDER = "key_id_folder";
	private static final String KEY_CODE_NAME = "key_code_name";
	private static final String KEY_SUBJECT = "key_subject";
	public static final String TAG = "PrjViewFragment";
	/**
	 * Request ids passed to RequestManager and handed back as the id in onHttpCompleted, so both
	 * switches must use the same values. ID_DELETE_PRJ is 21, apart from the 0–3 range.
	 */
	private static final int ID_REQUEST_DETAIL = 0;
	private static final int ID_REFRESH_DETAIL = 1;
	private static final int ID_REQUEST_CHANGE_STATUS = 2;
	private static final int ID_REQUEST_PERMISSION = 3;
	public static final int ID_DELETE_PRJ = 21;
	private static final int CHANGE_RATE_DEFER = 0;
	private static final int CHANGE_RATE_PROGRESS = 1;
	private static final int CHANGE_RATE_COMPLETED = 2;
	/**
	 * Popup action ids for the "more" menu. They are kept above the status ids 0–2 because
	 * onItemClick sends any unmatched id to the server as a new status.
	 */
	public static final int EDIT_ACTION = 11;
	public static final int DELETE_ACTION = 12;
	public static final int DASHBOARD_ACTION = 13;
	private String pseq;
	private String typeFolder;
	private String idFolder;
	private String codeName;
	private TextView tv_title;
	private TextView tv_prj_name;
	private TextView tv_percent;
	private TextView tv_date;
	private TextView btn_type_process;
	private RoundedImageView img_user;
	private TextView tv_user;
	private ProgressBar progress_percent;
	/**
	 * Null until the first successful detail response; a failed or empty response never replaces
	 * it.
	 */
	private PrjViewDetailModel viewModel;
	private WebView webview;
	private ImageLoader imageLoader;
	private PrjViewFragment_Delegate delegate;
	private ViewGroup layout_change_process;
	private View table_user;
	private TextView tv_incharge;
	private TextView tv_parts;
	private TextView tv_readers;
	private TextView txtMemo;
	private ImageView imgMemo;
	private RelativeLayout layoutWebContent;
	private CheckBox btn_expand;
	private String subject;
	private RelativeLayout layoutWeb;
	private View table_row_inchange;
	private View table_row_parts;
	private View table_row_readers;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		imageLoader = ImageLoader.getInstance(activity);
		imageLoader.setDefaultImgId(R.drawable.default_avatar);
		// The host activity must implement PrjViewFragment_Delegate, or this cast throws
		// ClassCastException during attach.
		delegate = (PrjViewFragment_Delegate) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the delegate on detach lets the null checks before each delegate call drop
		// callbacks that arrive afterwards.
		delegate = null;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_prj_view, container, false);

		findView(view);
		return view;
	}

	/**
	 * The code name from the arguments is shown as a provisional title until setModel replaces it
	 * with the server's code_name. With an empty pseq no request is sent, and the screen keeps its
	 * inflated defaults.
	 */
	public void onActivityCreated(@Nullable Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		if (getArguments() != null) {
			pseq = getArguments().getString(KEY_PSEQ, "");
			typeFolder = getArguments().getString(KEY_TYPE_FOLDER, "");
			idFolder = getArguments().getString(KEY_ID_FOLDER, "");
			codeName = getArguments().getString(KEY_CODE_NAME, "");
			subject = getArguments().getString(KEY_SUBJECT, "");
			if(!TextUtils.isEmpty(codeName)){
				tv_title.setText(codeName);
			}
			if (!TextUtils.isEmpty(pseq)) {
				requestPrjPermission(ID_REQUEST_PERMISSION, pseq);
			}
		}
	}




	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu) {
		super.onPrepareMyOptionsMenu(menu);

		if(viewModel != null && viewModel.getRows() != null && viewModel.getRows().getOptions() != null){
			String text = viewModel.getRows().getOptions().getType();
			if("2".equals(text)) {
				menu.findViewById(R.id.menu_work).setVisibility(View.VISIBLE);
				menu.findViewById(R.id.menu_activity).setVisibility(View.GONE);
			} else {
				menu.findViewById(R.id.menu_work).setVisibility(View.GONE);
				menu.findViewById(R.id.menu_activity).setVisibility(View.VISIBLE);
			}
		} else {
			menu.findViewById(R.id.menu_work).setVisibility(View.GONE);
			menu.findViewById(R.id.menu_activity).setVisibility(View.VISIBLE);
		}

		if (viewModel != null && viewModel.getAttr() != null
				&& viewModel.getAttr().isIs_manager()) {
			menu.findViewById(R.id.menu_team).setVisibility(View.VISIBLE);
		} else {
			menu.findViewById(R.id.menu_team).setVisibility(View.GONE);
		}
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.menu_prj_view;
	}

	@Override
	public boolean onOptionsItemSelected(View item) {
		// Each entry forwards the project key, and the subject where needed, to the delegate.
		// "More" opens a popup and "back" defers to the activity. super.onOptionsItemSelected runs
		// for every item.
		switch (item.getId()) {
			case R.id.menu_work:
				if(delegate != null){
					delegate.PrjViewFragment_OnClickWorkMenu(pseq, subject);
				}
				break;
			case R.id.menu_activity:
				if(delegate != null){
					delegate.PrjViewFragment_OnClickActivityMenu(pseq, subject);
				}
				break;
			case R.id.menu_ticket:
				if(delegate != null){
					delegate.PrjViewFragment_OnClickTicketMenu(pseq, subject);
				}
				break;
			case R.id.menu_team:
				if(delegate != null){
					delegate.PrjViewFragment_OnTeamClick(pseq);
				}
				break;
			case R.id.menu_more:
				addQuickActionMore(item);
				break;
			case R.id.menu_back:
				getActivity().onBackPressed();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The key is read from the loaded model, not from the arguments, so viewModel and its rows
	 * must be present before this is called.
	 */
	public void requestDeletePrjView(){
		HttpItem reqItem = RequestManager.requestDeletePrj(getActivity(), ID_DELETE_PRJ, viewModel.getRows().getPseq());
		reqItem.setDelegate(this);
		sendRequest(reqItem, true);
	}

	private void requestChangeStatus(int id, String pseq, int status){
		HttpItem reqItem = RequestManager.requestChangeStatusPrj(getActivity(), id, pseq, status);
		reqItem.setDelegate(this);
		sendRequest(reqItem, true);
	}

	private void requestViewDetailPrj(int id, String pseq){
		HttpItem reqItem = RequestManager.requestViewDetail(getActivity(), id, pseq);
		reqItem.setDelegate(this);
		sendRequest(reqItem, true);
	}

	private void requestPrjPermission(int id, String pseq){
		HttpItem reqItem = RequestManager.requestPrjPermission(getActivity(), id, pseq);
		reqItem.setDelegate(this);
		sendRequest(reqItem, true);
	}

	/**
	 * Uses ID_REFRESH_DETAIL, which the handlers treat the same as ID_REQUEST_DETAIL.
	 */
	public void refresh() {
		requestViewDetailPrj(ID_REFRESH_DETAIL, pseq);
	}

	/**
	 * Looks up and caches every view used later and wires the click listeners. The memo web
	 * content starts hidden and is shown only through the txt_memo toggle in onClick.
	 */
	private void findView(View view) {
		layout_change_process = (ViewGroup) view.findViewById(R.id.layout_change_process);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_prj_name = (TextView) view.findViewById(R.id.tv_prj_name);
		tv_percent = (TextView) view.findViewById(R.id.tv_percent);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		btn_type_process = (TextView) view.findViewById(R.id.tv_type_process);
		tv_user = (TextView) view.findViewById(R.id.tv_user);
		progress_percent = (ProgressBar) view.findViewById(R.id.progress_percent);
		img_user = (RoundedImageView) view.findViewById(R.id.img_user);
		txtMemo = (TextView) view.findViewById(R.id.txt_memo);
		webview = (WebView) view.findViewById(R.id.webview);
		imgMemo = (ImageView) view.findViewById(R.id.img_memo);
		webview.setWebViewClient(WebViewSupporter.createClient());
		layoutWebContent = (RelativeLayout) view.findViewById(R.id.layout_web_content);
		layoutWeb = (RelativeLayout) view.findViewById(R.id.layout_web);
		btn_expand = (CheckBox) view.findViewById(R.id.btn_expand);
		table_user = view.findViewById(R.id.table_user);
		table_row_inchange = view.findViewById(R.id.table_row_inchange);
		table_row_parts = view.findViewById(R.id.table_row_parts);
		table_row_readers = view.findViewById(R.id.table_row_readers);

		tv_incharge = (TextView) view.findViewById(R.id.tv_incharge);
		tv_parts = (TextView) view.findViewById(R.id.tv_parts);
		tv_readers = (TextView) view.findViewById(R.id.tv_readers);

		layoutWebContent.setVisibility(View.GONE);

		txtMemo.setOnClickListener(this);
		view.findViewById(R.id.ivDetail).setOnClickListener(this);
		btn_expand.setOnClickListener(this);
		btn_type_process.setOnClickListener(this);
		layout_change_process.setOnClickListener(this);
	}

	private PrjActivity getActi() {
		return (PrjActivity) getActivity();
	}

	/**
	 * Assumes model.getRows() is non-null, which the detail handler does not check. For example, a
	 * percent of 40 gives the text "40%" and a progress value of 40.
	 */
	private void setModel(PrjViewDetailModel model) {
		tv_prj_name.setText(model.getRows().getSubject());
		imageLoader.DisplayImage(RequestManager.getLinkPhoto(getActivity(),
				model.getRows().getUserno(), model.getRows().getUcn()), img_user, -1);
		tv_user.setText(model.getRows().getUser_name());
		tv_percent.setText(model.getRows().getPercent() + "%");
		progress_percent.setProgress(model.getRows().getPercent());
		btn_type_process.setText(model.getRows().getStatus_msg());
		tv_date.setText(model.getRows().getReg_date());
		tv_title.setText(model.getRows().getCode_name());
		if(!TextUtils.isEmpty(model.getRows().getComment())){
			layoutWeb.setVisibility(View.VISIBLE);
			TextAppFormater.setTextForWebView(webview, model.getRows().getComment());
		}
		// Each user list is cleared and then filled with one name per line followed by a newline,
		// so users A and B give "A\nB\n". Clearing first keeps a refresh from doubling the names.
		// A null or empty list hides the row.
		if (model.getRows().getCharge_user() != null && model.getRows().getCharge_user().size() > 0){
			table_row_inchange.setVisibility(View.VISIBLE);
			tv_incharge.setText("");
			for (PrjViewDetailModel.RowsEntity.ChargeUserEntity item : model.getRows().getCharge_user()){
				tv_incharge.append(item.getUsername() + "\n");
			}
		} else {
			table_row_inchange.setVisibility(View.GONE);
		}

		if (model.getRows().getPart_user() != null && model.getRows().getPart_user().size() > 0){
			table_row_parts.setVisibility(View.VISIBLE);
			tv_parts.setText("");
			for (PrjViewDetailModel.RowsEntity.PartUserEntity item : model.getRows().getPart_user()){
				tv_parts.append(item.getUsername() + "\n");
			}
		} else {
			table_row_parts.setVisibility(View.GONE);
		}

		if (model.getRows().getRead_user() != null && model.getRows().getRead_user().size() > 0){
			table_row_readers.setVisibility(View.VISIBLE);
			tv_readers.setText("");
			for (PrjViewDetailModel.RowsEntity.ReadUserEntity item : model.getRows().getRead_user()){
				tv_readers.append(item.getUsername() + "\n");
			}
		} else {
			table_row_readers.setVisibility(View.GONE);
		}
	}

	/**
	 * HTTP callbacks may arrive off the main thread, so every view change is posted with
	 * runOnUiThread. getActi casts the host to PrjActivity, so the host must be that class.
	 * onRequestFinish runs after the switch unless a branch returns early.
	 */
	private void onHandleResponse(final Message msg) {
		getActi().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int id = msg.arg1;
				switch (id){
					case ID_REQUEST_CHANGE_STATUS:
						CommonResponse commonResponse = (CommonResponse) msg.obj;
						// A successful status change reloads the detail so that the status text
						// and the percent reflect the server.
						if(commonResponse != null && commonResponse.isSuccess()){
							refresh();
						}
						break;
					case ID_REQUEST_DETAIL:
					case ID_REFRESH_DETAIL:
						// The model is replaced only after the success check, so a failed or
						// empty response keeps the previously loaded model.
						PrjViewDetailModel detailModel = (PrjViewDetailModel) msg.obj;
						if (detailModel != null && detailModel.isSuccess()) {
							viewModel = detailModel;
							getBaseActivity().invalidateMyOptionsMenu();
							setModel(viewModel);
						}
						break;
					case ID_DELETE_PRJ:
						CommonResponse response = (CommonResponse) msg.obj;
						// On success with a delegate, the handler notifies it and returns,
						// skipping the trailing onRequestFinish. A null or failed response shows a
						// toast instead.
						if(response != null && response.isSuccess()){
							if(delegate != null){
								delegate.PrjViewFragment_OnDeletePrjCompleted();
								return;
							}
						} else {
							Toast.makeText(getActivity(), R.string.delete_error_msg, Toast.LENGTH_LONG).show();
						}
						break;
					case ID_REQUEST_PERMISSION:
						// The loading state is ended before the detail request is sent. If
						// permission fails, the detail is never requested and the screen stays
						// unfilled.
						onRequestFinish();
						PrjPermissionPrjResponseModel permissionResponseModel = (PrjPermissionPrjResponseModel) msg.obj;
						if (permissionResponseModel != null && permissionResponseModel.isSuccess()){
							getSendRequestable().onRequestFinish();
							requestViewDetailPrj(ID_REQUEST_DETAIL, pseq);
						}
						break;
					default:
						break;
				}
				onRequestFinish();
			}
		});
	}

	public static PrjViewFragment createInstance(Bundle bundle) {
		PrjViewFragment fragment = new PrjViewFragment();
		// A null bundle leaves the fragment without arguments, so onActivityCreated loads nothing.
		if(bundle != null){
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	public static PrjViewFragment createInstance(String pseq, String typeFolder, String idFolder, String codeName, String subject) {
		Bundle args = new Bundle();
		args.putString(KEY_PSEQ, pseq);
		args.putString(KEY_TYPE_FOLDER, typeFolder);
		args.putString(KEY_ID_FOLDER, idFolder);
		args.putString(KEY_CODE_NAME, codeName);
		args.putString(KEY_SUBJECT, subject);
		return createInstance(args);
	}

	/**
	 * This variant omits the folder type, so typeFolder reads back as "" and the edit callback
	 * receives "".
	 */
	public static PrjViewFragment createInstance(String pseq, String idFolder, String codeName, String subject) {
		Bundle args = new Bundle();
		args.putString(KEY_PSEQ, pseq);
		args.putString(KEY_ID_FOLDER, idFolder);
		args.putString(KEY_CODE_NAME, codeName);
		args.putString(KEY_SUBJECT, subject);
		return createInstance(args);
	}

	@Override
	public void onHttpCompleted(int id, IRequestItem reqItem, byte[] response) {
		// A response that arrives after the fragment has been removed is dropped before parsing.
		if (!isAdded()) {
			return;
		}

		// Decoded with the platform default charset. Gson throws JsonSyntaxException on malformed
		// JSON, and nothing here catches it.
		String strResult = new String(response);
		Log.v("VKD", strResult);
		Gson gson = new Gson();
		Message msg = Message.obtain();
		msg.arg1 = id;
		// An unknown id leaves msg.obj null; onHandleResponse then hits its default branch and
		// only ends the loading state.
		switch (id){
			case ID_REQUEST_CHANGE_STATUS:
				CommonResponse commonResponse = gson.fromJson(strResult, CommonResponse.class);
				msg.obj = commonResponse;
				break;
			case ID_REQUEST_DETAIL:
			case ID_REFRESH_DETAIL:
				// This local shadows the field. The field is assigned only in onHandleResponse,
				// after the success check.
				PrjViewDetailModel viewModel = gson.fromJson(strResult, PrjViewDetailModel.class);
				msg.obj = viewModel;
				break;
			case ID_DELETE_PRJ:
				CommonResponse delResponse = gson.fromJson(strResult, CommonResponse.class);
				msg.obj = delResponse;
				break;
			case ID_REQUEST_PERMISSION:
				PrjPermissionPrjResponseModel permissionResponseModel = gson.fromJson(strResult, PrjPermissionPrjResponseModel.class);
				msg.obj = permissionResponseModel;
				break;
			default:
				break;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int id, IRequestItem reqItem) {
		if (!isAdded()) {
			return;
		}
		// Every failed request, whatever its id, is reported as the same network error code.
		Message msg = Message.obtain();
		// request error code handled by the base fragment
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id){
			case R.id.layout_change_process:
				addQuickActionTest(layout_change_process);

				break;
			case R.id.ivDetail:
				if (viewModel != null && viewModel.getRows() != null) {
					ActivityUtils.startHtmlView(viewModel.getRows().getComment(), getActivity());
				}
				break;
			case R.id.btn_expand:
				// The expand checkbox flips the user table between visible and gone.
				table_user.setVisibility(table_user.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;
			case R.id.txt_memo:
				// Shows or hides the memo's web content and switches the arrow to match.
				if(layoutWebContent.getVisibility() == View.VISIBLE){
					layoutWebContent.setVisibility(View.GONE);
					imgMemo.setImageResource(R.drawable.holiday_arrow_down);
				} else {
					layoutWebContent.setVisibility(View.VISIBLE);
					imgMemo.setImageResource(R.drawable.holiday_arrow_up);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Edit appears only for a manager on a project that is neither complete nor deferred. Delete
	 * appears for a modifier, and the dashboard for options type "2". With no model loaded the
	 * popup has no items. Once a model is loaded, its rows and attributes must be non-null.
	 */
	private void addQuickActionMore(View v) {
		ActionItem editItem = new ActionItem(EDIT_ACTION,
				getString(R.string.edit_text), null);
		ActionItem deleteItem = new ActionItem(DELETE_ACTION,
				getString(R.string.delete_label), null);
		ActionItem dashboardItem = new ActionItem(DASHBOARD_ACTION,
				getString(R.string.text_prj_dashboard), null);
		QuickAction quickAction = new QuickAction(getActivity(), 1);
		if (viewModel != null && !viewModel.getRows().isIs_complete()
				&& !viewModel.getRows().isIs_defer() && viewModel.getAttr().isIs_manager()) {
			quickAction.addActionItem(editItem);
		}

		if (viewModel != null && viewModel.getAttr().isIs_modifier()) {
			quickAction.addActionItem(deleteItem);
		}

		if(viewModel != null && viewModel.getRows().getOptions() != null && "2".equals(viewModel.getRows().getOptions().getType())){
			quickAction.addActionItem(dashboardItem);
		}
		quickAction.setOnActionItemClickListener(this);
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

			@Override
			public void onDismiss() {
				Log.v("VKD","dismiss quickaction");
			}
		});
		quickAction.show(v);
		quickAction.setAnimStyle(4);
	}


	/**
	 * The item ids 0, 1 and 2 are the status values sent to the server, added in the order
	 * progress, defer, complete. They reach onItemClick's default branch.
	 */
	private void addQuickActionTest(View v){
		ActionItem action_defer = new ActionItem(0, getString(R.string.project_project_status_0), null);
		ActionItem action_progress = new ActionItem(1, getString(R.string.project_project_status_1), null);
		ActionItem action_complete = new ActionItem(2, getString(R.string.project_project_status_2), null);
		QuickAction quickAction = new QuickAction(getActivity(), 1);
		quickAction.addActionItem(action_progress);
		quickAction.addActionItem(action_defer);
		quickAction.addActionItem(action_complete);
		quickAction.setOnActionItemClickListener(this);
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

			@Override
			public void onDismiss() {
				Log.v("VKD","dismiss quickaction");
			}
		});
		quickAction.show(v);
		quickAction.setAnimStyle(4);
	}

	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {
		switch (actionId) {
			case EDIT_ACTION:
				if(delegate != null){
					delegate.PrjViewFragment_OnEditProjectClick(typeFolder, idFolder, viewModel.getRows().getPseq());
				}
				break;
			case DELETE_ACTION:
				// Nothing is deleted here; the step only opens a confirmation dialog, passing the
				// rows entity and DELETE_ACTION.
				ConfirmDialog dialog = ConfirmDialog.createInstance(R.string.delete_item_title, R.string.delete_item_msg, DELETE_ACTION, viewModel.getRows());
				dialog.show(getActivity().getSupportFragmentManager(), "dialog");
				break;
			case DASHBOARD_ACTION:
				if(delegate != null){
					delegate.PrjViewFragment_OnDoashboardProjectClick(pseq);
				}
				break;
			default:
				//request change process
				requestChangeStatus(ID_REQUEST_CHANGE_STATUS, pseq, actionId);
		}
	}

	public interface PrjViewFragment_Delegate{
		void PrjViewFragment_OnEditProjectClick(String typeFolder, String idFolder, String pseq);
		void PrjViewFragment_OnClickWorkMenu(String pseq, String subject);
		void PrjViewFragment_OnClickTicketMenu(String pseq, String subject);
		void PrjViewFragment_OnClickActivityMenu(String pseq, String subject);
		void PrjViewFragment_OnDeletePrjCompleted();
		void PrjViewFragment_OnTeamClick(String pseq);
		void PrjViewFragment_OnDoashboardProjectClick(String pseq);
	}
}
