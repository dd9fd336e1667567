/*
 * Shows one user's timecard configuration entries in an expandable list and lets entries be
 * deleted. Group and user numbers come from the arguments. onAttach creates the RequestManager.
 * onActivityCreated requests the list unless a model is already held. onHttpCompleted parses the
 * JSON with Gson according to the request type and wraps it in a Message, which onHandleResponse
 * handles on the UI thread. The radio group and the response handler share mode, so a list that
 * arrives later still shows the option the user picked.
 */
package tai.timecard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.organization.model.WorkStatusItem;
import com.Miraria.GlobalGroupware.views.AnimatedExpandableListView;
import com.google.gson.Gson;

import tai.timecard.adapter.UserConfigAdapter;
import tai.timecard.model.UserConfigItem;
import tai.timecard.model.UserConfigModel;

public class UserConfigFragment extends BaseFragment implements IHttpManagerDelegate, UserConfigAdapter.AdapterDelegate {

    private static final String TAG = "UserConfigFragment";
    private static final String KEY_TITLE = "title";
    private AnimatedExpandableListView listView;
    private View view;
    private UserConfigAdapter mAdapter;
    /**
     * Holds a radio button id, passed to model.switchData to choose which data set the list shows;
     * starts on the working-time option.
     */
    private int mode = R.id.rbWorkingTime;
    /**
     * Kept in a field so it outlives the view. A recreated view rebinds it without a new request.
     */
    private UserConfigModel model;
    private RequestManager requestManager;

    /**
     * Arguments "data" and "data1" carry the group and user numbers; sendRequest and onOptionClick
     * both read them back.
     */
    public static UserConfigFragment createInstance(String title, String group_no, String user_no) {
        UserConfigFragment fragment = new UserConfigFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", group_no);
        bundle.putString("data1", user_no);
        bundle.putString(KEY_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created here, so requests can only be sent once the fragment is attached.
        requestManager = new RequestManager(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.timecard_user_config_layout, container, false);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(getArguments().getString(KEY_TITLE));
        this.listView = (AnimatedExpandableListView) view.findViewById(R.id.listView);
        this.listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                if (listView.isGroupExpanded(i)) {
                    listView.collapseGroupWithAnimation(i);
                } else {
                    listView.expandGroupWithAnimation(i);
                }
                return true;
            }
        });

        RadioGroup rgOptions = (RadioGroup) view.findViewById(R.id.rgOptions);
        rgOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int mode) {
                // The checked id is stored even before data arrives, so the list response applies
                // it. With a model present, the adapter's data is switched in place and redrawn.
                UserConfigFragment.this.mode = mode;
                if (model != null) {
                    model.switchData(mode);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        return view;
    }

    private void sendRequest(int type) {
        // Sends the group and user numbers with the request id. onHttpCompleted and
        // onHandleResponse choose their handling by request type.
        HttpItem item = requestManager.userConfig(getArguments().getString("data"), getArguments().getString("data1"), type);
        item.setDelegate(this);
        sendRequest(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no saved model the list is fetched; otherwise the kept model is bound to the new
        // list view directly.
        if (model == null) {
            sendRequest(C.ID_LIST_REQUEST);
        } else {
            setModel(model);
        }
    }

    private void setModel(UserConfigModel model) {
        if (model != null) {
            // A new adapter is built on each call. A null model leaves any current adapter in
            // place.
            mAdapter = new UserConfigAdapter(getActivity(), model.getData());
            mAdapter.setDelegate(this);
            listView.setAdapter(mAdapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(View view) {
        switch (view.getId()) {
            case R.id.ibRefresh:
                refresh();
                break;
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
        }
        // Both handled buttons still fall through to the base class.
        return super.onOptionsItemSelected(view);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.org_list_options_menu;
    }

    public interface StatusListDelegate {
        void onItemClick(WorkStatusItem item);
    }

    public void refresh() {
        sendRequest(C.ID_LIST_REQUEST);
    }

    @Override
    public void onOptionClick(UserConfigItem item, int optId) {
        switch (optId) {
            case R.id.ibDelete:
                // Deletion targets the entry's tcseq under the same group and user numbers, with
                // C.ID_DELETE_VIEW as the request id.
                HttpItem httpItem = requestManager.deleteConfig(getArguments().getString("data"), getArguments().getString("data1"), item.getTcseq(), C.ID_DELETE_VIEW);
                httpItem.setDelegate(this);
                sendRequest(httpItem);
                break;
        }

    }

    @Override
    public void onPrepareMyOptionsMenu(ViewGroup menuLayout) {
        super.onPrepareMyOptionsMenu(menuLayout);
    }

    private void onHandleResponse(final Message message) {
        // Checked before posting and again on the UI thread, because the fragment may detach in
        // between and getActivity would then be null.
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                switch (message.arg1) {
                    case C.ID_LIST_REQUEST:
                        // Gson yields null for an empty body, so a null result only ends the
                        // loading state.
                        if (message.obj == null) {
                            onRequestFinish();
                            break;
                        }
                        model = (UserConfigModel) message.obj;
                        // init must run with the activity before switchData, and the current mode
                        // is applied before binding so the list matches the checked option.
                        model.init(getActivity());
                        model.switchData(mode);
                        setModel(model);
                        getBaseActivity().invalidateMyOptionsMenu();
                        onRequestFinish();
                        break;
                    case C.ID_DELETE_VIEW:
                        CommonResponse response = (CommonResponse) message.obj;
                        // On success the server message is shown and the list is reloaded. On
                        // failure the loading state ends, and the error is shown only if a
                        // response was parsed.
                        if (response != null && response.isSuccess()) {
                            Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_LONG)
                                    .show();
                            refresh();
                        } else {
                            onRequestFinish();
                            if (response != null) {
                                Toast.makeText(getActivity(), response.getError(), Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onHttpCompleted(int type, IRequestItem item, byte[] result) {
        // Bytes are decoded with the platform's default charset.
        String response = new String(result);

        Message message = Message.obtain();
        message.arg1 = type;
        // For any other type obj stays null, and onHandleResponse's switch takes no branch.
        switch (type) {
            case C.ID_LIST_REQUEST:
                message.obj = new Gson().fromJson(response, UserConfigModel.class);
                break;
            case C.ID_DELETE_VIEW:
                message.obj = new Gson().fromJson(response, CommonResponse.class);
                break;
        }
        onHandleResponse(message);
    }

    @Override
    public void onHttpError(int type, IRequestItem item) {
        Message message = Message.obtain();
        // The request type is replaced by C.NETWORK_ERROR and goes to the base error handler, not
        // to onHandleResponse.
        message.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(message);
    }
}
