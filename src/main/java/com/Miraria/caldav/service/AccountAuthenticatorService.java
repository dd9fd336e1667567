/*
 * Exposes an account authenticator to the Android account system through a bound service. When the
 * system binds with the authenticator action, onBind hands out the binder of a single, lazily
 * created authenticator that is shared across the process. Adding an account returns an intent
 * that opens AddAccountActivity, carrying the response object and an "aac" flag. Every other
 * authenticator call only logs and returns null.
 */
package com.Miraria.caldav.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.Miraria.GlobalGroupware.login.AddAccountActivity;

public class AccountAuthenticatorService extends Service {

	private static final String TAG = "AccountAuthenService";
	/**
	 * Static, so every instance of this service in the process reuses the one authenticator
	 * created on the first bind.
	 */
	private static AccountAuthenticatorImpl sAccountAuthenticator = null;

	private static class AccountAuthenticatorImpl extends
			AbstractAccountAuthenticator {
		private Context mContext;

		public AccountAuthenticatorImpl(Context context) {
			super(context);
			mContext = context;
		}

		/**
		 * No account is created here; the returned bundle holds only an intent, and the account
		 * manager uses it to start the activity, which receives the response object as an extra.
		 */
		@Override
		public Bundle addAccount(AccountAuthenticatorResponse response,
				String accountType, String authTokenType,
				String[] requiredFeatures, Bundle options)
				throws NetworkErrorException {

			Bundle result = new Bundle();
			Intent intent = new Intent(mContext, AddAccountActivity.class);
			intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
					response);

			intent.putExtra("aac", true);

			result.putParcelable(AccountManager.KEY_INTENT, intent);
			return result;
		}

		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse response,
				Account account, Bundle options) {
			Log.i(TAG, "confirmCredentials");
			return null;
		}

		@Override
		public Bundle editProperties(AccountAuthenticatorResponse response,
				String accountType) {
			Log.i(TAG, "editProperties");
			return null;
		}

		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse response,
				Account account, String authTokenType, Bundle options)
				throws NetworkErrorException {
			Log.i(TAG, "getAuthToken");
			return null;
		}

		@Override
		public String getAuthTokenLabel(String authTokenType) {
			Log.i(TAG, "getAuthTokenLabel");
			return null;
		}

		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse response,
				Account account, String[] features)
				throws NetworkErrorException {
			Log.i(TAG, "hasFeatures: " + features);
			return null;
		}

		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse response,
				Account account, String authTokenType, Bundle options) {
			Log.i(TAG, "updateCredentials");
			return null;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		IBinder ret = null;
		// A bind with any other action gets a null binder, so only the account system's
		// authenticator action reaches the authenticator.
		if (intent.getAction().equals(
				android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT))
			ret = getAuthenticator().getIBinder();
		return ret;
	}

	/**
	 * Created with this service as its context on the first call; later calls return the same
	 * object.
	 */
	private AccountAuthenticatorImpl getAuthenticator() {
		if (sAccountAuthenticator == null)
			sAccountAuthenticator = new AccountAuthenticatorImpl(this);
		return sAccountAuthenticator;
	}

}
