/*
 * Shows a paged list of reference works for the project and task keys given at creation. The
 * hosting activity handles adding and editing entries, while the fragment sends deletes itself.
 * The keys travel in the arguments bundle, and onActivityCreated reads them and requests page 1.
 * Each HTTP reply reaches onHttpCompleted, is parsed with Gson into the type chosen by its request
 * ID, and is then handled on the UI thread by onHandleResponse. That handler updates the list, the
 * empty-state text and the load-more footer, and a footer click fetches the next page and appends
 * it to the adapter's data.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjWorkRefAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkRefResponse;
import com.google.gson.Gson;

public class PrjWorkRefListFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, PrjWorkRefAdapter.PrjWorkRefAdapterDelegate
{
    /**
     * Each request ID is sent with its HTTP item and comes back as requestID, where it picks both
     * the Gson target type and the branch in onHandleResponse. The list and load-more IDs parse to
     * the same type but are handled differently; ID_REQUEST_ERROR is only put on the message given
     * to onHandleRequestError.
     */
    private static final int ID_REQUEST_REF_LIST = 0;
    private static final int ID_REQUEST_DELETE_REF = 1;
    private static final int ID_REQUEST_MORE = 132;
    private static final int ID_REQUEST_ERROR = 136;

    private static final String KEY_PSEQ = "key_pseq";
    private static final String KEY_TASEQ = "key_taseq";

    private TextView tv_title;
    private TextView tv_nodata;
    private ListView lv_ref;
    /**
     * Load-more row inflated from the addbutton layout; setModel keeps it under the list only
     * while the latest data reports hasRemain.
     */
    private View footer;

    /**
     * Project and task keys read from the arguments, empty strings when absent, and sent with
     * every list and delete request.
     */
    private String pseq;
    private String taseq;

    private PrjWorkRefAdapter adapter;
    private PrjWorkRefListFragmentDelegate delegate;


    /**
     * Forwards an edit tap from the adapter to the host activity; after onDetach clears the
     * delegate, the tap does nothing.
     */
    @Override
    public void PrjWorkRefAdapterDelegate_OnEditItem(PrjWorkRefResponse.WorkRefModel model)
    {
        if(delegate != null)
            delegate.PrjWorkRefListFragmentDelegate_OnEditRefWork(model);
    }

    /**
     * Sends the delete at once, with no confirmation, keyed by the entry's rseq_no; a successful
     * reply reloads page 1, and a failed one shows the server message as a toast.
     */
    @Override
    public void PrjWorkRefAdapterDelegate_OnDeleteItem( PrjWorkRefResponse.WorkRefModel model)
    {
        requestDeleteRefWork(ID_REQUEST_DELETE_REF, model.getRseq_no());
    }

    public interface PrjWorkRefListFragmentDelegate
    {
        void PrjWorkRefListFragmentDelegate_OnInsertRefWork(String pseq, String taseq);
        void PrjWorkRefListFragmentDelegate_OnEditRefWork(PrjWorkRefResponse.WorkRefModel model);
    }

    /**
     * Keys go into a new bundle set as the fragment's arguments, which the framework keeps when it
     * recreates the fragment.
     */
    public static PrjWorkRefListFragment createInstance(String pseq, String taseq)
    {
        Bundle savedInstanceState = new Bundle();
        savedInstanceState.putString(KEY_PSEQ, pseq);
        savedInstanceState.putString(KEY_TASEQ, taseq);

        return createInstance(savedInstanceState);
    }

    /**
     * A null bundle leaves the arguments unset, and onActivityCreated then loads nothing.
     */
    private static PrjWorkRefListFragment createInstance(Bundle savedInstanceState)
    {
        PrjWorkRefListFragment fragment = new PrjWorkRefListFragment();

        if (savedInstanceState != null)
            fragment.setArguments(savedInstanceState);

        return fragment;
    }

    @Override
    public void onAttach(Activity context)
    {
        super.onAttach(context);
        // The attaching activity must implement PrjWorkRefListFragmentDelegate, because this
        // unchecked cast throws ClassCastException otherwise.
        delegate = (PrjWorkRefListFragmentDelegate) context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that insert and edit callbacks become no-ops once the fragment has left its
        // activity.
        delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The subwork layout is reused here, and its lv_subwork list holds the reference entries.
        View view = inflater.inflate(R.layout.fragment_prj_subwork, container, false);
        tv_title    = (TextView) view.findViewById(R.id.tv_title);
        tv_nodata   = (TextView) view.findViewById(R.id.tv_nodata);
        lv_ref      = (ListView) view.findViewById(R.id.lv_subwork);

        // Inflated without a parent, so it stays off screen until addFooter attaches it to the
        // list.
        footer = inflater.inflate(R.layout.addbutton, null, false);

        // The adapter reports edit and delete taps back through the two PrjWorkRefAdapterDelegate
        // methods above.
        adapter = new PrjWorkRefAdapter(getActivity());
        adapter.setDelegate(this);
        lv_ref.setAdapter(adapter);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Without arguments the title stays unset and no request is made.
        if(getArguments() != null)
        {
            pseq  = getArguments().getString(KEY_PSEQ, "");
            taseq = getArguments().getString(KEY_TASEQ, "");
            tv_title.setText(getString(R.string.lbl_ref_list));

            requestRefList(ID_REQUEST_REF_LIST, 1);
        }
    }

    /**
     * The write item asks the host to open the insert screen for the same keys; every case still
     * returns the base implementation's result.
     */
    @Override
    public boolean onOptionsItemSelected(View view)
    {
        switch (view.getId())
        {
            case R.id.menu_back:
                getActivity().onBackPressed();
                break;

            case R.id.menu_refresh:
                refreshList();
                break;

            case R.id.menu_write:
            {
                if(delegate != null)
                    delegate.PrjWorkRefListFragmentDelegate_OnInsertRefWork(pseq, taseq);
                break;
            }
        }
        return super.onOptionsItemSelected(view);
    }

    /**
     * Reloads from page 1; it runs from the refresh menu item and after a successful delete.
     */
    public void refreshList()
    {
        requestRefList(ID_REQUEST_REF_LIST, 1);

    }

    private void requestRefList(int msgID, int page)
    {
        HttpItem item = RequestManager.requestWorkRefList(getActivity(), msgID, page, pseq, taseq );
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void requestDeleteRefWork(int msgID, String rseq_no)
    {
        HttpItem item = RequestManager.requestDeleteSubWork(getActivity(), msgID, pseq, taseq, rseq_no, "2");
        item.setDelegate(this);
        sendRequest(item, true);
    }

    /**
     * Also registers this fragment as the footer's click listener, so a footer click reaches
     * onClick.
     */
    private void addFooter()
    {
        if(footer== null) return;

        // The footer count stops the same footer from being added twice.
        if(lv_ref.getFooterViewsCount() == 0)
        {
            lv_ref.addFooterView(footer);
            footer.setOnClickListener(this);
        }
    }

    /**
     * Runs once the data reports no remaining rows; it does nothing when the footer is not
     * attached.
     */
    private void hideFooter()
    {
        if(footer== null) return;

        if(lv_ref.getFooterViewsCount() > 0)
            lv_ref.removeFooterView(footer);
    }

    /**
     * Null or empty rows leave both the footer and the adapter as they were; otherwise the footer
     * follows hasRemain before the data goes to setListDatas.
     */
    private void setModel(PrjWorkRefResponse data)
    {
        if(data == null || data.getRows() == null || data.getRows().size() < 1) return;

        if(data.hasRemain())
            addFooter();
        else
            hideFooter();

        if(adapter != null)
            adapter.setListDatas(data);

    }

    /**
     * Moves the handling onto the UI thread because it touches views. It relies on getActivity(),
     * which the isAdded checks in the HTTP callbacks guard. onRequestFinish runs after every
     * branch, including an ID the switch does not list.
     */
    private void onHandleResponse(final Message msg)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                switch (msg.arg1)
                {
                    case ID_REQUEST_REF_LIST:
                    {
                        PrjWorkRefResponse data = (PrjWorkRefResponse) msg.obj;
                        // A failed or empty page-1 reply hides the list and shows tv_nodata in its
                        // place.
                        if (data == null || data.isSuccess() == false || data.getRows().size() <= 0)
                        {
                            lv_ref.setVisibility(View.GONE);
                            tv_nodata.setVisibility(View.VISIBLE);
                            break;
                        }

                        lv_ref.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);
                        setModel(data);

                        break;
                    }

                    case ID_REQUEST_DELETE_REF:
                    {

                        CommonResponse data = (CommonResponse) msg.obj;

                        if (data != null)
                        {
                            if (data.isSuccess())
                            {
                                refreshList();
                            }
                            else
                                Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                        break;
                    }

                    case ID_REQUEST_MORE:
                    {
                        PrjWorkRefResponse output = (PrjWorkRefResponse) msg.obj;

                        if (output != null && output.isSuccess())
                        {
                            // A failed or unparsed reply skips this block and keeps the page
                            // number, so the next footer click asks for the same page again. On
                            // success the new rows are appended, and the combined data goes back
                            // through setModel to update the footer.
                            adapter.getListDatas().setPaze(adapter.getListDatas().getPaze() + 1);
                            adapter.getListDatas().addMore(output);
                            setModel(adapter.getListDatas());
                        }

                        break;
                    }
                }
                onRequestFinish();
            }
        });

    }

    @Override
    public void onHttpCompleted(int requestID, IRequestItem item, byte[] data)
    {
        // Replies that arrive after the fragment has been detached are dropped, since
        // getActivity() would then return no activity.
        if (isAdded()==false) return;

        String json = new String(data);
        Log.v("VKD", json);

        Gson gson = new Gson();
        // The Message only carries the request ID in arg1 and the parsed model in obj to
        // onHandleResponse and is never posted to a handler; an unlisted ID leaves obj null.
        Message msg = Message.obtain();
        msg.arg1 = requestID;

        switch (requestID)
        {
            case ID_REQUEST_REF_LIST:
                msg.obj = gson.fromJson(json, PrjWorkRefResponse.class);
                break;
            case ID_REQUEST_DELETE_REF:
                msg.obj = gson.fromJson(json, CommonResponse.class);
                break;
            case ID_REQUEST_MORE:
                msg.obj = gson.fromJson(json, PrjWorkRefResponse.class);
                break;
        }
        onHandleResponse(msg);

    }

    @Override
    public void onHttpError(int requestID, IRequestItem item)
    {
        // Every failure goes to the base class handler under the single ID_REQUEST_ERROR, so the
        // failed request's ID is not passed on.
        if (isAdded()==false) return;
        Message msg = Message.obtain();
        msg.arg1 = ID_REQUEST_ERROR;
        onHandleRequestError(msg);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Handles clicks on a view whose id is buttonMore.
            case R.id.buttonMore:
            {
                if (adapter != null)
                {
                    // The next page is requested, for example page 2 at page 1; the page number
                    // goes up only once that page has arrived.
                    requestRefList(ID_REQUEST_MORE, adapter.getListDatas().getPaze() + 1);
                }
                break;
            }
        }
    }

    /**
     * Options menu layout whose item ids are matched in onOptionsItemSelected.
     */
    @Override
    public int getMyOptionMenuId()
    {
        return R.layout.menu_core_back_refresh_write;
    }
}
