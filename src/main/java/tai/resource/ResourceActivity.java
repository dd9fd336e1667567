/*
 * Runs the resource reservation screens inside one fragment container, starting from
 * MenuResourceFragment, and acts as the listener for the flow's fragments. A callback either swaps
 * fragments directly or sends an HTTP request tagged with an action code. onHttpCompleted parses
 * the JSON for that code with Gson and then shows the matching fragment on the UI thread.
 * currentResourceCalendar and currentU_CN carry the chosen reservation and its cn from the detail
 * request to the later delete or modify step, so a detail request has to come first. Back
 * callbacks go through onBackPressed, which pops the back stack.
 */
package tai.resource;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.Miraria.GlobalGroupware.MirariaTabbarHelper;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.core.GroupwareSuperActivity;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.listener.GlobalGroupwareTabBarListener;
import com.Miraria.GlobalGroupware.listener.HomeButtonListener;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import tai.resource.calendar.fragment.CalendarContainerFragment;
import tai.resource.calendar.fragment.ListResourceCalendarFragment;
import tai.resource.calendar.fragment.MonthResourceCalendarFragment;
import tai.resource.calendar.fragment.WeekFragmentItem;
import tai.resource.fragment.DeleteOptionFragment;
import tai.resource.fragment.ManagingListFragment;
import tai.resource.fragment.MenuResourceFragment;
import tai.resource.fragment.ReserveAddModifyFragment;
import tai.resource.fragment.ReserveListFragment;
import tai.resource.fragment.ResourceDetailFragment;
import tai.resource.fragment.ResourceInfoFragment;
import tai.resource.model.ManagingListRespond;
import tai.resource.model.ReserveCalendar;
import tai.resource.model.ReserveEditRespond;
import tai.resource.model.ReserveListRespond;
import tai.resource.model.ResourceDetailRespond;
import tai.resource.model.ResourceItem;
import tai.resource.utilities.Utilities;

