/*
 * Shows a title-less dialog for writing a new comment on a work item or editing an existing one.
 * It reuses the change-status layout and only uses its title, editor and two buttons. Edit mode
 * comes from whether a PrjWorkCmtModel is present in the arguments. Save sends the comment id,
 * pcseq, pseq, taseq and the text to the delegate, and every click dismisses.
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
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkCmtModel;

public class PrjWriteCommentDialog extends DialogFragment implements View.OnClickListener {
    private TextView tv_save;
    private TextView tv_cancel;
    private TextView tv_title;
    private EditText edt_editor;

    /*CONSTANT*/
    private static final String KEY_PSEQ            = "key_pseq";
    private static final String KEY_TASEQ           = "key_taseq";
    private static final String KEY_MODEL           = "key_model";
    private static final String KEY_PCSEQ           = "key_pcseq";

    private PrjWriteCommentDialogDelegate delegate;
    /**
     * A non-null model means edit mode, and its description prefills the editor.
     */
    private PrjWorkCmtModel cmtModel;
    /*DATA*/
    private String pseq;        // Project Sequence
    private String taseq;       // Work Sequence
    /**
     * Read with a default of "" and passed through unchanged to the delegate.
     */
    private String pcseq;
    /**
     * Becomes true only in onActivityCreated, and only when a comment model was supplied.
     */
    private boolean isEdit = false;

    public void setDelegate(PrjWriteCommentDialogDelegate delegate) {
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
        // The spinners in this shared layout are never touched here, so they keep whatever state
        // the layout gives them.
        View root = inflater.inflate(R.layout.fragment_dialog_change_status, container, false);
        tv_title = (TextView) root.findViewById(R.id.tv_title);
        edt_editor = (EditText) root.findViewById(R.id.edt_editor);
        tv_save = (TextView) root.findViewById(R.id.tv_save);
        tv_cancel = (TextView) root.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            pseq        = getArguments().getString(KEY_PSEQ, "");
            taseq       = getArguments().getString(KEY_TASEQ, "");
            cmtModel    = getArguments().getParcelable(KEY_MODEL);
            pcseq       = getArguments().getString(KEY_PCSEQ, "");
        }

        // isEdit is only set here, so cmtModel is non-null whenever isEdit is true, which the save
        // call relies on.
        if (cmtModel != null) {
            edt_editor.setText(cmtModel.getDescription());
            isEdit = true;
        }
        // The title is set in code because the shared layout serves another dialog.
        tv_title.setText(getString(R.string.comment_title));
    }

    public static PrjWriteCommentDialog createInstance(Bundle bundle) {
        PrjWriteCommentDialog prjWriteCommentDialog = new PrjWriteCommentDialog();
        if (bundle != null) {
            prjWriteCommentDialog.setArguments(bundle);
        }
        return prjWriteCommentDialog;
    }

    public static PrjWriteCommentDialog createInstance(String pseq, String taseq, PrjWorkCmtModel cmtModel, String pcseq) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PSEQ, pseq);
        bundle.putString(KEY_TASEQ, taseq);
        bundle.putParcelable(KEY_MODEL, cmtModel);
        bundle.putString(KEY_PCSEQ, pcseq);
        return PrjWriteCommentDialog.createInstance(bundle);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) {
            if (delegate != null) {
                // A new comment sends "" as the id, and an edit sends the model's getCseq_no
                // value.
                delegate.PrjWriteCommentDialogDelegate_OnSaveComment(isEdit?cmtModel.getCseq_no():"", pcseq, pseq, taseq, edt_editor.getText().toString());
            }
        }
        dismiss();
    }

    public interface PrjWriteCommentDialogDelegate {
        /**
         * The id comes first, before pcseq, pseq and taseq, and is empty for a new comment.
         */
        void PrjWriteCommentDialogDelegate_OnSaveComment(String id, String pcseq, String pseq, String taseq, String comment);
    }
}
