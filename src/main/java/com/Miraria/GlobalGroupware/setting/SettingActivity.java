/*
 * Hosts the settings flow. A tree fragment is shown first, and through its delegate callbacks it
 * opens the mail, time, photo and sync screens or the add-account activity. Every detail screen is
 * added under the tag view, so later results, such as a resized image or an added mail address,
 * are routed by looking up that tag. Results from other activities arrive in onActivityResult,
 * which ignores anything that is not RESULT_OK.
 */
package com.Miraria.GlobalGroupware.setting;

import android.content.Intent;
import android.os.Bundle;

import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.login.AddAccountActivity;
import com.Miraria.GlobalGroupware.setting.fragment.SettingAddMailFragment;
import com.Miraria.GlobalGroupware.setting.fragment.SettingMailFragment;
import com.Miraria.GlobalGroupware.setting.fragment.SettingPhotoFragment;
import com.Miraria.GlobalGroupware.setting.fragment.SettingSyncFragment;
import com.Miraria.GlobalGroupware.setting.fragment.SettingTimeFragment;
import com.Miraria.GlobalGroupware.setting.fragment.SettingTreeFragment;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;

public class SettingActivity extends BaseActivity implements SettingTreeFragment.SettingTreeDelegate,
		SettingAddMailFragment.AddMailDelegate {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.launchLoginPage(this);
		// The tree is added only on first creation. After recreation the fragment manager restores
		// the existing tree, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			SettingTreeFragment fragTree = new SettingTreeFragment();
			add(fragTree, "tree", false, false);
		}
	}

	@Override
	protected String getTabKey() {
		return "alarm";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// photo taken by the camera
		case C.ID_RESIZE_IMAGE:
			String outputFilePath = ActivityUtils.getOutPutFilePath(SettingActivity.this);
			// The cast expects the photo screen to be the current view fragment. If no fragment
			// holds that tag, the image path is dropped.
			SettingPhotoFragment fragM = ((SettingPhotoFragment) getSupportFragmentManager().findFragmentByTag("view"));
			if (fragM != null) {
				fragM.addImage(outputFilePath);
			}
			break;
		// account added
		case C.ACTIVITY_ADD_ACCOUNT:
			onBackPressed();
		}
	}

	@Override
	public void onLoadMailConfig() {
		SettingMailFragment fragM = new SettingMailFragment();
		// All detail screens share the tag view, and the lookups in onActivityResult and
		// onAddMailOk rely on that tag.
		add(fragM, "view", true, true);
	}

	@Override
	public void onLoadTimeConfig() {
		SettingTimeFragment fragT = new SettingTimeFragment();
		add(fragT, "view", true, true);
	}
	@Override
	public void onLoadPhotoUser(int position) {
		SettingPhotoFragment fragM = SettingPhotoFragment
				.newInstance(position);
		add(fragM, "view", true, true);
	}

	@Override
	public void onLoadAccount() {
		Intent intent = new Intent(SettingActivity.this,
				AddAccountActivity.class);
		// The request code must match the case in onActivityResult, which closes settings once an account is
		// added.
		startActivityForResult(intent, C.ACTIVITY_ADD_ACCOUNT);
	}
	
	@Override
	public void onLoadMobileSync() {
		SettingSyncFragment fragM = new SettingSyncFragment();
		add(fragM, "view", true, true);
	}

	@Override
	public void onAddMailOk(String mail) {
		// The add-mail fragment calls this through its delegate. The address reaches the mail
		// screen only if one is registered under view; otherwise it is ignored.
		SettingMailFragment fragM = ((SettingMailFragment) getSupportFragmentManager().findFragmentByTag("view"));
		if (fragM != null) {
			fragM.addMail(mail);
		}

	}
}
