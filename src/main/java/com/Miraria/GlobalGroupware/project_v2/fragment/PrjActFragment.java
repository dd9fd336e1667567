/*
 * Shows the activity list of one project: it reads the project id and subject from its arguments,
 * requests page 1 once the host activity exists, and fills a ListView or shows a no-data label
 * from the parsed reply. The host activity must implement PrjActFragmentDelegate; it is cast in
 * onAttach, receives the write, status and row-click events, and is cleared in onDetach. The HTTP
 * callbacks parse the JSON with Gson, wrap the result in a Message and pass it to
 * onHandleResponse, which updates the views on the UI thread. The write button opens a two-item
 * popup whose choice comes back through onItemClick(QuickAction, ...).
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.project_v2.PrjActivity;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjActAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjActResponseModel;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

/**
 * 项目活动列表
 */

public class PrjActFragment extends BaseFragment implements IHttpManagerDelegate, AdapterView.OnItemClickListener, QuickAction.OnActionItemClickListener {

    /**
     * Request code given to RequestManager and returned as requestCode in onHttpCompleted, where
     * it decides whether the body is parsed and whether onHandleResponse touches the list.
     */
    public static final int ID_REQUEST_ACT_LIST = 0; //项目活动列表
    /**
     * Bundle keys written by createInstance(String, String) and read back in onActivityCreated.
     */
    private static final String KEY_SQID = "key_sqid";
    private static final String KEY_SUBJECT = "key_subject";

    /**
     * Action ids given to the popup items in addQuickActionMore and matched in
     * onItemClick(QuickAction, ...).
     */
    private static final int ACTION_WRITE_ACT = 11;
    private static final int ACTION_WRITE_NOTICE = 12;

    private ListView lvPrjList;
    private PrjActAdapter adapter;
    private View footer;
    private TextView tv_name;
    private PrjActResponseModel actResponseModel;
    private String sqid;
    private TextView tvNoData;
    private PrjActFragmentDelegate delegate;

    /**
     * 写活动和活动通知 item 击事件
     */
    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {
        // Any other action id falls through and does nothing.
        switch (actionId){
            case ACTION_WRITE_ACT:
                if(delegate!=null){
                    // No activity id is passed. The last argument selects a notice (true) or an
                    // activity (false).
                    delegate.PrjActFragmentDelegate_OnWriteActivity(sqid,null,false);
                }
                break;
            case ACTION_WRITE_NOTICE:
                if(delegate!=null){
                    delegate.PrjActFragmentDelegate_OnWriteActivity(sqid,null,true);
                }
                break;
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host does not implement
        // PrjActFragmentDelegate, so every host activity must implement it.
        delegate = (PrjActFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that events after detach do not reach the old activity; each delegate call
        // checks for null.
        delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prj_act_list,container,false);
        // findView also creates the adapter, so setModel only has an effect once the view exists.
        findView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments sqid stays null and nothing is loaded; a later refreshList would then
        // send a null sqid.
        if(getArguments()!=null){
            tv_name.setText(getArguments().getString(KEY_SUBJECT));
            sqid = getArguments().getString(KEY_SQID);
            requestGetListAct(ID_REQUEST_ACT_LIST,sqid,1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()){
            case R.id.menu_fresh://刷新
                refreshList();
                break;
            case R.id.menu_back://返回
                getActivity().onBackPressed();
                break;
            case R.id.menu_write:
                addQuickActionMore(item);
                break;
            case R.id.menu_act_stt://活动状态
                if(delegate!=null){
                    delegate.PrjActFragmentDelegate_OnActStatus(sqid);
                }
                break;
        }
        // The base class result is returned whichever case ran.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 写活动和活动通知 右上角弹框
     * @param item  对应的view
     */
    private void addQuickActionMore(View item) {
        //右上角更多按钮
        final ActionItem actionWriteAct = new ActionItem(ACTION_WRITE_ACT, getString(R.string.proj_write_actity),null);
        final ActionItem actionWriteNot = new ActionItem(ACTION_WRITE_NOTICE, getString(R.string.proj_write_notice),null);
        final QuickAction mQuickAction = new QuickAction(getActivity(), 1);
        mQuickAction.addActionItem(actionWriteAct);
        mQuickAction.addActionItem(actionWriteNot);
        mQuickAction.setOnActionItemClickListener(this);
        mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.v("VKD","dismiss quickaction");
            }
        });
        mQuickAction.show(item);
        mQuickAction.setAnimStyle(4);
    }

    /*
* 刷新列表
*/
    public void refreshList(){
        // Always reloads page 1 for the current sqid, so the rows on screen are replaced rather
        // than extended.
        requestGetListAct(ID_REQUEST_ACT_LIST,sqid,1);
    }

