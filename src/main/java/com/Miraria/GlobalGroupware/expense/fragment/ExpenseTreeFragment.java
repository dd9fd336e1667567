package com.Miraria.GlobalGroupware.expense.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.expense.ExpenseActivity;
import com.Miraria.GlobalGroupware.expense.adapter.ExpenseTreeAdapter;
import com.Miraria.GlobalGroupware.expense.model.ExpenseCategoryModel;
import com.dalvador.core.widget.treeview.TreeListView;
import com.dalvador.core.widget.treeview.TreeNode;

import java.util.List;

/**
 * Shows the expense category tree. The adapter keeps its state in the ExpenseActivity tree state
 * manager, and taps, arrows and menu actions go to the delegate.
 */
public class ExpenseTreeFragment extends BaseFragment implements ExpenseTreeAdapter.ExpenseTreeAdapterDelegate, AdapterView.OnItemClickListener {

    public static final String TAG = "ExpenseTreeFragment";

    private ExpenseTreeFragment.ExpenseTreeFragmentDelegate delegate;
    private ExpenseTreeAdapter treeAdapter;

    private TreeListView lvTreeExpense;

    // Hold id tree current parent
    private String idParentCurrent;

    /**
     * Class method: init fragment.
     *
     * @param argument: include fragment arguments
     * @return an instance of ExpenseTreeFragment.
     */
    public static ExpenseTreeFragment newInstance(Bundle argument) {
        ExpenseTreeFragment fragment = new ExpenseTreeFragment();
        if (argument != null) {
            fragment.setArguments(argument);
        }
        return fragment;
    }

