/*
 * Robolectric tests of push delivery. Each test builds a listener service (FCM, GCM or C2DM) with
 * the message extras and runs its start command. It then waits for a notification to be posted,
 * checks its title, text and target screen, and often opens that screen from the notification's
 * saved intent. Notification ids come from the notificationID preference, so waitNotified compares
 * against the value read before a push to find the new notification. ready signs in and saves a
 * device token first, because a push without one is dropped; services and activities the app
 * starts on its own are taken from the application shadow's queues and run by the test.
 */
package com.Miraria.GlobalGroupware.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.C2DMReceiver;
import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.Config;
import com.Miraria.GlobalGroupware.Prefs;
import com.Miraria.GlobalGroupware.PushNotifyPopup;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.approval.ApprovalActivity;
import com.Miraria.GlobalGroupware.board.BoardActivity;
import com.Miraria.GlobalGroupware.login.model.MenuItemModel;
import com.Miraria.GlobalGroupware.mail.MailActivity;
import com.Miraria.GlobalGroupware.push_gcm.fcm.GroupwareNativeFCMListenerService;
import com.Miraria.GlobalGroupware.push_gcm.gcm.GlobalMessengerGCMListenerService;
import com.Miraria.GlobalGroupware.todo.TodoActivity;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import quang.pushnotification.service.NotificationPushService;
import quang.pushnotification.view.HistoryPushActivity;
import quang.pushnotification.view.PopupNotice;

