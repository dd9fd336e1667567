package com.Miraria.GlobalGroupware.archives;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.archives.model.TreeModel;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test help for the archive screens: the tree's folders, list rows and their checkboxes, dialogs, stored items. */
final class ArchivesScreen {
	static final int COMPANY = 7, MY = 8, REQUESTS = 9;

	private ArchivesScreen() {
	}

	/** Opens the module from the home screen as alice; its tree has loaded. */
	static ArchivesActivity open() throws Exception {
		final ArchivesActivity screen = SignedIn.open("archives");
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list(screen, "archiveTreeFragment").getAdapter() != null;
			}
		});
		return screen;
	}

	/** The list view of the fragment with this tag. */
	static ListView list(ArchivesActivity screen, String tag) {
		return (ListView) screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listView);
	}

	/** The position of the folder with this name in a tree (of the group 7, 8 or 9), or -1. */
	static int folder(ListView tree, int group, String name) {
		ListAdapter a = tree.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			TreeModel t = (TreeModel) a.getItem(i);
			if (name.equals(t.getName()) && (group == 0 || t.getGroupType() == group))
				return i;
		}
		return -1;
	}

	/** Taps a folder of the archive tree and waits for its list ("listArchive", or "listApplicant" for requests). */
	static ListView openFolder(ArchivesActivity screen, int group, String name) throws Exception {
		ListView tree = list(screen, "archiveTreeFragment");
		int from = SignedIn.server.requests().size();
		Screens.tap(tree, folder(tree, group, name));
		SignedIn.waitForRequest("/ngw/archive/archive/archive_list", from);
		return list(screen, group == REQUESTS ? "listApplicant" : "listArchive");
	}

	/** Ticks the checkbox of the list row that shows this text. */
	static void check(ListView list, String text) throws Exception {
		Screens.waitForRow(list, text);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView title = (TextView) row.findViewById(R.id.txt_subject);
			title = title != null ? title : (TextView) row.findViewById(R.id.txt_title);
			if (title != null && text.equals(title.getText().toString())) {
				row.findViewById(R.id.archive_cbk).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Whether a row of the list shows this text (after its latest reload). */
	static boolean shows(ListView list, String text) {
		layout(list);
		return shadowOf(list).findIndexOfItemContainingText(text) >= 0;
	}

	/** Lays the list out at 480 x 4000 px, so that all its rows are its children. */
	static void layout(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
	}

	/** Presses the title-bar actions button and taps the popup action with this title. */
	static void action(ArchivesActivity screen, String title) throws Exception {
		Screens.press(screen, R.id.ibPlus);
		Screens.action(title);
	}

	/** The titles of the popup actions (QuickAction) shown last. */
	static List<String> actions() {
		ViewGroup track = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < track.getChildCount(); i++) {
			if (track.getChildAt(i) instanceof TextView)
				out.add(((TextView) track.getChildAt(i)).getText().toString());
		}
		return out;
	}

	/** Taps OK in the alert dialog in front. */
	static void ok() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.idle(100);
	}

	/** The message of the message dialog (MessageDialog) in front. */
	static String message() throws Exception {
		SignedIn.idle(100);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : ((TextView) shadowOf(d).getView()).getText().toString();
	}

	/** A stored item of the stand-in. */
	static JsonObject stored(String module, String id) {
		return SignedIn.server.store().find(module, id);
	}
}
