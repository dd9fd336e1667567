/*
 * Launches DatePickerActivity from a fragment through ActivityUtils.startDate and checks the round
 * trip. The dialog opens preset to the requested date; a changed date comes back with RESULT_OK in
 * the extras "data", "data1" and "data2". The fourth startDate argument comes back unchanged in
 * "data3".
 */
package com.Miraria.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.Miraria.GlobalGroupware.utils.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Picking a date for a screen that asks for one (as organization's work status does). */
@RunWith(RobolectricTestRunner.class)
public class DatePickerActivityTest {

	@Test
	public void pickedDateComesBackInTheExtrasCallersRead() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment screen = new Fragment();
		// commitNow attaches the fragment at once, so startDate can launch from it and the host
		// records the started intent.
		host.getSupportFragmentManager().beginTransaction().add(screen, "s").commitNow();
		ActivityUtils.startDate(screen, 2026, 5, 15, 3);
		Intent started = shadowOf(host).getNextStartedActivity();

		DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, started).setup().get();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2026, dialog.getDatePicker().getYear());
		// DatePicker months are zero-based, so the 5 passed to startDate shows as June.
		assertEquals(5, dialog.getDatePicker().getMonth());
		assertEquals(15, dialog.getDatePicker().getDayOfMonth());
		// The test picks 24 December 2026; month 11 is December.
		dialog.getDatePicker().updateDate(2026, 11, 24);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the dialog's click callback, which sets the result and
		// finishes the activity.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent out = shadowOf(picker).getResultIntent();
		// The extras come back as day, month and year, followed by the fourth startDate argument.
		assertEquals(24, out.getIntExtra("data", 0));
		assertEquals(11, out.getIntExtra("data1", 0));
		assertEquals(2026, out.getIntExtra("data2", 0));
		assertEquals(3, out.getIntExtra("data3", 0));
	}
}
