/*
 * Shows one category's search results with paging. The category key, title and starting text come
 * in as arguments, and the first page is fetched when the fragment starts. Each tap on the footer
 * asks for the next page and appends it. SearchParserManager parses replies using the category
 * key, and they are applied by tag inside runOnUiThread: a list request replaces the model, while
 * an add-more request merges into it. Tapped results go to the host through SearchListDelegate.
 */
package com.Miraria.GlobalGroupware.search;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.search.model.ISearchListItem;
import com.Miraria.GlobalGroupware.search.model.ISearchListModel;
import com.Miraria.GlobalGroupware.search.view.SearchListAdapter;

public class SearchListFragment extends BaseFragment
    implements IHttpManagerDelegate, View.OnClickListener, TextWatcher,
    AdapterView.OnItemClickListener {
  private static final String TAG = "SearchListFragment";
  private View view;
  private ListView listView;
  private EditText etSearch;

  private SearchListDelegate delegate;
  private SearchListAdapter mAdapter;

  private ISearchListModel model;
  /**
   * The "data2" argument overwrites this in onCreateView, and afterTextChanged tracks it after
   * that, so it is null if that argument was absent.
   */
  private String searchText = "";
  /**
   * Load-more row, kept at the end of the list only while the model reports more results.
   */
  private View footer;
  
  protected SearchRequestManager requestManager;

  /**
   * The key under "data" picks both the request API and the parser, so if SearchParserManager does
   * not know it, every reply parses to null.
   */
  public static SearchListFragment createInstance(String key, String title, String text) {
    SearchListFragment fragment = new SearchListFragment();
    Bundle bundle = new Bundle();
    bundle.putString("data", key);
    bundle.putString("data1", title);
    bundle.putString("data2", text);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    delegate = (SearchListDelegate) activity;
    requestManager = new SearchRequestManager(activity);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.search_list_layout, container, false);
    // It is inflated without a parent so that it can be added and removed later as a list footer.
    footer = inflater.inflate(R.layout.addbutton, null, false);
    String title = getArguments().getString("data1");
    TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
    tvTitle.setText(title);
    listView = (ListView) view.findViewById(R.id.listView);

    view.findViewById(R.id.ibSearch).setOnClickListener(this);
    etSearch = (EditText) view.findViewById(R.id.etSearch);
    etSearch.addTextChangedListener(this);
    searchText = getArguments().getString("data2");
    // setText fires afterTextChanged, which stores the same text back into searchText.
    etSearch.setText(searchText);
    return view;
  }

  private void sendRequest(int page, int tag) {
    String api = getArguments().getString("data");
    HttpItem request = requestManager.buildRequest(api, searchText, page, tag);
    request.setDelegate(this);
    sendRequest(request);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override public void onStart() {
    super.onStart();
    // The request manager is rebuilt on each start against the current activity, and a start with
    // non-blank text reloads page 1, so coming back to this screen fetches the list again.
    requestManager = new SearchRequestManager(getActivity());
    if (searchText != null && searchText.trim().length() > 0) {
      sendRequest(1, C.ID_LIST_REQUEST);
    }
  }

  private void setModel(ISearchListModel model) {
    if (model != null) {
      // Removing the footer before adding it keeps it from being added twice when a new model is
      // applied to a list that already shows it.
      if (model.hasRemain()) {
        listView.removeFooterView(footer);
        listView.addFooterView(footer);
        footer.setOnClickListener(this);
      } else {
        listView.removeFooterView(footer);
      }
      // Later pages are shown by calling notifyDataSetChanged on this adapter, not by building a
      // new one.
      mAdapter = new SearchListAdapter(getActivity(), model.getData());
      listView.setAdapter(mAdapter);
      listView.setOnItemClickListener(this);
    }
  }

  @Override public boolean onOptionsItemSelected(View v) {
    if (v.getId() == R.id.ibBack) {
      getActivity().onBackPressed();
    }
    return super.onOptionsItemSelected(v);
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The row at the tapped position is cast to ISearchListItem and passed to the host to open.
    ISearchListItem item = (ISearchListItem) model.getData().get(position);
    delegate.onItemClicked(item);
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override public void afterTextChanged(Editable s) {
    searchText = s.toString();
  }

  public void onFilter(String keyword) {
    // This filters only what the current adapter shows; nothing is sent to the server, and it does
    // nothing before the first result arrives.
    if (mAdapter != null) mAdapter.getFilter().filter(keyword);
  }

  /**
   * Unlike onStart, this sends page 1 even when the query is blank.
   */
  public void refresh() {
    if (model != null) {
      if (model.getData() != null) {
        model.getData().clear();
        mAdapter.notifyDataSetChanged();
      }
      listView.removeFooterView(footer);
      // With the model cleared, any add-more reply still in flight is discarded in
      // onHandleResponse.
      model = null;
    }
    sendRequest(1, C.ID_LIST_REQUEST);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ibSearch:
        refresh();
        break;
      case R.id.ibSetting:
        delegate.onSettingClicked();
        break;
      case R.id.buttonMore:
        // The page is raised before sending, so after page 1 the first tap asks for page 2.
        model.setPage(model.getPage() + 1);
        sendRequest(model.getPage(), C.ID_ADD_MORE);
    }
  }

  @Override public void onHttpCompleted(int tag, IRequestItem item, byte[] data) {
    String response = new String(data);
    final Message message = Message.obtain();
    message.arg1 = tag;
    SearchParserManager manager = new SearchParserManager();
    switch (tag) {
      case C.ID_ADD_MORE:
      case C.ID_LIST_REQUEST:
        // Both tags parse with the same category key, and an unknown key yields null, which
        // setModel then ignores.
        message.obj = manager.parse(this.getArguments().getString("data"), response);
        break;
    }
    onHandleResponse(message);
  }

  private void onHandleResponse(final Message message) {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }
    activity.runOnUiThread(new Runnable() {
      @Override public void run() {
        int tag = message.arg1;
        switch (tag) {
          case C.ID_ADD_MORE:
            ISearchListModel more = (ISearchListModel) message.obj;
            // The list was refreshed or never loaded while this page was pending, so the page is
            // dropped.
            if (model == null) {
              break;
            }
            model.addMore(more);
            // The merged model decides whether more pages remain, and the footer is removed once
            // none do.
            if (!model.hasRemain()) {
              listView.removeFooterView(footer);
            }
            mAdapter.notifyDataSetChanged();
            break;
          case C.ID_LIST_REQUEST:
            model = (ISearchListModel) message.obj;
            setModel(model);
            break;
        }
        // This runs for every tag so that the pending request is always closed out.
        onRequestFinish();
      }
    });
  }

  @Override public void onHttpError(int tag, IRequestItem item) {
    // A failed next-page request gives back the page taken in onClick, so a retry asks for it again.
    if (tag == C.ID_ADD_MORE && model != null)
      model.setPage(model.getPage() - 1);
    Message msg = Message.obtain();
    msg.arg1 = C.NETWORK_ERROR;
    onHandleRequestError(msg);
  }

  @Override public int getMyOptionMenuId() {
    return R.layout.search_home_option_menu;
  }
}