    /***
     * 设置并显示数据
     */
    private void setModel(PrjActResponseModel model){
        // The model and its row list must be non-null here; callers only pass a model that
        // reported success.
        if(adapter!=null)
            adapter.setListData(model.getRows());
    }

    /* 请求项目活动列表 */
    private void requestGetListAct(int requestId,String sqid,int page){
        HttpItem item = RequestManager.requestActList(getActivity(),requestId,sqid,page);
        // Registering this fragment as the delegate routes the reply to onHttpCompleted or
        // onHttpError.
        item.setDelegate(this);
        sendRequest(item,true);
    }

    private void findView(View view){
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tvNoData = (TextView) view.findViewById(R.id.tv_nodata);
        lvPrjList = (ListView) view.findViewById(R.id.lv_act_list);
        adapter = new PrjActAdapter(getActivity());
        lvPrjList.setAdapter(adapter);
        lvPrjList.setOnItemClickListener(this);
    }

    /**
     * A null bundle leaves the arguments unset, so onActivityCreated skips loading.
     */
    public static PrjActFragment createInstance(Bundle bundle){
        PrjActFragment fragment = new PrjActFragment();
        if(bundle!=null){
            fragment.setArguments(bundle);
        }
        return  fragment;
    }

    /**
     * 静态创建该fragment的方法
     * @param sqid 项目id
     * @return  当前fragment
     */
    public static PrjActFragment createInstance(String sqid,String sub){
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SQID,sqid);
        bundle.putString(KEY_SUBJECT,sub);
        return createInstance(bundle);
    }

    private PrjActivity getActi(){
        // Assumes the host is a PrjActivity; it is used only to reach runOnUiThread.
        return (PrjActivity) getActivity();
    }


    private void onHandleResponse(final Message msg){
        getActi().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the list request changes the list. For any other code the current rows stay
                // on screen, but onRequestFinish() still runs so the base class can end its
                // loading state.
                if(msg.arg1 == ID_REQUEST_ACT_LIST){
                    actResponseModel = (PrjActResponseModel) msg.obj;
                    if(actResponseModel!=null && actResponseModel.isSuccess()){
                        // With zero rows the label is shown and the list hidden, but the adapter
                        // keeps its old rows, which reappear hidden-behind until a non-empty reply
                        // replaces them.
                        if(actResponseModel.getRows().size()>0){
                            tvNoData.setVisibility(View.GONE);
                            lvPrjList.setVisibility(View.VISIBLE);
                            setModel(actResponseModel);
                        }else {
                            tvNoData.setVisibility(View.VISIBLE);
                            lvPrjList.setVisibility(View.GONE);
                        }
                    }else {
                        tvNoData.setVisibility(View.VISIBLE);
                        lvPrjList.setVisibility(View.GONE);
                    }
                }
                onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem request,final byte[] responseBody) {
        // A reply arriving after the fragment left its activity is dropped, since getActi would
        // return null.
        if(!isAdded())
            return;
        // Decoded with the platform default charset.
        String str_json_data = new String(responseBody);
        Log.v("VKD",str_json_data);
        Gson gson = new Gson();
        // The Message is never sent. It only carries the request code in arg1 and the parsed model
        // in obj to onHandleResponse.
        final Message msg = Message.obtain();
        msg.arg1 = requestCode;
        // For any other request code obj stays null and onHandleResponse leaves the list alone.
        if (requestCode == ID_REQUEST_ACT_LIST) {
            msg.obj = gson.fromJson(str_json_data, PrjActResponseModel.class);
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int erroCode, IRequestItem request) {
        if(!isAdded())
            return;
        final Message msg = Message.obtain();
        // 连接错误
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    /**
     * 项目活动列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PrjActResponseModel.RowsEntity entity = (PrjActResponseModel.RowsEntity) parent.getItemAtPosition(position);
        // The row is marked read only in local data, and notifyDataSetChanged redraws it at once
        // before the host is told.
        entity.setIs_read(true);
        adapter.notifyDataSetChanged();
        if(delegate!=null){
            delegate.PrjActFragmentDelegate_OnItemListClick(entity);
        }
    }

    @Override
    public int getMyOptionMenuId() {
        // A layout resource id is returned as this fragment's option menu id.
        return R.layout.menu_prj_activity_list;
    }

    /**
     * Callbacks the host activity must implement; the fragment never handles writing, status or
     * detail itself.
     */
    public interface PrjActFragmentDelegate{
        void PrjActFragmentDelegate_OnWriteActivity(String sqid,String wseq,boolean isNotice);//写活动或者通知
        void PrjActFragmentDelegate_OnItemListClick(PrjActResponseModel.RowsEntity entity);//项目活动列表的item点击事件
        void PrjActFragmentDelegate_OnActStatus(String sqid);//查看活动统计状态
    }
}
