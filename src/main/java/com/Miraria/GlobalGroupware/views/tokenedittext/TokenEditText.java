/*
 * Turns typed text into token views inside a flow layout, keeping an EditText after all tokens,
 * followed by an empty TextView. setAdapter clears the layout and builds one token per adapter
 * item. Later tokens come from text committed by Enter, Back or a trailing comma, and each must
 * pass shouldAdd when an adapter is set. Every token is inserted at the EditText's current index,
 * so tokens stay in entry order ahead of it. Removals are reported to the adapter by child index.
 */
package com.Miraria.GlobalGroupware.views.tokenedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

public class TokenEditText extends TokenEditFlowLayout implements TokenItemWidget.DeleteClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "TokenEditText";
	private EditText editText;

	private TokenEditTextAdapter adapter;

	/**
	 * Read once in the constructor; it decides whether new token widgets get a remove icon and
	 * whether the EditText is enabled.
	 */
	private boolean editable;

	public TokenEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TokenEditFlowLayout);
		try {
			// editable flag, defaults to true
			editable = a.getBoolean(0, true);
		} finally {
			a.recycle();
		}

		// Must run after editable is read, because addEditText disables the field when it is
		// false.
		addEditText(context);
	}

	// 添加子view
	private void addViewsFromAdapter(TokenEditTextAdapter adapter) {
		if (adapter == null) {
			return;
		}
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			addToken(i);
		}
	}

	/**
	 * With tokens A and B, the EditText sits at index 2, so B at index 1 is removed and the
	 * adapter is told index 1.
	 */
	private void removeLastToken() {
		// the Edittext widget
		int index = indexOfChild(editText);
		if (index == 0) {
			// if the edittext widget is the first widget already,return
			return;
		}
		// remove the previous widget
		removeViewAt(index - 1);
		// notify the adapter
		if (adapter != null) {
			adapter.onRemoveToken(this, index - 1);
		}
	}

	/**
	 * Every clear re-creates the EditText and the trailing TextView and replaces the editText
	 * field, so the layout always keeps an input.
	 */
	@Override
	public void removeAllViews() {
		super.removeAllViews();
		addEditText(getContext());
	}

	//获取选择的自定义标签token
	private void addToken(int index) {
		// Inserting at the EditText's index puts the token right before it, after all earlier
		// tokens.
		final int position = indexOfChild(editText);
		TokenItemWidget itemWidget = new TokenItemWidget(getContext(), editable);
		itemWidget.setDeleteClickListener(this);
		if (adapter != null) {
			// Without an adapter, the widget is added with no content view.
			View view = adapter.getToken(this, index);
			itemWidget.addMainView(view);
		}
		addView(itemWidget, position);
	}

	private void addToken(String str) {
		final int position = indexOfChild(editText);
		TokenItemWidget itemWidget = new TokenItemWidget(getContext(), editable);
		itemWidget.setDeleteClickListener(this);
		if (adapter != null) {
			// The new token's index is the item count before adding, so 3 items gives index 3.
			View view = adapter.getTokenToAdd(this, str, adapter.getCount());
			itemWidget.addMainView(view);
		}
		addView(itemWidget, position);
		// Clearing the text fires afterTextChanged again with an empty string, which does nothing.
		editText.setText("");
	}

	/**
	 * Adds the typed text as a token if the adapter accepts it.
	 */
	public void checkToken() {
		String str = editText.getText().toString();
		if (adapter != null) {
			if (adapter.shouldAdd(str)) {
				addToken(str);
			}
		} else {
			addToken(str);
		}
	}

	private void addEditText(Context context) {
		editText = new EditText(context);
		// A disabled field takes no typing, so no tokens can be entered when not editable.
		if (!editable) {
			editText.setEnabled(false);
		}
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		editText.setLayoutParams(lp);
		editText.setBackgroundDrawable(null);
		editText.setPadding(0, 0, 0, 0);
		editText.setMaxLines(1);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setMinEms(2);
		editText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DEL:
						// Backspace on an empty field deletes the previous token instead of a
						// character.
						if (editText.getText().toString().length() < 1) {
							removeLastToken();
						}
						break;
					case KeyEvent.KEYCODE_ENTER:
						String str = editText.getText().toString();
						if (adapter != null) {
							if (adapter.shouldAdd(str)) {
								addToken(str);
							}
						} else {
							addToken(str);
						}
						// Returning true consumes the Enter release.
						return true;
					default:
						break;
					}
				}
				// Back commits pending text on key down, but false is returned so Back still gets
				// its usual handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					String str = editText.getText().toString();
					if (adapter != null) {
						if (adapter.shouldAdd(str)) {
							addToken(str);
						}
					} else {
						addToken(str);
					}
				}
				return false;
			}

		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A trailing comma ends a token, so "bob," offers "bob" to shouldAdd. Without an
				// adapter the whole text, comma included, becomes the token. If shouldAdd refuses,
				// the text stays in the field.
				if (s.toString().length() > 0 && (",".equals(s.toString().substring(s.toString().length() - 1)))) {
					if (adapter != null) {
						String str = s.toString().substring(0, s.toString().length() - 1);
						if (adapter.shouldAdd(str)) {
							addToken(str);
						}
					} else {
						addToken(s.toString());
					}
				}
			}
		});

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the layout reaches the EditText as a synthetic down and up at its
				// top-left corner.
				editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, 0, 0, 0));
				editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP, 0, 0, 0));
			}
		});
		addView(editText);
		TextView textView = new TextView(context);
		textView.setText("");
		LayoutParams txtPrams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(txtPrams);
		textView.setMinEms(1);
		addView(textView);
	}

	public TokenEditTextAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(TokenEditTextAdapter adapter) {
		// The clear runs first and re-creates the EditText, then one token is built per adapter
		// item in index order.
		removeAllViews();
		this.adapter = adapter;
		addViewsFromAdapter(adapter);
	}

	@Override
	public void onDeleteClick(View view) {
		// TokenItemWidget calls this before removing itself from its parent, so the index is still
		// its current position.
		int index = indexOfChild(view);
		if (adapter != null) {
			adapter.onRemoveToken(this, index);
		}
	}
}
