/*
 * Starts the signature pad through ActivityUtils.startSign from a bare host fragment. A stroke is
 * drawn on the pad's sign view, then its OK or Cancel button, found by label, is pressed. OK must
 * finish with a PNG path in the result's "data" extra, inside the folder named by the start
 * intent's "data" extra. Cancel must finish with no result intent.
 */
package com.Miraria.android.signview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.android.painting.PaintingTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The signature pad as approval's sign screen opens it (ActivityUtils.startSign, request 143). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignActivityTest {

	static SignActivity open(Intent intent) {
		return Robolectric.buildActivity(SignActivity.class, intent).setup().visible().get();
	}

	static Intent started(Fragment caller) {
		// 143 is passed through as the request code. The started intent is read from the host
		// activity's recorded starts, and the check confirms it targets SignActivity.
		ActivityUtils.startSign(caller, 143);
		Intent intent = shadowOf(caller.getActivity()).getNextStartedActivityForResult().intent;
		assertEquals(SignActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The pad's button with this label. */
	static Button button(View v, String label) {
		// Depth-first search by exact label text. It returns the first match in child order, or
		// null when no button carries that label. Callers pass the platform's ok and cancel
		// strings, so the match follows the running locale.
		if (v instanceof Button && label.equals(((Button) v).getText().toString()))
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), label);
				if (b != null)
					return b;
			}
		return null;
	}

	@Test
	public void signedPadReturnsItsPng() throws Exception {
		Intent intent = started(PaintingTest.host());
		SignActivity pad = open(intent);
		PaintingTest.stroke(pad.findViewById(R.id.signView), 20, 50, 200, 50);
		button(pad.getWindow().getDecorView(), pad.getString(android.R.string.ok)).performClick();
		assertTrue(pad.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
		File sign = new File(shadowOf(pad).getResultIntent().getStringExtra("data"));
		// The PNG must lie directly in the folder named by the start intent. Canonical paths are
		// compared so path forms do not matter.
		assertEquals(new File(intent.getStringExtra("data")).getCanonicalPath(), sign.getParentFile().getCanonicalPath());
		Bitmap png = BitmapFactory.decodeFile(sign.getPath());
		assertEquals(0xff000000, png.getPixel(100, 50));
		// A pixel value of 0 is fully transparent: unlike the painter's white-backed notes, the
		// pad's PNG has nothing below the stroke drawn at y 50.
		assertEquals(0, png.getPixel(100, 150));
	}

	@Test
	public void cancelledPadReturnsNothing() throws Exception {
		SignActivity pad = open(started(PaintingTest.host()));
		PaintingTest.stroke(pad.findViewById(R.id.signView), 20, 50, 200, 50);
		button(pad.getWindow().getDecorView(), pad.getString(android.R.string.cancel)).performClick();
		assertTrue(pad.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pad).getResultCode());
		// On cancel no result intent is set at all.
		assertNull(shadowOf(pad).getResultIntent());
	}
}
