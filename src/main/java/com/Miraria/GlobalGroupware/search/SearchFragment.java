/*
 * Base for search fragments that need the server's search settings. A subclass calls
 * sendSettingRequest, the HTTP layer calls back with raw bytes, and the bytes are parsed as JSON
 * into a SearchSettingModel. The result then reaches the subclass's onSettingModel inside
 * runOnUiThread. The request manager is created in onAttach, so requests can be sent only once the
 * fragment is attached.
 */
package com.Miraria.GlobalGroupware.search;

import android.app.Activity;
import android.os.Message;

import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.search.model.SearchSettingModel;
import com.google.gson.Gson;

public abstract class SearchFragment extends BaseFragment implements IHttpManagerDelegate {

  private SearchRequestManager requestManager;

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    requestManager = new SearchRequestManager(activity);
  }

  protected void sendSettingRequest() {
    HttpItem request = requestManager.buildSetting(C.ID_SEARCH_SETTING);
    request.setDelegate(this);
    sendRequest(request);
  }

  @Override public void onHttpCompleted(final int tag, IRequestItem item, byte[] data) {
    // The bytes are decoded with the platform default charset, and a tag other than the settings
    // one leaves message.obj null.
    String response = new String(data);
    final Message message = Message.obtain();
    message.arg1 = tag;
    Gson gson = new Gson();
    switch (tag) {
      case C.ID_SEARCH_SETTING:
        message.obj = gson.fromJson(response, SearchSettingModel.class);
        break;
    }
    onHandleResponse(message);
  }

  private void onHandleResponse(final Message message) {
    // A reply that arrives after the fragment is detached is dropped.
    if (!isAdded()) {
      return;
    }
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        // This is called before the tag check, so the request's finish handling runs even when the
        // tag matches nothing.
        onRequestFinish();
        if (message.arg1 == C.ID_SEARCH_SETTING) {
          onSettingModel((SearchSettingModel) message.obj);
        }
      }
    });
  }

  @Override public void onHttpError(int tag, IRequestItem item) {
    Message msg = Message.obtain();
    // The failing tag is not passed on, so every error is reported as a generic network error.
    msg.arg1 = C.NETWORK_ERROR;
    onHandleRequestError(msg);
  }

  public abstract void onSettingModel(SearchSettingModel model);
}
