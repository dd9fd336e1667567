/*
 * Shows a title-less dialog listing mailboxes and reports the one the user picks to the host
 * activity, together with the id the caller gave. The list and the id travel in the fragment
 * arguments and are read back when the view is built and when OK is pressed. Tapping a row only
 * marks it in the adapter. OK passes the marked item to the delegate and closes the dialog, while
 * Cancel closes it with no call.
 */
package com.Miraria.GlobalGroupware.mail;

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
import com.Miraria.GlobalGroupware.mail.models.MailBoxItemModel;
import com.Miraria.GlobalGroupware.mail.views.MailFoldersListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MailBoxListFM extends DialogFragment implements
        View.OnClickListener,AdapterView.OnItemClickListener{
    /**
     * Argument keys for the mailbox list and the caller's id.
     */
    private static final String KEY_DATA="dt";
    private static final String KEY_ID="id";
    private ListView listView;
    private MailBoxListDelegate delegate;
    private MailFoldersListAdapter adapter;
    /**
     * The same list object the adapter shows, so the adapter's selected index points into it.
     */
    private List<MailBoxItemModel> items;

    public interface MailBoxListDelegate{
        void onMailBoxListSaved(MailBoxItemModel model,int id);
    }
    /**
     * The id is not used here; it is returned unchanged with the choice so the host can tell which
     * request is answered.
     */
    public static MailBoxListFM createInstance(ArrayList<? extends Parcelable> items,int id){
        MailBoxListFM foldersFM=new MailBoxListFM();
        foldersFM.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        Bundle b=new Bundle();
        b.putInt(KEY_ID, id);
        b.putParcelableArrayList(KEY_DATA, items);
        foldersFM.setArguments(b);
        return foldersFM;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.mail_folders_list_layout, null);
        listView=(ListView)root.findViewById(R.id.listView);
        root.findViewById(R.id.tvCancel).setOnClickListener(this);
        root.findViewById(R.id.tvOk).setOnClickListener(this);
        // Read from the arguments each time the view is built, so the list is there again after
        // the dialog is recreated.
        items=getArguments().getParcelableArrayList(KEY_DATA);
        adapter=new MailFoldersListAdapter(items,getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement MailBoxListDelegate.
        delegate=(MailBoxListDelegate)activity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
     @Override
     public void onClick(View v) {
         switch(v.getId()){
         case R.id.tvOk:{
             int selected=adapter.getSelectedIndex();
             // -1 means no row has been tapped; the dialog stays open with an error toast.
             if(selected==-1){
                 Toast.makeText(getActivity(), R.string.mail_folder_error, Toast.LENGTH_LONG).show();
             }else{
                 // The delegate is called before dismiss, with the chosen item and the id from
                 // createInstance.
                 delegate.onMailBoxListSaved(items.get(selected),getArguments().getInt(KEY_ID));
                 dismiss();
             }
         }break;
         case R.id.tvCancel:{
             dismiss();
         }break;
         }
     }
     @Override
     public void onItemClick(AdapterView<?> parent, View view, int pos,
            long id) {
         // The selection lives in the adapter; notifyDataSetChanged redraws the rows so the mark
         // moves to the tapped one.
         adapter.setSelectedIndex(pos);
         adapter.notifyDataSetChanged();
     }
}
