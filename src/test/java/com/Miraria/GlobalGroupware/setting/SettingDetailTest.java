/*
 * Tests the settings detail screens. Most tests first change the settings object that
 * held("alice") returns, then open settings and tap a row. They act on the front fragment, save
 * with the ibSave menu, and check the Setting_Action.php request and held("alice") afterwards.
 * Refused input is checked through the latest toast and the absence of a request. The photo and
 * sign tests run in native graphics mode with real PNG files, so the bytes uploaded can be
 * compared with the files.
 */
package com.Miraria.GlobalGroupware.setting;

import static com.Miraria.GlobalGroupware.setting.SettingTest.front;
import static com.Miraria.GlobalGroupware.setting.SettingTest.held;
import static com.Miraria.GlobalGroupware.setting.SettingTest.idle;
import static com.Miraria.GlobalGroupware.setting.SettingTest.menu;
import static com.Miraria.GlobalGroupware.setting.SettingTest.notice;
import static com.Miraria.GlobalGroupware.setting.SettingTest.open;
import static com.Miraria.GlobalGroupware.setting.SettingTest.server;
import static com.Miraria.GlobalGroupware.setting.SettingTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.PeriodicSync;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Prefs;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.login.AddAccountActivity;
import com.Miraria.android.painting.ActivityPainter;
import com.Miraria.picker.DatePickerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The screens behind the settings rows: mail filter, notice hours, photo and sign, sync, accounts. */
@RunWith(RobolectricTestRunner.class)
public class SettingDetailTest {

	/** Settings opened, then the mail filter behind the Mail row. */
	static View openMailFilter(JsonArray access, JsonArray deny, String policy) throws Exception {
		JsonObject s = held("alice");
		// Mail notices must be "y" for the Mail row to open the filter;
		// mailRowOpensNothingWhileMailNoticesAreOff checks the "n" case.
		s.getAsJsonObject("notify").addProperty("mail", "y");
		// "access" keeps the access list (allowed addresses); "reject" keeps the deny list.
		s.addProperty("policy", policy);
		s.add("access", access);
		s.add("deny", deny);
		SettingActivity screen = open();
		notice(screen, "Mail").performClick();
		return front(screen).getView();
	}

