/*
 * Shows the detail screen for one project ticket. It fetches the ticket JSON by project and ticket
 * sequence, then renders its fields, attachment count, HTML content and threaded replies. It also
 * lets the user delete the ticket or a reply, or save an attachment to the cloud disk. Every
 * server call follows one path: sendRequest, then onHttpCompleted parses the body into a Message,
 * then onHandleResponse switches to the UI thread to render or show dialogs and finally rebuilds
 * the options menu. The cached detailRespond is shared between rendering, menu visibility and the
 * attachment dialogs, and the host activity must implement TicketDeleteDeligate.
 */
package com.Miraria.GlobalGroupware.project;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.project.dialog.FileAttachmentFragment;
import com.Miraria.GlobalGroupware.project.model.ConfirmHolder;
import com.Miraria.GlobalGroupware.project.model.DeleteConfirmDelegate;
import com.Miraria.GlobalGroupware.project.model.ProjectAttr;
import com.Miraria.GlobalGroupware.project.model.ProjectTicketChangeData;
import com.Miraria.GlobalGroupware.project.model.ProjectTicketDetailModel;
import com.Miraria.GlobalGroupware.project.model.ProjectTicketDetailReply;
import com.Miraria.GlobalGroupware.project.model.ProjectTicketDetailRespond;
import com.Miraria.GlobalGroupware.project.model.SaveToCloudDisk;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own delegate for HTTP results, view clicks, confirm dialogs, the message dialog
 * button and the save-to-cloud callback, so every asynchronous result comes back into this one
 * instance.
 */
public class ProjectTicketDetailFragment extends BaseFragment implements IHttpManagerDelegate, android.view.View.OnClickListener, DeleteConfirmDelegate, MessageDialog.MessageDialogDelegate, SaveToCloudDisk {

   /**
    * Passed to ConfirmHolder, showMessageDialog and FileAttachmentFragment so the dialogs they
    * create can route their results back to this fragment.
    */
   public static final String TAG              = "project_ticket_detail_xxx";

   /**
    * Assigned in onAttach by casting the host activity; edit, reply, time-history navigation and
    * delete results all leave this fragment through it.
    */
   private TicketDeleteDeligate ticketDeleteDeligate;

   private String             projectId;
   private String             ticketId;
   /**
    * Action ids for the quick action popup on a reply; they are only compared against the actionId
    * passed to that popup's listener.
    */
   private static int         ACTION_REPLY     = 4;
   private static int         ACTION_EDIT      = 5;
   private static int         ACTION_DELETE    = 6;
   private static int         WORK_PROCESS_ID  = 1;
   private WebView            webViewContent;
   private TextView           tvProjectTitle, tvProjectComp, tvProjectIncharge, tvProjectAuthor, tvProjectCreated, tvAttachmentFileCount, tvProjectRegDate, tvWorkerInchare, tvProjectActivityName;
   private LinearLayout       attachmentLayout, lnComment;
   private LayoutInflater     mflayter;

   /**
    * Request codes shared by HttpItem and ConfirmDialog, so onConfirmed and onHttpCompleted
    * dispatch on the same values; they overlap numerically with the ACTION_ ids (5 and 6) but the
    * two sets are never compared with each other.
    */
   private static final int   INIT_TICKET_LIST         = 5;
   private static final int   INIT_TICKET_REPLY_DELETE_LIST         = 6;
   private static final int   INIT_TICKET_DELETE       = 7;
   private static final int   INIT_SAVE_TO_CLOUDDISK   = 9;


   /**
    * Server paths posted with pseq and tseq; the reply path also takes trseq.
    */
   private static String DELETE_TICKET_LINK      = "/ngw/project/ticket/delete/";
   private static String DELETE_TICKET_REPLY_LINK      = "/ngw/project/ticket/rdelete/";

   /**
    * Last parsed ticket response, kept on the instance so onActivityCreated can render again
    * without refetching; reply deletion sets it to null before refreshing.
    */
   private ProjectTicketDetailRespond detailRespond;

