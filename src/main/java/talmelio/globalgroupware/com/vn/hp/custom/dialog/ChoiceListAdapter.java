/*
 * A list adapter for a single-choice dialog. Each row pairs a radio button with a label. The row
 * whose index equals the public selected field is checked, and the enabled array greys out labels.
 * Radio clicks go to one shared listener, which identifies the row through the position string
 * stored as the button's tag.
 */
package talmelio.globalgroupware.com.vn.hp.custom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import talmelio.globalgroupware.com.vn.hp.R;

public class ChoiceListAdapter extends BaseAdapter{
	Context context;
	String[] items;
	boolean[] enabled;
	View.OnClickListener listener;
	/**
	 * Defaults to 0, so the first row shows as checked until a caller changes it. Visible rows
	 * only update after the list re-binds them.
	 */
	public int selected;
	
	/**
	 * The enabled array must be at least as long as items, because getView reads enabled[position]
	 * for every row.
	 */
	public ChoiceListAdapter(Context context, String[] items, boolean[] enabled,  View.OnClickListener listener) {
		this.context = context;
		this.items = items;
		this.enabled = enabled;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null) {
			convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dlg_cell, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			viewHolder.radio = (RadioButton) convertView.findViewById(R.id.radio);
			// The listener is attached only when a row view is first created; recycled rows keep
			// it.
			viewHolder.radio.setOnClickListener(listener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The tag is reset on every bind because recycled rows move between positions. The
		// listener reads it back as a string such as "3".
		viewHolder.radio.setTag(""+position);
		if(position==selected) {
			viewHolder.radio.setChecked(true);
		} else {
			viewHolder.radio.setChecked(false);
		}
		// The enabled flag only changes the label colour; the radio button itself is not disabled.
		if(enabled[position]) {
			viewHolder.tvText.setTextColor(Color.BLACK);
		} else {
			viewHolder.tvText.setTextColor(Color.GRAY);
		}
		viewHolder.tvText.setText(items[position]);
		return convertView;
	}
	
	static class ViewHolder {
		int position;
		RadioButton radio;
		TextView tvText;
	}

}
