/*
 * Fragment form for creating or editing a team: a name, a comment and a roster list. onAttach
 * binds the hosting activity as FragmentAction and creates the RequestManager. onActivityCreated
 * fills writeModel and requests the init data once. Each HTTP reply is parsed with Gson according
 * to its request code and handed to onHandleResponse, which runs on the UI thread. writeModel is
 * shared with setRoster, which the activity may call before or after the view exists, so both
 * paths build the model the same way.
 */
package com.Miraria.GlobalGroupware.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.project.model.TeamRosterItem;
import com.Miraria.GlobalGroupware.project.model.TeamWriteInit;
import com.Miraria.GlobalGroupware.project.model.TeamWriteModel;
import com.google.gson.Gson;

import java.util.Iterator;

public class TeamWriteFragment extends BaseWriteFragment implements View.OnClickListener, IHttpManagerDelegate {
    public static final String TAG = TeamWriteFragment.class.getSimpleName();
    private RequestManager requestManager;
    private FragmentAction delegate;
    /**
     * Form data; kept in the field so a recreated view is refilled from it instead of from the
     * arguments.
     */
    private TeamWriteModel writeModel;
    /**
     * Init data from the server; it is passed to the activity when picking a roster and replaced
     * by setRoster, and while it is null onActivityCreated requests it.
     */
    private TeamWriteInit writeInit;

    private EditText etSubject,etContent;
    private LinearLayout lnToContacts;

    public TeamWriteFragment() {
    }
    /**
     * "data" carries the team being edited and is absent for a new team, which also picks the
     * title; "data1" carries the id sent with the init request and stored as pseq on save.
     */
    public static TeamWriteFragment createInstance (String id, TeamWriteModel model) {
        TeamWriteFragment fragment = new TeamWriteFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", model);
        bundle.putString("data1", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public WriteModel getModel() {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity implements FragmentAction.
        delegate = (FragmentAction) activity;
        requestManager = new RequestManager(activity);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.board_write_options_menu;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_team_write_layout, null);
        TextView textTitle = (TextView) view.findViewById(R.id.tvTitle);
        // A model argument means edit mode, otherwise add mode.
        if (getArguments().getParcelable("data") == null) {
            textTitle.setText(R.string.project_team_add_msg);
        }else{
            textTitle.setText(R.string.project_team_modify_msg);
        }
        etSubject = (EditText) view.findViewById(R.id.etSubject);
        etContent = (EditText) view.findViewById(R.id.etContent);
        lnToContacts = (LinearLayout) view.findViewById(R.id.lnToContacts);
        view.findViewById(R.id.viewAddTo).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An existing model wins, for example one already built by setRoster, then the argument
        // model; a blank model needs no notifyDataChanged because the fields start empty.
        if (writeModel != null) {
            notifyDataChanged ();
        } else if (getArguments().getParcelable("data") != null) {
            writeModel = getArguments().getParcelable("data");
            notifyDataChanged ();
        } else {
            writeModel = new TeamWriteModel ();
        }

        if (writeInit == null) {

            // The reply comes back through onHttpCompleted under C.ID_INIT_DATA and is stored in
            // writeInit.
            HttpItem item = requestManager.teampWriteInit(getArguments().getString("data1"),
                    C.ID_INIT_DATA);
            item.setDelegate(this);
            sendRequest(item);
        }
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;

            case R.id.ibSave:
                // Field text has to be copied into the model before save, because canSave checks
                // the model, not the views.
                updateModel();
                save ();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    private void updateModel() {
        writeModel.setTeam_name(etSubject.getText().toString());
        writeModel.setTeam_comment(etContent.getText().toString());
        // pseq is taken from the "data1" argument on every save.
        writeModel.setPseq(getArguments().getString("data1"));
    }
    private void save() {
        if (writeModel.canSave()){
            HttpItem item = requestManager.teamSave(writeModel, C.REQUEST_ID_WRITE);
            item.setDelegate(this);
            sendRequest(item);
        }else {
            // Nothing is sent until canSave passes; the user only sees this toast.
            Toast.makeText(getActivity(),R.string.missing_itput_field,Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.viewAddTo){
            // If the init reply has not arrived yet, the activity receives null here.
            delegate.onSelectRoster(writeInit);
        }
    }

    @SuppressLint("InflateParams")
    private void notifyRosterHasChanged () {
        // The list is rebuilt from scratch each time: the old rows are cleared, then one row is
        // inflated per roster entry.
        Iterator<TeamRosterItem> iterator = writeModel.getRosters().iterator();
        lnToContacts.removeAllViews();
        while (iterator.hasNext()) {
            final TeamRosterItem item = iterator.next();
            LinearLayout layoutItem = (LinearLayout) ((LayoutInflater)getActivity().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.address_book_item,null);
            TextView name = (TextView) layoutItem.findViewById(R.id.address_item_title);
            ImageView delete = (ImageView) layoutItem.findViewById(R.id.address_item_delete);
            name.setText(item.getName());
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The removal happens later, on a click, not during the iteration above; the
                    // list is then redrawn from the updated rosters.
                    writeModel.getRosters().remove(item);
                    notifyRosterHasChanged();
                }
            });

            // separator line between roster entries
            if (iterator.hasNext()) {
                // A separator goes only after entries that have a successor, so three rosters get
                // two one-pixel black lines.
                View view = new View(getActivity());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                view.setLayoutParams(params);
                view.setBackgroundColor(android.graphics.Color.BLACK);
                layoutItem.addView(view);
            }
            lnToContacts.addView(layoutItem);
        }
    }

