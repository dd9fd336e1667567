/*
 * Shows one contact's details in a sticky-header grid, with its photo and name-card images, and
 * lets a user with write or admin rights replace either image. The arguments set in createInstance
 * are read in onAttach. refresh then sends the view request, and onHttpCompleted parses the JSON
 * reply by request tag. onHandleResponse applies the result on the UI thread and calls setModel
 * for contact data. Replacing an image takes three steps: a tap records which slot was chosen, the
 * camera or gallery result fills that slot in addImage, and the save button uploads it.
 */
package com.Miraria.GlobalGroupware.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactViewAttribute;
import com.Miraria.GlobalGroupware.contact.models.ContactViewBody;
import com.Miraria.GlobalGroupware.contact.models.ContactViewModel;
import com.Miraria.GlobalGroupware.contact.models.ContactViewNameValue;
import com.Miraria.GlobalGroupware.contact.view.ContactViewAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.lazyloading.ImageLoader;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.ImageUtils;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.Miraria.android.painting.utils.BitmapUtils;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;

public class ContactViewFragment extends BaseFragment implements View.OnClickListener,
      IHttpManagerDelegate, QuickAction.OnActionItemClickListener {

   /**
    * Bundle keys shared by createInstance, onAttach, getFolder and getSeqno, so a key changed here
    * changes all four.
    */
   private static final String PARA_BTYPE_KEY = "btype";
   private static final String PARA_SEQNO_KEY = "seqno";
   private static final String PARA_FOLDER_KEY = "folder";
   private static final String PARA_TYPE_KEY = "type";

   /**
    * Passed unchanged as the type argument of the contact view request.
    */
   public static final int TYPE_OVIEW = 1;
   public static final int TYPE_VIEW = 2;

   private StickyGridHeadersGridView gridView;
   private ContactViewModel model;

   private ContactViewAdapter adapter;
   private ContactViewDelegate delegate;

   private TextView tvTitle;

   private ImageView ivTakeIcon;

   private ImageView ivContactIcon;
   private ImageView ivNameCard;

   private View tvIconSave;
   private View tvCardSave;


   /**
    * Images picked but not yet uploaded; each is replaced by the next pick for its slot and read
    * when its save button is tapped.
    */
   private WriteAttachment icon;
   private WriteAttachment nameCard;
   private RequestManager requestManager;
   private ImageLoader imageLoader;
   private String currentBtype;
   private String currentFolder;
   private String currentSeqno;
   private int currentType;

   /**
    * View id of the take button tapped last; addImage reads it after the activity result returns
    * to decide which slot receives the image.
    */
   private int iconTakedId;

   /**
    * Parameters travel in the arguments bundle rather than a constructor, so the platform can
    * restore them when it recreates the fragment through the public no-argument constructor.
    */
   public static ContactViewFragment createInstance(String btype, String seqno, String folder, int type){
      ContactViewFragment f = new ContactViewFragment();
      Bundle bund = new Bundle();
      bund.putString(PARA_BTYPE_KEY, btype);
      bund.putString(PARA_SEQNO_KEY, seqno);
      bund.putString(PARA_FOLDER_KEY, folder);
      bund.putInt(PARA_TYPE_KEY, type);
      f.setArguments(bund);
      return f;
   }

   public ContactViewFragment() {}

   public static interface ContactViewDelegate{
      void onMailClicked(ContactViewNameValue value);

      void onPhoneCallClicked(ContactViewNameValue value);

      void onDelete(ContactViewModel model);

      void notifyItemsChanged();
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // The host activity must implement ContactViewDelegate, or this cast throws
      // ClassCastException when the fragment attaches.
      delegate = (ContactViewDelegate) activity;
      requestManager = new RequestManager(activity);
      currentBtype = getArguments().getString(PARA_BTYPE_KEY);
      currentSeqno = getArguments().getString(PARA_SEQNO_KEY);
      currentType = getArguments().getInt(PARA_TYPE_KEY);
      currentFolder = getArguments().getString(PARA_FOLDER_KEY);
      imageLoader = ImageLoader
            .getInstance(getActivity().getApplicationContext());
      // Sets the shared loader's default image to the avatar drawable; DisplayImage calls in
      // setModel pass their own fallback ids.
      imageLoader.setDefaultImgId(R.drawable.default_avatar);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
      View viewContent =  inflater.inflate(R.layout.contact_view_layout__, null);

      gridView = (StickyGridHeadersGridView) viewContent.findViewById(R.id.gridView);
      tvTitle =(TextView)viewContent.findViewById(R.id.tvTitle);

      ivTakeIcon = (ImageView)viewContent.findViewById(R.id.ivTakeIcon);

      tvIconSave = viewContent.findViewById(R.id.tvIconSave);
      tvIconSave.setOnClickListener(this);

      tvCardSave = viewContent.findViewById(R.id.tvCardSave);
      tvCardSave.setOnClickListener(this);

      ivContactIcon = (ImageView)viewContent.findViewById(R.id.ivContactIcon);
      ivNameCard = (ImageView)viewContent.findViewById(R.id.ivNameCard);

      ivContactIcon = (ImageView)viewContent.findViewById(R.id.ivContactIcon);
      ivNameCard = (ImageView)viewContent.findViewById(R.id.ivNameCard);

      viewContent.findViewById(R.id.ivTakeIcon).setOnClickListener(this);
      viewContent.findViewById(R.id.ivTakeNC).setOnClickListener(this);

      return viewContent;
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Loading starts here rather than in onCreateView, so the views that setModel writes to
      // already exist when the reply arrives.
      refresh();
   }

   public void refresh(){
      HttpItem httpItem = requestManager.contactView(currentBtype, currentSeqno, currentType);

      // Clears both images before the reply arrives so a previous contact's pictures are not shown
      // while loading.
      ivNameCard.setImageBitmap(null);
      ivContactIcon.setImageBitmap(null);

      httpItem.setDelegate(this);
      sendRequest(httpItem);
   }

   @Override
   public boolean onOptionsItemSelected(View view) {
      switch (view.getId()) {
         case R.id.ibDelete:
            // Passes the current model, which stays null until a view reply has been parsed; the
            // delegate decides how to delete.
            delegate.onDelete(model);
            break;
         case R.id.ibBack:
            getActivity().onBackPressed();
            break;
         case R.id.ibRefresh:
            refresh();
            break;
      }
      // Every branch still falls through to the base class, so its handling of the same ids also
      // runs.
      return super.onOptionsItemSelected(view);
   }

   @Override
   public void onPrepareMyOptionsMenu(ViewGroup menuLayout) {
      // Edit and delete are shown only when the loaded model's attributes grant write or admin
      // rights; with no model or no attributes both stay hidden.
      if(model != null
            && (model.getAttributes() != null)){
         ContactViewAttribute atr = model.getAttributes();
         if(atr != null && (atr.isIswrite() || atr.isIsadmin())){
            menuLayout.findViewById(R.id.ibEdit).setVisibility(View.VISIBLE);
            menuLayout.findViewById(R.id.ibDelete).setVisibility(View.VISIBLE);
         }else{
            menuLayout.findViewById(R.id.ibEdit).setVisibility(View.GONE);
            menuLayout.findViewById(R.id.ibDelete).setVisibility(View.GONE);
         }
      }else {
         menuLayout.findViewById(R.id.ibEdit).setVisibility(View.GONE);
         menuLayout.findViewById(R.id.ibDelete).setVisibility(View.GONE);
      }
      super.onPrepareMyOptionsMenu(menuLayout);
   }

   /**
    * addMode is the id of the save button that was tapped, which is how the request tells a photo
    * upload from a name-card upload; C.ID_ATTACH_FILE is the tag onHttpCompleted parses as a
    * CommonResponse.
    */
   private void onSaveImage(WriteAttachment attachment, int addMode){
      HttpItem item = requestManager.sendImage(attachment, currentFolder, currentSeqno, addMode, C.ID_ATTACH_FILE);
      item.setDelegate(this);
      uploadFile(item);
   }

   public void delete(){
      HttpItem item = requestManager.delete(currentBtype, currentSeqno);
      item.setDelegate(this);
      sendRequest(item);
   }

   private void onTakeIconClicked(View v){
      // Both take buttons open the same menu; the attach item is added before the take-picture
      // item, and the choice comes back through onItemClick.
      QuickAction quickAction = new QuickAction(getActivity(), 1);
      // 118: take a picture, 119: pick an existing image
      ActionItem vActionItem = new ActionItem(C.ID_TAKE_PICTURE,
            getString(R.string.home_take_picture_label), null);
      ActionItem affAttachItem = new ActionItem(C.ID_ATTACH_FILE,
            getString(R.string.home_attach_label), null);
      quickAction.setOnActionItemClickListener(this);
      quickAction.addActionItem(affAttachItem);
      quickAction.addActionItem(vActionItem);
      quickAction.show(v);
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.ivTakeIcon:
            onTakeIconClicked(v);
            // The id is stored after the menu is shown but before any choice is made, so it is set
            // by the time onActivityResult calls addImage.
            iconTakedId = v.getId();
            break;
         case R.id.ivTakeNC:
            onTakeIconClicked(v);
            iconTakedId = v.getId();
            break;
         case R.id.tvIconSave:
            onSaveImage(icon, R.id.tvIconSave);
            // The save button hides after sending and reappears only when addImage puts a new
            // image in its slot.
            v.setVisibility(View.GONE);
            break;
         case R.id.tvCardSave:
            onSaveImage(nameCard, R.id.tvCardSave);
            v.setVisibility(View.GONE);
            break;
      }
   }

   public WriteAttachment addImage(String path){
      // Rotation runs on the path before the existence check; if the file is missing, null is
      // returned and neither slot changes.
      ImageUtils.rotateImage(path);
      File imgFile = new File(path);
      if(!imgFile.exists()){return null;}
      // Both slots decode the bitmap to the contact icon's current size, so the name card preview
      // is scaled to the icon's dimensions too.
      Bitmap bitmap = BitmapUtils.getBitmap(path, ivContactIcon.getWidth(), ivContactIcon.getHeight());

      WriteAttachment attachment = new WriteAttachment();
      attachment.setName(imgFile.getName());
      attachment.setFilePath(path);
      // If iconTakedId matches neither take button, the attachment is still returned but is not
      // kept and no preview changes.
      switch (iconTakedId){
         case R.id.ivTakeIcon:
            icon = attachment;
            ivContactIcon.setImageBitmap(bitmap);
            tvIconSave.setVisibility(View.VISIBLE);
            break;
         case R.id.ivTakeNC:
            nameCard = attachment;
            ivNameCard.setImageBitmap(bitmap);
            ivNameCard.setVisibility(View.VISIBLE);
            tvCardSave.setVisibility(View.VISIBLE);
            break;
      }
      return attachment;
   }



   public void setModel(ContactViewModel model){
      // A reply without a body leaves the screen as refresh left it, with empty images and the old
      // adapter.
      if(model == null || model.getBody() == null){
         return;
      }

      ContactViewAttribute atr = model.getAttributes();
      // Only the photo take button follows the write/admin rights here; the name-card take button
      // keeps the visibility set by the layout.
      if(atr != null && (atr.isIswrite() || atr.isIsadmin())){
         ivTakeIcon.setVisibility(View.VISIBLE);
      }else {
         ivTakeIcon.setVisibility(View.GONE);
      }
      ContactViewBody body = model.getBody();
      adapter = new ContactViewAdapter(getActivity(), body);
      adapter.setDelegate(delegate);
      gridView.setAdapter(adapter);
      HttpItem photoItem = model.getPhotoRequest(getActivity(), currentFolder, model.getBody().getPhotoname());
      if(photoItem != null){
         // A default id of -1 is passed, while the name card below uses a placeholder drawable.
         imageLoader.DisplayImage(photoItem, ivContactIcon, -1);
      }

      // The name-card view is shown only for a non-blank card name; for example "  " trims to
      // length 0 and hides it.
      if(model.getBody().getCardname() != null
            && model.getBody().getCardname().trim().length() > 0){
         ivNameCard.setVisibility(View.VISIBLE);
         HttpItem namecardItem = model.getPhotoRequest(getActivity(), currentFolder, model.getBody().getCardname());
         if(namecardItem != null){
            imageLoader.DisplayImage(namecardItem, ivNameCard, R.drawable.ic_user_namecard);
         }
      }else{
         ivNameCard.setVisibility(View.GONE);
      }
   }

   private void onHandleResponse(final Message msg){
      // Replies arriving after the fragment is detached are dropped, since getActivity would be
      // null.
      if(!isAdded()){return;}
      getActivity().runOnUiThread(new Runnable() {
         @Override
         public void run() {
            CommonResponse baseResponse;
            switch (msg.arg1) {
               // image saved
               case C.ID_ATTACH_FILE:
                  baseResponse = (CommonResponse) msg.obj;
                  if (baseResponse.isOk()) {
                     Toast.makeText(getActivity(), R.string.save_success_msg, Toast.LENGTH_SHORT).show();
                  }else{
                     Toast.makeText(getActivity(),baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                  }
                  break;
               // contact deleted
               case C.ID_DELETE_VIEW:
                  baseResponse = (CommonResponse) msg.obj;
                  if (baseResponse.isOk()) {
                     Toast.makeText(
                           getActivity(),
                           R.string.delete_contact_successed_confirm_message,
                           Toast.LENGTH_SHORT)
                           .show();
                     getSendRequestable().onRequestFinish();
                     delegate.notifyItemsChanged();
                  }else{
                     Toast.makeText(getActivity(), baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                  }
                  break;
               // contact loaded
               case C.ID_REFRESH_VIEW:
               case C.ID_REQUEST_VIEW:
                  // The model field is overwritten even with null, but the screen and options menu
                  // update only for a non-null model.
                  model = (ContactViewModel) msg.obj;
                  if(model != null){
                     setModel(model);
                     getBaseActivity().invalidateMyOptionsMenu();
                  }
                  break;
            }
            // Runs for every tag, including unknown ones, so the base class's request-in-progress
            // state always ends.
            getSendRequestable().onRequestFinish();
         }
      });
   }

   @Override
   public void onHttpCompleted(int requestTag, IRequestItem request, byte[] response) {
      // The bytes are decoded with the platform default charset before Gson parses them.
      String text = new String(response);
      Message msg = Message.obtain();
      Gson gson = new Gson();
      msg.arg1 = requestTag;
      switch (requestTag) {
         case C.ID_ATTACH_FILE:
            msg.obj = gson.fromJson(text, CommonResponse.class);
            break;
         case C.ID_DELETE_VIEW:
            msg.obj = gson.fromJson(text, CommonResponse.class);
            break;
         case C.ID_REFRESH_VIEW:
         case C.ID_REQUEST_VIEW:
            ContactViewModel viewModel = gson.fromJson(text, ContactViewModel.class);
            // Calls init on the parsed body before it reaches the UI thread, so setModel receives
            // an initialised body.
            if(viewModel != null && viewModel.getBody() != null){
               viewModel.getBody().init();
            }
            msg.obj = viewModel;
            break;
      }
      // An unrecognised tag is still forwarded, with msg.obj left null.
      onHandleResponse(msg);
   }

   @Override
   public void onHttpError(int requestTag, IRequestItem request) {
      // Every failed request, whatever its tag, goes to the base class's generic error handling
      // with no message.
      onHandleRequestError(null);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Cancelled or failed camera and gallery results are ignored, so the pending images stay as
      // they were.
      if (resultCode != Activity.RESULT_OK) {
         return;
      }
      switch (requestCode) {
         case C.ID_TAKE_PICTURE:
            // The camera writes to the fixed output path from ActivityUtils, so the path comes
            // from there rather than from the returned Intent.
            String path = ActivityUtils.getOutPutFilePath(getActivity());
            addImage(path);
            break;
         case C.ID_ATTACH_FILE:
            // Gallery results return a content Uri, which StorageHelper turns into a file path for
            // addImage.
            String filePath = StorageHelper.getRealPath(data.getData(), getActivity());
            addImage(filePath);
            break;
      }
   }


   @Override
   public void onItemClick(QuickAction source, int pos, int actionId) {
      switch (actionId) {
         case C.ID_ATTACH_FILE:
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // C.ID_ATTACH_FILE is reused as the activity request code, so onActivityResult handles
            // it as a gallery pick.
            startActivityForResult(intent, C.ID_ATTACH_FILE);
            break;
         case C.ID_TAKE_PICTURE:
            ActivityUtils.startCapturePhoto(this, C.ID_TAKE_PICTURE);
            break;
      }
   }

   public ContactViewModel getModel(){
      return model;
   }

   public String getFolder() {
      // Returns the btype argument when it is non-empty, and the folder argument only otherwise,
      // so this can differ from the currentFolder used for uploads and photo requests.
      if(currentBtype != null && currentBtype.length() >= 1){
         return currentBtype;
      }
      return getArguments().getString(PARA_FOLDER_KEY);
   }

   public String getSeqno() {
      // Reads the argument again instead of the field, so it works even before onAttach has run.
      return  getArguments().getString(PARA_SEQNO_KEY);
   }

   @Override
   public int getMyOptionMenuId() {
      return R.layout.contact_view_options;
   }
}
