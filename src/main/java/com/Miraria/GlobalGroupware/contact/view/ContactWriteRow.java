/*
 * A single editable form row with a type spinner whose labels come from a string array, a value
 * field and an add button. The add button reports the row's type id to its
 * ContactWriteRowDelegate. On date rows a tap on the value field is passed to OnEditTextFocus so
 * that a picker can supply the value. getValue turns the spinner position into a stored type code
 * through a parallel int array.
 */
package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.WriteRowValue;

public class ContactWriteRow extends FrameLayout implements View.OnClickListener {
	private Spinner spinnerType;
	private TextView etValue;
	private ContactWriteRowDelegate delegate;
	private int type;
	private int valueList;
	private OnEditTextFocus editTextFocus;

	/**
	 * type picks the date layout or the normal one and is echoed back on add. typeList fills the
	 * spinner, and valueList is the int array that getValue reads.
	 */
	public ContactWriteRow(Context context, int type,int typeList, int valueList, int inputTypeRes, int inputType) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(type == R.array.contact_write_date_type) {
			inflater.inflate(R.layout.contact_write_date_row, this);
		} else {
			inflater.inflate(R.layout.contact_write_row, this);
		}
		
		this.findViewById(R.id.buttonAdd).setOnClickListener(this);
		spinnerType = (Spinner)findViewById(R.id.spinnerType);
		etValue = (TextView)findViewById(R.id.etValue);
		etValue.setInputType(inputType);
		// Date rows take their value from a picker, so taps on the field are forwarded.
		if(type == R.array.contact_write_date_type) {
			etValue.setOnClickListener(this);
		}
		this.type = type;
		String[] array = getResources().getStringArray(typeList);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, array); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerType.setAdapter(adapter);
		this.valueList = valueList;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonAdd:
			if(delegate != null) {
				delegate.onAddButtonClicked(type);
			}
			break;
		case R.id.etValue:
			if(editTextFocus != null) {
				editTextFocus.onEditTextFocus(etValue, true);
			}
			
		default:
			break;
		}
		
		
	}
	public void setValue(WriteRowValue value) {
		etValue.setText(value.value);
		// value.type is used as the spinner index.
		this.spinnerType.setSelection(value.type);
	}
	/**
	 * Returns null for an empty field. Otherwise the spinner position is mapped through valueList,
	 * so position 2 stores the array's third entry. A position past the array's end leaves type at
	 * WriteRowValue's default.
	 */
	public WriteRowValue getValue(){
		if(this.etValue.getText().length() < 1) {
			return null;
		}
		WriteRowValue value = new WriteRowValue();
		int position = this.spinnerType.getSelectedItemPosition();
		int[] array = this.getContext().getResources().getIntArray(valueList);
		if(position < array.length) {
			value.type = array[position];
		}
		value.value = this.etValue.getText().toString();
		
		return value;
	}
	public ContactWriteRowDelegate getDelegate() {
		return delegate;
	}
	public void setDelegate(ContactWriteRowDelegate delegate) {
		this.delegate = delegate;
	}
	public interface ContactWriteRowDelegate {
		public void onAddButtonClicked(int section);
	}
	public interface OnEditTextFocus {
		public void onEditTextFocus(TextView view, boolean show);
	}
	public OnEditTextFocus getEditTextFocus() {
		return editTextFocus;
	}
	public void setEditTextFocus(OnEditTextFocus editTextFocus) {
		this.editTextFocus = editTextFocus;
	}
	
}
