/*
 * Shows one expense report and the actions on it, using the view id and section from the fragment
 * arguments. After the activity is created, a detail request is sent; its parsed response fills
 * the header, the memo web view and an expandable item list. A successful detail load then
 * requests the exchange ratio for the report's currency. Every HTTP reply goes through
 * onHttpCompleted, which parses the JSON into a model chosen by the request id and hands it to
 * onHandleResponse on the UI thread. The quick-action menu, option buttons and item callbacks send
 * further requests (history, approval, delete) or pass results to the hosting activity through
 * ExpenseViewFragmentDelegate.
 */
package com.Miraria.GlobalGroupware.expense.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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
import com.Miraria.GlobalGroupware.expense.RequestManager;
import com.Miraria.GlobalGroupware.expense.adapter.ExpenseViewAdapter;
import com.Miraria.GlobalGroupware.expense.model.ExpenseApprovalModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseAttachmentModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseDetailItemModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseDetailModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseExchangeRatioModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseHistoryModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseListItemModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseMemoModel;
import com.Miraria.GlobalGroupware.lazyloading.ImageLoader;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.MoveCloudResponse;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.GlobalGroupware.utils.WebViewSupporter;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be attached to an activity that implements ExpenseViewFragmentDelegate, because onAttach
 * casts the activity to it.
 */
public class ExpenseViewFragment extends BaseFragment implements IHttpManagerDelegate,View.OnClickListener, QuickAction.OnActionItemClickListener{

	private ExpandableListView listView;
	/**
	 * Holds the last successful detail response; it stays null until one arrives, and most menu
	 * and request methods read its rows without a null check.
	 */
	private ExpenseDetailModel detailModel;
	/**
	 * Created on the first setModel that finds items by taking the response's own list; later
	 * loads clear it and copy the new items in, so the same list object is kept.
	 */
	private List<ExpenseDetailItemModel> detailItemModelList;
	private RequestManager requestManager;
	ExpenseViewFragmentDelegate delegate;
	private ExpenseViewAdapter adapter;
	/**
	 * Status string from the loaded detail; addButtonClicked shows no menu while it is null, and
	 * "progress" or "complete" lock the editing actions.
	 */
	private String strStatus;
	/**
	 * Remembers the item whose deletion is pending, so that the delete response can remove that
	 * same object from the adapter.
	 */
	ExpenseDetailItemModel itemModelDelete;
	private WebView webview;
	private ImageLoader imageLoader;
	private TextView txtCreator;
	private TextView txtApproval;
	private TextView txtMemo;
	
	private TextView tvTitle;
	private TextView txtDuedate;
	private ImageView imgPerson;
	private ImageView imgMemo;
	private RelativeLayout layoutWebContent;
	
	
	private RelativeLayout layoutWeb;
	
	
	/**
	 * Exchange ratio for the report currency, or null if it has not arrived or the server reported
	 * failure; it is passed unchanged to onMenuClickInsertItem.
	 */
	private ExpenseExchangeRatioModel modelExchange;
	
	

	public ExpenseExchangeRatioModel getModelExchange() {
		return modelExchange;
	}

    /**
     * Id taken from the "data" argument and sent with the detail request; the id used for later
     * requests is instead built from the loaded rows as id + "_" + cn.
     */
    private String idView;
    private String section;
	
	/**
	 * Request id for the exchange-ratio call; both onHttpCompleted and onHandleResponse switch on
	 * it.
	 */
	public static final int ID_REQUEST_RATIO = 111;
	
	
	/**
	 * The arguments use fixed keys: "data" holds the view id, "data1" the initial title, "data2"
	 * the section and "setting" the key that the edit button passes back to the delegate.
	 */
	public static ExpenseViewFragment createInstance(String key
			,String mID ,String mTitle, String section){
		ExpenseViewFragment fragment = new ExpenseViewFragment();
		Bundle args =new Bundle();
		args.putString("data", mID);
		args.putString("data1", mTitle);
		args.putString("data2", section);
		args.putString("setting", key);
		fragment.setArguments(args);
		return  fragment;
	}
	
	@Override
	public int getMyOptionMenuId() {
		// Supplies the layout of the option bar whose buttons onOptionsItemSelected handles.
		return R.layout.todo_view_options;
	}
	
	
	/**
	 * Callbacks to the host activity for edit, insert, approval and completion of a delete, since
	 * those screens are opened outside this fragment.
	 */
	public interface ExpenseViewFragmentDelegate{
		public void onMenuClickWriteFragment(String key, String idView);
		