   /**
    * Ticket part of the last rendered response; it stays null until Init succeeds, which is why
    * onClick checks it before opening the HTML view.
    */
   private ProjectTicketDetailModel ticketDetailModel;
   /**
    * The reply picked from the quick action popup, held until the confirm dialog answers, because
    * onConfirmed receives only a request code.
    */
   private ProjectTicketDetailReply ticketDetailReply_;
   
   protected static final String DIALOG_TAG = "dl";

   /**
    * Callbacks the host activity must provide; the sequence parameters of the two delete callbacks
    * receive the project id in this class.
    */
   public interface TicketDeleteDeligate
   {
      public void onDeleteTicketSuccess(String sequence);
      public void onDeleteTicketReplySuccess(String sequence);
      public void onStartTimeHistory(String projectId, String ticketId);
      public void onEditTicketSuccess(String projectId, String ticketId);
      public void onAddTicketReplySuccess(String projectId, String ticketId, String trseqNo, String replytype);
   }

   /**
    * Button callback of the message dialog shown by Init when loading fails, so closing that
    * dialog leaves the screen.
    */
   @Override
   public void OnConfirmButtonClick()
   {
      getActivity().onBackPressed();
   }
   
   /**
    * Runs when a confirm dialog closes; a cancel does nothing, and on confirmation the request
    * code picks which delete request to post.
    */
   @Override
   public void onConfirmed(boolean confirmed, int requestCode, Object parent) {

      if (confirmed) {
         if (requestCode == INIT_TICKET_DELETE) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("pseq", projectId));
            params.add(new BasicNameValuePair("tseq", ticketId));
            HttpPost post = RequestBuilder.build(DELETE_TICKET_LINK, params, getActivity());
            HttpItem requestItem = new HttpItem(post, INIT_TICKET_DELETE);
            requestItem.setDelegate(this);
            sendRequest(requestItem, true);
         }
         else if (requestCode == INIT_TICKET_REPLY_DELETE_LIST) {
            // Guards the case where no reply has been picked from a popup, so no request is sent
            // without a trseq.
            if (ticketDetailReply_ != null) {
               List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
               nameValuePairs.add(new BasicNameValuePair("pseq", projectId));
               nameValuePairs.add(new BasicNameValuePair("tseq", ticketId));
               nameValuePairs.add(new BasicNameValuePair("trseq", ticketDetailReply_.getTrseq_no()));
               HttpPost post = RequestBuilder.build(DELETE_TICKET_REPLY_LINK, nameValuePairs, getActivity());
               HttpItem requestItem = new HttpItem(post, INIT_TICKET_REPLY_DELETE_LIST);
               requestItem.setDelegate(this);
               sendRequest(requestItem, true);
            }

         }

      }

   }


   /**
    * Stores both ids as arguments under "id" and "ticket", which onActivityCreated reads back.
    */
   public static ProjectTicketDetailFragment newInstance(String id, String ticketId)
   {
      ProjectTicketDetailFragment f = new ProjectTicketDetailFragment();
      Bundle bundle = new Bundle();
      bundle.putString("id", id);
      bundle.putString("ticket", ticketId);
      f.setArguments(bundle);
      return f;
   }

   /**
    * The cast requires the host activity to implement TicketDeleteDeligate; any other activity
    * makes this throw ClassCastException while attaching.
    */
   @Override
   public void onAttach(Activity activity)
   {
      ticketDeleteDeligate = (TicketDeleteDeligate) activity;
      super.onAttach(activity);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View v = inflater.inflate(R.layout.project_ticket_detail_layout, container, false);
      tvProjectTitle = (TextView) v.findViewById(R.id.proj_title);
      tvProjectComp = (TextView) v.findViewById(R.id.proj_status);
      tvProjectIncharge = (TextView) v.findViewById(R.id.prj_incharge);
      tvProjectAuthor = (TextView) v.findViewById(R.id.prj_author);
      tvProjectActivityName = (TextView) v.findViewById(R.id.prj_period);
      webViewContent = (WebView) v.findViewById(R.id.webview);
      tvProjectRegDate = (TextView) v.findViewById(R.id.proj_date);
      tvProjectCreated = (TextView) v.findViewById(R.id.proj_created);
      lnComment = (LinearLayout) v.findViewById(R.id.lnComment);
      attachmentLayout = (LinearLayout) v.findViewById(R.id.attachment_layout);
      tvAttachmentFileCount = (TextView) v.findViewById(R.id.tvAttachment);
      tvWorkerInchare = (TextView) v.findViewById(R.id.prj_incharge_);

      // Only these two views use this fragment as click listener; onClick tells them apart by
      // reference and by id.
      tvAttachmentFileCount.setOnClickListener(this);
      v.findViewById(R.id.ivDetail).setOnClickListener(this);

      dissmissKeyboard();

      return v;
   }

   private String buildRequest(String id, String  todoId)
   {
      String link = "/ngw/project/ticket/view/?pseq=%s&tseq=%s";

      link = String.format(link, id, todoId);
      return link;
   }

   /**
    * Arguments are read here, before any request is built, so projectId and ticketId are set
    * before refreshData or Init uses them.
    */
   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);

      projectId = getArguments().getString("id");
      ticketId = getArguments().getString("ticket");

      // A cached response from an earlier view of this same instance is rendered directly;
      // otherwise the ticket is fetched.
      if (detailRespond != null) {
         Init(detailRespond);
      }
      else {
         refreshData();
      }

   }

   /**
    * Sends the GET under INIT_TICKET_LIST; the body arrives in onHttpCompleted, and
    * onHandleResponse then calls Init.
    */
   public void refreshData()
   {
      HttpGet httpGet = RequestBuilder.build(buildRequest(projectId, ticketId), getActivity());
      HttpItem item = new HttpItem(httpGet, INIT_TICKET_LIST);
      item.setDelegate(this);
      sendRequest(item, true);
   }

   /**
    * Toolbar buttons: most hand navigation to the host, while delete only opens a confirm dialog,
    * and the request itself is posted from onConfirmed under INIT_TICKET_DELETE.
    */
   @Override
   public boolean onOptionsItemSelected(View v)
   {
      switch (v.getId()) {
         case R.id.ibTime:
            ticketDeleteDeligate.onStartTimeHistory(projectId,ticketId);
            break;
         case R.id.ibEdit_activity:
            // A new activity entry is requested with a null reply sequence and the type "add",
            // unlike the "reply" and "edit" calls made from the reply popup.
            ticketDeleteDeligate.onAddTicketReplySuccess(projectId, ticketId, null, "add");
            break;
         case R.id.ibEdit:
            ticketDeleteDeligate.onEditTicketSuccess(projectId, ticketId);
            break;
         case R.id.ibBack:
            getActivity().onBackPressed();
            break;

         case R.id.ibDelete:

            String msg = getString(R.string.proj_confirm_del_ticket);
            ConfirmHolder holder = new ConfirmHolder(ProjectTicketDetailFragment.TAG);
            ConfirmDialog dialog = ConfirmDialog.createInstance("", msg, INIT_TICKET_DELETE, holder);
            dialog.show(getActivity().getSupportFragmentManager(), "dialog");

            break;
      }

      return super.onOptionsItemSelected(v);
   }

   /**
    * All three buttons start visible and stay visible until a response is cached. After that, a
    * deferred or complete project hides all of them. Otherwise the ticket's author loses only
    * delete, and only once replies exist; any other user keeps only the add-activity button. For
    * example, is_self true with two replies leaves add and edit visible.
    */
   @Override
   public void onPrepareMyOptionsMenu(ViewGroup view)
   {
      view.findViewById(R.id.ibEdit_activity).setVisibility(View.VISIBLE);
      view.findViewById(R.id.ibDelete).setVisibility(View.VISIBLE);
      view.findViewById(R.id.ibEdit).setVisibility(View.VISIBLE);

      if (detailRespond == null) {
         return;
      }

      ProjectAttr attr = detailRespond.getAttr();
      if (attr.isIs_defer() || attr.isIs_complete()) {
         view.findViewById(R.id.ibEdit_activity).setVisibility(View.GONE);
         view.findViewById(R.id.ibEdit).setVisibility(View.GONE);
         view.findViewById(R.id.ibDelete).setVisibility(View.GONE);
      }
      else {

         if (detailRespond.getRows().getTicket().isIs_self()) {
            // a ticket that already has replies cannot be deleted
            if (detailRespond.getRows().getReply() != null && detailRespond.getRows().getReply().size() != 0) {
               view.findViewById(R.id.ibDelete).setVisibility(View.GONE);
            }
         }
         else {
            view.findViewById(R.id.ibDelete).setVisibility(View.GONE);
            view.findViewById(R.id.ibEdit).setVisibility(View.GONE);
         }
      }

   }

   /**
    * Parses the body on the callback thread and packs the outcome into a Message, with arg1
    * holding the request code, for onHandleResponse; the bytes are decoded with the platform
    * default charset.
    */
   @Override
   public void onHttpCompleted(int requestCode, IRequestItem requestItem, byte[] result)
   {
      String strResponse = new String(result);
      Message msg = Message.obtain();

      msg.arg1 = requestCode;

      switch (requestCode) {
         case INIT_TICKET_LIST:
            detailRespond = new Gson().fromJson(strResponse, ProjectTicketDetailRespond.class);
            break;
         case INIT_SAVE_TO_CLOUDDISK:
            // For a save to the cloud disk the server message is stored whatever the outcome,
            // because onHandleResponse always shows it; if parsing fails, success stays false.
            boolean success_ = false;
            try {
               JSONObject obj = new JSONObject(strResponse);
               success_ = obj.getBoolean("success");
               Bundle data = new Bundle();
               data.putString("msg", obj.getString("msg"));
               data.putBoolean("success", success_);
               msg.setData(data);
            } catch (JSONException e) {
               e.printStackTrace();
            }
            msg.obj = success_;

            break;
         // For ticket deletion the server message is read only on failure, the only case where
         // onHandleResponse displays it.
         case INIT_TICKET_DELETE:
            boolean success = false;
            try {
               JSONObject obj = new JSONObject(strResponse);

               success = obj.getBoolean("success");

               Bundle data = new Bundle();
               if (!success) {
                  data.putString("msg", obj.getString("msg"));
               }

               data.putBoolean("success", success);

               msg.setData(data);
            } catch (JSONException e) {
               e.printStackTrace();
            }

            msg.obj = success;
            break;

         case INIT_TICKET_REPLY_DELETE_LIST:
            boolean success1 = false;

            try {
               JSONObject obj = new JSONObject(strResponse);

               success1 = obj.getBoolean("success");

               Bundle data = new Bundle();
               if (!success1) {
                  data.putString("msg", obj.getString("msg"));
               }

               data.putBoolean("success", success1);

               msg.setData(data);
            } catch (JSONException e) {
               e.printStackTrace();
            }

            msg.obj = success1;

            // After a reply is deleted the cache is cleared and the ticket fetched again; that
            // second response comes back as INIT_TICKET_LIST and Init rebuilds the reply rows.
            if(success1)
            {
               detailRespond = null;
               refreshData();
            }

            break;
         default:
            break;
      }
      onHandleResponse(msg);
   }

   /**
    * Renders a response. On failure it shows the server message, whose button leads to
    * OnConfirmButtonClick and a back press. On success it fills the ticket fields, takes the
    * project title from the fragment tagged "project_view" when that fragment exists, then the
    * attachment summary, the content and the replies.
    */
   protected void Init(ProjectTicketDetailRespond detailRespond)
   {
      if (!detailRespond.isSuccess()) {
         showMessageDialog("", detailRespond.getMsg(), ProjectTicketDetailFragment.TAG);
         return;
      }

      ticketDetailModel = detailRespond.getRows().getTicket();
      mflayter = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (ticketDetailModel.getSubject() != null)
         tvProjectActivityName.setText(Html.fromHtml(ticketDetailModel.getSubject()));
      tvProjectAuthor.setText(ticketDetailModel.getUser_name());
      tvProjectIncharge.setText(ticketDetailModel.getPriority());
      tvProjectComp.setText(ticketDetailModel.getTtype());
      tvProjectCreated.setText(ticketDetailModel.getStatus());
      tvWorkerInchare.setText(ticketDetailModel.getWorker());

      webViewContent.setWebViewClient(verifyingWebViewClient);


      ProjectViewFragment pf = ((ProjectViewFragment) getActivity().getSupportFragmentManager().findFragmentByTag("project_view"));

      tvProjectRegDate.setText(ticketDetailModel.getReg_date());
      if (pf != null) {
         if (pf != null) {
            tvProjectTitle.setText(Html.fromHtml(pf.getProjectName()));
         }
         else {
            tvProjectTitle.setText("");
         }
      }
      // Init runs again after every refresh, so old reply rows must be cleared first or each reply
      // would appear twice.
      lnComment.removeAllViews();

      StringBuilder htmlImages = new StringBuilder();
      // The count picks singular or plural text, for example 1 file gives "1 " plus proj_file and
      // 3 give "3 " plus proj_files; with no files the layout's visibility is left as it was.
      if (ticketDetailModel.getFile_list().size() > 0) {
         attachmentLayout.setVisibility(View.VISIBLE);
         int cntRegist = ticketDetailModel.getFile_list().size();
         if (ticketDetailModel.getFile_list().size() == 1) {
            tvAttachmentFileCount.setText(cntRegist + " " + getString(R.string.proj_file));
         }
         else {
            tvAttachmentFileCount.setText(cntRegist + " " + getString(R.string.proj_files));
         }

         // ".note" attachments are embedded as images in the ticket content
         for (TicketAttachFile attachFile : ticketDetailModel.getFile_list()) {
            if(attachFile.getOrgname().endsWith(".note"))
            {
               htmlImages.append(UrlUtilities.buildImageRequestUrl(getActivity(), projectId, attachFile.getTaseq(), "ticket", true));
            }
         }
      }

      // The image URLs are joined back to back with no separator, so two ".note" files give two
      // URLs in one string, stored on the model before its content is written to the web view.
      ticketDetailModel.setHTMLImages(htmlImages.toString());       
      TextAppFormater.setTextForWebView(webViewContent,  ticketDetailModel.getContent());
      InitMemo(detailRespond);
   }

   /**
    * Inflates one comment row per reply, in the order the server sent them, and appends it to
    * lnComment; the click listeners capture each reply so the popups act on the right row.
    */
   @SuppressWarnings("deprecation")
   private void InitMemo(ProjectTicketDetailRespond data)
   {
      if (data.getRows().getReply() == null) {
         return;
      }
      for (final ProjectTicketDetailReply ticketDetailReply : data.getRows().getReply()) {
         final View viewComment = mflayter.inflate(R.layout.project_comment_item, null);
         TextView tvWriter = (TextView) viewComment.findViewById(R.id.tvWriter);
         TextView tvDate = (TextView) viewComment.findViewById(R.id.tvDate);
         TextView etMemo = (TextView) viewComment.findViewById(R.id.tvMemo);
         ImageView ivEdit = (ImageView) viewComment.findViewById(R.id.ivEdit);
         ImageView ivAttach = (ImageView) viewComment.findViewById(R.id.ivAttach);
         ProjectAttr attr = data.getAttr();

         // Both icons start invisible; edit appears only while the project is neither deferred nor
         // complete, and attach only when the reply has at least one file.
         ivEdit.setVisibility(View.INVISIBLE);
         ivAttach.setVisibility(View.INVISIBLE);
         if ( !attr.isIs_defer() && !attr.isIs_complete()) {
            ivEdit.setVisibility(View.VISIBLE);
         }
         if ((ticketDetailReply.getFile_list() != null)  && ticketDetailReply.getFile_list().size() > 0){
            ivAttach.setVisibility(View.VISIBLE);
         }

         // nested replies are indented by their depth
         int depthPadding = Integer.parseInt(ticketDetailReply.getDepth()) * 30;
         // A depth of "2" gives 60 pixels of left padding on the writer and memo plus an arrow
         // icon, while depth "0" gives neither.
         if(depthPadding != 0)
         {
            tvWriter.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.ic_project_next), null, null, null);
         }
         tvWriter.setPadding(depthPadding, 0, 0, 0);
         etMemo.setPadding(depthPadding, 0, 0, 0);

         tvWriter.setText(Html.fromHtml(ticketDetailReply.getCuser_text()));
         tvDate.setText(ticketDetailReply.getReg_date());
         if (ticketDetailReply.getComment() != null) {
            etMemo.setText(Html.fromHtml(ticketDetailReply.getComment()));
         }
         
         // Each change record adds a line after the comment text, made of a bullet, the bold
         // change type and then the status text.
         for (ProjectTicketChangeData changeData : ticketDetailReply.getChange_data()) {
            
            etMemo.append("\n"); 
            etMemo.append(Html.fromHtml("&#8226;" + "  "));
            etMemo.append(Html.fromHtml("<b>" + changeData.getCtype_text() + "</b>"+ "   "));
            etMemo.append(Html.fromHtml( changeData.getStatus_text()));
         }

         lnComment.addView(viewComment);

         // The popup always offers reply, and adds edit and delete only for the user's own
         // replies. Delete stores the reply and asks for confirmation, while reply and edit pass
         // the reply's trseq to the host with the type "reply" or "edit".
         ivEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
               QuickAction detailAction = new QuickAction(getActivity().getApplicationContext(), 1);
               detailAction.addActionItem(new ActionItem(ACTION_REPLY, getActivity().getString(R.string.todo_reply_label), null));

               if (ticketDetailReply.isIs_self()) {
                  detailAction.addActionItem(new ActionItem(ACTION_EDIT, getActivity().getString(R.string.edit_text), null));
                  detailAction.addActionItem(new ActionItem(ACTION_DELETE, getActivity().getString(R.string.delete_text), null));

               }
               detailAction.show(v);
               detailAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                  @Override
                  public void onItemClick(QuickAction source, int pos, int actionId)
                  {
                     if (actionId == ACTION_DELETE) {
                        ticketDetailReply_ = ticketDetailReply;
                        String msg = getString(R.string.proj_confirm_del_ticket_reply);
                        ConfirmHolder holder = new ConfirmHolder(ProjectTicketDetailFragment.TAG);
                        ConfirmDialog dialog = ConfirmDialog.createInstance("", msg, INIT_TICKET_REPLY_DELETE_LIST, holder);
                        dialog.show(getActivity().getSupportFragmentManager(), "dialog");

                     }
                     else if(actionId == ACTION_REPLY) {
                        ticketDeleteDeligate.onAddTicketReplySuccess(projectId,ticketId , ticketDetailReply.getTrseq_no(), "reply");

                     }
                     else if(actionId == ACTION_EDIT) {
                        ticketDeleteDeligate.onAddTicketReplySuccess(projectId,ticketId , ticketDetailReply.getTrseq_no(), "edit");
                     }

                  }
               });
            }
         });
         // Opens the attachment dialog for this reply's files, with the ticket's seq_no and
         // tseq_no and the reply's trseq under the type "reply".
         ivAttach.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
               FileAttachmentFragment attachmentFragment = FileAttachmentFragment.newInstanceInTicket(ticketDetailReply.getFile_list(), detailRespond.getRows().getTicket().getSeq_no(), detailRespond.getRows().getTicket().getTseq_no(), ticketDetailReply.getTrseq_no(), "reply", ProjectTicketDetailFragment.TAG);
               attachmentFragment.show(getActivity().getSupportFragmentManager(), "attachments");
            }
         });

      }

   }

   /**
    * Every failed request, whatever its code, is reported as the same network error.
    */
   @Override
   public void onHttpError(int requestCode, IRequestItem requestItem)
   {
      Message msg = Message.obtain();
      msg.arg1 = C.NETWORK_ERROR;
      onHandleRequestError(msg);
   }

   /**
    * Nothing happens once the fragment is no longer added, since getActivity could then be null.
    * Results are handled on the UI thread, after onRequestFinish, and the options menu is rebuilt
    * last so onPrepareMyOptionsMenu sees the newest detailRespond.
    */
   private void onHandleResponse(final Message msg)
   {
      if (!isAdded()) {
         return;
      }
      getActivity().runOnUiThread(new Runnable() {

         @Override
         public void run()
         {
            int requestCode = msg.arg1;
            onRequestFinish();

            // On success the screen is left first, then the host is told with the project id.
            if (requestCode == INIT_TICKET_DELETE) {
               boolean isSucces = (Boolean) msg.obj;
               if (isSucces) {
                  getActivity().onBackPressed();
                  ticketDeleteDeligate.onDeleteTicketSuccess(projectId);
               }
               else {
                  Bundle data = msg.getData();
                  String message = data.getString("msg");
                  showMessageDialog("", message, ProjectTicketDetailFragment.TAG);
               }
            }
            else if(requestCode == INIT_TICKET_REPLY_DELETE_LIST)
            {
               boolean isSucces = (Boolean) msg.obj;

               if (isSucces) {
                  // The ticket refresh was already started in onHttpCompleted, so here only the
                  // host is notified.
                  ticketDeleteDeligate.onDeleteTicketReplySuccess(projectId);
               }
               else {
                  Bundle data = msg.getData();
                  String message = data.getString("msg");
                  showMessageDialog("", message, ProjectTicketDetailFragment.TAG);
               }
            }
            else if (requestCode == INIT_TICKET_LIST) {
               Init(detailRespond);
            }

            else if (requestCode == INIT_SAVE_TO_CLOUDDISK) {
               
               // The server's message is shown for both success and failure of the cloud-disk
               // save.
               MessageDialog dialog = MessageDialog.createInstance("", msg.getData().getString("msg"));
               ((BaseActivity) getActivity()).showDiaLog(dialog);
            }

            getBaseActivity().invalidateMyOptionsMenu();
         }
      });

   }

   /**
    * The count label opens the ticket's own attachments, with a null reply sequence and the type
    * "ticket". The detail icon opens the content in an HTML view, but only after a ticket has been
    * rendered.
    */
   @Override
   public void onClick(View v)
   {
      if (v == tvAttachmentFileCount) {
         FileAttachmentFragment fileDialog = FileAttachmentFragment.newInstanceInTicket(detailRespond.getRows().getTicket().getFile_list(), detailRespond.getRows().getTicket().getSeq_no(), detailRespond.getRows().getTicket().getTseq_no(), null, "ticket", ProjectTicketDetailFragment.TAG);
         fileDialog.show(getActivity().getSupportFragmentManager(), "attachments");
      }
      else {
         if (v.getId() == R.id.ivDetail) {
            if (ticketDetailModel != null) {
               ActivityUtils.startHtmlView(ticketDetailModel.getContent(), getActivity());
            }
         }
      }
   }

   /**
    * Menu layout whose buttons are shown or hidden by onPrepareMyOptionsMenu and handled by
    * onOptionsItemSelected.
    */
   @Override
   public int getMyOptionMenuId()
   {
      return R.layout.project_ticket_detail_menu;
   }

   /**
    * Posts a save request for one attachment; reply files are sent with the type "rticket" and
    * ticket files with "ticket", and the response is handled under INIT_SAVE_TO_CLOUDDISK.
    */
   @Override
   public void SaveFileToCloudDisk(TicketAttachFile attachFile, boolean isForReply)
   {
      List<NameValuePair> parm = new ArrayList<NameValuePair>();

      parm.add(new BasicNameValuePair("pseq", projectId));
      parm.add(new BasicNameValuePair("module", "project"));
      if (isForReply) {
         parm.add(new BasicNameValuePair("type", "rticket"));
      }
      else {
         parm.add(new BasicNameValuePair("type", "ticket"));
      }

      parm.add(new BasicNameValuePair("file_no", attachFile.getTaseq()));

      HttpPost post = RequestBuilder.build("/ngw/common/talmelio_save/", parm, getActivity());
      HttpItem item = new HttpItem(post, INIT_SAVE_TO_CLOUDDISK);

      item.setDelegate(this);
      sendRequest(item, true);

   }
}
