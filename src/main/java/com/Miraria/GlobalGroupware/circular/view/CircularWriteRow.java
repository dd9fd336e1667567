/*
 * One editable line of a circular form. It inflates its layout into itself, labels the line with a
 * localized prefix and its row number, and pre-fills the text. It reports taps on its add button,
 * with that row number, to an optional delegate. getValue packs the current text and row number
 * for the caller.
 */
package com.Miraria.GlobalGroupware.circular.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.circular.model.WriteRowValue;

public class CircularWriteRow extends FrameLayout implements OnClickListener{
	/**
	 * Receives the row number of the line whose add button was tapped.
	 */
	public interface CirWriteRowDelegate{
		void onAddButtonClicked(int row);
	}

	private TextView etValue;
	private int row;
	private CirWriteRowDelegate delegate;

	public CircularWriteRow(Context context, int row, String title) {
		super(context);
		final String infService = Context.LAYOUT_INFLATER_SERVICE;

		final LayoutInflater li = (LayoutInflater)context.getSystemService(infService);
		li.inflate(com.Miraria.GlobalGroupware.R.layout.circular_write_line_item, this);

		this.findViewById(R.id.buttonAdd).setOnClickListener(this);
		this.etValue = (TextView) this.findViewById(R.id.etValue);
		final TextView tvTitle = (TextView) this.findViewById(R.id.tvLineLabel);

		// For row 3 the label reads the circular_list_label string, a space, then 3.
		tvTitle.setText(context.getString(R.string.circular_list_label) + " " + row);
		this.etValue.setText(title);
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		if(id == R.id.buttonAdd){
			// With no delegate set, the tap is ignored.
			if(this.delegate != null){
				this.delegate.onAddButtonClicked(this.row);
			}
		}
	}

	/**
	 * Builds a new WriteRowValue on each call from the current text and this line's row.
	 */
	public WriteRowValue getValue(){
		if(this.etValue.getText().length() < 0) return null;
		else{
			WriteRowValue ret = new WriteRowValue();
			ret.value = this.etValue.getText().toString();
			ret.row = this.row;

			return ret;
		}
	}

	public CirWriteRowDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(CirWriteRowDelegate delegate) {
		this.delegate = delegate;
	}
}
