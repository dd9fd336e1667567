/*
 * Hosts the whisper screens as fragments tagged "list", "view", "write" and "d", switches among
 * them with replace and add, and acts as the delegate for list, detail, write and QuickAction
 * events. Results of activities started with a request code come back through onActivityResult,
 * which turns them into attachments or contacts and hands them to the fragment found by tag; if
 * that fragment is absent, the result is dropped. Tapping a message that has a file opens a
 * QuickAction menu, and the chosen action returns to the QuickAction onItemClick, which reads the
 * message back from the menu's holder.
 */
package com.Miraria.GlobalGroupware.whisper;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.contact.ContactSelectionActivity;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.dialog.AttachmentTypePicker;
import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.IWriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteAudioAttachment;
import com.Miraria.GlobalGroupware.search.model.SearchWhisperItem;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.Miraria.GlobalGroupware.whisper.model.ViewAttachment;
import com.Miraria.GlobalGroupware.whisper.model.WhisperDetailItem;
import com.Miraria.GlobalGroupware.whisper.model.WhisperItem;
import com.Miraria.GlobalGroupware.whisper.model.WhisperItemParcel;
import com.Miraria.android.painting.model.NoteInfor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WhisperActivity extends BaseActivity implements WhisperListFragment.WhisperListDelegate,

    AttachmentTypePicker.OnAttachTypePicked, WhisperWriteFragment.WhisperWriteDelegate,

    QuickAction.OnActionItemClickListener, WhisperDetailFragment.WhisperDetailDelegate {

  /**
   * Filled by String.format with attach_no first and cn second.
   */
  public final static String LINK_WHISPER_DOWNLOAD_FILE = "/jqmobile/view/action/Task_Action.php?method=download&attach_no=%s&cn=%s";

  /**
   * Action ids for the QuickAction menu; they only need to differ from one another.
   */
  private static final int ID_MOVE_CLOUD = 1;
  private static final int ID_DOWNLOAD = 2;
  private static final int ID_COPY = 3;

  /**
   * Returned by getTabKey.
   */
  private static final String TAG = "postit";

  @SuppressWarnings("unchecked")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityUtils.launchLoginPage(this);
    // Only on first creation; after a restore, the fragment manager brings back the fragments it
    // had.
    if (savedInstanceState == null) {
      // 1000: opened from a search result, go straight to the conversation
      if (getIntent().getIntExtra("data", 0) != C.ID_VIEW_LAYOUT) {
        replace(new WhisperListFragment(), "list", false, false);
      } else {
        // The search item gives the other party's cn and no plus the doc id, and the current
        // user's cn and no come from AppSetting.
        SearchWhisperItem item = (SearchWhisperItem) getIntent().getSerializableExtra("data1");
        String account = item.getCn();
        String user = item.getNo();
        String docid = item.getDocId();
        WhisperItemParcel itemParcel = new WhisperItemParcel(account, user, AppSetting.getInstance(this).getUserCn(),
            AppSetting.getInstance(this).getUserNo());
        itemParcel.setDocID(docid);
        replace(WhisperDetailFragment.createInstance(itemParcel), "view", false, false);
      }
    }
  }

  @Override
  public void onItemClick(WhisperItem item) {
    // The conversation goes under the tag "view", which onActivityResult and the QuickAction
    // handler look up later.
    replace(WhisperDetailFragment.createInstance(item.getU2u(), item.getUcn(), item.getUserno()), "view", true, true);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored for every request code.
    if (resultCode != RESULT_OK) {
      return;
    }
    switch (requestCode) {

      case C.ID_CLOUD_ATTACH:
        // The cloud picker returns its selection as a JSON array in the "data" extra; the
        // TypeToken keeps the generic List<CloudAttachment> type so Gson builds CloudAttachment
        // objects rather than maps.
        String string = data.getStringExtra("data");
        Type type = new TypeToken<List<CloudAttachment>>() {
        }.getType();
        Gson gson = new Gson();
        List<CloudAttachment> lst = gson.fromJson(string, type);

        WhisperDetailFragment wdf = (WhisperDetailFragment) getSupportFragmentManager().findFragmentByTag(
            "view");

        if (lst != null) {
          if (wdf != null) {
            wdf.addAttachment(lst);
          }
        }
        break;
      case C.FILE_TAKE_PHOTO:
        // These cases take the file path from ActivityUtils.getOutPutFilePath rather than from
        // the result Intent.
        String pathString = ActivityUtils.getOutPutFilePath(this);
        WriteAttachment att = new WriteAttachment(pathString);
        WhisperDetailFragment fg = (WhisperDetailFragment) getSupportFragmentManager().findFragmentByTag(
            "view");
        if (fg != null) {
          fg.addAttachment(att);
        }
        break;
      // Same flow as the photo case, but the file is wrapped as WriteAudioAttachment, the type
      // that RequestManager numbers with hanbirovoice_ names when sending.
      case C.FILE_RECORD_AUDIO:
        String audioPath = ActivityUtils.getOutPutFilePath(this);
        WriteAudioAttachment writeAudioAttachment = new WriteAudioAttachment(audioPath);

        WhisperDetailFragment detailFragment = (WhisperDetailFragment) getSupportFragmentManager().findFragmentByTag(
            "view");
        if (detailFragment != null) {
          detailFragment.addAttachment(writeAudioAttachment);
        }
        break;
      // A single picked file arrives as a content Uri; StorageHelper.getRealPath turns it into a
      // path, and a null Intent ends the method early.
      case 2:
        if (data == null) {
          return;
        }

        String path = StorageHelper.getRealPath(data.getData(), this);
        WriteAttachment att1 = new WriteAttachment(path);
        WhisperDetailFragment fg1 = (WhisperDetailFragment) getSupportFragmentManager().findFragmentByTag(
            "view");
        if (fg1 != null) {
          fg1.addAttachment(att1);
        }

        break;

      // The multi-file request codes return a "files" list of paths; each path becomes a
      // WriteAttachment, and all of them are added in one call.
      case 4:
      case 5:
      case 6:
        WhisperDetailFragment detailFragment1 = (WhisperDetailFragment) getSupportFragmentManager().findFragmentByTag(
            "view");
        if (detailFragment1 != null) {
          ArrayList<String> filePaths = data.getStringArrayListExtra("files");
          List<IWriteAttachment> arrAttachments = new ArrayList<IWriteAttachment>(filePaths.size());
          for (String filePath : filePaths) {
            WriteAttachment attach = new WriteAttachment(filePath);
            arrAttachments.add(attach);
          }
          detailFragment1.addAttachment(arrAttachments);
        }
        break;
      // Selected contacts arrive as the parcelable list "result" and go to the write fragment, not
      // the conversation.
      case C.ACTIVITY_ADD_CONTACT:
        Bundle b1 = data.getExtras();
        ArrayList lstContactItemParcel = b1.getParcelableArrayList("result");

        WhisperWriteFragment fg2 = (WhisperWriteFragment) getSupportFragmentManager().findFragmentByTag(
            "write");
        if (fg2 != null) {
          fg2.addContacts(lstContactItemParcel);
        }
        break;

      // The attachment is built field by field from the note's file path, takes the file's own
      // name, and is marked with type 2.
      case C.ADD_NOTE:
        WhisperDetailFragment detailFragment3 = (WhisperDetailFragment) getSupportFragmentManager().findFragmentByTag(
            "view");
        if (detailFragment3 != null) {
          NoteInfor infor = data.getParcelableExtra("r");
          File f = new File(infor.getFilePath());
          WriteAttachment attachment = new WriteAttachment();
          attachment.setFilePath(infor.getFilePath());
          attachment.setName(f.getName());
          attachment.setType(2);
          detailFragment3.addAttachment(attachment);
        }
        break;
    }

  }

  /**
   * The menu appears only for messages that have a file, anchored to the row's tvMemo view. The
   * item is stored as holder so that the chosen action can read it back.
   */
  @Override
  public void onItemClick(WhisperDetailItem item, View rowItem) {
    QuickAction action = new QuickAction(this, 1);
    action.setOnActionItemClickListener(this);
    action.setHolder(item);
    if (item.getFile() != null) {
      ActionItem download = new ActionItem(ID_DOWNLOAD, getString(R.string.download_ok), null);
      ActionItem moveToCloud = new ActionItem(ID_MOVE_CLOUD, getString(R.string.move_to_cloud_label), null);
      action.addActionItem(download);
      action.addActionItem(moveToCloud);
      action.show(rowItem.findViewById(R.id.tvMemo));
    }
  }

  @TargetApi(11)
  @Override
  public void onItemClick(QuickAction source, int pos, int actionId) {
    switch (actionId) {
      case ID_COPY:
        WhisperDetailItem whisperDetailItem = (WhisperDetailItem) source.getHolder();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.whisper_title), whisperDetailItem.getMemo());
        clipboard.setPrimaryClip(clip);
        break;
      case ID_DOWNLOAD:
        WhisperDetailItem whisperDetailItem1 = (WhisperDetailItem) source.getHolder();
        new ViewAttachment(whisperDetailItem1);
        // The download screen receives the file number, cn and file name, and is added under the
        // tag "d".
        add(WhisperDownloadFileFragment.newInstance(whisperDetailItem1.getFile().getFile_no(), whisperDetailItem1
            .getFile().getFile_cn(), whisperDetailItem1.getFile().getFilename()), "d",
            true, true);
        break;
      case ID_MOVE_CLOUD:
        WhisperDetailItem whisperDetailItem2 = (WhisperDetailItem) source.getHolder();
        WhisperDetailFragment detailFragment = (WhisperDetailFragment) getSupportFragmentManager().findFragmentByTag(
            "view");
        if (detailFragment != null) {
          // Moving to the cloud is handed to the open conversation fragment; nothing happens if it
          // is not present.
          detailFragment.moveToCloud(whisperDetailItem2);
        }
        break;

    }

  }

  @Override
  protected void onMyOptionMenuClicked(View actionView, ViewGroup menu) {
    super.onMyOptionMenuClicked(actionView, menu);
    // Only the ibWrite button opens the write screen, added under the tag "write", where
    // ACTIVITY_ADD_CONTACT results are delivered.
    if (actionView.getId() == R.id.ibWrite) {
      WhisperWriteFragment writeFragment = new WhisperWriteFragment();
      add(writeFragment, "write", true, true);
    }
  }

  @Override
  public void onAddContactClicked() {
    Intent intent = new Intent(WhisperActivity.this, ContactSelectionActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    intent.putExtra("cake", "c");
    intent.putParcelableArrayListExtra("exist", null);
    int _what = 0;
    int type = 1;
    intent.putExtra("data", _what);
    intent.putExtra("data1", type);
    // The request code is matched in onActivityResult, which passes the contacts to the
    // write fragment.
    startActivityForResult(intent, C.ACTIVITY_ADD_CONTACT);
  }

  @Override
  public void onWriteSaved() {
    // onBackPressed leaves the write screen first; the list is then refreshed if it is still found
    // under its tag.
    onBackPressed();
    WhisperListFragment fragment = (WhisperListFragment) getSupportFragmentManager().findFragmentByTag(
        "list");
    if (fragment != null) {
      fragment.refresh();
    }
  }

  @Override
  protected String getTabKey() {
    return TAG;
  }

}
