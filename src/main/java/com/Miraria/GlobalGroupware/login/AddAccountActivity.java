/*
 * Lets the user add a groupware account by entering a domain, a login id and a password, then
 * checks those credentials against the CalDAV server before registering the account. The save menu
 * item or the password field's Enter key calls startLogin, which normalizes the input and hands it
 * to sendLoginRequest; that checks the network and duplicate accounts, saves the domain under the
 * "domain" key of CaldavGlobalVar and starts LoginTask. LoginTask sends a PROPFIND in the
 * background and, on success, reads the domain back from that key, passes everything to
 * AddAccounter, returns RESULT_OK and closes the screen.
 */
package com.Miraria.GlobalGroupware.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.core.GroupwareAccountAuthenticatorActivity;
import com.Miraria.caldav.helper.Requestor;
import com.Miraria.caldav.infastructure.CaldavGlobalVar;

public class AddAccountActivity extends GroupwareAccountAuthenticatorActivity{

	/**
	 * Dialog id used when the device is offline at creation.
	 */
	private static final int DIALOG_ID_WITHOUT_INTERNET_ERROR = 1;
	private static final String TAG = "LoginActivity";
    protected static final int GET_DATA_ERROR = 5;
	private String domain = null;
	private EditText tvPassword;
	private String loginId;
	private String password;
	private SimpleCursorAdapter adapterDomain;
	private SimpleCursorAdapter adapterId;
	private AutoCompleteTextView tvDomain;
	private AutoCompleteTextView tvId;

	
	private ProgressDialog mProgress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_account_layout);
		tvDomain = (AutoCompleteTextView) findViewById(R.id.domain);
		tvId = (AutoCompleteTextView) findViewById(R.id.id);
		tvPassword = (EditText) findViewById(R.id.password);
		Intent intent = getIntent();
		intent.getExtras();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// When offline, the fields are neither prefilled nor given adapters and the password field
		// gets no Enter-key listener; the save menu still reaches startLogin.
		if (!isOnline())showDialog(DIALOG_ID_WITHOUT_INTERNET_ERROR);
		else {
			initControll();
			initAdapter();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuSave:
			startLogin();
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		}
		// Every menu item, handled or not, is reported as consumed.
		return true;
	}
	
	/**
	 * Start Login
	 */
	private void startLogin() {
		String strDomain = tvDomain.getText().toString().trim().replace(" ", "");
		String id = tvId.getText().toString().trim();
		String ps = tvPassword.getText().toString();
		strDomain = strDomain.replace("https://", "");
		strDomain = strDomain.replace("http://", "");
		id = id.indexOf("@") != -1?id.split("@")[0]:id;
		sendLoginRequest(strDomain,id,ps);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_account_menu, menu);
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent while logged out closes the screen; otherwise the fields are refilled from
		// the stored settings.
		if(!AppSetting.getInstance(this).isLogIn()){
			finish();
		}else {
			initControll();
			initAdapter();
		}
	}
	
	/**
	 * Check Network.
	 * @return True if network is avalible
	 */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that case counts as
        // offline.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    
    /**
     * Both adapters start without a cursor; each converter turns a chosen row into the text of its
     * "domain" or "name" column, and a threshold of 1 lets suggestions be requested after the
     * first typed character.
     */
    private void initAdapter(){
    	/***Init for domain*****/
    	adapterDomain = new SimpleCursorAdapter(this, android.R.layout.simple_dropdown_item_1line, null, 
      		  new String[] {"domain"},       
      		  new int[] {android.R.id.text1});
    	
    	adapterDomain.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
		    public CharSequence convertToString(Cursor cursor) {
		        return cursor.getString(cursor.getColumnIndexOrThrow("domain"));
		    }
		});  
    	/***Init for Id*****/
    	adapterId = new SimpleCursorAdapter(this, android.R.layout.simple_dropdown_item_1line, null, 
      		  new String[] {"name"},       
      		  new int[] {android.R.id.text1});
    	
    	adapterId.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
		    public CharSequence convertToString(Cursor cursor) {
		        return cursor.getString(cursor.getColumnIndexOrThrow("name"));
		    }
		});  
    	
    	tvDomain.setAdapter(adapterDomain);
    	tvDomain.setThreshold(1);
    	tvId.setAdapter(adapterId);
    	tvId.setThreshold(1);
    }
    
	private void initControll() {
		loginId = AppSetting.getInstance(this).getUserId();
		domain = AppSetting.getInstance(this).getDomain();
		tvDomain.setText("");
    	if (domain!="" && domain!=null) {
    		tvDomain.setText(domain);
    	}
    	tvId.setText("");
    	if (loginId!=null && !loginId.equals("")) {
    		tvId.setText(loginId);
    	}
    	tvPassword.setText(password);
    	// With a stored domain the cursor goes straight to the password, since the other fields
    	// are already filled.
    	if (domain !=null)  tvPassword.requestFocus();
    	
    	tvPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Search, Done or an Enter key press starts the login; the listener returns true,
				// consuming every editor action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
						(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {	
					startLogin();
				}
				return true;
			}
		});
    	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// use this function to send login request
	private void sendLoginRequest(String domain, String user, String pwd){
		if(!isOnline()){
			Toast.makeText(getApplicationContext(), R.string.app_network_error, Toast.LENGTH_SHORT).show();
		}else {
			// Accounts are matched by the name user@domain and this app's account type; a match
			// stops here before any network call.
			if(isAccountExist(user + "@" + domain)) {
				Toast.makeText(getApplicationContext(), "Account is already exists", Toast.LENGTH_SHORT).show();
				return;
			}	
			// Saved here because onPostExecute reads the domain back from this key rather than
			// from the task.
			CaldavGlobalVar.addKeyPairValue(this, "domain",domain);
			new LoginTask(user,pwd).execute();
		}
	}
	
	private void showLoadingProDialog() {
		// A new dialog is shown only if none is visible, so repeated logins do not stack dialogs.
		if (mProgress == null || !mProgress.isShowing()) {
			mProgress = ProgressDialog.show(this, "", getResources().getString(
					R.string.connecting_text));
		}
	}

	/** Dismisses the connecting dialog */
	private void dismissProDialog() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}
	
	/**
	 * Credentials are passed through the constructor; execute is called without params.
	 */
	class LoginTask extends AsyncTask<String, Integer, Integer>
	{
		String user_name;
		String password	;
		
		public LoginTask(String user_name, String password)
		{
			this.user_name = user_name;
			this.password = password;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showLoadingProDialog();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			Requestor r = new Requestor(user_name, password, AddAccountActivity.this);
			// The PROPFIND goes to the "/caldav/" path with the entered credentials; any status
			// other than 207 yields 0, which onPostExecute reports as a login failure.
			r.doRequest(CaldavGlobalVar.calDAV_Propfind_Method, "/caldav/", CaldavGlobalVar.pPathHeaders, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><A:propfind xmlns:A=\"DAV:\"><A:prop><A:current-user-path_caldav/><A:path_caldav-URL/><A:resourcetype/></A:prop></A:propfind>");
			// 207 Multi-Status means the credentials were accepted
			if(r.getStatusCode() == 207)
				return 1;
			else return 0;
		}
		
		
		@Override
		protected void onPostExecute(Integer result) 
		{
			// The dialog is dismissed first so it closes on both outcomes.
			dismissProDialog();
			super.onPostExecute(result);
			if(result == 0)
			{
				Toast.makeText(getApplicationContext(), "Authen Fail, Wrong username or password", Toast.LENGTH_SHORT).show();
			}
			else if(result == 1)
			{
				Toast.makeText(getApplicationContext(), "Authenicated successfull", Toast.LENGTH_SHORT).show();
				Bundle bundle = new Bundle();
				// Cookies and mail key are null, so AddAccounter builds the token as domain +
				// "___" + "null", for example "host___null".
				bundle.putString(AddAccounter.KEY_COOKIES, null);
				bundle.putString(AddAccounter.KEY_DOMAIN, CaldavGlobalVar.getValuePairByKey(getApplicationContext(), "domain"));
				bundle.putString(AddAccounter.KEY_HMAIL, null);
				bundle.putString(AddAccounter.KEY_PASS, password);
				bundle.putString(AddAccounter.KEY_USER_ID, user_name);
				new AddAccounter().loggedInCardDAV(bundle,AddAccountActivity.this);
				// the settings screen that opened this (request 151) closes on RESULT_OK
				setResult(RESULT_OK);
				AddAccountActivity.this.finish();
			}
		}
		
	}
	
	private boolean isAccountExist(String accountName)
	{
		// Each account is logged; a match needs both the exact name and the account type from
		// resources.
		Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
		for(Account account:accounts)
		{
			Log.v("account  "+account.name +"account type  "+account.type );
			if(account.name.equals(accountName) && account.type.equals(getResources().getString(R.string.ACCOUNT_TYPE)))
			{
				return true;
			}
		}
		return false;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child activity that returns RESULT_OK closes this screen too, whatever its request
		// code.
		if(resultCode == RESULT_OK)
			finish();
			
	}

}
