/*
 * Shows a titleless dialog that lists the items passed in its arguments, lets the user mark one
 * row, and on confirm passes the chosen item and a caller-supplied id back to the host activity.
 * createInstance packs the list and the id into the arguments bundle. onCreateView reads the list
 * back and builds an adapter that holds the selected index. onItemClick updates that index, and
 * onClick reads it either to report the choice or to show an error toast. The host activity must
 * implement GroupListDelegate, because onAttach casts it.
 */
package com.Miraria.GlobalGroupware.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.GroupMoveItem;
import com.Miraria.GlobalGroupware.contact.view.ContactGroupListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoveGroupsFM extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Argument bundle keys: createInstance writes with them and onCreateView and onClick read with
     * them, so the three places must stay in step.
     */
    private static final String KEY_DATA = "dt";
    private static final String KEY_ID   = "id";

    private ListView               listView;
    private ContactGroupListAdapter adapter;
    /**
     * The same list reference the adapter is built over, so an index from the adapter maps
     * straight to an item here.
     */
    private List<GroupMoveItem>    items;

    private GroupListDelegate delegate;

    public MoveGroupsFM()
    {

    }

    /**
     * Stores the list as a parcelable array list and the id as an int in the fragment arguments,
     * so both are available again when the system recreates the fragment. The id is not used here
     * except to be handed back unchanged in onGroupSelected.
     */
    public static MoveGroupsFM createInstance(ArrayList<GroupMoveItem> data, int id)
    {
        MoveGroupsFM fm = new MoveGroupsFM();
        fm.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, id);
        bundle.putParcelableArrayList(KEY_DATA, data);
        fm.setArguments(bundle);
        return fm;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View      root = inflater.inflate(R.layout.contact_group_list_layout, null);
        listView = (ListView) root.findViewById(R.id.listView);

        root.findViewById(R.id.tvCancel).setOnClickListener(this);
        root.findViewById(R.id.tvOk).setOnClickListener(this);

        // Read from the arguments each time the view is built, then handed to the adapter, so the
        // list field and the adapter always share one list.
        items = getArguments().getParcelableArrayList(KEY_DATA);
        adapter = new ContactGroupListAdapter(items, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement GroupListDelegate.
        delegate = (GroupListDelegate) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tvCancel:
                MoveGroupsFM.this.dismiss();
                break;
            case R.id.tvOk:
                // An index of -1 is treated as no selection, so a toast is shown and the dialog
                // stays open.
                int index = adapter.getSelectedIndex();
                if (index == -1)
                {
                    Toast.makeText(getActivity(), R.string.mail_folder_error, Toast.LENGTH_LONG).show();
                } else
                {
                    // Reports the selected item with the id from createInstance, then closes the
                    // dialog.
                    delegate.onGroupSelected(items.get(index), MoveGroupsFM.this.getArguments().getInt(KEY_ID));
                    MoveGroupsFM.this.dismiss();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Only records the tapped position; nothing is reported until OK is pressed.
        // notifyDataSetChanged redraws the rows so the adapter can show the new selection.
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the host activity to receive the confirmed choice.
     */
    public interface GroupListDelegate
    {
        void onGroupSelected(GroupMoveItem item, int id);
    }
}
