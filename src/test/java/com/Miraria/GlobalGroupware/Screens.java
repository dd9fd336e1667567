package com.Miraria.GlobalGroupware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.contact.ContactSelectionActivity;
import com.Miraria.GlobalGroupware.explorer.MultiFilesChooserActivity;
import com.Miraria.GlobalGroupware.webdisk.WebDiskPickTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import talmelio.globalgroupware.com.vn.hp.LoginForSelectCloudDiskFile;

/** Test help: what a user does on any module's screens (list rows, the contact picker, popups, the title bar, dialogs). */
public final class Screens {
	private Screens() {
	}

	/** Waits until a row of the list (laid out 480 x 4000 px) shows the text. */
	public static void waitForRow(final ListView list, final String text) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
				list.layout(0, 0, 480, 4000);
				return shadowOf(list).findIndexOfItemContainingText(text) >= 0;
			}
		});
	}

	/** Waits until a row of the list shows the text, then clicks it as a tap on the row does. */
	public static void clickRow(ListView list, String text) throws Exception {
		waitForRow(list, text);
		shadowOf(list).clickFirstItemContainingText(text);
		SignedIn.idle(100);
	}

	/**
	 * In the contact picker the screen started for a result: taps the tree's rows with these texts in
	 * turn (company, department, person), then OK, and hands the picker's result back. Returns the
	 * intent that started the picker.
	 */
	public static Intent pickContacts(Activity from, String... rows) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		ContactSelectionActivity picker = Robolectric.buildActivity(ContactSelectionActivity.class, started.intent)
				.setup().visible().get();
		ListView tree = (ListView) picker.findViewById(R.id.listViewContactTree);
		for (String text : rows) {
			clickRow(tree, text);
		}
		picker.findViewById(R.id.tvOk).performClick();
		shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		SignedIn.idle(300);
		return started.intent;
	}

	/** Taps attach in a write view, chooses "other file" and hands back a file with this name and text. */
	public static void attachFile(FragmentActivity screen, View write, String name, String text) throws Exception {
		Intent chooser = source(screen, write, R.id.rbOther);
		File f = new File(screen.getCacheDir(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		shadowOf(screen).receiveResult(chooser, MultiFilesChooserActivity.MULTI_SELECT,
				new Intent().putStringArrayListExtra("files", new ArrayList<String>(Arrays.asList(f.getPath()))));
		SignedIn.idle(50);
	}

	/**
	 * Taps attach in a write view, chooses the cloud disk, taps the rows of the path in the web-disk
	 * picker (signed in as the user), then OK, and hands the picked file back.
	 */
	public static void attachCloudFile(FragmentActivity screen, View write, String... path) throws Exception {
		Intent cloud = source(screen, write, R.id.rbCloud);
		final LoginForSelectCloudDiskFile picker = Robolectric.buildActivity(LoginForSelectCloudDiskFile.class, new Intent(cloud))
				.setup().visible().get();
		for (String row : path) {
			clickRow(WebDiskPickTest.folderList(row), row);
		}
		WebDiskPickTest.chooser().findViewById(R.id.btOK).performClick();
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return picker.isFinishing();
			}
		});
		shadowOf(screen).receiveResult(cloud, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		SignedIn.idle(50);
	}

	/** Taps attach in a write view and a source in the picker; returns the screen it starts. */
	private static Intent source(FragmentActivity screen, View write, int source) throws Exception {
		write.findViewById(R.id.ivAttach).performClick();
		SignedIn.idle(50);
		DialogFragment sources = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("attach");
		((RadioButton) sources.getView().findViewById(source)).setChecked(true);
		SignedIn.idle(50);
		// The picker's start is taken off both lists, so that a later wait sees only newer starts.
		shadowOf(screen).getNextStartedActivity();
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	/** Taps the popup action (QuickAction) with this title. */
	public static void action(String title) throws Exception {
		ViewGroup track = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < track.getChildCount(); i++) {
			View item = track.getChildAt(i);
			if (item instanceof TextView && title.equals(((TextView) item).getText().toString())) {
				item.performClick();
				SignedIn.idle(200);
				return;
			}
		}
		throw new AssertionError("no action " + title);
	}

	/** Presses a title-bar button (ibAdd, ibSave, ...) of the screen in front. */
	public static void press(Activity screen, int id) throws Exception {
		SignedIn.idle(100);
		View button = screen.findViewById(R.id.flMyOptionMenu).findViewById(id);
		assertNotNull("title-bar button", button);
		button.performClick();
		SignedIn.idle(100);
	}

	/** Types into the text dialog in front (the fragment "dialog": a password or a name) and taps its OK. */
	public static void input(FragmentActivity screen, String text) {
		View d = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		((EditText) d.findViewById(R.id.editTextString)).setText(text);
		d.findViewById(R.id.tvOk).performClick();
	}

	/** Taps a list row as a finger does. */
	public static void tap(AdapterView<?> list, int position) throws Exception {
		if (position < 0)
			throw new AssertionError("no such row");
		ListAdapter a = (ListAdapter) list.getAdapter();
		((AbsListView) list).performItemClick(a.getView(position, null, list), position, a.getItemId(position));
		SignedIn.idle(100);
	}

	/** Waits for the viewer the screen starts on a downloaded file (ACTION_VIEW); returns the file saved. */
	public static File openedFile(final Activity screen) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		return new File(Uri.parse(open.getDataString()).getPath());
	}

	/** The text of a TextView under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
