/*
 * Builds an AlertDialog that either adds a folder under a given node or renames a node, then
 * reports the typed name to the hosting activity. createInstance stores the mode under "data" and
 * the folder node under "data1", and onCreateDialog reads both back to choose the title, the label
 * and which callback runs. The delegate is the activity itself: it is cast in onAttach and cleared
 * in onDetach, so the host must implement PrjFolderCRUFragmentDelegate or onAttach throws
 * ClassCastException. The OK button validates the name before calling back.
 */
package com.Miraria.GlobalGroupware.project_v2.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseDialogFragment;
import com.Miraria.GlobalGroupware.project_v2.model.PrjManageFolderNode;

public class PrjFolderCRUFragment extends BaseDialogFragment {
    public static final int MODE_ADD    = 1;
    public static final int MODE_EDIT   = 2;
    /**
     * This default survives only when no arguments are set; with arguments, getInt("data") gives 0
     * for a missing key, and 0 is not MODE_ADD, so the dialog takes the edit title and edit
     * callback.
     */
    private int modeAction              = MODE_ADD; // default add

    /**
     * May be null; it is passed unchanged to both callbacks.
     */
    private PrjManageFolderNode itemFolder; // Item folder click
    /*DELEGATE*/
    private PrjFolderCRUFragmentDelegate delegate;

    /**
     * A null arg leaves the fragment without arguments, so it opens in add mode with no folder
     * node.
     */
    public static PrjFolderCRUFragment createInstance(Bundle arg) {
        PrjFolderCRUFragment fragment = new PrjFolderCRUFragment();
        if(arg != null){
            fragment.setArguments(arg);
        }
        return fragment;
    }

    public static PrjFolderCRUFragment createInstance(PrjManageFolderNode item, int mode){
        Bundle arg = new Bundle();
        arg.putInt("data", mode);
        arg.putParcelable("data1", item);
        return createInstance(arg);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        delegate = (PrjFolderCRUFragmentDelegate)activity;
    }

    public interface PrjFolderCRUFragmentDelegate {
        void PrjFolderCRUFragmentDelegate_OnAddFolder(String name, PrjManageFolderNode item);
        void PrjFolderCRUFragmentDelegate_OnEditFolder(String name, PrjManageFolderNode item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once cleared, OK no longer calls back, and because dismiss sits inside the delegate
        // check, the dialog also stays open.
        delegate = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            modeAction  = getArguments().getInt("data");
            itemFolder  = getArguments().getParcelable("data1");
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View dialogView = inflater.inflate(R.layout.dialog_setting_expense_view, null);

        final EditText edt_parent = (EditText) dialogView.findViewById(R.id.edt_parent);
        final EditText edt_name = (EditText) dialogView.findViewById(R.id.edt_name);
        TextView lbl_parent = (TextView) dialogView.findViewById(R.id.lbl_parent);

        // With no folder node, both the parent field and its label keep their layout text.
        if (itemFolder != null) {
            edt_parent.setText(itemFolder.getText());
            // In add mode the field shows the parent folder's name; in edit mode the same field
            // shows the folder's current name.
            lbl_parent.setText(getString(modeAction==MODE_ADD?R.string.parent_folder:R.string.old_name));
        }

        builder.setView(dialogView);

        builder.setTitle(getString(modeAction==MODE_ADD?R.string.lbl_setting_folder_add:R.string.lbl_setting_folder_edit));
        // Null listeners here are replaced in onShow so that a click on OK does not close the
        // dialog automatically, which lets an empty name keep it open.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The dialog buttons exist only once the dialog is shown, which is why they are
                // looked up in onShow.
                Button okBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button cancelBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the trimmed text is checked, so "   " is rejected, but " A " is
                        // accepted and sent with its spaces.
                        if (TextUtils.isEmpty(edt_name.getText().toString().trim())) {
                            showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.need_input_name));
                            edt_name.requestFocus();
                        } else {
                            if (delegate != null) {
                                if (modeAction == MODE_ADD){
                                    delegate.PrjFolderCRUFragmentDelegate_OnAddFolder(edt_name.getText().toString(), itemFolder);
                                } else {
                                    delegate.PrjFolderCRUFragmentDelegate_OnEditFolder(edt_name.getText().toString(), itemFolder);
                                }
                                alertDialog.dismiss();
                            }
                        }
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        // Widens the dialog window to the full screen width.
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        edt_name.requestFocus();
        // Asks for the soft keyboard to open together with the dialog, so the focused name field
        // can be typed into at once.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return alertDialog;
    }
}
