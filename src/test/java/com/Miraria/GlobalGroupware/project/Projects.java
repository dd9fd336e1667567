package com.Miraria.GlobalGroupware.project;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import standin.StandIn;

/** What the project tests do on the screens: open the module, a folder, a project and its parts. */
final class Projects {
	static final StandIn server = SignedIn.server;

	private Projects() {
	}

	/** Signs in as alice and opens the projects from the home screen (the folder tree). */
	static ProjectActivity open() throws Exception {
		ProjectActivity screen = SignedIn.open("project");
		SignedIn.waitFor(shown(screen, "tree"));
		return screen;
	}

	/** Signs in as another seed user and opens the projects' screen at its own intent (the folder tree). */
	static ProjectActivity openAs(String id, String password) throws Exception {
		SignedIn.as(id, password);
		ProjectActivity screen = org.robolectric.Robolectric.buildActivity(ProjectActivity.class).setup().visible().get();
		SignedIn.waitFor(shown(screen, "tree"));
		return screen;
	}

	/** Opens the module and the folder of the tree with this name (its project list). */
	static ProjectActivity folder(String name) throws Exception {
		return folder(open(), name);
	}

	static ProjectActivity folder(ProjectActivity screen, String name) throws Exception {
		int from = server.requests().size();
		Screens.clickRow(list(screen, "tree"), name);
		SignedIn.waitForRequest("/ngw/project/project/list", from);
		return screen;
	}

	/** Opens a folder, then the project of this subject in it (the project view). */
	static ProjectActivity project(String folder, String subject) throws Exception {
		return project(open(), folder, subject);
	}

	static ProjectActivity project(ProjectActivity screen, String folder, String subject) throws Exception {
		folder(screen, folder);
		int from = server.requests().size();
		Screens.clickRow(list(screen, ProjectListFragment.TAG), subject);
		SignedIn.waitForRequest("/ngw/project/project/view", from);
		return screen;
	}

	/** Presses a title-bar button of the screen in front and waits for the request it sends. */
	static void press(ProjectActivity screen, int button, String request) throws Exception {
		int from = server.requests().size();
		Screens.press(screen, button);
		SignedIn.waitForRequest(request, from);
	}

	/** Taps a row of the list on the fragment of this tag and waits for the request it sends. */
	static void row(ProjectActivity screen, String tag, String text, String request) throws Exception {
		int from = server.requests().size();
		Screens.clickRow(list(screen, tag), text);
		SignedIn.waitForRequest(request, from);
	}

