/*
 * Exercises the caldav sync account end to end under Robolectric: adding it from the settings
 * screen, adding it through the bound authenticator service, refusing a wrong password, and
 * syncing over https once that option is saved. Each test drives real activities and services
 * built by Robolectric, using the shared `Device` and `SignedIn` helpers for the test server and
 * device state. The results are read back from AccountManager, the calendar and contacts
 * providers, ContentResolver's sync settings and the latest toast.
 */
package com.Miraria.caldav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.listener.GlobalGroupwareTabBarListener;
import com.Miraria.GlobalGroupware.login.AddAccountActivity;
import com.Miraria.GlobalGroupware.setting.SettingActivity;
import com.Miraria.caldav.helper.SyncMethodHelper;
import com.Miraria.caldav.service.AccountAuthenticatorService;
import com.Miraria.caldav.service.CalendarSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sync account: added from settings or through the authenticator, and the sync settings. */
@RunWith(RobolectricTestRunner.class)
public class SyncAccountTest {
	@Test
	public void settingsAddAccountSignsUpTheSyncAccount() throws Exception {
		SettingActivity settings = SignedIn.open("alarm");
		Device.freshProcess();
		settings.findViewById(R.id.lnAddAccount).performClick();
		// The settings screen starts AddAccountActivity for a result, so the test builds that
		// activity from the captured intent and its extras reach the screen.
		Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
		AddAccountActivity screen = Robolectric.buildActivity(AddAccountActivity.class, next).setup().visible().get();
		// The domain and id fields arrive already filled from the signed-in session, so the test
		// only types the password.
		assertEquals(SignedIn.server.domain(), ((TextView) screen.findViewById(R.id.domain)).getText().toString());
		assertEquals("alice", ((TextView) screen.findViewById(R.id.id)).getText().toString());
		Device.signUp(screen, "alice123");

		assertEquals("Authenicated successfull", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// The account's name is the user id joined to the test server's domain, under the app's
		// own account type.
		Account account = new Account("alice@example.test", screen.getString(R.string.ACCOUNT_TYPE));
		assertEquals("alice123", AccountManager.get(screen).getPassword(account));
		// Signing up also creates a calendar row owned by the account, and the test reads its
		// display name.
		assertEquals("GlobalGroupware Calendar", Device.rows(CalendarContract.Calendars.CONTENT_URI,
				"account_name = ?", account.name).get(0).getAsString(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
		// Exactly one contacts group with this title must exist for the account.
		assertEquals(1, Device.rows(ContactsContract.Groups.CONTENT_URI, "account_name = ? AND title = ?",
				account.name, "Groupware Account").size());
		// The calendar and contacts authorities must both get the same sync setup.
		for (String authority : new String[] { CalendarContract.AUTHORITY, ContactsContract.AUTHORITY }) {
			assertEquals(1, ContentResolver.getIsSyncable(account, authority));
			// PeriodicSync.period is in seconds, so 300 * 60 = 18000 s, that is, a sync every 300
			// minutes.
			assertEquals(300 * 60, ContentResolver.getPeriodicSyncs(account, authority).get(0).period);
			assertTrue(ContentResolver.getSyncAutomatically(account, authority));
		}
	}

	@Test
	public void authenticatorAddAccountOpensTheSyncAccountScreen() throws Exception {
		String user = Device.user("carol");
		SignedIn.as(user, user + "123");
		Device.freshProcess();
		// the system's account manager calls the authenticator, holding ACCOUNT_MANAGER
		shadowOf((Application) Device.app()).grantPermissions("android.permission.ACCOUNT_MANAGER");
		// The service is bound with the authenticator action, the same way the system account
		// manager finds it.
		Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
		IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
				Robolectric.buildService(AccountAuthenticatorService.class, bind).create().get().onBind(bind));
		// A one-element array lets the anonymous callback hand the bundle back, since a captured
		// local cannot be reassigned.
		final Bundle[] result = new Bundle[1];
		// Only onResult records anything; if the authenticator reports an error instead, result[0]
		// stays null and the test fails further down.
		authenticator.addAccount(new IAccountAuthenticatorResponse.Stub() {
			@Override
			public void onResult(Bundle b) {
				result[0] = b;
			}

			@Override
			public void onRequestContinued() {
			}

			@Override
			public void onError(int code, String message) {
			}
		}, Device.app().getString(R.string.ACCOUNT_TYPE), null, null, new Bundle());
		// Instead of an account, the reply carries an intent for the account screen under
		// KEY_INTENT.
		Intent next = result[0].getParcelable(AccountManager.KEY_INTENT);
		assertEquals(AddAccountActivity.class.getName(), next.getComponent().getClassName());
		// The intent carries the boolean extra "aac" set to true.
		assertTrue(next.getBooleanExtra("aac", false));

		AddAccountActivity screen = Robolectric.buildActivity(AddAccountActivity.class, next).setup().visible().get();
		Device.signUp(screen, user + "123");
		assertEquals(user + "@example.test", AccountManager.get(screen)
				.getAccountsByType(screen.getString(R.string.ACCOUNT_TYPE))[0].name);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		String user = Device.user("dave");
		AddAccountActivity screen = Device.accountScreen(user,
				new Intent(Device.app(), AddAccountActivity.class)).get();
		Device.signUp(screen, "wrong");
		assertEquals("Authen Fail, Wrong username or password", ShadowToast.getTextOfLatestToast());
		// After the refusal the screen stays open and no account of the type is stored.
		assertFalse(screen.isFinishing());
		assertEquals(0, AccountManager.get(screen).getAccountsByType(screen.getString(R.string.ACCOUNT_TYPE)).length);
	}

	@Test
	public void syncGoesOverHttpsOnceChosenInTheSettings() throws Exception {
		String user = Device.user("erin");
		Device.event(user, "Board meeting", 21, 15, 17);
		Account account = Device.account(user);
		GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, SignedIn.as(user, user + "123"))
				.setup().visible().get();
		// The request count taken before settings opens is passed to waitForRequest as its
		// starting point.
		int before = SignedIn.server.requests().size();
		GlobalGroupwareTabBarListener.openMenu(home, "alarm");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().visible().get();
		// The test waits for the settings request to reach the server before it touches the sync
		// menu.
		SignedIn.waitForRequest("type=Get_Setting", before);
		settings.findViewById(R.id.lnSyncMenu).performClick(); // shown once a sync account exists
		SignedIn.idle(100);
		settings.findViewById(R.id.rbHttps).performClick();
		Screens.press(settings, R.id.ibSave);
		// Saving with the https button chosen makes SyncMethodHelper.readBoolean return true.
		assertTrue(SyncMethodHelper.readBoolean(settings));

		// the sync now goes over https, to the host and port typed at sign-in
		Device.sync(CalendarSyncService.class, account, CalendarContract.AUTHORITY);
		assertEquals("Room 21", Device.onDevice("Board meeting").getAsString(CalendarContract.Events.EVENT_LOCATION));
	}
}
