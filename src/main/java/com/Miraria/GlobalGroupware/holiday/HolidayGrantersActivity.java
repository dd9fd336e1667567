/*
 * Hosts a granter picker. onCreate places a list fragment built from the launching intent's "data"
 * extra, and that fragment reports back through the two delegate methods. A confirmed selection
 * goes back to the caller as a RESULT_OK intent, with the items under "data" and a type code under
 * "data1", and then the activity finishes. Choosing ordered approval instead swaps in an ordering
 * fragment that is kept on the back stack, so Back returns to the list.
 */
package com.Miraria.GlobalGroupware.holiday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.holiday.model.GranterItemModel;

import java.util.ArrayList;

public class HolidayGrantersActivity extends FragmentActivity implements HolidayGrantersFragment.GrantersListDelegate {
	public static final int TYPE_AT_ONE = 1;
	public static final int TYPE_IN_ORDER = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holiday_granger_layout);
		// On a restore the fragment manager re-creates the fragment itself, so the list is built
		// from the intent only on first creation.
		if (savedInstanceState == null) {
			ArrayList<GranterItemModel> rawData = getIntent().getParcelableArrayListExtra("data");
			HolidayGrantersFragment fragment = HolidayGrantersFragment.createInstance(rawData);
			getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment, "tree")
					.commit();
		}
	}

	@Override
	public void onGrantersSelected(ArrayList<GranterItemModel> data, int type) {
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("data", data);
		intent.putExtra("data1", type);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void inOrderClicked(ArrayList<GranterItemModel> data) {
		// A null or empty selection shows a long warning toast instead of opening the ordering
		// screen.
		if (data != null && data.size() > 0) {
			HolidayGrantersOrder fragment = HolidayGrantersOrder.createInstance(data);
			FragmentManager fm = getSupportFragmentManager();
FragmentTransaction ft = fm.beginTransaction();

ft.setCustomAnimations(R.anim.slide_in_right,
		R.anim.slide_out_left);
ft.replace(R.id.flContainer, fragment, "tree");
// Add this transaction to the back stack
ft.addToBackStack("view");
// Commit the transaction
ft.commit();
			
		} else {
			Toast.makeText(this, R.string.holiday_without_granter_warning, Toast.LENGTH_LONG).show();
		}
	}
}
