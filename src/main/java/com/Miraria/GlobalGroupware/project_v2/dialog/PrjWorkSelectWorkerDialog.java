/*
 * Shows a title-less dialog that lists users so the user can pick workers, then returns the picked
 * users to a delegate. The list travels in the arguments as a parcelable ArrayList. onCreateView
 * creates the adapter and onActivityCreated fills it, so the adapter already exists when the list
 * arrives. Save hands the adapter's current selection to the delegate, and both buttons dismiss.
 */
package com.Miraria.GlobalGroupware.project_v2.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjWorkSelectWorkerAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjUserModel;

import java.util.ArrayList;
import java.util.List;

public class PrjWorkSelectWorkerDialog extends DialogFragment implements View.OnClickListener {
    private TextView tv_save;
    private TextView tv_cancel;
    private TextView tv_title;
    private ListView lv_user;

    // Adapter
    private PrjWorkSelectWorkerAdapter adapter;

    // Constants
    private static final String KEY_LIST_USER = "key_list_user";

    private List<PrjUserModel> listUser;
    private PrjWorkSelectWorkerDialogDelegate delegate;

    /*CREATE INSTANCE*/
    public static PrjWorkSelectWorkerDialog createInstance(Bundle data){
        // With null data the fragment has no arguments and the list stays empty.
        PrjWorkSelectWorkerDialog personnelDialogFragment = new PrjWorkSelectWorkerDialog();
        if(data != null){
            personnelDialogFragment.setArguments(data);
        }
        return personnelDialogFragment;
    }

    public static PrjWorkSelectWorkerDialog createInstance(ArrayList<PrjUserModel> listUser){
        Bundle args = new Bundle();
        // putParcelableArrayList needs PrjUserModel to be Parcelable, and the list is rebuilt from
        // the bundle when the dialog reads it.
        args.putParcelableArrayList(KEY_LIST_USER, listUser);
        return PrjWorkSelectWorkerDialog.createInstance(args);
    }

    /*METHOD*/
    public void setDelegate(PrjWorkSelectWorkerDialogDelegate delegate) {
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
        View root = inflater.inflate(R.layout.fragment_dialog_prj_work_select_worker, container, false);
        tv_title = (TextView) root.findViewById(R.id.tv_title);
        tv_save = (TextView) root.findViewById(R.id.tv_save);
        tv_cancel = (TextView) root.findViewById(R.id.tv_cancel);
        lv_user = (ListView) root.findViewById(R.id.lv_user);
        tv_cancel.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // The adapter is created before onActivityCreated runs, so in the normal lifecycle order
        // the null check there passes.
        adapter = new PrjWorkSelectWorkerAdapter(getActivity());
        lv_user.setAdapter(adapter);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // Returns null when the key is missing, and that null goes straight to setListUsers.
            listUser = getArguments().getParcelableArrayList(KEY_LIST_USER);
            if (adapter != null) adapter.setListUsers(listUser);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save){
            if ( delegate != null && adapter != null) {
                // The selection is read from the adapter's state at click time rather than from
                // listUser.
                delegate.PrjWorkSelectWorkerDialogDelegate_OnSelectedComplete(adapter.getListSelected());
            }
        }
        dismiss();
    }

    public interface PrjWorkSelectWorkerDialogDelegate {
        void PrjWorkSelectWorkerDialogDelegate_OnSelectedComplete(final List<PrjUserModel> listSelected);
    }
}
