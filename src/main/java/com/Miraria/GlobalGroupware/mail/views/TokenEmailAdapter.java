/*
 * Adapts a list of email strings to a TokenEditText. Each token is a gray TextView showing one
 * address. Typed text becomes a token only when EmailValidator accepts it, and adding or removing
 * tokens changes the caller's list in place.
 */
package com.Miraria.GlobalGroupware.mail.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.utils.EmailValidator;
import com.Miraria.GlobalGroupware.views.tokenedittext.TokenEditText;
import com.Miraria.GlobalGroupware.views.tokenedittext.TokenEditTextAdapter;

import java.util.List;

public class TokenEmailAdapter implements TokenEditTextAdapter {
	private List<String> items;
	private Context context;
	private EmailValidator emailValidator;

	public TokenEmailAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
		emailValidator = new EmailValidator();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getToken(TokenEditText parent, int position) {
		return getTextView(items.get(position));
	}

	@Override
	public boolean shouldAdd(String text) {
		return emailValidator.validate(text);
	}

	@Override
	public void onRemoveToken(TokenEditText parent, int position) {
		// Indexes outside the list are ignored rather than throwing.
		if(items.size()>position && position>=0)
			items.remove(position);
	}
	
	private View getTextView(String email) {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(5, 5, 5, 5);
		// Null or empty addresses show the missing_email_label string.
		if(email != null && !"".equals(email))
			tv.setText(email);	
		else
			tv.setText(R.string.missing_email_label);
		
		tv.setTextColor(Color.GRAY);
		return tv;
	}

	@Override
	public View getTokenToAdd(TokenEditText parent, String text, int selectPos) {
		// Appends to the list the constructor received, so the caller sees the new address.
		items.add(text);
		return getTextView(text);
	}
}
