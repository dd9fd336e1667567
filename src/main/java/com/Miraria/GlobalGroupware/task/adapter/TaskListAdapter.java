/*
 * Renders task list rows into reused mail-style item views, and formats each row differently for
 * the diary mode and the report mode given at construction. The adapter keeps the caller's list as
 * its backing data. A caller that changes that list in place and then notifies the adapter sees
 * the new rows, and addTail appends a further page the same way.
 */
package com.Miraria.GlobalGroupware.task.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.mail.views.CustomMailContentItem;
import com.Miraria.GlobalGroupware.task.models.TaskContansts;
import com.Miraria.GlobalGroupware.task.models.TaskListItemModel;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends ArrayAdapter<TaskListItemModel> {

    /**
     * Same list object passed to the superclass; getView reads rows from it by position.
     */
    private List<TaskListItemModel> listMemo;
    /**
     * Compared with TaskContansts.MODE_DIARY to choose the row format.
     */
    private int modeView;

    public TaskListAdapter(Context context, List<TaskListItemModel> listData, int modeView) {
        super(context, 0, listData);
        listMemo = listData;
        this.modeView = modeView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so every branch below sets each field it touches,
        // such as both typefaces and the rate visibility.
        if (convertView == null) {
            convertView = new CustomMailContentItem(getContext());
        }

        TaskListItemModel listItem = listMemo.get(position);
        if (listItem != null) {
            CustomMailContentItem v = (CustomMailContentItem) convertView;
            TextView txtSubject = v.subject, txtName = v.sender, txtDate = v.time, txtRate = v.rate;

            if (!listItem.isViewed()) {
                txtSubject.setTypeface(null, Typeface.BOLD);
            } else {
                txtSubject.setTypeface(null, Typeface.NORMAL);
            }

            if (modeView == TaskContansts.MODE_DIARY) {
                txtSubject.setText(listItem.getSubject());
                // The comment counts as absent when it trims to "0": " 0 " hides the rate view,
                // while "3" shows it.
                if (!"0".equals(listItem.getComment().trim())) {
                    txtRate.setText(listItem.getComment());
                    txtRate.setVisibility(View.VISIBLE);
                } else {
                    txtRate.setVisibility(View.INVISIBLE);
                }
            } else {
                // Secure rows get the localized secure title in brackets before the subject, e.g.
                // "[title] Budget".
                if (listItem.isSecure()) {
                    txtSubject.setText("[" + getContext().getString(R.string.task_write_secure_title) + "] " + listItem.getSubject());
                } else {
                    txtSubject.setText(listItem.getSubject());
                }
                // GONE, unlike the INVISIBLE used in diary mode, also frees the rate view's space.
                txtRate.setVisibility(View.GONE);
            }

            txtName.setText(listItem.getName());
            txtDate.setText(listItem.getDay());
        }
        return convertView;
    }

    public void addTail(ArrayList<TaskListItemModel> rows) {
        listMemo.addAll(rows);
        notifyDataSetChanged();
    }
}
