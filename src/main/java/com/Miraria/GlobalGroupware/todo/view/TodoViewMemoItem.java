/*
 * A RelativeLayout that inflates the to-do text item layout into itself. It exposes the item's
 * three text views as public fields, which callers fill in directly.
 */
package com.Miraria.GlobalGroupware.todo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

public class TodoViewMemoItem extends RelativeLayout {

	public TextView txt, txtContent, txtDuedtae;

	public TodoViewMemoItem(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate( R.layout.todo_item_text, this, true );
		txt =(TextView)findViewById(R.id.todo_item_text1);
		txtContent =(TextView)findViewById(R.id.todo_item_text2);
		txtDuedtae =(TextView)findViewById(R.id.todo_item_text3);
	}

}
