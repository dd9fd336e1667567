/*
 * Base PopupWindow for the painting popups; it only passes the context to PopupWindow's
 * constructor.
 */
package com.Miraria.android.painting.popup;

import android.content.Context;
import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {

	@SuppressWarnings("deprecation")
	public CustomPopupWindow(Context context) {
		super(context);
		
	}
}
