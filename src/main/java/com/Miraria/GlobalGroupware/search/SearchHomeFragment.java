/*
 * Home search screen. The user types a query and taps search, and the server returns one
 * SearchAllModel whose rows are the result groups. Tapping a row hands that group and the current
 * text to the activity, which opens the full list. The settings button first fetches the current
 * settings and asks the activity to show them; saving them posts the new settings and, on success,
 * reruns the last search. Each HTTP reply is parsed into a Message on the callback and then
 * handled by tag inside runOnUiThread.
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
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.search.model.ISearchListModel;
import com.Miraria.GlobalGroupware.search.model.SearchAllModel;
import com.Miraria.GlobalGroupware.search.model.SearchSettingModel;
import com.Miraria.GlobalGroupware.search.model.SearchSettingSave;
import com.Miraria.GlobalGroupware.search.view.HomeAdapter;
import com.google.gson.Gson;

public class SearchHomeFragment extends BaseFragment
    implements IHttpManagerDelegate, View.OnClickListener, TextWatcher,
    AdapterView.OnItemClickListener {
  private static final String TAG = "SearchHomeFragment";
  private View view;
  private ListView listView;
  private EditText etSearch;

  private SearchHomeDelegate delegate;
  private HomeAdapter mAdapter;
  /**
   * Holds the last search result, kept so that onActivityCreated can rebind it when the view is
   * rebuilt while this fragment instance survives.
   */
  private SearchAllModel model;
  /**
   * Last text typed into the search box, updated in afterTextChanged; it stays null until the user
   * edits the box.
   */
  private String text;
  protected SearchRequestManager requestManager;

  public static SearchHomeFragment createInstancy() {
    SearchHomeFragment fragment = new SearchHomeFragment();
    return fragment;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    requestManager = new SearchRequestManager(activity);
    // The host activity must implement SearchHomeDelegate, or this cast throws ClassCastException.
    delegate = (SearchHomeDelegate) activity;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.search_home_layout, container, false);
    listView = (ListView) view.findViewById(R.id.listView);
    view.findViewById(R.id.ibSetting).setOnClickListener(this);
    view.findViewById(R.id.ibSearch).setOnClickListener(this);
    etSearch = (EditText) view.findViewById(R.id.etSearch);
    etSearch.addTextChangedListener(this);
    return view;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (model != null) setModel(model);
  }

  @Override public boolean onOptionsItemSelected(View v) {
    if(v.getId()==R.id.ibBack){
      getActivity().onBackPressed();
    }
    return super.onOptionsItemSelected(v);
  }

  protected void sendSettingRequest() {
    HttpItem request = requestManager.buildSetting(C.ID_SEARCH_SETTING);
    request.setDelegate(this);
    sendRequest(request);
  }

  private void sendRequest(String text, int page, int tag) {
    // This request sends no category key and always asks for page 0, and onHttpCompleted parses
    // the reply as a SearchAllModel.
    HttpItem request = requestManager.buildRequest(null, text, page, tag);
    request.setDelegate(this);
    sendRequest(request);
  }

  public void setModel(SearchAllModel model) {
    this.model = model;
    // This needs listView, so it must run after onCreateView, and each call builds a fresh adapter
    // instead of updating the old one.
    mAdapter = new HomeAdapter(getActivity(), model.getData());
    listView.setAdapter(mAdapter);
    listView.setOnItemClickListener(this);
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The position indexes straight into the model's data, and the text passed on is what the box
    // holds at tap time.
    ISearchListModel item = model.getData().get(position);
    delegate.onTreeItemClicked(item, etSearch.getText().toString());
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override public void afterTextChanged(Editable s) {
    text = s.toString();
  }

  public void refresh() {
    // Blank text such as "   " trims to length 0 and sends nothing, so a successful settings save
    // with no query only shows the toast.
    if (text != null && text.trim().length() > 0) {
      sendRequest(text, 0, C.ID_LIST_REQUEST);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ibSearch:
        if (text != null && text.trim().length() > 0) {
          sendRequest(text, 0, C.ID_LIST_REQUEST);
        } else {
          // The blank check is the same as in refresh, but here the user is told that the query is
          // empty.
          Toast.makeText(getActivity(), R.string.search_empty_msg, Toast.LENGTH_LONG).show();
        }
        break;
      case R.id.ibSetting:
        sendSettingRequest();
        break;
    }
  }

  public void onSaveSetting(SearchSettingModel model) {
    // The reply comes back with tag ID_SAVE and is checked for the "setting_ok" message.
    HttpItem request = requestManager.buildSaveSetting(C.ID_SAVE, model);
    request.setDelegate(this);
    sendRequest(request);
  }

  @Override public void onHttpCompleted(int tag, IRequestItem item, byte[] data) {
    // Each tag maps to its own Gson class; the object built here is cast back by the same tag
    // inside runOnUiThread, and an unknown tag leaves obj null.
    String response = new String(data);
    final Message message = Message.obtain();
    Gson gson = new Gson();
    message.arg1 = tag;
    switch (tag) {
      case C.ID_LIST_REQUEST:
        message.obj = gson.fromJson(response, SearchAllModel.class);
        break;
      case C.ID_SAVE:
        message.obj = gson.fromJson(response, SearchSettingSave.class);
        break;
      case C.ID_SEARCH_SETTING:
        message.obj = gson.fromJson(response, SearchSettingModel.class);
        break;
    }
    onHandleResponse(message);
  }

  private void onHandleResponse(final Message message) {
    final Activity activity = getActivity();
    // A reply that lands after detach is dropped because there is no activity to post it to.
    if (activity == null) return;
    activity.runOnUiThread(new Runnable() {
      @Override public void run() {
        int tag = message.arg1;
        switch (tag) {
          case C.ID_LIST_REQUEST:
            model = (SearchAllModel) message.obj;
            setModel(model);
            break;
          case C.ID_SAVE:
            SearchSettingSave save = (SearchSettingSave) message.obj;
            // Only the exact message "setting_ok" counts as success; anything else, including a
            // null message, shows the error toast.
            if ("setting_ok".equals(save.getMessage())) {
              refresh();
              Toast.makeText(getActivity(), R.string.save_success_msg, Toast.LENGTH_LONG).show();
            } else {
              Toast.makeText(getActivity(), R.string.delete_error_msg, Toast.LENGTH_LONG).show();
            }
            break;
          case C.ID_SEARCH_SETTING:
            // This local shadows the field, so opening the settings never replaces the stored
            // search result.
            SearchSettingModel model = (SearchSettingModel) message.obj;
            delegate.onOpenSetting(model);
            break;
        }
        // This runs after every tag, including unknown ones, so each reply that reaches this point
        // is closed out.
        onRequestFinish();
      }
    });
  }

  @Override public void onHttpError(int tag, IRequestItem item) {
    Message msg = Message.obtain();
    msg.arg1 = C.NETWORK_ERROR;
    onHandleRequestError(msg);
  }

  @Override public int getMyOptionMenuId() {
    return R.layout.search_home_option_menu;
  }

  /**
   * The host activity implements this; onTreeItemClicked receives the tapped group together with
   * the query text.
   */
  public interface SearchHomeDelegate {
    public void onSearchAllClick(String text);

    public void onTreeItemClicked(ISearchListModel model, String text);

    void onOpenSetting(SearchSettingModel model);
  }
}
