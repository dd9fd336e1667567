/*
 * Binds each TeamRosterItem to a recycled row holding a checkbox and the item's name, and keeps
 * the item's selected flag in step with taps on that checkbox. getView stores the bound item in
 * the checkbox tag, and onClick, registered on the same checkbox, reads it back and flips the
 * flag.
 */
package com.Miraria.GlobalGroupware.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project.model.TeamRosterItem;

import java.util.List;

public class RosterListAdapter extends ArrayAdapter<TeamRosterItem> implements View.OnClickListener
{


    public RosterListAdapter(Context context, int textViewResourceId, List<TeamRosterItem> objects) {
        super(context, textViewResourceId, objects);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;

        if (v == null)
        {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root, so layout attributes on the row's root element are not
            // applied.
            v = vi.inflate(R.layout.project_roster_item, null);

        }

        TeamRosterItem tagItem = getItem(position);

        CheckBox cbTagSelect = (CheckBox) v.findViewById(R.id.cbSelect);
        cbTagSelect.setOnClickListener(this);
        // The tag is reset on every bind, so a recycled checkbox toggles the item it now shows
        // rather than the one it showed before.
        cbTagSelect.setTag(tagItem);
        cbTagSelect.setChecked(tagItem.isSelected());

        TextView tvName = (TextView) v.findViewById(R.id.textViewName);
        tvName.setText(tagItem.getName());

        return v;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.cbSelect :
                TeamRosterItem tagItem = (TeamRosterItem)view.getTag();
                // Flips the model flag instead of reading isChecked, which relies on the flag
                // matching the box as set in getView.
                tagItem.setSelected(!tagItem.isSelected());
                break;

        }
    }
}
