/*
 * Lets a screen fill a custom option-menu container, give its layout id, and handle item clicks.
 */
package com.Miraria.GlobalGroupware.base;

import android.view.View;
import android.view.ViewGroup;

public interface MyOptionMenuCreatable {
	public void onPrepareMyOptionsMenu(ViewGroup menuContainer);
	public int getMyOptionMenuId();
	public boolean onOptionsItemSelected(View item);
}
