/*
 * Checks the form picker end to end: it opens the screen, waits for the section spinner to hold
 * two entries, selects the second, and waits for the form spinner to settle on one form with the
 * expected title. It then taps OK and asserts that the activity finished with RESULT_OK and that
 * the shared static BaseWriteFragment.dataForm holds an HTML table of that form.
 */
package com.Miraria.GlobalGroupware.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SignedIn;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** Importing an approval form template into a write screen. */
@RunWith(RobolectricTestRunner.class)
public class FormSelectionActivityTest {
	/**
	 * Started once for the class, before any test runs.
	 */
	private static final StandIn server = StandIn.start();

	@Test
	public void pickSectionAndFormReturnsItsHtml() throws Exception {
		SignedIn.alice();
		// dataForm is static and outlives earlier tests, so it is emptied first; only this run's
		// pick can then satisfy the final assertion.
		BaseWriteFragment.dataForm = "";
		final FormSelectionActivity a = Robolectric.buildActivity(FormSelectionActivity.class).setup().visible().get();
		final Spinner section = (Spinner) a.findViewById(R.id.spSection);
		final Spinner form = (Spinner) a.findViewById(R.id.spForm);
		// The spinners fill asynchronously, so the test polls instead of asserting at once.
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return section.getAdapter() != null && section.getAdapter().getCount() == 2;
			}
		});
		section.setSelection(1); // Finance
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.getAdapter() != null && form.getAdapter().getCount() == 1
						&& "Ask to buy goods".equals(((TextView) a.findViewById(R.id.tvForm)).getText().toString());
			}
		});
		// Confirming the pick is what writes dataForm and finishes the activity.
		a.findViewById(R.id.tvOk).performClick();
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(BaseWriteFragment.dataForm.startsWith("<table") && BaseWriteFragment.dataForm.contains("Quantity"));
	}
}
