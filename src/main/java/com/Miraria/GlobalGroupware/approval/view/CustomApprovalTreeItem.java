/*
 * Inflates the approval tree item layout into itself and exposes its name text, count text and
 * inner layout as public fields for callers to fill.
 */
package com.Miraria.GlobalGroupware.approval.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

public class CustomApprovalTreeItem extends RelativeLayout {

    public TextView name;

    public TextView count;

    public RelativeLayout re;

    public CustomApprovalTreeItem(Context context) {
        super(context);
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
        // Passing true attaches the inflated views as children of this RelativeLayout, which is
        // what lets the findViewById calls below reach them.
        li.inflate(R.layout.approval_tree_item, this, true);

        name = (TextView) this.findViewById(R.id.approval_tree_name);
        count = (TextView) this.findViewById(R.id.approval_tree_rate);
        re = (RelativeLayout) this.findViewById(R.id.approval_tree_re);
    }
}
