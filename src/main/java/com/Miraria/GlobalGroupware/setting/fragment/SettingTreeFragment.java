/*
 * Shows the user's settings screen, loads its values from the server, and saves changes back. The
 * flow is: a request is sent with this fragment as its delegate, and onHttpCompleted parses the
 * reply by its request id. onHandleResponse then moves to the UI thread and either fills the
 * views, opens the time-zone picker, or reports the result of a save. The fields initModel and
 * zoneItem carry state between these steps: the last loaded settings and a time zone picked but
 * not yet saved. The host activity must implement SettingTreeDelegate, which handles the avatar,
 * signature, account, sync, mail and time-setting screens.
 */
package com.Miraria.GlobalGroupware.setting.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.login.model.MenuItemModel;
import com.Miraria.GlobalGroupware.setting.RequestManager;
import com.Miraria.GlobalGroupware.setting.TimeZonePicker;
import com.Miraria.GlobalGroupware.setting.model.NotifycationItemModel;
import com.Miraria.GlobalGroupware.setting.model.SaveTZResponse;
import com.Miraria.GlobalGroupware.setting.model.SettingInitModel;
import com.Miraria.GlobalGroupware.setting.model.SettingNotifySave;
import com.Miraria.GlobalGroupware.setting.model.TimeZoneItem;
import com.Miraria.GlobalGroupware.setting.model.TimeZoneModel;
import com.Miraria.GlobalGroupware.setting.view.NotifycationItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SettingTreeFragment extends BaseFragment implements
		IHttpManagerDelegate, OnClickListener {
	private RequestManager requestManager;
	private SettingTreeDelegate delegate;
	private SettingInitModel initModel;
	private TimeZoneItem zoneItem;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host activity does not implement SettingTreeDelegate, this cast throws
		// ClassCastException and attaching fails.
		delegate = (SettingTreeDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.setting_layout, container,
				false);
		rootView.findViewById(R.id.avatarMenu).setOnClickListener(this);
		rootView.findViewById(R.id.signMenu).setOnClickListener(this);
		rootView.findViewById(R.id.lnTimeZone).setOnClickListener(this);
		rootView.findViewById(R.id.lnAddAccount).setOnClickListener(this);
		// tvTimeZone is set only here, so onActivityResult and initSettings depend on this view
		// having been created.
		tvTimeZone = (TextView) rootView.findViewById(R.id.tvTimeZone);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The settings request starts once the activity exists, because the response handler uses
		// getActivity() and getView().
		sendRequestSettings();
	}

	@Override
	public boolean onOptionsItemSelected(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imageButtonBack:
			getActivity().onBackPressed();
			break;
		case R.id.imageButtonRefresh:
			sendRequestSettings();
			break;
		case R.id.imageButtonSave:
			// The save does nothing if the settings have not loaded yet. If a time zone was
			// picked, the time-zone save follows from case 14 of onHandleResponse.
			sendSaveSettingNofity();
			break;
		}
		return super.onOptionsItemSelected(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// The request code is the one passed to startActivityForResult in the time-zone case of
		// onHandleResponse.
		if (requestCode == C.ID_TIME_ZONE_LIST) {
			// The picker returns the chosen TimeZoneItem under the extra key "contact_id". It
			// stays in zoneItem until the notification save goes through, and is only shown on
			// screen until then.
			zoneItem = data.getParcelableExtra("contact_id");
			tvTimeZone.setText(zoneItem.getZone());
		}
	}

	private boolean hasGroupwareAccount() {
		AccountManager am = AccountManager.get(getActivity()
				.getApplicationContext());
		Account[] accounts = am.getAccounts();
		// Returns true as soon as any device account has the app's account type from the string
		// resource, and false when there are no accounts.
		for (Account account : accounts) {
			if (account.type.equals(getString(R.string.ACCOUNT_TYPE)))
				return true;
		}
		return false;
	}

	private void onHandleResponse(final Message msg) {
		// Replies that arrive after the fragment has been detached are dropped, since
		// getActivity() would then be null.
		if (!isAdded()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
				case 12:
					initSettings();
					break;
				case 14:
					SettingNotifySave result = (SettingNotifySave) msg.obj;
					// A pending time-zone pick turns the notification save into a chain of two
					// requests. Clearing zoneItem stops the time-zone save from being sent twice.
					// In this branch the screen stays open, and the result is reported by case
					// C.ID_TIMEZONE_SAVE.
					if (zoneItem != null) {
						sendSaveTimeZoneSetting();
						zoneItem = null;
					} else {
						// The success toast appears only when the reply's mail_chk flag is false.
						// Either way the screen closes after a plain notification save.
						if (result != null && !result.isMail_chk()) {
							Toast.makeText(getActivity(),
									R.string.save_success_msg,
									Toast.LENGTH_LONG).show();
						}
						getSendRequestable().onRequestFinish();
						getActivity().onBackPressed();
					}
					break;
				case C.ID_TIME_ZONE_LIST:
					TimeZoneModel listModel = (TimeZoneModel) msg.obj;
					if (listModel != null) {
						Intent i = new Intent(getActivity(),
								TimeZonePicker.class);
						i.putExtra("model", listModel);
						startActivityForResult(i, C.ID_TIME_ZONE_LIST);
					}
					break;
				case C.ID_TIMEZONE_SAVE:
					SaveTZResponse result2 = (SaveTZResponse) msg.obj;
					if (result2 != null && "ok".equals(result2.msg)) {
						Toast.makeText(getActivity(),
								R.string.save_success_msg, Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(getActivity(), R.string.save_error_msg,
								Toast.LENGTH_LONG).show();
					}
					break;
				}
				// Runs for every id, including ids with no case of their own.
				getSendRequestable().onRequestFinish();
			}
		});
	}

	TextView tvTimeZone;

	private void initSettings() {
		View view = getView();
		// A time zone picked but not yet saved takes priority over the server value, so a refresh
		// does not hide the user's choice.
		if (zoneItem != null) {
			tvTimeZone.setText(zoneItem.getZone());
		} else {
			tvTimeZone.setText(initModel.getCountry_zone());
		}
		setControllForMotionSpiner();

		setControllForNotifycation(initModel.getNotifications());

		View lnSyncMenu = view.findViewById(R.id.lnSyncMenu);
		// The sync row is shown only when a groupware account exists on the device. The
		// add-account row's background changes so the two rows look joined; otherwise that row
		// keeps its own rounded background.
		if (hasGroupwareAccount()) {
			lnSyncMenu.setVisibility(View.VISIBLE);
			view.findViewById(R.id.lnAddAccount).setBackgroundResource(
					R.drawable.list_item_section_header_no_hightline_bg);
			lnSyncMenu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					delegate.onLoadMobileSync();
				}
			});
		} else {
			lnSyncMenu.setVisibility(View.INVISIBLE);
			view.findViewById(R.id.lnAddAccount).setBackgroundResource(
					R.drawable.rounded_corner_bg);
		}
	}

	private void setControllForMotionSpiner() {
		Spinner spn = (Spinner) getView().findViewById(R.id.setting_motion_spn);
		List<MenuItemModel> listMenu = AppSetting.getInstance(getActivity())
				.getMenus();

		List<String> names = new ArrayList<String>(listMenu.size());
		List<String> titles = new ArrayList<String>(listMenu.size());

		for (MenuItemModel mm : listMenu) {
			names.add(mm.getName());
			titles.add(mm.getTitle());
		}

		// Each array has one more slot than there are menus. Slots 0 and 1 hold "None" and "Home",
		// and the arraycopy calls fill slots 2 onward with the first size-1 menus. For example,
		// menus A, B and C give the keys [None, Home, A, B].
		final String[] optionText = new String[names.size() + 1];
		final String[] optionKey = new String[names.size() + 1];
		
		
		System.arraycopy(titles.toArray(new String[titles.size()]), 0, optionText, 2, titles.size() - 1);
		optionText[0] = getString(R.string.setting_spinner_priority_none_item);
		optionText[1] = getString(R.string.setting_spinner_priority_home_item);

		System.arraycopy(names.toArray(new String[names.size()]), 0, optionKey, 2, names.size() - 1);
		optionKey[0] = "None";
		optionKey[1] = "Home";
		

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, optionText);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn.setAdapter(adapter);
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		String defTab = spf.getString("TAB", null);

		// The selection is restored from the "TAB" preference. If there is no match, including
		// when no value is stored (null), the spinner stays at position 0.
		for (int i = 0; i < optionKey.length; i++) {
			if (optionKey[i].equals(defTab)) {
				spn.setSelection(i);
			}
		}

		spn.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The array of keys runs parallel to the array of labels, so the position maps
				// straight to the key that is stored.
				String tab = optionKey[position];
				SharedPreferences spf = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor edt = spf.edit();
				edt.putString("TAB", tab);
				edt.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void setControllForNotifycation(
			List<NotifycationItemModel> notifycations) {
		if (notifycations == null)
			return;
		LinearLayout linearLayoutNotifycation = (LinearLayout) getView()
				.findViewById(R.id.linearLayoutNotifycation);
		// Rows are cleared first so that a refresh rebuilds the list instead of adding a second
		// copy.
		if (linearLayoutNotifycation.getChildCount() > 0) {
			linearLayoutNotifycation.removeAllViews();
		}
		for (final NotifycationItemModel itemModel : notifycations) {
			NotifycationItem item = new NotifycationItem(getActivity(),
					itemModel);
			String key = itemModel.getKey();
			if ("mail".equals(key)) {
				item.getViewMain().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// isSelected is read when the row is clicked, not when it is built, so the
						// mail config opens only while mail notification is switched on.
						if (itemModel.isSelected()) {
							delegate.onLoadMailConfig();
						}
					}
				});
			} else if ("AAAAA".equals(key)) {
				item.getViewMain().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						delegate.onLoadTimeConfig();
					}
				});
			}
			linearLayoutNotifycation.addView(item.getViewMain());
		}

	}

	private void sendRequestSettings() {
		HttpItem ritem = requestManager.getLinkGetSettingRequest();
		ritem.setDelegate(this);
		sendRequest(ritem, true);
	}

	private void sendRequestTimeZones() {
		HttpItem ritem = requestManager.getLinkTimeZoneListRQ();
		ritem.setDelegate(this);
		sendRequest(ritem, true);
	}

	private void sendSaveSettingNofity() {
		if (initModel == null) {
			return;
		}
		// The list sent here is initModel's notification list, which includes the synthetic
		// time-settings entry added when the settings were loaded.
		HttpItem ritem = requestManager.getLinkSaveSettingNotify(initModel
				.getNotifications());
		ritem.setDelegate(this);
		sendRequest(ritem, true);
	}

	private void sendSaveTimeZoneSetting() {
		HttpItem ritem = requestManager.getLinkSaveTimeZoneSetting(zoneItem);
		ritem.setDelegate(this);
		sendRequest(ritem, true);
	}

	@Override
	public void onHttpCompleted(int what, IRequestItem item, byte[] data) {
		// Decodes the bytes with the platform default charset.
		String jsonString = new String(data);
		Log.v("VKD", jsonString);
		Message message = Message.obtain();
		// arg1 carries the request id, so onHandleResponse can pick the same case that parsed the
		// reply.
		message.arg1 = what;
		switch (what) {
		case 12:
			// The detach check comes before parsing here because getActivity() and getString()
			// both need the fragment to be attached. This case stores its result in initModel
			// rather than in message.obj.
			if (!isAdded()) {
				return;
			}
			initModel = SettingInitModel.parseJsonForNotifycationPart(
					jsonString, getActivity());
			// Extra entry in the notification list that opens the time settings
			NotifycationItemModel timeSetting = new NotifycationItemModel();
			// The entry is a navigation row: it has an arrow and no on/off switch, and a click
			// opens the time settings through the delegate.
			timeSetting.setKey("AAAAA");
			timeSetting.setName(getString(R.string.setting_time_settings_label));
			timeSetting.setShowOnOff(false);
			timeSetting.setShowArrow(true);
			timeSetting.setType(2);
			initModel.getNotifications().add(timeSetting);
			break;
		case 14:
			message.obj = new Gson().fromJson(jsonString,
					SettingNotifySave.class);
			break;
		case C.ID_TIME_ZONE_LIST:
			message.obj = new Gson().fromJson(jsonString,
					TimeZoneModel.class);
			break;
		case C.ID_TIMEZONE_SAVE:
			message.obj = new Gson().fromJson(jsonString,
					SaveTZResponse.class);
			break;
		}
		onHandleResponse(message);
	}

	@Override
	public void onHttpError(int what, IRequestItem item) {
		// Request errors do not reach onHandleResponse, so onRequestFinish is not called from this
		// class for a failed request.
		onHandleRequestError(null);
	}

	public interface SettingTreeDelegate {
		void onLoadPhotoUser(int type);

		void onLoadMobileSync();

		void onLoadMailConfig();

		void onLoadAccount();

		void onLoadTimeConfig();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatarMenu:
			delegate.onLoadPhotoUser(0);
			break;
		case R.id.signMenu:
			delegate.onLoadPhotoUser(1);
			break;
		case R.id.lnAddAccount:
			delegate.onLoadAccount();
			break;
		case R.id.lnTimeZone:
			// Tapping the time-zone row first fetches the zone list. The picker opens only after
			// that reply arrives.
			sendRequestTimeZones();
			break;
		}

	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.back_refresh_save_options;
	}
}
