/*
 * Exercises the approval module end to end: each test signs in through SignedIn, opens approval
 * from the home tab and drives the tree, list, view, approve, form, flow, write and submit
 * fragments. Each test checks both the screens and the documents stored on the test server.
 * Fragments are found by their tags, and the wait helpers idle the main looper until a tagged
 * fragment has its view and data and canInteract() is true. Several tests add seed documents with
 * doc() before opening the module. Counts of server requests taken before an action limit each
 * wait to the requests sent after it.
 */
package com.Miraria.GlobalGroupware.approval;

import static com.Miraria.GlobalGroupware.Screens.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.approval.model.ApprovalListItemModel;
import com.Miraria.GlobalGroupware.approval.model.ApprovalTreeModel;
import com.Miraria.picker.DatePickerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandIn;
import standin.Store;

/** The approval module as the home screen opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {
	/**
	 * The shared server from SignedIn; tests read its store and request log to check what the app
	 * sent.
	 */
	private static final StandIn server = SignedIn.server;

	/**
	 * The home screen from the last open(); homeRow reads its count rows.
	 */
	private GlobalGroupware home;

	/** Spinners tell of a selection as Android's do (once, on layout), not on every setSelection. */
	@Before
	public void realSpinners() {
		// A system property lives for the whole JVM, so it is set before each test and cleared
		// after, keeping it away from other test classes.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void shadowSpinners() {
		// Cleared after every test so that later test classes get the shadow's default spinner
		// behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void treeShowsBoxesWithCounts() throws Exception {
		ApprovalActivity a = open("alice", "alice123");
		Store.Account alice = server.store().account("alice");
		// The Waiting count must be positive; otherwise the equalities below could pass with two
		// zeros.
		int waiting = server.store().count("approve", alice);
		assertTrue(waiting > 0);
		ListView tree = list(a, "tree");
		assertEquals(String.valueOf(waiting), rowText(tree, "Waiting", R.id.textViewCount));
		assertEquals(String.valueOf(server.store().count("approval", alice)), rowText(tree, "Requested", R.id.textViewCount));
		// the home screen's "To Approve" row counts the same documents
		assertEquals(String.valueOf(waiting), homeRow("To Approve"));
		// The tree is filled from the approvalListAll request, matched here on its exact method
		// and path text.
		assertTrue(server.requests().contains("POST /eapproval/?m=json&r=approvalListAll"));
	}

	@Test
	public void boxListSearchesAndPages() throws Exception {
		// 26 added documents put at least 26 in Completed, one more than a 25-row page, so a
		// second page exists.
		for (int i = 1; i <= 26; i++)
			server.store().add("approval", doc("alice", "bob", "Archived memo " + i, "done"));
		ApprovalActivity a = open("alice", "alice123");
		ListView docs = openBox(a, "Completed");
		// newest first, 25 a page, the More footer asks for the next page
		assertEquals(25, docs.getAdapter().getCount() - docs.getFooterViewsCount());
		assertEquals(1, docs.getFooterViewsCount());
		// a refresh of the first page keeps the More footer
		int before = server.requests().size();
		a.findViewById(R.id.ibRefresh).performClick();
		// A refresh reloads page 1 and must not drop the More footer.
		SignedIn.waitForRequest("page=1", before);
		assertEquals(1, docs.getFooterViewsCount());
		before = server.requests().size();
		fragment(a, "list").getView().findViewById(R.id.buttonMore).performClick();
		SignedIn.waitForRequest("page=2", before);
		assertTrue(docs.getAdapter().getCount() - docs.getFooterViewsCount() > 25);
		// After page 2 no page is left, so the footer is gone.
		assertEquals(0, docs.getFooterViewsCount());
		// search: the panel opens from the menu, the keyboard's search key runs it
		a.findViewById(R.id.ibOption).performClick();
		EditText search = (EditText) fragment(a, "list").getView().findViewById(R.id.etSearch);
		search.setText("office supplies");
		before = server.requests().size();
		// IME_ACTION_SEARCH is what the keyboard's search key sends; the request must carry the
		// keyword URL-encoded, with the space as %20.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SignedIn.waitForRequest("keyword=office%20supplies", before);
		// Only one document matches the keyword: the seed's office supplies document.
		assertEquals(1, docs.getAdapter().getCount());
		assertEquals("Office supplies for the first quarter", ((ApprovalListItemModel) docs.getAdapter().getItem(0)).getSubject());
	}

	@Test
	public void viewShowsTheDocument() throws Exception {
		ApprovalActivity a = open("alice", "alice123");
		openBox(a, "Waiting");
		View v = openDoc(a, "Leave request (Bob Lee)").getView();
		assertEquals("Leave request (Bob Lee)", text(v, R.id.tvSubject));
		assertEquals("APR-2026-0503", text(v, R.id.tvDocNo));
		assertEquals("In progress/ Leave request", text(v, R.id.tvSection));
		// the route, with the step whose turn it is (alice) highlighted
		TextView route = (TextView) v.findViewById(R.id.tvRoute);
		assertEquals("Bob Lee > Alice Kim", route.getText().toString());
		// The route is a Spanned with exactly one BackgroundColorSpan, and cutting its text out by
		// span start and end must give the second name in the route.
		Spanned spans = (Spanned) route.getText();
		BackgroundColorSpan[] marks = spans.getSpans(0, spans.length(), BackgroundColorSpan.class);
		assertEquals(1, marks.length);
		assertEquals("Alice Kim", spans.subSequence(spans.getSpanStart(marks[0]), spans.getSpanEnd(marks[0])).toString());
		assertTrue(text(v, R.id.lnComment).contains("Handover notes are on the team board."));
		// The body is loaded with loadDataWithBaseURL; the shadow keeps the last such call so its
		// HTML can be searched.
		ShadowWebView.LoadDataWithBaseURL body = shadowOf((android.webkit.WebView) v.findViewById(R.id.webview))
				.getLastLoadDataWithBaseURL();
		assertTrue(body.data.contains("Annual leave"));
		// alice's turn: she may approve; the read is recorded
		assertEquals(View.VISIBLE, a.findViewById(R.id.ibApprove).getVisibility());
		// Opening the document records a read on the server: the stored JSON gains an nview entry
		// for the reader.
		assertTrue(server.store().find("approval", "503").toString().contains("\"user\":\"alice\",\"nview\""));
	}

	@Test
	public void secureDocumentOpensWithThePassword() throws Exception {
		ApprovalActivity a = open("alice", "alice123");
		openBox(a, "Requested");
		clickRow(list(a, "list"), "Business trip to Busan");
		// This document asks for a password before it opens; the account's own password is typed
		// into the prompt.
		password(a, "alice123");
		Fragment view = waitForView(a);
		assertEquals("Business trip to Busan", text(view.getView(), R.id.tvSubject));
		assertTrue(server.requests().contains("POST /eapproval/?m=json&r=securePw"));
	}

	@Test
	public void secureDocumentRefusesAWrongPassword() throws Exception {
		ApprovalActivity a = open("alice", "alice123");
		openBox(a, "Requested");
		// The length of the stored views text before the attempt; a refused password must leave it
		// unchanged.
		int views = Store.s(server.store().find("approval", "502"), "views").length();
		clickRow(list(a, "list"), "Business trip to Busan");
		password(a, "wrong");
		assertEquals(a.getString(R.string.task_password_do_not_match_message), ShadowToast.getTextOfLatestToast());
		assertNull(fragment(a, "view"));
		assertEquals(views, Store.s(server.store().find("approval", "502"), "views").length());
	}


	@Test
	public void commentsAreAddedAndDeleted() throws Exception {
		ApprovalActivity a = open("alice", "alice123");
		openBox(a, "Waiting");
		Fragment view = openDoc(a, "Leave request (Bob Lee)");
		// ibAdd opens the view's actions, and Screens.action picks one by its label.
		a.findViewById(R.id.ibAdd).performClick();
		action("Write comment");
		input(a, "Agreed, enjoy the days off.");
		waitForView(a);
		assertTrue(text(view.getView(), R.id.lnComment).contains("Agreed, enjoy the days off."));
		assertTrue(Store.s(server.store().find("approval", "503"), "comments").contains("Agreed, enjoy the days off."));
		// only her own comment has the edit icon; delete it from there
		LinearLayout comments = (LinearLayout) view.getView().findViewById(R.id.lnComment);
		// The new comment is the container's last child; the first child is a comment by someone
		// else, whose edit icon must be GONE.
		View mine = comments.getChildAt(comments.getChildCount() - 1);
		assertEquals(View.GONE, comments.getChildAt(0).findViewById(R.id.ivEdit).getVisibility());
		mine.findViewById(R.id.ivEdit).performClick();
		action("Delete");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// An index of 0 makes the wait scan the whole request log for a delete request.
		SignedIn.waitForRequest("r=approvalCommentDelete", 0);
		waitForView(a);
		assertFalse(text(view.getView(), R.id.lnComment).contains("Agreed, enjoy the days off."));
		assertFalse(Store.s(server.store().find("approval", "503"), "comments").contains("Agreed, enjoy the days off."));
	}

	/** Deleting the only comment leaves no comment on the view. */
	@Test
	public void theOnlyCommentIsDeleted() throws Exception {
		// A new document waiting on the signed-in user that holds a single comment of hers, so
		// that comment is the only one to delete.
		server.store().add("approval", doc("bob", "alice", "Parking permit", "progress")).add("comments", JsonParser.parseString(
				"[{\"no\":\"9601\",\"user\":\"alice\",\"comment\":\"Fine by me.\",\"date\":\"2026-12-15\",\"time\":\"11:25\"}]"));
		ApprovalActivity a = open("alice", "alice123");
		openBox(a, "Waiting");
		Fragment view = openDoc(a, "Parking permit");
		((LinearLayout) view.getView().findViewById(R.id.lnComment)).getChildAt(0).findViewById(R.id.ivEdit).performClick();
		action("Delete");
		int before = server.requests().size();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the delete the view reloads the document with approvalRead; the count taken before
		// the confirm limits the wait to that reload.
		SignedIn.waitForRequest("r=approvalRead", before);
		waitForView(a);
		// With no children left, text() of the container gives an empty string, because it adds a
		// newline only per child.
		assertEquals("", text(view.getView(), R.id.lnComment));
	}

	@Test
	public void viewerHistoryListsTheReaders() throws Exception {
		ApprovalActivity a = open("alice", "alice123");
		openBox(a, "Completed");
		openDoc(a, "Office supplies for the first quarter");
		a.findViewById(R.id.ibAdd).performClick();
		action("Viewer history");
		SignedIn.waitForRequest("r=approvalViewer", 0);
		// The viewer history opens as a fragment tagged dialog.
		HistoryListFM history = (HistoryListFM) a.getSupportFragmentManager().findFragmentByTag("dialog");
		ListView readers = (ListView) history.getView().findViewById(R.id.listView);
		assertEquals(2, readers.getAdapter().getCount());
		// Each reader row shows the name in text1 and, in text2, the read's date and time moved as
		// the server moves seed dates, followed by the read count in parentheses.
		View bob = readers.getAdapter().getView(0, null, readers);
		assertEquals("Bob Lee", text(bob, android.R.id.text1));
		assertEquals(SignedIn.moved("2026-12-02 09:10") + " (2)", text(bob, android.R.id.text2));
		assertEquals("Alice Kim", text(readers.getAdapter().getView(1, null, readers), android.R.id.text1));
	}

	@Test
	public void attachmentDownloads() throws Exception {
		// Saving an attachment needs mounted external storage, so the shadow reports it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final ApprovalActivity a = open("alice", "alice123");
		openBox(a, "Requested");
		Fragment view = openDoc(a, "Purchase request: monitors");
		// (1) is the attachment count shown before the list is expanded.
		assertEquals("(1)", text(view.getView(), R.id.tvAttachInfor));
		view.getView().findViewById(R.id.btExpandAttachment).performClick();
		View file = attachment(view);
		assertEquals("quote.txt", text(file, R.id.tvFileName));
		assertEquals(View.VISIBLE, file.findViewById(R.id.ivCloudDisk).getVisibility()); // alice has a cloud disk
		file.findViewById(R.id.ivSave).performClick();
		// Screens.openedFile gives the file the app opened after the save; its name and bytes must
		// match the stored attachment.
		File saved = Screens.openedFile(a);
		assertEquals("quote.txt", saved.getName());
		assertEquals("Quote: 2 monitors, 27 inch, 640 EUR", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		// The download is the last request: the attachment read for document 501, with the file id
		// after fid=.
		assertTrue(server.requests().get(server.requests().size() - 1).startsWith("POST /eapproval/?m=json&r=approvalReadAttached&id=501&fid="));
	}

	@Test
	public void attachmentMovesToTheCloudDisk() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ApprovalActivity a = open("bob", "bob123");
		openBox(a, "Waiting");
		Fragment view = openDoc(a, "Purchase request: monitors");
		view.getView().findViewById(R.id.btExpandAttachment).performClick();
		// The webdisk item count before the move; the new item lands at that index, for example at
		// index 3 with a size of 4 after starting from 3.
		int before = server.store().items("webdisk").size();
		attachment(view).findViewById(R.id.ivCloudDisk).performClick();
		// &cloud=y marks the attachment request that copies the file to the cloud disk.
		SignedIn.waitForRequest("&cloud=y", 0);
		assertEquals(a.getString(R.string.move_cloud_success_msg), ShadowToast.getTextOfLatestToast());
		List<JsonObject> cloud = server.store().items("webdisk");
		assertEquals(before + 1, cloud.size());
		assertEquals("bob", Store.s(cloud.get(before), "owner"));
		assertEquals("quote.txt", Store.s(cloud.get(before), "name"));
	}

	@Test
	public void holdKeepsItWaitingThenApprovingCompletesIt() throws Exception {
		// A new document drafted by the signed-in user and waiting on the second account; its
		// store id is used to read the status after each decision.
		String id = server.store().add("approval", doc("alice", "bob", "Team dinner budget", "progress")).get("id").getAsString();
		ApprovalActivity a = open("bob", "bob123");
		// The approver's waiting count before deciding, to check the drop by one after approval.
		int waiting = server.store().count("approve", server.store().account("bob"));
		openBox(a, "Waiting");
		openDoc(a, "Team dinner budget");
		// Radio group 3 is hold, with a memo: the stored status becomes hold and the route records
		// the approver's result and comment.
		decide(a, R.id.approval_sign_radio_group3, "Waiting for the budget plan");
		JsonObject d = server.store().find("approval", id);
		assertEquals("hold", Store.s(d, "status"));
		assertTrue(d.toString().contains("\"result\":\"hold\",\"by\":\"bob\",\"comment\":\"Waiting for the budget plan\""));
		// still his to decide: the view came back with the approve button
		assertEquals(View.VISIBLE, a.findViewById(R.id.ibApprove).getVisibility());
		// Radio group 1 approves with no memo; as the last step it completes the document, hides
		// the approve button and lowers the waiting count by one.
		decide(a, R.id.approval_sign_radio_group1, "");
		assertEquals("done", Store.s(d, "status"));
		assertEquals(View.GONE, a.findViewById(R.id.ibApprove).getVisibility());
		assertEquals(waiting - 1, server.store().count("approve", server.store().account("bob")));
		// the drafter sees it completed, approved by bob
		ApprovalActivity alice = open("alice", "alice123");
		openBox(alice, "Completed");
		openDoc(alice, "Team dinner budget");
		alice.findViewById(R.id.ibAdd).performClick();
		action("Approval status");
		// Status row 1 is the second route step, the approver, whose name must carry (Approved).
		ListView status = waitForList(alice, "status");
		assertTrue(text(status.getAdapter().getView(1, null, status), R.id.textViewName).startsWith("Bob Lee(Approved)"));
	}

	@Test
	public void rejectingNeedsAReasonAndReturnsItToTheDrafter() throws Exception {
		String id = server.store().add("approval", doc("bob", "alice", "New office chairs", "progress")).get("id").getAsString();
		ApprovalActivity a = open("alice", "alice123");
		openBox(a, "Waiting");
		openDoc(a, "New office chairs");
		a.findViewById(R.id.ibApprove).performClick();
		SignedIn.idle(100);
		// Radio group 2 is reject.
		fragment(a, "approve").getView().findViewById(R.id.approval_sign_radio_group2).performClick();
		int before = server.requests().size();
		// Saving a rejection with no memo shows a warning dialog and sends nothing, which the
		// unchanged request count proves.
		a.findViewById(R.id.ibSave).performClick();
		// no reason: a warning, nothing sent
		assertEquals(a.getString(R.string.approval_reject_warning_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(before, server.requests().size());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		((EditText) fragment(a, "approve").getView().findViewById(R.id.etMemo)).setText("Chairs are in the next budget");
		a.findViewById(R.id.ibSave).performClick();
		SignedIn.waitForRequest("r=approvalSign", before);
		waitForView(a);
		assertEquals("reject", Store.s(server.store().find("approval", id), "status"));
		// the drafter finds it among his returned documents
		ApprovalActivity bob = open("bob", "bob123");
		// The drafter's Returned box must list the document; row() throws if it is missing, so >=
		// 0 only checks the index it returns.
		assertTrue(row(openBox(bob, "Returned"), "New office chairs") >= 0);
	}

	@Test
	public void aRefusedDecisionLeavesTheApproveScreenUsable() throws Exception {
		String id = server.store().add("approval", doc("bob", "alice", "Laptop stand", "progress")).get("id").getAsString();
		ApprovalActivity a = open("alice", "alice123");
		openBox(a, "Waiting");
		openDoc(a, "Laptop stand");
		a.findViewById(R.id.ibApprove).performClick();
		SignedIn.idle(100);
		// meanwhile it was decided elsewhere: the server refuses
		server.store().find("approval", id).addProperty("status", "done");
		int before = server.requests().size();
		a.findViewById(R.id.ibSave).performClick();
		SignedIn.waitForRequest("r=approvalSign", before);
		SignedIn.idle(200);
		// The refusal shows the save error toast, keeps the approve fragment open and leaves the
		// activity interactive.
		assertEquals(a.getString(R.string.save_error_msg), ShadowToast.getTextOfLatestToast());
		assertNotNull(fragment(a, "approve"));
		assertTrue(a.canInteract());
	}

	@Test
	public void composeFromAFormSubmitsToTheRoute() throws Exception {
		Store.Account bob = server.store().account("bob");
		int bobWaiting = server.store().count("approve", bob);
		ApprovalActivity a = open("alice", "alice123");
		// pickForm chooses the first section and form and waits until the saved route line is
		// shown.
		Fragment form = pickForm(a);
		// the saved line follows the drafter
		assertEquals("Alice Kim > @Development > Bob Lee", text(form.getView(), R.id.tvRoute));
		// Save on the form screen moves on to the write screen, which loads the draft's extra data
		// first.
		a.findViewById(R.id.ibSave).performClick();
		SignedIn.waitForRequest("draft_extra_data", 0);
		write(a, "Leave for the new year", "<p>Two days in January</p>");
		submit(a);
		JsonObject d = last();
		assertEquals("Leave for the new year", Store.s(d, "subject"));
		assertEquals("<p>Two days in January</p>", Store.s(d, "maintext"));
		assertEquals("Leave request", Store.s(d, "formname"));
		// The stored route line is JSON text: it starts with the drafter and holds group 20 as a
		// confer step, the department from the saved line.
		assertTrue(Store.s(d, "line").startsWith("[{\"user\":\"alice\""));
		assertTrue(Store.s(d, "line").contains("{\"group\":\"20\",\"method\":\"confer\""));
		// bob (Development) has it in his waiting box; alice is back on the refreshed tree
		assertEquals(bobWaiting + 1, server.store().count("approve", bob));
		// After the submit the form fragment is gone and a toast confirms it.
		assertNull(fragment(a, "form"));
		assertEquals("The document was submitted.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void routeEditorReordersAndSetsAnItemsOptions() throws Exception {
		ApprovalActivity a = open("alice", "alice123");
		Fragment form = pickForm(a);
		form.getView().findViewById(R.id.tvRouteButton).performClick();
		SignedIn.idle(100);
		ApprovalFlowFragment flow = (ApprovalFlowFragment) fragment(a, "flow");
		ListView route = (ListView) flow.getView().findViewById(R.id.listView);
		// the drafter's row is fixed: no handle; bob is dragged above the department
		assertEquals(View.GONE, route.getAdapter().getView(0, null, route).findViewById(R.id.drag_handle).getVisibility());
		// drop(2, 1) moves the row at position 2 to position 1, as a drag would, so the order
		// becomes drafter, approver, department.
		flow.drop(2, 1);
		assertEquals("Bob Lee", text(route.getAdapter().getView(1, null, route), R.id.textViewName));
		// the department now ends the route as an agreement: refused
		a.findViewById(R.id.ibSave).performClick();
		SignedIn.idle(100);
		assertEquals(a.getString(R.string.msg_alert_approval_condition_lastuser_inner),
				((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// its options: internal approval
		route.performItemClick(route.getAdapter().getView(2, null, route), 2, 2);
		SignedIn.idle(100);
		View options = fragment(a, "flowOptions").getView();
		assertTrue(((RadioButton) options.findViewById(R.id.rbEssential)).isChecked());
		options.findViewById(R.id.rbInternal).performClick();
		// The first save closes the options, and the second closes the route editor.
		a.findViewById(R.id.ibSave).performClick();
		SignedIn.idle(100);
		a.findViewById(R.id.ibSave).performClick();
		SignedIn.idle(100);
		assertNull(fragment(a, "flow"));
		assertEquals("Alice Kim > Bob Lee > @Development", text(form.getView(), R.id.tvRoute));
	}

	@Test
	public void submitSendsTheChosenDueDate() throws Exception {
		ApprovalActivity a = open("alice", "alice123");
		pickForm(a);
		a.findViewById(R.id.ibSave).performClick();
		SignedIn.waitForRequest("draft_extra_data", 0);
		write(a, "Trip to the fair", "<p>Hall 3</p>");
		View options = fragment(a, "submit").getView();
		// cbUse turns the due date on, and tvDueDate starts DatePickerActivity for a result.
		options.findViewById(R.id.cbUse).performClick();
		options.findViewById(R.id.tvDueDate).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// The picker is a separate activity, built here from the started intent; it shows a
		// DatePickerDialog.
		DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, pick).setup().get();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate due = LocalDate.parse(SignedIn.moved("2027-01-20"));
		// DatePickerDialog months start at 0, so the LocalDate month is lowered by one; for
		// example month 1 becomes 0.
		dialog.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.idle(100);
		// The picker's result code and intent are handed to the approval activity by the test,
		// since the shadow does not pass results between the two.
		shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(due.toString(), text(options, R.id.tvDueDate));
		submit(a);
		// The chosen date reaches the stored document as closeday, in ISO form.
		assertEquals(due.toString(), Store.s(last(), "closeday"));
	}

	@Test
	public void writeWithoutASubjectIsNotSent() throws Exception {
		ApprovalActivity a = open("alice", "alice123");
		pickForm(a);
		a.findViewById(R.id.ibSave).performClick();
		SignedIn.waitForRequest("draft_extra_data", 0);
		SignedIn.idle(200);
		// Saving HTML while the title is empty shows the missing-subject toast; the submit screen
		// does not open and the write screen stays.
		saveHtml(a, "<p>No subject</p>");
		assertEquals(a.getString(R.string.warning_missing_sub_content), ShadowToast.getTextOfLatestToast());
		assertNull(fragment(a, "submit"));
		assertNotNull(fragment(a, "write"));
	}

	@Test
	public void editsADraftedDocumentWithAReason() throws Exception {
		String id = server.store().add("approval", doc("alice", "bob", "Printer toner", "progress")).get("id").getAsString();
		ApprovalActivity a = open("alice", "alice123");
		openBox(a, "Requested");
		Fragment view = openDoc(a, "Printer toner");
		a.findViewById(R.id.ibEdit).performClick();
		// ibEdit loads the document's info by its id before the write screen is filled.
		SignedIn.waitForRequest("/ngw/approval/approval/info?id=" + id, 0);
		SignedIn.idle(200);
		View write = fragment(a, "write").getView();
		assertEquals("Printer toner", ((EditText) write.findViewById(R.id.etTitle)).getText().toString());
		assertEquals("Alice Kim > Bob Lee", text(write, R.id.tvRoute));
		// refresh while editing leaves the loaded document as it is
		a.findViewById(R.id.ibRefresh).performClick();
		SignedIn.idle(100);
		assertEquals("Printer toner", ((EditText) write.findViewById(R.id.etTitle)).getText().toString());
		((EditText) write.findViewById(R.id.etTitle)).setText("Printer toner, 4 cartridges");
		// Saving an edited document asks for a reason in a text prompt, which input() answers; the
		// reason ends up in the stored log.
		saveHtml(a, "<p>4 cartridges</p>");
		input(a, "More cartridges needed");
		SignedIn.waitForRequest("POST /ngw/approval/approval/draft", 0);
		waitForView(a);
		JsonObject d = server.store().find("approval", id);
		assertEquals("Printer toner, 4 cartridges", Store.s(d, "subject"));
		assertEquals("<p>4 cartridges</p>", Store.s(d, "maintext"));
		assertTrue(Store.s(d, "log").contains("More cartridges needed"));
		assertNull(fragment(a, "write"));
		// The view reloads afterwards; the wait ends once its subject shows the new title.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Printer toner, 4 cartridges".equals(text(view.getView(), R.id.tvSubject));
			}
		});
	}

	@Test
	public void routeEditorAddsAnApproverFromTheContactPicker() throws Exception {
		ApprovalActivity a = open("alice", "alice123");
		Fragment form = pickForm(a);
		form.getView().findViewById(R.id.tvRouteButton).performClick();
		SignedIn.idle(100);
		Fragment flow = fragment(a, "flow");
		// The flow editor's own route button opens the contact picker, and Screens.pickContacts
		// walks from company to department to person.
		flow.getView().findViewById(R.id.tvRouteButton).performClick();
		Screens.pickContacts(a, "Example Company", "Management", "Carol Choi");
		ListView route = (ListView) flow.getView().findViewById(R.id.listView);
		// Four rows: drafter, department, approver and the picked person added at the end.
		assertEquals(4, route.getAdapter().getCount());
		assertEquals("Carol Choi", text(route.getAdapter().getView(3, null, route), R.id.textViewName));
		a.findViewById(R.id.ibSave).performClick();
		SignedIn.idle(100);
		assertEquals("Alice Kim > @Development > Bob Lee > Carol Choi", text(form.getView(), R.id.tvRoute));
		// submitted, carol is the last step
		a.findViewById(R.id.ibSave).performClick();
		SignedIn.waitForRequest("draft_extra_data", 0);
		write(a, "Budget for the team event", "<p>300 EUR</p>");
		submit(a);
		// The new last step is an aprv step for the picked user, with agree set to 1.
		assertTrue(Store.s(last(), "line").endsWith("{\"user\":\"carol\",\"method\":\"aprv\",\"priv\":\"line,docu,view\",\"agree\":\"1\"}]"));
	}

	@Test
	public void writeScreenSendsAReferrerAndAFile() throws Exception {
		ApprovalActivity a = open("alice", "alice123");
		pickForm(a);
		a.findViewById(R.id.ibSave).performClick();
		SignedIn.waitForRequest("draft_extra_data", 0);
		SignedIn.idle(200);
		View write = fragment(a, "write").getView();
		// a referrer from the contact picker
		write.findViewById(R.id.trReferrer).performClick();
		Screens.pickContacts(a, "Example Company", "Development", "Dave Jung");
		// The referrer shows as the department in brackets, followed by the name.
		assertEquals("[Development]Dave Jung", text(write, R.id.tvReferer));
		// a file from the file chooser
		Screens.attachFile(a, write, "agenda.txt", "1. budget");
		assertEquals("(1)", text(write, R.id.tvAttachInfor));
		write(a, "Agenda of the kick-off", "<p>See the file</p>");
		int before = server.requests().size();
		submit(a);
		// The first request after the count taken before submit is the upload, so the file goes up
		// before the draft is saved.
		assertTrue(server.requests().subList(before, server.requests().size()).get(0).startsWith("POST /ngw/common/upload3"));
		JsonObject d = last();
		assertEquals("[\"dave\"]", Store.s(d, "referer"));
		// The stored document lists file ids; the first resolves to the stored file with its name
		// and bytes.
		Store.StoredFile f = server.store().file(d.getAsJsonArray("files").get(0).getAsString());
		assertEquals("agenda.txt", f.name);
		assertEquals("1. budget", new String(f.data, "UTF-8"));
	}

	// ---- helpers ----

	/** Signs in, opens the home screen and approval from its tab; the box tree has loaded. */
	private ApprovalActivity open(String id, String password) throws Exception {
		// Each open() signs in again through SignedIn.as, which clears the app's singletons, so
		// opening as a second user within one test gives a fresh session.
		home = Robolectric.buildActivity(GlobalGroupware.class, SignedIn.as(id, password)).setup().visible().get();
		// SignedIn.tab clicks the approval tab and returns the intent it started.
		Intent next = SignedIn.tab(home, "approval");
		final ApprovalActivity a = Robolectric.buildActivity(ApprovalActivity.class, next).setup().visible().get();
		// open() returns only once the tree list has an adapter and the activity can interact.
		waitForList(a, "tree");
		return a;
	}

	private static Fragment fragment(ApprovalActivity a, String tag) {
		return a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static ListView list(ApprovalActivity a, String tag) {
		return (ListView) fragment(a, tag).getView().findViewById(R.id.listView);
	}

	private static ListView waitForList(final ApprovalActivity a, final String tag) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment f = fragment(a, tag);
				// The fragment must be attached with a view, its list must have an adapter and
				// canInteract() must be true; the 100 ms idle that follows lets the adapter
				// receive its rows.
				return f != null && f.getView() != null && list(a, tag).getAdapter() != null
						&& a.canInteract();
			}
		});
		SignedIn.idle(100);
		return list(a, tag);
	}

	private static Fragment waitForView(final ApprovalActivity a) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment f = fragment(a, "view");
				// A non-empty document number shows that the document's reply has been displayed,
				// not just an empty view.
				return f != null && f.getView() != null && a.canInteract()
						&& ((TextView) f.getView().findViewById(R.id.tvDocNo)).length() > 0;
			}
		});
		// the body goes into the WebView a moment later
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		return fragment(a, "view");
	}

	private static ListView openBox(ApprovalActivity a, String name) throws Exception {
		clickRow(list(a, "tree"), name);
		return waitForList(a, "list");
	}

	private static Fragment openDoc(ApprovalActivity a, String subject) throws Exception {
		clickRow(list(a, "list"), subject);
		return waitForView(a);
	}

	private static int row(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			// Tree rows match by box name and list rows by subject; && binds tighter than ||, so
			// each instanceof is paired with its own name check.
			if (item instanceof ApprovalTreeModel && name.equals(((ApprovalTreeModel) item).getName())
					|| item instanceof ApprovalListItemModel && name.equals(((ApprovalListItemModel) item).getSubject()))
				return i;
		}
		// An unknown name fails the test here instead of returning -1.
		throw new AssertionError("no row " + name);
	}

	private static void clickRow(ListView lv, String name) throws Exception {
		int i = row(lv, name);
		// The position is also passed as the row id, and the 100 ms idle afterwards lets the
		// click's work run.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		SignedIn.idle(100);
	}

	/** A row's text as the list shows it. */
	private static String rowText(ListView lv, String name, int id) {
		int i = row(lv, name);
		// getView(i, null, lv) builds a new row view from the adapter, so rows that are not laid
		// out can be read too.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	private String homeRow(String title) {
		// Finds the home row by its tvName label and returns its left count text.
		LinearLayout rows = (LinearLayout) home.findViewById(R.id.homeRows);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (title.equals(text(row, R.id.tvName)))
				return text(row, R.id.textViewLeft);
		}
		throw new AssertionError("no home row " + title);
	}

	/** The visible text of a view and, for a group, of its children. */
	private static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	/**
	 * A TextView gives its text, a group gives each child's text followed by a newline,
	 * recursively, and any other view gives an empty string.
	 */
	private static String text(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(text(((ViewGroup) v).getChildAt(i))).append('\n');
		}
		return b.toString();
	}

	/** Types into the text prompt and presses OK. */
	private static void input(ApprovalActivity a, String text) throws Exception {
		Screens.input(a, text);
		SignedIn.idle(300);
	}

	/** The document's first attachment row. */
	private static View attachment(Fragment view) {
		ListView files = (ListView) view.getView().findViewById(R.id.lvAttachment);
		// The first attachment row is rendered from the adapter, so it can be read without being
		// laid out.
		return files.getAdapter().getView(0, null, files);
	}

	/** From the document view: approve screen, the decision and memo, save; back on the reloaded view. */
	private static void decide(ApprovalActivity a, int decision, String memo) throws Exception {
		a.findViewById(R.id.ibApprove).performClick();
		SignedIn.idle(100);
		View sign = fragment(a, "approve").getView();
		sign.findViewById(decision).performClick();
		((EditText) sign.findViewById(R.id.etMemo)).setText(memo);
		int before = server.requests().size();
		a.findViewById(R.id.ibSave).performClick();
		// After the sign request the view reloads together with the document's permissions; both
		// are waited for, then the view must be back and the approve fragment gone.
		SignedIn.waitForRequest("r=approvalSign", before);
		SignedIn.waitForRequest("doc_permissions", before);
		waitForView(a);
		assertNull(fragment(a, "approve"));
	}

	/** From the tree: write, then type "Internal approval"; the first section and form with the saved line. */
	private static Fragment pickForm(final ApprovalActivity a) throws Exception {
		a.findViewById(R.id.ibWrite).performClick();
		SignedIn.waitForRequest("/ngw/approval/approval/savedline", 0);
		final Fragment form = fragment(a, "form");
		((Spinner) form.getView().findViewById(R.id.spType)).setSelection(1);
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(form.getView(), R.id.tvRoute).length() > 0 && a.canInteract();
			}
		});
		return form;
	}

	/** On the write screen: the title, then save with the editor's HTML; the submit screen opens. */
	private static void write(ApprovalActivity a, String title, String html) throws Exception {
		// Idles first so the write screen's loaded data is in place before the title is set.
		SignedIn.idle(200);
		((EditText) fragment(a, "write").getView().findViewById(R.id.etTitle)).setText(title);
		saveHtml(a, html);
		// Waits for the config request that comes with the submit screen, which write() leaves
		// open.
		SignedIn.waitForRequest("/ngw/approval/approval/config", 0);
		SignedIn.idle(200);
	}

	/** Save on the write screen: the editor page hands its HTML to the app ("Android.getContent"). */
	private static void saveHtml(ApprovalActivity a, String html) throws Exception {
		a.findViewById(R.id.ibSave).performClick();
		WebView editor = (WebView) fragment(a, "write").getView().findViewById(R.id.webView);
		// Save asks the editor page for its content through javascript:get_content(); the test
		// plays the page's part by calling getContent on the Android interface with the HTML.
		assertEquals("javascript:get_content()", shadowOf(editor).getLastEvaluatedJavascript());
		Object android = shadowOf(editor).getJavascriptInterface("Android");
		Method getContent = android.getClass().getDeclaredMethod("getContent", String.class);
		// setAccessible lets reflection call the method whatever the interface class's access.
		getContent.setAccessible(true);
		getContent.invoke(android, html);
		SignedIn.idle(200);
	}

	/** Save on the submit screen; the document is stored. */
	private static void submit(ApprovalActivity a) throws Exception {
		int before = server.requests().size();
		a.findViewById(R.id.ibSave).performClick();
		// Submit stores the draft with a PUT and then reloads the tree with approvalListAll; both
		// must come after the count taken before the click.
		SignedIn.waitForRequest("PUT /ngw/approval/approval/draft", before);
		SignedIn.waitForRequest("r=approvalListAll", before);
	}

	/** The document stored last. */
	private static JsonObject last() {
		List<JsonObject> all = server.store().items("approval");
		// The last item of the store's approval list, taken as the just-submitted document.
		return all.get(all.size() - 1);
	}

	/** Types into the password prompt and presses OK. */
	private static void password(ApprovalActivity a, String pw) throws Exception {
		Screens.input(a, pw);
		// An index of 0 makes the wait scan the whole request log for the password check, then
		// idles so its answer is shown.
		SignedIn.waitForRequest("r=securePw", 0);
		SignedIn.idle(300);
	}

	/** A document in the stand-in's form: drafted by one user, waiting for (or done by) another. */
	static JsonObject doc(String drafter, String approver, String subject, String status) {
		JsonObject d = JsonParser.parseString("{\"docuNo\":\"T-1\",\"formname\":\"Leave request\",\"formcode\":\"1\","
				+ "\"type\":\"inner\",\"secure\":\"n\",\"public\":\"y\",\"maintext\":\"<p>test</p>\"}").getAsJsonObject();
		// The draft day is a seed-style date moved as the server moves seed dates.
		d.addProperty("draftDay", SignedIn.moved("2026-12-16 08:00"));
		d.addProperty("subject", subject);
		d.addProperty("drafter", drafter);
		d.addProperty("status", status);
		// Step 2 marks a done document whose route is finished; step 1 is the approver's turn.
		d.addProperty("step", "done".equals(status) ? 2 : 1);
		JsonArray line = new JsonArray();
		JsonObject first = new JsonObject();
		first.addProperty("user", drafter);
		first.addProperty("method", "aprv");
		first.addProperty("result", "aprv");
		line.add(first);
		JsonObject second = new JsonObject();
		second.addProperty("user", approver);
		second.addProperty("method", "aprv");
		// Only a done document sets the approver's result; otherwise the second step is still
		// open.
		if ("done".equals(status))
			second.addProperty("result", "aprv");
		line.add(second);
		d.add("line", line);
		return d;
	}
}
