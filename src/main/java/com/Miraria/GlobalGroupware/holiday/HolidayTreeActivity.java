/*
 * Runs every holiday screen of the groupware app inside this one activity by swapping views into a
 * header container and a body container, rather than starting a new activity for each screen.
 * setScreenContent records the target screen in mScreenId and then either redraws from a cached
 * model or sends an HTTP request tagged with an id. onHttpCompleted parses the JSON reply for that
 * id into a Message, and handleResponse switches on the same id on the UI thread to draw the
 * result and close the progress dialog. onBackPressed maps each mScreenId to its parent screen,
 * using cached models so that most back steps need no new request. Date, granter and contact
 * pickers return through onActivityResult into the request form.
 */
package com.Miraria.GlobalGroupware.holiday;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.GroupwareActivity;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.holiday.model.AddProcessItem;
import com.Miraria.GlobalGroupware.holiday.model.GranterDefaultModel;
import com.Miraria.GlobalGroupware.holiday.model.GranterItem;
import com.Miraria.GlobalGroupware.holiday.model.GranterListModel;
import com.Miraria.GlobalGroupware.holiday.model.HolidayComViewModel;
import com.Miraria.GlobalGroupware.holiday.model.HolidayItemModel;
import com.Miraria.GlobalGroupware.holiday.model.HolidayListItemModel;
import com.Miraria.GlobalGroupware.holiday.model.HolidayRequestForGranterDetailModel;
import com.Miraria.GlobalGroupware.holiday.model.HolidayRequiredGranter;
import com.Miraria.GlobalGroupware.holiday.model.HolidayStatusModel;
import com.Miraria.GlobalGroupware.holiday.model.HolidayTreeInitModel;
import com.Miraria.GlobalGroupware.holiday.model.HolidaysListModel;
import com.Miraria.GlobalGroupware.holiday.model.InitHolidayListModel;
import com.Miraria.GlobalGroupware.holiday.model.RequiredHoliday;
import com.Miraria.GlobalGroupware.holiday.utils.HolidayUtil;
import com.Miraria.GlobalGroupware.holiday.views.HolidayComView;
import com.Miraria.GlobalGroupware.holiday.views.HolidayCompanyAdapter;
import com.Miraria.GlobalGroupware.holiday.views.HolidayMyAdapter;
import com.Miraria.GlobalGroupware.holiday.views.HolidayProgAdapter;
import com.Miraria.GlobalGroupware.holiday.views.HolidayReferrerAdapter;
import com.Miraria.GlobalGroupware.holiday.views.HolidayRequestLayout;
import com.Miraria.GlobalGroupware.holiday.views.HolidayRequestedForGranterAdapter;
import com.Miraria.GlobalGroupware.holiday.views.HolidayStatusList;
import com.Miraria.GlobalGroupware.holiday.views.HolidayTreeLayout;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.picker.DatePickerActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the HTTP delegate and as the delegate of the tree, request-form and status-list views it
 * creates, so taps in those views come back here and become screen changes.
 */
