/*
 * Shows a read history list in a dialog. createInstance puts the items into the arguments, and
 * onCreateView reads them back and hands them to HistoryAdapter, which fills two-line rows. Both
 * the cancel button and an optional OK button only dismiss the dialog.
 */
package com.Miraria.GlobalGroupware.task.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.task.models.TaskHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Untitled dialog listing who read a report or diary entry: "group/user" with the read time and
 * how many times it was viewed. Uses the board history dialog layout (listView, tvCancel).
 */
public class TaskHistoryListFragment extends DialogFragment implements View.OnClickListener {

    private static final String KEY_DATA = "dt";

    /**
     * Keeping the list in the arguments lets it survive when the system recreates the fragment.
     * The no-title style is set here, before the dialog is built.
     */
    public static TaskHistoryListFragment createInstance(ArrayList<? extends Parcelable> items) {
        TaskHistoryListFragment fragment = new TaskHistoryListFragment();
        fragment.setStyle(STYLE_NO_TITLE, 0);
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_DATA, items);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.board_history_list_layout, null);
        ListView listView = (ListView) v.findViewById(R.id.listView);
        v.findViewById(R.id.tvCancel).setOnClickListener(this);
        // The layout may have no OK button; when it has one, that button behaves like cancel.
        View ok = v.findViewById(R.id.tvOk);
        if (ok != null) {
            ok.setOnClickListener(this);
        }
        List<TaskHistoryItem> items = getArguments().getParcelableArrayList(KEY_DATA);
        // Missing data shows an empty list instead of passing null to the adapter.
        if (items == null) {
            items = new ArrayList<TaskHistoryItem>();
        }
        listView.setAdapter(new HistoryAdapter(inflater, items));
        return v;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private static class HistoryAdapter extends ArrayAdapter<TaskHistoryItem> {
        private final LayoutInflater inflater;

        HistoryAdapter(LayoutInflater inflater, List<TaskHistoryItem> items) {
            // Resource id 0 goes unused because getView inflates its own row layout.
            super(inflater.getContext(), 0, items);
            this.inflater = inflater;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            TaskHistoryItem item = getItem(position);
            TextView name = (TextView) row.findViewById(android.R.id.text1);
            TextView detail = (TextView) row.findViewById(android.R.id.text2);
            String user = item.getUsername() == null ? "" : item.getUsername();
            String group = item.getGroupname() == null ? "" : item.getGroupname();
            // A blank user name shows the group alone. Group "Sales" with user "user1" gives
            // "Sales/user1", and with user "  " it gives just "Sales".
            name.setText(user.trim().length() > 0 ? group + "/" + user : group);
            // The display day is used in place of the raw day when it is present. With day "Mon"
            // and 3 views the second line reads "Mon (3)"; with no day at all it reads " (3)".
            String day = item.getDispDay() != null ? item.getDispDay() : item.getDay();
            detail.setText((day == null ? "" : day) + " (" + item.getNview() + ")");
            return row;
        }
    }
}