public class ResourceActivity extends GroupwareSuperActivity implements
		ListResourceCalendarFragment.onListResourceRequestDetail, IHttpManagerDelegate,
		ResourceDetailFragment.onResourceDetailClick,
		DeleteOptionFragment.onDeleteButtonClick, ReserveAddModifyFragment.onModifyResourcePress,
		ResourceInfoFragment.onResourceInfoClick,
		WeekFragmentItem.WeekFragmentListener, CalendarContainerFragment.AddReserveClickListener,
		MenuResourceFragment.onMenuResourceClick,
		MonthResourceCalendarFragment.onDateSelection {
	/**
	 * Passed to the tab bar helper to pick this screen's tab; the index it returns is stored in
	 * tabIndex.
	 */
	private static final String TAB_KEY = "equip";

	/**
	 * Tag given to the root menu fragment in onCreate.
	 */
	public static final String LIST_RESOURCE_FRAGMENT = "list_resource";

	private ResourceDetailFragment detailFragment;
	private DeleteOptionFragment deleteOptionFragment;
	private ReserveAddModifyFragment modifyFragment;
	private ReserveListFragment reserveListFragment;

	private ReserveCalendar currentResourceCalendar; // lưu fragment hiện tại đê
														// biết đuoc dữ liệu của
														// nút delete

	private static final String API_6_URL = "/jqmobile/view/action/Equipment_Action.php";

	/**
	 * Form field names for the cancel POSTs sent to API_6_URL; the METHOD value picks which cancel
	 * variant the server runs.
	 */
	private static final String METHOD = "method";
	private static final String GLOBAL_KEY = "cn";
	private static final String RESOURCE_INDEX_KEY = "ec_idx";
	private static final String RESERVE_INDEX_KEY = "es_idx";
	private static final String BEGIN = "sel_st";
	private static final String END = "sel_end";

	/**
	 * The last request sent through setDelegate; onHttpCompleted compares each completed item
	 * against it.
	 */
	private HttpItem item;
	private String response;
	/**
	 * The date last reported by the month calendar; onAddReserveClick reads it to open the add
	 * form.
	 */
	private String selectDate;

	private String currentU_CN; // dùng để lưu truyền u_cn vào nút lưu

	public FrameLayout container;
	/**
	 * Container id used by every later fragment transaction; it is the same view as container.
	 */
	public int fragment_container = R.id.fragment_comtainer;
	
	private ManagingListFragment managingListFragment;

	/** action */
	public static final int RESOURCE_DETAIL = 20;
	/**
	 * Request codes that onHttpCompleted switches on to choose a parser and a screen. All three
	 * cancel variants share RESOURCE_DELETE.
	 */
	public static final int RESOURCE_DELETE = 21;
	public static final int RESOURCE_MODIFY = 22;
	public static final int RESERVE_LIST = 23;
	public static final int MANAGING_LIST = 24;
	private MessageDialog aleartDialog;
	
	private ImageButton btnHome;
	/**
	 * Stays -1 until setButtonBarMenu stores the created tab's index, which onResume then scrolls
	 * to.
	 */
	private int tabIndex = -1;
	private HorizontalScrollView bottomBar;
	private RadioGroup bottomRadioGroup;
	
	private MenuResourceFragment menuResourceFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setButtonBarMenu and the findViewById calls, which look
		// for views inside it.
		setContentView(R.layout.tai_timecard_layout);
		setButtonBarMenu();
		container = (FrameLayout) findViewById(R.id.fragment_comtainer);
		menuResourceFragment = new MenuResourceFragment();
		// The menu is put in with replace and without a back stack entry, so later screens pushed
		// with addToBackStack pop back to it.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_comtainer, menuResourceFragment,
						LIST_RESOURCE_FRAGMENT).commit();
		btnHome = (ImageButton) findViewById(com.recorderactivity.R.id.home);
		btnHome.setOnClickListener(new HomeButtonListener());
	}
	
	private void setButtonBarMenu() {
		bottomBar = (HorizontalScrollView) findViewById(R.id.bottomBar_contactmain);
		bottomRadioGroup = (RadioGroup) findViewById(R.id.bottomMenu_contactmain);
		GlobalGroupwareTabBarListener listener = new GlobalGroupwareTabBarListener(this);
		bottomRadioGroup.setOnCheckedChangeListener(listener);
		// The group is emptied before the helper builds the tab buttons, so only those buttons
		// remain.
		bottomRadioGroup.removeAllViews();
		MirariaTabbarHelper tabbarHelper = new MirariaTabbarHelper();
		tabbarHelper.setActivity(this);
		tabIndex = tabbarHelper.createButtonBarMenu(bottomRadioGroup, TAB_KEY);
	}

	@Override
	protected ViewGroup getMainView() {
		return container;
	}

	/**
	 * Builds a GET from the reservation id, its range and the all-day flag, shows the loading
	 * dialog and sends the request as RESOURCE_DETAIL. The reply is handled in onHttpCompleted.
	 */
	public void sendResourceDetail(String ec_idx, String begin, String end,
			boolean isAllDayBoolean, String cn) {
		HttpGet request = RequestBuilder.build(
				Utilities.getResourceDetailURL(ec_idx, begin, end,
						isAllDayBoolean, this, cn), this);
		showLoadingProDialog();
		item = new HttpItem(request, RESOURCE_DETAIL);
		item.setDelegate(this);
		sendHttpRequest(item);
	}

	@Override
	public void onDetailRequest(ReserveCalendar resourceCalendar, String cn) {
		// The tapped reservation is saved first, because the delete options later read
		// currentResourceCalendar.
		currentResourceCalendar = resourceCalendar;
		sendResourceDetail(currentResourceCalendar.getId(),
				currentResourceCalendar.getStart(),
				currentResourceCalendar.getEnd(),
				currentResourceCalendar.isAllDay(), cn);
	}

	@Override
	public void onHttpCompleted(final int requestCode, IRequestItem item,
			byte[] data) {
		// new String(byte[]) decodes with the platform default charset.
		response = new String(data);
		// If the completed item is not the one in the item field, the dialog is also dismissed
		// here. This happens with cancel requests, which are never stored in that field.
		if (!this.item.equals(item)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProDialog();
				}
			});

		}
		switch (requestCode) {
		case RESOURCE_DETAIL:
			// Gson parses on the calling thread; only the fragment work is posted to the UI
			// thread.
			final ResourceDetailRespond detailRespond = new Gson().fromJson(
					response, ResourceDetailRespond.class);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// đóng dialog
					initResourceDetail(detailRespond);
					dismissProDialog();
				}
			});
			break;
		case RESOURCE_DELETE:
			final String deleteResponse = new String(data);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// đóng dialog
					dismissProDialog();
					// Success depends only on whether delete_ok appears anywhere in the body.
					if (deleteResponse.contains("delete_ok")) {
						showAlertDialogFragmentFragment(R.string.alert_success_title);
					} else {
						showAlertDialogFragmentFragment(R.string.alert_fail_title);
					}
				}
			});
			break;
		case RESOURCE_MODIFY:
			// parse reserve edit json
			final ReserveEditRespond editRespond = new Gson().fromJson(response,
					ReserveEditRespond.class);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// đóng dialog
					dismissProDialog();
					// setCn is chained so the cn saved in onDetailModify is attached before the
					// edit form is built.
					InitModifyFragment(editRespond.setCn(currentU_CN));
				}
			});
			break;
		case RESERVE_LIST:
			// parse reserve list respond
			final ReserveListRespond reserveListRespond = new Gson().fromJson(
					response, ReserveListRespond.class);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// dong dialog
					InitReserveList(reserveListRespond);
					dismissProDialog();
				}
			});
			break;
		case MANAGING_LIST:
			final ManagingListRespond managingListRespond = 
				new Gson().fromJson(response, ManagingListRespond.class);
			Log.v("XXXXvn" + response);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// dong dialog
					initManagingFragment(managingListRespond);
					dismissProDialog();
				}
			});
			break;
		default:
			break;
		}
	}

	private void initManagingFragment(ManagingListRespond respond) {
		managingListFragment = ManagingListFragment.newInstance(respond);
		// add with addToBackStack keeps the current screen underneath, so back returns to it;
		// InitReserveList and InitModifyFragment work the same way.
		getSupportFragmentManager().beginTransaction().add(fragment_container, managingListFragment, "managing").addToBackStack(null).commit();
	}

	/**
	 * init fragment reserve list
	 * 
	 * @param reserveListRespond
	 */
	private void InitReserveList(
			final ReserveListRespond reserveListRespond) {
		reserveListFragment = ReserveListFragment.newInstance(reserveListRespond);
		getSupportFragmentManager().beginTransaction().add(fragment_container, reserveListFragment, "list").addToBackStack(null).commit();
	}

	/**
	 * load modify
	 * 
	 * @param editRespond
	 */
	protected void InitModifyFragment(final ReserveEditRespond editRespond) {
		modifyFragment = ReserveAddModifyFragment.newInstance(editRespond);
		getSupportFragmentManager().beginTransaction().add(fragment_container, modifyFragment, "modify").addToBackStack(null).commit();
	}

	public void showAlertDialogFragmentFragment(int resourceId) {
		// The title is empty, so only the message from the string resource is shown.
		aleartDialog = MessageDialog.createInstance("", getResources()
				.getString(resourceId));
		aleartDialog.show(getSupportFragmentManager(), "dialog");
	}

	public void showAlertDialogFragmentFragment(String message) {
		aleartDialog = MessageDialog.createInstance("", message);
		aleartDialog.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onHttpError(int code, IRequestItem item2) {
		// Every network failure closes the loading dialog and shows the network error dialog,
		// whatever request was sent.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProDialog();
				// network error dialog
				showDialog(DIALOG_ID_NETWORK_ERROR);
			}
		});
	}

	/**
	 * show detail fragment
	 */
	private void initResourceDetail(final ResourceDetailRespond respond) {
		detailFragment = ResourceDetailFragment.newInstance(respond);
		// replace takes the current fragment out of the container, but the back stack entry brings
		// it back on back press.
		getSupportFragmentManager().beginTransaction()
				.replace(fragment_container, detailFragment, "detail").addToBackStack(null)
				.commit();
	}

	@Override
	public void onDetailCancel(ResourceDetailRespond respond) {
		// The delete screen needs both the calendar entry saved at detail time and the detail
		// response.
		deleteOptionFragment = DeleteOptionFragment.newInstance(currentResourceCalendar, respond);
		getSupportFragmentManager().beginTransaction()
				.replace(fragment_container, deleteOptionFragment, "delete").addToBackStack(null)
				.commit();
	}

	@Override
	public void onDetailModify(ResourceDetailRespond editRespond) {
		currentU_CN = editRespond.getCn(); // lưu u_cn để truyền vào nút lưu

		// Fetches edit data by reservation index; the RESOURCE_MODIFY reply opens the edit form.
		HttpGet request = RequestBuilder.build(
				Utilities.sendAPI_7(editRespond.getEs_idx()), this);

		showLoadingProDialog();
		item = new HttpItem(request, RESOURCE_MODIFY);
		item.setDelegate(this);

		sendHttpRequest(item);
	}

	@Override
	public void onDetailBack() {
		onBackPressed();
	}

	@Override
	public void deleteThisReservation(ReserveCalendar reserveCalendar, ResourceDetailRespond detailRespond) {
		showLoadingProDialog();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(METHOD, "Cansel_Reserve_Now"));
		params.add(new BasicNameValuePair(GLOBAL_KEY, detailRespond.getCn()));
		params.add(new BasicNameValuePair(RESOURCE_INDEX_KEY,
				reserveCalendar.getId()));
		params.add(new BasicNameValuePair(RESERVE_INDEX_KEY, detailRespond.getEs_idx()));
		params.add(new BasicNameValuePair(BEGIN, detailRespond.getStart_time()));
		params.add(new BasicNameValuePair(END, detailRespond.getEnd_time()));

		HttpPost request = RequestBuilder.build(API_6_URL, params,
				this);
		// The activity is passed as delegate here, and the new item is not stored in the item
		// field.
		sendHttpRequest(new HttpItem(request, RESOURCE_DELETE), this);
	}

	@Override
	public void deleteFromThisToEnd(ReserveCalendar reserveCalendar,
			ResourceDetailRespond detailRespond) {
		showLoadingProDialog();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(METHOD, "Cansel_Reserve_Forward"));
		params.add(new BasicNameValuePair(GLOBAL_KEY, detailRespond.getCn()));
		params.add(new BasicNameValuePair(RESOURCE_INDEX_KEY,
				reserveCalendar.getId()));
		params.add(new BasicNameValuePair(RESERVE_INDEX_KEY, detailRespond.getEs_idx()));
		params.add(new BasicNameValuePair(BEGIN, detailRespond.getStart_time()));
		params.add(new BasicNameValuePair(END, detailRespond.getEnd_time()));

		HttpPost request = RequestBuilder.build(API_6_URL, params,
				this);
		sendHttpRequest(new HttpItem(request, RESOURCE_DELETE), this);
	}

	@Override
	public void deleteAllRepeat(ReserveCalendar reserveCalendar, ResourceDetailRespond detailRespond) {
		showLoadingProDialog();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(METHOD,
				"Cansel_Reserve"));
		params.add(new BasicNameValuePair(GLOBAL_KEY, detailRespond
				.getCn()));
		params.add(new BasicNameValuePair(RESOURCE_INDEX_KEY,
				reserveCalendar.getId()));
		params.add(new BasicNameValuePair(RESERVE_INDEX_KEY, detailRespond.getEs_idx()));

		HttpPost post = RequestBuilder.build(API_6_URL, params, this);

		// This local item hides the field, so the item field still points to the previous request.
		HttpItem item = new HttpItem(post, RESOURCE_DELETE);
		item.setDelegate(this);
		sendHttpRequest(item);
	}

	@Override
	public void cancelDeleteOption() {
		onBackPressed();
	}

	@Override
	public void onModifyResourceBack() {
		onBackPressed();
	}

	@Override
	public void onResourceInfoBack() {
		onBackPressed();
	}

	@Override
	public void onWeekRequestDetail(ReserveCalendar resourceCalendar, String cn) {
		currentResourceCalendar = resourceCalendar;
		sendResourceDetail(currentResourceCalendar.getId(),
				currentResourceCalendar.getStart(),
				currentResourceCalendar.getEnd(),
				currentResourceCalendar.isAllDay(), cn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passing zero for both animations turns off the transition animation when this activity
		// appears.
		this.overridePendingTransition(0, 0);
		// The scroll only happens if onCreate found the bar.
		if (bottomBar != null) {
			MirariaTabbarHelper tabbarHelper = new MirariaTabbarHelper();
			tabbarHelper.setActivity(this);
			tabbarHelper.scrollToTabbarSelected(bottomBar, tabIndex);
		}
	}

	@Override
	public void onAddReserveClick(ResourceItem resourceItem) {
		// The past-date alert shows only when selectDate is exactly the empty string; any other
		// value opens the add form with that date.
		if ("".equals(selectDate)) {
			showAlertDialogFragmentFragment(R.string.resource_pastalert);
		} else {
			modifyFragment = ReserveAddModifyFragment.newInstance(resourceItem, selectDate);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(fragment_container, modifyFragment,
							"modify").addToBackStack(null).commit();
		}
	}

	@Override
	public void onResourceInfoEdit() {
	}

	/**
	 * Send API3.7
	 */
	@Override
	public void onReserveListClick(ResourceItem resourceItem) {
		// The RESERVE_LIST reply adds the reservation list screen on top of the current one.
		HttpGet request = RequestBuilder.build(Utilities.sendAPI_3_dot_7(1, resourceItem.getId()), this);
		showLoadingProDialog();
		item = new HttpItem(request, RESERVE_LIST); item.setDelegate(this);
		sendHttpRequest(item);
	}

	/**
	 * send API 4.1
	 */
	@Override
	public void onManagingListClick(ResourceItem resourceItem) {
		// The MANAGING_LIST reply adds the managing list screen on top of the current one.
		HttpGet request = RequestBuilder.build(Utilities.sendAPI_4_dot_1(resourceItem.getId()), this);
		showLoadingProDialog();
		item = new HttpItem(request, MANAGING_LIST); item.setDelegate(this);
		sendHttpRequest(item);
	}

	@Override
	public void onAddNewReserveClick() {
		// Opens an add form with no resource or date, unlike onAddReserveClick.
		ReserveAddModifyFragment fragment = new ReserveAddModifyFragment();
		getSupportFragmentManager()
		.beginTransaction()
		.replace(fragment_container, fragment,
				"modify").addToBackStack(null).commit();
	}

	@Override
	public void onDetailNoRepeatCancel(ResourceDetailRespond detailRespond) {
		// A reservation that doesn't repeat is cancelled through deleteAllRepeat with the saved
		// reservation, so no time range is sent.
		deleteAllRepeat(currentResourceCalendar, detailRespond);
	}

	@Override
	public void onDateSelectionListener(String selectDate) {
		// The date is only stored here; it is read when the add button is tapped.
		this.selectDate = selectDate;
	}

}
