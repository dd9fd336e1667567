/*
 * Shows a paged list of sub-works, or of related works when the key_id argument equals
 * "relate_work", under a title taken from the fragment arguments. The arguments are read once the
 * activity exists, and that triggers the page-1 request. Every HTTP reply is parsed by Gson into a
 * Message whose arg1 is the request id, then handled on the UI thread. List replies fill the
 * adapter and show or hide a "more" footer, and footer clicks fetch and append the next page. Row
 * clicks and the add menu item go to the host activity, which must implement the delegate
 * interface; a delete click from the adapter sends a delete request and then reloads the list.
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
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjSubworkListAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjSubworkListResponseModel;
import com.google.gson.Gson;

/**
 * Acts as its own HTTP delegate, footer click listener and adapter delegate, so all three kinds of
 * callback land on this instance and share its fields.
 */
public class PrjWorkSubworkFragment extends BaseFragment implements IHttpManagerDelegate,View.OnClickListener,PrjSubworkListAdapter.PrjSubworkListAdapterDelegate {


    /**
     * Bundle keys shared by createInstance and onActivityCreated; each value is stored and read as
     * a String.
     */
    private final static String KEY_ID= "key_id";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_PSEQ = "key_pseq";
    private static final String KEY_TASEQ = "key_taseq";
    private static final String KEY_WORK = "key_work_id";


    private TextView tv_title;
    private ListView lv_subwork;
    private PrjSubworkListAdapter adapter;
    private View footer;
    private TextView tv_nodata;
    /**
     * Host activity, cast in onAttach and cleared in onDetach; callers check it for null because a
     * click can arrive after detach.
     */
    private PrjWorkSubworkFragmentDelegate delegate;
    /**
     * pseq and taseq are sent with every list request and passed to the host on insert; both
     * default to an empty string when their key is absent.
     */
    private String pseq;
    private String taseq;

    /**
     * These ids come back as the id of onHttpCompleted and pick how the reply is parsed; they
     * share a switch with C.ID_ADD_MORE, so all three must differ or the switch will not compile.
     */
    private static final int ID_REQUEST_SUBWORK_LIST = 0;
    private static final int ID_REQUEST_DELETE_ITEM = 1;
    private String title;
    /**
     * True only when the key_id argument is exactly "relate_work"; it selects the related-work
     * endpoints over the sub-work ones for both the list and delete requests.
     */
    private boolean isRelated;
    /**
     * Read from key_work_id and only forwarded to the host when the add menu item is tapped.
     */
    private String parentId;

    public PrjWorkSubworkFragment() {
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // PrjWorkSubworkFragmentDelegate.
        delegate = (PrjWorkSubworkFragmentDelegate)activity;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prj_subwork, container,false);
        tv_title = (TextView)view.findViewById(R.id.tv_title);
        tv_nodata = (TextView)view.findViewById(R.id.tv_nodata);
        lv_subwork = (ListView)view.findViewById(R.id.lv_subwork);
        // The footer is inflated here but is attached only by addFooter, once a reply reports that
        // more rows remain.
        footer= inflater.inflate(R.layout.addbutton, null, false);
        adapter = new PrjSubworkListAdapter(getActivity());
        adapter.setDelegate(this);
        lv_subwork.setAdapter(adapter);

        lv_subwork.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the row read locally and redraws it before telling the host; nothing in
                // this method sends the read flag to the server.
                PrjSubworkListResponseModel.SubWorkModel item = (PrjSubworkListResponseModel.SubWorkModel) parent.getItemAtPosition(position);

                item.setIs_read(true);
                adapter.notifyDataSetChanged();

