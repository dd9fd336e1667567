package com.Miraria.GlobalGroupware.core;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of screens that add an account for the account authenticator: an AppCompat activity (so it
 * has the support action bar) that answers the AccountAuthenticatorResponse passed in the intent
 * extra AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE when it finishes. Without a result set
 * by setAccountAuthenticatorResult, the request is reported as cancelled.
 */
public class GroupwareAccountAuthenticatorActivity extends AppCompatActivity {
	private AccountAuthenticatorResponse mAccountAuthenticatorResponse;
	private Bundle mResultBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAccountAuthenticatorResponse = getIntent()
				.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
		if (mAccountAuthenticatorResponse != null) {
			mAccountAuthenticatorResponse.onRequestContinued();
		}
	}

	/** The result handed to the authenticator response when this screen finishes. */
	public final void setAccountAuthenticatorResult(Bundle result) {
		mResultBundle = result;
	}

	@Override
	public void finish() {
		if (mAccountAuthenticatorResponse != null) {
			if (mResultBundle != null) {
				mAccountAuthenticatorResponse.onResult(mResultBundle);
			} else {
				mAccountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
			}
			mAccountAuthenticatorResponse = null;
		}
		super.finish();
	}
}