/**
 * Pushes as the device's push services deliver them (the service created and handed the message):
 * each is looked up on the stand-in, stored, notified, maybe shown in the popup, and its
 * notification opens the item.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The push service hands the app a new device token. */
	static void token(final String token) throws Exception {
		// The NEW_TOKEN intent goes to the FCM listener service, and the wait ends once the token
		// is saved in the app's preferences, where later pushes find it.
		Robolectric.buildService(GroupwareNativeFCMListenerService.class,
				new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token)).create().startCommand(0, 1);
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return token.equals(Prefs.getPushToken(app()));
			}
		});
	}

	/** Signed in as alice with a device token, as the app is when pushes come. */
	public static void ready() throws Exception {
		SignedIn.alice();
		token("fcm-token-alice");
	}

	/** Runs each service that the app asked the platform to start. */
	@SuppressWarnings("unchecked")
	static void runStartedServices() throws Exception {
		Intent i;
		// Takes started services off the shadow's queue until none is left, including any queued
		// while the loop runs; each is built from its intent's component class name and given one
		// start command.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
			Robolectric.buildService(cls, i).create().startCommand(0, 1);
		}
	}

	static int lastNotificationId() {
		// The app keeps its last used notification id in this preference; 1 is the default before
		// any is stored, and the dropped-push test relies on that.
		return Prefs.get(app()).getInt("notificationID", 1);
	}

	/** Waits until a notification after this id is posted and returns it. */
	static Notification waitNotified(final int before) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The id alone does not prove the notification is posted yet, so the manager must
				// also hold a notification at that id.
				return lastNotificationId() > before && notification(lastNotificationId()) != null;
			}
		});
		return notification(lastNotificationId());
	}

	static Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** An FCM data push as the groupware server sends it; returns its notification. */
	public static Notification fcm(String type, String articleNo, String title) throws Exception {
		int before = lastNotificationId();
		// The extras mirror a server data message with source, datatype, title, sender and a new
		// flag; article_no is added only when given, so text pushes carry none.
		Intent i = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "groupware").putExtra("datatype", type)
				.putExtra("title", title).putExtra("sender", "server").putExtra("new", "1");
		if (articleNo != null)
			i.putExtra("article_no", articleNo);
		Robolectric.buildService(GroupwareNativeFCMListenerService.class, i).create().startCommand(0, 1);
		// Returns the notification posted after the id read before the service ran, so a push that
		// posts nothing never satisfies the wait.
		return waitNotified(before);
	}

	/** Waits until the app asks for a screen (the push handler starts the popup after it notifies) and returns the intent. */
	static Intent waitStarted() throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the intent queued until one exists; getNextStartedActivity then
				// takes it off, so the next call sees a later one.
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String title(Notification n) {
		// Title and text are read from the notification's extras; a missing extra would throw on
		// toString.
		return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	public static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** Taps the notification: the screen it opens, created and shown. */
	public static <T extends Activity> T tap(Notification n, Class<T> expected) throws Exception {
		// The saved content intent must name the expected activity before that activity is built
		// from it, so a push wired to the wrong screen fails here.
		Intent opened = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(expected.getName(), opened.getComponent().getClassName());
		T screen = Robolectric.buildActivity(expected, opened).setup().visible().get();
		SignedIn.idle(200);
		return screen;
	}

	/** Waits until the screen shows the item of this subject in its "view" fragment. */
	static void waitShown(final FragmentActivity screen, final String subject) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment f = screen.getSupportFragmentManager().findFragmentByTag("view");
				// The item counts as shown only when the fragment tagged view exists, has a view,
				// and its subject field holds this subject.
				return f != null && f.getView() != null
						&& subject.equals(((TextView) f.getView().findViewById(R.id.tvSubject)).getText().toString());
			}
		});
	}

	@Test
	public void mailPushLookedUpNotifiesAndOpensTheMail() throws Exception {
		ready();
		int from = SignedIn.server.requests().size();
		Notification n = fcm("mail", "901", "New mail");
		// Only requests made after the push are searched, so the lookup of article 901 must come
		// from this push.
		assertTrue(SignedIn.server.requests().subList(from, SignedIn.server.requests().size())
				.contains("GET /eapproval/?m=json&r=getPushId&id=901"));
		// The title joins the type label and the looked-up sender, and the text is the looked-up
		// subject rather than the pushed "New mail".
		assertEquals("[Mail]Bob Lee", title(n));
		assertEquals("Contract signed", text(n));
		waitShown(tap(n, MailActivity.class), "Contract signed");
	}

	@Test
	public void approvalPushOpensTheDocument() throws Exception {
		ready();
		Notification n = fcm("approval", "902", "Approval waiting");
		assertEquals("[Approval]Bob Lee", title(n));
		waitShown(tap(n, ApprovalActivity.class), "Leave request (Bob Lee)");
		// Opening the document marks it viewed for the signed-in user in the stored approval.
		assertTrue(SignedIn.server.store().find("approval", "503").toString().contains("\"user\":\"alice\",\"nview\""));
	}

	@Test
	public void boardPushLooksUpTheBoardAndOpensThePost() throws Exception {
		ready();
		int from = SignedIn.server.requests().size();
		Notification n = fcm("board", "903", "New post");
		// A board push first asks the server which board the post belongs to; opening the post
		// then records the user in its reads.
		assertTrue(SignedIn.server.requests().subList(from, SignedIn.server.requests().size())
				.contains("GET /gw/?do=board_get&mid=102"));
		assertEquals("[Board]Bob Lee", title(n));
		waitShown(tap(n, BoardActivity.class), "New coffee machine");
		JsonObject post = SignedIn.server.store().find("board", "102");
		assertTrue(post.getAsJsonObject("reads").has("alice"));
	}

	@Test
	public void todoPushOpensTheTodo() throws Exception {
		ready();
		Notification n = fcm("todo", "906", "New to-do");
		assertEquals("Review budget", text(n));
		waitShown(tap(n, TodoActivity.class), "Review budget");
		assertTrue(SignedIn.server.store().find("todo", "201").getAsJsonArray("read").toString().contains("alice"));
	}

	/** A push whose post is gone (no board id) or that is not the user's is still shown, as sent. */
	@Test
	public void failedLookupsStillNotify() throws Exception {
		ready();
		// Article 904 resolves to no board, yet the notification still uses the pushed title and
		// opens the board screen; for 905 the pushed sender "server" and the pushed title are
		// shown.
		Notification gone = fcm("board", "904", "Post since removed");
		assertEquals("[Board]Bob Lee", title(gone));
		assertEquals("Post since removed", text(gone));
		assertEquals(BoardActivity.class.getName(), shadowOf(gone.contentIntent).getSavedIntent().getComponent().getClassName());
		Notification other = fcm("mail", "905", "Not for alice");
		assertEquals("[Mail]server", title(other));
		assertEquals("Not for alice", text(other));
	}

	@Test
	public void gcmPushGoesThroughTheReceiverService() throws Exception {
		ready();
		int before = lastNotificationId();
		// GCM hands the data as a bundle of extras; its listener service queues another service to
		// do the work, so the test waits for it to be queued and then runs it.
		Bundle data = new Bundle();
		data.putString("from", "groupware");
		data.putString("datatype", "approval");
		data.putString("article_no", "902");
		data.putString("title", "Approval waiting");
		Robolectric.buildService(GlobalMessengerGCMListenerService.class,
				new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data)).create().startCommand(0, 1);
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
			}
		});
		runStartedServices();
		Notification n = waitNotified(before);
		assertEquals("[Approval]Bob Lee", title(n));
		waitShown(tap(n, ApprovalActivity.class), "Leave request (Bob Lee)");
	}

	/** C2DM's receiver takes pushes only once the device is registered with the server. */
	@Test
	public void c2dmBoardPushGoesThroughTheReceiverService() throws Exception {
		ready();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("datatype", "board")
				.putExtra("article_no", "903").putExtra("title", "New post");
		Robolectric.buildService(C2DMReceiver.class, push).create().startCommand(0, 1);
		// Before a registration id is saved, the receiver starts no service.
		SignedIn.idle(300);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
		// Saving the id under PushRegistrationID lets the same push through on the next start
		// command.
		Prefs.get(app()).edit().putString("PushRegistrationID", "fcm-token-alice").commit();
		int before = lastNotificationId();
		Robolectric.buildService(C2DMReceiver.class, push).create().startCommand(0, 2);
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
			}
		});
		runStartedServices();
		Notification n = waitNotified(before);
		assertEquals("[Board]Bob Lee", title(n));
		waitShown(tap(n, BoardActivity.class), "New coffee machine");
	}

	@Test
	public void popupOnShowsThePushAndOpensTheItem() throws Exception {
		ready();
		// With the popup preference on, the handler starts the popup after notifying, and the
		// popup is built from that intent.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("popup", true).commit();
		fcm("mail", "901", "New mail");
		Intent asked = waitStarted();
		assertEquals(PushNotifyPopup.class.getName(), asked.getComponent().getClassName());
		PushNotifyPopup popup = Robolectric.buildActivity(PushNotifyPopup.class, asked).setup().visible().get();
		assertEquals("Bob Lee", ((TextView) popup.findViewById(R.id.tvSender)).getText().toString());
		assertEquals("Contract signed", ((TextView) popup.findViewById(R.id.tvTitle)).getText().toString());
		// Tapping the popup body opens the mail, finishes the popup and cancels the notification
		// whose id came in the noid extra.
		popup.findViewById(R.id.layout_main).performClick();
		Intent open = shadowOf(popup).getNextStartedActivity();
		assertEquals(MailActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(popup.isFinishing());
		assertNull(notification(asked.getIntExtra("noid", 0)));
		waitShown(Robolectric.buildActivity(MailActivity.class, open).setup().visible().get(), "Contract signed");
	}

	/** A text push opens the popup even with popups off: copy, settings and history. */
	@Test
	public void textPushForcesThePopupWithCopySettingsAndHistory() throws Exception {
		ready();
		// Popups are off here, so the popup start below comes from the text type alone.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("popup", false));
		fcm("cTEXT", null, "Door code 4711");
		Intent asked = waitStarted();
		PushNotifyPopup popup = Robolectric.buildActivity(PushNotifyPopup.class, asked).setup().visible().get();
		assertTrue(popup.findViewById(R.id.tvCopy).isShown());
		popup.findViewById(R.id.tvCopy).performClick();
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Door code 4711", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(app().getString(R.string.copied_clipboard), ShadowToast.getTextOfLatestToast());

		// Each button is tried on a popup freshly built from the same intent.
		popup = Robolectric.buildActivity(PushNotifyPopup.class, asked).setup().visible().get();
		popup.findViewById(R.id.ivSetting).performClick();
		assertEquals(Config.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
		popup = Robolectric.buildActivity(PushNotifyPopup.class, asked).setup().visible().get();
		popup.findViewById(R.id.ivNotice).performClick();
		assertEquals(HistoryPushActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
	}

	/** A second push that reaches the open popup is the one its copy acts on. */
	@Test
	public void popupCopiesTheNewestPush() throws Exception {
		ready();
		fcm("cTEXT", null, "Door code 4711");
		// The first popup stays open while a second push arrives; newIntent hands it the second
		// intent, and copy must act on that push.
		ActivityController<PushNotifyPopup> c = Robolectric.buildActivity(PushNotifyPopup.class, waitStarted()).setup().visible();
		fcm("cTEXT", null, "Door code 0815");
		Intent second = waitStarted();
		c.newIntent(second).get().findViewById(R.id.tvCopy).performClick();
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Door code 0815", clip.getPrimaryClip().getItemAt(0).getText().toString());
		// The second push's notification, whose id came in that intent, is cancelled too.
		assertNull(notification(second.getIntExtra("noid", 0)));
	}

	@Test
	public void resetPushSignsTheUserOut() throws Exception {
		ready();
		// A stored auto-login key and registration id give the reset something to clear.
		Prefs.get(app()).edit().putString("AutoLoginKey", "key").putString("PushRegistrationID", "fcm-token-alice").commit();
		int before = lastNotificationId();
		Intent i = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("datatype", "cRESET").putExtra("title", "reset");
		Robolectric.buildService(GroupwareNativeFCMListenerService.class, i).create().startCommand(0, 1);
		// The wait ends when the registration id is gone; the user id and auto-login key must be
		// cleared too, and the notification id must not have moved, so the reset posts nothing.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Prefs.get(app()).getString("PushRegistrationID", null) == null;
			}
		});
		assertNull(AppSetting.getInstance(app()).getUserId());
		assertNull(Prefs.get(app()).getString("AutoLoginKey", null));
		assertEquals(before, lastNotificationId());
	}

	/** Without a device token the app drops pushes (nothing is asked, stored or shown). */
	@Test
	public void pushWithoutATokenIsDropped() throws Exception {
		// Signed in without calling token, so no device token is saved.
		SignedIn.alice();
		int from = SignedIn.server.requests().size();
		Robolectric.buildService(GroupwareNativeFCMListenerService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
				.putExtra("datatype", "mail").putExtra("article_no", "901")).create().startCommand(0, 1);
		SignedIn.idle(500);
		// The notification id is still the default 1 and the request count is unchanged, so
		// nothing was posted and no lookup was made.
		assertEquals(1, lastNotificationId());
		assertEquals(from, SignedIn.server.requests().size());
	}

	@Test
	public void tokenRegisteredAfterLoginAndRemovedAtLogout() throws Exception {
		SignedIn.freshProcess();
		// The token is saved before the home screen opens; the wait below needs both the server's
		// record for the user and the saved registration id to hold it.
		token("fcm-token-login");
		GlobalGroupware home = Robolectric.buildActivity(GlobalGroupware.class, SignedIn.alice()).setup().visible().get();
		runStartedServices();
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "fcm-token-login".equals(SignedIn.server.store().pushToken("alice"))
						&& "fcm-token-login".equals(Prefs.get(app()).getString("PushRegistrationID", null));
			}
		});
		// the logout tab
		List<MenuItemModel> menus = AppSetting.getInstance(home).getMenus();
		// The bottom menu's radio buttons are picked by the index of the logout entry in the menu
		// list, which assumes the buttons follow that order.
		for (int i = 0; i < menus.size(); i++)
			if (menus.get(i).getName().equals("logout"))
				((RadioGroup) home.findViewById(R.id.bottomMenu_contactmain)).getChildAt(i).performClick();
		// Robolectric's showDialog asks only onCreateDialog(int): the confirmation is made as the platform makes it
		Method create = Activity.class.getDeclaredMethod("onCreateDialog", int.class, Bundle.class);
		create.setAccessible(true);
		// The id of the dialog the activity last showed selects which dialog to build; showing it
		// makes its positive button available.
		AlertDialog confirm = (AlertDialog) create.invoke(home, shadowOf(home).getLastShownDialogId(), null);
		confirm.show();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the logout must remove the server's token record for the user.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SignedIn.server.store().pushToken("alice") == null;
			}
		});
	}

	@Test
	public void xmppNotificationShowsItsPopupAndNotification() throws Exception {
		ready();
		// The XMPP client's broadcast carries a URL-encoded title and JSON fields; the
		// notification and popup must show the decoded forms, with %20 read as a space.
		app().sendBroadcast(new Intent("org.androidpn.client.SHOW_NOTIFICATION").setPackage(app().getPackageName())
				.putExtra("NOTIFICATION_ID", "n1").putExtra("NOTIFICATION_TITLE", "Contract%20signed")
				.putExtra("NOTIFICATION_MESSAGE", "{\"datatype\":\"mail\",\"new\":\"1\",\"sender\":\"Bob%20Lee\",\"article_no\":\"901\"}"));
		SignedIn.idle(100);
		// The broadcast starts the popup activity and queues a service that posts the
		// notification; the popup intent is taken first, then the queued services are run.
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PopupNotice.class.getName(), asked.getComponent().getClassName());
		runStartedServices();
		// The notification is read at the id held in NotificationPushService.notificationID.
		Notification n = notification(NotificationPushService.notificationID);
		assertEquals("[Mail] Bob Lee", title(n));
		assertEquals("Contract signed", text(n));
		assertEquals(MailActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		PopupNotice popup = Robolectric.buildActivity(PopupNotice.class, asked).setup().visible().get();
		assertEquals("Bob Lee", ((TextView) popup.findViewById(R.id.tv_sender_push)).getText().toString());
		assertEquals("Contract signed", ((TextView) popup.findViewById(R.id.tv_title_push)).getText().toString());
		assertEquals("Mail", ((TextView) popup.findViewById(R.id.tv_type)).getText().toString());
		// Closing the popup finishes it and cancels that notification.
		popup.findViewById(R.id.icon_close_push).performClick();
		assertTrue(popup.isFinishing());
		assertNull(notification(NotificationPushService.notificationID));
	}

	/** A title with a lone percent sign is shown as it came. */
	@Test
	public void xmppTitleWithAPercentSignIsShownAsItCame() throws Exception {
		ready();
		// "50% off" has a percent sign with no hex digits after it, so the title must come through
		// unchanged on both the notification and the popup.
		app().sendBroadcast(new Intent("org.androidpn.client.SHOW_NOTIFICATION").setPackage(app().getPackageName())
				.putExtra("NOTIFICATION_ID", "n2").putExtra("NOTIFICATION_TITLE", "Sale 50% off")
				.putExtra("NOTIFICATION_MESSAGE", "{\"datatype\":\"mail\",\"new\":\"1\",\"sender\":\"Bob\",\"article_no\":\"901\"}"));
		SignedIn.idle(100);
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		runStartedServices();
		assertEquals("Sale 50% off", text(notification(NotificationPushService.notificationID)));
		PopupNotice popup = Robolectric.buildActivity(PopupNotice.class, asked).setup().get();
		assertEquals("Sale 50% off", ((TextView) popup.findViewById(R.id.tv_title_push)).getText().toString());
	}

	/** A popup opened by a reset push shows the next push that comes to it. */
	@Test
	public void popupOfAResetPushShowsTheNextPush() throws Exception {
		SignedIn.alice();
		Intent reset = new Intent(app(), PopupNotice.class).putExtra("NOTIFICATION_TITLE", "Reset")
				.putExtra("NOTIFICATION_MESSAGE", "{\"datatype\":\"cRESET\",\"new\":\"1\",\"sender\":\"Admin\",\"article_no\":\"\"}");
		Intent mail = new Intent(app(), PopupNotice.class).putExtra("NOTIFICATION_TITLE", "Contract%20signed")
				.putExtra("NOTIFICATION_MESSAGE", "{\"datatype\":\"mail\",\"new\":\"1\",\"sender\":\"Bob%20Lee\",\"article_no\":\"901\"}");
		// The reset intent opens the popup first; newIntent then delivers the mail push, and the
		// popup must show that push's decoded sender and title.
		PopupNotice popup = Robolectric.buildActivity(PopupNotice.class, reset).setup().visible().newIntent(mail).get();
		assertEquals("Bob Lee", ((TextView) popup.findViewById(R.id.tv_sender_push)).getText().toString());
		assertEquals("Contract signed", ((TextView) popup.findViewById(R.id.tv_title_push)).getText().toString());
	}
}