    private void notifyDataChanged () {
        etSubject.setText(writeModel.getTeam_name());
        etContent.setText(writeModel.getTeam_comment());
        notifyRosterHasChanged();
    }
    private void onHandleResponse (final Message msg) {
        // Replies that arrive after the fragment is detached are dropped, since getActivity would
        // no longer give a usable activity.
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // An init reply is only stored; a save reply shows the server message and tells
                // the activity on success. Other codes fall through to onRequestFinish alone.
                switch (msg.arg1) {
                    case C.ID_INIT_DATA :
                        writeInit = (TeamWriteInit) msg.obj;
                        break;

                    case C.REQUEST_ID_WRITE :
                        CommonResponse response = (CommonResponse) msg.obj;
                        if (response.isSuccess()) {
                            Toast.makeText(getActivity(),response.getMsg(),Toast.LENGTH_LONG).show();
                            onRequestFinish();
                            delegate.onTeamSaved();
                        }else{
                            Toast.makeText(getActivity(),response.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
                onRequestFinish();
            }
        });
    }

    /**
     * May run before onActivityCreated, so the model is built here the same way when missing. The
     * selection replaces the whole roster list, and it is redrawn only once the view exists.
     */
    public void setRoster (TeamWriteInit init) {
        this.writeInit = init;
        if (writeModel == null) {
            writeModel = getArguments().getParcelable("data") != null
                    ? getArguments().<TeamWriteModel>getParcelable("data") : new TeamWriteModel ();
        }
        writeModel.setRosters(init.getSelected());
        if (lnToContacts != null) {
            notifyRosterHasChanged();
        }
    }

    @Override
    public void onHttpCompleted(int reqCode, IRequestItem requestItem, byte[] response) {
        // Decoded with the platform default charset before JSON parsing.
        String result = new String (response);
        Message msg = Message.obtain();
        msg.arg1 = reqCode;
        Gson gson = new Gson ();
        switch (reqCode) {
            // Each request code selects the Gson target class; unknown codes leave msg.obj null
            // and are ignored downstream.
            case C.ID_INIT_DATA :
                msg.obj = gson.fromJson(result,TeamWriteInit.class);
                break;

            case C.REQUEST_ID_WRITE :
                msg.obj = gson.fromJson(result, CommonResponse.class);
                break;

            default:
                break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int reqCode, IRequestItem requestItem) {
        Message msg = Message.obtain();
        // Every failure is reported as C.NETWORK_ERROR, whatever request code it came from.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    /**
     * Must be implemented by the host activity: onSelectRoster opens roster picking with the init
     * data, and onTeamSaved follows a successful save.
     */
    public interface FragmentAction{
        void onTeamSaved();
        void onSelectRoster(TeamWriteInit init);
    }
}
