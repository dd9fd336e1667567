/*
 * Lists chosen tree items by name, each with a delete icon that removes that item from the adapter
 * when tapped. The item rides in the icon's tag, so the single onClick shared by all rows knows
 * which one to remove. ArrayAdapter.remove then notifies the list by default.
 */
package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.util.List;

public class ContactListOptionsAdapter extends ArrayAdapter<ContactTreeModelItem> implements View.OnClickListener {

	public ContactListOptionsAdapter(Context context, int textViewResourceId, List<ContactTreeModelItem> items) {
		super(context, textViewResourceId, items);
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.contact_list_deletable_item, null);
        }
        
        // The tag and listener are set on every call, because a recycled view's icon would
        // otherwise still point to the item it showed before.
        ContactTreeModelItem item = getItem(position);
        View ivDelete = v.findViewById(R.id.ivDelete);
        ivDelete.setOnClickListener(this);
        ivDelete.setTag(item);
        
        TextView tvTitle = (TextView) v.findViewById(R.id.textViewName);
        tvTitle.setText(item.getText());
        
        return v;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivDelete:
			remove((ContactTreeModelItem) v.getTag());
		}
	}

}
