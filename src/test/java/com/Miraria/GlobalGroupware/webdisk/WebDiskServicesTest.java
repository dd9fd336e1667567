/*
 * Drives the web disk's background services inside a Robolectric application, against the server
 * that StandIn.start() returns, whose request log and "webdisk" items the tests read back. The
 * four transfer and camera tests first call signIn, which clears the file manager singleton and
 * signs in through the picker. They then bind or start a service and give it work. After that they
 * wait either for a reply Message that bind's handler captured or for a server request logged
 * after a count taken beforehand. savedFiles and stored read the outcome from the external cache
 * directory or from the stored items. Photos supplies the camera service with rows and change
 * notices, and the C2DM test checks preferences and broadcasts instead.
 */
package com.Miraria.GlobalGroupware.webdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;

import com.Miraria.GlobalGroupware.SignedIn;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;
import talmelio.globalgroupware.com.vn.hp.R;
import talmelio.globalgroupware.com.vn.hp.c2dm.DeviceRegistrar;
import talmelio.globalgroupware.com.vn.hp.controller.CameraUploadService;
import talmelio.globalgroupware.com.vn.hp.controller.DownloadUploadService;
import talmelio.globalgroupware.com.vn.hp.controller.FileFolderManager;
import talmelio.globalgroupware.com.vn.hp.controller.PreviewDownloadSyncService;
import talmelio.globalgroupware.com.vn.hp.model.FileItemModel;
import talmelio.globalgroupware.com.vn.hp.model.ListFileFolderModel;
import talmelio.globalgroupware.com.vn.hp.pref.Prefs;

/** The web disk's services as the host starts them: the download/upload queue, the preview transfers, camera uploads, the C2DM registrar. */
@RunWith(RobolectricTestRunner.class)
public class WebDiskServicesTest {
	/**
	 * Static, so one server serves every test in the class and keeps what earlier tests stored.
	 * This is why the camera test below creates folders only if they are missing.
	 */
	private static final StandIn server = StandIn.start();

	/**
	 * A new process (the web disk's file manager forgets the last test's folders) where bob signs in
	 * to the web disk through the picker (which keeps the domain and session), then leaves it.
	 */
	static void signIn() throws Exception {
		// getDeclaredField also finds a non-public field, and setAccessible lets the write go
		// through whatever access level the field has.
		Field files = FileFolderManager.class.getDeclaredField("instance");
		files.setAccessible(true);
		// The null target is ignored because the field is static. The next use of the manager then
		// has to build a fresh instance.
		files.set(null, null);
		WebDiskPickTest.startPicker(WebDiskPickTest.pickerIntent("bob123"));
		// Waiting for "My folder" to be listed makes sure the sign-in round trip has finished
		// before the chooser is cancelled.
		WebDiskPickTest.folderList("My folder");
		WebDiskPickTest.chooser().findViewById(R.id.btCancel).performClick();
	}

