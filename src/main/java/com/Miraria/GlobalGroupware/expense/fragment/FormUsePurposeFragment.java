/*
 * Shows a dialog form with no title bar where the user enters a name and an amount, picks a
 * currency, and posts the result as a new use purpose. The currency options arrive as a
 * serializable argument and feed CurrencyAdapterSpinner. Each spinner selection replaces the model
 * field, and the OK button sends that model's currency code. The request is built by
 * RequestManager with id 165, and this fragment is its HTTP delegate. The JSON reply is parsed
 * with Gson, wrapped in a Message and handled on the UI thread, where the host activity is
 * notified and the dialog closes.
 */
package com.Miraria.GlobalGroupware.expense.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseDialogFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.expense.RequestManager;
import com.Miraria.GlobalGroupware.expense.model.ExpenseAddPurposeResponse;
import com.Miraria.GlobalGroupware.expense.model.ItemExpenseInitModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FormUsePurposeFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, IHttpManagerDelegate {

    public static final String TAG_FORM_USE_PURPOSE = "t_f_u_p";
    public static final int DELETE_USE_PURPOSE = 2;
    private static final String TAG = "FormUsePurposeFragment";
    //ui
    private EditText edt_name;
    private EditText edt_amount;
    private Spinner spinner_currency;

    /**
     * Created anew on every attach from the host activity, so it exists before any OK click can
     * send a request.
     */
    private RequestManager requestManager;
    private FormUsePurposeFragmentDelegate delegate;
    /**
     * Currency options taken from the "data" argument. The spinner adapter is backed by this same
     * list, so a spinner position indexes it directly.
     */
    private ArrayList < ItemExpenseInitModel.DatumCurrency> listData;
    /**
     * The currently chosen currency. onItemSelected sets it, or it is a blank instance when the
     * fragment has no arguments. Its currency code goes into the add request.
     */
    private ItemExpenseInitModel.DatumCurrency model;

    /**
     * A null bundle leaves the arguments unset, which sends onActivityCreated into its blank-model
     * branch.
     */
    public static FormUsePurposeFragment createInstance(Bundle b) {
        FormUsePurposeFragment ins = new FormUsePurposeFragment();
        if (b != null) {
            ins.setArguments(b);
        }
        return ins;
    }

    /**
     * Always passes a non-null Bundle. A null list only omits the "data" key, so getSerializable
     * returns null and the spinner adapter reports zero items.
     */
    public static FormUsePurposeFragment createInstance(ArrayList<ItemExpenseInitModel.DatumCurrency> obj) {
        Bundle b = new Bundle();
        if (obj != null) {
            b.putSerializable("data", obj);
        }
        return createInstance(b);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        requestManager = new RequestManager(activity);
        // The host activity must implement FormUsePurposeFragmentDelegate, otherwise this cast
        // throws ClassCastException.
        delegate = (FormUsePurposeFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a late HTTP response does not notify a detached activity;
        // onHandleResponse checks for null first.
        delegate = null;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog's content is set, which is why it is applied
        // to the freshly created dialog here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.form_add_use_purpose_expense, container, false);

        edt_name = (EditText) v.findViewById(R.id.edt_name);
        edt_amount = (EditText) v.findViewById(R.id.edt_amount);
        spinner_currency = (Spinner) v.findViewById(R.id.spinner_currency);

        v.findViewById(R.id.tvOk).setOnClickListener(this);
        v.findViewById(R.id.tvCancel).setOnClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so spinner_currency already exists when initDataSpinner
        // attaches the adapter.
        if (getArguments() != null) {
            listData = (ArrayList<ItemExpenseInitModel.DatumCurrency>) getArguments().getSerializable("data");
            initDataSpinner(listData);
        } else {
            model = new ItemExpenseInitModel.DatumCurrency();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel: {
                dismiss();
                break;
            }
            case R.id.tvOk: {
                String name = edt_name.getText().toString();
                String amount = edt_amount.getText().toString();
                if (validateInput(name, amount)) {
                    // The currency code comes from whichever item the spinner last reported
                    // through onItemSelected.
                    sendRequestAddPurpose(name, amount, model.getCurrency_code());
                }
                break;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into listData because the adapter reads the same list.
        model = listData.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onHttpCompleted(int id, IRequestItem request, byte[] data) {
        // The body is decoded with the platform default charset before Gson parses it.
        String obj = new String(data);
        Message message = Message.obtain();
        message.arg1 = id;
        Gson gson = new Gson();
        // Only id 165 is parsed. Any other id leaves message.obj null but still reaches
        // onHandleResponse, which then just calls onRequestFinish.
        switch (id) {
            case 165: {
                ExpenseAddPurposeResponse response_auth = gson.fromJson(obj, ExpenseAddPurposeResponse.class);
                message.obj = response_auth;
                break;
            }
        }
        onHandleResponse(message);
    }

    @Override
    public void onHttpError(int id, IRequestItem request) {
        Message msg = Message.obtain();
        // The request id is replaced by C.NETWORK_ERROR, so the error handler cannot tell which
        // request failed.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    private void onHandleResponse(Message msg) {
        // After detach getActivity() is null, so a response arriving then is dropped, and
        // onRequestFinish is not called either.
        if (!isAdded()) {
            return;
        }
        // The delegate call and dismiss() touch the UI, so they are posted to the main thread
        // whatever thread delivered the HTTP callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msg.arg1 == 165) {
                    // Success is judged by the request id alone; the parsed response's fields are
                    // not read here.
                    ExpenseAddPurposeResponse obj = (ExpenseAddPurposeResponse) msg.obj;
                    if (delegate != null) {
                        delegate.FormUsePurposeFragmentDelegate_AddOk();
                        dismiss();
                    }
                }
                // Runs for every response that gets past the isAdded check, whatever its id.
                onRequestFinish();
            }
        });
    }

    // ====================================================================== Init data
    private void initDataSpinner(List<ItemExpenseInitModel.DatumCurrency> listData) {
        // The closed spinner shows TextViews built in getView, while the dropdown rows come from
        // tai_simple_spinner_item.
        CurrencyAdapterSpinner adapter = new CurrencyAdapterSpinner(getActivity(), android.R.layout.simple_spinner_item, listData);
        adapter.setDropDownViewResource(R.layout.tai_simple_spinner_item);
        spinner_currency.setAdapter(adapter);
        spinner_currency.setOnItemSelectedListener(this);
    }

    // ====================================================================== Request action

    private void sendRequestAddPurpose(String name, String amount, String curr) {
        // 165 is the id that onHttpCompleted and onHandleResponse switch on, so all three places
        // must stay equal.
        HttpItem item = requestManager.addUsePurpose(name, amount, curr, 165);
        item.setDelegate(this);
        sendRequest(item);
    }

    // ===========================================================Validate input form

    private boolean validateInput(String name, String amount) {

        // Both fields are checked only for emptiness. Whitespace-only text or a non-numeric amount
        // passes and is sent as typed.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getActivity(), getString(R.string.need_input_name), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(amount)) {
            Toast.makeText(getActivity(), getString(R.string.need_input_amount), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    // ================================================================ interface and adapter

    public interface FormUsePurposeFragmentDelegate {
        void FormUsePurposeFragmentDelegate_AddOk();
    }

    /**
     * The list is kept in modelData rather than passed to super, so count and both views are
     * overridden to read it directly.
     */
    public static class CurrencyAdapterSpinner extends ArrayAdapter<ItemExpenseInitModel.DatumCurrency> {

        private Context mContext;
        private List < ItemExpenseInitModel.DatumCurrency > modelData;

        public CurrencyAdapterSpinner(Context context, int textViewResourceId, List <ItemExpenseInitModel.DatumCurrency> objects) {
            super(context, textViewResourceId);
            this.mContext = context;
            this.modelData = objects;
        }

        @Override
        public int getCount() {
            return modelData == null ? 0 : modelData.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position; for example, the third currency has id 2.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on each call and convertView is not reused.
            TextView label = new TextView(mContext);
            label.setText(modelData.get(position).getName());
            return label;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView label = (TextView) View.inflate(mContext, R.layout.tai_simple_spinner_item, null);
            label.setText(modelData.get(position).getName());

            return label;
        }


    }
}
