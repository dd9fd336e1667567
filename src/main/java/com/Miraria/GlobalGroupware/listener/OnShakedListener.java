package com.Miraria.GlobalGroupware.listener;

import android.content.Context;

/**
 * Told when the phone is shaken; name is the "TAB" preference (the screen to open).
 */
public interface OnShakedListener {
	void onShake(String name, Context context);
}