	/** Answers OK in the confirmation dialog in front and waits for the request it sends. */
	static void confirm(String request) throws Exception {
		SignedIn.idle(100);
		int from = server.requests().size();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE)
				.performClick();
		SignedIn.waitForRequest(request, from);
	}

	/** Taps a date field, picks today plus some days in the date picker it opens; returns the date picked (yyyy-MM-dd). */
	static String pickDate(ProjectActivity screen, View field, int plusDays) throws Exception {
		field.performClick();
		android.content.Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		com.Miraria.picker.DatePickerActivity picker = org.robolectric.Robolectric
				.buildActivity(com.Miraria.picker.DatePickerActivity.class, pick).setup().get();
		android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DATE, plusDays);
		dialog.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.idle(100);
		shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		SignedIn.idle(100);
		return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(c.getTime());
	}

	/** The text of the message dialog in front. */
	static String message(ProjectActivity screen) throws Exception {
		SignedIn.idle(100);
		android.support.v4.app.DialogFragment d = (android.support.v4.app.DialogFragment) screen.getSupportFragmentManager()
				.findFragmentByTag("dialog");
		return texts(d.getDialog().getWindow().getDecorView());
	}

	/** Opens a project of "My projects", then its activities. */
	static ProjectActivity activities(String subject) throws Exception {
		return activities(open(), subject);
	}

	static ProjectActivity activities(ProjectActivity screen, String subject) throws Exception {
		project(screen, "My projects", subject);
		press(screen, R.id.ibwrite_activity, "GET /ngw/project/work/list/");
		SignedIn.waitFor(shown(screen, "activity_list"));
		return screen;
	}

	/** Opens an activity of a project of "My projects" (its detail). */
	static ProjectActivity activity(String project, String subject) throws Exception {
		return activity(open(), project, subject);
	}

	static ProjectActivity activity(ProjectActivity screen, String project, String subject) throws Exception {
		activities(screen, project);
		row(screen, "activity_list", subject, "GET /ngw/project/work/view/");
		SignedIn.waitFor(shown(screen, "project_ticket_detail"));
		return screen;
	}

	/** Opens an activity's reference (its view) from the activity's reference list. */
	static ProjectActivity reference(ProjectActivity screen, String activity, String subject) throws Exception {
		activity(screen, "Mobile app 3.0", activity);
		press(screen, R.id.ibReference, "GET /ngw/project/pds/list/");
		SignedIn.waitFor(shown(screen, "freference_list"));
		row(screen, "freference_list", subject, "GET /ngw/project/pds/view/");
		SignedIn.waitFor(shown(screen, "activity_reference_detail"));
		return screen;
	}

	/** Opens a ticket of project "Mobile app 3.0" (its detail) from the project's ticket list. */
	static ProjectActivity ticket(ProjectActivity screen, String subject) throws Exception {
		tickets(screen);
		row(screen, "ticket_list", subject, "GET /ngw/project/ticket/view/");
		SignedIn.waitFor(shown(screen, "project_ticket_detail_xxx"));
		return screen;
	}

	static ProjectActivity tickets(ProjectActivity screen) throws Exception {
		project(screen, "My projects", "Mobile app 3.0");
		press(screen, R.id.ibwrite_ticket, "GET /ngw/project/ticket/list/");
		SignedIn.waitFor(shown(screen, "ticket_list"));
		return screen;
	}

	/** Selects the spinner's entry of this text (spinners tell of it as Android's do, on layout). */
	static void choose(android.widget.Spinner spinner, String text) throws Exception {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (text.equals(spinner.getAdapter().getItem(i).toString())) {
				spinner.setSelection(i);
				SignedIn.idle(100);
				return;
			}
		}
		throw new AssertionError("no choice " + text);
	}

	/** The row of a container (comments, memos) that shows this text. */
	static View child(ViewGroup rows, String text) {
		for (int i = 0; i < rows.getChildCount(); i++)
			if (texts(rows.getChildAt(i)).contains(text))
				return rows.getChildAt(i);
		throw new AssertionError("no row " + text);
	}

	/** The view of the fragment of this tag. */
	static View view(ProjectActivity screen, String tag) {
		return fragment(screen, tag).getView();
	}

	static Fragment fragment(ProjectActivity screen, String tag) {
		return screen.getSupportFragmentManager().findFragmentByTag(tag);
	}

	static ListView list(ProjectActivity screen, String tag) {
		return (ListView) view(screen, tag).findViewById(R.id.listView);
	}

	/** Whether the fragment of this tag is on screen. */
	static Callable<Boolean> shown(final ProjectActivity screen, final String tag) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment f = fragment(screen, tag);
				return f != null && f.isResumed() && f.getView() != null;
			}
		};
	}

	/** The editor page hands the form's HTML to the app, as its JavaScript does on save. */
	static void editorGives(ProjectActivity screen, String tag, String html) throws Exception {
		Object android = shadowOf((android.webkit.WebView) view(screen, tag).findViewById(R.id.webView)).getJavascriptInterface("Android");
		Method getContent = android.getClass().getDeclaredMethod("getContent", String.class);
		getContent.setAccessible(true);
		getContent.invoke(android, html);
	}

	/** In the attachments dialog, taps the file of this row; the text of the file the viewer opens. */
	static String openedText(ProjectActivity screen, int row) throws Exception {
		SignedIn.idle(100);
		Screens.tap((ListView) fragment(screen, "attachments").getView().findViewById(R.id.list_view), row);
		return new String(java.nio.file.Files.readAllBytes(Screens.openedFile(screen).toPath()), java.nio.charset.StandardCharsets.UTF_8);
	}

	/** A stored item of a module by a member's value. */
	static JsonObject stored(String module, String key, String value) {
		for (JsonObject o : server.items(module)) {
			if (o.has(key) && value.equals(o.get(key).getAsString()))
				return o;
		}
		return null;
	}

	/** The texts of all a list's rows, as its adapter gives them. */
	static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			b.append(texts(list.getAdapter().getView(i, null, list)));
		return b.toString();
	}

	/** The texts of a container's rows (each row's TextViews), for asserting what a view lists. */
	static String texts(View root) {
		StringBuilder b = new StringBuilder();
		collect(root, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v instanceof android.widget.TextView && v.getVisibility() == View.VISIBLE)
			b.append(((android.widget.TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), b);
	}
}