		public void OnActionMenuViewFragmentComplete();
		public void onMenuClickRequestApproval(String data,String URL_CallBack);
		public void onMenuClickInsertItem(ExpenseDetailModel data,ExpenseExchangeRatioModel data1); 
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails with ClassCastException if the activity does not implement the delegate.
		delegate = (ExpenseViewFragmentDelegate) activity;
		requestManager = new RequestManager(activity);
		imageLoader = ImageLoader.getInstance(activity);
		imageLoader.setDefaultImgId(R.drawable.default_avatar);
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			 ViewGroup container,  Bundle savedInstanceState) {
		// Only finds views and reads arguments here; the data request waits for onActivityCreated.
		View content				= inflater.inflate(
				R.layout.expense_view_detail_layout, container, false);
	
		txtCreator = (TextView) content.findViewById(R.id.txt_creator);
		
		txtDuedate = (TextView) content.findViewById(R.id.txt_duedate);
		
		listView	= (ExpandableListView)content.findViewById(R.id.listView);
		
		imgPerson = (ImageView) content.findViewById(R.id.rounded_image_photo_contact);
		
		txtMemo = (TextView) content.findViewById(R.id.txt_memo);

		
		txtApproval = (TextView) content.findViewById(R.id.txt_approval);
		
		webview = (WebView) content.findViewById(R.id.webview);
		imgMemo = (ImageView)content.findViewById(R.id.img_memo);
		webview.setWebViewClient(WebViewSupporter.createClient());
		WebSettings webSetting = webview.getSettings();
     	// JavaScript is turned on so that the HTML memo, which setModel loads into this web view,
     	// can run its scripts.
     	webSetting.setJavaScriptEnabled(true);
		layoutWebContent =(RelativeLayout) content.findViewById(R.id.layout_web_content);
		layoutWeb =(RelativeLayout) content.findViewById(R.id.layout_web);
		// The memo body starts collapsed; tapping txt_memo toggles it in onClick.
		layoutWebContent.setVisibility(View.GONE);
		idView = getArguments().getString("data");
		section 		= getArguments().getString("data2");
		
		tvTitle = (TextView)content.findViewById(R.id.tvTitle);
		// Shows the title passed in until setModel replaces it with the loaded title.
		tvTitle.setText(getArguments().getString("data1"));
		txtMemo.setOnClickListener(this);
		
		
		content.findViewById(R.id.ivDetail).setOnClickListener(this);
		return content;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sent here, after onCreateView, because the response handler writes into the views found
		// there.
		sendRequestViewDeailExpense();
	}
	
	//reload view detail
	public void refresh() {
		sendRequestViewDeailExpense();
	}
	
	
	private void sendRequestViewDeailExpense() {
		HttpItem item = requestManager.getLinkDetailExpense(idView,section);
		item.setDelegate(this);
		sendRequest(item, true);
	}
	
	
	/**
	 * Asks for the "history" section of the current report; the reply is parsed as
	 * ExpenseHistoryModel and shown in a dialog if it has rows.
	 */
	private void sendRequestHistoryView() {
		//sendRequestHistory
		HttpItem item = requestManager.getLinkInfoDetailItem(detailModel.getRows().getId()+"_"+detailModel.getRows().getCn()
				, "history", C.ID_READ_HISTORY);
		item.setDelegate(this);
		sendRequest(item, true);
	}
	
	/**
	 * Asks for the "approval_content" section under C.ID_APPROVAL; a successful reply makes the
	 * delegate open the approval screen with a callback URL.
	 */
	private void sendRequestApprovalContent() {
		HttpItem item = requestManager.getLinkInfoDetailItem(detailModel.getRows().getId()+"_"+detailModel.getRows().getCn()
				, "approval_content", C.ID_APPROVAL);
		item.setDelegate(this);
		sendRequest(item, true);
	}
	
	public void sendUpdateApprovalStatus(final String id_status) {
		HttpItem item = requestManager.updateApprovalStatus(id_status);
		item.setDelegate(this);
		sendRequest(item, true);
	}
	
	public void requestExchangeRatio(final String base){
		HttpItem item = requestManager.loadExchangeRatio(base,ID_REQUEST_RATIO);
		item.setDelegate(this);
		sendRequest(item, true);
	}
	
