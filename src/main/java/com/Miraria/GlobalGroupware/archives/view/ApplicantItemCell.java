/*
 * Shows one applicant list row with a checkbox. setData writes the row's fields to the text views
 * and keeps the row. Each checkbox change is copied to the checkbox's selected state and to that
 * row's check flag, so setData must run before the box can change.
 */
package com.Miraria.GlobalGroupware.archives.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.archives.model.ApplicantRow;

public class ApplicantItemCell extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {


    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvType;
    private TextView tvStatus;
    private CheckBox checkBox;
    private ApplicantRow applicantRow;

    public ApplicantItemCell(Context context) {
        super(context);
        Init();
    }

    private void Init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.archive_applicant_item_layout, this, true);
        tvTitle = (TextView) findViewById(R.id.txt_title);
        tvDate = (TextView) findViewById(R.id.txt_date);
        tvType = (TextView) findViewById(R.id.txt_applicant);
        tvStatus = (TextView) findViewById(R.id.txt_status);
        checkBox = (CheckBox) findViewById(R.id.archive_cbk);

        checkBox.setOnCheckedChangeListener(this);
    }

    public void setData(ApplicantRow applicantRow) {
        // The row's type is shown as the title, and getCompleted goes into the txt_applicant view,
        // which is held as tvType.
        tvTitle.setText(applicantRow.getType());
        tvStatus.setText(applicantRow.getStatus());
        tvType.setText(applicantRow.getCompleted());
        tvDate.setText(applicantRow.getDate());
        // Kept so that onCheckedChanged can write the check state back to this row.
        this.applicantRow = applicantRow;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        checkBox.setSelected(b);
        applicantRow.setCheck(b);
    }
}
