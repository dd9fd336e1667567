/*
 * Shows a title-less dialog for changing a work item's status and completion percentage and
 * attaching a note. createInstance packs hasSub, pseq, taseq, percent and idStt into the
 * arguments. onActivityCreated fills the status spinner and preselects both spinners, hiding the
 * percent spinner when hasSub is true. Save reads the chosen status model and percent and sends
 * them to the delegate with pseq, taseq and the note text, and any click dismisses.
 */
package com.Miraria.GlobalGroupware.project_v2.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjWorkStatusSpinnerAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkStatusModel;

public class PrjWorkChangeStatusDialog extends DialogFragment implements View.OnClickListener {
    private Spinner sp_stt;
    private Spinner sp_percent;
    private EditText edt_editor;
    private TextView tv_save;
    private TextView tv_cancel;

    // Adapter spinner
    private PrjWorkStatusSpinnerAdapter adapterSpinner;

    /*CONSTANT*/
    private static final String KEY_ID_STT      =   "key_stt_id";
    /**
     * hasSub only decides whether the percent spinner is shown.
     */
    private static final String KEY_HASSUB      =   "key_has_sub";
    private static final String KEY_PSEQ        =   "key_pseq";
    private static final String KEY_TASEQ       =   "key_taseq";
    private static final String KEY_PERCENT     =   "key_percent";

    private PrjWorkChangeStatusDialogDelegate delegate;
    /*DATA*/
    private int idStt, percent;
    private String pseq, taseq;
    private boolean hasSub;

    public void setDelegate(PrjWorkChangeStatusDialogDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_change_status, container, false);

        sp_stt = (Spinner) root.findViewById(R.id.sp_stt);
        sp_percent = (Spinner) root.findViewById(R.id.sp_percent);
        edt_editor = (EditText) root.findViewById(R.id.edt_editor);
        tv_save = (TextView) root.findViewById(R.id.tv_save);
        tv_cancel = (TextView) root.findViewById(R.id.tv_cancel);

        // Both spinners are made visible here, and onActivityCreated may hide the percent spinner
        // again afterwards.
        sp_stt.setVisibility(View.VISIBLE);
        sp_percent.setVisibility(View.VISIBLE);

        tv_cancel.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            idStt   = getArguments().getInt(KEY_ID_STT, 0);
            pseq    = getArguments().getString(KEY_PSEQ, "");
            taseq   = getArguments().getString(KEY_TASEQ, "");
            percent = getArguments().getInt(KEY_PERCENT, 0);
            hasSub  = getArguments().getBoolean(KEY_HASSUB, false);
        }

        /*Load Data Spinner Status*/
        adapterSpinner = new PrjWorkStatusSpinnerAdapter(getActivity());
        sp_stt.setAdapter(adapterSpinner);
        adapterSpinner.setListData(PrjWorkStatusSpinnerAdapter.buildStatusData(getActivity()));
        // idStt is used as a list position, so the selected entry is the idStt-th item of
        // buildStatusData, whatever its status value.
        sp_stt.setSelection(idStt);

        /* Load Data Spinner Percentage */
        sp_percent.setVisibility(hasSub?View.GONE:View.VISIBLE);
        String[] arrPercent= getResources().getStringArray(R.array.prj_percent_completed);
        // The index is found in prj_percent_completed and applied as a sp_percent position, which
        // lands on the matching entry only if the spinner lists that array in the same order.
        sp_percent.setSelection(getPercentPositionByText(arrPercent));

    }

    /**
     * Strips "%" and spaces and compares each entry with percent as text: for percent 30, "30%"
     * becomes "30" and its index is returned, while an unlisted value such as 35 falls back to
     * index 0.
     */
    public int getPercentPositionByText(String[] arrPercent) {
        for (int i = 0; i < arrPercent.length; i++) {
            if (arrPercent[i].replaceAll("%", "").trim().equals(String.valueOf(percent))) return i;
        }
        return 0;
    }

    public static PrjWorkChangeStatusDialog createInstance(boolean hasSub, String pseq, String taseq, int percent, int idStt) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_HASSUB, hasSub);
        bundle.putString(KEY_PSEQ, pseq);
        bundle.putString(KEY_TASEQ, taseq);
        bundle.putInt(KEY_PERCENT, percent);
        bundle.putInt(KEY_ID_STT, idStt);
        return PrjWorkChangeStatusDialog.createInstance(bundle);
    }

    public static PrjWorkChangeStatusDialog createInstance(Bundle args) {
        PrjWorkChangeStatusDialog prjWorkChangeStatusDialog = new PrjWorkChangeStatusDialog();
        if (args != null) {
            prjWorkChangeStatusDialog.setArguments(args);
        }
        return prjWorkChangeStatusDialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) {
            if (delegate != null) {
                PrjWorkStatusModel item = (PrjWorkStatusModel) sp_stt.getItemAtPosition(sp_stt.getSelectedItemPosition());
                // When no percent view is selected, the percent value from the arguments is sent
                // unchanged.
                if (sp_percent != null && sp_percent.getSelectedView() != null) {
                    // The selected text must be digits once "%" is removed: "50%" gives 50, but
                    // any other character makes parseInt throw NumberFormatException.
                    percent = Integer.parseInt(((TextView) sp_percent.getSelectedView()).getText().toString().replace("%", ""));
                }
                // The status sent is the model's getStatus value, not the spinner position that
                // was preselected from idStt.
                delegate.PrjWorkChangeStatusDialogDelegate_OnSaveChangeStatus(pseq, taseq, percent, item.getStatus(), edt_editor.getText().toString());
            }
        }
        dismiss();
    }

    public interface PrjWorkChangeStatusDialogDelegate {
        void PrjWorkChangeStatusDialogDelegate_OnSaveChangeStatus(String pseq, String taseq, int percent, int status, String content);
    }
}
