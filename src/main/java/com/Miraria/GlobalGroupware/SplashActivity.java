/*
 * Serves as a routing point for intents. Each intent, whether it arrives at creation or later
 * through onNewIntent, is routed by its action: a logout action finishes the activity, and every
 * other case opens LoginActivity. The static helpers start this activity with flags that clear the
 * task, so the activities already in it are removed before the routing runs.
 */
package com.Miraria.GlobalGroupware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.Miraria.GlobalGroupware.login.LoginActivity;

public class SplashActivity extends Activity {
	public static final String ACTION_LOGOUT = "com.Miraria.GlobalGroupware.ACTION_LOGOUT";
	public static final String ACTION_LOGOUT_SHOW_LOGIN = "com.Miraria.GlobalGroupware.ACTION_LOGOUT_SHOW_LOGIN";
	/**
	 * Asks for login while forwarding the caller's extras to LoginActivity.
	 */
	public static final String ACTION_LOGOUT_SHOW_LOGIN_AND_AUTO_LOGIN_SESSION = "com.Miraria.GlobalGroupware.ACTION_LOGOUT_SHOW_LOGIN_AND_AUTO_LOGIN_SESSION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// A null intent leads nowhere: nothing is started and the activity is not finished.
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_LOGOUT.equals(action)) {
				finish();
			} else if (ACTION_LOGOUT_SHOW_LOGIN.equals(action)) {
				startActivity(new Intent(SplashActivity.this, LoginActivity.class));
			} else if (ACTION_LOGOUT_SHOW_LOGIN_AND_AUTO_LOGIN_SESSION.equals(action)) {
				Intent i = new Intent(SplashActivity.this, LoginActivity.class);
				// The caller's extras are copied and the action is set again so that LoginActivity
				// receives both.
				i.putExtras(intent.getExtras());
				i.setAction(ACTION_LOGOUT_SHOW_LOGIN_AND_AUTO_LOGIN_SESSION);
				startActivity(i);
			} else {
				// An unknown action, or none at all, such as a normal launch, goes straight to
				// login.
				startActivity(new Intent(SplashActivity.this, LoginActivity.class));
			}
		}
	}

	public static void startCloseAllActivities(Context context) {
		Intent i = new Intent(context, SplashActivity.class);
		// FLAG_ACTIVITY_CLEAR_TASK exists from API 11. Older versions rely on CLEAR_TOP, which
		// only removes activities above an existing SplashActivity.
		if (Build.VERSION.SDK_INT >= 11) {
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		i.setAction(ACTION_LOGOUT);
		context.startActivity(i);
	}

	public static void startCloseAllActivitiesExceptLogin(Context context) {
		Intent i = new Intent(context, SplashActivity.class);
		if (Build.VERSION.SDK_INT >= 11) {
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		i.setAction(ACTION_LOGOUT_SHOW_LOGIN);
		context.startActivity(i);
	}

	public static void startCloseAllActivitiesExceptLoginAndBundle(Context context, Bundle extras) {
		Intent i = new Intent(context, SplashActivity.class);
		if (Build.VERSION.SDK_INT >= 11) {
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		i.setAction(ACTION_LOGOUT_SHOW_LOGIN_AND_AUTO_LOGIN_SESSION);
		i.putExtras(extras);
		context.startActivity(i);
	}
}
