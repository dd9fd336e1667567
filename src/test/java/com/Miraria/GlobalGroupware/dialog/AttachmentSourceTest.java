/*
 * Checks where attachments can come from and which screen each source opens. A small host activity
 * implements both pick callbacks and records the last id it was given. The type picker dialog is
 * shown as a user without a cloud disk, and the test checks which choices it hides and which id it
 * reports. The file menu's record choice is checked the same way. The second test calls each
 * ActivityUtils starter in turn and pops the started intents in the same order to check their
 * target, type, action and extras.
 */
package com.Miraria.GlobalGroupware.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.explorer.MultiFilesChooserActivity;
import com.Miraria.GlobalGroupware.gallery.GalleryMultiSelectActivity;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.android.painting.ActivityPainter;
import com.recorderactivity.RecorderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIn;

/** Choosing where an attachment comes from, and the screen each choice opens. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentSourceTest {
	/**
	 * Started when the class loads, so sign-in and the cloud disk's domain below refer to this
	 * server.
	 */
	private static final StandIn server = StandIn.start();

	/** A write screen's host, as GroupwareActivity is. */
	public static class Host extends FragmentActivity implements AttachmentTypePicker.OnAttachTypePicked,
			FilesChooserMenu.FilesChooserMenuDelegate {
		/**
		 * Either callback overwrites this, so each assertion reads the id from the latest pick
		 * only.
		 */
		int picked;

		@Override
		public void onAttachmentTypePicked(int typeId) {
			picked = typeId;
		}

		@Override
		public void onDialogMenuFileSelected(int type) {
			picked = type;
		}
	}

	@Test
	public void pickerOffersAllowedSourcesAndReportsThePick() throws Exception {
		SignedIn.as("dave", "dave123");
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		// EXCEPT_NOTE drops the drawing choice, which the next assertion checks.
		AttachmentTypePicker picker = AttachmentTypePicker.createInstance(AttachmentTypePicker.EXCEPT_NOTE);
		picker.show(host.getSupportFragmentManager(), "p");
		// Runs the pending fragment transaction so the dialog has a view to look into.
		ShadowLooper.idleMainLooper();
		View v = picker.getView();
		assertEquals(View.GONE, v.findViewById(R.id.rbDrawing).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.rbCloud).getVisibility()); // dave has no cloud disk
		assertEquals(View.VISIBLE, v.findViewById(R.id.rbImgGalery).getVisibility());
		v.findViewById(R.id.rbImgGalery).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(R.id.rbImgGalery, host.picked);
		// After a pick, the picker dismisses itself and is no longer in the fragment manager.
		assertNull(host.getSupportFragmentManager().findFragmentByTag("p"));

		FilesChooserMenu menu = new FilesChooserMenu();
		menu.show(host.getSupportFragmentManager(), "m");
		ShadowLooper.idleMainLooper();
		menu.getView().findViewById(R.id.recordAudio).performClick();
		// The menu reports its own record-audio constant through onDialogMenuFileSelected, not a
		// view id.
		assertEquals(FilesChooserMenu.DIALOG_MENU_FILE_RECORD_AUDIO, host.picked);
	}

	@Test
	public void eachSourceOpensItsScreen() throws Exception {
		SignedIn.alice();
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		// Each starter records one started intent, and getNextStartedActivity takes them off in
		// start order, so every check reads the intent of the starter just called.
		ActivityUtils.startTakePhoto(host, 4);
		Intent i = shadowOf(host).getNextStartedActivity();
		assertEquals(GalleryMultiSelectActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("image/*", i.getType());
		ActivityUtils.startEtc(host, 5);
		assertEquals(MultiFilesChooserActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		ActivityUtils.startCapturePhoto(host, 1);
		i = shadowOf(host).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, i.getAction());
		// The camera is given an output location, and its string form ends in ".jpg".
		assertTrue(i.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith(".jpg"));
		ActivityUtils.startRecordAudio(host, 150);
		i = shadowOf(host).getNextStartedActivity();
		assertEquals(RecorderActivity.class.getName(), i.getComponent().getClassName());
		// The recorder gets the path of the file to record to in its "data" extra.
		assertTrue(i.getStringExtra("data").endsWith(".mp3"));
		ActivityUtils.startWriteNote(host, false, 15);
		i = shadowOf(host).getNextStartedActivity();
		assertEquals(ActivityPainter.class.getName(), i.getComponent().getClassName());
		// The false argument reaches the painter as the "ir" extra.
		assertFalse(i.getBooleanExtra("ir", true));
		ActivityUtils.startCloudDisk(host, 144);
		i = shadowOf(host).getNextStartedActivity();
		assertEquals(ActivityUtils.CLOUDDISK_ACTION, i.getAction());
		assertEquals(host.getPackageName(), i.getPackage()); // the password goes to this app only
		// The cloud-disk intent carries the server's domain and the signed-in user name along with
		// the package limit.
		assertEquals(server.domain(), i.getStringExtra("domain"));
		assertEquals("alice", i.getStringExtra("username"));
	}
}
