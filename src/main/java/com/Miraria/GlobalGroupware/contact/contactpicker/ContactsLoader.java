/*
 * Loader that reads the contacts off the main thread, passing the account type string from
 * resources to the picker manager so its contacts can be excluded or grouped there.
 */
package com.Miraria.GlobalGroupware.contact.contactpicker;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.Miraria.GlobalGroupware.R;

import java.util.List;

public class ContactsLoader extends AsyncTaskLoader<List<PickerContactRow>> {

	public ContactsLoader(Context context) {
		super(context);
	}

	@Override
	public List<PickerContactRow> loadInBackground() {
		return (new PickerContactManager().getContactExceptGroup(getContext(),getContext().getString(
				R.string.ACCOUNT_TYPE)));
	}
}
