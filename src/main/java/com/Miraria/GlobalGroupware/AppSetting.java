/*
 * Holds the app's login session and settings as one process-wide instance. The constructor loads
 * plain values from the "AppSetting" SharedPreferences file, and loads menus and home items from
 * their database adapters, into a LoginModel; perSistenceData writes all of them back. Most
 * getters read through to that LoginModel, while user name, password, domain, note size and the
 * login flag live in fields of this class. The password comes from the AccountManager, with the
 * stored preference as a fallback. logout and reset change state and then persist at once, so the
 * stored copy matches memory afterwards.
 */
package com.Miraria.GlobalGroupware;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.Miraria.GlobalGroupware.database.HomeItemsAdapter;
import com.Miraria.GlobalGroupware.database.MenusAdapter;
import com.Miraria.GlobalGroupware.login.model.HomeItemModel;
import com.Miraria.GlobalGroupware.login.model.HomeModel;
import com.Miraria.GlobalGroupware.login.model.LoginModel;
import com.Miraria.GlobalGroupware.login.model.MenuItemModel;

import java.util.ArrayList;
import java.util.List;

public class AppSetting {
	
	/**
	 * The constructor and perSistenceData both open this file name, so renaming it would leave
	 * previously stored values unread.
	 */
	public static final String SHARED_PREFS_FILE    = "AppSetting";
	private static final String SHARED_PREFS_APP_TITLE_KEY = "apptitle";
	private static final String SHARED_PREFS_USER_NAME_KEY = "username";
	private static final String SHARED_PREFS_USER_PASS_KEY = "userpass";
	private static final String SHARED_PREFS_DATEFORM_KEY = "dateform";
	private static final String TAG = "MirariaAppSetting";
	private static final String SHARED_PREFS_NOTE_WIDTH = "w";
	private static final String SHARED_PREFS_NOTE_HEIGHT = "h";
	private static final String SHARED_PREFS_COOKIE_KEY = "strCookie";
	private static final String SHARED_PREFS_DOMAIN_KEY = "strDomain";
	private static final String SHARED_PREFS_HMAILKEY_KEY = "strHmailKey";
	private static final String SHARED_PREFS_USER_CN_KEY = "cn";
	private static final String SHARED_PREFS_USER_NO_KEY = "no";
	private static final String SHARED_PREFS_ZONE_KEY = "zone";
	private static final String SHARED_PREFS_ZONE_VALUE = "tz";
	private static final String SHARED_PREFS_LOGIN = "login";
	private static final String SHARED_PREFS_MAIL_DOMAIN = "mail_domain";
	private static final String SHARED_PREFS_CLOUD_VALUE = "cl";
	/**
	 * Owns most session values; menus and home items are stored on it through setMenu and setData.
	 */
	private LoginModel loginModel;

	private String userName;
	private String password;
	private String domain;
	private int noteWidth;
	private int noteHeight;
	private boolean logIn;
	
	/**
	 * Created lazily by the first getInstance call; the Context passed by later callers is
	 * ignored.
	 */
	private static AppSetting instance;
	
	public static AppSetting getInstance(Context context){
		if(AppSetting.instance == null){
			instance = new AppSetting(context);
		}
		return instance;
	}
	
	private AppSetting(Context context){
		Log.v(TAG, "MirariaAppSetting read Data");
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_FILE,
				Context.MODE_PRIVATE);
		// The model must exist before getMenus and getHomeItems run, because both store their
		// lists on it.
		loginModel = new LoginModel();
		
		getMenus(context);
		getHomeItems(context);
		// Each string key falls back to "" when it has never been written.
		loginModel.setTitle(settings.getString(SHARED_PREFS_APP_TITLE_KEY, ""));
		loginModel.setDateForm(settings.getString(SHARED_PREFS_DATEFORM_KEY, ""));
		loginModel.setEmailDomain(settings.getString(SHARED_PREFS_MAIL_DOMAIN, ""));
		loginModel.setU_cn(settings.getString(SHARED_PREFS_USER_CN_KEY, ""));
		loginModel.setU_no(settings.getString(SHARED_PREFS_USER_NO_KEY, ""));
		loginModel.setZone_name(settings.getString(SHARED_PREFS_ZONE_KEY, ""));
		loginModel.setTimezone(settings.getString(SHARED_PREFS_ZONE_VALUE, ""));
		domain = settings.getString(SHARED_PREFS_DOMAIN_KEY, "");
		
