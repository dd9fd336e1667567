/*
 * Shows one clickable title/value line of an applicant view. The constructor inflates the layout
 * into this view and finds both text views, and setData fills them from the row.
 */
package com.Miraria.GlobalGroupware.archives.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.archives.model.ApplicantViewRow;

public class ApplicantClickView extends LinearLayout {
    private TextView tv_title;
    private TextView tv_value;

    public ApplicantClickView(Context context) {
        super(context);
        Init();
    }

    private void Init() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.archive_applicant_view_clickable_item, this, true);

        tv_title = (TextView) findViewById(R.id.ar_title);
        tv_value = (TextView) findViewById(R.id.ar_value);
    }

    public void setData(ApplicantViewRow data) {
        // Only rows of item type 2 are shown, with the value text taken from getRequestListText;
        // other types leave the text unchanged.
        if (data.getItemType() == 2) {
            tv_title.setText(data.getTitle());
            tv_value.setText(data.getValue().getRequestListText());
        }
    }

}
