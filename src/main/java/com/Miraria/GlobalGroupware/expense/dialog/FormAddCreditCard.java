/*
 * Shows the user's credit cards in an expandable list and lets them add, edit or delete one
 * through three text fields. Once the activity exists it requests the card list under tag
 * C.ID_INIT_DATA. The JSON reply is parsed on the HTTP callback, passed to the UI thread, and
 * installed as a fresh CreditCardAdapter. The public editCreditCard and removeCreditCard build an
 * "id_cn" key. The add icon saves the field values, using that key when an edit is pending and an
 * empty key otherwise. Pressing back first copies the current list and default id into the
 * fragment tagged "write".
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
import com.Miraria.GlobalGroupware.expense.adapter.CreditCardAdapter;
import com.Miraria.GlobalGroupware.expense.fragment.AddItemExpenseFragment;
import com.Miraria.GlobalGroupware.expense.model.ExpenseCreditCardModel;
import com.Miraria.GlobalGroupware.expense.model.ItemExpenseInitModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FormAddCreditCard extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener {
    public static final String TAG_FORM_CREDIT_CARD = "credit_card";
    public static final int DELETE_CREDIT_CARD = 0;

    private RequestManager requestManager;
    private ExpandableListView listView;
    private EditText edt_no, edt_name, edt_owner;


    /**
     * Card rows from the last successful load; null until then, which makes updateCreditCard
     * return without doing anything.
     */
    private List<ExpenseCreditCardModel.CreditCard> items;
    private CreditCardAdapter adapter;

    /**
     * Key of the card being edited, in the form id_cn, or empty when the next save should create a
     * new card; it is reset after each save.
     */
    private String idEdit;

    /**
     * Default card id from the last load's attributes, passed on to the write form together with
     * the list.
     */
    private String idDefault;

    public static FormAddCreditCard createInstance() {
        return new FormAddCreditCard();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created on attach so that every request method below has a manager bound to the
        // activity.
        this.requestManager = new RequestManager(activity);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_tree_options_expense;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expense_add_credit_card, null);

        this.listView = view.findViewById(R.id.listView);
        this.edt_no = view.findViewById(R.id.edt_no);
        this.edt_name = view.findViewById(R.id.edt_name);
        this.edt_owner = view.findViewById(R.id.edt_owner);

        view.findViewById(R.id.img_add).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list request starts once the activity exists; idEdit starts empty so that the first
        // save adds a card.
        requestCreditCard();
        idEdit = "";
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.menu_back:
                // Copies the current card list into the write form before leaving this screen.
                updateCreditCard();
                getActivity().onBackPressed();
                break;
            case R.id.menu_refresh:
                requestCreditCard();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void requestCreditCard() {
        // Loads the cards through the generic init-data request with the credit_card key; the
        // reply arrives under C.ID_INIT_DATA.
        HttpItem item = this.requestManager.loadInitExpenseItem(TAG_FORM_CREDIT_CARD, C.ID_INIT_DATA);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void setModel(ExpenseCreditCardModel model) {
        this.idDefault = model.getAttr().getIdDefault();
        this.items = model.getRows();
        // A new adapter is built on every load instead of updating the old one.
        this.adapter = null;
        this.adapter = new CreditCardAdapter(getActivity(), this.items);
        this.listView.setAdapter(adapter);
        this.adapter.notifyDataSetChanged();
    }

    private void updateCreditCard() {
        if (this.items == null) {
            return;
        }

        // Converts each card into the write form's DatumCreditCard shape, keeping only id, card
        // number and title; owner name and cn are not carried over.
        ItemExpenseInitModel.CreditCard creditCard = new ItemExpenseInitModel.CreditCard();
        List<ItemExpenseInitModel.DatumCreditCard> datumCreditCards = new ArrayList<>();
        creditCard.setData(datumCreditCards);

        ItemExpenseInitModel.DatumCreditCard datum;
        for (ExpenseCreditCardModel.CreditCard creditCardExpense : items) {
            datum = new ItemExpenseInitModel.DatumCreditCard();
            datum.setId(creditCardExpense.getId());
            datum.setCard_no(creditCardExpense.getCard_no());
            datum.setTitle(creditCardExpense.getTitle());
            creditCard.getData().add(datum);
        }

        creditCard.setDefault_value(this.idDefault);
        // The write form is looked up by the fragment tag "write"; if no such fragment exists, the
        // converted list is discarded.
        AddItemExpenseFragment fragment = (AddItemExpenseFragment) getActivity().getSupportFragmentManager().findFragmentByTag("write");
        if (fragment != null) {
            fragment.setCreditCard(creditCard);
        }
    }

    private void saveCreditCard(String id, String cardNo, String name, String owner) {
        HttpItem item = this.requestManager.saveCreditCard(id, cardNo, name, owner);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void deleteCreditCard(String id) {
        HttpItem item = this.requestManager.deleteCreditCard(id);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    public void editCreditCard(ExpenseCreditCardModel.CreditCard item) {
        // The key joins id and cn with an underscore, so id 12 and cn 3 give 12_3. It stays until
        // the next save and is sent as that save's id.
        this.idEdit = item.getId() + "_" + item.getCn();
        this.edt_no.setText(item.getCard_no());
        this.edt_name.setText(item.getTitle());
        this.edt_owner.setText(item.getOwner_name());
    }

    public void removeCreditCard(ExpenseCreditCardModel.CreditCard item) {
        String id = item.getId() + "_" + item.getCn();
        deleteCreditCard(id);
    }

    @Override
    public void onHttpCompleted(int tag, IRequestItem requestItem, final byte[] responseBytes) {
        // The bytes are decoded with the platform default charset.
        String responseStr = new String(responseBytes);

        Message msg = Message.obtain();
        msg.arg1 = tag;
        Gson gson = new Gson();
        // Only C.ID_INIT_DATA replies are parsed. A tag 158 reply starts a reload instead and
        // leaves msg.obj null.
        switch (tag) {
            case C.ID_INIT_DATA:
                msg.obj = gson.fromJson(responseStr, ExpenseCreditCardModel.class);
                break;
            case 158:
                requestCreditCard();
                break;
        }
        // Every tag, parsed or not, goes through onHandleResponse, which reports the request
        // finished.
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int tag, IRequestItem requestItem) {
        onHandleRequestError(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_add:
                prepareData();
                break;
        }
    }

    private void prepareData() {
        String cardNo = edt_no.getText().toString();
        String cardName = edt_name.getText().toString();
        String cardOwner = edt_owner.getText().toString();
        // All three fields must be non-empty. Otherwise only a toast is shown, and the fields and
        // the pending edit key stay as they are.
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(cardName) || TextUtils.isEmpty(cardOwner)) {
            Toast.makeText(getActivity(), "Please enter all blank!", Toast.LENGTH_LONG).show();
        } else {
            // The fields and the edit key are cleared right after sending, before the server
            // replies.
            saveCreditCard(idEdit, cardNo, cardName, cardOwner);

            idEdit = "";
            edt_no.setText("");
            edt_name.setText("");
            edt_owner.setText("");
        }
    }

    private void onHandleResponse(final Message msg) {
        // Replies that arrive after the fragment is detached are dropped, since getActivity would
        // then be null.
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int tag = msg.arg1;
                switch (tag) {
                    case C.ID_INIT_DATA:
                        ExpenseCreditCardModel model = (ExpenseCreditCardModel) msg.obj;
                        // A model whose success flag is false leaves the current list and adapter
                        // unchanged.
                        if (model.getSuccess()) {
                            setModel(model);
                        }
                        break;
                }

                getSendRequestable().onRequestFinish();
            }
        });
    }
}
