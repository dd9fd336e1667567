/*
 * Builds an alert dialog for naming a folder (an ExpenseCategoryModel), either to add one under a
 * given category or to rename it, as chosen by the mode argument. The optional category's title
 * fills the upper field. The OK handler is installed in onShow so that an empty name keeps the
 * dialog open. A valid name goes to the host activity through SettingExpenseCRUFragmentDelegate,
 * which that activity must implement.
 */
package com.Miraria.GlobalGroupware.expense.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseDialogFragment;
import com.Miraria.GlobalGroupware.expense.model.ExpenseCategoryModel;

/**
 * Create our own custom dialog for adding or editing a folder with text enter control
 */
public class SettingExpenseCRUFragment extends BaseDialogFragment {

	public static final String TAG = "SettingExpenseCRUFragment";

	public static final int MODE_ADD = 1, MODE_EDIT = 2;

	private SettingExpenseCRUFragmentDelegate delegate;

	/**
	 * Stays MODE_ADD only when the fragment has no arguments at all.
	 */
	private int modeAction = 1;

	private ExpenseCategoryModel itemFolder;

	public static SettingExpenseCRUFragment createInstance(Bundle b){
		SettingExpenseCRUFragment fm = new SettingExpenseCRUFragment ();
		if(b != null) fm.setArguments(b);
		return fm;
	}

	public static SettingExpenseCRUFragment createInstance(ExpenseCategoryModel obj, int mode){
		Bundle b = new Bundle();
		// The mode is stored under "data" and the category under "data1", the keys onCreateDialog
		// reads back.
		b.putInt("data", mode);
		if(obj != null){
			b.putParcelable("data1", obj);
		}

		return createInstance(b);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		delegate = (SettingExpenseCRUFragmentDelegate) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		delegate = null;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		if(getArguments()!=null){
			// getInt returns 0 when "data" is missing. Since 0 is not MODE_ADD, such a dialog
			// takes the edit title, the edit label and the edit callback.
			modeAction = getArguments().getInt("data");
			itemFolder = getArguments().getParcelable("data1");
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = getActivity().getLayoutInflater();

		final View v = inflater.inflate(R.layout.dialog_setting_expense_view, null);

		final EditText edt_parent = (EditText) v.findViewById(R.id.edt_parent);
		final EditText edt_name = (EditText) v.findViewById(R.id.edt_name);

		TextView lbl_parent = (TextView) v.findViewById(R.id.lbl_parent);
		TextView lbl_name = (TextView) v.findViewById(R.id.lbl_name);

		// With a category, the label reads "parent folder" in add mode and "old name" otherwise.
		// Without one, both the field and the label keep their layout defaults.
		if(itemFolder != null) {
			edt_parent.setText(itemFolder.getTitle());
			lbl_parent.setText(getString(modeAction == MODE_ADD ? R.string.parent_folder : R.string.old_name));
		}

		builder.setView(v);
		builder.setTitle(getString(modeAction == MODE_ADD ? R.string.lbl_setting_folder_add : R.string.lbl_setting_folder_edit));
		// Null listeners still create the buttons. Their clicks are replaced in onShow so that the
		// dialog does not close automatically.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNegativeButton(android.R.string.cancel, null);

		final AlertDialog alertDialog = builder.create();

		// getButton returns the buttons only once the dialog is shown, so the click handlers are
		// attached here.
		alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				Button btnPos = alertDialog.getButton( AlertDialog.BUTTON_POSITIVE);
				Button btnNeg = alertDialog.getButton( AlertDialog.BUTTON_NEGATIVE);

				btnPos.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// The name is trimmed only for this emptiness test. For example, "  a "
						// passes and is sent untrimmed.
						if(TextUtils.isEmpty(edt_name.getText().toString().trim())){
							showAlertToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.need_input_name));
							edt_name.requestFocus();
						}else {
							// The dialog is dismissed only inside this check, so OK does nothing
							// after the fragment has detached.
							if (delegate != null) {
								if (modeAction == MODE_ADD) {
									delegate.SettingExpenseCRUFragmentDelegate_OnAddFolder(edt_name.getText().toString(), itemFolder);
								} else
									delegate.SettingExpenseCRUFragmentDelegate_OnEditFolder(edt_name.getText().toString(), itemFolder);

								alertDialog.dismiss();
							}
						}
					}
				});
				btnNeg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
					}
				});
			}
		});

		// Makes the dialog full width while the height follows its content.
		alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		edt_name.requestFocus();
		// Opens the soft keyboard together with the dialog, so the user can type into edt_name
		// right away.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		return alertDialog;
	}

	public interface SettingExpenseCRUFragmentDelegate {

		void SettingExpenseCRUFragmentDelegate_OnAddFolder(String nameFolder, ExpenseCategoryModel msgObject);

		void SettingExpenseCRUFragmentDelegate_OnEditFolder(String nameFolder, ExpenseCategoryModel msgObject);
	}
}