	static List<String> addresses(View filter) {
		// Reads the address text of each row in the filter's address list, in order.
		ViewGroup list = (ViewGroup) filter.findViewById(R.id.linearLayoutEmailList);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewEmail)).getText().toString());
		return out;
	}

	/** Opens the add-address dialog, types the text and taps Save. */
	static void addAddress(SettingActivity screen, View filter, String text) throws Exception {
		filter.findViewById(R.id.imageViewAdd).performClick();
		SignedIn.idle(100);
		// The dialog is looked up by its "dialog" tag after the click has been processed.
		View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		((EditText) dialog.findViewById(R.id.editTextAddMail)).setText(text);
		dialog.findViewById(R.id.buttonSave).performClick();
		SignedIn.idle(100);
	}

	static JsonArray list(String... items) {
		// With no arguments the array is empty.
		JsonArray a = new JsonArray();
		for (String i : items)
			a.add(i);
		return a;
	}

	static SettingActivity screenOf(View v) {
		// The detail views are built with the settings activity as context.
		return (SettingActivity) v.getContext();
	}

	@Test
	public void mailFilterAllowedAddressesAddedAndRemoved() throws Exception {
		View filter = openMailFilter(list("bob@example.test"), list(), "access");
		SettingActivity screen = screenOf(filter);
		assertEquals(screen.getString(R.string.setting_email_off_label),
				((TextView) filter.findViewById(R.id.textViewLabel)).getText().toString());
		assertEquals(java.util.Arrays.asList("bob@example.test"), addresses(filter));
		// The text is split at commas. carol is added while not-an-address is refused with a
		// toast.
		addAddress(screen, filter, "carol@example.test, not-an-address");
		assertEquals(screen.getString(R.string.setting_this_mail_invalid_message), ShadowToast.getTextOfLatestToast());
		ViewGroup rows = (ViewGroup) filter.findViewById(R.id.linearLayoutEmailList);
		// Row 0 is bob, so carol is left.
		rows.getChildAt(0).findViewById(R.id.imageViewDeleteButton).performClick();
		assertEquals(java.util.Arrays.asList("carol@example.test"), addresses(filter));
		menu(screen, R.id.ibSave);
		// Counted from 0, so any Setting_Action request since the test began matches.
		SignedIn.waitForRequest("Setting_Action.php", 0);
		assertEquals("access", held("alice").get("policy").getAsString());
		assertEquals(list("carol@example.test"), held("alice").getAsJsonArray("access"));
		// Saving closes the detail fragment.
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("view"));
	}

	@Test
	public void mailFilterAcceptAllBlocksAnAddress() throws Exception {
		View filter = openMailFilter(list("bob@example.test"), list(), "access");
		SettingActivity screen = screenOf(filter);
		// The on/off button switches the filter to accept all mail except a blocked list, which
		// changes both labels.
		filter.findViewById(R.id.imageViewOnOffButton).performClick();
		assertEquals(screen.getString(R.string.setting_email_on_label),
				((TextView) filter.findViewById(R.id.textViewLabel)).getText().toString());
		assertEquals(screen.getString(R.string.setting_block_mail_label),
				((TextView) filter.findViewById(R.id.textViewMailsLabel)).getText().toString());
		addAddress(screen, filter, "spam@junk.test");
		assertEquals(java.util.Arrays.asList("spam@junk.test"), addresses(filter));
		int from = server.requests().size();
		menu(screen, R.id.ibSave);
		SignedIn.waitForRequest("Setting_Action.php", from);
		// Accept-all is saved as policy "reject", with the blocked addresses in "deny".
		assertEquals("reject", held("alice").get("policy").getAsString());
		assertEquals(list("spam@junk.test"), held("alice").getAsJsonArray("deny"));

		// read back: all mail but the blocked address
		notice(screen, "Mail").performClick();
		// Reopened from the Mail row, the filter is rebuilt from the saved values.
		filter = front(screen).getView();
		assertEquals(screen.getString(R.string.setting_email_on_label),
				((TextView) filter.findViewById(R.id.textViewLabel)).getText().toString());
		assertEquals(java.util.Arrays.asList("spam@junk.test"), addresses(filter));
	}

	@Test
	public void emptyAddressKeepsTheDialogOpen() throws Exception {
		View filter = openMailFilter(list(), list(), "access");
		SettingActivity screen = screenOf(filter);
		addAddress(screen, filter, "");
		assertEquals(screen.getString(R.string.missing_itput_field), ShadowToast.getTextOfLatestToast());
		// An empty address shows the missing-input toast and keeps the dialog added.
		assertTrue(((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).isAdded());
		assertEquals(0, addresses(filter).size());
	}

	@Test
	public void mailRowOpensNothingWhileMailNoticesAreOff() throws Exception {
		held("alice").getAsJsonObject("notify").addProperty("mail", "n");
		SettingActivity screen = open();
		notice(screen, "Mail").performClick();
		SignedIn.idle(200);
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("view"));
	}

	/** Settings opened, then the notice hours behind their row. */
	static View openNoticeHours() throws Exception {
		JsonObject s = held("alice");
		s.addProperty("st_time", "09:00");
		s.addProperty("ed_time", "18:00");
		// Days 1 to 5 check Monday to Friday; the assertions below show 1 is Monday and 6 is
		// Saturday.
		s.add("days", new com.google.gson.Gson().toJsonTree(new int[] { 1, 2, 3, 4, 5 }));
		SettingActivity screen = open();
		notice(screen, screen.getString(R.string.setting_time_settings_label)).performClick();
		return front(screen).getView();
	}

	@Test
	public void noticeHoursChosen() throws Exception {
		View hours = openNoticeHours();
		SettingActivity screen = screenOf(hours);
		assertEquals("09:00", ((TextView) hours.findViewById(R.id.tvFrom)).getText().toString());
		assertEquals("18:00", ((TextView) hours.findViewById(R.id.tvTo)).getText().toString());
		assertTrue(((CheckBox) hours.findViewById(R.id.checkBoxFri)).isChecked());
		hours.findViewById(R.id.rlFrom).performClick();
		Intent picker = started(screen, DatePickerActivity.class);
		// The picker starts from the current start hour, 9.
		assertEquals(9, picker.getIntExtra("data4", -1));
		// The result names the field in data3, with hour 7 in data4 and minute 30 in data5, giving
		// "07:30".
		Intent time = new Intent().putExtra("data3", R.id.rlFrom).putExtra("data4", 7).putExtra("data5", 30);
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, time);
		assertEquals("07:30", ((TextView) hours.findViewById(R.id.tvFrom)).getText().toString());
		((CheckBox) hours.findViewById(R.id.checkBoxMon)).setChecked(false);
		((CheckBox) hours.findViewById(R.id.checkBoxSat)).setChecked(true);
		int from = server.requests().size();
		menu(screen, R.id.ibSave);
		SignedIn.waitForRequest("Setting_Action.php", from);
		JsonObject s = held("alice");
		assertEquals("07:30", s.get("st_time").getAsString());
		assertEquals("18:00", s.get("ed_time").getAsString());
		// Saving also stores detail_week as "week_direct".
		assertEquals("week_direct", s.get("detail_week").getAsString());
		// Unchecking Monday and checking Saturday turns days 1–5 into 2–6.
		assertEquals(new com.google.gson.Gson().toJsonTree(new int[] { 2, 3, 4, 5, 6 }), s.get("days"));
	}

	@Test
	public void noticeHoursWithoutADayAreNotSent() throws Exception {
		View hours = openNoticeHours();
		SettingActivity screen = screenOf(hours);
		// Unchecks every day that is checked at the start, leaving none.
		for (int id : new int[] { R.id.checkBoxMon, R.id.checkBoxTue, R.id.checkBoxWed, R.id.checkBoxThu, R.id.checkBoxFri })
			((CheckBox) hours.findViewById(id)).setChecked(false);
		int from = server.requests().size();
		menu(screen, R.id.ibSave);
		// With no day chosen, saving shows setting_time_save_error and sends nothing.
		assertEquals(screen.getString(R.string.setting_time_save_error), ShadowToast.getTextOfLatestToast());
		for (String r : server.requests().subList(from, server.requests().size()))
			assertTrue(r, !r.contains("Setting_Action.php"));
	}

	/** A small PNG file of one colour. */
	static File image(String name, int color) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// A 40 × 30 bitmap filled with one ARGB colour, written as PNG into the app's cache
		// directory.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	static byte[] bytes(File f) throws Exception {
		return java.nio.file.Files.readAllBytes(f.toPath());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoPickedCroppedUploadedAndShown() throws Exception {
		SettingActivity screen = open();
		screen.findViewById(R.id.avatarMenu).performClick();
		View photo = front(screen).getView();
		photo.findViewById(R.id.btChange).performClick();
		// The change button opens a popup. The item whose text is home_attach_label starts the
		// gallery pick.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) popup.getContentView();
		for (int i = 0; i < items.getChildCount(); i++)
			if (items.getChildAt(i) instanceof TextView && screen.getString(R.string.home_attach_label)
					.equals(((TextView) items.getChildAt(i)).getText().toString()))
				items.getChildAt(i).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = image("picked.png", 0xFF3366CC);
		// The picked file is handed back as the result's data URI, and the screen then starts a
		// crop.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop writes to the path in EXTRA_OUTPUT, so the test writes a different-coloured PNG
		// there before returning the result.
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		java.nio.file.Files.write(cropped.toPath(), bytes(image("cropped.png", 0xFFCC3333)));
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertTrue(((ImageView) photo.findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable);
		menu(screen, R.id.ibSave);
		SignedIn.waitForRequest("r=photoUpdate", 0);
		assertEquals(screen.getString(R.string.save_success_msg), ShadowToast.getTextOfLatestToast());
		// The upload must carry the cropped file's bytes, not the picked one's.
		assertArrayEquals(bytes(cropped), server.store().file(held("alice").get("photo").getAsString()).data);

		// shown from the server when the photo screen opens again
		screen.findViewById(R.id.avatarMenu).performClick();
		final ImageView shown = (ImageView) front(screen).getView().findViewById(R.id.imageView);
		SignedIn.waitFor(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown.getDrawable() instanceof BitmapDrawable;
			}
		});
		// The pixel has the cropped file's red, which shows the reopened screen loaded the
		// uploaded file.
		assertEquals(0xFFCC3333, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void signDrawnUploadedAndShown() throws Exception {
		SettingActivity screen = open();
		screen.findViewById(R.id.signMenu).performClick();
		Fragment sign = front(screen);
		sign.getView().findViewById(R.id.btChange).performClick();
		Intent draw = started(screen, ActivityPainter.class);
		// The painter is started in sign mode and returns the drawn file's path in key_file_path.
		assertTrue(draw.getBooleanExtra("key_is_sign", false));
		File drawn = image("sign.png", 0xFF000000);
		shadowOf(screen).receiveResult(draw, Activity.RESULT_OK, new Intent().putExtra("key_file_path", drawn.getPath()));
		int from = server.requests().size();
		menu(screen, R.id.ibSave);
		SignedIn.waitForRequest("r=signUpdate", from);
		// The stored sign file must match the drawn file byte for byte.
		assertArrayEquals(bytes(drawn), server.store().file(held("alice").get("sign").getAsString()).data);

		screen.findViewById(R.id.signMenu).performClick();
		final ImageView shown = (ImageView) front(screen).getView().findViewById(R.id.imageView);
		SignedIn.waitFor(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown.getDrawable() instanceof BitmapDrawable;
			}
		});
	}

	@Test
	public void syncIntervalsSaved() throws Exception {
		// An account of the app's ACCOUNT_TYPE makes the sync row visible;
		// syncRowHiddenWithoutASyncAccount checks the case without one.
		Account account = new Account("alice@example.test", RuntimeEnvironment.getApplication().getString(R.string.ACCOUNT_TYPE));
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
		SettingActivity screen = open();
		PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("username", "alice@example.test").commit();
		screen.findViewById(R.id.lnSyncMenu).performClick();
		View sync = front(screen).getView();
		((Spinner) sync.findViewById(R.id.spinnerCycleCon)).setSelection(1); // 10 minutes
		((Spinner) sync.findViewById(R.id.spinnerCycleCal)).setSelection(4); // 60 minutes
		// Choosing HTTPS makes SyncMethodHelper.readBoolean return true after saving.
		sync.findViewById(R.id.rbHttps).performClick();
		menu(screen, R.id.ibSave);
		assertEquals(10, Prefs.get(screen).getInt("con", 0));
		assertEquals(60, Prefs.get(screen).getInt("cal", 0));
		assertTrue(com.Miraria.caldav.helper.SyncMethodHelper.readBoolean(screen));
		// Periodic syncs are in seconds: 10 minutes is 600 and 60 minutes is 3600.
		assertEquals(600, period(account, R.string.AUTHORITY_CONTACT));
		assertEquals(3600, period(account, R.string.AUTHORITY_CALENDAR));
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("view"));
	}

	static long period(Account account, int authority) {
		List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account,
				RuntimeEnvironment.getApplication().getString(authority));
		// Exactly one periodic sync must exist for each authority, so a save may not add a second
		// one.
		assertEquals(1, syncs.size());
		return syncs.get(0).period;
	}

	@Test
	public void syncRowHiddenWithoutASyncAccount() throws Exception {
		SettingActivity screen = open();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.lnSyncMenu).getVisibility());
	}

	@Test
	public void addAccountOpensTheSyncAccountScreen() throws Exception {
		SettingActivity screen = open();
		screen.findViewById(R.id.lnAddAccount).performClick();
		Intent add = started(screen, AddAccountActivity.class);
		// An OK result with no data is enough to finish the settings screen.
		shadowOf(screen).receiveResult(add, Activity.RESULT_OK, null);
		SignedIn.idle(100);
		assertTrue(screen.isFinishing());
	}
}
