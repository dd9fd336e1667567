/*
 * Lets the user pick a project folder from an expandable tree in a titleless dialog and passes the
 * chosen folder to the host activity. The tree comes from the JSON response held by the fragment
 * tagged "tree". Gson parses it, and initTreeForDialog flattens it into the adapter's rows.
 * Tapping a cell's expander inserts or removes the folder's children in that flat list, while
 * tapping a row reports that row and closes the dialog.
 */
package com.Miraria.GlobalGroupware.project.dialog;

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
import com.Miraria.GlobalGroupware.project.ProjectTreeFragment;
import com.Miraria.GlobalGroupware.project.adapter.ProjectTreeAdapter;
import com.Miraria.GlobalGroupware.project.model.ProjectFolderModel;
import com.Miraria.GlobalGroupware.project.model.ProjectTreeModel;
import com.google.gson.Gson;

public class ProjectSelectDialog extends DialogFragment implements AdapterView.OnItemClickListener, ProjectTreeAdapter.CellClickListener, View.OnClickListener {
    private ListView listView;
    private ProjectTreeAdapter projectTreeAdapter;
    private ProjectSeletionDelegate projectSeletionDelegate;
    private TextView tvCancel;

    public static ProjectSelectDialog newInstance() {
        ProjectSelectDialog fragment = new ProjectSelectDialog();
        return fragment;
    }

    /**
     * Expands or collapses in place, with the selected flag marking an expanded folder. Expanding
     * a folder at position 2 with three children places them at positions 3 to 5 and pushes later
     * rows down by three. A folder with no children changes nothing, but the footer is still reset
     * and the list redrawn.
     */
    @Override
    public void onCellClickListener(ProjectFolderModel projectFolderModel, int position) {
        if (!projectFolderModel.isSelected() && projectFolderModel.getChildren().size() > 0) {
            projectTreeAdapter.getItems().addAll(position + 1, projectFolderModel.getChildren());
            projectFolderModel.setSelected(true);
        } else if (projectFolderModel.getChildren().size() > 0) {
            projectFolderModel.setSelected(false);
            projectTreeAdapter.collapseChild(projectFolderModel);
        }
        projectTreeAdapter.resetFooter2();
        projectTreeAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        if (view == tvCancel) {
            dismiss();
        }
    }

    public interface ProjectSeletionDelegate {
        void onProjectSeletionDelegate(ProjectFolderModel projectFolderModel);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The cast throws ClassCastException unless the host activity implements
        // ProjectSeletionDelegate.
        projectSeletionDelegate = (ProjectSeletionDelegate) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_tree_selection_layout, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        tvCancel= (TextView) view.findViewById(R.id.tvClose);
        tvCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created only when the tree fragment is found. Without that fragment the
        // dialog closes at once, and onCellClickListener relies on this adapter existing.
        ProjectTreeFragment projectTreeFragment = (ProjectTreeFragment) getActivity().getSupportFragmentManager().findFragmentByTag("tree");
        if (projectTreeFragment != null) {
            Gson gson = new Gson();
            ProjectTreeModel model = gson.fromJson(projectTreeFragment.getTreeResponse(), ProjectTreeModel.class);
            projectTreeAdapter = new ProjectTreeAdapter(getActivity(), model.initTreeForDialog(getActivity().getApplicationContext()), this);
            listView.setAdapter(projectTreeAdapter);
        } else {
            dismiss();
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProjectFolderModel item = (ProjectFolderModel) parent.getItemAtPosition(position);
        // Any row, expanded or not, is reported, and the delegate is called before the dialog is
        // dismissed.
        projectSeletionDelegate.onProjectSeletionDelegate(item);
        dismiss();
    }
}
