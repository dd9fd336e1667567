/*
 * Shows one document entry of an applicant view as a single line of text; the constructor inflates
 * the layout into this view and finds tvValue once.
 */
package com.Miraria.GlobalGroupware.archives.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.archives.model.ApplicantViewRow;

public class DocumentViewItem extends LinearLayout {
    private TextView tvValue;

    public DocumentViewItem(Context context) {
        super(context);
        Init();
    }

    private void Init() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.archive_applicant_document_item, this, true);

        tvValue = (TextView) findViewById(R.id.tvValue);
    }

    /**
     * Shows only the row's title, whatever its item type; the row's value is not read.
     */
    public void setData(ApplicantViewRow data) {
        tvValue.setText(data.getTitle());
    }
}
