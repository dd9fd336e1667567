/*
 * Shows the memo line of an applicant view and, when the memo is editable, opens a memo edit
 * dialog on tap. setData fills the title and memo text and keeps the row. A tap builds a
 * BoardMemoInitEdit from the row's current memo and shows it in a WorkMemoFragment dialog.
 */
package com.Miraria.GlobalGroupware.archives.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.archives.model.ApplicantViewRow;
import com.Miraria.GlobalGroupware.board.model.BoardMemoInitEdit;
import com.Miraria.GlobalGroupware.board.model.MemoInitEditData;
import com.Miraria.GlobalGroupware.project.dialog.WorkMemoFragment;

public class ApplicantMemoView extends LinearLayout implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_memo;
    private ApplicantViewRow applicantViewRow;
    private Activity activity;

    public ApplicantMemoView(Activity activity) {
        super(activity);
        this.activity = activity;
        Init();
    }

    private void Init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.archive_applicant_view_memo_item, this, true);

        tv_title = (TextView) findViewById(R.id.ar_title);
        tv_memo = (TextView) findViewById(R.id.ar_value);

    }

    public void setData(ApplicantViewRow data) {
        if (data.getItemType() == 4) {
            applicantViewRow = data;
            tv_title.setText(data.getTitle());
            // The click listener is attached only for rows that are not read-only, so read-only
            // memos are shown but cannot be tapped to edit.
            if (!data.getValue().isReadonly()) {
                tv_memo.setOnClickListener(this);
            }
            tv_memo.setText(data.getValue().getMemo());
        }
    }

    @Override
    public void onClick(View view) {
        if (tv_memo == view) {
            // Passes the fixed seqno "memo" and the row's current memo text as the dialog's
            // starting content.
            initEditMemo("memo", applicantViewRow.getValue().getMemo());
        }
    }

    private void initEditMemo(String seqno_temp, String content) {
        MemoInitEditData data = new MemoInitEditData();
        data.setContent(content);
        data.setSeqno(seqno_temp);
        BoardMemoInitEdit boardMemoInitEdit_temp = new BoardMemoInitEdit();
        boardMemoInitEdit_temp.setData(data);
        WorkMemoFragment workMemoFragment = WorkMemoFragment.createInstance(boardMemoInitEdit_temp);
        // Shown under the tag "dialog". The cast throws ClassCastException if the Activity given
        // to the constructor is not a FragmentActivity.
        workMemoFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog");
    }
}
