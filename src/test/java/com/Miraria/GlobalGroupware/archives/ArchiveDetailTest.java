/*
 * Drives the archives screen under Robolectric to check an archived document's detail page: its
 * HTML body and file link, downloading it alone or with other documents as one zip, and the
 * refusal shown when another's document is opened without an approved read request. Each test
 * opens the module fresh with open(), taps tree folders and list rows, and waits for the server
 * request the screen should send. It then inspects the WebView, the opened file or the message
 * dialog.
 */
package com.Miraria.GlobalGroupware.archives;

import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.COMPANY;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.action;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.check;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.message;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.open;
import static com.Miraria.GlobalGroupware.archives.ArchivesScreen.openFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** An archived document: its page with its files, downloads, and who may read it. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveDetailTest {

	/**
	 * Runs before each test so that downloads find external storage mounted in the Robolectric
	 * environment; the tests that read back a saved file depend on it.
	 */
	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void documentShowsItsPageAndItsFileOpens() throws Exception {
		ArchivesActivity screen = open();
		WebView page = openDocument(screen, "Minutes", "Kick-off minutes");
		// The detail fragment hands its HTML to loadDataWithBaseURL, so the shadow's last call
		// holds the page as loaded; passing html as the assertion message prints the page when a
		// check fails.
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("The project starts in February."));
		// Captures the href of the anchor whose text is the file name, everything up to its
		// closing quote.
		Matcher link = Pattern.compile("href=\"([^\"]+)\">kickoff.txt<").matcher(html);
		assertTrue(html, link.find());
		// Handing the captured URL to the page's WebViewClient acts as a tap on the link; true
		// means the client handled it instead of letting the WebView navigate, and the file it
		// fetched is then found through Screens.openedFile.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1)));
		File saved = Screens.openedFile(screen);
		assertEquals("Attendees: Alice, Carol, Dave", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void documentDownloadsAsItsPage() throws Exception {
		ArchivesActivity screen = open();
		openDocument(screen, "Minutes", "Budget minutes");
		// The request count is taken before the press, so get(from) below is the first request the
		// download sent rather than one left over from opening the document.
		int from = SignedIn.server.requests().size();
		Screens.press(screen, R.id.ibDownload);
		File saved = Screens.openedFile(screen);
		// The download path ends in the document number, and the saved body holds the same text
		// the detail page shows.
		assertTrue(SignedIn.server.requests().get(from).startsWith("GET /ngw/archive/archive/download/no/7104"));
		assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("The budget grows by five percent."));
	}

	@Test
	public void checkedDocumentsDownloadAsOneZip() throws Exception {
		ArchivesActivity screen = open();
		ListView docs = openFolder(screen, COMPANY, "Minutes");
		check(docs, "Kick-off minutes");
		check(docs, "Budget minutes");
		// With two rows checked, Download yields a single zip; a size of 2 means one entry per
		// checked document.
		action(screen, "Download");
		File saved = Screens.openedFile(screen);
		ZipFile zip = new ZipFile(saved);
		assertEquals(2, zip.size());
		// Entries are named by a number and the document subject with an .html suffix, so each
		// document is saved as its page.
		assertTrue(zip.getEntry("7103 Kick-off minutes.html") != null);
		zip.close();
	}

	@Test
	public void readingOthersDocumentsNeedsAnApprovedRequest() throws Exception {
		ArchivesActivity screen = open();
		ListView docs = openFolder(screen, COMPANY, "Contracts");
		// Only requests sent after this index count, so waitForRequest cannot be satisfied by an
		// earlier list request.
		int from = SignedIn.server.requests().size();
		Screens.clickRow(docs, "Office lease");
		SignedIn.waitForRequest("/ngw/archive/archive/detail_view", from);
		// The detail request is still sent; the refusal arrives as a message dialog instead of a
		// detail page.
		assertEquals("You may not read this document: request to read it first.", message());

		// Reopens the module for a fresh screen; a document in the Suppliers subfolder can be
		// read, which shows the refusal is not given for every document under Contracts.
		screen = open();
		WebView page = openDocument(screen, "Suppliers", "Paper supplier terms");
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Paper is delivered every Monday."));
	}

	/** Opens a company folder (Suppliers under Contracts) and a document in it; returns its page once loaded. */
	private static WebView openDocument(ArchivesActivity screen, String folder, String subject) throws Exception {
		// Suppliers has no row until Contracts is expanded, so the image of a row built for the
		// Contracts position is clicked first; ArchiveListTest shows Suppliers then appearing
		// right after Contracts.
		if ("Suppliers".equals(folder)) {
			ListView tree = ArchivesScreen.list(screen, "archiveTreeFragment");
			int contracts = ArchivesScreen.folder(tree, COMPANY, "Contracts");
			tree.getAdapter().getView(contracts, null, tree).findViewById(R.id.imageView).performClick();
		}
		ListView docs = openFolder(screen, COMPANY, folder);
		int from = SignedIn.server.requests().size();
		Screens.clickRow(docs, subject);
		SignedIn.waitForRequest("/ngw/archive/archive/detail_view", from);
		// The detail fragment is found by its tag, and the title check makes sure the page belongs
		// to the document that was clicked.
		WebView page = (WebView) screen.getSupportFragmentManager().findFragmentByTag("archive_detail").getView().findViewById(R.id.webView);
		assertEquals(subject, Screens.text(screen.getSupportFragmentManager().findFragmentByTag("archive_detail").getView(), R.id.tvTitle));
		// Runs posted main-looper work for 100 ms so the WebView has received its HTML before the
		// caller reads it.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return page;
	}
}
