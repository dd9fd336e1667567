/*
 * Shows a paged list of archive applicant rows for the tree node passed in the fragment arguments,
 * and lets the user delete selected rows after a confirmation dialog. List and delete requests go
 * through sendRequest with this fragment as delegate; onHttpCompleted parses the reply, and
 * onHandleResponse moves to the UI thread to build or extend the adapter, or to reload after a
 * delete. The page field is shared state: a footer tap raises it before loading the next page, and
 * a failed list request lowers it again. The host activity must implement ListApplicantDelegate,
 * because onAttach casts it.
 */
package com.Miraria.GlobalGroupware.archives.fragments;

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

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.archives.adapter.ApplicantListAdapter;
import com.Miraria.GlobalGroupware.archives.model.ApplicantListRespond;
import com.Miraria.GlobalGroupware.archives.model.ApplicantRow;
import com.Miraria.GlobalGroupware.archives.model.TreeModel;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.project.model.ConfirmHolder;
import com.Miraria.GlobalGroupware.project.model.DeleteConfirmDelegate;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ListApplicantFragment extends BaseFragment
		implements IHttpManagerDelegate, View.OnClickListener,
		QuickAction.OnActionItemClickListener, DeleteConfirmDelegate,
		AdapterView.OnItemClickListener {
    /**
     * Id of the single quick-action item, matched in onItemClick(QuickAction, ...).
     */
    private static final int ACTION_DELETE = 12;
	public static final String KEY = "key";
	public static final String TAG = "listApplicant";
	/**
	 * Serves both as the HTTP request code for deletion and as the ConfirmDialog id that
	 * onConfirmed checks.
	 */
	private static final int INIT_DELETE = 9;
	private static final int INIT_LIST = 10;
	private String treeResponse;

	private TreeModel treeModel;

	/**
	 * One-based index of the last page requested; it is compared with the server's maxpage to
	 * decide whether the footer shows.
	 */
	private int page = 1;
	private TextView addMore,title;

	private View footer = null;

	private ListView listView;

	private ApplicantListAdapter adapter;

	/**
	 * Last list reply, kept so that onActivityCreated can set the footer from maxpage when the
	 * adapter outlives a recreated view.
	 */
	private ApplicantListRespond applicantListRespond;

	private ListApplicantDelegate listApplicantDelegate;
    public interface ListApplicantDelegate {
        void OnApplicantSelect(String key, String id, String docNo,
                               String docName);
    }

    @Override
    public void onItemClick(QuickAction mQuickAction, int pos, int actionId) {
        // Deletion needs at least one selected row; with none, only an alert is shown and no
        // confirmation opens.
        if (adapter == null || adapter.getSelectedItem().size() == 0) {
            showMessageDialog("", getString(R.string.archive_alertselmsg), TAG);
        } else {
            switch (actionId) {
                case ACTION_DELETE:
                    ConfirmDialog.createInstance(R.string.confirm_title, R.string.todo_delete_confirm_message, INIT_DELETE, new ConfirmHolder(TAG)).show(getActivity().getSupportFragmentManager(), "dialog");
                    break;
                default:
                    break;

            }
        }
    }

    private TextView tvEmpty;

    @Override
    public void onItemClick(AdapterView<?> list, View view, int pos, long arg3) {
        ApplicantRow mRow = (ApplicantRow) list.getItemAtPosition(pos);
        // The third part is empty, so an ar_idx of "57" gives the key "m_57_".
        String key = String.format("%s_%s_%s" ,"m",mRow.getAr_idx(),"");
        listApplicantDelegate.OnApplicantSelect(key, treeModel.getId(),mRow.getAr_idx(), mRow.getApplicants());
    }

	public static ListApplicantFragment newInstance(TreeModel mTreeModel) {
		Bundle mBundle = new Bundle();
		mBundle.putParcelable(KEY, mTreeModel);
		ListApplicantFragment myFragment = new ListApplicantFragment();
		myFragment.setArguments(mBundle);
		return myFragment;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement ListApplicantDelegate.
		listApplicantDelegate = (ListApplicantDelegate) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.archive_tree_layout, container,
				false);
		listView = (ListView) view.findViewById(R.id.listView);
		title = (TextView) view.findViewById(R.id.contact_text);
		title.setText(R.string.archive_title_msg_reqmanagelist);
		tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		treeModel = getArguments().getParcelable(KEY);
        // The footer is inflated again on every call, because each new view has a new ListView
        // that needs its own footer.
        footer = getActivity().getLayoutInflater().inflate(R.layout.addbutton, null, false);
        title.setText(treeModel.getName());
        addMore = (TextView) footer.findViewById(R.id.textView);
        addMore.setOnClickListener(this);
        listView.addFooterView(footer);
        // A null adapter means this is the first load or a refresh is pending, so page one is
        // fetched. Otherwise the kept rows are reattached without a request; for example, page 3
        // with maxpage 3 hides the footer.
        if (adapter == null) {
            requestData(page);
        } else {
            if (page >= applicantListRespond.getAttr().getMaxpage() && footer != null){
                footer.setVisibility(View.GONE);
            }else{
                footer.setVisibility(View.VISIBLE);
            }
            listView.setAdapter(adapter);
        }

        // While the first request is still pending, the adapter is null and the empty text stays
        // hidden until initList decides.
        if (adapter != null && adapter.getCount() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.project_get_data_noting_msg);
        } else
            tvEmpty.setVisibility(View.GONE);
    }

	@Override
	public boolean onOptionsItemSelected(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
            // Refresh drops the adapter so that initList builds a new one from page one instead of
            // appending rows.
            page = 1;
            adapter = null;
            requestData(page);
			break;
        case R.id.ibPlus:
            QuickAction mQuickAction = new QuickAction(getActivity().getApplicationContext(), 1);
            mQuickAction.addActionItem(new ActionItem(ACTION_DELETE , getString(R.string.archive_delbtn), null));
            mQuickAction.show(v);
            mQuickAction.setOnActionItemClickListener(this);
            break;
		default:
			break;
		}
		return super.onOptionsItemSelected(v);
	}

	private void requestData(int mPage) {
		// The tree id gets the prefix "m_", so an id of "12" is sent as fid "m_12", sorted by
		// wdate with ord_sort 1.
		String key = String.format("%s_%s", "m", treeModel.getId());
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("fid", key));
		param.add(new BasicNameValuePair("search_type", "all"));
		param.add(new BasicNameValuePair("page", String.valueOf(mPage)));
		param.add(new BasicNameValuePair("ord_title", "wdate"));
		param.add(new BasicNameValuePair("ord_sort", String.valueOf(1)));
		HttpPost mHttpPost = RequestBuilder.build(
				"/ngw/archive/archive/archive_list", param, getActivity());
		HttpItem mHttpItem = new HttpItem(mHttpPost,
				INIT_LIST);
		mHttpItem.setDelegate(this);
		sendRequest(mHttpItem, true);
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem request, byte[] data) {
		// Decoded with the platform default charset.
		treeResponse = new String(data);
		Message message = Message.obtain();
		message.arg1 = requestCode;
		switch (requestCode) {
		case INIT_LIST:
            // The parsed reply is stored in the field, and the UI runnable reads that field rather
            // than message.obj.
            applicantListRespond = new Gson().fromJson(treeResponse, ApplicantListRespond.class);
			message.obj = applicantListRespond;
            break;
        case INIT_DELETE:
            message.obj = treeResponse;
            break;
		}
		onHandleResponse(message);
	}

	private void onHandleResponse(final Message message) {
		// Replies that arrive after the fragment is detached are dropped, since getActivity would
		// then be null.
		if (!isAdded())
			return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				int code = message.arg1;
				onRequestFinish();
				switch (code) {
		        case INIT_LIST:
					initList(applicantListRespond);
					getBaseActivity().invalidateMyOptionsMenu();
					break;
                case INIT_DELETE:
                    String msg = (String) message.obj;
                    initDelete(msg);
                    break;

		        }
			}
		});
	}

    private void initDelete(String obj) {
		try {
			JSONObject json = new JSONObject(obj);
			if (!json.getBoolean("success")) {
				showMessageDialog("", json.getString("msg"), TAG);
			} else {
                // After a successful delete, the list is reloaded from page one rather than
                // removing rows locally.
                page = 1;
                adapter = null;
                requestData(page);
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged, and the list is left as it was.
			e.printStackTrace();
		}
	}

	private void initList(ApplicantListRespond  res) {
		// When the server reports failure, its message is shown, and the adapter, footer and page
		// stay unchanged.
		if (!res.isSuccess()) {
			showMessageDialog("", res.getMsg(), TAG);
			return;
		}
		if (adapter == null) {
            adapter = new ApplicantListAdapter(res.getRows(),getActivity());
            listView.setAdapter(adapter);
		} else {
			adapter.addMoreItem(res.getRows());
		}
		// For example, page 2 with maxpage 2 hides the footer, so no further page can be
		// requested.
		if (page >= res.getAttr().getMaxpage() && footer != null){
            footer.setVisibility(View.GONE);
        }else{
            footer.setVisibility(View.VISIBLE);
        }
        // After a refresh, page is 1 and the new adapter replaces the old one that is still
        // attached to the ListView.
        if (listView.getAdapter() == null || page == 1) {
            listView.setAdapter(adapter);
        }

        if (adapter.getCount() == 0) {
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText(R.string.project_get_data_noting_msg);
		} else {
			tvEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem request) {
		// This undoes the increment made by a footer tap, so a failed page 3 sets page back to 2
		// and the next tap asks for 3 again.
		if (requestCode == INIT_LIST && page > 1) {
			page = page - 1;
		}
		Message message = Message.obtain();
		message.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(message);
	}


	@Override
	public void onClick(View v) {
		if (v == addMore) {
			// The page is raised before the request, and onHttpError rolls it back if the request
			// fails.
			page = page + 1;
			requestData(page);
		}
	}

	@Override
	public void onConfirmed(boolean confirm, int id, Object object) {
		if(confirm && id == INIT_DELETE){
            // Selected rows are sent as indexed fields, so rows "5" and "9" become
            // require_sel[0]=5 and require_sel[1]=9.
            int i = 0;
            List<NameValuePair> param = new java.util.ArrayList<>();
            for (ApplicantRow mRow: adapter.getSelectedItem()) {
                param.add(new BasicNameValuePair("require_sel[" + i + "]", mRow.getAr_idx()));
                i++;
            }
            HttpPost request = RequestBuilder
                    .build("/ngw/archive/archive/require_delete", param, getActivity());
            HttpItem helpdeskItem = new HttpItem(request, INIT_DELETE);
            helpdeskItem.setDelegate(this);
            sendRequest(helpdeskItem, true);
		}

	}

	@Override
	public int getMyOptionMenuId() {
		// The options menu is given as a layout resource, not a menu resource.
		return R.layout.archive_applicant_menu;
	}
}
