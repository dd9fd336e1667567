/*
 * Shows one user's profile as a grid with sticky headers and hands taps on its entries to the host
 * activity. createInstance stores the title, the no and cn values and the admin flag as arguments.
 * onActivityCreated either sends the profile request built by RequestManager or rebinds a profile
 * kept from before. onHttpCompleted parses the reply with Gson into a UserProfile, initialises it
 * with the admin flag and wraps it in a Message whose arg1 is the request code. onHandleResponse
 * then switches to the UI thread, stores the model, rebuilds the adapter and refreshes the options
 * menu.
 */
package com.Miraria.GlobalGroupware.organization;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;
import com.Miraria.GlobalGroupware.organization.model.UserProfile;
import com.Miraria.GlobalGroupware.organization.view.AccountViewAdapter;
import com.google.gson.Gson;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class AccountViewFragment extends BaseFragment implements
		IHttpManagerDelegate, AdapterView.OnItemClickListener {
	/**
	 * Built in onAttach from the host activity, so refresh only works after the fragment is
	 * attached.
	 */
	private RequestManager requestManager;
	private TextView tvTitle;
	private StickyGridHeadersGridView gridView;
	/**
	 * Last parsed profile; it outlives the view, so a re-created view is rebound from it without a
	 * new request.
	 */
	private UserProfile model;
	private AccountViewAdapter adapter;
	/**
	 * Set to the host activity in onAttach and cleared in onDetach, so taps that arrive after
	 * detaching reach no one.
	 */
	private AccountViewDelegate delegate;
	public static final String KEY_ADMIN = "ad";

	public interface AccountViewDelegate{
		void onLogClick(String cn, String no, int type);
	}

	public static final int TYPE_VIEW = 2;
	/**
	 * "data" is the title for tvTitle, "data1" and "data2" are the no and cn sent with the profile
	 * request, and KEY_ADMIN is passed to UserProfile.init.
	 */
	public static AccountViewFragment createInstance(String title, String no, String cn, boolean admin){
		AccountViewFragment f = new AccountViewFragment();
		Bundle args = new Bundle();
		args.putString("data", title);
		args.putString("data1", no);
		args.putString("data2", cn);
		args.putBoolean(KEY_ADMIN, admin);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement AccountViewDelegate, or this cast throws
		// ClassCastException.
		delegate = (AccountViewDelegate)activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		delegate = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.org_account_view, null);
		gridView = (StickyGridHeadersGridView) v.findViewById(R.id.gridView);
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		// The title is set only when arguments exist; refresh, by contrast, needs them
		// unconditionally.
		if (getArguments() != null)
			tvTitle.setText(getArguments().getString("data"));
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The model is null on first creation, so the profile is fetched; afterwards the cached
		// one is shown again.
		if (model == null)
			refresh();
		else
			setModel(model);
	}

	public void refresh() {
		// Expects the arguments written by createInstance; without them getArguments() is null and
		// this throws.
		String no = getArguments().getString("data1");
		String cn = getArguments().getString("data2");

		HttpItem request = requestManager.profileRequest(no, cn);
		// Routes the reply back to this fragment's onHttpCompleted or onHttpError.
		request.setDelegate(this);
		sendRequest(request);
	}

	@Override
	public boolean onOptionsItemSelected(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
			
		case R.id.ibRefresh:
			refresh();
			break;

		default:
			break;
		}
		// The base class still sees every button, including the two handled here.
		return super.onOptionsItemSelected(v);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup container) {
		super.onPrepareMyOptionsMenu(container);
	}

	public void setModel(UserProfile model) {
		// A null profile leaves whatever the grid already shows.
		if (model == null)
			return;
		// Each call builds a fresh adapter over the given profile rather than updating the old
		// one.
		adapter = new AccountViewAdapter(getActivity(), model);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the field model's data list; setModel is always called with that
		// same object, so the grid rows and this list match.
		PairValueEntry entry = model.getData().get(position);
		// A code of -1 marks an entry that opens nothing; a null delegate means the fragment is
		// detached.
		if(entry.code != -1 && delegate != null){
			delegate.onLogClick(model.getCn(), model.getNo(), entry.code);
		}
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.org_user_profile_options;
	}

	private void onHandleResponse(final Message msg) {
		// After detaching, getActivity() would be null, so late replies are dropped here.
		if (!isAdded())
			return;
		// The reply is applied on the UI thread because it replaces the grid's adapter.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
					// profile request codes
					case C.ID_REFRESH_VIEW:
					// Both profile request codes are handled the same way.
					case C.ID_REQUEST_VIEW:{
						model = (UserProfile) msg.obj;
						if (model != null) {
							setModel(model);
							getBaseActivity().invalidateMyOptionsMenu();
						}
					} break;

				default:
					break;
				}
				// The base class is told the request finished whatever the code or result, so its
				// busy state always ends.
				getSendRequestable().onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem item, byte[] data) {
		// The bytes are decoded with the platform default charset.
		String strData = new String(data);
		Message msg = Message.obtain();
		Gson gs = new Gson();
		msg.arg1 = requestCode;
		switch (requestCode) {
		case C.ID_REFRESH_VIEW:
		case C.ID_REQUEST_VIEW:
			UserProfile obj = gs.fromJson(strData, UserProfile.class);
			// Gson yields null for an empty body, so init runs only on a parsed profile.
			if (obj != null)
				obj.init(getActivity(), getArguments().getBoolean(KEY_ADMIN));
			msg.obj = obj;
			break;

		default:
			break;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem item) {
		// No Message is built for this fragment's errors; the base class gets null.
		onHandleRequestError(null);
	}
	
}
