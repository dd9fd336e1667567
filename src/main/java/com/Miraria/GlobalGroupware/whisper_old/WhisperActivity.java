/*
 * Hosts the older whisper screens as fragments tagged list, view and write, and acts as the
 * delegate for each of them. onCreate opens the list, or a detail view built from the
 * SearchWhisperItem in data1 when the data extra is 1000. Results from other activities arrive in
 * onActivityResult and become attachments for the view fragment or contacts for the write
 * fragment. Tapping a detail row opens a QuickAction that holds the row item. Its choices come
 * back through onItemClick(QuickAction, int, int), which reads that item from the holder.
 */
package com.Miraria.GlobalGroupware.whisper_old;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.contact.ContactSelectionActivity;
import com.Miraria.GlobalGroupware.dialog.AttachmentTypePicker;
import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.IWriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteAudioAttachment;
import com.Miraria.GlobalGroupware.search.model.SearchWhisperItem;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.Miraria.GlobalGroupware.views.DownloadFragment;
import com.Miraria.GlobalGroupware.whisper_old.model.ViewAttachment;
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperDetailItem;
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperListItem;
import com.Miraria.android.painting.model.NoteInfor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;

public class WhisperActivity extends BaseActivity implements WhisperListFragment.WhisperListDelegate,
		AttachmentTypePicker.OnAttachTypePicked, WhisperWriteFragment.WhisperWriteDelegate,
		QuickAction.OnActionItemClickListener, WhisperDetailFragment.WhisperDetailDelegate
{
	/**
	 * Action ids shared by the items built in onItemClick and the switch that handles them.
	 */
	private static final int	ID_MOVE_CLOUD			= 1;
	private static final int	ID_DOWNLOAD				= 2;
	private static final int	ID_COPY					= 3;
	/**
	 * Returned from getTabKey.
	 */
	private static final String	TAG						= "postit";
	
	/**
	 * The format arguments are attach_no and cn of the chosen detail item.
	 */
	public static final String	LINK_WHISPER_DOWNLOAD_FILE	= "/jqmobile/view/action/Task_Action.php?method=download&attach_no=%s&cn=%s";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Auto login
		ActivityUtils.launchLoginPage(this);
		// Fragments are added only on a fresh start; after a recreation the fragment manager
		// restores them.
		if (savedInstanceState == null)
		{
			if (getIntent().getIntExtra("data", 0) != 1000)
			{
				replace(new WhisperListFragment(), "list", false, false);
			}
			else
			{
				SearchWhisperItem itemSearch = (SearchWhisperItem) getIntent().getSerializableExtra("data1");
				String cn = itemSearch.getCn();
				String no = itemSearch.getNo();
				// Only cn and no are copied into a new list item; these are the two fields
				// RequestManager.whisperDetail reads from one.
				WhisperListItem item = new WhisperListItem();
				item.setCn(cn);
				item.setNo(no);
				replace(WhisperDetailFragment.createInstance(item), "view", false, false);
			}
		}
	}

	@Override
	public void onItemClick(WhisperListItem item)
	{
		replace(WhisperDetailFragment.createInstance(item), "view", true, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is dropped before the request code is looked at.
		if (resultCode != RESULT_OK) return;
		switch (requestCode)
		{
			// Code 1 takes its file from ActivityUtils.getOutPutFilePath, not from the result
			// intent.
			case 1:
				String outPutFilePath = ActivityUtils.getOutPutFilePath(this);
				WriteAttachment attachment = new WriteAttachment(outPutFilePath);
				WhisperDetailFragment detailFragment = (WhisperDetailFragment) getSupportFragmentManager()
						.findFragmentByTag("view");
				if (detailFragment != null) detailFragment.addAttachment(attachment);
				break;
			case 2:
				// Code 2 needs the result URI, which StorageHelper.getRealPath resolves to a file
				// path.
				if (data == null) break;
				Uri uri = data.getData();
				String mediaPath = StorageHelper.getRealPath(uri, this);
				attachment = new WriteAttachment(mediaPath);
				detailFragment = (WhisperDetailFragment) getSupportFragmentManager().findFragmentByTag("view");
				if (detailFragment != null) detailFragment.addAttachment(attachment);
				break;
			// Codes 4 to 6 share one path: each string in the files extra becomes a
			// WriteAttachment, and all of them are added in a single call.
			case 4:
			case 5:
			case 6:
				detailFragment = (WhisperDetailFragment) getSupportFragmentManager().findFragmentByTag("view");
				if (detailFragment != null)
				{
					ArrayList<String> paths = data.getStringArrayListExtra("files");
					List<IWriteAttachment> attachments = new ArrayList<IWriteAttachment>(
							paths.size());
					for (String string : paths)
					{
						attachment = new WriteAttachment(string);
						attachments.add(attachment);
					}
					detailFragment.addAttachment(attachments);
				}
				break;
			case 7:
				// Code 7 is the request code that onAddContactClicked uses; the result list goes
				// to the write fragment.
				ArrayList contacts = data.getExtras().getParcelableArrayList("result");
				WhisperWriteFragment writeFragment = (WhisperWriteFragment) getSupportFragmentManager().findFragmentByTag("write");
				if(writeFragment != null){
					writeFragment.addContacts(contacts);
				}
				break;
			case 15:
				WhisperDetailFragment fragment = (WhisperDetailFragment) getSupportFragmentManager()
						.findFragmentByTag("view");
				if (fragment != null)
				{
					NoteInfor note = data.getParcelableExtra("r");
					File f = new File(note.getFilePath());
					// Code 15 builds the attachment from the note's file path, names it after the
					// file (for example, /x/note.png gives note.png) and sets type 2.
					WriteAttachment clattachment = new WriteAttachment();
					clattachment.setFilePath(note.getFilePath());
					clattachment.setName(f.getName());
					clattachment.setType(2);
					fragment.addAttachment(clattachment);
				}
				break;
			case 144:
				// Code 144 carries a JSON array of cloud attachments; the TypeToken keeps the
				// generic element type for Gson.
				String result = data.getStringExtra("data");
				Type type = new TypeToken<List<CloudAttachment>>()
				{}.getType();
				Gson gson = new Gson();
				List<CloudAttachment> cloudFile = gson.fromJson(result, type);
				fragment = (WhisperDetailFragment) getSupportFragmentManager().findFragmentByTag("view");
				// Gson returns null for a null string, and in that case nothing is added.
				if (cloudFile != null)
				{
					if (fragment != null)
					{
						fragment.addAttachment(cloudFile);
					}
				}

				break;
			case 150:
				// Code 150 mirrors code 1 but wraps the output file as a WriteAudioAttachment,
				// which reply later names hanbirovoice_N.
				outPutFilePath = ActivityUtils.getOutPutFilePath(this);
				WriteAudioAttachment audioAttachment = new WriteAudioAttachment(outPutFilePath);
				detailFragment = (WhisperDetailFragment) getSupportFragmentManager().findFragmentByTag("view");
				if (detailFragment != null) detailFragment.addAttachment(audioAttachment);
				break;
		}
	}

	@Override
	public void onItemClick(WhisperDetailItem item, View targetView)
	{
		QuickAction quickAction = new QuickAction(this, 1);
		quickAction.setOnActionItemClickListener(this);
		quickAction.setHolder(item);
		// Download and move to cloud are offered only when the item has a non-empty attach_no.
		if (!"".equals(item.getAttach_no()) && item.getAttach_no() != null)
		{

			ActionItem downloadItem = new ActionItem(ID_DOWNLOAD, getString(R.string.download_ok), null);
			ActionItem moveCloudItem = new ActionItem(ID_MOVE_CLOUD, getString(R.string.move_to_cloud_label), null);
			quickAction.addActionItem(downloadItem);
			quickAction.addActionItem(moveCloudItem);
		}
		// The popup anchors to the icon for thumbnail items and to the memo text otherwise.
		if (item.isThumbnail_chk())
		{
			quickAction.show(targetView.findViewById(R.id.ivIcon));
		}
		else
		{
			quickAction.show(targetView.findViewById(R.id.tvMemo));
		}

	}

	@Override
	public void onItemClick(QuickAction source, int pos, int actionId)
	{
		switch (actionId)
		{
			case ID_MOVE_CLOUD:
				// The holder is the detail item stored by the row-click handler above.
				WhisperDetailItem holder = ((WhisperDetailItem) source.getHolder());
				WhisperDetailFragment fragment = (WhisperDetailFragment) getSupportFragmentManager().findFragmentByTag(
						"view");
				if (fragment != null)
				{
					fragment.moveToCloud(holder);
				}
				break;
			case ID_DOWNLOAD:
				holder = (WhisperDetailItem) source.getHolder();
				ViewAttachment viewatt = new ViewAttachment(holder);
				// The download POST goes into a ViewAttachment, which a DownloadFragment added
				// under tag d receives.
				HttpPost httpPost = RequestBuilder.build(
						String.format(LINK_WHISPER_DOWNLOAD_FILE, holder.getAttach_no(), holder.getCn()), null, this);
				viewatt.setHttpPost(httpPost);
				DownloadFragment download = DownloadFragment.createInstance(viewatt,true);
				add(download, "d", true, true);
				break;
			case ID_COPY:
				holder = (WhisperDetailItem) source.getHolder();
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// ClipData exists only from Honeycomb on, so older versions copy nothing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					ClipData clip = ClipData.newPlainText(
							getString(R.string.whisper_title), holder.getMemo());
					clipboard.setPrimaryClip(clip);
				}
				break;

			default:
				break;
		}

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	@Override
	protected void onMyOptionMenuClicked(View v, ViewGroup menuBar)
	{
		super.onMyOptionMenuClicked(v, menuBar);
		if (v.getId() == R.id.ibWrite)
		{
			// The write fragment goes under tag write, the tag that onActivityResult looks up for
			// contacts.
			add(new WhisperWriteFragment(), "write", true, true);
		}
	}

	@Override
	public void onAddContactClicked()
	{
		// Request Contact Option
		
		Intent intent = new Intent(this, ContactSelectionActivity.class);
		// The chosen contacts come back to onActivityResult under request code 7.
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		String fragTag = "c";
		intent.putExtra("cake", fragTag);
		intent.putParcelableArrayListExtra("exist", null);
		intent.putExtra("data", 0);
		intent.putExtra("data1", 1);
		startActivityForResult(intent, 7);
	}

	@Override
	public void onWriteSaved()
	{
		// onBackPressed runs before the fragment tagged list is asked to refresh.
		onBackPressed();
		WhisperListFragment list = (WhisperListFragment) getSupportFragmentManager().findFragmentByTag("list");
		if (list != null)
		{
			list.refresh();
		}
	}

	@Override
	protected String getTabKey()
	{
		return TAG;
	}
}
