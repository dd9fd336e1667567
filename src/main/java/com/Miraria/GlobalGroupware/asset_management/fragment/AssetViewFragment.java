/*
 * Shows the detail of one asset item identified by an item id and a folder id, and offers refresh,
 * edit, delete and history. onActivityCreated reads the ids and sends a view request; the HTTP
 * callbacks parse the JSON into a Message keyed by request code. onHandleResponse then fills the
 * views on the UI thread, or reports a finished deletion to the host. The host activity must
 * implement IAssetViewFragmentDelegate, because onAttach casts it, and receives the edit and
 * completion events. The last loaded viewModel is shared by the quick-action popup, the detail
 * button and requestDeleteView, so those do nothing useful until a view response has arrived.
 */
package com.Miraria.GlobalGroupware.asset_management.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.AssetManagementActivity;
import com.Miraria.GlobalGroupware.asset_management.RequestManager;
import com.Miraria.GlobalGroupware.asset_management.model.AssetItemModel;
import com.Miraria.GlobalGroupware.asset_management.model.AssetViewModel;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.lazyloading.ImageLoader;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.StringUtils;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.GlobalGroupware.utils.WebViewSupporter;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AssetViewFragment extends BaseFragment implements IHttpManagerDelegate,QuickAction.OnActionItemClickListener,View.OnClickListener{

    /**
     * Keys read in onActivityCreated. createInstance(String, String) leaves a key out when its id
     * is null, so getString returns null for it later.
     */
    public static final String KEY_ITEM_ID = "key_id_item";
    public static final String KEY_FOLDER_ID = "key_folder_id";

    String itemId, folderId;
    private RequestManager requestManager;
    private IAssetViewFragmentDelegate delegate;
    private AssetViewModel viewModel;
    private ImageLoader imageLoader;

    private TextView txtMemo;
    private TextView tv_title, tv_id, tv_model, tv_branch, tv_serial, tv_ponum, tv_purchase_date, tv_purchase_from,
            tv_cost, tv_location, tv_area, tv_location_num, tv_tag, tv_belong_user, tv_last_update;
    private ImageView iv_asset, imgMemo;
    private WebView webview;
    private RelativeLayout layoutWeb, layoutWebContent;


    /**
     * A null bundle leaves the fragment without arguments, so onActivityCreated sends no request
     * and the views stay empty.
     */
    public static AssetViewFragment createInstance(Bundle data){
        AssetViewFragment assetViewFragment = new AssetViewFragment();
        if (data!=null){
            assetViewFragment.setArguments(data);
        }
        return assetViewFragment;
    }

    public static AssetViewFragment createInstance(String itemId, String folderId) {
        Bundle b = new Bundle();
        if (itemId != null)
            b.putString(KEY_ITEM_ID, itemId);
        if (folderId != null)
            b.putString(KEY_FOLDER_ID, folderId);
        return createInstance(b);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.todo_view_options;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach creates the request helper and sets the placeholder image used for asset
        // photos. The cast throws ClassCastException if the activity does not implement the
        // delegate interface.
        requestManager = new RequestManager();
        imageLoader = ImageLoader.getInstance(activity);
        imageLoader.setDefaultImgId(R.drawable.ic_user_namecard);
        delegate = (IAssetViewFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the delegate makes the null checks before the edit and completion callbacks
        // skip them once the fragment is detached.
        delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_asset_view_item, container, false);
        findId(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            folderId = getArguments().getString(KEY_FOLDER_ID);
            itemId = getArguments().getString(KEY_ITEM_ID);
            Log.v("ASSET", "ItemId = " + itemId + " FolderId= " + folderId);
            // Each activity creation with arguments issues a fresh view request; refresh repeats
            // it with the same stored ids.
            requestViewDetail(itemId, folderId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                getActi().onBackPressed();
                break;
            case R.id.ibRefresh:
                refresh();
                break;
            case R.id.ibEdit:
                if (delegate!=null){
                    delegate.IAssetViewFragmentDelegate_OnClickMenuEdit(itemId,folderId);
                }

                break;
            case R.id.ibAdd:
                // The popup is anchored to the tapped menu button.
                addQuickActionTest(v);
                break;
        }
        return super.onOptionsItemSelected(v);
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem request, byte[] response) {
        // The bytes are decoded with the platform default charset. The Message only carries the
        // request code and parsed object into onHandleResponse and is never sent to a Handler; any
        // other request code leaves obj null.
        String res = new String(response);
        Message message = Message.obtain();
        message.arg1 = requestCode;
        Gson gson = new Gson();
        switch (requestCode) {
            case C.ID_REQUEST_VIEW:
                AssetViewModel model = gson.fromJson(res, AssetViewModel.class);
                message.obj = model;
                break;
            case C.ID_DELETE_VIEW:
                CommonResponse commonResponse = gson.fromJson(res, CommonResponse.class);
                message.obj = commonResponse;
                break;
        }
        onHandleResponse(message);
    }

    @Override
    public void onHttpError(int requestId, IRequestItem request) {
        Message err = Message.obtain();
        // The failing request id is not passed on; the base class receives only the generic
        // NETWORK_ERROR code.
        err.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(err);
    }

    private void findId(View v) {
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_id = (TextView) v.findViewById(R.id.tv_id);
        tv_model = (TextView) v.findViewById(R.id.tv_model);
        tv_branch = (TextView) v.findViewById(R.id.tv_branch);
        tv_serial = (TextView) v.findViewById(R.id.tv_serial);
        tv_ponum = (TextView) v.findViewById(R.id.tv_ponum);
        tv_purchase_date = (TextView) v.findViewById(R.id.tv_purchase_date);
        tv_purchase_from = (TextView) v.findViewById(R.id.tv_purchase_from);
        tv_cost = (TextView) v.findViewById(R.id.tv_cost);
        tv_location = (TextView) v.findViewById(R.id.tv_location);
        tv_area = (TextView) v.findViewById(R.id.tv_area);
        tv_location_num = (TextView) v.findViewById(R.id.tv_location_num);
        tv_tag = (TextView) v.findViewById(R.id.tv_tag);
        tv_belong_user = (TextView) v.findViewById(R.id.tv_belong_user);
        tv_last_update = (TextView) v.findViewById(R.id.tv_last_update);
        iv_asset = (ImageView) v.findViewById(R.id.iv_asset);
        txtMemo = (TextView) v.findViewById(R.id.txt_memo);

        webview = (WebView) v.findViewById(R.id.webview);
        imgMemo = (ImageView) v.findViewById(R.id.img_memo);
        // The memo content starts collapsed; tapping the memo label toggles it in onClick.
        webview.setWebViewClient(WebViewSupporter.createClient());

        layoutWebContent = (RelativeLayout) v.findViewById(R.id.layout_web_content);
        layoutWeb = (RelativeLayout) v.findViewById(R.id.layout_web);
        layoutWebContent.setVisibility(View.GONE);

        txtMemo.setOnClickListener(this);
        v.findViewById(R.id.ivDetail).setOnClickListener(this);
    }

    private void requestViewDetail(String id, String folderId) {
        HttpItem httpItem = RequestManager.requestViewAsset(getActivity(), C.ID_REQUEST_VIEW, id, folderId);
        httpItem.setDelegate(this);
        sendRequest(httpItem);
    }

    private void refresh() {
        requestViewDetail(itemId, folderId);
    }

    private void setData(AssetViewModel model) {
        // Area and location go through getStringNotNull, while the other fields are set as
        // returned. The cost joins price and currency with one space, so a price of 1200 and
        // currency USD shows "1200 USD".
        AssetViewModel.RowsEntity rowsEntity = model.getRows();
        tv_title.setText(rowsEntity.getName());
        tv_id.setText(rowsEntity.getAsset_id());
        tv_area.setText(StringUtils.getStringNotNull(rowsEntity.getArea()));
        tv_branch.setText(rowsEntity.getBranch());
        tv_cost.setText(String.format(Locale.ENGLISH, "%s %s", rowsEntity.getPrice(), rowsEntity.getCurrency()));
        tv_last_update.setText(rowsEntity.getUpdated_on());
        tv_location.setText(StringUtils.getStringNotNull(rowsEntity.getLocation()));
        tv_location_num.setText(rowsEntity.getLocation_number());
        tv_model.setText(rowsEntity.getModel());
        tv_ponum.setText(rowsEntity.getPo_number());
        tv_purchase_date.setText(rowsEntity.getPurchase_date());
        tv_purchase_from.setText(rowsEntity.getPurchase_from());
        tv_serial.setText(rowsEntity.getSerial());
        tv_tag.setText(rowsEntity.getTag());
        tv_belong_user.setText(rowsEntity.getBelong_username());
        // The photo URL is derived from the row index; the trailing -1 is passed through to the
        // loader unchanged.
        imageLoader.DisplayImage(RequestManager.getLinkPhotoAsset(getActivity(), rowsEntity.getIndex()), iv_asset, -1);

        // The web section is made visible only when there is content; otherwise its visibility is
        // left as the layout defines it.
        if (!TextUtils.isEmpty(model.getRows().getContent())) {
            layoutWeb.setVisibility(View.VISIBLE);
            TextAppFormater.setTextForWebView(webview, model.getRows().getContent());
        }
    }

    private void onHandleResponse(final Message message) {
        // If the fragment is no longer attached the response is dropped, since getActivity would
        // not give a usable activity. View updates are posted to the UI thread.
        if (!isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (message.arg1) {
                    case C.ID_REQUEST_VIEW:
                        // The model is stored even when the server reports failure. In that case
                        // the server message is shown in a toast and the previous fields stay on
                        // screen.
                        viewModel = (AssetViewModel) message.obj;
                        if (viewModel.isSuccess())
                            setData(viewModel);
                        else
                            Toast.makeText(getActivity(), viewModel.getMsg(), Toast.LENGTH_LONG).show();
                        break;
                    case C.ID_DELETE_VIEW:
                        CommonResponse commonResponse = (CommonResponse) message.obj;
                        if (commonResponse != null && commonResponse.isSuccess()) {
                            // A successful delete with a delegate returns before onRequestFinish
                            // and leaves the next step to the host. Every other path, including a
                            // failed delete, reaches onRequestFinish.
                            if (delegate != null) {
                                delegate.IAssetViewFragmentDelegate_OnViewCompleted();
                                return;
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.delete_error_msg, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                onRequestFinish();
            }
        });
    }

    private void addQuickActionTest(View v) {
        // The action ids are the same request codes that onItemClick switches on.
        ActionItem action1 = new ActionItem(C.ID_DELETE_VIEW, getString(R.string.delete_label), null);
        ActionItem action2 = new ActionItem(C.ID_READ_HISTORY, getString(R.string.board_history_title), null);

        QuickAction mQuickAction = new QuickAction(getActivity(), 1);
        mQuickAction.addActionItem(action1);
        mQuickAction.addActionItem(action2);
        mQuickAction.setOnActionItemClickListener(this);
        mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.v("ASSET", "dismiss quickaction");
            }
        });
        mQuickAction.show(v);
        mQuickAction.setAnimStyle(4);
    }

    @Override
    public void onItemClick(QuickAction quickAction, int pos, int actionId) {
        // Ignores popup clicks until a view response with rows has loaded. Delete only opens a
        // ConfirmDialog carrying the rows and the delete request code; the request itself is built
        // in requestDeleteView.
        if (viewModel == null || viewModel.getRows() == null) return;
        switch (actionId) {
            case C.ID_DELETE_VIEW:
                ConfirmDialog.createInstance(R.string.delete_item_title, R.string.delete_item_msg, C.ID_DELETE_VIEW, viewModel.getRows()).
                        show(getActivity().getSupportFragmentManager(), "dialog");
                break;
            case C.ID_READ_HISTORY:
                showHistoryActi(viewModel.getRows().getActivities());
                break;
            default:
                break;
        }
    }

    private void showHistoryActi(AssetViewModel.RowsEntity.ActivitiesEntity activitiesEntity) {
        AssetActivityHistoryFragment fragment = AssetActivityHistoryFragment.createInstance(activitiesEntity);
        // The history dialog opens only when at least one activity row exists; otherwise a no-data
        // toast appears.
        if (activitiesEntity != null && activitiesEntity.getRows().size() > 0) {
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            fragment.show(getActi().getSupportFragmentManager(), "dialog");
        } else {
            Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_LONG).show();
        }
    }

    public void requestDeleteView() {
        // Requires a loaded viewModel. The current item is wrapped in a one-element list together
        // with its category, and the reply comes back through onHttpCompleted under
        // C.ID_DELETE_VIEW.
        List<AssetItemModel> listItems = new ArrayList<>();
        AssetItemModel item = new AssetItemModel();
        item.setId(viewModel.getRows().getId());
        listItems.add(item);
        HttpItem httpItem = requestManager.getLinkDeleteItem(getActivity(), listItems, viewModel.getRows().getCategory(), C.ID_DELETE_VIEW);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    public AssetManagementActivity getActi() {
        return (AssetManagementActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_memo:
                // Collapses or expands the memo content and flips the arrow to match the new
                // state.
                if (layoutWebContent.getVisibility() == View.VISIBLE) {
                    layoutWebContent.setVisibility(View.GONE);
                    imgMemo.setImageResource(R.drawable.holiday_arrow_down);
                } else {
                    layoutWebContent.setVisibility(View.VISIBLE);
                    imgMemo.setImageResource(R.drawable.holiday_arrow_up);
                }
                break;
            case R.id.ivDetail:
                // Opens the full HTML content in a separate view, only once rows have loaded.
                if (viewModel != null && viewModel.getRows() != null) {
                    ActivityUtils.startHtmlView(viewModel.getRows().getContent(), getActivity());
                }
                break;
        }
    }

    /**
     * Contract the host activity fulfils: notified after a successful delete, and asked to open
     * the editor for the current item and folder ids.
     */
    public interface IAssetViewFragmentDelegate{
        void IAssetViewFragmentDelegate_OnViewCompleted();
        void IAssetViewFragmentDelegate_OnClickMenuEdit(String itemId, String folderId);
    }
}