	@Override
	public void onPrepareMyOptionsMenu(ViewGroup container) {
		super.onPrepareMyOptionsMenu(container);
		// Edit is hidden for non-admins and for reports in "progress" or "complete"; with no
		// detail loaded the button is made visible. Other loaded cases leave its visibility
		// unchanged.
		if(detailModel != null && detailModel.getRows() != null){
			if(
				!detailModel.getRows().getIs_admin() || detailModel.getRows().getStatus()
				.equals("progress")
				||detailModel.getRows().getStatus()
				.equals("complete")){
				
				container.findViewById(R.id.ibEdit).setVisibility(View.GONE);
    		}
		}else{
			container.findViewById(R.id.ibEdit).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(View view) {
		switch (view.getId()) {
		case R.id.ibAdd:
			addButtonClicked(view);
			break;
		case R.id.ibEdit:
			if (detailModel != null && detailModel.getRows() != null) {
				// The edit screen gets the "setting" key and the id built as id + "_" + cn, not
				// the raw view id from the arguments.
				delegate.onMenuClickWriteFragment(getArguments().getString("setting"), detailModel.getRows().getId()+"_"+detailModel.getRows().getCn());
			}
			break;
		case R.id.ibRefresh:
			refresh();
			break;
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		
		default:
			break;
		}
		// Every case falls through to the base class, whatever button was handled.
		return super.onOptionsItemSelected(view);
	}

	/**
	 * Builds the quick-action menu each time the add button is pressed; History is added last for
	 * every status, so a locked report shows only History.
	 */
	private void addButtonClicked(final View anchor) {
		QuickAction quickAction = new QuickAction(getActivity(),
				1);
		ActionItem insert = new ActionItem(C.ID_INSERT_ITEM,
				getString(R.string.insert_item), null);
		ActionItem approval = new ActionItem(
				C.ID_APPROVAL, getString(R.string.approval),
				null);
		ActionItem delete = new ActionItem(
				C.ID_DELETE_VIEW, getString(R.string.delete_label),
				null);
		
		ActionItem historyView = new ActionItem(
				C.ID_READ_HISTORY, getString(R.string.board_history_title),
				null);
		// strStatus is set only by setModel, so the menu is not shown before a detail has loaded. Locked
		// statuses get only History. Admins get Approval, Delete and Insert. Others get Insert
		// only when can_insert is true.
		if (strStatus == null) {
			return;
		}
		if(strStatus.equals("progress")
				||strStatus.equals("complete")){
			;
		}else{
			if(detailModel.getRows().getIs_admin()){
				quickAction.addActionItem(approval);
				quickAction.addActionItem(delete);
				quickAction.addActionItem(insert);
			}else if(detailModel.getRows().getCan_insert()){
				quickAction.addActionItem(insert);
			}
		}
		quickAction.addActionItem(historyView);
		
		quickAction.setOnActionItemClickListener(this);
		// The detail model is attached to the menu as its holder; onItemClick reads detailModel
		// from the field instead.
		quickAction.setHolder(detailModel);
		quickAction.show(anchor);
	}

	

	
	/**
	 * Runs the handling on the UI thread, as the HTTP callback may not be on it. If the fragment
	 * is no longer added, the reply is dropped before anything runs.
	 */
	private void onHandleResponse(final Message msg) {
		if (!isAdded()) {
			return;
		}
		
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				CommonResponse response;
				// The branch comes from msg.arg1, which onHttpCompleted set to the request id, so
				// msg.obj has the model type that branch casts to.
				switch (msg.arg1) {
				case C.ID_ACTIVITY_MEMO :// memo
					ExpenseMemoModel memoModel = (ExpenseMemoModel) msg.obj;
					if (memoModel != null && memoModel.isSuccess()) {
						ExpenseMemoFragment memoFragment = ExpenseMemoFragment.createInstance(memoModel.getRows().getMemo());
						memoFragment.setStyle(
								DialogFragment.STYLE_NO_TITLE,
								0);
						memoFragment.show(getActivity().getSupportFragmentManager(), "dialog");
					} else {
						Toast.makeText(getActivity(), R.string.no_data,
								Toast.LENGTH_LONG).show();
					}
					break;
					
				case 1000:
					ExpenseDetailModel newDetail = (ExpenseDetailModel) msg.obj;
					// Only a successful response with rows replaces detailModel; a failed reload
					// keeps showing the previous detail and only shows a toast.
					if (newDetail != null && newDetail.getSuccess() && newDetail.getRows() != null) {
						detailModel = newDetail;
						// The option menu is rebuilt so onPrepareMyOptionsMenu can read the new
						// status and admin flag.
						getBaseActivity().invalidateMyOptionsMenu();
						setModel();
						// The currency id of the loaded report selects the base for the ratio
						// request.
						requestExchangeRatio(detailModel.getRows().getCurrency_id());
						// loading continues with the exchange ratio request
						return;
					} else {
						Toast.makeText(getActivity(), R.string.no_data,
								Toast.LENGTH_LONG).show();
					}
					break;
				case C.ID_APPROVAL:
					ExpenseApprovalModel approvalModel = (ExpenseApprovalModel) msg.obj;
					if (approvalModel != null && approvalModel.isSuccess()) {
						String strIdCnView = detailModel.getRows().getId()+"_"+detailModel.getRows().getCn();
						ExpenseDetailModel.Attr rowsView = detailModel.getRows();
						// The callback URL is built from the report id + "_" + cn and the row
						// token, and is handed to the delegate together with the approval content.
						String URL_CallBack =requestManager.getURLCallbackApproval(strIdCnView,rowsView.getToken());
						delegate.onMenuClickRequestApproval(approvalModel.getRows(),URL_CallBack);
						
					} else {
						Toast.makeText(getActivity(), R.string.no_data,
								Toast.LENGTH_LONG).show();
					}
					break;
				case C.ID_READ_HISTORY:
						ExpenseHistoryModel historyModel = (ExpenseHistoryModel) msg.obj;
						// An empty history list counts as no data and shows a toast rather than an
						// empty dialog.
						if (historyModel != null && historyModel.isSuccess() && historyModel.getRows().size() > 0) {
							ExpenseHistoryFragment historyFragment = ExpenseHistoryFragment.createInstance(historyModel);
							historyFragment.setStyle(
									DialogFragment.STYLE_NO_TITLE,
									0);
							historyFragment.show(getActivity().getSupportFragmentManager(), "dialog");
						} else {
							Toast.makeText(getActivity(), R.string.no_data,
									Toast.LENGTH_LONG).show();
						}
						
						
						break;
				case C.ID_ATTACH_FILE:
					ExpenseAttachmentModel attachModelList = (ExpenseAttachmentModel) msg.obj;
					if (attachModelList != null && attachModelList.isSuccess()) {
						AttachmentListFragment attachFragment =AttachmentListFragment
								.createInstance(attachModelList);
						attachFragment.setStyle(
								DialogFragment.STYLE_NO_TITLE,
								0);
						attachFragment
								.show(getActivity().getSupportFragmentManager(),
										"dialog");
					} else {
						Toast.makeText(getActivity(), R.string.no_data,
								Toast.LENGTH_LONG).show();
					}
					
					
					break;
				case C.ID_MOVE_CLOUD:// move oncloud 
					MoveCloudResponse response2 = (MoveCloudResponse) msg.obj;
					if (response2 != null && response2.isSuccess()) {
						Toast.makeText(getActivity(), R.string.move_cloud_success_msg, Toast.LENGTH_LONG).show();
					} else {
						// Shows the server's error text when a response was parsed, and the
						// generic move error only when there was none.
						Toast.makeText(getActivity(), response2 != null ? response2.getError()
								: getString(R.string.move_cloud_error_msg), Toast.LENGTH_LONG).show();
					}
					break;
					
				case ID_REQUEST_RATIO :
					modelExchange = (ExpenseExchangeRatioModel) msg.obj;
					// A reply that is present but unsuccessful clears the ratio; a missing reply
					// leaves it null too, so the insert screen gets either a successful ratio or
					// null.
					if (modelExchange != null && !modelExchange.isSuccess()) {
						modelExchange = null;
					}
					break;
					
				case C.ID_CHANGE_STATUS_APPROVAL :
					response = (CommonResponse) msg.obj;
					// On failure nothing is shown; the status only changes on screen after the
					// refresh that success triggers.
					if(response != null && response.isSuccess()){
						refresh();
					}
					break;
					
				case C.ID_DELETE_ITEM:// delete item
					response = (CommonResponse) msg.obj;
					if (response != null && response.isSuccess()) {
						if (adapter != null) {
							// The item is removed from the current adapter at once; the refresh
							// that follows builds a new adapter from the reloaded data.
							adapter.deleteItemList(itemModelDelete);
						}
						refresh();
					} else {
						Toast.makeText(getActivity(),
								R.string.delete_error_msg, Toast.LENGTH_LONG)
								.show();
					}
					break;
				case C.ID_DELETE_VIEW:// delete view
					response = (CommonResponse) msg.obj;
					if (response != null && response.isSuccess()) {
						// Leaving the screen is left to the delegate once the whole report is
						// deleted.
						delegate.OnActionMenuViewFragmentComplete();
					} else {
						Toast.makeText(getActivity(),
								R.string.delete_error_msg, Toast.LENGTH_LONG)
								.show();
					}
					break;
					
					
				default:
					break;
				}
				// Reached by every branch except a successful detail load, which returns early and
				// leaves this call to the ratio reply.
				getSendRequestable().onRequestFinish();
			}
		});
		
		
	}
	
	/**
	 * Copies the loaded rows into the views and builds a new adapter for the item list on every
	 * call.
	 */
	void setModel(){
		ExpenseDetailModel.Attr rows = detailModel.getRows();
		if (rows == null) {
			return;
		}
		// When the response has no item list, the previous items stay in detailItemModelList and
		// are shown again.
		if (rows.getItems() != null) {
			if (detailItemModelList != null) {
				detailItemModelList.clear();
				detailItemModelList.addAll(rows.getItems());
			} else {
				detailItemModelList = rows.getItems();
			}
		}
		
		txtCreator.setText(rows.getCreator());
		// Sets the status that gates the quick-action menu and is passed to the adapter below.
		strStatus = rows.getStatus();
		txtApproval.setText(strStatus);

		txtDuedate.setText(rows.getDue_date());
		// The web area is only made visible when there is a memo; an empty memo on a later load
		// does not hide it again.
		if(!TextUtils.isEmpty(rows.getMemo())){
			layoutWeb.setVisibility(View.VISIBLE);
			TextAppFormater.setTextForWebView(webview, rows.getMemo());
		}
		tvTitle.setText(rows.getTitle());
		// The avatar URL is built from the creator's userno and ucn; the default avatar set in
		// onAttach covers a missing image.
		imageLoader.DisplayImage(requestManager.getLinkPhoto(rows.getUserno(),rows.getUcn()), imgPerson, -1);
		
		// A fresh adapter in view mode, sharing detailItemModelList, so deleteItemList on it
		// changes the same list this fragment holds.
		adapter = new ExpenseViewAdapter(getActivity(), detailModel,detailItemModelList,ExpenseViewAdapter.MODE_VIEW);
		adapter.setStrStatus(strStatus);
		listView.setAdapter(adapter);
		
	}

	// delete item
	public void onClickDeleteItem(
			ExpenseDetailItemModel expenseDetailItemModel) {
		// A null item is ignored, so no request is sent and itemModelDelete keeps its previous
		// value.
		if (expenseDetailItemModel == null) {
			return;
		}
		itemModelDelete = expenseDetailItemModel;
		HttpItem item = requestManager
				.getLinkDeleteItemDetail(expenseDetailItemModel.getId()+"_"+expenseDetailItemModel.getCn());
		item.setDelegate(this);
		sendRequest(item, true);
	}
	

	// delete view
	public void onClickDeteleView() {
		// The delete call takes a list of ids, so the current report is wrapped as a one-element
		// list whose id is id + "_" + cn.
		List<ExpenseListItemModel> list = new ArrayList<ExpenseListItemModel>();
		ExpenseListItemModel model = new ExpenseListItemModel();
		model.setId(detailModel.getRows().getId()+"_"+detailModel.getRows().getCn());
		list.add(model);
		HttpItem item = requestManager
				.getLinkDeleteItem(list,C.ID_DELETE_VIEW);
		item.setDelegate(this);
		sendRequest(item, true);
	}
	
	/**
	 * The section names which part of the item to fetch, and handcode travels with it, as
	 * sendRequestHistoryView passes C.ID_READ_HISTORY with "history".
	 */
	public void onClickViewDetailInfo(
			ExpenseDetailItemModel expenseDetailItemModel, String section,int handcode) {
		
		HttpItem item = requestManager
				.getLinkInfoDetailItem(expenseDetailItemModel.getId()+"_"+expenseDetailItemModel.getCn()
						, section, handcode);
		item.setDelegate(this);
		sendRequest(item, true);
	}
	
	@Override
	public void onHttpCompleted(final int id, IRequestItem item, byte[] data) {
		// Decodes the body with the platform default charset before Gson parses it.
		final String result = new String(data);
		Log.v("VKD", "ExpenseViewFragment ViewData : " + result);
		
		
		// The id goes into arg1 and the parsed model into obj; unknown ids leave obj null, and
		// onHandleResponse then does nothing but finish the request.
		final Message msg = Message.obtain();
		msg.arg1 = id;
		switch (id) {
		case C.ID_CHANGE_STATUS_APPROVAL:
			// Gson returns null for an empty body, which is why each handler branch checks the
			// model for null before reading it.
			CommonResponse response = new Gson().fromJson(result,
					CommonResponse.class);
			msg.obj = response;
			break;
		case C.ID_ATTACH_FILE:
			ExpenseAttachmentModel attachmentModelList = new Gson().fromJson(
					result, ExpenseAttachmentModel.class);
			msg.obj = attachmentModelList;
			break;
			 
		case C.ID_READ_HISTORY:
			ExpenseHistoryModel history = new Gson().fromJson(
					result, ExpenseHistoryModel.class);
			msg.obj = history;
			break;
		case C.ID_MOVE_CLOUD:
			MoveCloudResponse response2 = new Gson().fromJson(result,
					MoveCloudResponse.class);
			msg.obj = response2;
			break;
			
		case ID_REQUEST_RATIO :
			Log.v("VKD", result);
			ExpenseExchangeRatioModel model = new Gson().fromJson(result, ExpenseExchangeRatioModel.class);
			msg.obj = model;
			break;
			
		case C.ID_ACTIVITY_MEMO :
			ExpenseMemoModel memoModel = new Gson().fromJson(result, ExpenseMemoModel.class);
			msg.obj = memoModel;
			break;
			
		case 1000:
			ExpenseDetailModel detail = new Gson().fromJson(result,
					ExpenseDetailModel.class);
			msg.obj = detail;
			break;
		case C.ID_APPROVAL:
			ExpenseApprovalModel approvalModel = new Gson().fromJson(result,
					ExpenseApprovalModel.class);
			msg.obj = approvalModel;
			break;
			
		case C.ID_DELETE_ITEM:
			// Reuses the response variable declared in the first case; a switch shares one scope
			// across its cases.
			response = new Gson().fromJson(result,
					CommonResponse.class);
			msg.obj = response;
			break;
		case C.ID_DELETE_VIEW:
			response = new Gson().fromJson(result,
					CommonResponse.class);
			msg.obj = response;
			break;
			
		default:
			break;
		}
		onHandleResponse(msg);
	}

	/**
	 * Needs a loaded detail, since detailModel and its rows are read without a null check.
	 */
	public String getIdViewExpense() {
		return detailModel.getRows().getId()+"_"+detailModel.getRows().getCn();
	}

	@Override
	public void onHttpError(int id, IRequestItem iItem) {
		// Every failed request takes the same base-class error path; the id is not used to tell
		// them apart.
		onHandleRequestError(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivDetail:
			if (detailModel != null && detailModel.getRows() != null) {
				// Opens the full memo HTML outside this screen, and only once a detail with rows
				// is loaded.
				ActivityUtils.startHtmlView(detailModel.getRows().getMemo(), getActivity());
			}
			break;

		case R.id.txt_memo:
			// Toggles the memo body and flips the arrow so the icon matches the new state.
			if (layoutWebContent.getVisibility() == View.VISIBLE) {
				layoutWebContent.setVisibility(View.GONE);
				imgMemo.setImageResource(R.drawable.holiday_arrow_down);
			} else {
				layoutWebContent.setVisibility(View.VISIBLE);
				imgMemo.setImageResource(R.drawable.holiday_arrow_up);
			}
			break;
		}
	}

	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {
		switch (actionId) {
		case C.ID_READ_HISTORY:
			
			sendRequestHistoryView();
			break;
		case C.ID_INSERT_ITEM:
			delegate.onMenuClickInsertItem(detailModel,modelExchange);
			break;
			 
		case C.ID_APPROVAL:
			// Approval is refused with a message while the report has no item list; an empty but
			// present list still sends the request.
			if (detailModel.getRows().getItems() == null) {
				showMessageDialog(getString(R.string.approval),
						getString(R.string.add_item_before_approval),
						"dialog");
			} else {
				sendRequestApprovalContent();
			}
			break;
			
		case C.ID_DELETE_VIEW:
			// Only opens a confirmation carrying C.ID_DELETE_VIEW and the detail model; this
			// method sends no delete request itself.
			ConfirmDialog confirmDialog = ConfirmDialog
					.createInstance(
							R.string.delete_item_title,
							R.string.delete_item_msg, C.ID_DELETE_VIEW,
							detailModel);
			confirmDialog.show(
					getActivity().getSupportFragmentManager(), "dialog");
			break;

		}
	}
	 
}
