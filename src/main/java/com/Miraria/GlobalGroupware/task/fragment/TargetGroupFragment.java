/*
 * Dialog that shows a list of target groups passed in through its arguments, lets the user mark
 * one row, and on OK hands that item and a caller-chosen request code to the hosting activity.
 * createInstance stores the list and the code in the argument bundle, and onCreateView loads the
 * list into the adapter. onItemClick records the tapped position in the adapter, and onClick reads
 * it back. The host must implement TargetGroupDelegate, or the cast in onAttach throws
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
import com.Miraria.GlobalGroupware.task.adapter.TargetGroupListAdapter;
import com.Miraria.GlobalGroupware.task.models.TargetGroupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing target groups; activities that contain this fragment must implement
 * {@link TargetGroupDelegate} to receive the selected group.
 */
public class TargetGroupFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Argument keys. The request code under KEY_ID is handed back unchanged to the delegate, so
     * the host can tell its calls apart.
     */
    private static final String KEY_ID= "id";
    private static final String KEY_DATA= "dt";

    private ListView listView;
    private TargetGroupDelegate delegate;
    private List<TargetGroupItem> items;
    private TargetGroupListAdapter adapter;

    public TargetGroupFragment() {
    }


    /**
     * The untitled style is set before the dialog exists, and the argument bundle lets the
     * framework recreate the fragment with the same list and code.
     */
    public static TargetGroupFragment createInstance(ArrayList<? extends Parcelable> data, int requestCode){
        TargetGroupFragment fragment = new TargetGroupFragment();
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
        View v = inflater.inflate(R.layout.task_target_group_list_layout, null);
        listView = (ListView) v.findViewById(R.id.listView);
        v.findViewById(R.id.tvCancel).setOnClickListener(this);
        v.findViewById(R.id.tvOk).setOnClickListener(this);
        // The same list instance backs the adapter and is indexed in onClick, so adapter positions
        // map straight to items.
        items = getArguments().getParcelableArrayList(KEY_DATA);
        adapter= new TargetGroupListAdapter(items, getActivity());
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
        delegate = (TargetGroupDelegate) activity;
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
                // -1 means no row has been selected yet; the dialog then stays open and shows an
                // error toast.
                int index= adapter.getSelectedIndex();
                if(index == -1)
                    Toast.makeText(getActivity(), R.string.mail_folder_error, Toast.LENGTH_LONG).show();
                else{
                    delegate.onTargetGroupSelected(items.get(index), getArguments().getInt(KEY_ID));
                    this.dismiss();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The selection lives only in the adapter; redrawing lets the rows show the new choice.
        adapter.setSelectedIndex(i);
        adapter.notifyDataSetChanged();
    }

    public interface TargetGroupDelegate {
        void onTargetGroupSelected(TargetGroupItem targetGroup, int requestCode);
    }


}
