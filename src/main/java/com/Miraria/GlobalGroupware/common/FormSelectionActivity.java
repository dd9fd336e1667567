/*
 * Hosts FormFragment in flContainer and serves as its SelectionFormDelegate. The fragment itself
 * sets RESULT_OK and finishes this activity once a form's detail loads, so the selected form
 * leaves through BaseWriteFragment.dataForm rather than through this activity's result intent.
 */
package com.Miraria.GlobalGroupware.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFormModel;
import com.Miraria.GlobalGroupware.base.BaseRawActivity;

public class FormSelectionActivity extends BaseRawActivity implements FormFragment.SelectionFormDelegate, View.OnClickListener {
	
	public FormSelectionActivity() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_selection);
		// Only on first creation: after a configuration change the fragment manager restores the
		// fragment, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			FormFragment fragment = FormFragment.createInstance();	 // Create new fragment
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// The tag "tree" lets the fragment be looked up again with findFragmentByTag.
			ft.add(R.id.flContainer, fragment, "tree"); 
			ft.commit();
		}
	}

	public void onPrepare() {
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.contact_selection_menu, menu);
		MenuItem item  = 	menu.findItem(R.id.menu_refresh);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onFormSelected(ApprovalFormModel form) {
	}

	@Override
	public void onClick(View v) {
		// Cancel returns RESULT_CANCELED; OK returns RESULT_OK with an empty extras bundle.
		switch (v.getId()) {
		case R.id.ivSearch:
			break;
		case R.id.tvCancel:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.tvOk:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}		
	}
}
