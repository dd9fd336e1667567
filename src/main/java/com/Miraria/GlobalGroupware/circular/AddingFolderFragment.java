/*
 * Provides a form that either creates a folder or renames an existing one. The edit flag in the
 * arguments picks the mode. The folder passed in is either the new folder's parent (add mode) or
 * the folder being edited (edit mode). The parent button opens a SettingTreeDialog, and the host
 * activity hands the choice back through setSuperFolder; notifyDataChanged then redraws the button
 * and the title from listItem. Save builds a write request through RequestManager. The JSON reply
 * is parsed in onHttpCompleted and moved to the UI thread in onHandleResponse. On success the
 * screen closes and the host is told that the folder list changed.
 */
package com.Miraria.GlobalGroupware.circular;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.board.model.BoardFolderSaved;
import com.Miraria.GlobalGroupware.circular.model.CircularFolderItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

public class AddingFolderFragment extends BaseFragment implements View.OnClickListener, IHttpManagerDelegate
{
    private RequestManager requestManager;
    private EditText etTitle;
    /**
     * In add mode this is the chosen parent folder, and in edit mode it is the folder being
     * edited; in add mode it stays null until the arguments or the dialog supply one.
     */
    private CircularFolderItem listItem;
    private Button btFolder;
    /**
     * Copied from the "data1" argument in onActivityCreated; setSuperFolder and notifyDataChanged
     * both branch on it.
     */
    private boolean isEdit;
    private FolderOptionDelegate delegate;

    /**
     * The "data" and "data1" keys are read back in onCreateView, onActivityCreated and
     * onOptionsItemSelected; a null item leaves listItem unset.
     */
    public static AddingFolderFragment createInstance(CircularFolderItem item, boolean isEdit)
    {
        AddingFolderFragment fragment = new AddingFolderFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", item);
        args.putBoolean("data1", isEdit);
        fragment.setArguments(args);
        return fragment;
    }


    @Override public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host does not implement FolderOptionDelegate,
        // and the request manager is bound to the same activity.
        delegate = (FolderOptionDelegate) activity;
        requestManager = new RequestManager(activity);
    }

    @Override
    public int getMyOptionMenuId()
    {
        return R.layout.board_write_options_menu;
    }


    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.circular_adding_folder_fragment, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        if (getArguments().getBoolean("data1"))
        {
            tvTitle.setText(R.string.project_item_edit_msg);
        }
        btFolder = (Button) view.findViewById(R.id.btFolder);
        btFolder.setOnClickListener(this);
        etTitle = (EditText) view.findViewById(R.id.etTitle);
        return view;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so btFolder and etTitle already exist when
        // notifyDataChanged writes to them.
        isEdit = getArguments().getBoolean("data1");
        if (getArguments().getParcelable("data") != null)
        {
            listItem = getArguments().getParcelable("data");
            notifyDataChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(View v)
    {
        switch (v.getId())
        {
            case R.id.ibSave:
            {
                String subject = etTitle.getText().toString();
                // A blank or whitespace-only name sends nothing; control leaves the switch and
                // falls to the base class handler.
                if (subject == null || subject.trim().length() == 0)
                {
                    break;
                }
                HttpItem item;
                if (getArguments().getBoolean("data1") == false)
                {
                    // The parent id stays an empty string when no folder was passed in or picked.
                    String parent = "";
                    if (listItem != null)
                    {
                        parent = listItem.getId();
                    }
                    item = requestManager.addFolder(subject, parent, C.REQUEST_ID_WRITE);
                } else
                {
                    // Edit keeps the folder's id and sends its current parent id, which
                    // setSuperFolder may have changed.
                    item = requestManager.editFolder(subject, listItem.getId(), listItem.getParent_id(), C.REQUEST_ID_WRITE);
                }
                // The delegate is set before sending so that the reply reaches onHttpCompleted or
                // onHttpError in this fragment.
                item.setDelegate(this);
                sendRequest(item);
            }
            break;
            case R.id.ibBack:
                //need to back with not saved
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(v);
    }

    @Override public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.btFolder:
                // The chosen folder comes back through the activity's onFolderDialogClicked, which
                // finds this fragment by its tag and calls setSuperFolder.
                SettingTreeDialog dialog = new SettingTreeDialog();
                dialog.show(getActivity().getSupportFragmentManager(), "dialog");
                break;
        }
    }

    public interface FolderOptionDelegate
    {
        void onFolderListChanged();

    }

    /**
     * In edit mode only the parent link and the parent id change, and listItem must already be
     * set. In add mode the chosen folder replaces listItem and becomes the new folder's parent.
     */
    public void setSuperFolder(CircularFolderItem item)
    {
        if (isEdit)
        {
            listItem.setParent(item);
            listItem.setParent_id(item.getId());
        } else
        {
            listItem = item;
        }
        notifyDataChanged();
    }

    private void notifyDataChanged()
    {
        // Edit mode shows the parent's name on the button, if there is a parent, and puts the
        // folder title in the text box, overwriting anything typed there; add mode shows the
        // chosen parent's name.
        if (isEdit)
        {
            if (listItem.getParent() != null)
                btFolder.setText(listItem.getParent().getText());
            etTitle.setText(listItem.getTitle());
        } else
        {
            btFolder.setText(listItem.getText());
        }
    }

    private void onHandleResponse(final Message msg)
    {
        // Replies that arrive after the fragment is detached are dropped, because getActivity
        // would then be null.
        if (!isAdded())
        {
            return;
        }
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                switch (msg.arg1)
                {
                    case C.REQUEST_ID_WRITE:
                    {
                        BoardFolderSaved saved = (BoardFolderSaved) msg.obj;
                        // On success the progress state ends, the screen pops and the host
                        // refreshes its settings list. On failure the server message is toasted
                        // and the form stays open.
                        if (saved.isSuccess())
                        {
                            onRequestFinish();
                            getActivity().onBackPressed();
                            delegate.onFolderListChanged();
                        } else
                        {
                            Toast.makeText(getActivity(), saved.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                // This runs for every reply code, including a success that has already called it.
                onRequestFinish();
            }
        });
    }

    @Override public void onHttpCompleted(int requestCode, IRequestItem requestItem, byte[] data)
    {
        // The bytes are decoded with the platform default charset. Only write replies are parsed,
        // so any other code carries a null obj.
        String json = new String(data);
        Message msg = Message.obtain();
        msg.arg1 = requestCode;
        Gson gson = new Gson();
        switch (requestCode)
        {
            case C.REQUEST_ID_WRITE:
                msg.obj = gson.fromJson(json, BoardFolderSaved.class);
                break;
        }
        onHandleResponse(msg);
    }

    @Override public void onHttpError(int requestCode, IRequestItem requestItem)
    {
        Message msg = Message.obtain();
        // Every failure is reported as NETWORK_ERROR, whatever the request code.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }
}
