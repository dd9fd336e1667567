/*
 * Dialog that lists the task folders supplied in its arguments. Once the user has picked a row and
 * pressed OK, it reports the chosen folder, with the request code it was created with, to the
 * hosting activity through FolderListDelegate. onItemClick keeps the chosen position in the
 * adapter and onClick reads it back, while Cancel closes the dialog without a callback. onAttach
 * casts the activity to FolderListDelegate, so an activity that doesn't implement it fails with
 * ClassCastException.
 */
package com.Miraria.GlobalGroupware.task.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.task.adapter.TaskFoldersListAdapter;
import com.Miraria.GlobalGroupware.task.models.TaskFolderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing task folders; activities that contain this fragment must implement
 * {@link FolderListDelegate} to receive the selected folder.
 */
public class TaskFoldersFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Bundle keys for the request code and the folder list.
     */
    private static final String KEY_ID= "id";
    private static final String KEY_DATA= "dt";

    private ListView listView;
    private FolderListDelegate delegate;
    private List<TaskFolderItem> items;
    private TaskFoldersListAdapter adapter;

    public TaskFoldersFragment() {
    }


    /**
     * The factory puts the data in the argument bundle, which survives fragment recreation, rather
     * than in fields.
     */
    public static TaskFoldersFragment createInstance(ArrayList<? extends Parcelable> data, int requestCode){
        TaskFoldersFragment fragment = new TaskFoldersFragment();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        Bundle args = new Bundle();
        args.putInt(KEY_ID, requestCode);
        args.putParcelableArrayList(KEY_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.task_folder_list_layout, null);
        listView = (ListView) v.findViewById(R.id.listView);
        v.findViewById(R.id.tvCancel).setOnClickListener(this);
        v.findViewById(R.id.tvOk).setOnClickListener(this);
        // The unparceled list is both the adapter's data and the lookup for the chosen index in
        // onClick.
        items = getArguments().getParcelableArrayList(KEY_DATA);
        adapter= new TaskFoldersListAdapter(items, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        delegate = (FolderListDelegate) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvCancel:
                this.dismiss();
                break;
            case R.id.tvOk:
                int index= adapter.getSelectedIndex();
                // A selected index of -1 means nothing has been chosen; the toast is shown and the
                // dialog stays.
                if(index == -1)
                    Toast.makeText(getActivity(), R.string.mail_folder_error, Toast.LENGTH_LONG).show();
                else{
                    // The stored request code is returned as the from argument, so the host can
                    // tell which request this answers.
                    delegate.onFolderSelected(items.get(index), getArguments().getInt(KEY_ID));
                    this.dismiss();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the index is stored; notifyDataSetChanged redraws the rows so the marked one
        // updates.
        adapter.setSelectedIndex(i);
        adapter.notifyDataSetChanged();
    }

    public interface FolderListDelegate {
         void onFolderSelected(TaskFolderItem folderItem, int from);
    }

}
