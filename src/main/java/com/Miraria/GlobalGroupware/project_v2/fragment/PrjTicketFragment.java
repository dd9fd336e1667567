/*
 * Shows a project's ticket list, loading it over HTTP and passing write and row-click actions to
 * the host activity. onActivityCreated reads the project sequence and subject from the arguments,
 * sets the title and requests the first page. onHttpCompleted parses the JSON reply into a
 * PrjTicketResponseModel, and onHandleResponse then switches between the list and the no-data text
 * on the UI thread and fills the adapter. The host activity must implement
 * PrjTicketFragmentDelegate and be a PrjActivity, because both are cast.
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
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjTicketListAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketResponseModel;
import com.google.gson.Gson;

public class PrjTicketFragment extends BaseFragment implements IHttpManagerDelegate, AdapterView.OnItemClickListener {
    /**
     * Request ids go out with each request and come back as nId; list and refresh replies are
     * handled the same way.
     */
    private static final int ID_REQUEST_TICKET_LIST = 0;
    private static final int ID_REQUEST_TICKET_REFRESH = 1;


    /**
     * Implemented by the host activity, which is cast to this type in onAttach.
     */
    public interface PrjTicketFragmentDelegate {
        void PrjTicketFragment_OnClickWriteTicket(String tseq, String pseq);

        void PrjTicketFragment_OnItemListClick(PrjTicketResponseModel.RowTicket tseq);
    }

    private static final String KEY_PSEQ = "key_pseq";
    private static final String KEY_SUBJECT = "key_subject";

    private PrjTicketFragmentDelegate delegate;

    private TextView tv_nodata;
    private TextView tv_name;
    private ListView lvTicket;
    private String pseq, subject;

    private PrjTicketResponseModel ticketResponseModel;

    private PrjTicketListAdapter adapter;

    
    /**
     * A null bundle leaves the arguments unset, so onActivityCreated then loads nothing.
     */
    public static PrjTicketFragment createInstance(Bundle param) {
        PrjTicketFragment fm = new PrjTicketFragment();
        if (null != param) {
            fm.setArguments(param);
        }
        return fm;
    }
    
    /**
     * The subject is stored only when pseq is non-null; with a null pseq the bundle is empty but
     * still set, so onActivityCreated sets a null title and still sends a request with a null
     * pseq.
     */
    public static PrjTicketFragment createInstance(String pseq, String subject) {
        Bundle param = new Bundle();
        if (null != pseq) {
            param.putString(KEY_PSEQ, pseq);
            param.putString(KEY_SUBJECT, subject);
        }
        return PrjTicketFragment.createInstance(param);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement the delegate.
        delegate = (PrjTicketFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later menu and row clicks skip the delegate through their null checks.
        delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_prj_ticket_list, container, false);
        lvTicket = root.findViewById(R.id.lv_ticket_list);
        lvTicket.setOnItemClickListener(this);
        tv_nodata = root.findViewById(R.id.tv_nodata);
        tv_name = root.findViewById(R.id.tv_name);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is set before any request is sent, so setModel normally finds it non-null.
        adapter = new PrjTicketListAdapter(getActivity());
        lvTicket.setAdapter(adapter);
        if (null != getArguments()) {
            subject = getArguments().getString(KEY_SUBJECT);
            pseq = getArguments().getString(KEY_PSEQ);
            tv_name.setText(subject);
            // Offset 1 requests the first page; refresh uses the same value.
            requestTicketList(ID_REQUEST_TICKET_LIST, 1, pseq);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(View v) {
        switch (v.getId()) {
            case R.id.menu_back:
                getActivity().onBackPressed();
                break;
            case R.id.menu_refresh:
                refresh();
                break;

            case R.id.menu_write:
                if (null != delegate) {
                    // Passes the fixed ticket value "0" with the current project sequence.
                    delegate.PrjTicketFragment_OnClickWriteTicket("0", pseq);
                }
                break;
        }
        // Each case falls through to the superclass result.
        return super.onOptionsItemSelected(v);
    }

    @Override
    public void onHttpCompleted(int nId, IRequestItem requesItem, byte[] arrRespondedData) {
        // Replies that arrive after the fragment has left its activity are dropped, because
        // getActi would then have no activity.
        if (!isAdded())
            return;
        // Decoded with the platform default charset.
        String szRespondedData = new String(arrRespondedData);
        Log.v("VKD", szRespondedData);
        Gson gson = new Gson();
        Message m = Message.obtain();
        m.arg1 = nId;

        // For any other id, m.obj stays null, so onHandleResponse only calls onRequestFinish.
        switch (nId) {
            case ID_REQUEST_TICKET_LIST:
            case ID_REQUEST_TICKET_REFRESH:
                m.obj = gson.fromJson(szRespondedData, PrjTicketResponseModel.class);
                break;
        }

        onHandleResponse(m);
    }

    @Override
    public void onHttpError(int nId, IRequestItem requesItem) {
        if (!isAdded())
            return;
        Message m = Message.obtain();
        // arg1 carries C.NETWORK_ERROR in place of the request id nId.
        m.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(m);

    }


    private void requestTicketList(int nId, final int offset,final String pseq) {
        HttpItem item = RequestManager.requestGetTicketList(getActivity(), nId, offset, pseq);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private PrjActivity getActi() {
        return (PrjActivity) getActivity();
    }

    private void onHandleResponse(final Message msg) {
        // View changes are posted to the UI thread; if the callback is already on it,
        // runOnUiThread runs them at once.
        getActi().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case ID_REQUEST_TICKET_LIST:
                    case ID_REQUEST_TICKET_REFRESH:
                        ticketResponseModel = (PrjTicketResponseModel) msg.obj;
                        // A null model (Gson returns null for an empty body) or an unsuccessful
                        // reply shows the no-data text, just as an empty list does.
                        if (null != ticketResponseModel && ticketResponseModel.isSuccess()) {
                            // With zero rows the list is hidden but the adapter keeps its previous
                            // rows.
                            if (ticketResponseModel.getRows().size() > 0) {
                                tv_nodata.setVisibility(View.GONE);
                                lvTicket.setVisibility(View.VISIBLE);
                                setModel(ticketResponseModel);
                            } else {
                                tv_nodata.setVisibility(View.VISIBLE);
                                lvTicket.setVisibility(View.GONE);
                            }
                        } else {
                            tv_nodata.setVisibility(View.VISIBLE);
                            lvTicket.setVisibility(View.GONE);
                        }
                        break;

                }
                // Runs for every reply id, after the views are updated.
                onRequestFinish();
            }
        });
    }

    private void setModel(PrjTicketResponseModel model) {
        if (null != adapter) {
            adapter.setDataTicket(model.getRows());
        }
    }

    /**
     * Reloads the first page for the stored pseq under the refresh id.
     */
    public void refresh() {
        requestTicketList(ID_REQUEST_TICKET_REFRESH, 1, pseq);
    }
     
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row is marked read locally and the list redrawn before the host is told, so the
        // change shows at once; no request is sent here.
        PrjTicketResponseModel.RowTicket item = (PrjTicketResponseModel.RowTicket) adapterView.getItemAtPosition(i);
        item.setIs_read(true);
        adapter.notifyDataSetChanged();
        if (null != delegate) {
            delegate.PrjTicketFragment_OnItemListClick(item);
        }

    }

    @Override
    public int getMyOptionMenuId() {
        // Returns a layout resource id as the option menu id.
        return R.layout.menu_core_back_refresh_write;
    }
}
