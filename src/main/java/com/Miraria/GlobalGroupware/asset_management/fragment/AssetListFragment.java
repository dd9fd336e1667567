/*
 * Shows a paged, filterable list of the assets under one menu-tree item and lets the user delete
 * several selected rows at once. onAttach takes the host activity as delegate and creates the
 * RequestManager. onCreateView builds the list, the "more" footer and the search controls.
 * onActivityCreated reads the item from the arguments, clears the filters and asks for page 1.
 * Every list request carries the filter fields held on the fragment. onHttpCompleted parses the
 * reply by request code, and onHandleResponse applies it on the UI thread by replacing rows,
 * appending a page or removing deleted rows.
 */
package com.Miraria.GlobalGroupware.asset_management.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.AssetManagementActivity;
import com.Miraria.GlobalGroupware.asset_management.RequestManager;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetListAdapter;
import com.Miraria.GlobalGroupware.asset_management.model.AssetItemModel;
import com.Miraria.GlobalGroupware.asset_management.model.AssetListByFolderModel;
import com.Miraria.GlobalGroupware.asset_management.model.AssetMenuItem;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

/**
 * Serves as HTTP callback, click listener, the adapter's selection delegate and the sort spinners'
 * selection listener, so replies, taps and spinner changes all arrive through this one object.
 */
public class AssetListFragment extends BaseFragment implements IHttpManagerDelegate,View.OnClickListener, AssetListAdapter.AssetListAdapterDelegate, AdapterView.OnItemSelectedListener {

    /**
     * Bundle key under which createInstance stores the AssetMenuItem and onActivityCreated reads
     * it back.
     */
    public static final String KEY_MENUTREE_ITEM = "key_menu_item";

    private ListView lvList;
    private TextView tvTitle;

    /**
     * Set only in onActivityCreated, and only when arguments exist; list, write and delete
     * requests all take their ids from it.
     */
    private AssetMenuItem treeItem;
    private AssetListAdapter adapter;
    private View footer;
    /**
     * Host activity, set in onAttach and cleared in onDetach; the write-menu branch checks it for
     * null before use.
     */
    private IAssetListFragmentDelegate delegate;
    private ImageView imgDelete;
    private ViewGroup searchPart;
    /**
     * Created in onAttach, so list and delete requests can only be built once the fragment is
     * attached.
     */
    private RequestManager requestManager;

    private Spinner searchFilter,sortFolder, sortStyle;
    private EditText edtKeywordSearch;
    private static final String TAG = "AssetListFragment";

