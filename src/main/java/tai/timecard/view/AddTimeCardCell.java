/*
 * Displays the name of an AddTimeCardRow in a row inflated from the platform's simple spinner item
 * layout; the constructor inflates it and caches its text1 TextView, which setData refills on each
 * bind.
 */
package tai.timecard.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import tai.timecard.model.AddTimeCardRow;

public class AddTimeCardCell extends LinearLayout {

	private TextView name;

	public AddTimeCardCell(Context context) {
		super(context);
		Init();
	}

	private void Init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(android.R.layout.simple_spinner_item, this, true);
		name = (TextView) this.findViewById(android.R.id.text1);
	}

	public void setData(AddTimeCardRow ref) {
		name.setText(ref.getName());
	}
}
