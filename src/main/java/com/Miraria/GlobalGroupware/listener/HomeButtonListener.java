package com.Miraria.GlobalGroupware.listener;

import android.content.Intent;
import android.view.View;

import com.Miraria.GlobalGroupware.GlobalGroupware;

/**
 * Title-bar home button: brings the home screen to the front.
 */
public class HomeButtonListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), GlobalGroupware.class);
		// Open without animation
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Bring an existing instance to the front
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		v.getContext().startActivity(intent);
	}
}
