/*
 * Checks that the splash screen, when relaunched with the logout action, finishes itself at once
 * and starts no other screen, so a logout does not land on the login screen.
 */
package com.Miraria.GlobalGroupware;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/** The logout helpers relaunch the splash with ACTION_LOGOUT: it closes and opens nothing. */
	@Test
	public void logoutActionFinishesWithoutOpeningLogin() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
		i.setAction(SplashActivity.ACTION_LOGOUT);
		// setup() runs create, start and resume, so any finish or start made in those callbacks is
		// already visible to the two assertions.
		SplashActivity a = Robolectric.buildActivity(SplashActivity.class, i).setup().get();
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
