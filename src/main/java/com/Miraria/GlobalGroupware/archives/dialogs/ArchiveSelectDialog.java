/*
 * Shows an archive folder tree as an expandable list and hands the chosen folder back to the host
 * activity. It does not fetch data itself: it parses the JSON tree response already held by the
 * fragment tagged "archiveTreeFragment" and builds either the company board branch or the private
 * backup branch, chosen by the "type" argument. Tapping a row's expander inserts or removes its
 * children in the adapter's list. Tapping a clickable row reports it, with the caller's tag,
 * through ArchiveSelectDialogDelegate and closes the dialog.
 */
package com.Miraria.GlobalGroupware.archives.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.archives.adapter.ArchiveTreeAdapter;
import com.Miraria.GlobalGroupware.archives.fragments.ArchiveTreeFragment;
import com.Miraria.GlobalGroupware.archives.model.ArchiveTreeRespond;
import com.Miraria.GlobalGroupware.archives.model.TreeModel;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ArchiveSelectDialog extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        ArchiveTreeAdapter.onCellItemDelegate {
    private TextView tvTitle, tvCancel;
    private ListView listView;
    private ArchiveTreeAdapter archiveTreeAdapter;
    private ArchiveSelectDialogDelegate dialogDelegate;
    private String tag;
    private int type;

    /**
     * The tag is not used here; it is passed back unchanged with the selection so the caller can
     * tell which request the result belongs to.
     */
    public static ArchiveSelectDialog newInstance(int type, String tag) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("tag", tag);
        ArchiveSelectDialog dialog = new ArchiveSelectDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * No "tag" is stored, so getString("tag") yields null and the delegate receives a null tag.
     */
    public static ArchiveSelectDialog newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ArchiveSelectDialog dialog = new ArchiveSelectDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v == tvCancel) {
            dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ArchiveSelectDialogDelegate, or this cast throws
        // ClassCastException.
        dialogDelegate = (ArchiveSelectDialogDelegate) activity;
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_tree_selection_layout, container, false);
        tvTitle = (TextView) view.findViewById(R.id.contact_text);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        tvCancel = (TextView) view.findViewById(R.id.tvClose);
        tvCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tag = getArguments().getString("tag");
        // The dialog closes itself without showing anything if this fragment is absent, its
        // response is not successful, or the type is neither 7 nor 8.
        ArchiveTreeFragment fragment = (ArchiveTreeFragment) getActivity().getSupportFragmentManager().findFragmentByTag("archiveTreeFragment");
        if(fragment != null){
            ArchiveTreeRespond respond = new Gson().fromJson(fragment.treeResponse, ArchiveTreeRespond.class);
            if (!respond.isSuccess()) {
                dismiss();
                return;
            }
            type = getArguments().getInt("type");
            ArrayList<TreeModel> trees = null;
            // 7: company board tree, 8: private backup tree
            if (type == 7) {
                trees = respond.getRows().initCompanyTree();
                tvTitle.setText(R.string.archive_title_msg_cpboard);
            } else if (type == 8) {
                trees = respond.getRows().initMyTree();
                tvTitle.setText(R.string.archive_privbackup);
            } else {
                dismiss();
                return;
            }
            archiveTreeAdapter = new ArchiveTreeAdapter(getActivity().getApplicationContext(), trees, this);
            listView.setAdapter(archiveTreeAdapter);
            // The footer depends on the tree type, so it is set once here and recomputed after
            // every expand or collapse.
            archiveTreeAdapter.resetMyFooter(type);
        } else {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TreeModel child = (TreeModel) parent.getItemAtPosition(position);
        // Rows whose has_click flag is false are ignored, so only selectable folders end the
        // dialog.
        if (child.isHas_click()) {
            dialogDelegate.onArchiveSelectDialogListener(child, tag);
            dismiss();
        }
    }

    @Override
    public void onCellClickListener(int position, TreeModel item) {
        // The selected flag doubles as the expanded state. For example, expanding an item at
        // position 2 that has three children inserts them at positions 3 to 5 and shifts later
        // rows down. Collapsing hands removal to the adapter.
        item.setSelected(!item.isSelected());
        if (item.isSelected()) {
            archiveTreeAdapter.getItems().addAll(position + 1, item.getChilds());
        } else {
            archiveTreeAdapter.collapseChild(item);
        }
        archiveTreeAdapter.resetMyFooter(type);
        // The adapter's list was changed directly above, so the ListView must be told to redraw.
        archiveTreeAdapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the hosting activity; it receives the picked node and the tag given to
     * newInstance.
     */
    public interface ArchiveSelectDialogDelegate {
        void onArchiveSelectDialogListener(TreeModel treeModel, String tag);
    }
}
