/*
 * Checks the two file actions on a received to-do's attachments. Tapping a file downloads it to a
 * file that is read back, and the cloud disk icon copies a file to the user's web disk on the
 * server. Both tests first mark external storage as mounted and open the to-do through openTodo.
 * They check the saved bytes, the request log and the server's webdisk items.
 */
package com.Miraria.GlobalGroupware.todo;

import static com.Miraria.GlobalGroupware.todo.Todos.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A to-do's attached files: download and open, move to the cloud disk. */
@RunWith(RobolectricTestRunner.class)
public class TodoFilesTest {

	@Test
	public void attachmentIsDownloadedAndOpened() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final TodoActivity screen = openTodo("Received", "Review budget");
		View view = view(screen);
		view.findViewById(R.id.btExpandAttachment).performClick();
		ListView files = (ListView) view.findViewById(R.id.lvAttachment);
		assertEquals("budget.txt", label(files, 0, R.id.tvFileName));
		// Only requests sent after the click are searched for the download POST.
		int from = server.requests().size();
		files.getAdapter().getView(0, null, files).findViewById(R.id.ivView).performClick();
		File saved = Screens.openedFile(screen);
		assertEquals("budget.txt", saved.getName());
		assertArrayEquals("Travel 1200\nTraining 800\n".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved.toPath()));
		assertTrue(server.requests().subList(from, server.requests().size()).contains("POST /gw/m.php?do=todo_down"));
	}

	@Test
	public void attachmentIsMovedToTheCloudDisk() throws Exception {
		// the screen checks the storage before any file action
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TodoActivity screen = openTodo("Received", "Review budget");
		row(view(screen).findViewById(R.id.lnTo), "figures.txt").findViewById(R.id.ivCloudDisk).performClick();
		// Starts the search one entry before the end of the log, so the cloud request that the
		// click just sent is found.
		SignedIn.waitForRequest("do=common_cloud&type=todo", server.requests().size() - 1);
		SignedIn.idle(200);
		assertEquals("The file was saved to the cloud disk.", ShadowToast.getTextOfLatestToast());
		// The check passes if any webdisk item is owned by alice and named figures.txt.
		boolean moved = false;
		for (JsonObject c : server.items("webdisk")) {
			moved |= "alice".equals(c.get("owner").getAsString()) && "figures.txt".equals(c.get("name").getAsString());
		}
		assertTrue(moved);
	}
}
