/*
 * An EditText that carries two public float fields, x and y, for callers.
 */
package com.Miraria.android.painting.imageview;

import android.content.Context;
import android.widget.EditText;

public class MemoEditText extends EditText{
	public float x;
	public float y;

	public MemoEditText(Context context) {
		super(context);
	}
}
