/*
 * Binds approval list entries to rows. Each row shows a subject with optional secure and private
 * prefixes, a comment count, and a line with the document number, drafter and draft date. Rows are
 * recycled through a Holder kept in each view's tag. The adapter reads through its own reference
 * to the list it was given.
 */
package com.Miraria.GlobalGroupware.approval.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.ApprovalListItemModel;

import java.util.List;

public class ApprovalListAdapter extends ArrayAdapter<ApprovalListItemModel> {
    /**
     * The same list handed to the superclass. getCount and getView read this reference, so a null
     * list gives an empty adapter.
     */
    private List<ApprovalListItemModel> items;

    public ApprovalListAdapter(Context context, List<ApprovalListItemModel> objects) {
        super(context, 0, objects);
        items = objects;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only new rows are inflated and get a Holder. Recycled rows reuse the Holder from their
        // tag. This is why every branch below sets the typeface and visibility again: values from
        // the row's previous item would otherwise remain.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.approval_list_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ApprovalListItemModel item = items.get(position);
        if (item != null) {
            // Example: secure "y" and public "n" with subject S gives "[secure label] [private
            // label] S", using the localized labels.
            String subject = "";
            if ("y".equals(item.getSecure())) {
                subject = "[" + getContext().getString(R.string.secure_label) + "] ";
            }
            if ("n".equals(item.getPublic())) {
                subject += "[" + getContext().getString(R.string.private_label) + "] ";
            }
            subject += item.getSubject();
            holder.tvName.setText(subject);

            // Bold marks an entry not yet read locally, but only while it has no last day. Once a
            // last day is present, the subject is always normal weight.
            if (TextUtils.isEmpty(item.getLastDay())) {
                if (item.isReadLocal()) {
                    holder.tvName.setTypeface(null, Typeface.NORMAL);
                } else {
                    holder.tvName.setTypeface(null, Typeface.BOLD);
                }
            } else {
                holder.tvName.setTypeface(null, Typeface.NORMAL);
            }

            // A count of "0" hides the badge with INVISIBLE, so it keeps its space in the row. Any
            // other value is shown as text.
            if ("0".equals(item.getComment())) {// no comment
                holder.tvCount.setVisibility(View.INVISIBLE);
            } else {
                holder.tvCount.setText(item.getComment());
                holder.tvCount.setVisibility(View.VISIBLE);
            }

            // Example: document number N, drafter A and date T give "N,A T".
            holder.tvDes.setText(item.getDocuNo() + "," + item.getDrafter_formatted() + " "
                    + item.getDraftday_formatted());
        }
        return convertView;
    }

    static class Holder {
        public TextView tvName;

        public TextView tvCount;

        public TextView tvDes;

        public Holder(View view) {
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvCount = (TextView) view.findViewById(R.id.tvCount);
            tvDes = (TextView) view.findViewById(R.id.tvDes);
        }
    }

}
