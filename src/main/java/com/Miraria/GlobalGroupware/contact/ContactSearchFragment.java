/*
 * Runs a contact search and shows the result as an expandable tree in a pull-to-refresh list,
 * letting the user tick users for the hosting activity. modelItems is one flat list in which each
 * expanded group's children sit directly after it; a group's nSub counts the rows it currently
 * shows, and removeSub relies on that count to collapse it. The first time a group opens, a post
 * to the tree endpoint fetches its children, which onHttpCompleted stores on the group before they
 * are inserted on the UI thread; later openings reuse the stored children. Ticks reach the
 * activity through ContactTreeDelegate, and a group's tick is copied to its user children.
 */
package com.Miraria.GlobalGroupware.contact;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contact.view.ContactSelectionAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.Helper;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.views.customlistview.RefreshableListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class ContactSearchFragment extends BaseFragment implements
        IHttpManagerDelegate, ContactSelectionAdapter.ContactTreeAdapterPlusListener,
        AdapterView.OnItemClickListener {
    /**
     * The value stored under this key is passed to search requests and sent as the "cate"
     * parameter of tree requests.
     */
    private static final String CAKE_KEY = "cake";
    private static final String TAG = "ContactTreeFragment";
    private static final String LINK_CONTACT_TREE = "/gw/m.php?do=addrbook_tree";
    private static final String EXIST_CONTACT_KEY = "contacts";
    private static final int REQUEST_ID_CONTACT_TREE = 1;
    protected static final int REQUEST_ID_SUB_CONTACT_TREE = 2;
    protected static final int REQUEST_ID_REFRESH = 3;
    private static final String KEY_MODE = "mode";
    private RefreshableListView listView;
    /**
     * modelItems is the flat row list behind the adapter; selectedItems comes from the arguments
     * and is passed to parseJson for every response.
     */
    private List<ContactTreeModelItem> modelItems, selectedItems;
    private ContactSelectionAdapter adapter;
    private ContactSelectionFragment.ContactTreeDelegate delegate;
    private String cake;

    /**
     * The two search terms are kept under "data" and "data1", where search(int) reads them back;
     * mode picks the adapter's mode in setModelForContactTree.
     */
    public static ContactSearchFragment createInstance(String msg, String msg1, String cake,
            ArrayList<ContactTreeModelItem> selectedItems, int mode) {
        Bundle b = new Bundle();
        b.putString("data", msg);
        b.putString("data1", msg1);
        b.putString(CAKE_KEY, cake);
        b.putParcelableArrayList(EXIST_CONTACT_KEY, selectedItems);
        b.putInt("mode", mode);
        ContactSearchFragment f = new ContactSearchFragment();
        f.setArguments(b);
        return f;
    }

    public ContactSearchFragment() {
        // Retained, so modelItems survives recreation and onActivityCreated rebinds it instead of
        // searching again.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement ContactTreeDelegate or this cast throws
        // ClassCastException.
        delegate = (ContactSelectionFragment.ContactTreeDelegate) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_selection_fm, container,
                false);
        listView = (RefreshableListView) view
                .findViewById(R.id.listViewContactTree);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cake = getArguments().getString(CAKE_KEY);
        selectedItems = getArguments().getParcelableArrayList(EXIST_CONTACT_KEY);
        // The search runs only when no result is held yet.
        if (modelItems == null) {
            search(C.ID_SEARCH_LIST);
        } else {
            setModelForContactTree(modelItems);
        }
    }

    public void search(String msg, String msg1) {
        // New terms are written into the arguments so that refresh and recreation repeat the
        // latest query.
        getArguments().putString("data", msg);
        getArguments().putString("data1", msg1);
        search(C.ID_SEARCH_LIST);
    }

    public void refresh() {
        // Repeats the stored query under REQUEST_ID_REFRESH so its response also stops the
        // pull-to-refresh indicator.
        search(REQUEST_ID_REFRESH);
    }

    private void search(int requestId) {
        String msg = getArguments().getString("data");
        String msg1 = getArguments().getString("data1");
        sendSearch(cake, msg, msg1, requestId);
    }

    private void sendSearch(String cake, String msg, String msg1,
            int requestID) {
        RequestManager manager = new RequestManager(getActivity());
        HttpItem item = manager.searchRequest(msg, msg1, cake, requestID);
        // The response returns to onHttpCompleted with the given requestID.
        item.setDelegate(this);
        sendRequest(item);
    }

    private void sendContactTreeRequest(String cake, ContactTreeModelItem dti, int requestID) {
        List<NameValuePair> oParams = new ArrayList<NameValuePair>();
        oParams.add(new BasicNameValuePair("cate", cake));
        String id;
        // With no parent the id is "0"; an id of "1" is not sent at all, so only the "cate"
        // parameter goes out.
        if (dti == null) {
            id = "0";
        } else {
            id = dti.getId();
        }
        if (!"1".equals(id)) {
            oParams.add(new BasicNameValuePair("id", id));
        }
        HttpPost httpPost = RequestBuilder.build(
                LINK_CONTACT_TREE, oParams, getActivity());
        HttpItem requestItem = new HttpItem(httpPost, requestID);
        requestItem.setDelegate(this);
        // The parent travels with the request so onHttpCompleted knows where the children belong.
        requestItem.setExtraData(dti);
        Helper.showPostData(httpPost);
        sendRequest(requestItem);
    }

    private void setModelForContactTree(List<ContactTreeModelItem> modelItems) {
        Log.v(TAG, "setModelForContactTree");
        // A null list leaves the previous adapter and rows in place.
        if (modelItems == null) {
            return;
        }
        adapter = new ContactSelectionAdapter(getActivity(), modelItems, getArguments().getInt(KEY_MODE));
        listView.setAdapter(adapter);
        adapter.setDelegate(delegate);
        adapter.setPlusListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void onHandleResponse(final Message message) {
        // A response arriving while detached is dropped, and onRequestFinish is not called for it.
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (message.arg1) {
                    case REQUEST_ID_CONTACT_TREE:
                        modelItems = (List<ContactTreeModelItem>) message.obj;
                        setModelForContactTree(modelItems);
                        break;
                    case REQUEST_ID_REFRESH:
                        listView.completeRefreshing();
                        modelItems = (List<ContactTreeModelItem>) message.obj;
                        setModelForContactTree(modelItems);
                        break;
                    case REQUEST_ID_SUB_CONTACT_TREE:
                        ContactTreeModelItem dti = (ContactTreeModelItem) message.obj;
                        int position = ContactTreeModelItem.indexOfItem(modelItems, dti);
                        // Skipped when the parent has left the list or its children are already shown.
                        if (position < 0 || dti.getnSub() != 0) {
                            break;
                        }
                        dti.setnSub(dti.getChildren().size());

                        // When the group has type 2 or 6 and at least one child, the group is
                        // retagged 4 and its last child 2; removeSub gives the group type 2 back
                        // when that child is removed.
                        if ((dti.getType() == 2 || dti.getType() == 6) && !dti.getChildren().isEmpty()) {
                            dti.refreshType();
                            dti.setType(4);
                            dti.getChildren().get(dti.getChildren().size() - 1).setType(2);
                        }
                        // Children go directly after the parent, at its current position in the list.
                        modelItems.addAll(position + 1, dti.getChildren());
                        adapter.notifyDataSetChanged();
                        break;
                    case C.ID_SEARCH_LIST: //search
                        modelItems = (List<ContactTreeModelItem>) message.obj;
                        setModelForContactTree(modelItems);
                        break;
                    default:
                        break;
                }
                onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int requestID, IRequestItem item, byte[] arrayBytes) {
        // Bytes are decoded with the platform default charset.
        String result = new String(arrayBytes);
        Message message = Message.obtain();
        message.arg1 = requestID;
        List<ContactTreeModelItem> _subItems;
        // C.ID_SEARCH_LIST shares these switches with 1, 2 and 3, so it must be a constant
        // different from all three or the code would not compile.
        switch (requestID) {
            case C.ID_SEARCH_LIST: //search action
            case REQUEST_ID_CONTACT_TREE:
            case REQUEST_ID_REFRESH:
                List<ContactTreeModelItem> parsed = new ArrayList<ContactTreeModelItem>();
                // Top-level rows are parsed at depth 0 with no parent.
                ContactTreeModelItem.parseJson(result, parsed, 0, null, selectedItems);
                message.obj = parsed;
                break;
            case REQUEST_ID_SUB_CONTACT_TREE:
                ContactTreeModelItem extraItem = (ContactTreeModelItem) item.getExtraData();
                _subItems = new ArrayList<ContactTreeModelItem>();
                // Children are one level deeper than their parent.
                ContactTreeModelItem.parseJson(result, _subItems, extraItem.getDept() + 1, extraItem, selectedItems);
                // Children fetched under an already ticked group are ticked and reported to the
                // delegate here, before the UI update; this completes the tick that onGroupChecked
                // could not pass on before the children were loaded.
                if (extraItem.isCheked()) {
                    for (ContactTreeModelItem item1 : _subItems) {
                        if ("user".equals(item1.getAttributes().getType())) {
                            item1.setCheked(true);
                            delegate.onItemSelected(item1);
                        }
                    }
                }
                // nSub is the number of rows currently shown under the parent, so it is set on the
                // UI thread when the rows are inserted. removeSub removes exactly that many.
                extraItem.setChildren(_subItems);
                message.obj = extraItem;
                onHandleResponse(message);
                // Returns so the message is not handled a second time by the call below.
                return;
            default:
                break;
        }
        onHandleResponse(message);
    }

    @Override
    public void onHttpError(int requestID, IRequestItem item) {
        if (requestID == REQUEST_ID_REFRESH && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.completeRefreshing();
                }
            });
        }
        // After a failed child fetch the group's children stay null, so the next expand sends the
        // request again.
        onHandleRequestError(null);
    }

    /**
     * Collapses a group at position by removing its nSub shown rows, after first collapsing any of
     * those rows that are themselves expanded. Example: a group at 3 with nSub 2 and children A
     * (expanded, showing A1) and B; the first step removes A1 at 5 and then A at 4, so B moves up
     * to 4 and the second step removes it. A group whose children were never fetched is left as
     * is.
     */
    public static void removeSub(ContactTreeModelItem extra, int position, List<ContactTreeModelItem> model) {
        if (extra.getChildren() == null) {
            return;
        }
        int nsub = extra.getnSub();
        for (int i = 0; i < nsub; i++) {
            // Always the row just below the group, because each removal moves the next child up
            // into that slot.
            int child = position + 1;
            removeSub(model.get(child), child, model);
            // Removing a child tagged 2 or 6 returns type 2 to the group row, undoing the
            // retagging done on expand.
            if (model.get(child).getType() == 2 || model.get(child).getType() == 6) {
                model.get(position).setType(2);
            }

            // The loop bound was copied into nsub, so clearing nSub here does not shorten the
            // loop.
            extra.setnSub(0);
            model.remove(child);
        }
    }

    @Override
    public void onPlusClick(ContactTreeModelItem extraItem, int position) {
        Log.v(TAG, "item.getnSub() :" + extraItem.getnSub());
        // Rows without children have nothing to expand or collapse.
        if (!extraItem.isHaschild()) {
            return;
        }
        if (extraItem.getnSub() == 0) {
            if (extraItem.getChildren() == null) {
                // The position is stored on the group, while the response handler looks the group
                // up again with indexOfItem.
                extraItem.setPosition(position);
                sendContactTreeRequest(cake, extraItem, REQUEST_ID_SUB_CONTACT_TREE);
            } else {
                extraItem.setnSub(extraItem.getChildren().size());
                if ((extraItem.getType() == 2 || extraItem.getType() == 6) && !extraItem.getChildren().isEmpty()) {
                    extraItem.refreshType();
                    extraItem.setType(4);
                    extraItem.getChildren().get(extraItem.getChildren().size() - 1).setType(2);
                }
                // Cached children are inserted directly after the group, and nSub was set to their
                // count first.
                modelItems.addAll(position + 1, extraItem.getChildren());
                adapter.notifyDataSetChanged();
            }

        } else {
            Log.v(TAG, "item.nsub:" + extraItem.getnSub());
            // nSub must still match the rows shown under the group for removeSub to remove the
            // right ones.
            removeSub(extraItem, position, modelItems);
            extraItem.setnSub(0);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGroupChecked(ContactTreeModelItem selectedItem, int position) {
        // A group's checked state is copied to every user child already loaded, each reported to
        // the delegate, and the group is then expanded.
        if (selectedItem.isHaschild()) {
            if (selectedItem.getChildren() != null) {
                for (ContactTreeModelItem item : selectedItem.getChildren()) {
                    if ("user".equals(item.getAttributes().getType())) {
                        item.setCheked(selectedItem.isCheked());
                        delegate.onItemSelected(item);
                    }
                }
            }

            // Has no effect if the group is already expanded; if its children were never loaded,
            // it fetches them.
            expandList(selectedItem, position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Collapses the group through removeSub and refreshes the list.
     */
    private void colapseList(ContactTreeModelItem selectedItem, int position) {
        removeSub(selectedItem, position, modelItems);
        selectedItem.setnSub(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Expands only a collapsed group (nSub 0): children never fetched are requested, otherwise the
     * stored children are inserted after it.
     */
    private void expandList(ContactTreeModelItem selectedItem, int position) {
        if (selectedItem.getnSub() == 0) {
            if (selectedItem.getChildren() == null) {
                selectedItem.setPosition(position);
                sendContactTreeRequest(cake, selectedItem, REQUEST_ID_SUB_CONTACT_TREE);
            } else {
                selectedItem.setnSub(selectedItem.getChildren().size());
                modelItems.addAll(position + 1, selectedItem.getChildren());

                if ((selectedItem.getType() == 2 || selectedItem.getType() == 6) && !selectedItem.getChildren().isEmpty()) {
                    selectedItem.refreshType();
                    selectedItem.setType(4);
                    selectedItem.getChildren().get(selectedItem.getChildren().size() - 1).setType(2);
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as an index into modelItems.
        ContactTreeModelItem selectedItem = modelItems.get(position);
        if (selectedItem.isHaschild()) {
            if (selectedItem.getnSub() == 0) {
                expandList(selectedItem, position);
            } else {
                colapseList(selectedItem, position);
            }
        }

        // A group at depth 1 stops after expanding or collapsing; only depth-1 leaves go on to
        // selection.
        if (selectedItem.getDept() == 1) {
            if (selectedItem.isLeaf()) {
                //do nothing
            } else {
                return;
            }

        }

        if (!selectedItem.isHaschild()) {
            // A user row toggles its tick and reports it; any other row without children is passed
            // to the delegate as a click.
            if (selectedItem.getAttributes().getType().equals("user")) {
                selectedItem.setCheked(!selectedItem.isCheked());
                delegate.onItemSelected(selectedItem);
            } else {
                delegate.onContactTreeItemClicked(selectedItem);
            }
        }

        // Also redraws rows changed by a tick that needed no expand or collapse.
        adapter.notifyDataSetChanged();

    }
}
