/*
 * Runs the screen for writing or editing a project activity or notice, and saves it to the server.
 * newInstance stores the project id, the activity id and the notice flag. onActivityCreated reads
 * them back and sends a GET to the write endpoint: edit mode when an activity id is present, add
 * mode otherwise. onHttpCompleted parses each response and wraps it in a Message, and
 * onHandleResponse applies it on the UI thread. Saving runs submit, then the base editor's
 * getHtmlContent, whose onGotHtml callback posts the form. The incharges string that initUser
 * builds from the contact picker is sent as the charge field.
 */
package com.Miraria.GlobalGroupware.project;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.project.model.ActivityWriteModel;
import com.Miraria.GlobalGroupware.project.model.ActivityWriteRespond;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWriteFragment extends BaseWriteFragment implements IHttpManagerDelegate, ContactEditFragment.ContactEditListener, View.OnClickListener, IHtmlEditor, MessageDialog.MessageDialogDelegate {
    public static String TAB = "write_activity";
    /**
     * Bundle keys written by newInstance and read back in onActivityCreated.
     */
    public static String PROJ_ID = "proj_id";
    public static String ACTIVITY_ID = "activity_id";
    public static String IS_NOTICE = "is_notice";

    /**
     * Request codes given to each HttpItem. onHttpCompleted receives them back as whatRequest and
     * copies them into Message.arg1, where they pick the branch in onHandleResponse.
     */
    private static final int INIT_ACTIVITY_EDIT = 2;
    private static final int INIT_ACTIVITY_ADD = 3;
    private static final int INIT_ACTIVITY_EDIT_COMPLETED = 4;

    private static final String EDIT_ADD_ACTIVITY_LINK = "/ngw/project/work/write/";
    /**
     * Target of the form POST built in onGotHtml, for both add and edit; the mode parameter tells
     * the two apart.
     */
    private static final String SAVE_ACTIVITY_LINK = "/ngw/project/work/save/";

    private WebView webView;
    private EditText edtActivityName;
    private LinearLayout inchargeContainWrapper;

    /**
     * Holds one row per chosen person in charge, filled by initUser; clicking it opens the contact
     * picker.
     */
    private LinearLayout inchareContainer;

    /**
     * Comma-joined member ids with a trailing comma, such as "a_1,b_2,". initUser rebuilds it and
     * onGotHtml sends it as the charge field.
     */
    private StringBuilder incharges;
    /**
     * Set only from a successful initial load response; read by getModel and by the contact
     * picker.
     */
    private ActivityWriteModel activityWriteModel;

    private CheckBox cbkSMS;
    private CheckBox cbkSendMail;


    /**
     * The host activity, cast in onAttach; after a successful save it gets the callback that
     * matches the mode the server returns.
     */
    private ProjectActivityFragmentDelegate delegate;
    private TextView activityTitle;
    private ScrollView scrollView;

    private String activityId;

    private String projectId;
    private boolean isNotice = false;


    public ActivityWriteFragment() {
        incharges = new StringBuilder();
    }

    @Override
    public void onContactOK(ArrayList<ContactTreeModelItem> treeModelItems) {
        // Replaces the current rows and ids with the contacts checked in the picker.
        initUser(inchareContainer, incharges, treeModelItems);
    }

    @Override
    public void onClick(View v) {
        if (v == inchareContainer) {
            // Relies on activityWriteModel having been set by the initial load; the picker opens
            // as a dialog over this screen.
            ContactEditFragment editFragment = ContactEditFragment.newInstance(activityWriteModel.getListUser());
            editFragment.show(getActivity().getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public void OnConfirmButtonClick() {
        // Confirming a MessageDialog that has this fragment as its delegate leaves the screen
        // through the activity's back handling.
        getActivity().onBackPressed();
    }

    public interface ProjectActivityFragmentDelegate {
        void onAddActivityCompleted();

        void onEditActivityCompleted();
    }

    @Override
    public void onGotHtml(String html) {
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();

        postParams.add(new BasicNameValuePair("pseq", projectId));
        // An absent or empty activity id means a new activity: mode add and no wseq, the same test
        // onActivityCreated uses.
        if (activityId == null || "".equals(activityId)) {
            postParams.add(new BasicNameValuePair("mode", "add"));
        } else {
            postParams.add(new BasicNameValuePair("mode", "edit"));
            postParams.add(new BasicNameValuePair("wseq", activityId));
        }
        postParams.add(new BasicNameValuePair("subject", edtActivityName.getText().toString()));
        postParams.add(new BasicNameValuePair("charge", incharges.toString()));
        postParams.add(new BasicNameValuePair("comment", html));
        // Flags go as "1" or "0" strings; notice comes from the arguments, mail and SMS from the
        // checkboxes.
        postParams.add(new BasicNameValuePair("notice", isNotice ? String.valueOf(1) : String.valueOf(0)));
        postParams.add(new BasicNameValuePair("is_mail", getCheck(cbkSendMail)));
        postParams.add(new BasicNameValuePair("is_sms", getCheck(cbkSMS)));
        HttpPost post = RequestBuilder.build(SAVE_ACTIVITY_LINK, postParams, getActivity());
        // Both add and edit saves use this completion code, so the reply goes to the
        // INIT_ACTIVITY_EDIT_COMPLETED branch.
        HttpItem item = new HttpItem(post, INIT_ACTIVITY_EDIT_COMPLETED);
        item.setDelegate(this);
        sendRequest(item, true);

    }

    private String getCheck(CheckBox checkBox) {
        return checkBox.isChecked() ? "1" : "0";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ProjectActivityFragmentDelegate, otherwise this cast
        // throws ClassCastException while attaching.
        delegate = (ProjectActivityFragmentDelegate) activity;
    }

    /**
     * Pass a null or empty activityId to open the screen in add mode.
     */
    public static ActivityWriteFragment newInstance(String projectId, String activityId, boolean isNotice) {
        ActivityWriteFragment fragment = new ActivityWriteFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PROJ_ID, projectId);
        bundle.putString(ACTIVITY_ID, activityId);
        bundle.putBoolean(IS_NOTICE, isNotice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(View v) {
        if (v.getId() == R.id.ibBack)
            getActivity().onBackPressed();
        else if (v.getId() == R.id.ibSave)
            submit();
        // Returns false for every view, including back and save.
        return false;
    }

    private void submit() {
        // validTitle rejects only a title that is exactly empty; a title of spaces passes.
        if (!validTitle()) {
            MessageDialog dialog = MessageDialog.createInstance(getString(R.string.dialog_error_title), getString(R.string.proj_invalid_activity_name));
            ((BaseActivity) getActivity()).showDiaLog(dialog);
        } else {
            // Asynchronous: the HTML comes back through onGotHtml, which sends the save request.
            getHtmlContent();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.project_activity_write_layout, null);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        activityTitle = (TextView) rootView.findViewById(R.id.textViewTitle);

        webView = (WebView) rootView.findViewById(R.id.webView);
        edtActivityName = (EditText) rootView.findViewById(R.id.editTextSubject);

        cbkSendMail = (CheckBox) rootView.findViewById(R.id.cbk_email);
        cbkSMS = (CheckBox) rootView.findViewById(R.id.cbk_sms);
        inchareContainer = (LinearLayout) rootView.findViewById(R.id.lnToContacts);
        inchargeContainWrapper = (LinearLayout) rootView.findViewById(R.id.viewAddLeader);

        // Hands the web view and its scroll view to the base editor, and registers this fragment
        // as the IHtmlEditor that receives onGotHtml.
        setWebView(webView, scrollView);
        setHtmlEditor(this);
        inchareContainer.setOnClickListener(this);

        return rootView;
    }

    @Override
    public int getMyOptionMenuId() {

        return R.layout.project_create_project_menu;
    }

    /**
     * Example: project "5", activity "9", notice false gives
     * "/ngw/project/work/write/?pseq=5&mode=edit&wseq=9&notice=0". In add mode wseq is left out.
     */
    private String getEditUrl(boolean isEdit, String projectId, String activityId, boolean isNotice) {
        if (isEdit) {
            return String.format("/ngw/project/work/write/?pseq=%s&mode=%s&wseq=%s&notice=%s", projectId, "edit", activityId, isNotice ? String.valueOf(1) : String.valueOf(0));
        }
        return String.format("/ngw/project/work/write/?pseq=%s&mode=%s&notice=%s", projectId, "add", isNotice ? String.valueOf(1) : String.valueOf(0));
    }

    private void sendEditRequest(boolean isEdit, String projectId, String activityId, boolean isNotice) {
        HttpGet get = RequestBuilder.build(getEditUrl(isEdit, projectId, activityId, isNotice), getActivity());
        // The request code follows isEdit, so the reply reaches the matching init branch in
        // onHandleResponse.
        HttpItem item = new HttpItem(get, isEdit ? INIT_ACTIVITY_EDIT : INIT_ACTIVITY_ADD);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityId = getArguments().getString(ACTIVITY_ID);
        projectId = getArguments().getString(PROJ_ID);
        isNotice = getArguments().getBoolean(IS_NOTICE);

        if (activityId != null && !"".equals(activityId)) {
            //edit activity
            sendEditRequest(true, projectId, activityId, isNotice);
        } else {
            // No activity id is passed in add mode, so getEditUrl leaves wseq out.
            sendEditRequest(false, projectId, null, isNotice);
        }

        // Notices get their own title and hint, and the people-in-charge section is hidden. When
        // editing, InitEditActivity later replaces this title with the edit-activity title.
        if (isNotice) {
            activityTitle.setText(R.string.proj_write_notice);
            inchargeContainWrapper.setVisibility(View.GONE);
            edtActivityName.setHint(R.string.proj_hint_notice_name);
        }

    }

    /*
    base function
     */
    @Override
    public WriteModel getModel() {
        // Null until a load response succeeds.
        return activityWriteModel;
    }


    @Override
    public void notifyContentChanged() {

    }

    @Override
    public void notifyContentchanged() {

    }

    @Override
    public void beforeModeChange(int newMode) {

    }

    /*
    http handle
     */
    @Override
    public void onHttpCompleted(int whatRequest, IRequestItem orignalRequest, byte[] result) {
        // Decodes the body with the platform default charset. Views are only touched later, in
        // onHandleResponse on the UI thread.
        final String strResult = new String(result);
        Message message = Message.obtain();
        message.arg1 = whatRequest;
        switch (whatRequest) {
            case INIT_ACTIVITY_EDIT:
            case INIT_ACTIVITY_ADD: {
                // A null parse result, which Gson gives for empty input, is reported through
                // onHttpError and never reaches onHandleResponse.
                ActivityWriteRespond respond = new Gson().fromJson(strResult, ActivityWriteRespond.class);
                if (respond == null) {
                    onHttpError(whatRequest, orignalRequest);
                    return;
                }
                message.obj = respond;
                break;
            }
            case INIT_ACTIVITY_EDIT_COMPLETED: {
                // If parsing throws, setData is never called and the Message carries no data, so
                // onHandleResponse reads it as a failure with a null message.
                try {
                    JSONObject result1 = new JSONObject(strResult);
                    boolean success = result1.getBoolean("success");
                    String mode = result1.getString("mode");
                    Bundle bundle = new Bundle();
                    if (!success)
                        bundle.putString("msg", result1.getString("msg"));
                    bundle.putString("mode", mode);
                    bundle.putBoolean("success", success);
                    message.setData(bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        onHandleResponse(message);
    }

    private void onHandleResponse(final Message msg) {
        // Once the fragment is detached, getActivity can be null, so late responses are dropped
        // here.
        if (!isAdded())
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onRequestFinish runs first for every response that reaches the UI thread.
                onRequestFinish();
                int what = msg.arg1;
                if (what == INIT_ACTIVITY_ADD) {
                    ActivityWriteRespond writeRespond = (ActivityWriteRespond) msg.obj;
                    if (writeRespond.isSuccess()) {
                        activityWriteModel = writeRespond.getRows();
                        InitAddActivity(activityWriteModel);
                    } else {
                        showMessageDialog("", writeRespond.getMsg(), "write");
                    }
                } else if (what == INIT_ACTIVITY_EDIT_COMPLETED) {
                    Bundle bundle = msg.getData();
                    String mode = bundle.getString("mode");
                    boolean success = bundle.getBoolean("success");
                    // Example: {"success":true,"mode":"add"} leaves the screen and calls
                    // onAddActivityCompleted. A successful mode other than add or edit leaves
                    // without any callback.
                    if (success && !"".equals(mode)) {
                        getActivity().onBackPressed();
                        if (mode.equals("add"))
                            delegate.onAddActivityCompleted();
                        else if (mode.equals("edit"))
                            delegate.onEditActivityCompleted();

                    } else {
                        String msg = bundle.getString("msg");
                        showMessageDialog("", msg, "write");
                    }
                } else if (what == INIT_ACTIVITY_EDIT) {
                    ActivityWriteRespond writeRespond = (ActivityWriteRespond) msg.obj;
                    if (writeRespond.isSuccess()) {
                        activityWriteModel = ((ActivityWriteRespond) msg.obj).getRows();
                        InitEditActivity(activityWriteModel);
                    } else {
                        showMessageDialog("", writeRespond.getMsg(), "write");
                    }
                }
            }
        });
    }

    private void InitEditActivity(ActivityWriteModel model) {
        // Edit mode checks the mail box but leaves its visibility alone, while add mode makes it
        // visible without checking it. In both modes SMS is shown only when the model allows it.
        cbkSendMail.setChecked(true);
        if (model.isIs_sms())
            cbkSMS.setVisibility(View.VISIBLE);

        activityTitle.setText(R.string.proj_edit_activity);
        edtActivityName.setText(model.getSubject());
        initUser(inchareContainer, incharges, model.getWorkerUsers());
        // Copies the stored comment into the model's html before setWebView runs again; getModel
        // hands this same model to the base class.
        model.setHtml(model.getComment());
        setWebView(webView, scrollView);
    }

    private void InitAddActivity(ActivityWriteModel model) {
        cbkSendMail.setVisibility(View.VISIBLE);
        if (model.isIs_sms())
            cbkSMS.setVisibility(View.VISIBLE);
        setMode(R.id.rbHtml);
    }

    @Override
    public void onHttpError(int whatRequest, IRequestItem orignalRequest) {
        Message message = Message.obtain();
        // Every failure, whatever the request, is reported the same way, as C.NETWORK_ERROR.
        message.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(message);
    }

    /**
     * Rebuilds both the rows and the id string from members. A null list changes nothing, and an
     * empty list clears both. A row's delete button removes the item from this same list object
     * and calls initUser again, so the caller's list is changed in place.
     */
    private void initUser(final LinearLayout viewAddMember, final StringBuilder memberIds, final ArrayList<ContactTreeModelItem> members) {
        if (members == null)
            return;
        final Iterator<ContactTreeModelItem> ite = members.iterator();
        viewAddMember.removeAllViews();
        memberIds.setLength(0);
        while (ite.hasNext()) {
            final ContactTreeModelItem item = ite.next();
            LayoutInflater layout = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout itemLayout = (LinearLayout) layout.inflate(R.layout.address_book_item, null);
            TextView address_item_title = (TextView) itemLayout.findViewById(R.id.address_item_title);
            ImageView address_item_delete = (ImageView) itemLayout.findViewById(R.id.address_item_delete);
            address_item_title.setText(item.getText());
            address_item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    members.remove(item);
                    initUser(viewAddMember, memberIds, members);
                }
            });
            // Every row except the last gets a 1-pixel black divider added at its end.
            if (ite.hasNext()) {
                View view = new View(getActivity());
                FrameLayout.LayoutParams lParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                view.setLayoutParams(lParam);
                view.setBackgroundColor(Color.BLACK);
                itemLayout.addView(view);
            }
            viewAddMember.addView(itemLayout);
            // Skipped when the joined string already contains the item's id as a whole entry.
            String memberId = item.getAttributes() != null ? item.getAttributes().getCn() + "_" + item.getAttributes().getUserno() : item.getId();
            // Example: with "a_1,b_2," the test looks for ",b_2," in ",a_1,b_2,", finds it and
            // skips the item. The leading comma stops "a_1" from matching inside "xa_1".
            if (!("," + memberIds.toString()).contains("," + memberId + ",")) {
                memberIds.append(memberId);
                memberIds.append(",");
            }
        }
    }

    private boolean validTitle() {
        if ("".equals(edtActivityName.getText().toString()))
            return false;
        return true;
    }

}
