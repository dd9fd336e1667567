/*
 * Shows a checkbox and a title for one ContactTreeModelItem and writes every user change of the
 * checkbox back into that item. setData must be called before any interaction, because the
 * listener writes to the bound item, which starts as null.
 */
package tai.resource.calendar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

public class ResourceContactCell extends LinearLayout implements
		CompoundButton.OnCheckedChangeListener {
	private CheckBox selCheckBox;
	private TextView tvValue;
	private ContactTreeModelItem currentContactTreeModelItem;

	public ResourceContactCell(Context context) {
		super(context);
		Init();
	}

	private void Init() {
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tai_rersource_contact_cell, this, true);
		selCheckBox = (CheckBox) findViewById(R.id.cbk_contact);
		tvValue = (TextView) findViewById(R.id.contact_title);
	}

	public void setData(ContactTreeModelItem contactTreeModelItem) {
		// The listener is detached while the checkbox takes the new item's state, so rebinding a
		// recycled cell does not write into the previously bound item.
		selCheckBox.setOnCheckedChangeListener(null);
		selCheckBox.setChecked(contactTreeModelItem.isCheked());
		tvValue.setText(contactTreeModelItem.getText());
		currentContactTreeModelItem = contactTreeModelItem;
		selCheckBox.setOnCheckedChangeListener(this);
		// Repeats the same checked value, which a CompoundButton does not report as a change, so
		// the item is not modified.
		selCheckBox.setChecked(contactTreeModelItem.isCheked());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		currentContactTreeModelItem.setCheked(isChecked);
	}
}
