/*
 * Lists the tickets related to a project task, page by page, with the keys passed in the arguments
 * bundle and page 1 requested in onActivityCreated. Tapping a row marks it read and, when the host
 * activity implements the delegate, hands it over. A delete tap only opens a ConfirmDialog; the
 * delete itself is sent through requestDeleteRelatedTicket and reloads page 1 on success. Replies
 * reach onHttpCompleted, are parsed by request ID with Gson and handled on the UI thread by
 * onHandleResponse, which drives the list, the empty-state text and the load-more footer.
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
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjWorkRelatedTicketAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkRelatedTicketModel;
import com.google.gson.Gson;

/**
 * Fragment listing the tickets related to a project work.
 */
public class PrjWorkRelatedTicketFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, PrjWorkRelatedTicketAdapter.PrjWorkRelatedTicketAdapterDelegate
{
    /**
     * Tag passed to showMessageDialog when a delete fails.
     */
    private static final String TAG = "PrjWorkRelatedTicketFragment";

    /**
     * The request IDs 0, 2 and 132 choose both the Gson type and the branch in onHandleResponse,
     * while 1 is used as the confirm dialog's ID.
     */
    private static final int ID_REQUEST_RELATED_TICKET = 0;
    private static final int ID_REQUEST_DELETE_RELATED_TICKET = 2;
    private static final int ID_REQUEST_MORE = 132;
    private static final int ID_REQUEST_ERROR = 136;

    /**
     * Passed to ConfirmDialog.createInstance together with the ticket to delete; being public, it
     * can be compared outside this class.
     */
    public static final int ID_CONFIRM_DELETE_RELATED_TICKET = 1;

    private static final String KEY_PSEQ  = "key_pseq";
    private static final String KEY_TASEQ = "key_taseq";

    private TextView tv_title;
    private TextView tv_nodata;
    private ListView lv_rt;
    /**
     * Load-more row from the addbutton layout, attached by setModel only while the data reports
     * hasRemain.
     */
    private View footer;

    /**
     * Project and task keys, empty strings when absent from the arguments.
     */
    private String pseq;
    private String taseq;

    private PrjWorkRelatedTicketAdapter adapter;
    private PrjWorkRelatedTicketFragmentDelegate delegate;


    /**
     * Optional for the host: onAttach assigns it only when the activity implements it, so the list
     * still works without one.
     */
    public interface PrjWorkRelatedTicketFragmentDelegate
    {
        void PrjWorkRelatedTicketFragmentDelegate_OnListItemClick(PrjWorkRelatedTicketModel.WorkRelateTicket model);
    }

    /**
     * A null bundle leaves the fragment without arguments, and onActivityCreated then loads
     * nothing.
     */
    public static PrjWorkRelatedTicketFragment createInstance(Bundle savedInstanceState)
    {
        PrjWorkRelatedTicketFragment fragment = new PrjWorkRelatedTicketFragment();

        if (savedInstanceState != null)
            fragment.setArguments(savedInstanceState);

        return fragment;
    }