	/** Binds a transfer service as a screen does: registers as client {@code id}; its messages land in {@code got}. */
	static Messenger bind(IBinder binder, int id, final List<Message> got) throws Exception {
		// Wraps the service's binder so messages go to its handler the same way a screen's
		// messages would.
		Messenger service = new Messenger(binder);
		Message register = Message.obtain(null, DownloadUploadService.SERVICE_REGISTER_ACTIVITY);
		register.arg1 = id;
		// Replies run on the main looper, so they only land in got when that looper is allowed to
		// run, for example during SignedIn.idle or waitFor.
		register.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles msg after handleMessage returns, so a copy is stored;
				// keeping msg itself would leave a reused, blanked message in the list.
				got.add(Message.obtain(msg));
			}
		});
		service.send(register);
		// Gives the service a moment to handle the registration before the caller sends work.
		SignedIn.idle(50);
		return service;
	}

	/**
	 * Waits until a message with this what code has arrived, then scans again and returns the
	 * earliest match. Null is returned only if SignedIn.waitFor comes back without the condition
	 * holding.
	 */
	static Message waitForMessage(final List<Message> got, final int what) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Message m : got)
					if (m.what == what)
						return true;
				return false;
			}
		});
		for (Message m : got)
			if (m.what == what)
				return m;
		return null;
	}

	static List<File> savedFiles(Context context, final String name) throws Exception {
		// Files.walk keeps directory handles open, so the stream is closed by try-with-resources.
		// The walk is recursive, so a match in any subfolder, including a directory with that
		// name, is returned.
		try (Stream<java.nio.file.Path> all = Files.walk(context.getExternalCacheDir().toPath())) {
			return all.filter(p -> p.getFileName().toString().equals(name)).map(java.nio.file.Path::toFile).collect(Collectors.toList());
		}
	}

	/**
	 * Linear scan of the server's "webdisk" items for the first one with this parent id and name;
	 * root items have parent "". get returns null for a missing key, so every item must carry both
	 * "parent" and "name".
	 */
	static JsonObject stored(String parent, String name) {
		for (JsonObject o : server.items("webdisk"))
			if (parent.equals(o.get("parent").getAsString()) && name.equals(o.get("name").getAsString()))
				return o;
		return null;
	}

	/** The device's photos as the camera adds them: rows of name, time added and file, each insert announced. */
	public static class Photos extends ContentProvider {
		/**
		 * A single cursor holds every row inserted so far. Its columns are the same three
		 * MediaStore keys that insert reads.
		 */
		private final MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA });

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// DATE_ADDED is put as a long number of seconds, and getAsString turns it into decimal
			// text for the row.
			rows.addRow(new Object[] { values.getAsString(MediaStore.Images.Media.DISPLAY_NAME),
					values.getAsString(MediaStore.Images.Media.DATE_ADDED), values.getAsString(MediaStore.Images.Media.DATA) });
			// A ContentObserver on the images uri only learns about the new photo through this
			// notice; without it, only a later query would find the row.
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection and order are all ignored, and the same cursor is handed back
			// on every call.
			return rows;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Nothing is deleted or updated; both report zero rows affected.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void downloadQueueSavesTheFileUnderItsFolderAndNotifies() throws Exception {
		signIn();
		Application app = RuntimeEnvironment.getApplication();
		DownloadUploadService service = Robolectric.buildService(DownloadUploadService.class).create().get();
		List<Message> got = new ArrayList<Message>();
		Messenger queue = bind(service.onBind(new Intent()), DownloadUploadService.MAIN_ACTIVITY, got);
		// The service has to confirm the client before the download is queued, so its progress
		// messages have somewhere to go.
		waitForMessage(got, DownloadUploadService.MSG_REGISTERED_OK);

		FileItemModel notes = new FileItemModel();
		notes.mKey = "wd7";
		notes.mName = "notes.txt";
		// 24 is the byte length of the expected content: "Call the printer vendor." has
		// 4+1+3+1+7+1+7 characters.
		notes.mSize = "24";
		notes.mDownloadToSDCard = true;
		ListFileFolderModel items = new ListFileFolderModel();
		items.addItem(notes);
		// The log size is taken before sending, so the wait below only matches the download
		// request this test causes.
		int from = server.requests().size();
		queue.send(Message.obtain(null, DownloadUploadService.SERVICE_DOWNLOAD, items));
		waitForMessage(got, DownloadUploadService.MSG_FINISHED_ITEM);
		SignedIn.waitForRequest("do=download", from);

		List<File> saved = savedFiles(app, "notes.txt");
		assertEquals(1, saved.size());
		// The file lands in a subfolder named after the folder the picker session was browsing.
		assertTrue(saved.get(0).getPath().endsWith("/My folder/notes.txt"));
		assertEquals("Call the printer vendor.", new String(Files.readAllBytes(saved.get(0).toPath()), StandardCharsets.UTF_8));
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// The newest notification must be this file's; get(size - 1) throws if none was posted.
		assertEquals("notes.txt", shadowOf(shown.get(shown.size() - 1)).getContentTitle().toString());
	}

	@Test
	public void previewServiceUploadsALocalFileIntoAFolder() throws Exception {
		signIn();
		Application app = RuntimeEnvironment.getApplication();
		PreviewDownloadSyncService service = Robolectric.buildService(PreviewDownloadSyncService.class).create().get();
		List<Message> got = new ArrayList<Message>();
		// Unlike the download test, this one does not wait for MSG_REGISTERED_OK before sending
		// the upload.
		Messenger queue = bind(service.onBind(new Intent()), PreviewDownloadSyncService.PREVIEW_ACTIVITY, got);

		File local = new File(app.getCacheDir(), "minutes.txt");
		Files.write(local.toPath(), "Minutes of Monday's meeting.".getBytes(StandardCharsets.UTF_8));
		FileItemModel minutes = new FileItemModel();
		minutes.mName = "minutes.txt";
		// local.length() is 28 here, the byte length of "Minutes of Monday's meeting.".
		minutes.mSize = String.valueOf(local.length());
		// mPKey names the destination folder, which is why the stored item is looked up under
		// parent "wd4" below.
		minutes.mPKey = "wd4";
		minutes.fullPath = local.getPath();
		minutes.mUploadToSDCard = true;
		ListFileFolderModel items = new ListFileFolderModel();
		items.addItem(minutes);
		queue.send(Message.obtain(null, PreviewDownloadSyncService.SERVICE_UPLOAD, items));
		Message done = waitForMessage(got, PreviewDownloadSyncService.MSG_FINISHED_ITEM);

		// The item in the finished message carries the remote path, not the local cache path it
		// was sent with.
		assertEquals("/My folder/Reports/minutes.txt", ((FileItemModel) done.obj).fullPath);
		JsonObject up = stored("wd4", "minutes.txt");
		assertEquals("Minutes of Monday's meeting.", new String(server.store().file(up.get("file").getAsString()).data, StandardCharsets.UTF_8));
	}

	@Test
	public void cameraUploadSendsANewPhotoToTheDevicesFolder() throws Exception {
		signIn();
		Application app = RuntimeEnvironment.getApplication();
		// Auto upload is switched on before the service starts, so it is in place when the service
		// first runs.
		Prefs.setPreferren(app, "cloudisk_auto_upload", "true");
		File photo = new File(app.getExternalCacheDir(), "IMG_0042.jpg");
		Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
		// "media" is the MediaStore authority, so the insert into EXTERNAL_CONTENT_URI below
		// reaches Photos.
		Robolectric.buildContentProvider(Photos.class).create("media");

		Robolectric.buildService(CameraUploadService.class).create().startCommand(0, 1);
		// Counted after startCommand, so requests the service makes while starting up are not
		// matched.
		int from = server.requests().size();
		ContentValues shot = new ContentValues();
		shot.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_0042.jpg");
		// MediaStore keeps DATE_ADDED in seconds, hence the division of milliseconds by 1000.
		shot.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		shot.put(MediaStore.Images.Media.DATA, photo.getPath());
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
		SignedIn.waitForRequest("do=upload", from);

		// The service files the photo under Camera at the root and then under a folder named
		// Build.MODEL.
		JsonObject camera = stored("", "Camera");
		JsonObject device = stored(camera.get("id").getAsString(), Build.MODEL);
		final String folder = device.get("id").getAsString();
		// The upload request can be logged before the stored file gets its bytes, so the test
		// waits until the data is non-empty.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				JsonObject shot = stored(folder, "IMG_0042.jpg");
				return shot != null && server.store().file(shot.get("file").getAsString()).data.length > 0;
			}
		});
		JsonObject sent = stored(folder, "IMG_0042.jpg");
		assertEquals("jpeg bytes", new String(server.store().file(sent.get("file").getAsString()).data, StandardCharsets.UTF_8));
	}

	@Test
	public void cameraUploadGoesOnWithAPhotoTheDiskPartlyHolds() throws Exception {
		signIn();
		Application app = RuntimeEnvironment.getApplication();
		Prefs.setPreferren(app, "cloudisk_auto_upload", "true");
		File photo = new File(app.getExternalCacheDir(), "IMG_0043.jpg");
		Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
		// An earlier upload of the photo was cut off after its first four bytes.
		String parent = "";
		// The Camera and device folders may already exist from the earlier camera test on the
		// shared server, so each is reused when found and added only when missing; parent ends as
		// the device folder's id.
		for (String name : new String[] { "Camera", Build.MODEL }) {
			JsonObject dir = stored(parent, name);
			if (dir == null) {
				dir = new JsonObject();
				dir.addProperty("owner", "bob");
				dir.addProperty("parent", parent);
				dir.addProperty("name", name);
				dir.addProperty("dir", true);
				server.store().add("webdisk", dir);
			}
			// Reading "id" straight after add relies on the store writing the new id into the
			// object that was passed in.
			parent = dir.get("id").getAsString();
		}
		JsonObject cut = new JsonObject();
		cut.addProperty("owner", "bob");
		cut.addProperty("parent", parent);
		cut.addProperty("name", "IMG_0043.jpg");
		cut.addProperty("dir", false);
		// The partial file holds "jpeg", the first 4 of the photo's 10 bytes "jpeg bytes".
		cut.addProperty("file", server.store().addFile("webdisk-bob", "bob", "IMG_0043.jpg", null, null, "jpeg".getBytes(StandardCharsets.UTF_8)).id);
		server.store().add("webdisk", cut);
		Robolectric.buildContentProvider(Photos.class).create("media");

		Robolectric.buildService(CameraUploadService.class).create().startCommand(0, 1);
		int from = server.requests().size();
		ContentValues shot = new ContentValues();
		shot.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_0043.jpg");
		shot.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		shot.put(MediaStore.Images.Media.DATA, photo.getPath());
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
		SignedIn.waitForRequest("do=upload", from);

		JsonObject sent = stored(parent, "IMG_0043.jpg");
		// After the upload, the item under the device folder must hold all 10 bytes, not the 4 it
		// started with.
		assertEquals("jpeg bytes", new String(server.store().file(sent.get("file").getAsString()).data, StandardCharsets.UTF_8));
	}

	@Test
	public void c2dmRegistrarKeepsTheRegistrationAndTellsTheScreens() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// No signIn is needed here; the registration id arrives in the "registration_id" extra,
		// the way the platform hands it over.
		DeviceRegistrar.registerWithServer(app, new Intent().putExtra("registration_id", "c2dm-42"));
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The registrar stores the id under PushRegistrationID, and the test waits until
				// that value matches.
				return "c2dm-42".equals(Prefs.get(app).getString("PushRegistrationID", null));
			}
		});
		SignedIn.idle(50);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast tells screens to refresh and carries REGISTERED_STATUS in
		// STATUS_EXTRA.
		assertEquals("com.Miraria.GroupwareTalk.UPDATE_UI", sent.get(sent.size() - 1).getAction());
		assertEquals(DeviceRegistrar.REGISTERED_STATUS, sent.get(sent.size() - 1).getIntExtra(DeviceRegistrar.STATUS_EXTRA, 0));

		DeviceRegistrar.unregisterWithServer(app);
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Unregistering removes the key entirely instead of blanking it.
				return !Prefs.get(app).contains("PushRegistrationID");
			}
		});
		SignedIn.idle(50);
		sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast after unregistering is the account reset action.
		assertEquals("com.Miraria.GroupwareTalk.ACCOUNT_RESET", sent.get(sent.size() - 1).getAction());
	}
}
