/*
 * Checks that a write screen's upload sends an attachment to the common upload path and that the
 * server keeps it under the draft id given as form data. The test writes a file into the screen's
 * cache, wraps it in an HttpItem together with the id field, and hands it to the screen's
 * uploadFile. It then waits until one of the delegate callbacks writes its answer. Last, it reads
 * the stored file back from the server's store and compares its name, owner and bytes.
 */
package com.Miraria.GlobalGroupware.core.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.board.BoardActivity;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;
import standin.Store;

/** Uploading a write screen's attachments to /ngw/common/upload3 under a draft id. */
@RunWith(RobolectricTestRunner.class)
public class UploadFileManagerTest {
	/**
	 * One server for the class, started when the class loads; its store is where the upload is
	 * read back.
	 */
	private static final StandIn server = StandIn.start();

	@Test
	public void uploadStoresTheFileOnTheServer() throws Exception {
		SignedIn.alice();
		BoardActivity screen = Robolectric.buildActivity(BoardActivity.class).setup().get();
		// The space in the name checks that the file name reaches the server unchanged.
		File f = new File(screen.getCacheDir(), "report 1.txt");
		final byte[] bytes = "quarterly report".getBytes(StandardCharsets.UTF_8);
		Files.write(f.toPath(), bytes);
		// the item as a module's RequestManager builds it (approval saveAttachment)
		HttpItem item = new HttpItem(RequestBuilder.buildUploadNote("/ngw/common/upload3", screen), 7);
		item.setData(Arrays.<NameValuePair>asList(new BasicNameValuePair("id", "draft-9")));
		item.setExtraData(Arrays.asList(new WriteAttachment(f.getPath())));
		// A one-slot array lets the anonymous delegate hand its answer back to the test method.
		final String[] reply = new String[1];
		item.setDelegate(new IHttpManagerDelegate() {
			@Override
			public void onHttpCompleted(int id, IRequestItem i, byte[] data) {
				reply[0] = new String(data, StandardCharsets.UTF_8);
			}

			@Override
			public void onHttpError(int id, IRequestItem i) {
				// "error" does not contain the draft id, so a failed upload fails the assertion
				// below with this text as its message.
				reply[0] = "error";
			}
		});
		screen.uploadFile(item, false);
		// Polls until either callback has set the reply.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return reply[0] != null;
			}
		});
		assertTrue(reply[0], reply[0].contains("draft-9"));
		List<Store.StoredFile> files = server.store().filesOfUpload("draft-9");
		assertEquals(1, files.size());
		assertEquals("report 1.txt", files.get(0).name);
		// The owner comes from the signed-in session, not from anything in the request item.
		assertEquals("alice", files.get(0).owner);
		assertArrayEquals(bytes, files.get(0).data);
	}
}
