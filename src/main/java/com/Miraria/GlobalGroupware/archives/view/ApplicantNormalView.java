/*
 * Shows one plain title/value line of an applicant view. It is filled by setData for item type 1
 * or by setSelectUserData for item type 3; rows of other types leave the text unchanged.
 */
package com.Miraria.GlobalGroupware.archives.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.archives.model.ApplicantViewRow;

public class ApplicantNormalView extends LinearLayout {
    private TextView tv_title;
    private TextView tv_value;

    public ApplicantNormalView(Context context) {
        super(context);
        Init();
    }

    private void Init() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.archive_applicant_view_normal_item, this, true);

        tv_title = (TextView) findViewById(R.id.ar_title);
        tv_value = (TextView) findViewById(R.id.ar_value);
    }

    public void setData(ApplicantViewRow data) {
        if (data.getItemType() == 1) {
            tv_title.setText(data.getTitle());
            tv_value.setText(data.getValue().getData());
        }
    }

    public void setSelectUserData(ApplicantViewRow data){
        if (data.getItemType() == 3){
            tv_title.setText(data.getTitle());
            // Unlike setData, this appends instead of replacing: the row's data text and then its
            // getCtNames text are added after whatever tv_value already holds.
            tv_value.append(data.getValue().getData());
            tv_value.append(data.getValue().getCtNames());
        }
    }

}
