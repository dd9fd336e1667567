/*
 * Loads and shows depreciation details for one asset. onActivityCreated reads the title and item
 * id from the arguments and sends a request with code 1000; the refresh menu item sends the same
 * request with C.ID_REFRESH_VIEW. onHttpCompleted parses the JSON body into
 * AssetDeprecationDetailModel for either code. handleResponse then, on the UI thread, fills the
 * header texts and the depreciation list, or shows the server message. Transport errors go to the
 * base class as C.NETWORK_ERROR. The request manager is created in onAttach and the views in
 * onCreateView, so both exist before the first request.
 */
package com.Miraria.GlobalGroupware.asset_management.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.RequestManager;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetDepreciationDetailAdapter;
import com.Miraria.GlobalGroupware.asset_management.model.AssetDeprecationDetailModel;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

import java.util.Locale;

public class AssetDeprecationDetailFragment extends BaseFragment implements IHttpManagerDelegate {

    public static final String TAG = "AssetDeprecationDetailFragment";

    public static final String KEY_TITLE = "key_title";

    public static final String KEY_ITEM_ID = "key_item_id";

    private TextView tv_title;

    private TextView tv_currency;

    private TextView tv_cost;

    private TextView tv_salvage;

    private TextView tv_usefull_life;

    private TextView tv_depreciation_method;

    private TextView tv_book_value;

    private ListView lv_depreciation;

    private AssetDepreciationDetailAdapter adapter;

    private RequestManager requestManager;

    private String itemID;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // sendRequestDetail dereferences requestManager, so it must not be called before the
        // fragment is attached.
        requestManager = new RequestManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_asset_deprecation_detail, container, false);
        findView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            String title = getArguments().getString(KEY_TITLE);
            itemID = getArguments().getString(KEY_ITEM_ID);
            tv_title.setText(title);
            // A request is sent only when arguments exist; without them itemID stays null and
            // nothing is loaded.
            sendRequestDetail(itemID, 1000);
        }
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_core_back_fresh;
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.menu_refresh:
                // Refresh reuses the item id stored in onActivityCreated, with a distinct code so
                // the response still reaches the same display branch.
                requestRefresh(itemID, C.ID_REFRESH_VIEW);
                break;
            case R.id.menu_back:
                getActivity().onBackPressed();
                break;
        }
        // Every click is passed on to the base class after it is handled here.
        return super.onOptionsItemSelected(item);
    }

    private void findView(View rootView) {
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_currency = (TextView) rootView.findViewById(R.id.tv_currency);
        tv_cost = (TextView) rootView.findViewById(R.id.tv_cost);
        tv_salvage = (TextView) rootView.findViewById(R.id.tv_salvage);
        tv_usefull_life = (TextView) rootView.findViewById(R.id.tv_usefull_life);
        tv_depreciation_method = (TextView) rootView.findViewById(R.id.tv_depreciation_method);
        tv_book_value = (TextView) rootView.findViewById(R.id.tv_book_value);
        lv_depreciation = (ListView) rootView.findViewById(R.id.lv_depreciation);

        // init runs inside findView, so the adapter is attached as soon as the view is built and
        // before any response can call setData.
        init(getActivity());
    }

    private void init(Context context) {
        adapter = new AssetDepreciationDetailAdapter(context);
        lv_depreciation.setAdapter(adapter);
    }

    /**
     * The depreciation list is filled from getAttr() whenever the adapter exists, but the header
     * texts are set only when getRows() is non-null.
     */
    private void setData(AssetDeprecationDetailModel model) {
        if (adapter != null)
            adapter.setListData(model.getAttr().getDepreciation());
        AssetDeprecationDetailModel.RowsEntity rowEntity = model.getRows();
        if (rowEntity != null) {
            tv_currency.setText(rowEntity.getCurrency());
            tv_cost.setText(rowEntity.getPrice());
            tv_salvage.setText(rowEntity.getDpc_salvage());

            // With dpc_useful_year "5" and a year string "Year", this gives "5 Year(s)".
            tv_usefull_life.setText(String.format(Locale.ENGLISH, "%s %s(s)"
            , rowEntity.getDpc_useful_year(), getString(R.string.year)));

            // A short code "A" and label "B" render as "A(B)".
            tv_depreciation_method.setText(String.format(Locale.ENGLISH, "%s(%s)"
            , rowEntity.getDpc_method_shortcode()
            , rowEntity.getDpc_method_label()));

            // The book value label combines first_year with the month string, so "3" and "Month"
            // give "3 Month(s)".
            tv_book_value.setText(String.format(Locale.ENGLISH, "%s %s(s)"
            , rowEntity.getFirst_year(), getString(R.string.month)));
        }
    }

    /**
     * Send request detail
     *
     * @param itemId      id cua goi tin
     * @param requestCode ma GET deprecation detail
     */
    public void sendRequestDetail(String itemId, int requestCode) {
        // onHttpCompleted and handleResponse only parse and display a response whose code is 1000
        // or C.ID_REFRESH_VIEW.
        HttpItem httpItem = requestManager.requestDeprecationDetail(getActivity(), requestCode, itemId);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    private void requestRefresh(String itemId, int requestCode) {
        sendRequestDetail(itemId, requestCode);
    }

    private void handleResponse(final Message msg) {

        // Skips all work once the fragment is no longer added, because getActivity() can then
        // return null.
        if (!isAdded()) {
            return;
        }

        // Views may only be touched on the UI thread, so the update is posted there.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                switch (msg.arg1) {
                    case C.ID_REFRESH_VIEW:
                    case 1000:
                        AssetDeprecationDetailModel model = (AssetDeprecationDetailModel) msg.obj;
                        // A successful model fills the screen; an unsuccessful one shows its
                        // message; a null model shows nothing.
                        if (model != null && model.isSuccess()) {
                            setData(model);

                        } else if (model != null) {
                            showAlertToast(getActivity(), model.getMsg());
                        }
                        break;
                }

                // onRequestFinish runs for every code that reaches this point, whether the
                // response succeeded, failed or went unhandled.
                onRequestFinish();
            }
        });
    }

    /**
     * A null bundle leaves the arguments unset, so onActivityCreated neither sets the title nor
     * loads data.
     */
    public static AssetDeprecationDetailFragment createInstance(Bundle bund) {
        AssetDeprecationDetailFragment f = new AssetDeprecationDetailFragment();
        if (bund != null) {
            f.setArguments(bund);
        }
        return f;
    }

    /**
     * The title is stored only when non-null, while the item id is always stored, even when it is
     * null.
     */
    public static AssetDeprecationDetailFragment createInstance(String title, String itemId) {
        Bundle bund = new Bundle();
        if (title != null) {
            bund.putString(KEY_TITLE, title);
        }
        bund.putString(KEY_ITEM_ID, itemId);
        return createInstance(bund);
    }


    @Override
    public void onHttpCompleted(int requestCode, IRequestItem data, byte[] datas) {
        // The bytes are decoded with the platform default charset.
        String result = new String(datas);
        Log.v("VKD", result);

        Message message = Message.obtain();
        // arg1 carries the request code so handleResponse can choose the branch; for any other
        // code obj stays null.
        message.arg1 = requestCode;
        Gson gson = new Gson();
        switch (requestCode) {
            case 1000:
            case C.ID_REFRESH_VIEW:
                message.obj = gson.fromJson(result, AssetDeprecationDetailModel.class);
                break;
        }

        handleResponse(message);
    }

    @Override
    public void onHttpError(int requestCode, IRequestItem data) {
        // The error path reports C.NETWORK_ERROR instead of the original request code.
        Message message = Message.obtain();
        message.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(message);
    }
}