    /**
     * Passed on every list request; resetParam sets all of them to empty strings, while refresh
     * fills keyword, field, sortBy and orderBy from the search controls.
     */
    private String locationId, areaId, startDisposed, endDisposed, status, sortBy, orderBy, field, keyword;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_delete:{
                // The dialog only carries ID_DELETE_MULTIPLE; the delete request itself is built
                // in sendDeleteSelectedItem.
                ConfirmDialog.createInstance(R.string.delete_item_title,R.string.delete_item_msg, C.ID_DELETE_MULTIPLE,null).show(getActivity().getSupportFragmentManager(),"dialog");
                break;
            }
            case R.id.buttonMore:{
                if(adapter != null){
                    // The page number lives in the adapter's model. The next page is asked for,
                    // and the model is advanced to it only once that page arrives, before the
                    // rows are appended.
                    requestListAssetByFolder(C.ID_ADD_MORE,adapter.getModel().getPage()+1,treeItem);
                }
                break;
            }
        }
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem requestItem, byte[] data) {
        // Decodes the body with the platform default charset before Gson parses it.
        String result = new String(data);
        Message msg = Message.obtain();
        msg.arg1 = requestCode;
        Gson gson = new Gson();
        // Both list codes parse into the same model type; a code not listed leaves msg.obj null.
        switch (requestCode){
            case C.ID_ADD_MORE:
            case C.ID_LIST_REQUEST: {
                msg.obj = gson.fromJson(result, AssetListByFolderModel.class);
                break;
            }
            case C.ID_DELETE_MULTIPLE: {
                msg.obj = gson.fromJson(result, CommonResponse.class);
                break;
            }
        }
        // onHandleResponse posts the real work to the UI thread, so this callback never touches
        // views itself.
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int errorCode, IRequestItem requestItem) {
        // The error code and request item are ignored; every failure is reported as a generic
        // network error.
        Message msg = Message.obtain();
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the delegate interface makes this cast throw
        // ClassCastException.
        delegate = (IAssetListFragmentDelegate)activity;
        requestManager = new RequestManager();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View myView = inflater.inflate(R.layout.fragment_asset_list,container,false);

        lvList = (ListView) myView.findViewById(R.id.lv_asset_list);
        tvTitle = (TextView) myView.findViewById(R.id.tv_title);

        // Added before setAdapter and kept hidden until a reply says that more rows remain.
        footer = inflater.inflate(R.layout.addbutton,null,false);
        lvList.addFooterView(footer);
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(this);
        adapter = new AssetListAdapter(getActivity());
        adapter.setDelegate(this);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(adapter != null){
                    // The clicked position indexes the adapter's rows directly.
                    AssetItemModel model = adapter.getModel().getRows().get(i);
                    // The second value is "cn_categoryId"; for example, cn "A12" with category 5
                    // gives "A12_5".
                    delegate.IAssetListFragmentDelegate_OnItemListClick(model.getId(), String.format(Locale.ENGLISH,"%s_%s",model.getCn(),model.getCategory_id()));
                }
            }
        });
        imgDelete  = (ImageView) myView.findViewById(R.id.img_delete);
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog.createInstance(R.string.delete_item_title,R.string.delete_item_msg,C.ID_DELETE_MULTIPLE,null)
                        .show(getActivity().getSupportFragmentManager(),"dialog");
            }
        });


        searchPart = (ViewGroup) myView.findViewById(R.id.searchPart);
        searchFilter = (Spinner) myView.findViewById(R.id.spType);
        edtKeywordSearch = (EditText) myView.findViewById(R.id.etSearch);
        sortFolder = (Spinner)myView.findViewById(R.id.spSort);
        sortStyle = (Spinner)myView.findViewById(R.id.spSortType);

        edtKeywordSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action runs a refresh; returning true consumes it,
                // and any other action is left to the default handling.
                if(i == EditorInfo.IME_ACTION_SEARCH){
                    refresh();
                    hideKeyboard(edtKeywordSearch);
                    return true;
                }
                return false;
            }
        });

        // The spinner shows titles, and refresh maps the chosen position into the parallel values
        // array, so both arrays must keep the same order and length.
        ArrayAdapter<String> searchTitleAdt  = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,getResources().getStringArray(R.array.asset_depreciation_search_titles));
        searchTitleAdt.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        searchFilter.setAdapter(searchTitleAdt);
        // Changing either sort spinner reloads at once, while the search-field spinner has no
        // listener and its choice takes effect on the next refresh.
        sortFolder.setOnItemSelectedListener(this);
        sortStyle.setOnItemSelectedListener(this);
        return myView;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(getArguments() != null){
            treeItem = getArguments().getParcelable(KEY_MENUTREE_ITEM);
            tvTitle.setText(treeItem.getTitle());
            // Filters are cleared first, so the first page is fetched unfiltered.
            resetParam();
            requestListAssetByFolder(C.ID_LIST_REQUEST,1,treeItem);

        }
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_asset_list;
    }

    @Override
    public boolean onOptionsItemSelected(View menuItem) {
        switch (menuItem.getId()) {
            case R.id.menu_write: {
                if (delegate != null) {
                    delegate.IAssetListFragmentDelegate_OnClickWriteAsset(treeItem.getCateId(), getAssetIDWithItem(treeItem));
                }
                break;
            }
            case R.id.menu_option:{
                // Opening the panel reloads with the current control values. Closing it does not
                // reload, so the filtered rows stay until the next refresh, which then clears the
                // filters.
                if(searchPart.getVisibility() == View.VISIBLE){
                    searchPart.setVisibility(View.GONE);
                }else{
                    searchPart.setVisibility(View.VISIBLE);
                    refresh();
                }break;
            }
            case R.id.menu_back: {
                getActi().onBackPressed();
                break;
            }
            case R.id.menu_refresh:{
                refresh();
                break;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()){
            case R.id.spSort:
            case R.id.spSortType:{
                refresh();
                break;
            }
        }
    }


    @Override
    public void AssetListAdapterDelegate_OnSelectedItem(int numberSelected) {
        imgDelete.setVisibility(numberSelected);
    }

    private void onHandleResponse(final Message msg){

        // A reply that arrives after the fragment is removed is dropped without calling
        // onRequestFinish.
        if(!isAdded()){
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case C.ID_LIST_REQUEST:{
                        AssetListByFolderModel model = (AssetListByFolderModel) msg.obj;
                        if(model.isSuccess()){
                            setModel(model);
                        }else{
                            Toast.makeText(getActivity(),model.getMsg(),Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    case C.ID_ADD_MORE:{
                        AssetListByFolderModel model = (AssetListByFolderModel) msg.obj;
                        if(model.isSuccess() && adapter != null){
                            // The page number is advanced only now, once the next page has
                            // arrived. For example, with page 1 shown, buttonMore asks for page 2,
                            // and this step moves the model from 1 to 2 before appending.
                            adapter.getModel().setPage(adapter.getModel().getPage()+1);
                            adapter.getModel().addMore(model);
                            // The adapter's own merged model is passed back in, so the footer
                            // follows the latest page's hasRemain flag.
                            setModel(adapter.getModel());
                        }
                        break;
                    }
                    case C.ID_DELETE_MULTIPLE:{

                        CommonResponse model = (CommonResponse) msg.obj;
                        if(model != null && model.isSuccess()){
                            // Each selected row is removed locally instead of reloading, and the
                            // emptied selection list is handed back to the adapter.
                            List<AssetItemModel> listSelected = adapter.getListItemSelected();
                            if(listSelected != null){
                                for (AssetItemModel obj:listSelected){
                                    adapter.removeItem(obj);
                                }
                            }
                            listSelected.clear();
                            adapter.setListItemSelected(listSelected);
                            notifyDataChanged();
                        }else{
                            Toast.makeText(getActivity(), R.string.delete_error_msg, Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                }
                // Runs after every branch, whether it succeeded or failed, to close the request
                // started by sendRequest.
                onRequestFinish();
            }
        });
    }

    private void setModel(AssetListByFolderModel model){
        // A null result or null rows return early, so the adapter, footer and previous rows stay
        // as they were. An empty result replaces the rows.
        if(model == null || model.getRows() == null){
            return;
        }

        // The footer listener is set again every time the footer is shown.
        if(model.hasRemain()){
            footer.setVisibility(View.VISIBLE);
            footer.setOnClickListener(this);
        }else{
            footer.setVisibility(View.GONE);
        }
        if(adapter != null) {
            adapter.setModel(model);
        }
        notifyDataChanged();
    }

    /**
     * Reads the keyword and maps three spinner positions to server values when the search panel is
     * open, and clears every filter when it is closed. It then drops the selection and reloads
     * page 1, which replaces the rows.
     */
    public void refresh(){
        if(searchPart.getVisibility() == View.VISIBLE){
            keyword = edtKeywordSearch.getText().toString();
            field = getResources().getStringArray(R.array.asset_depreciation_search_values)[searchFilter.getSelectedItemPosition()];
            sortBy = getResources().getStringArray(R.array.asset_depreciation_sort_value)[sortFolder.getSelectedItemPosition()];
            orderBy = getResources().getStringArray(R.array.todo_sort_type)[sortStyle.getSelectedItemPosition()];

        }else{
            resetParam();
        }
        if(adapter != null){
            adapter.resetAllItemSelected();
        }
        requestListAssetByFolder(C.ID_LIST_REQUEST,1,treeItem);
    }
    private void notifyDataChanged(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        // Every data change hides the delete icon, because the rows that were selected may be
        // gone.
        imgDelete.setVisibility(View.GONE);
    }


    private void requestListAssetByFolder(int requestCode,int page,AssetMenuItem item){

        // The page number is 1-based, and all nine filter fields are sent as they are held at this
        // moment.
        HttpItem httpItem = requestManager.requestListAssetByFolder(getActivity(),requestCode,getAssetIDWithItem(item),page,field,keyword,locationId,areaId,startDisposed,endDisposed,status,sortBy,orderBy);
        httpItem.setDelegate(this);
        sendRequest(httpItem,true);
    }

private void resetParam(){
    locationId = "";
    areaId = "";
    startDisposed = "";
    endDisposed = "";
    status = "";
    sortBy = "";
    orderBy = "";
    field = "";
    keyword= "";
}
    /**
     * Sends the adapter's current selection. It uses the item's raw asset id, not the
     * user-specific id that getAssetIDWithItem produces for list requests.
     */
    public void sendDeleteSelectedItem(){
        HttpItem httpItem = requestManager.getLinkDeleteItem(getActi(),adapter.getListItemSelected(),treeItem.getAssetId(),C.ID_DELETE_MULTIPLE);
        httpItem.setDelegate(this);
        sendRequest(httpItem,true);
    }
    public static AssetListFragment createInstance(Bundle argument){
        AssetListFragment fragment = new AssetListFragment();
        // A null bundle leaves the arguments unset, so onActivityCreated loads nothing.
        if(argument != null){
            fragment.setArguments(argument);
        }
        return fragment;
    }

    public static AssetListFragment createInstance(AssetMenuItem model){
        Bundle bundle = new Bundle();
        // A null model gives a bundle without the key.
        if(model != null){
            bundle.putParcelable(KEY_MENUTREE_ITEM,model);
        }
        return createInstance(bundle);
    }

    private String getAssetIDWithItem(AssetMenuItem item){
        String assetId = item.getAssetId();
        // The manage-menu item maps to "<userCn>_0"; for example, user cn "u42" gives "u42_0". Any
        // other item keeps its own asset id.
        if("asset_menu_manage_item".equals(item.getAssetId())){
            AppSetting setting = AppSetting.getInstance(getActivity());
            assetId = String.format(Locale.ENGLISH,"%s_0",setting.getUserCn());
        }
        return assetId;
    }

    public AssetManagementActivity getActi(){
        // Requires the host to be an AssetManagementActivity; any other host makes this cast
        // throw.
        return (AssetManagementActivity)getActivity();
    }

    /**
     * Must be implemented by the host activity, which onAttach casts to this type.
     */
    public interface IAssetListFragmentDelegate{
        void IAssetListFragmentDelegate_OnClickWriteAsset(String categoryId,String assetId);
        void IAssetListFragmentDelegate_OnItemListClick(String id,String typeWithId);
    }
}
