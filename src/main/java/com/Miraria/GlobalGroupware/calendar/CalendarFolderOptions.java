/*
 * Fragment that either creates a new calendar folder or edits an existing one, chosen by the
 * boolean argument "data1". In create mode it builds a fresh model seeded with the app's stored
 * time zone and the parent folder from the arguments; in edit mode it requests the folder's
 * details and fills the views when that response arrives. The model is the shared state: the radio
 * listeners, the share picker, the time-zone picker and setSuperFolder write into it, and
 * notifyDataChanged copies it back into the views. The title and description fields are copied
 * into the model only by prepare(), just before a save. Each HTTP response is parsed into a
 * Message keyed by request id in onHttpCompleted and then handled on the UI thread in
 * onHandleResponse.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.calendar.model.CalTimeZoneItem;
import com.Miraria.GlobalGroupware.calendar.model.CalTimeZoneModel;
import com.Miraria.GlobalGroupware.calendar.model.CalendarFolderModel;
import com.Miraria.GlobalGroupware.calendar.model.CalendarFolderResponse;
import com.Miraria.GlobalGroupware.calendar.model.CalendarFolderSaved;
import com.Miraria.GlobalGroupware.calendar.model.SettingTimeZoneModel;
import com.Miraria.GlobalGroupware.calendar.model.SettingTreeItemModel;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Calendar create / edit folder fragment
 */
public class CalendarFolderOptions extends BaseFragment implements RadioGroup.OnCheckedChangeListener , View.OnClickListener , IHttpManagerDelegate {
    private EditText etTitle;
    private EditText etAbout;
    private Button btFolder;
    private TextView tvRouteButton;
    private RadioGroup rgUse;
    private CalendarFolderModel model;
    private RadioGroup rgShare;
    private Button btTimeZone;
    private SettingTreeItemModel listItem;
    private CalTimeZoneModel timeZoneModel;
    /**
     * The "data" argument is the parent folder in create mode and the folder being edited in edit
     * mode; "data1" is the edit flag read again in onCreateView and onActivityCreated.
     */
    public static CalendarFolderOptions createInstance(SettingTreeItemModel model , boolean isEdit) {
        CalendarFolderOptions options = new CalendarFolderOptions();
        Bundle bn = new Bundle();
        bn.putParcelable("data", model);
        bn.putBoolean("data1", isEdit);
        options.setArguments(bn);
        return options;
    }
    private RequestManager requestManager;
    private FolderOptionDelegate delegate;

    @Override
    public int getMyOptionMenuId() {
        return R.layout.board_folder_options_menu;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FolderOptionDelegate, or this cast throws when the
        // fragment is attached.
        delegate = (FolderOptionDelegate) activity;
        requestManager = new RequestManager(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_folder_options, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        // Here the edit flag only changes the heading; loading the data happens in
        // onActivityCreated.
        boolean is_edit = getArguments().getBoolean("data1");
        if (is_edit) {
            tvTitle.setText(R.string.project_item_edit_msg);
        }
        btFolder = (Button) view.findViewById(R.id.btFolder);
        btFolder.setOnClickListener(this);
        tvRouteButton = (TextView) view.findViewById(R.id.tvRouteButton);
        tvRouteButton.setOnClickListener(this);
        etTitle = (EditText) view.findViewById(R.id.etTitle);
        etAbout = (EditText) view.findViewById(R.id.etAbout);
        rgUse = (RadioGroup) view.findViewById(R.id.rgUse);
        rgUse.setOnCheckedChangeListener(this);
        rgShare = (RadioGroup) view.findViewById(R.id.rgShare);
        rgShare.setOnCheckedChangeListener(this);
        btTimeZone = (Button) view.findViewById(R.id.btTimeZone);
        btTimeZone.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back from the share list the fragment still holds its model (with the shares chosen
        // there): only the new views are filled from it.
        if (model != null) {
            notifyDataChanged();
            return;
        }
        // Until the detail response arrives the model stays null, so save clicks and radio changes
        // are ignored in the meantime.
        if (getArguments().getBoolean("data1")) {
            listItem = (SettingTreeItemModel) getArguments().getParcelable("data");
            HttpItem item = requestManager.folderDetail(listItem);
            item.setDelegate(this);
            sendRequest(item);
        } else {
            // In create mode the time zone defaults to the GMT offset and zone name stored in
            // AppSetting.
            model = new CalendarFolderModel();
            AppSetting st = AppSetting.getInstance(getActivity());
            CalTimeZoneItem itz = new CalTimeZoneItem();
            itz.setGmt(st.getTimezone());
            itz.setTimezone(st.getZoneName());
            model.setTimeZone(itz);
            listItem = (SettingTreeItemModel) getArguments().getParcelable("data");
            model.setSuperFolder(listItem);
            notifyDataChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.ibBack:
                getActivity().onBackPressed();
                return true;
            case R.id.ibCategory:
                delegate.onOpenCategorySetting(listItem);
                break;
            case R.id.ibSave:
                // In edit mode, a save tapped before the folder details have loaded has nothing to
                // send.
                if (model == null) {
                    break;
                }
                // The text fields have no listeners, so their current text must be copied into the
                // model before it is checked and sent.
                prepare();
                // If the model's own check fails, no request is sent and the screen stays open.
                if (model.canBeSaved()) {
                    HttpItem item1 = requestManager.folder(model);
                    item1.setDelegate(this);
                    sendRequest(item1);
                }
                break;
        }
        // Every case except back also reaches the base class handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // The picked contacts replace the model's whole share list, and the delegate is
                // then asked to show them starting at index 0.
                case C.ID_TO_LIST: // contacts picked for sharing
                    Bundle Bn = data.getExtras();
                    ArrayList<ContactTreeModelItem> pnsl = Bn.getParcelableArrayList("result");
                    setShare(pnsl);
                    delegate.onCC(model.getShare(), 0);
                    break;
                case C.ID_TIMEZONE_SAVE: // time zone picked
                    CalTimeZoneItem item = data.getParcelableExtra("data");
                    model.setTimeZone(item);
                    notifyDataChanged();
                    break;
            }
        }
    }

