/*
 * Shows the contacts of one address-book folder as a paged, selectable list, fed either from a
 * per-page cache file or from the server. sendListRequest picks a cached read or an HTTP post for
 * a page, and both kinds of answer come back through onHttpCompleted. That method saves fresh HTTP
 * bodies to the cache, parses them with Gson and passes a Message to onHandleResponse, which
 * updates the list on the UI thread. The current page is kept on contactTreeModelItem: it is
 * raised before a load-more request and lowered again when that request fails or its answer
 * arrives while detached. Because the instance is retained, contactListModel outlives activity
 * recreation, and onActivityCreated rebinds it to the newly inflated list view.
 */
package com.Miraria.GlobalGroupware.contact;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactListModel;
import com.Miraria.GlobalGroupware.contact.models.ContactListModelItem;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contact.view.ContactListSelectionAdapter;
import com.Miraria.GlobalGroupware.core.http.FileItem;
import com.Miraria.GlobalGroupware.core.http.FilesLoader;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.views.customlistview.LoadMoreListView;
import com.Miraria.GlobalGroupware.views.customlistview.RefreshableListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class ContactListSelectionFragment extends BaseFragment implements
        IHttpManagerDelegate {
    /**
     * Cache file name made of user number, user cn, folder and page joined by underscores; for
     * example user number 7, cn "abc", folder "g3" and page 2 give "7_abc_g3_2", so each user,
     * folder and page has its own file.
     */
    private static final String FILE_NAME_FORMAT = "%s_%s_%s_%s";
    protected static final String TAG = "ContactListFragment";
    private static final String LINK_CONTACT_LIST = "/gw/m.php?do=addrbook_list";
    /**
     * Used instead of LINK_CONTACT_LIST when the folder code starts with "g" (see
     * sendContactListRequest).
     */
    private static final String LINK_CONTACT_O_LIST = "/gw/m.php?do=addrbook_olist";
    private static final String EXIST_CONTACT_KEY = "contacts";
    /**
     * Request IDs travel in the request item and come back as Message.arg1, choosing the branch in
     * onHttpCompleted and in onHandleResponse.
     */
    private static final int REQUEST_ID_CONTACT_LIST = 1;
    protected static final int REQUEST_ID_CONTACT_LIST_ADD_MORE = 2;
    private static final int REQUEST_ID_REFRESH = 3;
    protected static final String KEY_CONTACT_TREE_ITEM = "tree";
    private RefreshableListView listView;
    private ContactListModel contactListModel;
    private ContactListSelectionAdapter contactListAdapter;
    private ContactTreeModelItem contactTreeModelItem;
    private ContactSelectionFragment.ContactTreeDelegate delegate;
    /**
     * Contacts already chosen before this screen opened, used to pre-select rows;
     * onActivityCreated replaces null with an empty list so later contains checks need no null
     * test.
     */
    private ArrayList<ContactTreeModelItem> selectedItems;
    private FilesLoader filesLoader;
    /**
     * Set when a response arrives while the fragment is detached, so that onResume can run the
     * finishing step that was skipped.
     */
    private boolean needDismissDialog = false;

    /**
     * Both values go into the arguments bundle so they are still there after recreation; a null
     * selectedItems is accepted and becomes an empty list in onActivityCreated.
     */
    public static ContactListSelectionFragment createInstance(
            ContactTreeModelItem contactTreeModelItem,
            ArrayList<ContactTreeModelItem> selectedItems) {
        Bundle b = new Bundle();
        b.putParcelable(KEY_CONTACT_TREE_ITEM, contactTreeModelItem);
        ContactListSelectionFragment f = new ContactListSelectionFragment();
        b.putParcelableArrayList(EXIST_CONTACT_KEY, selectedItems);
        f.setArguments(b);
        return f;
    }

    public ContactListSelectionFragment() {
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement ContactTreeDelegate or this cast throws
        // ClassCastException; the delegate is handed to each new adapter for selection callbacks.
        delegate = (ContactSelectionFragment.ContactTreeDelegate) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        filesLoader = FilesLoader.getInstance(getActivity());
        contactTreeModelItem = getArguments()
                .getParcelable(KEY_CONTACT_TREE_ITEM);
        selectedItems = getArguments().getParcelableArrayList(EXIST_CONTACT_KEY);
        if (selectedItems == null) {
            selectedItems = new ArrayList<ContactTreeModelItem>();
        }
        // A retained instance that already holds a parsed model only rebinds it to the new list
        // view instead of asking again for page 1.
        if (contactListModel == null) {
            onNewContactTreeItem(contactTreeModelItem);
        } else {
            setModelForContactList(contactListModel);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout's root is the RefreshableListView itself; with a null parent its XML layout
        // parameters are not applied by the inflater.
        listView = (RefreshableListView) inflater.inflate(
                R.layout.contact_list_selection_layout, null);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the finishing step deferred by onHandleResponse exactly once, then clears the flag.
        if (needDismissDialog) {
            needDismissDialog = false;
            onRequestFinish();
        }
    }

    /**
     * Switches the list to another folder; a null folder is ignored and the current list stays.
     */
    public void onNewContactTreeItem(ContactTreeModelItem contactTreeModelItem) {
        if (contactTreeModelItem == null) {
            return;
        }

        // Load-more stays hidden until setModelForContactList sees that more pages exist.
        listView.setShowLoadMore(false);
        this.contactTreeModelItem = contactTreeModelItem;
        // Asks for page 1 but does not reset the page stored on the item, which onHttpCompleted
        // uses to name the cache file.
        sendListRequest(contactTreeModelItem, 1, REQUEST_ID_CONTACT_LIST);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void sendListRequest(ContactTreeModelItem contactTreeModelItem,
            int page, int requestID) {
        String lastFolder = contactTreeModelItem.getAttributes().getFolder();
        AppSetting appSettings = AppSetting.getInstance(getActivity());
        String fileName = String.format(FILE_NAME_FORMAT,
                appSettings.getUserNo(), appSettings.getUserCn(), lastFolder,
                Integer.toString(page));
        // A cached page is served from its file and only a missing file leads to a network
        // request.
        boolean needDownloadFile = !FilesLoader
                .fileExist(getActivity(), fileName);
        if (needDownloadFile) {
            sendContactListRequest(contactTreeModelItem, page, requestID);
        } else {
            sendReadFile(contactTreeModelItem, page, requestID);
        }
    }

    private void sendWriteFile(ContactTreeModelItem contactTreeModelItem,
            int page, String content) {
        AppSetting appSettings = AppSetting.getInstance(getActivity());
        String lastFolder = contactTreeModelItem.getAttributes().getFolder();
        String fileName = String.format(FILE_NAME_FORMAT,
                appSettings.getUserNo(), appSettings.getUserCn(), lastFolder,
                Integer.toString(page));
        // Written with request ID 0 and no delegate, so saving a page produces no callback.
        FileItem fi = new FileItem(0);
        fi.setFileName(fileName);
        fi.setContent(content);
        filesLoader.addHttpRequest(fi);
    }

    private void sendReadFile(ContactTreeModelItem contactTreeModelItem,
            int page, int requestID) {
        AppSetting appSettings = AppSetting.getInstance(getActivity());
        String lastFolder = contactTreeModelItem.getAttributes().getFolder();
        String fileName = String.format(FILE_NAME_FORMAT,
                appSettings.getUserNo(), appSettings.getUserCn(), lastFolder,
                Integer.toString(page));
        // The read carries the caller's request ID and this fragment as delegate, so cached
        // content reaches onHttpCompleted exactly as a server reply would.
        FileItem fi = new FileItem(requestID);
        fi.setFileName(fileName);
        fi.setDelegate(this);
        filesLoader.addHttpRequest(fi);
    }

    public void sendContactListRequest(ContactTreeModelItem contactTreeModelItem,
            int page, int requestID) {
        String url = LINK_CONTACT_LIST;
        String lastFolder = contactTreeModelItem.getAttributes().getFolder();

        // Folder codes beginning with "g" go to the other list endpoint; the same two parameters
        // are sent either way.
        if (lastFolder.startsWith("g")) {
            url = LINK_CONTACT_O_LIST;
        }
        List<NameValuePair> oParams = new ArrayList<NameValuePair>();
        oParams.add(new BasicNameValuePair("atype", lastFolder));
        oParams.add(new BasicNameValuePair("page", Integer.toString(page)));
        HttpPost httpPost = RequestBuilder
                .build(url, oParams, getActivity());
        HttpItem requestItem = new HttpItem(httpPost, requestID);
        requestItem.setDelegate(this);
        sendRequest(requestItem);
    }

    public void refresh() {
        // dropFiles runs before the cache check in sendListRequest, so whatever it removes cannot
        // be served as the refresh result.
        FilesLoader.dropFiles(getActivity());
        if (contactTreeModelItem != null) {
            // Page goes back to 1 so the cache file name and the later load-more arithmetic start
            // from the first page.
            contactTreeModelItem.setPage(1);
            listView.setShowLoadMore(false);
            sendListRequest(contactTreeModelItem, 1, REQUEST_ID_REFRESH);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new adapter over the model's rows each time; a null model, null rows or zero rows
     * (including a failed parse) only show the "no item" toast.
     */
    private void setModelForContactList(ContactListModel contactListModel) {
        if (contactListModel != null && contactListModel.getRows() != null
                && contactListModel.getRows().size() != 0) {
            contactListAdapter = new ContactListSelectionAdapter(getActivity(),
                    contactListModel.getRows());
            contactListAdapter.setDelegate(delegate);
            // Load-more is offered only while the stored page is below the page count from the
            // server, for example page 1 of 3.
            if (contactTreeModelItem.getPage() < contactListModel.getPages()) {
                listView.setShowLoadMore(true);
                listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(LoadMoreListView list) {
                        // The page is raised before the request; onHttpError and a detached
                        // response lower it again so the same page can be asked for later.
                        contactTreeModelItem
                                .setPage(contactTreeModelItem.getPage() + 1);
                        sendListRequest(contactTreeModelItem,
                                contactTreeModelItem.getPage(),
                                REQUEST_ID_CONTACT_LIST_ADD_MORE);
                    }
                });
            }
            listView.setAdapter(contactListAdapter);
            contactListAdapter.setListView(listView);
            listView.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        } else {
            Toast.makeText(getActivity(), R.string.contact_selection_list_no_item,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Results from onHttpCompleted are applied on the UI thread. When detached, the finish is
     * deferred to onResume and a load-more page is stepped back to be asked again; the parsed
     * model stays in contactListModel and is rebound on reattach.
     */
    private void onHandleResponse(final Message message) {
        if (!isAdded()) {
            needDismissDialog = true;
            if (message.arg1 == REQUEST_ID_CONTACT_LIST_ADD_MORE
                    && contactTreeModelItem != null) {
                contactTreeModelItem.setPage(contactTreeModelItem.getPage() - 1);
            }
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (message.arg1) {
                        // No break here: a refresh also stops the pull-to-refresh indicator and
                        // then falls through to rebind the model like a first load.
                        case REQUEST_ID_REFRESH:
                            listView.completeRefreshing();
                        case REQUEST_ID_CONTACT_LIST:
                            setModelForContactList(contactListModel);
                            break;
                        case REQUEST_ID_CONTACT_LIST_ADD_MORE:
                            // Null when the page could not be parsed; then no rows are added but
                            // load-more is still completed and its visibility recomputed.
                            ContactListModel moreListModel = (ContactListModel) message.obj;
                            List<ContactListModelItem> oldListItem = contactListModel
                                    .getRows();
                            if (moreListModel != null
                                    && moreListModel.getRows().size() > 0) {
                                // The row that used to be last loses type 2 and gets type 4, and
                                // the new last row gets type 2, matching how the first page tags
                                // its final row.
                                oldListItem.get(oldListItem.size() - 1)
                                        .resetType();
                                oldListItem.get(oldListItem.size() - 1).setType(4);
                                moreListModel
                                        .getRows()
                                        .get(moreListModel.getRows().size() - 1)
                                        .setType(2);
                                contactListModel.getRows().addAll(
                                        moreListModel.getRows());
                            }
                            if (contactListAdapter != null && listView != null) {
                                contactListAdapter.notifyDataSetChanged();
                                listView.onLoadMoreCompleted();
                            }
                            // Uses the page already raised by onLoadMore, so after page 3 of 3
                            // load-more is hidden.
                            if (contactTreeModelItem.getPage() < contactListModel
                                    .getPages()) {
                                listView.setShowLoadMore(true);
                            } else {
                                listView.setShowLoadMore(false);
                            }
                            break;
                        default:
                            break;
                    }
                    // Runs after every handled request ID, including ones with no case.
                    onRequestFinish();
                }
            });
        }
    }

    /**
     * Returns null until a folder has been set.
     */
    public String getFolder() {
        if (contactTreeModelItem != null) {
            return contactTreeModelItem.getAttributes().getFolder();
        }
        return null;
    }

    @Override
    public void onHttpCompleted(int requestID, IRequestItem item,
            byte[] arrayBytes) {
        String result = null;
        Gson gson = new Gson();
        Message message = Message.obtain();
        message.arg1 = requestID;
        ContactListModel addMoreContactListModel;
        switch (requestID) {
            case REQUEST_ID_CONTACT_LIST:
            case REQUEST_ID_REFRESH:
                // Bytes are decoded with the platform default charset.
                result = new String(arrayBytes);
                // Only server replies are saved, so a page read back from the cache is not written
                // again.
                if (item instanceof HttpItem) {
                    sendWriteFile(contactTreeModelItem,
                            contactTreeModelItem.getPage(), result);
                }
                // The parsed model replaces the previous one here, before the switch to the UI
                // thread; onHandleResponse then binds whatever contactListModel holds.
                contactListModel = gson.fromJson(result,
                        ContactListModel.class);
                if (contactListModel != null) {
                    contactListModel.checkSelected(selectedItems);
                    List<ContactListModelItem> list = contactListModel.getRows();
                    // Besides checkSelected, each row is matched by wrapping its email in a
                    // ContactTreeModelItem and testing selectedItems.contains, which depends on
                    // that class's equals.
                    for (ContactListModelItem oListItem : list) {
                        ContactTreeModelItem emailItem = new ContactTreeModelItem(
                                oListItem.getEmail());
                        if (selectedItems.contains(emailItem)) {
                            oListItem.setSelected(true);
                        }
                    }
                    ContactListModelItem headerItem = new ContactListModelItem();
                    headerItem.setName(contactTreeModelItem.getText());
                    headerItem.setType(1);
                    // Header and last-row tag are added only to a non-empty list, so an empty
                    // result stays empty and leads to the toast; with one contact the list becomes
                    // header at index 0 and that contact, tagged 2, at index 1.
                    if (!list.isEmpty()) {
                        list.add(0, headerItem);
                        list.get(list.size() - 1).setType(2);
                    }
                }
                break;
            case REQUEST_ID_CONTACT_LIST_ADD_MORE:
                result = new String(arrayBytes);
                if (item instanceof HttpItem) {
                    sendWriteFile(contactTreeModelItem,
                            contactTreeModelItem.getPage(), result);
                }
                // The extra page is not stored in contactListModel here; it travels in message.obj
                // and is appended on the UI thread.
                addMoreContactListModel = gson.fromJson(result,
                        ContactListModel.class);
                if (addMoreContactListModel != null) {
                    addMoreContactListModel.checkSelected(selectedItems);
                }
                message.obj = addMoreContactListModel;
                break;
            default:
                break;
        }
        onHandleResponse(message);
    }

    @Override
    public void onHttpError(int requestID, IRequestItem item) {
        // Undoes the page increase from onLoadMore so the failed page is asked for again on the
        // next load-more.
        if (requestID == REQUEST_ID_CONTACT_LIST_ADD_MORE
                && contactTreeModelItem != null) {
            contactTreeModelItem.setPage(contactTreeModelItem.getPage() - 1);
        }
        if (requestID == REQUEST_ID_REFRESH && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.completeRefreshing();
                }
            });
        }
        onHandleRequestError(null);
    }
}
