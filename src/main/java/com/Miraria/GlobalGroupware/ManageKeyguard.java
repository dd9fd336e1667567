package com.Miraria.GlobalGroupware;

/**
 * Keyguard handling for the push popups: what a popup's "open" does runs once the keyguard is out
 * of the way. The app never disables the keyguard itself, so there is nothing to give back in
 * reenableKeyguard, and the action runs at once: a screen it starts on a locked device is shown by
 * the platform after the user unlocks.
 */
public class ManageKeyguard {

	public interface LaunchOnKeyguardExit {
		void LaunchOnKeyguardExitSuccess();
	}

	public static synchronized void exitKeyguardSecurely(LaunchOnKeyguardExit callback) {
		Log.v("ManageKeyguard: exitKeyguardSecurely()");
		callback.LaunchOnKeyguardExitSuccess();
	}

	public static synchronized void reenableKeyguard() {
		Log.v("ManageKeyguard: reenableKeyguard()");
	}
}
