/*
 * Renders each entry of an approval route. The first line is the user name, or "@" plus the group
 * when no name is given, followed by the localized result in blue. A date and time line appears
 * only once a result exists. getResult translates the result codes, and a view passed in by the
 * list is reused.
 */
package com.Miraria.GlobalGroupware.approval.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.ApprovalStatusItem;

import java.util.List;

public class ApprovalStatusAdapter extends ArrayAdapter<ApprovalStatusItem> {
    public ApprovalStatusAdapter(Context context, int textViewResourceId,
                                 List<ApprovalStatusItem> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = lInflater.inflate(R.layout.approval_status_item, null);
        }
        ApprovalStatusItem item = getItem(position);
        String name = item.getUser();
        // A null or whitespace-only user name falls back to the group. For example, group G gives
        // "@G".
        if (name == null || name.trim().length() < 1) {
            name = "@" + item.getGroup();
        }
        // The name is built as HTML and passed through Html.fromHtml, so the font tag colours only
        // the result. For example, user A with result "reject" shows "A(" followed by the reject
        // label in blue and ")".
        if (item.getResult() != null) {
            name += "(<font color=\"blue\">" + getResult(item.getResult()) + "</font>)";
        }

        ((TextView) view.findViewById(R.id.textViewName)).setText(Html.fromHtml(name));

        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
        if (item.getResult() != null) {
            tvTime.setText(item.getDate() + " : " + item.getTime());
        } else {
            // Cleared explicitly because a reused view may still hold an earlier item's time.
            tvTime.setText(null);
        }

        return view;
    }

    /**
     * Maps the four known codes to labels. Any other code, and null, is returned unchanged.
     */
    private String getResult(String s) {
        if (s != null) {
            switch (s) {
                case "aprv":
                    return getContext().getString(R.string.approval_approve_label);

                case "reject":
                    return getContext().getString(R.string.approval_reject_label);

                case "hold":
                    return getContext().getString(R.string.approval_holding_label);

                case "arbitrary":
                    return getContext().getString(R.string.approval_approve_arbitrary);
            }
        }
        return s;
    }
}