    public void setShare(ArrayList<ContactTreeModelItem> pnsl) {
        model.setShare(pnsl);
        notifyDataChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btFolder:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                SettingTreeDialog settingTreeDialog = new SettingTreeDialog();
                settingTreeDialog.show(fm, "dialog");
                break;
            case R.id.tvRouteButton:
                // With no shares yet the contact picker opens, preselected with the current,
                // possibly empty, list; otherwise the existing shares go to the delegate instead.
                if (model.getShare() == null || model.getShare().size() <= 0) {
                    ActivityUtils.startContacts(this, C.ID_TO_LIST, C.ID_TO_LIST, model.getShare(), false);
                } else {
                    delegate.onCC(model.getShare(), 0);
                }
                break;
            case R.id.btTimeZone:
                // The time-zone list is fetched lazily and cached: the first tap only sends the
                // request and the response handler opens the picker, while later taps reuse
                // timeZoneModel without a new request.
                if (timeZoneModel == null) {
                    HttpItem item = requestManager.timeZone();
                    item.setDelegate(this);
                    sendRequest(item);
                } else {
                    Intent i = new Intent(getActivity(), CalTimeZonePicker.class);
                    i.putExtra("data", timeZoneModel);
                    startActivityForResult(i, C.ID_TIMEZONE_SAVE);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // This also fires when notifyDataChanged calls check(), and it can fire before the model
        // exists.
        if (model == null) {
            return;
        }
        switch (radioGroup.getId()) {
            case R.id.rgUse:
                // Any checked id other than rbUse, including -1 for a cleared group, counts as not
                // in use.
                model.setIs_use(i == R.id.rbUse);
                break;
            case R.id.rgShare:
                model.setIs_share(i == R.id.rbShare);
                if (model.isIs_share()) {
                    tvRouteButton.setVisibility(View.VISIBLE);
                } else {
                    tvRouteButton.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    public void setSuperFolder(SettingTreeItemModel lt) {
        model.setSuperFolder(lt);
        notifyDataChanged();
    }

    /**
     * This is kept apart from notifyDataChanged, which runs after every picker returns, so text
     * the user has typed is overwritten only when the folder details load.
     */
    private void notifyTextChanged() {
        etAbout.setText(model.getFolder_ment());
        etTitle.setText(model.getFolder_name());
    }

    /**
     * The check() calls below trigger onCheckedChanged, which writes the same flags back into the
     * model, so the two stay consistent.
     */
    private void notifyDataChanged() {
        if (null != model.getSuperFolder()) {
            btFolder.setText(model.getSuperFolder().getText());
        }
        if (null != model.getTimeZone()) {
            btTimeZone.setText(model.getTimeZone().toString());
        }
        if (model.getShare() == null || model.getShare().size() <= 0) {
            tvRouteButton.setText(R.string.board_share_owner);
        } else {
            tvRouteButton.setText(model.getStrShareString());
        }
        rgShare.check(model.isIs_share() ? R.id.rbShare : R.id.rbNoShare);
        rgUse.check(model.isIs_use() ? R.id.rbUse : R.id.rbNotUse);
        if (model.isIs_share()) {
            tvRouteButton.setVisibility(View.VISIBLE);
        } else {
            tvRouteButton.setVisibility(View.INVISIBLE);
        }
    }

    private void prepare() {
        model.setFolder_name(etTitle.getText().toString());
        model.setFolder_ment(etAbout.getText().toString());
    }

    public interface FolderOptionDelegate {
        void onOpenCategorySetting(SettingTreeItemModel folder);

        void onFolderListChanged(SettingTreeItemModel folder);

        void onCC(ArrayList<ContactTreeModelItem> contacts, int index);
    }

    /**
     * The contact is matched by equals() and replaced in place; when it is not found, or there are
     * no shares, nothing changes. The views are not refreshed here.
     */
    public void changeContact(ContactTreeModelItem item) {
        if (model.getShare() == null) {
            return;
        }
        int index = model.getShare().indexOf(item);
        if (index != -1) {
            model.getShare().set(index, item);
        }
    }

    /**
     * A response that arrives after the fragment has been detached is dropped, since getActivity()
     * and the views would no longer be usable.
     */
    private void onHandleResponse(final Message msg) {
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case C.ID_TIME_ZONE_LIST: // time zone list
                        SettingTimeZoneModel tz = (SettingTimeZoneModel) msg.obj;
                        // A failed or missing time-zone response opens no picker and leaves the
                        // cache empty, so the next tap sends the request again.
                        if (null != tz && tz.isSuccess()) {
                            timeZoneModel = new CalTimeZoneModel();
                            timeZoneModel.setData(tz.getRows());
                            Intent i = new Intent(getActivity(), CalTimeZonePicker.class);
                            i.putExtra("data", timeZoneModel);
                            startActivityForResult(i, C.ID_TIMEZONE_SAVE);
                        }
                        break;
                    case C.REQUEST_ID_WRITE: // folder saved
                        CalendarFolderSaved folderSaved = (CalendarFolderSaved) msg.obj;
                        // After a successful save the screen is closed, and the delegate is told
                        // the folder list changed, passing null rather than a folder.
                        if (folderSaved.isSuccess()) {
                            onRequestFinish();
                            getActivity().onBackPressed();
                            delegate.onFolderListChanged(null);
                        } else {
                            Toast.makeText(getActivity(), folderSaved.getMsg(), Toast
                                    .LENGTH_SHORT).show();
                        }
                        break;
                    case C.ID_REQUEST_VIEW: // folder detail
                        CalendarFolderResponse modelR = (CalendarFolderResponse) msg.obj;
                        if (modelR.isSuccess() && modelR.getRows() != null) {
                            model = modelR.getRows().convert();
                            // convert() may return null; an empty model keeps the later model
                            // calls from failing.
                            if (model == null) {
                                model = new CalendarFolderModel();
                            }
                            notifyDataChanged();
                            notifyTextChanged();
                        } else {
                            Toast.makeText(getActivity(), modelR.getMsg(), Toast
                                    .LENGTH_SHORT).show();
                        }
                        break;
                }
                // This runs for every request id, including ones no case handles.
                onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int what, IRequestItem httpItem, byte
            response[]) {
        // The body is parsed with Gson into the type that matches the request id. Any other id
        // leaves msg.obj null, and onHandleResponse then only calls onRequestFinish.
        String rp = new String(response);
        Message msg = Message.obtain();
        msg.arg1 = what;
        Gson gson = new Gson();
        switch (what) {
            case C.ID_TIME_ZONE_LIST:
                SettingTimeZoneModel tz = gson.fromJson(rp, SettingTimeZoneModel.class);
                msg.obj = tz;
                break;
            case C.REQUEST_ID_WRITE:
                msg.obj = gson.fromJson(rp, CalendarFolderSaved.class);
                break;
            case C.ID_REQUEST_VIEW:
                msg.obj = gson.fromJson(rp, CalendarFolderResponse.class);
                break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int what, IRequestItem item) {
        Message msg = Message.obtain();
        // Every failure is reported as the same NETWORK_ERROR, whichever request it came from.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }
}
