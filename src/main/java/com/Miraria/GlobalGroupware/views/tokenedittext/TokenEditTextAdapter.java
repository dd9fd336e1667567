/*
 * Supplies token views and decides which typed strings become tokens; TokenEditText reports
 * removals to it by child index.
 */
package com.Miraria.GlobalGroupware.views.tokenedittext;

import android.view.View;

public interface TokenEditTextAdapter {
	View getToken(final TokenEditText tokenEditText,int index);

	void onRemoveToken(final TokenEditText tokenEditText,int index);

	Object getItem(int index);

	int getCount();

	View getTokenToAdd(final TokenEditText tokenEditText,String name,int index);

	boolean shouldAdd(String name);
}
