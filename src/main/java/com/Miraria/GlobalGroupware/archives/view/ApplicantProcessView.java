/*
 * Shows a process choice of an applicant view as a title and a Spinner of ApplicantProcess
 * entries. For item type 5 only, setData keeps the row, fills the spinner from the row's process
 * list and preselects getSelectProcess. Picking an entry marks it selected in that list and clears
 * the flag on the others.
 */
package com.Miraria.GlobalGroupware.archives.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.archives.model.ApplicantProcess;
import com.Miraria.GlobalGroupware.archives.model.ApplicantViewRow;

public class ApplicantProcessView extends LinearLayout implements AdapterView.OnItemSelectedListener {
    private TextView tv_title;
    private Spinner spinner;

    private ApplicantViewRow applicantViewRow;

    public ApplicantProcessView(Context context) {
        super(context);
        Init();
    }

    private void Init() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.archive_applicant_view_progress_item, this, true);

        tv_title = (TextView) findViewById(R.id.ar_title);

        spinner = (Spinner) findViewById(R.id.spinner_process);
        spinner.setOnItemSelectedListener(this);
    }

    public void setData(ApplicantViewRow data) {
        if (data.getItemType() == 5) {
            this.applicantViewRow = data;
            tv_title.setText(data.getTitle());
            ArrayAdapter<ApplicantProcess> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, data.getValue().getProcess());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            // getSelectProcess is used as the position of the entry to show first, counted from 0
            // in the process list.
            spinner.setSelection(data.getValue().getSelectProcess());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter wraps the row's own process list, so the entry read here and the flags set
        // below are that list's objects.
        ApplicantProcess itm = (ApplicantProcess) parent.getItemAtPosition(position);
        itm.setSelected(true);

        for (ApplicantProcess pro : applicantViewRow.getValue().getProcess()) {
            // Clears every other entry whose value differs from the picked one, so one entry stays
            // selected when the values are distinct.
            if (pro.getValue() != itm.getValue()) {
                pro.setSelected(false);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
