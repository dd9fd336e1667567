/*
 * Lists positions and pages through them, reporting row taps and the chart button to the host
 * activity through PosListDelegate. Unlike the personnel list, the current page lives in the
 * PositionModel itself: the footer click raises it, a failed next-page request lowers it, and a
 * refresh replaces the whole model with page 1. notifyDataChanged decides whether the More footer
 * is shown and how tall the list is, and both full loads and appended pages pass through it.
 */
package com.Miraria.GlobalGroupware.organization;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.organization.model.PositionItem;
import com.Miraria.GlobalGroupware.organization.model.PositionModel;
import com.Miraria.GlobalGroupware.organization.view.PositionListAdapter;
import com.google.gson.Gson;

public class PositionListFragment extends BaseFragment implements IHttpManagerDelegate, OnClickListener, OnItemClickListener {

    /**
     * Implemented by the host activity, which onAttach casts to this type.
     */
    public interface PosListDelegate {
        public void onItemClick(PositionItem item, boolean isAdmin);
        public void onOpenChart(int type, String id, String title);
    }

    private static final String TAG = "PositionListFragment";
    private View footer;
    private View view;
    private ListView listView;
    private RequestManager requestManager;
    private PosListDelegate delegate;
    private PositionModel model;
    private PositionListAdapter mAdapter;
    
    public static PositionListFragment createInstance(boolean isAdmin) {
    	PositionListFragment f = new PositionListFragment();
    	Bundle b = new Bundle();
    	// "data" holds the isAdmin flag. It is read back on item click and passed to the
    	// activity.
    	b.putBoolean("data", isAdmin);
    	f.setArguments(b);
    	return f;
    }
    
	@Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// Throws ClassCastException if the host activity does not implement PosListDelegate.
    	delegate = (PosListDelegate) activity;
    	requestManager = new RequestManager(activity);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    } 
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.position_list_layout, container, false);
		// Stays detached until notifyDataChanged finds more pages.
		footer = inflater.inflate(R.layout.addbutton, null, false);
		footer.setOnClickListener(PositionListFragment.this);
        listView = (ListView) view.findViewById(R.id.listView);
        return view;
	}

    private void sendRequest(int page, int opcode) {
        // The opcode comes back as requestType and decides whether the reply replaces model or
        // extends it.
        HttpItem item = requestManager.listPosition(page, opcode);
        item.setDelegate(this);
        sendRequest(item);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A model kept from before the view was destroyed is applied again without a new request.
        if (model == null) {
            sendRequest(1, C.ID_LIST_REQUEST);
        } else {
            setModel(model);
        }
    }
    
    private void setModel(PositionModel list) {
    	if (list != null) {
    		// Runs before the new adapter exists, so its notify reaches only a previous adapter if
    		// there is one. The footer and height update reads the field model, which both callers
    		// set before calling.
    		notifyDataChanged();
    		mAdapter = new PositionListAdapter(getActivity(), list.getRows());
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);
    	}
    }
    
    @Override
	public boolean onOptionsItemSelected(View v) {
    	switch (v.getId()) {
	    	case R.id.ibBack: {
	    		getActivity().onBackPressed();
	    	} break;
	    	case R.id.ibRefresh: {
	    		refresh();
	    	} break;
			case R.id.ibChart:{
                // Opens the pie chart for the "position" data set with the localized table title.
                delegate.onOpenChart(OrganizationActivity.CHART_PIE,"position",getString(R.string.hr_mp_position_tb));
			}break;
        }
		return super.onOptionsItemSelected(v);
		
	}
	
	@Override
	public int getMyOptionMenuId() {
		return R.layout.org_job_category_options;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes straight into model rows; the flag is the one stored by
        // createInstance.
        delegate.onItemClick(model.getRows().get(position), getArguments().getBoolean("data"));

	}

    public void refresh() {
        // Uses ID_LIST_REQUEST, so the reply replaces model rather than being appended.
        sendRequest(1, C.ID_LIST_REQUEST);
    }
    
    @Override
    public void onPrepareMyOptionsMenu(ViewGroup menu) {
    	super.onPrepareMyOptionsMenu(menu);
    }
    
    private void onHandleResponse(final Message msg) {
    	if (!isAdded()) {
    		return;
    	}
    	getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	switch (msg.arg1) {
		    	case C.ID_ADD_MORE:{
		    		PositionModel more = (PositionModel) msg.obj;
		    		// Merges into the current model, which must already exist from a list request;
		    		// the footer is only attached after one.
		    		model.addMore(more);
		    		notifyDataChanged();
					} break;
		    	case C.ID_LIST_REQUEST: {
		    		model = (PositionModel) msg.obj;
		    		setModel(model);
		    		getBaseActivity().invalidateMyOptionsMenu();
				} break;
				}
		    	onRequestFinish();
			}
    	});

    }

    private void notifyDataChanged() {
    	if (model != null) {
	    	RelativeLayout.LayoutParams 
	    	params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
	    	if (model.hasRemain()) {
	    		// The count check keeps the footer from being added twice.
	    		if (listView.getFooterViewsCount() < 1) {
	    			listView.addFooterView(footer);
	    		}
                // With more pages the list wraps its rows so the footer button sits right below
                // them; without, the list fills its parent.
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                listView.setLayoutParams(params);
	    	} else {
	            listView.removeFooterView(footer);
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                listView.setLayoutParams(params);
	    	}
	    	if (mAdapter != null) {
	    		mAdapter.notifyDataSetChanged();
	    	}
    	}
    }
    
	@Override
	public void onHttpCompleted(int requestType, IRequestItem request, byte[] data) {
		// The bytes are decoded with the platform default charset.
		String json = new String(data);
		Message msg = Message.obtain();
		msg.arg1 = requestType;
		switch (requestType) {
			case C.ID_ADD_MORE:
			case C.ID_LIST_REQUEST:{
				// Both opcodes carry the same JSON shape; other request types leave msg.obj null.
				msg.obj = new Gson().fromJson(json, PositionModel.class);
			} break;
			default: {
			}
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int errorCode, IRequestItem request) {
		// A failed next-page request gives back the page taken in onClick, so a retry asks for it again.
		if (errorCode == C.ID_ADD_MORE && model != null)
			model.setPage(model.getPage() - 1);
		Message msg = Message.obtain();
    	msg.arg1 = C.NETWORK_ERROR;
    	onHandleRequestError(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonMore: {
			// The model's page is raised before sending, and onHttpError lowers it again if the
			// request fails.
			model.setPage(model.getPage()+1);
	        sendRequest(model.getPage(), C.ID_ADD_MORE);
		} break;
		default: {
		}
		}
	}
    
}
