/*
 * Builds its layout in code: a container holding SignFragment above Cancel and OK buttons. OK
 * writes the fragment's picture to a new time-named PNG in the folder from the "data" extra, or in
 * the app cache folder when that extra is absent. It then returns the file's absolute path under
 * the same key. The container id is saved across recreation so the restored fragment finds its
 * container, and a failed write finishes with RESULT_CANCELED.
 */
package com.Miraria.android.signview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lets the user write a signature (SignFragment). OK saves it as a PNG in the
 * folder given in the "data" extra and returns RESULT_OK with the file's path
 * in "data"; cancel returns RESULT_CANCELED.
 */
public class SignActivity extends FragmentActivity {

	public static final String KEY_DATA = "data";

	private static final String TAG_SIGN = "sign";

	private static final String STATE_CONTAINER_ID = "container_id";

	private int containerId;

	private SignFragment signFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout container = new FrameLayout(this);
		// A generated id can differ between creations, so the saved one is reused; the restored
		// fragment needs a view with the id it was added under.
		containerId = savedInstanceState != null
				? savedInstanceState.getInt(STATE_CONTAINER_ID, View.generateViewId())
				: View.generateViewId();
		container.setId(containerId);
		root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button btCancel = new Button(this);
		btCancel.setText(android.R.string.cancel);
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button btOk = new Button(this);
		btOk.setText(android.R.string.ok);
		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		buttons.addView(btCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(btOk, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		// After recreation the fragment manager has already restored the fragment, so looking it
		// up by tag means a new one is added only on first creation.
		signFragment = (SignFragment) getSupportFragmentManager().findFragmentByTag(TAG_SIGN);
		if (signFragment == null) {
			signFragment = new SignFragment();
			getSupportFragmentManager().beginTransaction().add(container.getId(), signFragment, TAG_SIGN).commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_CONTAINER_ID, containerId);
	}

	private void save() {
		String dir = getIntent().getStringExtra(KEY_DATA);
		// With no folder in the intent, the file goes to the app's cache folder.
		File folder = dir != null ? new File(dir) : getCacheDir();
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// Named by the current time in milliseconds, as sign_<millis>.png.
		File file = new File(folder, "sign_" + System.currentTimeMillis() + ".png");
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file);
			// A false result from the fragment is turned into an IOException, so both kinds of
			// failure take the cancel path.
			if (!signFragment.save(os))
				throw new IOException("signature not written");
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		} finally {
			// Closes the stream on every path, including the early return after a failure.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					// already written or failed above
				}
			}
		}
		Intent data = new Intent();
		// The same "data" key brings the folder in and carries the file path back out.
		data.putExtra(KEY_DATA, file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
