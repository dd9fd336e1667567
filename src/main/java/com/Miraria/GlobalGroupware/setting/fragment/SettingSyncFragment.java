/*
 * Lets the user pick calendar and contact sync intervals from a fixed list and choose HTTP or
 * HTTPS, then registers Android periodic syncs and saves the choices. onCreateView restores the
 * protocol flag and calls initSyncGroupware, which binds both spinners to the shared CYCLE_ITEMS
 * list and selects the stored "cal" and "con" values. Tapping save runs saveSynGroupware, which
 * maps spinner positions back through CYCLE_ITEMS, registers periodic syncs through
 * ContentResolver, writes the preferences and the protocol flag, then leaves the screen. Spinner
 * positions and CYCLE_ITEMS indices must stay aligned, since both directions convert through that
 * one list.
 */
package com.Miraria.GlobalGroupware.setting.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Prefs;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.setting.RequestManager;
import com.Miraria.GlobalGroupware.setting.model.CycleItem;
import com.Miraria.caldav.helper.SyncMethodHelper;
import com.Miraria.caldav.infastructure.CaldavGlobalVar;

import java.util.ArrayList;
import java.util.List;

public class SettingSyncFragment extends BaseFragment{
	private Spinner spinnerCycleCon;
	private Spinner spinnerCycleCal;
	private RadioGroup rdgProtocol;
	/**
	 * Interval choices shared by both spinners, in the order the static block adds them, so a
	 * spinner position is an index into this list. Values are multiplied by 60 before reaching
	 * addPeriodicSync, which takes seconds, so they act as minutes: 300 becomes 18000 seconds.
	 */
	private static final List<CycleItem> CYCLE_ITEMS = new ArrayList<>(11);
	private RequestManager requestManager;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		requestManager = new RequestManager(activity);

	}
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle){
		View view = inflater.inflate(R.layout.setting_sync_layout, container, false);
		spinnerCycleCon = (Spinner) view.findViewById(R.id.spinnerCycleCon);
		spinnerCycleCal = (Spinner) view.findViewById(R.id.spinnerCycleCal);
		rdgProtocol = (RadioGroup) view.findViewById(R.id.rdgProtocol);
		// Restores the protocol choice saved by saveSynGroupware: true checks rbHttps, otherwise
		// rbHttp.
		boolean https = SyncMethodHelper.readBoolean(getActivity());
		rdgProtocol.check(https ? R.id.rbHttps : R.id.rbHttp);
		initSyncGroupware(getActivity());
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initSyncGroupware(Context context) {
		SharedPreferences sharePreferences = Prefs.get(context);
		final ArrayAdapter<CycleItem> cycleAdapterCal = new ArrayAdapter<CycleItem>(context, android.R.layout.simple_spinner_item, CYCLE_ITEMS);
		cycleAdapterCal.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCycleCal.setAdapter(cycleAdapterCal);
		// 300 is the default when nothing was saved yet and is one of the listed entries. indexOf
		// finds the entry through CycleItem equality. A stored value with no equal entry gives -1,
		// and the first entry (5) is selected instead, so setSelection never gets a negative
		// index.
		int calIntervalSync = sharePreferences.getInt("cal", 300);
		int itemIndexCal = CYCLE_ITEMS.indexOf(new CycleItem(calIntervalSync));
		if (itemIndexCal == -1) {
			itemIndexCal = 0;
		}
		spinnerCycleCal.setSelection(itemIndexCal);

		final ArrayAdapter<CycleItem> cycleAdapterCon = new ArrayAdapter<CycleItem>(context, android.R.layout.simple_spinner_item, CYCLE_ITEMS);
		cycleAdapterCon.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCycleCon.setAdapter(cycleAdapterCon);
		// Same lookup for contacts under the "con" key, with the same 300 default and the same
		// fallback to index 0.
		int conIntervalSync = sharePreferences.getInt("con", 300);
		int itemIndexCon = CYCLE_ITEMS.indexOf(new CycleItem(conIntervalSync));
		if (itemIndexCon == -1) {
			itemIndexCon = 0;
		}
		spinnerCycleCon.setSelection(itemIndexCon);
	}
	

	@Override
	public int getMyOptionMenuId() {
		return R.layout.board_write_options_menu;
	}
	
	@Override
	public boolean onOptionsItemSelected(View view) {
		switch (view.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		// Save applies and stores the selection before leaving; back leaves without saving.
		case R.id.ibSave:
			saveSynGroupware();
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(view);
	}
	
	/**
	 * Applies the choices in two ways: setSyncIntervalTime registers syncs for an account built
	 * from the CalDAV username, while setCalSynInterval and setConSynInterval use the existing
	 * account named user id plus mail domain. Both setSyncIntervalTime calls pass the calendar
	 * spinner's value. The raw list values, not seconds, go into the preferences so
	 * initSyncGroupware can find them again.
	 */
	public void saveSynGroupware() {
		
		int calSynTime =  CYCLE_ITEMS.get(spinnerCycleCal.getSelectedItemPosition()).getValue();
		setSyncIntervalTime(calSynTime, R.string.AUTHORITY_CONTACT);
		setSyncIntervalTime(calSynTime, R.string.AUTHORITY_CALENDAR);
		int conSynTime =  CYCLE_ITEMS.get(spinnerCycleCon.getSelectedItemPosition()).getValue();
		
		// Converted to seconds here because these two helpers pass their argument straight to
		// addPeriodicSync; for example, 15 becomes 900.
		setCalSynInterval(calSynTime*60);
		setConSynInterval(conSynTime*60);
		
		SharedPreferences sharePreferences = Prefs.get(getActivity());
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putInt("cal", calSynTime);
		editor.putInt("con", conSynTime);
		// commit writes synchronously, so the values are stored before the activity goes back.
		editor.commit();
		boolean https = rdgProtocol.getCheckedRadioButtonId() == R.id.rbHttps;
		SyncMethodHelper.writeBoolean(getActivity(), https);
	}
	
	/**
	 * Converts minutes to seconds itself and registers a periodic sync for the authority named by
	 * the string resource info. It then turns on automatic sync for the same account and
	 * authority. The account is built from the stored CalDAV username and the app's account type
	 * rather than looked up in AccountManager.
	 */
	private void setSyncIntervalTime(int timeIntervalSyncInMinute, int info) {
		Bundle bundle = new Bundle();
		// Every extra is false, so each periodic run is an ordinary, non-forced sync.
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_FORCE, false);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_IGNORE_BACKOFF, false);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_IGNORE_SETTINGS, false);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, false);
		
		String accName = CaldavGlobalVar.getValuePairByKey(getActivity(), CaldavGlobalVar.username);
		Account account = new Account(accName, getActivity().getResources().getString(R.string.ACCOUNT_TYPE));
		ContentResolver.addPeriodicSync(account, getActivity().getString(info), bundle, timeIntervalSyncInMinute*60);
		ContentResolver.setSyncAutomatically(account, getActivity().getString(info), true);
	}
	
	
	
	/**
	 * Looks for the app-type account whose name equals user id plus mail domain. If several match,
	 * the last one wins; if none matches, nothing is registered. second goes to addPeriodicSync
	 * unchanged, so callers convert from minutes.
	 */
	private void setCalSynInterval(int second){
		AppSetting appSetting = AppSetting.getInstance(getActivity());
		AccountManager accountManager = AccountManager.get(getActivity().getApplicationContext());
		Account[] array = accountManager.getAccountsByType(getActivity().getApplicationContext().getString(R.string.ACCOUNT_TYPE));
		Account calAccount = null;
		String account = appSetting.getUserId()+appSetting.getMailDomain();
		for (Account acc : array)
		{
			if(acc.name.equals(account))
				calAccount = acc;
		}
		if(calAccount==null)
			return;
		Bundle bundle = new Bundle();
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_FORCE, false);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_IGNORE_BACKOFF, false);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_IGNORE_SETTINGS, false);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, false);
		ContentResolver.addPeriodicSync(calAccount, getActivity().getString(R.string.AUTHORITY_CALENDAR), bundle, second);	
	}
	
	/**
	 * Same lookup as setCalSynInterval, but the sync is registered for the contact authority.
	 */
	private void setConSynInterval(int second){
		AppSetting appSetting = AppSetting.getInstance(getActivity());
		AccountManager accountManager = AccountManager.get(getActivity().getApplicationContext());
		Account[] array = accountManager.getAccountsByType(getActivity().getApplicationContext().getString(R.string.ACCOUNT_TYPE));
		Account calAccount = null;
		String account = appSetting.getUserId()+appSetting.getMailDomain();
		for (Account acc : array)
		{
			if(acc.name.equals(account))
				calAccount = acc;
		}
		if(calAccount==null)
			return;
		Bundle bundle = new Bundle();
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_FORCE, false);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_IGNORE_BACKOFF, false);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_IGNORE_SETTINGS, false);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, false);
		ContentResolver.addPeriodicSync(calAccount, getActivity().getString(R.string.AUTHORITY_CONTACT), bundle, second);	
	}
	
	static {
		// Eleven entries fill the list's initial capacity; their order defines spinner positions,
		// which saveSynGroupware maps back through this same list.
		CYCLE_ITEMS.add(new CycleItem(5));
		CYCLE_ITEMS.add(new CycleItem(10));
		CYCLE_ITEMS.add(new CycleItem(15));
		CYCLE_ITEMS.add(new CycleItem(30));
		CYCLE_ITEMS.add(new CycleItem(60));
		CYCLE_ITEMS.add(new CycleItem(120));
		CYCLE_ITEMS.add(new CycleItem(180));
		CYCLE_ITEMS.add(new CycleItem(300));
		CYCLE_ITEMS.add(new CycleItem(600));
		CYCLE_ITEMS.add(new CycleItem(720));
		CYCLE_ITEMS.add(new CycleItem(1440));
	}
	
}
