/*
 * Dialog-styled activity with no title bar that hosts fragments in frameLayoutContainer. Fragment
 * changes are staged in one shared transaction: beginTransactions creates it with fade animations,
 * then add or replace stage fragments and commit applies them. A committed transaction cannot be
 * committed again, so each batch must start with beginTransactions. Dialog fragments are shown
 * under a tag after removing any fragment already under that tag, which keeps only one dialog per
 * tag, including the progress dialog.
 */
package com.Miraria.GlobalGroupware.core;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.dialog.MyProgressDialog;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;

public class GroupwareDialogActivity extends FragmentActivity {

	protected static final String DIALOG_TAG = "dialog";
	private FragmentTransaction transaction;
	private final static String PROGRESS_DIALOG_TAG = "progress";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ActivityUtils.setLanguage(this);
		setContentView(R.layout.global_grupware_dialog_layout);
	}

	protected void beginTransactions() {
		// Replaces the previous transaction; add, replace and commit all act on this one.
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out, android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	protected void addFragmentContainer(Fragment fragment, String tag) {
		transaction.add(R.id.frameLayoutContainer, fragment, tag);
	}

	protected void replaceFragment(Fragment fragment, String tag) {
		transaction.replace(R.id.frameLayoutContainer, fragment, tag);
	}

	protected void commit(boolean addtoBackStack, String stack) {
		if (addtoBackStack)
			transaction.addToBackStack(stack);
		transaction.commit();
	}

	public void onRequestFinish() {
		dismissProDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void showDiaLog(DialogFragment dialog, String TAG) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(TAG);
		// Removing the old fragment in the same transaction keeps at most one fragment under this
		// tag.
		if (prev != null) {
			ft.remove(prev);
		}
		dialog.show(ft, TAG);
	}

	public void showDiaLog(DialogFragment dialog) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
		if (prev != null) {
			ft.remove(prev);
		}
		dialog.show(ft, DIALOG_TAG);
	}

	public void showLoadingProDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
		if (prev != null) {
			ft.remove(prev);
		}
		DialogFragment pregressDialog =  MyProgressDialog.newInstance(getString(R.string.loading_text));
		// Not cancelable, so only dismissProDialog removes it.
		pregressDialog.setCancelable(false);
		pregressDialog.show(ft, PROGRESS_DIALOG_TAG);
	}

	public void dismissProDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
		if (prev != null) {
			// commitAllowingStateLoss lets the dismissal go through even after the activity state
			// has been saved, when a plain commit would throw.
			ft.remove(prev).commitAllowingStateLoss();
		}
	}

}
