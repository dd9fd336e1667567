/*
 * Inflates the approval view item layout into itself and exposes five of its views as public
 * fields for callers to fill: section, document, txtCm and route text, plus the attachment area.
 */
package com.Miraria.GlobalGroupware.approval.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

public class CustomApprovalViewItem extends RelativeLayout {

    public TextView txtSection;

    public TextView txtCm;

    public RelativeLayout attRe;

    public TextView txtDoc;

    public TextView txtApprovalRoute;

    public CustomApprovalViewItem(Context context, Activity activity) {
        super(context);
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
        li.inflate(R.layout.approval_view_item1, this, true);

        // Field order does not match the id numbering. txtSection is text21, txtDoc is text31,
        // txtApprovalRoute is text41 and txtCm is text51, so check each id when changing the
        // layout.
        txtSection = (TextView) this.findViewById(R.id.approval_view_item_text21);
        txtDoc = (TextView) this.findViewById(R.id.approval_view_item_text31);
        txtCm = (TextView) this.findViewById(R.id.approval_view_item_text51);
        txtApprovalRoute = (TextView) this.findViewById(R.id.approval_view_item_text41);
        attRe = (RelativeLayout) this.findViewById(R.id.approval_view_item_text_att);
    }

}