    /**
     * Override method: include init fragment
     *
     * @param activity: is cast to ExpenseTreeFragmentDelegate
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement ExpenseTreeFragmentDelegate, or this cast throws
        // ClassCastException.
        this.delegate = (ExpenseTreeFragmentDelegate) activity;
    }

    /**
     * Override method: release delegate
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // onItemClick and the menu handler check for null, so they skip their work once the
        // fragment is detached.
        this.delegate = null;
    }

    /**
     * Override method: setup data
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // set up adapter and listener
        treeAdapter = new ExpenseTreeAdapter(getAct(), getAct().getTreeStateManager());
        treeAdapter.setDelegate(this);
        this.lvTreeExpense.setAdapter(treeAdapter);
        this.lvTreeExpense.setOnItemClickListener(this);
    }

    /**
     * Override method: Request get tree expense
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // request tree expense
        if (getAct() != null) {
            getAct().requestTreeExpense(C.ID_REQUEST_TREE);
        }
    }

    /**
     * Override method: set up view for fragment
     *
     * @param inflater:           object inflater
     * @param container:          a container view
     * @param savedInstanceState: ex object before save to save view state
     * @return a default view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tree_expense, container, false);
        this.lvTreeExpense = (TreeListView) view.findViewById(R.id.lvTreeExpense);
        return view;
    }


    @Override
    public void ExpenseTreeAdapterDelegate_TouchArrow(ExpenseCategoryModel nodeTree) {
        this.delegate.expenseTreeAdapterDelegate_TouchArrow(nodeTree);
    }

    /**
     * Override method: listener a item click
     *
     * @param parent:   a parent view of it
     * @param view:     view current
     * @param position: index on list
     * @param id:       id of it
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (delegate != null) {
            ExpenseCategoryModel nodeTree = (ExpenseCategoryModel) treeAdapter.getItem(position);
            this.delegate.expenseTreeFragmentDelegate_OnclickItem(position, nodeTree);
        }
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_tree_options_expense;
    }

    /**
     * Override method: setup ex handler when touch on menu options.
     *
     * @param view: id current touched
     * @return: a boolean handle.
     */
    @Override
    public boolean onOptionsItemSelected(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                if (this.delegate != null) {
                    delegate.expenseTreeFragmentDelegate_ActionBackTree();
                }
                break;

            case R.id.menu_refresh:
                if (this.delegate != null) {
                    delegate.expenseTreeFragmentDelegate_ActionRefreshTree();
                }
                break;
            default:
                // do nothing
                break;
        }
        return super.onOptionsItemSelected(view);
    }

    /**
     * Class method: call from parent.
     *
     * @return the activity that holds the fragment.
     */
    private ExpenseActivity getAct() {
        return (ExpenseActivity) getActivity();
    }

    /**
     * Class method: setup tree list.
     */
    public void setTreeData(List<? extends TreeNode> listTree) {
        // A null list is ignored and the current tree is kept. treeAdapter must already exist,
        // that is, onActivityCreated must have run.
        if (listTree != null) {
            this.treeAdapter.setTreeList(listTree, listTree);
        }
    }

    /**
     * Class method: get All Node current.
     *
     * @return a list Node tree.
     */
    public List<? extends TreeNode> getAllNodeTrees() {
        if (treeAdapter != null) {
            return treeAdapter.getListAllNode();
        }
        return null;
    }

    /**
     * Class method: get the tree adapter of this fragment.
     *
     * @return an adapter represent for Tree View.
     */
    public ExpenseTreeAdapter getTreeAdapter() {
        return this.treeAdapter;
    }

    /**
     * Class method: add list child when touch arrow.
     *
     * @param idParent:    idParent current need add child.
     * @param listNewNode: is a list Node child.
     */
    @SuppressWarnings("unchecked")
    public void addListChildExpense(String idParent, List<? extends TreeNode> listNewNode) {
        List<? extends TreeNode> allNodeTrees = getAllNodeTrees();

        // With no current node list, the new nodes become the whole tree.
        if (allNodeTrees == null) {
            setTreeData(listNewNode);
            return;
        }

        int indexParent = -1;

        // The whole list is scanned, and the last node whose key matches wins. With no match the
        // index stays -1, so the children are inserted at the top.
        for (int i = 0; i < allNodeTrees.size(); i++) {
            TreeNode organiNode = allNodeTrees.get(i);
            if (organiNode.getPrimaryKey().equals(idParent)) {
                indexParent = i;
            }
        }

        // The parent must be found by id here, because its section is read before the children are
        // inserted.
        setSectionForItemNewAdded(idParent, listNewNode);

        // add new Items child below index parent
        ((List<TreeNode>) allNodeTrees).addAll(indexParent + 1, listNewNode);
    }

    /**
     * Class method: set section for item added.
     *
     * @param idParent:  idParent of current.
     * @param listTrees: is a list Node tree.
     */
    private void setSectionForItemNewAdded(String idParent, List<? extends TreeNode> listTrees) {
        ExpenseCategoryModel itemParent = treeAdapter.getItemById(idParent);
        String section = itemParent.getSection();
        for (int i = 0; i < listTrees.size(); i++) {
            TreeNode item = listTrees.get(i);
            // Nodes that are not ExpenseCategoryModel keep their own section.
            if (item instanceof ExpenseCategoryModel) {
                ExpenseCategoryModel catExpense = (ExpenseCategoryModel) item;
                catExpense.setSection(section);
            }
        }
    }

    /**
     * Class method: get id current parent when touch arrow.
     *
     * @return a id parent current.
     */
    public String getIdCurrentParent() {
        // Only stored and returned; this fragment never reads it itself.
        return idParentCurrent;
    }

    /**
     * Class method: set id current parent when touch arrow.
     */
    public void setIdCurrentParent(String idParent) {
        this.idParentCurrent = idParent;
    }

    /**
     * A interface Expense Tree Fragment
     */
    public interface ExpenseTreeFragmentDelegate {

        void expenseTreeAdapterDelegate_TouchArrow(ExpenseCategoryModel nodeTree);

        void expenseTreeFragmentDelegate_OnclickItem(int position, ExpenseCategoryModel item);

        void expenseTreeFragmentDelegate_ActionBackTree();

        void expenseTreeFragmentDelegate_ActionRefreshTree();
    }
}
