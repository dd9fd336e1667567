/*
 * Lists the expense use purposes in an expandable list and lets the user add, edit or delete one
 * by name. Loading uses the init-data request with the use_purpose key under tag C.ID_INIT_DATA.
 * Saves go under tag 158; a successful save triggers a reload, and a failed one shows the server's
 * message. Replies are parsed on the HTTP callback and applied on the UI thread through
 * onHandleResponse. prepareEditPurpose and deleteUsePurpose take a purpose from their caller and
 * address it by an id_cn key. A pending edit key is sent along with the next save.
 */
package com.Miraria.GlobalGroupware.expense.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.expense.RequestManager;
import com.Miraria.GlobalGroupware.expense.adapter.UsePurposeAdapter;
import com.Miraria.GlobalGroupware.model.BaseResponseModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseUsePurposeModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

public class FormAddUsePurpose extends BaseFragment implements View.OnClickListener, IHttpManagerDelegate {
    public static final String USE_PURPOSE_FRAGMENT_TAG = "u_p_f_t";

    private RequestManager requestManager;
    private ExpandableListView listView;
    private ArrayList<ExpenseUsePurposeModel.UsePurpose> listData;
    //<--view holder-->
    private EditText edtName;

    private UsePurposeAdapter purposeAdapter;
    /**
     * The id_cn key of the purpose being edited, or empty for a new one; it is cleared after each
     * save.
     */
    private String idEdit;

    public static FormAddUsePurpose createInstance(Bundle args) {
        FormAddUsePurpose fragment = new FormAddUsePurpose();
        // Arguments are set only when a non-null bundle is given.
        if (args != null) fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.requestManager = new RequestManager(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.form_add_use_purpose, container, false);
        this.edtName = view.findViewById(R.id.edt_name_purpose);
        this.listView = view.findViewById(R.id.listView);

        view.findViewById(R.id.img_add).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created only after the list view exists. Its constructor casts the
        // activity to UsePurposeAdapterDelegate, so the hosting activity must implement that
        // interface.
        this.purposeAdapter = new UsePurposeAdapter(getActivity());
        this.listView.setAdapter(purposeAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load starts once the activity exists; idEdit starts empty so that the first save
        // adds a purpose.
        requestUsePurpose();
        idEdit = "";
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.menu_back:
                getActivity().onBackPressed();
                break;
            case R.id.menu_refresh:
                requestUsePurpose();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_tree_options_expense;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_add:
                prepareDataToSave();
                break;
        }
    }

    @Override
    public void onHttpCompleted(int tag, IRequestItem requestItem, final byte[] responseBytes) {
        String responseStr = new String(responseBytes);

        Message msg = Message.obtain();
        msg.arg1 = tag;
        Gson gson = new Gson();
        // Load replies parse as ExpenseUsePurposeModel and tag 158 replies as BaseResponseModel.
        // Any other tag leaves msg.obj null, and the UI switch does not read it.
        switch (tag) {
            case C.ID_INIT_DATA:
                msg.obj = gson.fromJson(responseStr, ExpenseUsePurposeModel.class);
                break;
            case 158:
                msg.obj = gson.fromJson(responseStr, BaseResponseModel.class);
                break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int tag, IRequestItem requestItem) {
        onHandleRequestError(null);
    }

    private void prepareDataToSave() {
        String name = edtName.getText().toString();
        // An empty name moves focus back to the field and shows a toast without sending anything.
        if (TextUtils.isEmpty(name)) {
            edtName.requestFocus();
            Toast.makeText(getActivity(), getString(R.string.alert_not_empty_input), Toast.LENGTH_LONG).show();
        } else {
            // The field and the edit key are cleared right after sending, before the reply
            // arrives.
            requestSaveUsePurpose(idEdit, name);
            edtName.setText("");
            idEdit = "";
        }
    }

    private void onHandleResponse(final Message msg) {
        // Replies that arrive after the fragment is detached are dropped, because getActivity
        // would then be null.
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int tag = msg.arg1;
                switch (tag) {
                    case C.ID_INIT_DATA:
                        ExpenseUsePurposeModel model = (ExpenseUsePurposeModel) msg.obj;
                        if (model.isSuccess()) {
                            setModel(model);
                        }
                        break;
                    case 158:
                        BaseResponseModel responseModel = (BaseResponseModel) msg.obj;
                        // After a successful save, the whole list is requested again rather than
                        // patched locally.
                        if (responseModel.isSuccess()) {
                            requestUsePurpose();
                        } else {
                            Toast.makeText(getActivity(), responseModel.getMsg(), Toast.LENGTH_LONG)
                                    .show();
                        }
                        break;
                }

                // Reports the request finished for every tag that reaches this runnable.
                getSendRequestable().onRequestFinish();
            }
        });
    }

    public void prepareEditPurpose(ExpenseUsePurposeModel.UsePurpose purpose) {
        edtName.setText(purpose.getTitle());
        // The key joins id and cn with an underscore, so 7 and 2 give 7_2; it is sent with the
        // next save.
        idEdit = String
                .format(Locale.ENGLISH, "%s_%s", purpose.getId(), purpose.getCn());
    }

    public void deleteUsePurpose(ExpenseUsePurposeModel.UsePurpose purpose) {
        // Deletion addresses the purpose with the same id_cn key form that edits use.
        String id = String.format(Locale.ENGLISH, "%s_%s", purpose.getId(), purpose.getCn());
        requestDeleteUsePurpose(id);
    }

    private void requestDeleteUsePurpose(String id) {
        HttpItem item = this.requestManager.deleteUsePurpose(id);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void requestSaveUsePurpose(String id, String name) {
        // The save is sent under tag 158, which routes its reply to the BaseResponseModel branch
        // in onHttpCompleted and onHandleResponse.
        HttpItem item = this.requestManager.saveUsePurpose(id, name, 158);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void requestUsePurpose() {
        HttpItem item = this.requestManager.loadInitExpenseItem("use_purpose", C.ID_INIT_DATA);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void setModel(ExpenseUsePurposeModel model) {
        // While the adapter is null, a loaded model is not shown.
        if (purposeAdapter != null) {
            purposeAdapter.setData(model);
        }

    }


}
