/*
 * Checks that the download fragment fetches an attachment from the server, saves it and then
 * starts a view intent for the saved copy. The test puts a file into the server's store and builds
 * an attachment that points at its download path. It then adds the fragment to a board screen and
 * polls until that screen starts an activity. Name, type, bytes and the last request are all
 * compared with what was stored.
 */
package com.Miraria.GlobalGroupware.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.board.BoardActivity;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIn;
import standin.Store;

/** Downloading an attachment the server holds, then opening it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {
	private static final StandIn server = StandIn.start();

	@Test
	public void downloadSavesTheFileAndOpensIt() throws Exception {
		// Storage is marked as mounted first, because the saved file is written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final byte[] bytes = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
		Store.StoredFile stored = server.store().addFile("u1", "alice", "minutes.txt", "text/plain", null, bytes);
		SignedIn.alice();
		final BoardActivity screen = Robolectric.buildActivity(BoardActivity.class).setup().get();
		// The path ends in the stored file's id, the same value checked against the last request.
		TicketAttachFile att = new TicketAttachFile("/ngw/common/download/" + stored.id);
		att.setFilename("minutes.txt");
		att.setOrgname("minutes.txt");
		// The size is passed as the content's byte count, written as a string.
		att.setFilesize(String.valueOf(bytes.length));
		screen.add(DownloadFragment.createInstance(att, false), "d", true, true);
		// The download runs asynchronously, and a started activity is the sign that the download
		// and the save have both finished.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("text/plain", open.getType());
		// The intent's data is a file URI, and its path leads to the saved copy on disk.
		File saved = new File(Uri.parse(open.getDataString()).getPath());
		assertEquals("minutes.txt", saved.getName());
		assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
		assertTrue(server.requests().get(server.requests().size() - 1).contains("/ngw/common/download/" + stored.id));
	}
}
