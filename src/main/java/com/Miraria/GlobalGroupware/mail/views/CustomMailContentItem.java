/*
 * Builds an inbox row view by inflating item_inbox directly into this FrameLayout. Its subject,
 * sender, time and rate text views are exposed as public fields for callers to fill.
 */
package com.Miraria.GlobalGroupware.mail.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

public class CustomMailContentItem extends FrameLayout {

    public TextView subject;
    public TextView sender;
    public TextView time;
    public TextView rate;

    public CustomMailContentItem(Context context) {
        super(context);

        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout becomes this view's child and the findViewById calls
        // below can search it; with false they would find nothing.
        inflater.inflate(R.layout.item_inbox, this, true);

        subject = (TextView) findViewById(R.id.inbox_subject);
        sender = (TextView) findViewById(R.id.inbox_sender);

        time = (TextView) findViewById(R.id.inbox_time);

        rate = (TextView) findViewById(R.id.inbox_rate);
    }
}