    /**
     * Packs the keys into a new arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static PrjWorkRelatedTicketFragment createInstance(String pseq, String taseq)
    {
        Bundle savedInstanceState = new Bundle();
        savedInstanceState.putString(KEY_PSEQ, pseq);
        savedInstanceState.putString(KEY_TASEQ, taseq);

        return createInstance(savedInstanceState);
    }

    @Override
    public void onAttach(Activity context)
    {
        super.onAttach(context);
        // The instanceof check keeps a non-implementing activity from causing a ClassCastException
        // and simply leaves the delegate null.
        if(context instanceof PrjWorkRelatedTicketFragmentDelegate)
            delegate = (PrjWorkRelatedTicketFragmentDelegate) context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that row clicks stop reaching an activity the fragment has left.
        delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_prj_subwork, container, false);
        tv_title  = (TextView) view.findViewById(R.id.tv_title);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        lv_rt     = (ListView) view.findViewById(R.id.lv_subwork);

        // Inflated without a parent, so it stays off screen until addFooter attaches it.
        footer = inflater.inflate(R.layout.addbutton, null, false);

        adapter = new PrjWorkRelatedTicketAdapter(getActivity());
        adapter.setDelegate(this);
        lv_rt.setAdapter(adapter);
        // A row click sets is_read and refreshes the adapter before notifying the delegate, so the
        // row is redrawn as read even when no delegate is attached.
        lv_rt.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                PrjWorkRelatedTicketModel.WorkRelateTicket item = (PrjWorkRelatedTicketModel.WorkRelateTicket) parent.getItemAtPosition(position);
                item.setIs_read(true);
                adapter.notifyDataSetChanged();

                if(delegate != null)
                    delegate.PrjWorkRelatedTicketFragmentDelegate_OnListItemClick(item);
            }
        });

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
            tv_title.setText(getString(R.string.lbl_related_ticket));

            requestRLTicketList(ID_REQUEST_RELATED_TICKET, 1);
        }
    }

    /**
     * This menu handles only back and refresh; a menu_write id falls through to the base
     * implementation.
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
        }
        return super.onOptionsItemSelected(view);
    }

    @Override
    public void onHttpCompleted(int requestID, IRequestItem item, byte[] data)
    {
        // Replies that arrive after the fragment has been detached are dropped, since
        // getActivity() would then return no activity.
        if (isAdded() == false) return;

        String json = new String(data);
        Log.v("VKD", json);
        Gson gson = new Gson();
        // The Message only carries the request ID in arg1 and the parsed model in obj to
        // onHandleResponse; an unlisted ID leaves obj null.
        Message msg = Message.obtain();
        msg.arg1 = requestID;

        switch (requestID)
        {
            case ID_REQUEST_RELATED_TICKET:
                msg.obj = gson.fromJson(json, PrjWorkRelatedTicketModel.class);
                break;

            case ID_REQUEST_DELETE_RELATED_TICKET:
                msg.obj = gson.fromJson(json, CommonResponse.class);
                break;

            case ID_REQUEST_MORE:
                msg.obj = gson.fromJson(json, PrjWorkRelatedTicketModel.class);
                break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestID, IRequestItem item)
    {
        // Every failure goes to the base class handler under the single ID_REQUEST_ERROR.
        if (isAdded() == false) return;

        Message msg = Message.obtain();
        msg.arg1 = ID_REQUEST_ERROR;
        onHandleRequestError(msg);

    }

    /**
     * Runs on the UI thread because it touches views, and calls onRequestFinish after the switch
     * whatever the branch.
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
                    case ID_REQUEST_RELATED_TICKET:
                    {
                        PrjWorkRelatedTicketModel data = (PrjWorkRelatedTicketModel) msg.obj;

                        // A failed or empty page-1 reply hides the list and shows tv_nodata in its
                        // place.
                        if (data == null || data.isSuccess() == false || data.getRows().size() <= 0)
                        {
                            lv_rt.setVisibility(View.GONE);
                            tv_nodata.setVisibility(View.VISIBLE);
                            break;
                        }

                        lv_rt.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);
                        setModel(data);

                        break;
                    }

                    case ID_REQUEST_DELETE_RELATED_TICKET:
                    {
                        CommonResponse response = (CommonResponse) msg.obj;
                        onRequestFinish();
                        // A failed reply shows a dialog with the server message, or with empty
                        // text when the reply did not parse; a successful one reloads page 1.
                        if (response == null || response.isSuccess() == false)
                        {
                            showMessageDialog("", response != null ? response.getMsg() : "", TAG);
                            break;
                        }
                        refreshList();
                        break;
                    }

                    case ID_REQUEST_MORE:
                    {
                        PrjWorkRelatedTicketModel data = (PrjWorkRelatedTicketModel) msg.obj;
                        if (data != null && data.isSuccess())
                        {
                            // A failed reply keeps the page number, so the next footer click asks
                            // for the same page again; on success the rows are appended and the
                            // combined data goes back through setModel.
                            adapter.getData().setPaze(adapter.getData().getPaze() + 1);
                            adapter.getData().addMore(data);
                            setModel(adapter.getData());
                        }
                        break;
                    }
                }
                onRequestFinish();
            }
        });
    }

    /**
     * The pseq argument, not the field, goes into the request, while taseq always comes from the
     * field; the reply is handled under ID_REQUEST_DELETE_RELATED_TICKET.
     */
    public void requestDeleteRelatedTicket(String pseq, String ticket)
    {
        HttpItem item = RequestManager.requestWorkRelatedTicketDelete(getActivity(), ID_REQUEST_DELETE_RELATED_TICKET, pseq, taseq, ticket);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    /**
     * Reloads from page 1; it runs from the refresh menu item and after a successful delete.
     */
    private void refreshList()
    {
        requestRLTicketList(ID_REQUEST_RELATED_TICKET, 1);
    }

    private void requestRLTicketList(int msgID, int page)
    {
        HttpItem item = RequestManager.requestWorkRelatedTicket(getActivity(), msgID, page, pseq, taseq);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    /**
     * Also registers this fragment as the footer's click listener, so a footer click reaches
     * onClick.
     */
    private void addFooter()
    {
        if (footer == null) return;

        // The footer count stops the same footer from being added twice.
        if (lv_rt.getFooterViewsCount() == 0)
        {
            lv_rt.addFooterView(footer);
            footer.setOnClickListener(this);
        }
    }

    /**
     * Runs once the data reports no remaining rows; it does nothing when the footer is not
     * attached.
     */
    private void hideFooter()
    {
        if (footer == null) return;

        if (lv_rt.getFooterViewsCount() > 0)
            lv_rt.removeFooterView(footer);
    }

    /**
     * Null or empty rows leave both the footer and the adapter as they were; otherwise the footer
     * follows hasRemain before the data goes to setData.
     */
    private void setModel(PrjWorkRelatedTicketModel data)
    {
        if (data == null || data.getRows() == null || data.getRows().size() < 1) return;

        if (data.hasRemain())
            addFooter();
        else
            hideFooter();

        if (adapter != null)
            adapter.setData(data);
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
                    requestRLTicketList(ID_REQUEST_MORE, adapter.getData().getPaze() + 1);
                }
                break;
            }
        }
    }

    /**
     * Sends no request here; it only shows a confirmation dialog that carries the ticket and
     * ID_CONFIRM_DELETE_RELATED_TICKET.
     */
    @Override
    public void OnDeleteRelatedTicket(PrjWorkRelatedTicketModel.WorkRelateTicket item)
    {
        ConfirmDialog dialog = ConfirmDialog.createInstance(R.string.delete_item_title, R.string.delete_item_msg, ID_CONFIRM_DELETE_RELATED_TICKET, item);
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * Options menu layout whose item ids are matched in onOptionsItemSelected.
     */
    @Override
    public int getMyOptionMenuId()
    {
        return R.layout.menu_core_back_fresh;
    }
}