public class HolidayTreeActivity extends GroupwareActivity implements
		IHttpManagerDelegate, HolidayTreeLayout.HolidayTreeDelegate,
		HolidayRequestLayout.HolidayRequestDelegate,
		HolidayStatusList.HolidayStatusListDelegate{
	/**
	 * rlOptionsContainer holds the header bar and reMAin holds the body; each drawing method
	 * clears one or both of them before inflating new content.
	 */
	private ViewGroup rlOptionsContainer, reMAin;
	private ImageButton txt1, txt2;
	private TextView txtname;
	private ListView comLst;
	private BaseExpandableListAdapter adapter;
	/**
	 * These screen ids double as HTTP request ids. The same constant is passed to
	 * setScreenContent, set on the HttpItem and switched on in onHttpCompleted and handleResponse,
	 * so no two of them, nor C.ID_TO_LIST or C.ID_ADD_MORE, may share a value.
	 */
	private static final int LOADING_VIEW_HOLIDAY = 8, REFRESH_VIEW_KIND_HOLIDAY = 9;
    public static final int HOLIDAY_STATUS_LIST = 15;
    /**
     * Dialog ids belong to showDialog and onCreateDialog, so they may overlap request ids without
     * conflict; DIALOG_ID_SHOW_INFOR is 6, the same as REFRESH_HOLIDAY_LIST.
     */
    private static final int DIALOG_ID_NETWORK_ERROR = 0x03;
    private static final String LINK_SEND_HOLIDAY_REQUEST = "/jqmobile/view/action/Holiday_Action.php";
    private static final int	DIALOG_ID_REQUEST_SUCCESS = 0x04;
    private static final int	DIALOG_ID_REQUEST_FAILD = 0x05;
    private static final String LINK_GET_ALL_GRANTER = "/jqmobile/view/holiday/prc_set.php?type=permiter_list";
    private static final String LINK_GET_GRANTER_DEFAULT = "/jqmobile/view/holiday/prc_set.php?type=Init";
    private static final String LINK_GET_HOLIDAY_PERMIT = "/jqmobile/view/holiday/prc_set.php?type=Holiday_Reload";
    /**
     * Format arguments are the list type and the page number, so type "Reffer_List" with page 2
     * produces "/jqmobile/view/holiday/prc_set.php?type=Reffer_List&mode=my&page=2".
     */
    private static final String LINK_GET_LIST = "/jqmobile/view/holiday/prc_set.php?type=%s&mode=my&page=%d";
    /**
     * Each list type is sent as the URL type and is also stored in listType, where setHolidayList
     * uses it to choose the adapter and layout.
     */
    private static final String LIST_TYPE_COMPANY = "Kind_Init";
    private static final String LIST_TYPE_MY_HOLIDAY = "Holiday_Reload";
    private static final String LIST_TYPE_REFFER = "Reffer_List";
    private static final String LIST_TYPE_PROGRESS = "used_holiday";
    private static final String DETAIL_COM_TYPE = "Kind_Detail";
    /**
     * Holds the last loaded list. It grows in place when a "more" page arrives and is reused to
     * redraw the list when the user goes back from a detail screen.
     */
    private HolidaysListModel holidayListModel;
	/**
	 * Set by parseDataAfterSendRequestHoliday before the success or fail dialog is shown, and read
	 * when that dialog is built.
	 */
	private String messageAfterSendRequest;
	/**
	 * Ids for the request form's data: the granter list id fetches default granters, and the other
	 * two load holiday kinds for this year or for next year.
	 */
	private static final int HOLIDAY_DAYS_TASK_GRANTER_LIST = 21;
	private static final int HOLIDAY_DAYS_NEXT_YEAR_TASK = 22;
	private static final int HOLIDAY_DAYS_TASK_PERMIT = 23;
	/**
	 * Stays null until the first LOADING_HOLIDAY_MAIN reply arrives. After that, the tree screen
	 * is redrawn from this cache and is not fetched again.
	 */
	private HolidayTreeInitModel treeInitModel;
	/**
	 * listType is set before every list screen and reused by refresh and "more" to re-request the
	 * same type. cn and vc_idx are copied from the tapped list row for sendHolidayDetail.
	 */
	private String listType, cn,vc_idx;
	/**
	 * Unlike other replies, the kind detail is stored in this field by onHttpCompleted instead of
	 * travelling in Message.obj, and handleResponse reads it from here.
	 */
	private HolidayComViewModel holidayKindDetai;
	/**
	 * Starts at -1, which no case in onBackPressed matches, so back does nothing until a screen
	 * has been set.
	 */
	private int mScreenId = -1;
	protected static final int LOADING_REQUIRED_HOLIDAY_FOR_GRANTER = 11;
	protected static final int LOADING_REFRESH_HOLIDAY_FOR_GRANTER = 14;
	protected static final int LOADING_DETAIL_HOLIDAY_FOR_GRANTER = 12;
	private static final int GET_DATA_ERROR = 101;
	private static final String LINK_REQUEST_HOLIDAY_GRANTER_DETAIL = "/jqmobile/view/holiday/prc_set.php?type=Manage_Detail";
	/**
	 * Request id of the permit or deny post sent from the granter detail screen; its reply is the
	 * server's "msg" string.
	 */
	protected static final int REQUEST_ID_HOLIDAY_CONFIRM = 0;
	@SuppressWarnings("unused")
	private static final int DIALOG_ID_SHOW_INFOR = 6;
	private static final int DIALOG_ID_SHOW_INFOR_AFTER_CONFIRM_REQUEST = 7;
	/**
	 * The request whose granter detail is shown. It comes from the launch intent or from a tapped
	 * row and is attached as extra data so the detail reply can copy its vc_name.
	 */
	private RequiredHoliday requiredHoliday;
	/**
	 * requiredHolidayPage is the page the user wants and requiredHolidayOldPage is the last page
	 * fetched; a fetch happens only when they differ. For example, after page 1 loads (old = 1),
	 * "more" sets page 2 and fetches, while going back from a detail screen with both at 2 redraws
	 * the cache.
	 */
	private int requiredHolidayPage = 1,requiredHolidayOldPage = 0,lastSelectedPos = 0;
	private static final String LINK_SEND_HOLIDAY_CONFIRM_FOR_GRANTER = "/jqmobile/view/action/Holiday_Action.php";
	private static final String LINK_REQUIRED_HOLIDAY_GRANTER = "/jqmobile/view/holiday/prc_set.php?type=Manage_Init";
	/**
	 * Returned by getTab and used to look up the title shown on the tree and list headers.
	 */
	private static final String TAB_KEY = "hr";
	/**
	 * Emptied each time the request form is opened or left, so granters from an earlier form do
	 * not carry over.
	 */
	private ArrayList<GranterItem> granterItemsArray;
	private static final String TAG = "HolidayTreeActivity";
	/**
	 * Format arguments are the command, cn and vc_idx, in that order.
	 */
	private static final String HOLIDAY_DETAIL_ITEM = "/jqmobile/view/holiday/prc_set.php?type=%s&cn=%s&vc_idx=%s";
	/**
	 * title is the text of the tapped tree item and becomes the list heading; name is the vc_name
	 * of the tapped list row and becomes the detail title.
	 */
	private String name, title;
	private static final int LOADING_HOLIDAY_MAIN = 2,LOADING_HOLIDAY_LIST = 5,
			REFRESH_HOLIDAY_LIST = 6, LOADING_REQUEST_HOLIDAY = 4;
	/**
	 * Accumulates every page of required holidays for the granter: each page reply is merged into
	 * it, and refresh() is called on it before paging restarts from page 1.
	 */
	private HolidayRequiredGranter holidaysGranter;
	
	/**
	 * The containers are looked up before any screen is chosen, because every path through
	 * setScreenContent draws into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.launchLoginPage(this);
		initProperities();
		setMainControll();
		// An initial screen is chosen only on a fresh start; when state is being restored, nothing
		// is drawn here.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// getInt returns 0 for a missing "data" key, so any launch without
				// C.ID_VIEW_LAYOUT opens the main tree, and a launch with no extras at all does
				// the same.
				if(extras.getInt("data")!=C.ID_VIEW_LAYOUT){
					setScreenContent(LOADING_HOLIDAY_MAIN, null);
				}else{
					requiredHoliday = (RequiredHoliday) extras.getSerializable("data1");
					// The "data1" request opens the granter detail when its mode_acc is "manager"
					// and the referrer list otherwise; a null request leaves the screen blank.
					if(requiredHoliday != null){
						if("manager".equals(requiredHoliday.getMode_acc())){
							setScreenContent(LOADING_DETAIL_HOLIDAY_FOR_GRANTER, null);
						}else{
							listType = LIST_TYPE_REFFER;
							setScreenContent(LOADING_HOLIDAY_LIST, LIST_TYPE_REFFER);
						}
					}
				}
			}else{
				setScreenContent(LOADING_HOLIDAY_MAIN, null);
			}
		}

	}

	/**
	 * Creating the list here means the clear() calls on the request screens never meet a null
	 * list.
	 */
	private void initProperities() {
		granterItemsArray = new ArrayList<GranterItem>();	
	}

	/**
	 * Only RESULT_OK results are handled. Each one is forwarded to the HolidayRequestLayout found
	 * by C.ID_WRITE_LAYOUT and is dropped if that form is no longer on screen.
	 */
	@SuppressWarnings("unchecked")
	@Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if (resultCode == Activity.RESULT_OK) {
	            switch (requestCode) {
	            case C.ID_DATE_PICKER:
	                // The picker returns the day in "data", the month in "data1", the year in
	                // "data2", and in "data3" the action that tells the form which date changed;
	                // the Calendar keeps the current time of day.
	                int day = data.getIntExtra("data", 0);
	                int month = data.getIntExtra("data1", 0);
	                int year = data.getIntExtra("data2", 0);
	                int action = data.getIntExtra("data3", 0);
	                Calendar c = Calendar.getInstance();
	                c.set(Calendar.DAY_OF_MONTH, day);
	                c.set(Calendar.MONTH, month);
	                c.set(Calendar.YEAR, year);
	                HolidayRequestLayout hrLayout = (HolidayRequestLayout) findViewById(C.ID_WRITE_LAYOUT);
	                if(hrLayout!=null){
	                	hrLayout.onTimeChanged(c, action);
	                }
	                break;
	            case C.ID_TO_LIST:
	            	// The selected granters come back in "data", together with an int "data1" that
	            	// defaults to 1 and is passed to the form unchanged.
	            	ArrayList granters = data.getParcelableArrayListExtra("data");
	            	HolidayRequestLayout holidayRequestLayout = (HolidayRequestLayout) findViewById(C.ID_WRITE_LAYOUT);
	            	if(holidayRequestLayout != null){
	            		holidayRequestLayout.onGrantersSelected(granters, data.getIntExtra("data1", 1));
	            	}
	            	break;
	            // The chosen contacts come back in the "result" list and are added to the form as
	            // Cc.
	            case C.ACTIVITY_ADD_CONTACT:
					Bundle extra = data.getExtras();
					HolidayRequestLayout layout = (HolidayRequestLayout) findViewById(C.ID_WRITE_LAYOUT);
					if(layout != null){
						layout.onAddCc(extra.getParcelableArrayList("result"));
					}
					break;
	            default:
	                break;
	            }
	        }
	    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * mScreenId is set before any request goes out, so back navigation already targets the new
	 * screen while its reply is still pending.
	 */
	@SuppressWarnings("unchecked")
	private void setScreenContent(int type, Object parameter) {
		mScreenId = type;
		switch (type) {
		// The menu is fetched only the first time; later visits redraw it from treeInitModel.
		case LOADING_HOLIDAY_MAIN:
			if (treeInitModel == null) {
				sendCheckIsManagerRequest();
			} else
				getAndSetControllHolidayTree(treeInitModel);
			break;
		case LOADING_HOLIDAY_LIST:
			// The list chrome is drawn before the request, so its back and refresh buttons work
			// while the request is loading; the parameter must be the list type String.
			setControlHolidayList();
			showLoadingProDialog();
			sendListRequest((String) parameter, LOADING_HOLIDAY_LIST, 1);
			break;
		case REFRESH_HOLIDAY_LIST:
			break;
		// cn and vc_idx must already be set from the tapped row before this case runs.
		case LOADING_VIEW_HOLIDAY:
			this.showLoadingProDialog();
			sendHolidayDetail("my", DETAIL_COM_TYPE, cn, vc_idx,
					LOADING_VIEW_HOLIDAY);
			break;
		case LOADING_REQUEST_HOLIDAY:
			// The form view is added before the request because the HOLIDAY_DAYS_TASK_PERMIT reply
			// finds it by C.ID_WRITE_LAYOUT; a null mode asks for this year's kinds.
			if(granterItemsArray != null) granterItemsArray.clear();
			this.setHolidayRequest();
			showLoadingProDialog();
			sendHolidayPermitUsedRequest(null,HOLIDAY_DAYS_TASK_PERMIT);
			break;
		case LOADING_REFRESH_HOLIDAY_FOR_GRANTER:
			// Setting page 1 against old page 0 makes the reload below fetch page 1
			// fresh.
			requiredHolidayPage =1;
    		requiredHolidayOldPage = 0;
    		if(holidaysGranter != null) holidaysGranter.refresh();
    		this.setScreenContent(LOADING_REQUIRED_HOLIDAY_FOR_GRANTER,null);
    		break;
		case LOADING_REQUIRED_HOLIDAY_FOR_GRANTER:
			// A fetch happens only when the page changed or nothing is cached yet; otherwise the
			// cached model is redrawn without a request.
			if(requiredHolidayPage != requiredHolidayOldPage || holidaysGranter == null) {
				requiredHolidayOldPage = requiredHolidayPage;
				this.showLoadingProDialog();
				holidayForGranterRequest(requiredHolidayPage+"");
			}else {
				this.setHolidayForGranterData(holidaysGranter);
			}
			break;
		case LOADING_DETAIL_HOLIDAY_FOR_GRANTER:
			this.showLoadingProDialog();
			sendHolidayGranterRequest(requiredHoliday);
			break;
		// The parameter is an Integer year from the tree or a String year from onYearChanged, and
		// String.valueOf turns either one into text.
		case HOLIDAY_STATUS_LIST:
			this.showLoadingProDialog();
			sendHolidayStatus(String.valueOf(parameter));
			break;
		}
	}

	/**
	 * Each case moves to the parent screen. Screens under the tree redraw it from treeInitModel
	 * and set mScreenId themselves, because getAndSetControllHolidayTree does not set it.
	 */
	@Override
	public void onBackPressed() {
		if (!canGoBack()) {
			return;
		}
		switch (mScreenId) {
		case LOADING_HOLIDAY_MAIN:
			this.finish();
			break;
		case LOADING_HOLIDAY_LIST:
			mScreenId = LOADING_HOLIDAY_MAIN;
			getAndSetControllHolidayTree(treeInitModel);
			break;
		// The list is redrawn from the cached holidayListModel without a new request.
		case LOADING_VIEW_HOLIDAY:
			mScreenId = LOADING_HOLIDAY_LIST;
			setControlHolidayList();
			this.setHolidayList(holidayListModel);
			break;
		case HOLIDAY_STATUS_LIST:
			mScreenId = LOADING_HOLIDAY_MAIN;
			getAndSetControllHolidayTree(treeInitModel);
			break;
		// Resets the paging so a later visit fetches page 1 again, and goes through
		// setScreenContent so that the menu is fetched if it has never been loaded.
		case LOADING_REQUIRED_HOLIDAY_FOR_GRANTER:
			if(holidaysGranter != null)holidaysGranter.refresh();
			requiredHolidayPage =1;
			requiredHolidayOldPage = 0;
			this.setScreenContent(LOADING_HOLIDAY_MAIN,null);
			break;
		// The page counters are left unchanged, so the load case finds them equal and redraws the
		// cached list.
		case LOADING_DETAIL_HOLIDAY_FOR_GRANTER:
			this.setScreenContent(LOADING_REQUIRED_HOLIDAY_FOR_GRANTER, null);
			break;
		case LOADING_REQUEST_HOLIDAY:
			mScreenId = LOADING_HOLIDAY_MAIN;
			granterItemsArray.clear();
			getAndSetControllHolidayTree(treeInitModel);
			break;
		}
	}


	/**
	 * Builds the request form. Save posts the form only when prepareData accepts it and shows a
	 * warning toast otherwise; back empties the granter list and returns to the tree.
	 */
	private void setHolidayRequest() {
		rlOptionsContainer.removeAllViewsInLayout();
		LayoutInflater inflater = getLayoutInflater();
		View header = inflater.inflate(R.layout.request_holiday_header, null);
		header.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rlOptionsContainer.addView(header);

		// The lookups by id succeed only because the header has just been attached to the window.
		final View back = findViewById(R.id.tvBack);
		reMAin.removeAllViewsInLayout();
		final HolidayRequestLayout requestLayout = new HolidayRequestLayout(this);
		reMAin.addView(requestLayout);
		findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(requestLayout.prepareData()){
					showLoadingProDialog();
					sendHolidayRequest(requestLayout.buildPostData());
				}else{
					Toast.makeText(HolidayTreeActivity.this, R.string.holiday_without_granter_warning, Toast.LENGTH_LONG).show();
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				granterItemsArray.clear();
				HolidayTreeActivity.this.setScreenContent(
						LOADING_HOLIDAY_MAIN, null);
			}
		});
	}
	
	/**
	 * Android creates each managed dialog once per id and reuses it until removeDialog is called,
	 * so the text built here stays fixed until the dialog is removed.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_ID_NETWORK_ERROR:
			AlertDialog.Builder CheckNetworkDialogBuilder = new AlertDialog.Builder(
					this);
			CheckNetworkDialogBuilder
					.setMessage(R.string.alert_network_error_message)
					.setTitle(R.string.alert_network_error_title)
					.setCancelable(false)
					.setNegativeButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
			return CheckNetworkDialogBuilder.create();
		case DIALOG_ID_REQUEST_SUCCESS:
			AlertDialog.Builder requestHolidaySuccess =  new AlertDialog.Builder(this);
			requestHolidaySuccess
			.setMessage(messageAfterSendRequest)
			.setTitle(R.string.alert_success_title)
			.setCancelable(false)
			.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			return requestHolidaySuccess.create();
		// On OK the failure dialog removes itself, so the next failure rebuilds it with the
		// current messageAfterSendRequest.
		case DIALOG_ID_REQUEST_FAILD:
			AlertDialog.Builder requestHolidayFaild =  new AlertDialog.Builder(this);
			requestHolidayFaild
			.setMessage(messageAfterSendRequest)
			.setTitle(R.string.alert_fail_title)
			.setCancelable(false)
			.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					removeDialog(DIALOG_ID_REQUEST_FAILD);
				}
			});
			return requestHolidayFaild.create();
		// Both info dialogs need an args Bundle holding "title" and "msg".
		case DIALOG_ID_SHOW_INFOR:
			String msgTitle = args.getString("title");
			String msg = args.getString("msg");

			AlertDialog.Builder show = new AlertDialog.Builder(this);
			show.setMessage(msg)
					.setTitle(msgTitle)
					.setCancelable(false)
					.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			return show.create();
		// On OK the dialog removes itself so the next confirm result shows fresh text, and the
		// granter list reloads from page 1 through LOADING_REFRESH_HOLIDAY_FOR_GRANTER.
		case DIALOG_ID_SHOW_INFOR_AFTER_CONFIRM_REQUEST:
			String text_title = args.getString("title");
			String mesg = args.getString("msg");

		
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setMessage(mesg)
					.setTitle(text_title)
					.setCancelable(false)
					.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							HolidayTreeActivity.this.removeDialog(DIALOG_ID_SHOW_INFOR_AFTER_CONFIRM_REQUEST);
							HolidayTreeActivity.this.setScreenContent(LOADING_REFRESH_HOLIDAY_FOR_GRANTER, null);
						}
					});
			return build.create();
		default:
			return super.onCreateDialog(id, args);
		}
	}

	/**
	 * Draws the header buttons and a placeholder body for the list screens; setHolidayList
	 * replaces the body once the data arrives.
	 */
	public void setControlHolidayList() {
		LayoutInflater inflater = getLayoutInflater();
		rlOptionsContainer.removeAllViewsInLayout();
		rlOptionsContainer.addView(inflater.inflate(R.layout.back_refresh_options, null));
		txt1 = (ImageButton) findViewById(R.id.contact_back);
		txt2 = (ImageButton) findViewById(R.id.contact_refresh);
		reMAin.removeAllViewsInLayout();
		reMAin.addView(inflater.inflate(R.layout.boardlist_main, null, false));
		txtname = (TextView) findViewById(R.id.contact_text);
		comLst = (ListView) findViewById(R.id.contact_list);
		comLst.setPadding(0, 0, 0, 0);
		txtname.setText(getCurrentTabTitle(TAB_KEY));
		txt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HolidayTreeActivity.this.setScreenContent(LOADING_HOLIDAY_MAIN, null);
			}
		});

		// Refresh asks for page 1 of the current listType under LOADING_HOLIDAY_LIST, so the reply
		// replaces the whole model instead of appending to it.
		txt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HolidayTreeActivity.this.showLoadingProDialog();
				HolidayTreeActivity.this.sendListRequest(listType,LOADING_HOLIDAY_LIST,1);
				
			}
		});
	}

	/**
	 * Must run before any screen method, since every one of them writes into these two containers.
	 */
	private void setMainControll() {
		reMAin = (ViewGroup) findViewById(R.id.contact_re_main);
		rlOptionsContainer = (ViewGroup) findViewById(R.id.board_table_option_re);
	}

	@Override
	protected ViewGroup getMainView() {
		return (ViewGroup) findViewById(R.id.progressBarContainer);
	}

	
	//send holiday request
	private void sendHolidayRequest(List<NameValuePair> urlParameters) {
		HttpPost httpPost = RequestBuilder.build(LINK_SEND_HOLIDAY_REQUEST,
				urlParameters, this);
		HttpItem httpItem = new HttpItem(httpPost,
				1004);
		httpItem.setExtraData(requiredHoliday);
		this.sendHttpRequest(httpItem, this);
	}
	
	/**
	 * Unlike the other senders, the HttpItem comes from RequestManager and the delegate is set on
	 * the item instead of being passed to sendHttpRequest.
	 */
	private void sendHolidayStatus(String year) {
		RequestManager requestManager = new RequestManager(this);
		HttpItem item = requestManager.holidayStatus(year);
		item.setDelegate(this);
		this.sendHttpRequest(item);
	}

	/**
	 * requiredHoliday must be non-null; it supplies the posted fields and is attached so the reply
	 * handler can read its vc_name.
	 */
	private void sendHolidayGranterRequest(RequiredHoliday requiredHoliday) {
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("vr_idx", requiredHoliday.getVr_idx()));
		urlParameters.add(new BasicNameValuePair("vc_idx", requiredHoliday.getVc_idx()));
		// An empty or null cn is sent as an empty string.
		urlParameters.add(new BasicNameValuePair("cn", TextUtils.isEmpty(requiredHoliday.getCn())?"":requiredHoliday.getCn()));
		urlParameters.add(new BasicNameValuePair("term",requiredHoliday.getTerm()));
		HttpPost httpPost = RequestBuilder.build(LINK_REQUEST_HOLIDAY_GRANTER_DETAIL,
				urlParameters, this);
		HttpItem httpItem = new HttpItem(httpPost, LOADING_DETAIL_HOLIDAY_FOR_GRANTER);
		httpItem.setExtraData(requiredHoliday);
		this.sendHttpRequest(httpItem, this);
	}

	/**
	 * Fills the granter detail screen. Back returns to the granter list and refresh fetches this
	 * detail again, and the permit and deny buttons depend on vr_state.
	 */
	void setViewRequestDetailForGranter(final HolidayRequestForGranterDetailModel data) {
		rlOptionsContainer.removeAllViewsInLayout();
		LayoutInflater inflater = getLayoutInflater();
		rlOptionsContainer.addView(inflater.inflate(R.layout.back_and_refresh_button_header, null));
		ImageButton buttonBack = (ImageButton) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HolidayTreeActivity.this.setScreenContent(LOADING_REQUIRED_HOLIDAY_FOR_GRANTER,null);
			}
		});
		ImageButton buttonRefresh = (ImageButton) findViewById(R.id.buttonRefresh);
		buttonRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HolidayTreeActivity.this.setScreenContent(LOADING_DETAIL_HOLIDAY_FOR_GRANTER,null);
			}
		});
		reMAin.removeAllViewsInLayout();
		View view = inflater.inflate(R.layout.holiday_request_for_granter_detail,null, false);
		reMAin.addView(view);
		((TextView)findViewById(R.id.tvName)).setText(data.getVc_name());
		((TextView)findViewById(R.id.textViewDebtValue)).setText(data.getVr_grp_name());
		((TextView)findViewById(R.id.textviewPeriodValue)).setText(data.getVr_st_date() + " ~ " + data.getVr_ed_date());
		((TextView)findViewById(R.id.textViewUseDayValue)).setText(requiredHoliday.getTerm());
		TextView grantersTextView = (TextView) findViewById(R.id.textViewGranterValue);
		// A null settle_user is replaced with an empty string before it is passed to
		// Html.fromHtml.
		if(data.getSettle_user() == null)data.setSettle_user("");
		grantersTextView.setText(Html.fromHtml(data.getSettle_user()));
		((TextView)findViewById(R.id.textViewMemoValue)).setText(Html.fromHtml(data.getVl_memo()));
		TextView holidayStatus = (TextView) findViewById(R.id.textViewStatusValue);
	
		TableRow tableRowStatusRow = (TableRow) findViewById(R.id.tableRowStatusRow);
		// The status row is hidden when there is no process list. Otherwise each item adds a line
		// "app_name regdate state", where the state text comes from HolidayUtil's map.
		if(data.getAdd_Process_List() == null || data.getAdd_Process_List().size() <= 0 ){
			tableRowStatusRow.setVisibility(View.GONE);
		}else{
			StringBuffer holidayStatusStringBuffer = new StringBuffer();
			Map<String,String> mapStatus = new HolidayUtil(HolidayTreeActivity.this).getHolidayVr_StateMap();
			for (AddProcessItem addProcessItem : data.getAdd_Process_List()) {
				holidayStatusStringBuffer.append(addProcessItem.getApp_name() + " " + addProcessItem.getVl_regdate() +" "+ mapStatus.get(addProcessItem.getVr_state())+"\n");
			}
			// The else branch already guarantees at least one item, so this always trims the final
			// newline; two items give "A d1 s1\nB d2 s2".
			if(data.getAdd_Process_List().size() > 0)holidayStatusStringBuffer.delete(holidayStatusStringBuffer.length() -1, holidayStatusStringBuffer.length());
			holidayStatus.setText(holidayStatusStringBuffer);
		}
				
		
        final Button permitButton = (Button) findViewById(R.id.buttonHolidayDetailPermit);
        Button denyButton = (Button) findViewById(R.id.buttonHolidayDetailNotPermit);
        String vr_State = data.getVr_state();
        
        // vr_state "2" shows only permit; "1" or "88" shows both buttons; any other value hides
        // both. INVISIBLE keeps each button's space in the layout.
        if("2".equals(vr_State)) {
        	permitButton.setVisibility(View.VISIBLE);
            denyButton.setVisibility(View.INVISIBLE);
        }
        else if("1".equals(vr_State) || "88".equals(vr_State)){
        	permitButton.setVisibility(View.VISIBLE);
            denyButton.setVisibility(View.VISIBLE);
        
        }else {
        	permitButton.setVisibility(View.INVISIBLE);
            denyButton.setVisibility(View.INVISIBLE);
        }
        // One listener serves both buttons and tells them apart by view id: permit posts vr_state
        // "99" and deny posts "33", along with method Prc_Change, no and prc_cn, under
        // REQUEST_ID_HOLIDAY_CONFIRM.
        View.OnClickListener buttonPermitAndDenyListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
				urlParameters.add(new BasicNameValuePair("method", "Prc_Change"));
				urlParameters.add(new BasicNameValuePair("no", data.getVr_idx()));
				urlParameters.add(new BasicNameValuePair("prc_cn", data.getPrc_cn()));
				
				if(v.getId() == R.id.buttonHolidayDetailPermit) urlParameters.add(new BasicNameValuePair("vr_state", "99"));
				if(v.getId() == R.id.buttonHolidayDetailNotPermit) urlParameters.add(new BasicNameValuePair("vr_state", "33"));
				
				HttpPost httpPost = RequestBuilder.build(LINK_SEND_HOLIDAY_CONFIRM_FOR_GRANTER,
						urlParameters, HolidayTreeActivity.this);
				HolidayTreeActivity.this.showLoadingProDialog();
				HttpItem httpItem = new HttpItem(httpPost, REQUEST_ID_HOLIDAY_CONFIRM);
				HolidayTreeActivity.this.sendHttpRequest(httpItem, HolidayTreeActivity.this);
				
			}
		};
		// A listener is attached only to a button that is visible.
		if(permitButton.getVisibility() == View.VISIBLE)
		permitButton.setOnClickListener(buttonPermitAndDenyListener);
		if(denyButton.getVisibility() == View.VISIBLE)
		denyButton.setOnClickListener(buttonPermitAndDenyListener);
		
	}

	/**
	 * The page number is posted as a form field, and handleResponse merges the reply into
	 * holidaysGranter.
	 */
	private void holidayForGranterRequest(String page) {
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("page", page));
		HttpPost httpPost = RequestBuilder.build(LINK_REQUIRED_HOLIDAY_GRANTER,
				urlParameters, this);
		HttpItem httpItem = new HttpItem(httpPost, LOADING_REQUIRED_HOLIDAY_FOR_GRANTER);
		this.sendHttpRequest(httpItem, this);

	}


	/**
	 * Redraws the granter list from the merged model and wires the more, row, back and refresh
	 * actions to the paging counters.
	 */
	void setHolidayForGranterData(final HolidayRequiredGranter data) {
		rlOptionsContainer.removeAllViewsInLayout();
		LayoutInflater inflater = getLayoutInflater();
		rlOptionsContainer.addView(inflater.inflate(R.layout.back_and_refresh_button_header, null));
		reMAin.removeAllViewsInLayout();
		reMAin.addView(inflater.inflate(R.layout.holiday_requested_for_granter_list, null, false));
		ListView requiredHolidayForStaffListView = (ListView) findViewById(R.id.listViewRequestedForGranter);
			// The "more" footer appears only while the reply reports leave_num above 0.
			if(data != null && data.getLeave_num() > 0){
				// The footer is added before setAdapter, which older Android ListView versions
				// require.
				requiredHolidayForStaffListView.addFooterView(inflater.inflate(R.layout.addbutton, null, false));
				findViewById(R.id.buttonMore).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HolidayTreeActivity.this.requiredHolidayPage++;
						// The count of rows already loaded becomes the scroll target; with 10 rows
						// on page 1, tapping more sets page 2 and lastSelectedPos 10, so the list
						// opens at the first new row.
						lastSelectedPos = data.getRequired_Holiday().size();
						HolidayTreeActivity.this.setScreenContent(LOADING_REQUIRED_HOLIDAY_FOR_GRANTER,null) ;
					}
				});
			}
			requiredHolidayForStaffListView.setAdapter(new HolidayRequestedForGranterAdapter(getApplicationContext(), data.getRequired_Holiday()));
			// The list scrolls only after "more", since page 1 should open at the top.
			if(requiredHolidayPage >1)requiredHolidayForStaffListView.setSelection(lastSelectedPos);
			requiredHolidayForStaffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View v, int pos,
						long arg3) {
					// The tapped row becomes requiredHoliday, which the detail request then reads.
					requiredHoliday = (RequiredHoliday) adapterView.getItemAtPosition(pos);
					HolidayTreeActivity.this.setScreenContent(LOADING_DETAIL_HOLIDAY_FOR_GRANTER, null);
				}
			});
			((ImageButton)findViewById(R.id.buttonBack)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
               // Back and refresh both restore page 1 against old page 0, so the next load fetches
               // again instead of redrawing the cache.
               data.refresh();
				requiredHolidayPage =1;
				requiredHolidayOldPage = 0;
					HolidayTreeActivity.this.setScreenContent(LOADING_HOLIDAY_MAIN, null);
				}
			});
			((ImageButton)findViewById(R.id.buttonRefresh)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					data.refresh();
					requiredHolidayPage =1;
					requiredHolidayOldPage = 0;
					HolidayTreeActivity.this.setScreenContent(LOADING_REQUIRED_HOLIDAY_FOR_GRANTER, null);
				}
			});
	}

	/**
	 * Returns true only when "msg" is "ok". Known error codes set a matching message and return
	 * false.
	 */
	private boolean parseDataAfterSendRequestHoliday(String jsonString) {
		JSONObject object = null;
		String msg = null;
		try {
			object = new JSONObject(jsonString);
			msg = object.getString("msg");

		} catch (JSONException e) {
			Log.v(TAG, "parseDataAfterSendRequestHoliday :" + e.getStackTrace());
		}
		// A JSON failure or a missing "msg" returns false and leaves messageAfterSendRequest as it
		// was, as does an unknown code.
		if (msg == null) {
			return false;
		}
		if (msg.equals("ok")) {
			messageAfterSendRequest = this
					.getString(R.string.send_holiday_request_successed_message);
			return true;

		} else if (msg.equals("date_err")) {
			messageAfterSendRequest = this
					.getString(R.string.send_holiday_request_date_err);
			return false;

		} else if (msg.equals("duplicate_day")) {
			messageAfterSendRequest = this
					.getString(R.string.send_holiday_request_duplicate_date);
			return false;

		} else if (msg.equals("past_day")) {
			messageAfterSendRequest = this
					.getString(R.string.send_holiday_request_past_day);
			return false;

		} else if (msg.equals("permit_end_error")) {
			messageAfterSendRequest = this
					.getString(R.string.send_holiday_request_permit_end_error);
			return false;

		} else if (msg.equals("permit_limit_error")) {
			messageAfterSendRequest = this
					.getString(R.string.send_holiday_request_permit_limit_error);
			return false;

		} else
			return false;
	}


	/**
	 * The type passed in becomes the request id, so onHttpCompleted and handleResponse route the
	 * reply by that value.
	 */
	private void sendGranterList(int requestId) {
		HttpPost httpPost = RequestBuilder.build(HolidayTreeActivity.LINK_GET_ALL_GRANTER, null, this);
		HttpItem httpItem =  new HttpItem(httpPost, requestId);
		this.sendHttpRequest(httpItem, this);
	}

	/**
	 * Called from handleResponse only after the HOLIDAY_DAYS_TASK_PERMIT reply, so this is the
	 * second step of loading the request form.
	 */
	private void sendGrantersDefault(){
		HttpPost httpPost = RequestBuilder.build(HolidayTreeActivity.LINK_GET_GRANTER_DEFAULT, null, this);
		HttpItem httpItem = new HttpItem(httpPost, HOLIDAY_DAYS_TASK_GRANTER_LIST);
		this.sendHttpRequest(httpItem, this);
	}
	
	/**
	 * The reply is cached in treeInitModel by handleResponse and then drawn as the tree.
	 */
	private void sendCheckIsManagerRequest() {
		HttpPost httpPost = RequestBuilder.build("/jqmobile/view/holiday/prc_set.php?type=Init_Menu", null, this);
		HttpItem httpItem = new HttpItem(httpPost, LOADING_HOLIDAY_MAIN);
		showLoadingProDialog();
		this.sendHttpRequest(httpItem, this);
	}

	/**
	 * Draws the menu tree from the model but leaves mScreenId alone, so every caller sets it to
	 * LOADING_HOLIDAY_MAIN itself.
	 */
	private void getAndSetControllHolidayTree(HolidayTreeInitModel model) {
		rlOptionsContainer.removeAllViewsInLayout();
		LayoutInflater inflater = getLayoutInflater();
		rlOptionsContainer.addView(inflater
				.inflate(R.layout.one_back_button_header, null));

		txt1 = (ImageButton) findViewById(R.id.backButton);

		reMAin.removeAllViewsInLayout();
		final HolidayTreeLayout treeLayout = new HolidayTreeLayout(
				HolidayTreeActivity.this);
		treeLayout.setDelegate(this);
		treeLayout.setInitData(model);
		treeLayout.setTitle(getCurrentTabTitle(TAB_KEY));
		reMAin.addView(treeLayout);

		// The header back button goes through onBackPressed, so from the tree it finishes the
		// activity just as the hardware back key does.
		txt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HolidayTreeActivity.this.onBackPressed();
			}
		});
	}

	/**
	 * The clicked view must be a TextView; its text becomes the heading of the list that opens.
	 */
	@Override
	public void onTreeItemClicked(View view) {
		title = ((TextView) view).getText().toString();
		switch (view.getId()) {
		case R.id.tvHolidayStatus:
			// The status screen opens on the current calendar year, passed as an Integer.
			setScreenContent(HOLIDAY_STATUS_LIST, Calendar.getInstance().get(Calendar.YEAR));
			break;
		case R.id.tvRequest:
			setScreenContent(LOADING_REQUEST_HOLIDAY, null);
			break;
		case R.id.tvMyHoliday:
			listType = LIST_TYPE_MY_HOLIDAY;
			setScreenContent(LOADING_HOLIDAY_LIST, LIST_TYPE_MY_HOLIDAY);
			break;
		case R.id.tvInProgress:
			listType = LIST_TYPE_PROGRESS;
			setScreenContent(LOADING_HOLIDAY_LIST, LIST_TYPE_PROGRESS);
			break;
		case R.id.tvCompanyHoliday:
			listType = LIST_TYPE_COMPANY;
			setScreenContent(LOADING_HOLIDAY_LIST, LIST_TYPE_COMPANY);
			break;
		case R.id.tvGranter:
			setScreenContent(LOADING_REQUIRED_HOLIDAY_FOR_GRANTER, null);
			break;
		case R.id.tvCc:
			listType = LIST_TYPE_REFFER;
			setScreenContent(LOADING_HOLIDAY_LIST, LIST_TYPE_REFFER);
			break;
		}
	}

	/**
	 * Called after a "more" page has been merged into holidayListModel. It refreshes the adapter
	 * and removes the footer once no pages remain.
	 */
	private void addMore() {
        ExpandableListView lv;
        View buttonMore;
        if (holidayListModel == null || holidayListModel.getHolidays() == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // The footer is found inside the ExpandableListView, which only the referrer and progress
        // layouts add.
        if (holidayListModel.haveMore() == false) {
            lv = (ExpandableListView) findViewById(R.id.listView);
            buttonMore = lv.findViewById(R.id.buttonMore);
            lv.removeFooterView(buttonMore);
        }
    }

	/**
	 * A null model leaves the current screen unchanged; the title is set after the status list has
	 * been added.
	 */
	private void setHolidayStatus(HolidayStatusModel holidayStatusModel) {
		if(holidayStatusModel != null){
			reMAin.removeAllViewsInLayout();
			HolidayStatusList holidayStatusList = new HolidayStatusList(this);
			holidayStatusList.setModel(holidayStatusModel);
			reMAin.addView(holidayStatusList);
			((TextView)findViewById(R.id.tvTitle)).setText(R.string.holiday_month_st);
		}
	}

	/**
	 * Returns without touching the screen when the model or its holidays are null. Otherwise it
	 * picks the layout and adapter by listType.
	 */
	private void setHolidayList(final HolidaysListModel model) {
        LayoutInflater inflater;
        View layout;
        TextView title;
        ListView list = null;
        if (model == null || model.getHolidays() == null) {
            return;
        }
        reMAin.removeAllViewsInLayout();
        inflater = getLayoutInflater();
        // listType is compared by reference, which works because it is only ever assigned these
        // constants.
        if (listType == LIST_TYPE_REFFER) {
            adapter = new HolidayReferrerAdapter(this, model.getHolidays());

            layout = inflater.inflate(R.layout.holiday_progress_layout, null);
            reMAin.addView(layout);
            list = (ExpandableListView) findViewById(R.id.listView);
            title = (TextView) findViewById(R.id.tvTitle);
            // When more pages exist, tapping the footer asks for the model's page + 1 under
            // C.ID_ADD_MORE; page 1 becomes a request for page 2 whose rows are appended.
            if (model.haveMore() == true) {
                View view = inflater.inflate(R.layout.addbutton, null, false);
                list.addFooterView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HolidayTreeActivity.this.showLoadingProDialog();
                        sendListRequest(listType, C.ID_ADD_MORE, model.getPage() + 1);

                    }
                });
            }
            ((ExpandableListView) list).setAdapter(adapter);

        } else if (listType == LIST_TYPE_PROGRESS) {
            adapter = new HolidayProgAdapter(this, model.getHolidays());

            layout = inflater.inflate(R.layout.holiday_progress_layout, null);
            reMAin.addView(layout);
            list = (ExpandableListView) findViewById(R.id.listView);
            title = (TextView) findViewById(R.id.tvTitle);
            if (model.haveMore() == true) {
                View view = inflater.inflate(R.layout.addbutton, null, false);
                list.addFooterView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HolidayTreeActivity.this.showLoadingProDialog();
                        sendListRequest(listType, C.ID_ADD_MORE, model.getPage() + 1);
                    }
                });
            }
            ((ExpandableListView) list).setAdapter(adapter);
        } else if (listType == LIST_TYPE_MY_HOLIDAY) {
            HolidayMyAdapter adapter = new HolidayMyAdapter(this, model.getHolidays());

            layout = inflater.inflate(R.layout.holiday_my_list_layout, null);
            reMAin.addView(layout);
            list = (ListView) findViewById(R.id.listView);
            title = (TextView) findViewById(R.id.tvTitle);
            ((ExpandableListView) list).setAdapter(adapter);

        } else {
            HolidayCompanyAdapter adapter = new HolidayCompanyAdapter(this, R.layout.item_inbox,
                    model.getHolidays());
            layout = inflater.inflate(R.layout.holiday_company_list, null);
            reMAin.addView(layout);
            list = (ListView) findViewById(R.id.listView);
            title = (TextView) findViewById(R.id.tvTitle);
            list.setAdapter(adapter);
        }
        // Refers to the title field, which holds the tapped tree item's text, not the local
        // TextView.
        title.setText(this.title);
        // Referrer and progress rows open nothing; rows in the other lists copy cn, vc_idx and
        // name and then open the detail screen.
        if (listType == LIST_TYPE_PROGRESS || listType == LIST_TYPE_REFFER) {
        } else {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HolidayListItemModel item = model.getHolidays().get(
                            position);
                    cn = item.getCn();
                    vc_idx = item.getVc_idx();
                    name = item.getVc_name();
                    setScreenContent(LOADING_VIEW_HOLIDAY, null);
                }
            });
        }
    }

	/**
	 * type becomes the posted mode: null for this year's kinds, "next_year" for next year. The
	 * reply gets a leading "none" item.
	 */
	private void sendHolidayPermitUsedRequest(String type, int requestId) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mode", type));
		HttpPost httpPost = RequestBuilder.build(HolidayTreeActivity.LINK_GET_HOLIDAY_PERMIT, nameValuePairs, this);
		HttpItem httpItem =  new HttpItem(httpPost, requestId);
		this.sendHttpRequest(httpItem, this);
		
	}
	
	//request list
	private void sendListRequest(String type, int resultFlag, int page) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("page", "" + page));
		// Locale.US keeps the page digits in ASCII whatever the device locale is.
		HttpPost httpPost = RequestBuilder.build(String.format(Locale.US, LINK_GET_LIST, type, page), null, this);
		HttpItem httpItem =  new HttpItem(httpPost, resultFlag);
		httpItem.setExtraData(page);
		this.sendHttpRequest(httpItem, this);
	}
	
	/**
	 * Shows the kind detail from holidayKindDetai, with name as its title.
	 */
	private void setComHolidayDetail(HolidayComViewModel model) {
        LayoutInflater inflater;
        rlOptionsContainer.removeAllViewsInLayout();
        inflater = getLayoutInflater();
        rlOptionsContainer.addView(inflater.inflate(R.layout.back_refresh_options, null));
        txt1 = (ImageButton) findViewById(R.id.contact_back);
        txt2 = (ImageButton) findViewById(R.id.contact_refresh);
        reMAin.removeAllViewsInLayout();
        HolidayComView view = new HolidayComView(this);
        reMAin.addView(view);
        view.setTitle(name);
        view.setModel(model);
        // Back redraws the list from the cached holidayListModel without a request.
        txt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScreenId = LOADING_HOLIDAY_LIST;
                setControlHolidayList();
                setHolidayList(holidayListModel);
            }
        });
        // Refresh asks for the same cn and vc_idx again under REFRESH_VIEW_KIND_HOLIDAY.
        txt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingProDialog();
                sendHolidayDetail("my", DETAIL_COM_TYPE, cn, vc_idx, REFRESH_VIEW_KIND_HOLIDAY);

            }
        });
    }

	//detail com_holiday
	private void sendHolidayDetail(String type, String cmd,String cn, String vc_idx, int resultFlag) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mode", type));
		HttpPost httpPost = RequestBuilder.build(String.format(HOLIDAY_DETAIL_ITEM, cmd, cn, vc_idx), nameValuePairs, this);
		HttpItem httpItem =  new HttpItem(httpPost, resultFlag);
		this.sendHttpRequest(httpItem, this);
	}
	
	/**
	 * Runs all drawing on the UI thread, chosen by msg.arg1, and closes the progress dialog
	 * afterwards.
	 */
	private void handleResponse(final Message msg) {
		this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                case REQUEST_ID_HOLIDAY_CONFIRM:
                	String parsedMessage = (String)msg.obj;
					// "dubble_check" and "ok" both use the same dialog, whose OK button reloads
					// the granter list; any other text shows nothing.
					if("dubble_check".equals(parsedMessage)){
						Bundle bundle = new Bundle();
						bundle.putString(
								"msg",
								HolidayTreeActivity.this
										.getString(R.string.confirm_granter_message_error));
						bundle.putString(
								"title",
								HolidayTreeActivity.this
										.getString(R.string.confirm_error_title));
						HolidayTreeActivity.this
								.showDialog(
										DIALOG_ID_SHOW_INFOR_AFTER_CONFIRM_REQUEST,
										bundle);
					}
					if("ok".equals(parsedMessage)){
						Bundle bundle = new Bundle();
						bundle.putString(
								"msg",
								HolidayTreeActivity.this
										.getString(R.string.confirm_success_message));
						bundle.putString(
								"title",
								HolidayTreeActivity.this
										.getString(R.string.confirm_success_title));
						HolidayTreeActivity.this
								.showDialog(
										DIALOG_ID_SHOW_INFOR_AFTER_CONFIRM_REQUEST,
										bundle);
					}
                	break;
                case LOADING_VIEW_HOLIDAY:
                    HolidayTreeActivity.this.setComHolidayDetail(holidayKindDetai);
                	break;
                case REFRESH_VIEW_KIND_HOLIDAY:
                    HolidayTreeActivity.this.setComHolidayDetail(holidayKindDetai);
                    break;
                case LOADING_DETAIL_HOLIDAY_FOR_GRANTER:
                    HolidayRequestForGranterDetailModel requestForGranterDetailModel = (HolidayRequestForGranterDetailModel) msg.obj;
                    HolidayTreeActivity.this.setViewRequestDetailForGranter(requestForGranterDetailModel);
                    break;
                case LOADING_REQUIRED_HOLIDAY_FOR_GRANTER:
                    // The accumulator is created on the first reply, and each page's reply is
                    // merged into it before it is drawn.
                    if (holidaysGranter == null){
                    	holidaysGranter = new HolidayRequiredGranter();
                    }
                    HolidayRequiredGranter loadedHolidayRequired = (HolidayRequiredGranter) msg.obj;
                    holidaysGranter.addMoreRequiredHolidayFromOther(loadedHolidayRequired);
                    HolidayTreeActivity.this.setHolidayForGranterData(holidaysGranter);
                    break;
                // Both ids replace the whole list model.
                case LOADING_HOLIDAY_LIST:
                case REFRESH_HOLIDAY_LIST:
                    holidayListModel = (HolidaysListModel) msg.obj;
                    setHolidayList(holidayListModel);
					break;
                case GET_DATA_ERROR:
                    HolidayTreeActivity.this.showDialog(DIALOG_ID_NETWORK_ERROR);
                    break;
                case LOADING_HOLIDAY_MAIN:
                    treeInitModel = (HolidayTreeInitModel) msg.obj;
                    getAndSetControllHolidayTree(treeInitModel);
                    break;
                // Granters already chosen on the form are marked checked before the picker opens,
                // so the picker starts with those selections.
                case C.ID_TO_LIST:
                    GranterListModel granterListModel = (GranterListModel) msg.obj;
                    HolidayRequestLayout layout = (HolidayRequestLayout) findViewById(C.ID_WRITE_LAYOUT);
                    if (layout != null) {
                        granterListModel.setChecked(layout.getGranterItemModels());
                    }
                    Intent intent = new Intent(HolidayTreeActivity.this, HolidayGrantersActivity.class);
                    intent.putParcelableArrayListExtra("data", granterListModel.getGranter_list());
                    startActivityForResult(intent, C.ID_TO_LIST);
                    break;
                // true returns to the tree after the success dialog; false stays on the form so
                // the user can fix the input.
                case 1004:
                    if ((Boolean) msg.obj) {
                        HolidayTreeActivity.this.showDialog(DIALOG_ID_REQUEST_SUCCESS);
                        mScreenId = LOADING_HOLIDAY_MAIN;
                        HolidayTreeActivity.this.getAndSetControllHolidayTree(treeInitModel);
                    } else {
                        HolidayTreeActivity.this.showDialog(DIALOG_ID_REQUEST_FAILD);
                    }
                    break;
                // The new page is appended to holidayListModel, which must already hold the
                // earlier pages.
                case C.ID_ADD_MORE:
                    holidayListModel.addMore((HolidaysListModel) msg.obj);
                    addMore();
                    break;
                // Delivers the default granters to the form; this reply ends the two-step load
                // that HOLIDAY_DAYS_TASK_PERMIT started.
                case HOLIDAY_DAYS_TASK_GRANTER_LIST:
                	GranterDefaultModel granterDefaultModel = (GranterDefaultModel) msg.obj;
                    layout = (HolidayRequestLayout) findViewById(C.ID_WRITE_LAYOUT);
                    layout.setDefaultGranter(granterDefaultModel);
                	break;
                case HOLIDAY_DAYS_NEXT_YEAR_TASK:
                // Both ids load holiday kinds into the form, but only the permit id goes on to
                // request the default granters.
                case HOLIDAY_DAYS_TASK_PERMIT:
                    InitHolidayListModel holidays = (InitHolidayListModel) msg.obj;
                    layout = (HolidayRequestLayout) findViewById(C.ID_WRITE_LAYOUT);
                    layout.setHolidaysList(holidays);
                    if (msg.arg1 == HOLIDAY_DAYS_TASK_PERMIT) {
                        HolidayTreeActivity.this.sendGrantersDefault();
						break;
					}
                    break;
                case HOLIDAY_STATUS_LIST:
                	HolidayStatusModel holidayStatusModel = (HolidayStatusModel) msg.obj;
                	holidayStatusModel.init(HolidayTreeActivity.this);
                	HolidayTreeActivity.this.setHolidayStatus(holidayStatusModel);
                	break;
                default:
                    break;
                }
                // The progress dialog stays open after the permit reply because the
                // default-granter request it starts still has to finish.
                if (msg.arg1 != HOLIDAY_DAYS_TASK_PERMIT) {
                    dismissProDialog();
                }
            }
        });
	}
	
	/**
	 * Parses the raw reply by request id into Message.obj, then hands it to handleResponse.
	 */
	@Override
	public void onHttpCompleted(int requestId, IRequestItem item, byte[] rawData) {
		Message msg = Message.obtain();
		msg.arg1 = requestId;
		// new String uses the platform default charset to decode the bytes.
		String json = new String(rawData);
		Log.v("HolidayTreeActivityVKD", json);
		switch (requestId) {
		case REQUEST_ID_HOLIDAY_CONFIRM:
			String msgTxt;
			try {
				JSONObject object = new JSONObject(new String(rawData));
				msgTxt = object.getString("msg");
			} catch (JSONException e) {
				// A reply without a readable "msg" is shown as the network error dialog instead.
				msg.arg1 = GET_DATA_ERROR;
				handleResponse(msg);
				return;
			}
			msg.obj = msgTxt;
			break;
		case LOADING_HOLIDAY_MAIN:
			msg.obj = new Gson().fromJson(json,
					HolidayTreeInitModel.class);
			break;
		case LOADING_HOLIDAY_LIST:
		case REFRESH_HOLIDAY_LIST:
		case C.ID_ADD_MORE:
			HolidaysListModel holidayListModel = new Gson().fromJson(json, HolidaysListModel.class);
			msg.obj = holidayListModel;
			// The page sent with the request is stamped on the model, so the next "more" can ask
			// for page + 1.
			if(item.getExtraData() != null){
				holidayListModel.setPage((Integer)item.getExtraData());
			}
			break;
		case LOADING_VIEW_HOLIDAY:
		case REFRESH_VIEW_KIND_HOLIDAY:
            // The parsed detail goes into the field rather than msg.obj; handleResponse reads it
            // from there.
            holidayKindDetai = HolidayComViewModel.parsingHolidayKindDetailJson(json);
            break;
		case LOADING_REQUIRED_HOLIDAY_FOR_GRANTER:
			msg.obj = new Gson().fromJson(new String(rawData), HolidayRequiredGranter.class);
			msg.arg1 = LOADING_REQUIRED_HOLIDAY_FOR_GRANTER;
			break;
		case LOADING_DETAIL_HOLIDAY_FOR_GRANTER:
			HolidayRequestForGranterDetailModel holidayRequestForGranterDetailModel = new Gson().fromJson(new String(rawData), HolidayRequestForGranterDetailModel.class);
			// The name comes from the RequiredHoliday attached when the request was sent.
			holidayRequestForGranterDetailModel.setVc_name(((RequiredHoliday)item.getExtraData()).getVc_name());
			msg.obj = holidayRequestForGranterDetailModel;
			msg.arg1 = LOADING_DETAIL_HOLIDAY_FOR_GRANTER;
			break;
		case 1004:
		    msg.obj = parseDataAfterSendRequestHoliday(new String(rawData));
		    break;
		case C.ID_TO_LIST:
		    msg.obj = new Gson().fromJson(new String(rawData), GranterListModel.class);
		    break;
		case HOLIDAY_DAYS_TASK_PERMIT:
		case HOLIDAY_DAYS_NEXT_YEAR_TASK:
			 InitHolidayListModel holidays = new Gson().fromJson(new String(rawData),
                     InitHolidayListModel.class);
			 // A placeholder with the "none" title is inserted at index 0, so the form's list
			 // begins with a no-choice entry; three kinds from the server become four rows.
			 HolidayItemModel none=new HolidayItemModel();
			 none.setVc_name(getString(R.string.holiday_rq_none_title));
			 holidays.getHoliday_List().add(0,none);
	         msg.obj = holidays;
	         break;
        case HOLIDAY_DAYS_TASK_GRANTER_LIST:
            msg.obj = new Gson().fromJson(json,
                    GranterDefaultModel.class);
            break;
        case HOLIDAY_STATUS_LIST:
        	msg.obj = new Gson().fromJson(json, HolidayStatusModel.class);
        	break;
		default:
			break;
		}
		handleResponse(msg);
	}

	/**
	 * Every failure shows the network error dialog whatever the request id, and because
	 * GET_DATA_ERROR is not the permit id, the progress dialog is also closed.
	 */
	@Override
	public void onHttpError(int requestId, IRequestItem item) {
		Message msg = Message.obtain();
		msg.arg1 = GET_DATA_ERROR;
		handleResponse(msg);
	}


	/**
	 * The type becomes the request id of the granter-list fetch.
	 */
	@Override
	public void onAddGranterClicked(int type) {
		showLoadingProDialog();
		sendGranterList(type);
	}

	/**
	 * The picker's result returns under C.ID_DATE_PICKER and is handled in onActivityResult.
	 */
	@Override
	public void openDatePicker(int day, int month, int year, int viewId) {
		Intent intent = new Intent(HolidayTreeActivity.this, DatePickerActivity.class);
		DatePickerActivity.addParams(intent, day, month, year, viewId, 1);
		HolidayTreeActivity.this.startActivityForResult(intent, C.ID_DATE_PICKER);
	}

	/**
	 * The next-year id only loads holiday kinds, so unlike the permit id it does not chain the
	 * default-granter request.
	 */
	@Override
	public void onNextYearClicked(boolean isNextYear) {
		String mode = isNextYear ? "next_year" : null;
		this.showLoadingProDialog();
		this.sendHolidayPermitUsedRequest(mode, HOLIDAY_DAYS_NEXT_YEAR_TASK);	
	}

	/**
	 * The form's current Cc list is passed to the contact picker, whose result returns under
	 * C.ACTIVITY_ADD_CONTACT.
	 */
	@Override
	public void onAddCcClicked() {
		HolidayRequestLayout layout = (HolidayRequestLayout) findViewById(C.ID_WRITE_LAYOUT);
        if (layout != null) {
        	ActivityUtils.startSelectContact(HolidayTreeActivity.this, C.ACTIVITY_ADD_CONTACT, 0, layout.getCc());
        }	
		
	}

	@Override
	protected String getTab() {
		return TAB_KEY;
	}

	@Override
	protected void onUpdateCountNumberWebSocket() {
		
	}

	/**
	 * Reloads the status screen for the year the status list reports, given as a String.
	 */
	@Override
	public void onYearChanged(String year) {
		setScreenContent(HOLIDAY_STATUS_LIST,year);
	}

}
