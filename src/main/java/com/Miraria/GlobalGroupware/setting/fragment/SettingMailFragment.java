/*
 * Shows and edits a mail access setting that is fetched from the server once the host activity is
 * created. The setting is a toggle plus two address lists held in mailModel: with the toggle on,
 * the deny list is shown and edited, and with it off, the allow list. mailModel stays null until
 * the load response arrives, and saving, adding and toggling do nothing before then. Addresses
 * come in through addMail and leave through each row's delete button, and the save option sends
 * the mode with the visible list. HTTP callbacks are moved to the UI thread before they touch
 * views or the model.
 */
package com.Miraria.GlobalGroupware.setting.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.setting.RequestManager;
import com.Miraria.GlobalGroupware.setting.model.SettingMailModel;
import com.Miraria.GlobalGroupware.utils.EmailValidator;
import com.Miraria.GlobalGroupware.utils.Helper;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class SettingMailFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener{
	
	private RequestManager requestManager;
	SettingMailModel mailModel;

	private ImageView imageViewOnOffButton;
	private TextView textViewMailsLabel;
	private LinearLayout linearLayoutEmailList;
	private TextView textViewLabel;

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// A new request manager is built on each attach, so the fragment can send requests from
		// onActivityCreated on.
		requestManager = new RequestManager(activity);
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.setting_mail_detail, container, false);
		
		ImageView imageViewAdd = (ImageView) v.findViewById(R.id.imageViewAdd);
		linearLayoutEmailList = (LinearLayout) v.findViewById(R.id.linearLayoutEmailList);
		textViewLabel = (TextView) v.findViewById(R.id.textViewLabel);
		imageViewOnOffButton = (ImageView) v.findViewById(R.id.imageViewOnOffButton);
		
		textViewMailsLabel = (TextView) v.findViewById(R.id.textViewMailsLabel);
		
		imageViewAdd.setOnClickListener(this);
		imageViewOnOffButton.setOnClickListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		// Each creation of the activity reloads the setting from the server, and the response
		// replaces any model shown before.
		sendRequestConfigMail();
		
	}
	
	private void sendRequestConfigMail(){
		HttpItem item = requestManager.getLinkSettingMailRequest();
		item.setDelegate(SettingMailFragment.this);
		// Because this fragment is set as the delegate, the reply arrives in this fragment's
		// onHttpCompleted or onHttpError.
		sendRequest(item, true);
	}
	
	@Override
	public boolean onOptionsItemSelected(View item) {
		switch(item.getId()){
			case R.id.ibBack:
				getActivity().onBackPressed();
				break;
			case R.id.ibSave:
				save();
				break;
		}
		// Back and save are handled here, and the event is still passed on to the base class
		// afterwards.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.board_write_options_menu;
	}

	/**
	 * Nothing is sent before the setting has loaded. The request carries the mode and exactly one
	 * list: toggle on sends "all_reject" with the deny list and an empty allow string, and toggle
	 * off sends "all_access" with the allow list and an empty reject string.
	 */
	private void save(){
		if (mailModel == null) {
			return;
		}
		
		String strGroup = "all_access";
		String allow = "";
		String reject = "";
		
		if (!mailModel.isAccessMail()) {
			allow = Helper.getStringFromList(mailModel.getListAccessMails());
		} else{
			strGroup = "all_reject";
			reject = Helper.getStringFromList(mailModel.getListDenyMails());
		}
		HttpItem httpItem = requestManager.getLinkConfigEmailRequest(strGroup, allow, reject);
		httpItem.setDelegate(this);
		sendRequest(httpItem, true);
	}
	public void addMail(String str){
		if (mailModel == null) {
			return;
		}
		str = str.replace(" ", "");
		StringTokenizer stringTokenizer = new StringTokenizer(str, ",");

		EmailValidator emailValidator = new EmailValidator();
		while(stringTokenizer.hasMoreElements()){
			String mail = (String)stringTokenizer.nextElement();
			if (emailValidator.validate(mail)) {
				if (mailModel.isAccessMail()) {
					mailModel.getListDenyMails().add(mail);
				} else {
					mailModel.getListAccessMails().add(mail);
				}
			} else {
				Toast.makeText(SettingMailFragment.this.getActivity(), R.string.setting_this_mail_invalid_message, Toast.LENGTH_LONG).show();
			}
		}
		// The rows are rebuilt even when no token was valid, so the view always matches the list.
		if (!mailModel.isAccessMail()) {
			addViewToEmailListSelected(mailModel.getListAccessMails());
		} else {
			addViewToEmailListSelected(mailModel.getListDenyMails());
		}
	}

	/**
	 * Rebuilds every row from scratch for the given list. That list is the model's own, so a row
	 * removed here also disappears from what save() sends. An empty or null list hides both the
	 * label and the container, and INVISIBLE keeps their space in the layout.
	 */
	private void addViewToEmailListSelected(final List<String> emails) {
		linearLayoutEmailList.removeAllViews();
		if (emails == null || emails.size() == 0) {
			textViewMailsLabel.setVisibility(View.INVISIBLE);
			linearLayoutEmailList.setVisibility(View.INVISIBLE);
		} else {
			textViewMailsLabel.setVisibility(View.VISIBLE);
			linearLayoutEmailList.setVisibility(View.VISIBLE);
			 for(Iterator<String> it = emails.iterator(); it.hasNext(); ) {
				  final String email = it.next();
				LinearLayout view = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(
			           Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.setting_email_item, null);
				TextView textViewEmail = (TextView) view.findViewById(R.id.textViewEmail);
				ImageView imageViewDeleteButton = (ImageView) view.findViewById(R.id.imageViewDeleteButton);
				textViewEmail.setText(email);
				imageViewDeleteButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// List.remove(Object) drops only the first equal entry, so if an address
						// appears twice, one copy stays. The list is then redrawn from the same
						// reference.
						emails.remove(email);
						addViewToEmailListSelected(emails);
					}
				});
				// divider between items, not after the last one
				if (it.hasNext()) {
					// The divider is a full-width black view 1 pixel high, and it is appended
					// inside the row itself rather than to the container.
					View dividerView = new View(getActivity());
					dividerView.setLayoutParams(new ViewGroup.LayoutParams(
					    ViewGroup.LayoutParams.MATCH_PARENT, 
					    1
					));
					dividerView.setBackgroundColor(Color.BLACK);
					view.addView(dividerView);
				}
				linearLayoutEmailList.addView(view);
			}
		}
		
	}
	
	/**
	 * Uses the same mapping as the toggle in onClick. On shows the block label, the on image and
	 * the deny list; off shows the allowable label, the off image and the allow list.
	 */
	private void showMailSetting(){
		if(mailModel == null){
			return;
		}
		Boolean isAccept = mailModel.isAccessMail();
		int imageCurrent = isAccept ? R.drawable.on_button : R.drawable.off_button;
		if (isAccept) {
			textViewMailsLabel.setText(R.string.setting_block_mail_label);
		} else {
			textViewMailsLabel.setText(R.string.setting_allowable_mail_label);
		}
		int textViewLabelResId = isAccept ? R.string.setting_email_on_label : R.string.setting_email_off_label;
		textViewLabel.setText(textViewLabelResId);
		imageViewOnOffButton.setImageResource(imageCurrent);
		if (!isAccept) {
			addViewToEmailListSelected(mailModel.getListAccessMails());
		} else {
			addViewToEmailListSelected(mailModel.getListDenyMails());
		}
	}
	private void onHandleResponse(final Message msg){
		// After detach getActivity() returns null, so a response that arrives late is dropped
		// here.
		if(!isAdded()){
			return;
		}
		// View updates and the change to mailModel both run on the UI thread, the same thread the
		// click handlers that read the model run on.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				switch(msg.arg1){
					// mail settings loaded
					case 16:
						mailModel = (SettingMailModel) msg.obj;
						showMailSetting();
						break;

					// mail settings saved
					case 17:
						getSendRequestable().onRequestFinish();
						getActivity().onBackPressed();
						break;
				}
				
				// onRequestFinish runs for every response type, including types the switch does
				// not handle.
				getSendRequestable().onRequestFinish();
				
			}
		});
	
	}
	
	
	@Override
	public void onHttpCompleted(int reqType, IRequestItem item, byte[] data) {
		// The body is decoded with the platform default charset. Only request type 16 is parsed
		// into a SettingMailModel; other types reach onHandleResponse with no object attached.
		String result = new String(data);
		Message msg = Message.obtain();
		msg.arg1 = reqType;
		switch(reqType){
			case 16:
				SettingMailModel model = SettingMailModel.parseJsonMailConfig(result);
				msg.obj = model;
				break;
		}
		onHandleResponse(msg);
	}
	@Override
	public void onHttpError(int reqType, IRequestItem item) {
		// Errors of any request type go to the base class handler with no message object.
		onHandleRequestError(null);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
			case R.id.imageViewAdd:
				// The dialog delivers its text to the host activity through AddMailDelegate, not
				// to this fragment.
				SettingAddMailFragment addMailFragment = new SettingAddMailFragment();
				addMailFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
				addMailFragment.show(getActivity().getSupportFragmentManager(), "dialog");
				
				break;
			case R.id.imageViewOnOffButton:
				// Before the load completes there is no model to toggle.
				if (mailModel == null) {
					return;
				}
				// Flipping changes only the local model and the views; the server receives the new
				// mode only when save runs.
				boolean isAccessMail = !mailModel.isAccessMail();
				mailModel.setIsAccessMail(isAccessMail);
				if (isAccessMail) {
					textViewMailsLabel.setText(R.string.setting_block_mail_label);
					imageViewOnOffButton.setImageResource(R.drawable.on_button);
					textViewLabel.setText(R.string.setting_email_on_label);
					addViewToEmailListSelected(mailModel.getListDenyMails());
				} else {
					imageViewOnOffButton.setImageResource(R.drawable.off_button);
					textViewLabel.setText(R.string.setting_email_off_label);
					addViewToEmailListSelected(mailModel.getListAccessMails());
					textViewMailsLabel.setText(R.string.setting_allowable_mail_label);
				}
				break;
				
		}
	}
}