		// Note width and height read as 0 until they have been stored.
		noteHeight = settings.getInt(SHARED_PREFS_NOTE_HEIGHT, 0);
		noteWidth = settings.getInt(SHARED_PREFS_NOTE_WIDTH, 0);
		logIn = settings.getBoolean(SHARED_PREFS_LOGIN, false);
		userName = settings.getString(SHARED_PREFS_USER_NAME_KEY, "");
		loginModel.setCookie(settings.getString(SHARED_PREFS_COOKIE_KEY, ""));
		loginModel.setHmail_key(settings.getString(SHARED_PREFS_HMAILKEY_KEY, ""));
		loginModel.setCloud(settings.getBoolean(SHARED_PREFS_CLOUD_VALUE, false));
		// The password is looked up only when a user name was stored; otherwise the field stays
		// null.
		if( userName!=null && userName.length()>0 )
		{
			String type = context.getString(R.string.ACCOUNT_TYPE);
			Account account = new Account(userName+"@"+getMailDomain(), type);
			AccountManager am = AccountManager.get(context.getApplicationContext());
			password = am.getPassword(account);
			// With no AccountManager password for that account, the copy saved by perSistenceData
			// is used instead.
			if(password==null)
				password = settings.getString(SHARED_PREFS_USER_PASS_KEY, "");
		}
		
	}
	
	/**
	 * Clears the login flag and the model, but keeps userName, password and domain, which are
	 * therefore written back unchanged (unlike reset).
	 */
	public void logout(Context context){
		setLogIn(false);
		loginModel.reset();
		perSistenceData(context);
	}
	
	/**
	 * Nulls the credentials and domain. Android treats putString with null as a removal, so the
	 * next load reads them back as the "" default.
	 */
	public void reset(Context context){
		if(loginModel != null){
			loginModel.reset();
		}
		userName = null;
		password = null;
		domain = null;
		perSistenceData(context);
	}
	
	/**
	 * Both listener methods do nothing when no model is set.
	 */
	public void addHomeChangedListener(LoginModel.OnHomeDataChanged clazz){
		if(loginModel != null){
			loginModel.addHomeChangedListener(clazz);
		}
	}
	
	public void removeHomeChangedListener(LoginModel.OnHomeDataChanged clazz){
		if(loginModel != null){
			loginModel.removeHomeChangedListener(clazz);
		}
	}
	
	/**
	 * Replaces the whole model; values the constructor loaded are lost unless the new model
	 * carries them.
	 */
	public void init(LoginModel loginModel){
		this.loginModel = loginModel;
	}
	
	/**
	 * Writes database rows first (menus, then home items) and then the preference values. It calls
	 * loginModel getters without a null check, so a model must be set.
	 */
	public void perSistenceData(Context context){
		
		Log.v(TAG,"perSistenceData");
		SharedPreferences settings  = context.getSharedPreferences(SHARED_PREFS_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		persistMenus(context);
		persistHomeItems(context);
		
		editor.putString(SHARED_PREFS_APP_TITLE_KEY, loginModel.getTitle());
		editor.putString(SHARED_PREFS_USER_NAME_KEY, userName);
		editor.putString(SHARED_PREFS_USER_PASS_KEY, password);
		editor.putString(SHARED_PREFS_DATEFORM_KEY, loginModel.getDateform());
		editor.putString(SHARED_PREFS_MAIL_DOMAIN, loginModel.getEmailDomain());
		editor.putString(SHARED_PREFS_ZONE_KEY, loginModel.getZone_name());
		editor.putString(SHARED_PREFS_ZONE_VALUE, loginModel.getTimezone());
		editor.putString(SHARED_PREFS_USER_CN_KEY, loginModel.getU_cn());
		editor.putString(SHARED_PREFS_USER_NO_KEY, loginModel.getU_no());
		editor.putString(SHARED_PREFS_COOKIE_KEY, loginModel.getCookie());
		editor.putString(SHARED_PREFS_HMAILKEY_KEY, loginModel.getHmail_key());
		editor.putString(SHARED_PREFS_DOMAIN_KEY, domain);
		editor.putBoolean(SHARED_PREFS_LOGIN, logIn);
		editor.putInt(SHARED_PREFS_NOTE_WIDTH, noteWidth);
		editor.putInt(SHARED_PREFS_NOTE_HEIGHT, noteHeight);
		editor.putBoolean(SHARED_PREFS_CLOUD_VALUE, loginModel.isCloud());
		// commit writes synchronously on the calling thread; its boolean result is not checked.
		editor.commit();
	}
	
	/**
	 * Replace-all: every row is deleted, then the current list is inserted in order. When the
	 * model or its data is null, the table is left empty.
	 */
	private void persistHomeItems(Context context){
		HomeItemsAdapter dbAdapter = new HomeItemsAdapter(context);
		dbAdapter.open();
		// clear all favorite
		dbAdapter.deleteAll();
		// insert favorite
		if(loginModel != null && loginModel.getData() != null){
			for(HomeItemModel item : loginModel.getData()){
				dbAdapter.insertHomeItem(item.getName(), item.getNum(), item.getTitle(), item.isShow());
			}
		}
		dbAdapter.close();
	}
	
	
/**
 * Same clear-then-rewrite pattern, done through the shared MenusAdapter instance rather than a new
 * adapter.
 */
private void persistMenus(Context context) {
	MenusAdapter.getInstance().clearMenus(context);
	if(loginModel != null && loginModel.getMenu() != null){
		MenusAdapter.getInstance().updateMenuLists(context, loginModel.getMenu());
	}
	}
	
	public String getMailDomain(){
		return loginModel.getEmailDomain();
	}
	/**
	 * Columns are located by name. An empty table yields an empty list rather than null, so
	 * getHomeData returns a list after construction.
	 */
	private void getHomeItems(Context context) {
		HomeItemsAdapter dbAdapter = new HomeItemsAdapter(context);
		dbAdapter.open();
		Cursor cursor = dbAdapter.fetchAllFavorite();
		int columnIndexName = cursor.getColumnIndex("name");
		int columnIndexTitle = cursor.getColumnIndex("title");
		int columnIndexNumber = cursor.getColumnIndex("num");
		int columnIndexShow = cursor.getColumnIndex("show");
		List<HomeItemModel> listItems = new ArrayList<HomeItemModel>();
		if (cursor.moveToFirst()) {
			do {
				HomeItemModel hm = new HomeItemModel();
				String name = cursor.getString(columnIndexName);
				int num = cursor.getInt(columnIndexNumber);
				String title = cursor.getString(columnIndexTitle);
				int shown = cursor.getInt(columnIndexShow);
				
				hm.setName(name);
				hm.setNum(num);
				hm.setTitle(title);
				// The "show" flag is stored as an int: only 1 means true, and 0 or any other value
				// means false.
				hm.setShow(shown==1 ? true : false);

				listItems.add(hm);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbAdapter.close();
		loginModel.setData(listItems);
	}
	
	/**
	 * The "label" column becomes the title, and "state0"/"state1" become the off/on icon ints that
	 * BottomMenuAdapter passes to setImageResource.
	 */
	private void getMenus(Context context){
		MenusAdapter dbAdapter = new MenusAdapter(context);
		dbAdapter.open();
		Cursor cursor = dbAdapter.fetchAll();
		int columnIndexName = cursor.getColumnIndex("name");
		int columnIndexTitle = cursor.getColumnIndex("label");
		int columnIndexState0 = cursor.getColumnIndex("state0");
		int columnIndexState1 = cursor.getColumnIndex("state1");
		List<MenuItemModel> listItems = new ArrayList<MenuItemModel>();
		if (cursor.moveToFirst()) {
			do {
				MenuItemModel hm = new MenuItemModel();
				hm.setName(cursor.getString(columnIndexName));
				hm.setTitle(cursor.getString(columnIndexTitle));
				hm.setOffIcon(cursor.getInt(columnIndexState0));
				hm.setOnIcon(cursor.getInt(columnIndexState1));
				listItems.add(hm);
			} while (cursor.moveToNext());
		}
		loginModel.setMenu(listItems);
		cursor.close();
		dbAdapter.close();
	}
	
	/**
	 * Scans the menus in order and returns the title of the first one whose name matches, or null
	 * when none does.
	 */
	public String getTabTitle(String tabName){
		for(MenuItemModel menu : loginModel.getMenu()){
			if(tabName.equals(menu.getName()))
				return menu.getTitle();
		}
		return null;
	}
	
	/**
	 * Changes only the in-memory list; the database sees it on the next perSistenceData.
	 */
	public void setHomes(HomeModel home){
		if(loginModel != null){
			loginModel.setData(home.getData());
		}
	}
	
	public int getNoteWidth() {
		return noteWidth;
	}
	public void setNoteWidth(int noteWidth) {
		this.noteWidth = noteWidth;
	}
	public int getNoteHeight() {
		return noteHeight;
	}
	public void setNoteHeight(int noteHeight) {
		this.noteHeight = noteHeight;
	}
	public String getUserId() {
		return userName;
	}
	public void setUserId(String id) {
		this.userName = id;
	}
	
	public String getStrAppTitle() {
		return loginModel.getTitle();
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassWord(String password) {
		this.password = password;
	}
	
	public String getDate(){
		return loginModel.getDate();
	}
	
	public String getTime(){
		return loginModel.getTime();
	}
	
	
	
	public String getDateForm() {
		return loginModel.getDateform();
	}
	
	public List<HomeItemModel> getHomeData(){
		return loginModel.getData();
	}
	
	public String getCookie(){
		return loginModel.getCookie();
	}
	
	public String getDomain(){
		return this.domain;
	}
	
	public void setDomain(String domain)
	{
		this.domain = domain;
	}
	
	public String getHmailKey(){
		return loginModel.getHmail_key();
	}

	public boolean isLogIn() {
		return logIn;
	}

	public void setLogIn(boolean logIn) {
		this.logIn = logIn;
	}
	
	public String getUserCn(){
		return loginModel.getU_cn();
	}
	
	public String getUserNo(){
		return loginModel.getU_no();
	}
	
	/**
	 * Joins the two values with an underscore, e.g. cn "abc" and no "12" give "abc_12"; a null
	 * part shows up as the text "null".
	 */
	public String getUserKey(){
		return loginModel.getU_cn() + "_" + loginModel.getU_no();
	}
	
	public String getZoneName(){
		return loginModel.getZone_name();
	}
	
	public String getTimezone(){
		return loginModel.getTimezone();
	}
	public List<MenuItemModel> getMenus(){
		return loginModel.getMenu();
	}
	
	public boolean isCloud(){
		return loginModel.isCloud();
	}
	public String getLang(){
		return loginModel.getLang();
	}
	
}
