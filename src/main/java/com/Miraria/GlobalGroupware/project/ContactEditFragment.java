/*
 * Shows a dialog of contacts, each with a checkbox, plus a select-all box, and hands the checked
 * ones back to the write screen. newInstance stores the list in the arguments. onActivityCreated
 * reads it back, clears every check and builds ContactResourceAdapter on that same list.
 * Select-all and OK both work on the contactTreeModelItems field. On OK, whatever is checked there
 * goes to the fragment found under the tag "write".
 */
package com.Miraria.GlobalGroupware.project;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.util.ArrayList;

import tai.resource.adapter.ContactResourceAdapter;

public class ContactEditFragment extends DialogFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    public static final String TAB="CONTACT";
    private ListView resourceListView;
    private ContactResourceAdapter contactResourceAdapter;
    private ImageButton btnBack;

    private TextView btnOK;
    private CheckBox cbkAll;
    private ContactEditListener contactClik;
    /**
     * Replaced by the argument list in onActivityCreated; until then it is an empty list.
     */
    private ArrayList<ContactTreeModelItem> contactTreeModelItems=new ArrayList<>();


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the select-all box is handled here; it sets every item and refreshes the adapter so
        // the row boxes redraw.
        if(buttonView==cbkAll){
            checkAll(contactTreeModelItems,isChecked);
            contactResourceAdapter.notifyDataSetChanged();
        }
    }

    public interface ContactEditListener{
        void onContactOK(ArrayList<ContactTreeModelItem> treeModelItems);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle is called before the dialog is created, so the no-title theme applies.
        setStyle(DialogFragment.STYLE_NO_TITLE, com.Miraria.GlobalGroupware.R.style.Theme_MyDialogTheme);
        super.onCreate(savedInstanceState);
    }

    public static ContactEditFragment newInstance(ArrayList<ContactTreeModelItem> modelItems){
        ContactEditFragment editFragment=new ContactEditFragment();
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList("data",modelItems);
        editFragment.setArguments(bundle);
        return editFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tai_resource_contact_editl, container,false);
        resourceListView = (ListView) rootView.findViewById(R.id.calendarview_list_date);
        btnBack = (ImageButton) rootView.findViewById(R.id.imageButtonBack_);
        btnOK = (TextView) rootView.findViewById(R.id.tvOk);
        cbkAll= (CheckBox) rootView.findViewById(R.id.cbk_all);
        btnOK.setOnClickListener(this);

        btnBack.setOnClickListener(this);
        cbkAll.setOnCheckedChangeListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contactTreeModelItems=getArguments().getParcelableArrayList("data");
        // Every item starts unchecked each time the dialog opens, whatever state it arrived in.
        checkAll(contactTreeModelItems,false);
        contactResourceAdapter=new ContactResourceAdapter(contactTreeModelItems,getActivity());
        resourceListView.setAdapter(contactResourceAdapter);
    }

    @Override
    public void onClick(View v) {
        // The listener is the fragment tagged "write" in the activity's support fragment manager;
        // that fragment must implement ContactEditListener or this cast throws.
        contactClik= (ContactEditListener) getActivity().getSupportFragmentManager().findFragmentByTag("write");
        if(v==btnOK){
            dismiss();
            // The listener is called only when at least one contact is checked; with none checked,
            // OK just closes and the caller's selection stays as it was.
            if(getCheckList(contactTreeModelItems).size()!=0)
                contactClik.onContactOK(getCheckList(contactTreeModelItems));
        }else if(v==btnBack){
            dismiss();
        }
    }

    //get checked items in contact list
    private ArrayList<ContactTreeModelItem> getCheckList(ArrayList<ContactTreeModelItem> modelItems){
        ArrayList<ContactTreeModelItem> cckList=new ArrayList<>();
        // Collects from the contactTreeModelItems field in list order.
        for (ContactTreeModelItem item : contactTreeModelItems) {
            if(item.isCheked()){
                cckList.add(item);
            }
        }
        return cckList;

    }

    //check all box contact tree list
    private void checkAll(ArrayList<ContactTreeModelItem> list,boolean check){
        // Works on the contactTreeModelItems field, the same list the adapter shows.
        for (ContactTreeModelItem item : contactTreeModelItems) {
            item.setCheked(check);
        }
    }
}