                if (delegate != null){
                    delegate.PrjWorkSubworkFragmentDelegate_OnItemListClick(item);
                }
            }
        });


        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments nothing is loaded and the title stays empty. Missing keys read as "",
        // so a bundle without key_id, for example, gives isRelated false.
        if (getArguments() !=null){

            isRelated = getArguments().getString(KEY_ID,"").equals("relate_work");
            title = getArguments().getString(KEY_TITLE,"");
            pseq = getArguments().getString(KEY_PSEQ, "");
            taseq = getArguments().getString(KEY_TASEQ, "");
            parentId = getArguments().getString(KEY_WORK,"");

            tv_title.setText(title);

            // Starts at page 1 with the list id, so the reply takes the list branch of
            // onHandleResponse rather than the append branch.
            requestGetSubTask(ID_REQUEST_SUBWORK_LIST, 1);
        }
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_core_back_refresh_add;
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()){
            case R.id.menu_back:
                getActivity().onBackPressed();
                break;

            case R.id.menu_refresh:
                refreshList();
                break;

            case R.id.menu_add:

                if (delegate != null){
                    delegate.PrjWorkSubworkFragmentDelegate_OnInsertSubwork(isRelated, pseq,taseq,parentId);
                }

                break;
        }
        // The base handler still runs after each case, including ids that match none of them.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHttpCompleted(int id, IRequestItem item, byte[] data) {

        // Replies that arrive after the fragment is detached are dropped, since getActivity would
        // then be null when runOnUiThread is called.
        if (!isAdded()){
            return;
        }

        // The bytes are decoded with the platform default charset.
        String str = (new String(data));
        Log.v("VKD",str);

        Gson gson = new Gson();

        // The Message only carries data: arg1 holds the request id and obj the parsed reply. For
        // an id not listed below, obj stays null and onHandleResponse only finishes the request.
        Message msg = Message.obtain();
        msg.arg1=id;

        switch (id){
            case ID_REQUEST_SUBWORK_LIST:

                msg.obj = gson.fromJson(str,PrjSubworkListResponseModel.class);

                break;
            // next page of the list
            case C.ID_ADD_MORE:

                msg.obj = gson.fromJson(str,PrjSubworkListResponseModel.class);
                break;

            case ID_REQUEST_DELETE_ITEM:
                msg.obj = gson.fromJson(str, CommonResponse.class);
                break;
        }

        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int id, IRequestItem item) {

        if (!isAdded()){
            return;
        }

        // Errors are not parsed; every failed request, whatever its id, is handed on with arg1 set
        // to C.NETWORK_ERROR.
        Message msg = Message.obtain();
        // request error
        msg.arg1=C.NETWORK_ERROR;

        onHandleRequestError(msg);
    }

    /**
     * Builds the list request for the given page and id. The id is echoed back in onHttpCompleted,
     * which is how first-page loads and next-page loads are told apart. Related mode adds a
     * trailing "1" argument.
     */
    private void requestGetSubTask(int requestId, int page){

        HttpItem item = null;


        if(isRelated){
            item = RequestManager.requestGetRelatedWork(getActivity(), requestId,page,pseq,taseq,"1");
        } else {
            item = RequestManager.requestGetSubworkList(this.getActivity(),requestId,page,pseq,taseq);
        }

        // The delegate must be set before sending so that the reply reaches onHttpCompleted or
        // onHttpError.
        item.setDelegate(this);
        sendRequest(item,true);
    }

    /**
     * Related deletes pass "1" as the last argument and plain sub-work deletes pass "0"; the reply
     * is handled under ID_REQUEST_DELETE_ITEM.
     */
    private void requestDeleteSubTask(int requestId, String pseq_no, String parent_task, String taseq_no){
        HttpItem item = null;

        if (isRelated){
            item = RequestManager.requestDeleteRelatedWork(this.getActivity(),requestId,pseq_no, parent_task, taseq_no,"1");
        } else {
            item = RequestManager.requestDeleteSubWork(this.getActivity(),requestId,pseq_no, parent_task, taseq_no,"0");
        }

        item.setDelegate(this);
        sendRequest(item,true);
    }


    /**
     * Reloads from page 1; used by the refresh menu item and after a successful delete.
     */
    public void refreshList(){
        requestGetSubTask(ID_REQUEST_SUBWORK_LIST,1);
    }

    /**
     * Returns early on a null model, null rows or zero rows, leaving both the footer and the
     * adapter untouched. Otherwise the footer follows hasRemain: it is shown while more rows
     * remain and removed once none do.
     */
    private void setModel(PrjSubworkListResponseModel model){
        if (model ==null || model.getRows()==null || model.getRows().size()<1){
            return;
        }

      if (model.hasRemain() ){
          addFooter();
      } else {
          hideFooter();
      }

        if (adapter!=null){
            adapter.setData(model);
        }
    }


    /**
     * The UI updates go through runOnUiThread, which runs at once when already on the UI thread
     * and posts otherwise. onRequestFinish is called after every branch, including a null parse or
     * an unknown id.
     */
    private void onHandleResponse(final Message msg) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (msg.arg1){
                    case ID_REQUEST_SUBWORK_LIST:
                        PrjSubworkListResponseModel model = (PrjSubworkListResponseModel) msg.obj;

                        // A failed or empty first page hides the list and shows the no-data text;
                        // the adapter keeps whatever data it already had.
                        if (model !=null && model.isSuccess() && model.getRows().size()>0){
                            lv_subwork.setVisibility(View.VISIBLE);
                            tv_nodata.setVisibility(View.GONE);
                            setModel(model);

                        } else {
                            lv_subwork.setVisibility(View.GONE);
                            tv_nodata.setVisibility(View.VISIBLE);
                        }
                        break;

                    case ID_REQUEST_DELETE_ITEM:
                        CommonResponse common = (CommonResponse) msg.obj;
                        if (common !=null){
                            if (common.isSuccess()){
                                // A successful delete reloads page 1 instead of removing the row
                                // locally.
                                refreshList();

                            } else {
                                // A parsed failure shows the server's msg, while a null reply
                                // shows nothing.
                                Toast.makeText(getActivity(),common.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;

                    // next page of the list
                    case C.ID_ADD_MORE:
                        PrjSubworkListResponseModel temp = (PrjSubworkListResponseModel) msg.obj;
                        if (temp != null && temp.isSuccess()) {
                            // The page counter advances only on success, so a failed load can be
                            // retried for the same page. For example, while page 2 is shown the
                            // footer requests page 3, and this line sets the counter to 3 before
                            // the rows are appended.
                            adapter.getData().setPaze(adapter.getData().getPaze()+1);
                            adapter.getData().addMore(temp);
                            // setModel checks hasRemain again on the merged model to keep or drop
                            // the footer.
                            setModel(adapter.getData());
                        }
                        break;
                }
                onRequestFinish();
            }
        });

    }

    private void addFooter(){
        if (footer==null){
            return;
        }

        // A footer count above 0 means the footer is already attached. This check
        // keeps it from being added twice.
        if (lv_subwork.getFooterViewsCount()==0){
            lv_subwork.addFooterView(footer);
            // Footer clicks go to onClick, which acts only on views whose id is R.id.buttonMore.
            footer.setOnClickListener(this);
        }

    }

    private void hideFooter(){
        if (footer==null){
            return;
        }
        // The footer count guard skips the removal when nothing is attached.
        if (lv_subwork.getFooterViewsCount()>0){
            lv_subwork.removeFooterView(footer);
        }
    }


    /**
     * Implemented by the host activity: an item click hands over the tapped row, and the add menu
     * item passes the current mode and ids so the host can start an insert.
     */
    public interface PrjWorkSubworkFragmentDelegate {
        public void PrjWorkSubworkFragmentDelegate_OnItemListClick(PrjSubworkListResponseModel.SubWorkModel model);
        public void PrjWorkSubworkFragmentDelegate_OnInsertSubwork(boolean isRelated,String pseq, String taseq, String parent_work_id);

    }


    /**
     * A null bundle gives a fragment with no arguments, which then loads nothing.
     */
    public static PrjWorkSubworkFragment createInstance(Bundle bundle){
        PrjWorkSubworkFragment fragment = new PrjWorkSubworkFragment();
        if (bundle !=null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    /**
     * Stores all five values as strings; pass "relate_work" as is_related for related-work mode,
     * and any other value gives sub-work mode.
     */
    public static PrjWorkSubworkFragment createInstance (String is_related, String title,String pseq, String taseq, String parent_id){
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID,is_related);
        bundle.putString(KEY_PSEQ,pseq);
        bundle.putString(KEY_TASEQ,taseq);
        bundle.putString(KEY_TITLE,title);
        bundle.putString(KEY_WORK,parent_id);
        return createInstance(bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.buttonMore:

                if (adapter !=null){
                    // The next page is requested; the adapter's model advances its page only
                    // once that page arrives. Id 132 routes the reply to the append branch.
                    requestGetSubTask(C.ID_ADD_MORE, adapter.getData().getPaze()+1);
                }
                break;
        }

    }

    @Override
    public void PrjSubworkListAdapterDelegate_OnClickDeleteItem(PrjSubworkListResponseModel.SubWorkModel model) {
        // The delete uses the row's own getPseq_no, getParent_task and getTaseq_no values rather
        // than this fragment's pseq and taseq.
        requestDeleteSubTask(ID_REQUEST_DELETE_ITEM,model.getPseq_no(),model.getParent_task(),model.getTaseq_no());
    }
}
