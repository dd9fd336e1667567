/*
 * Runs the screen for writing or editing a board post. On attach it takes the hosting activity as
 * its delegate and builds a RequestManager, and once the activity exists it asks the server for
 * the board's categories. Saving copies the form into a BoardWriteModel, asks for the HTML
 * content, and sends the write request from onGotHtml. Every HTTP reply is parsed by request id in
 * onHttpCompleted, wrapped in a Message, and handled on the UI thread in onHandleResponse. Any
 * model passed in the arguments is loaded into the views.
 */
package com.Miraria.GlobalGroupware.board;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.board.model.BoardViewAttachment;
import com.Miraria.GlobalGroupware.board.model.BoardWriteModel;
import com.Miraria.GlobalGroupware.board.model.Categories;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.google.gson.Gson;

public class BoardWriteFragment extends BaseWriteFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener ,IHtmlEditor ,IHttpManagerDelegate
	{
	 private 	TextView tvTitle ;
	private EditText etSubject, etContent ;
	private Spinner spCategory ;
	private CheckBox cbSecure,cbSecret ;
	private BoardWriteModel writeModel ;
	private WebView webView ;
	private  RequestManager requestManager ;
	private BoardWriteDelegate delegate ;
	private EditText etSecretPass ;
	
	/**
	 * Argument keys: "data" holds the model to edit, or null for a new post. "data1" holds the
	 * board name, which is sent with the init, write and delete requests. "data2" holds the url,
	 * which only the attachment delete uses.
	 */
	public static BoardWriteFragment createInstance(String boardName ,String url,BoardWriteModel writeModel)
	{
		BoardWriteFragment f = new BoardWriteFragment() ;
		Bundle b = new Bundle(); 
		b.putParcelable("data", writeModel) ;
		b.putString("data1", boardName) ;
		b.putString("data2", url) ;
		f.setArguments(b);
		return f;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	 
	 // The hosting activity must implement BoardWriteDelegate, or this cast throws when the
	 // fragment attaches.
	 delegate = (BoardWriteDelegate ) activity ;
	 requestManager = new RequestManager(activity) ;
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
	 
		super.onCreate(savedInstanceState);
		  writeModel = new BoardWriteModel() ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
	 
		View v = inflater.inflate(R.layout.board_write_layout,null) ;
		spCategory = (Spinner) v.findViewById(R.id.spCategory) ;
		etSubject = (EditText)v.findViewById(R.id.etSubject);
		etContent = (EditText)v.findViewById(R.id.etContent);
		setHtmlEditor(this); 
		webView = (WebView) v.findViewById(R.id.webView);
		ScrollView sv = (ScrollView) v.findViewById(R.id.scrollView) ;
		setWebView(webView,sv) ;
		tvTitle = (TextView) v.findViewById(R.id.tvTitle) ;
		etSecretPass = (EditText) v.findViewById(R.id.etSecretPass) ;
		
		// Each view creation starts from an empty model, replacing the one made in onCreate. An
		// edit model from the arguments overwrites it in onActivityCreated, after all the views
		// have been found.
		writeModel = new BoardWriteModel() ;
		initAttachmentPart(v);
		initNotePart(v);
	 	cbSecret = (CheckBox)v .findViewById(R.id.cbSecret);
	 
		// Listeners are registered here, before notifyDataChanged sets the boxes, so loading a
		// model also runs onCheckedChanged and pushes the flags back into the model.
		cbSecret.setOnCheckedChangeListener(this);
		 
		cbSecure = (CheckBox)v .findViewById(R.id.cbSecure);
		
		cbSecure.setOnCheckedChangeListener(this);
		 
		 
		return v;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
	 
		super.onActivityCreated(savedInstanceState);
		
		// The categories request is sent on every activity creation, whether the post is new or
		// edited.
		HttpItem request = requestManager.boardWriteInit( 
				getArguments().getString("data1")) ;
		request.setDelegate(this);
		sendRequest(request);
		
		if(getArguments().getParcelable("data") != null)
		{
		 writeModel = getArguments().getParcelable("data") ;
		 tvTitle.setText(R.string.edit_text);
		 notifyDataChanged();
		}
		else tvTitle.setText(R.string.board) ;
		 
	}
	
	@Override
	public boolean onOptionsItemSelected(View item) {
		switch (item.getId()) {
	 	case R.id.ibBack:
			getActivity().onBackPressed() ;
			break ;
		case R.id.ibSave:
			// The form is copied into the model first. The write request itself is only built in
			// onGotHtml, once the HTML content is delivered.
			prepare() ;
			this.getHtmlContent() ;
			break ;
 		}
		
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	 	switch (buttonView.getId()) {
		case R.id.cbSecret:
			// Secret and secure exclude each other. Unchecking the other box fires this listener
			// again for it, which clears its flag in the model.
			if(cbSecure.isChecked() && isChecked) cbSecure.setChecked(false) ;
			writeModel.setSecret(isChecked);
			// The password field is only shown while the post is secret.
			etSecretPass.setVisibility(isChecked?View.VISIBLE:View.GONE) ;
			break;
		case R.id.cbSecure:
			if(cbSecret.isChecked() && isChecked) cbSecret.setChecked(false) ;
			writeModel.setSecure(isChecked);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) { 
	}
	
	private void prepare() {
		 
		 // The category is stored as the spinner position, so cateno is an index into the loaded
		 // category list, and notifyDataChanged selects by that same index.
		 writeModel.setCateno(spCategory.getSelectedItemPosition()) ;
		 writeModel.setText(etContent.getText().toString()); 
		 writeModel.setSubject(etSubject.getText().toString()) ; 
		 writeModel.setPassword(etSecretPass.getText().toString()); 
	}
	
	public void setTitle(String title )
	{
		tvTitle.setText(title) ;
	}
	
	public int getMode()
	{
		return writeModel.getMode() ;
	}

	@Override
	public void setMode(int newMode) {
		// Here getMode still returns the old mode, because the new one is stored only at the end.
		// Leaving text mode saves the typed text into the model before the views switch.
		int mode = this.getMode() ;
		if(mode == R.id.rbHtml)
		{
			
		}
		else if(mode == R.id.rbText)
		{
			writeModel.setText(etContent.getText().toString()); 
		}
		
 		switch (newMode) {
		case R.id.rbHtml:
			webView.setVisibility(View.VISIBLE) ;
			etContent.setVisibility(View.INVISIBLE) ;
			// HTML mode renders the stored HTML in the WebView. Text mode shows the stored text
			// parsed as HTML in the EditText.
			String html = getHtml() ;
			
			if(html != null) TextAppFormater.setTextForWebView(webView, html);
			break;
		case R.id.rbText:
			webView.setVisibility(View.GONE) ;
			etContent.setVisibility(View.VISIBLE) ;
			String content = writeModel.getText() ;
			if(content != null) etContent.setText(android.text.Html.fromHtml(content)); 
			break;

		default:
			break;
		}
 
		writeModel.setMode(newMode);
	}
	
	public void setContent(String content) { 
		
		if(content != null) 
		{
			// Content is trimmed and then goes to the WebView or the EditText according to the
			// current mode. It is ignored when null or when the mode is neither radio id.
			content = content.trim() ;
			
			int mode = this.getMode() ;
			switch (mode) {
			case R.id.rbHtml:
				TextAppFormater.setTextForWebView(webView, content);
				writeModel.setHtml(content) ;
				break;
			case R.id.rbText:
				writeModel.setText(content);
				etContent.setText(android.text.Html.fromHtml(content));
				break;

			default:
				break;
			} 
		}
	}
	
	private String getHtml()
	{
		return  writeModel.getHtml() ;
	}

	@Override
	public WriteModel getModel() { 
		return writeModel;
	}
	 
	@Override
	public void notifyContentChanged() {
	 
		
	}
	@Override
	public void onGotHtml(String html) {
		
		// The HTML is stored before the write request serializes the model, so the request carries
		// the editor's current content.
		writeModel.setHtml(html);
		HttpItem writeRequest = requestManager.write(writeModel,getArguments().getString("data1"));
		writeRequest.setDelegate(this) ;
			uploadFile(writeRequest); 
	}
	
	
	@Override
	public void beforeModeChange(int newMode) {
	
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.board_write_options_menu ;
	}
	
	

 
 
	
	private void notifyDataChanged() {
		
		// The spinner adapter is only rebuilt once categories have arrived. Before that,
		// setSelection uses whatever adapter the spinner already has.
		if(writeModel.getCategories() != null) 
		{
			ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item,
					writeModel.getCategories().getData()) ;
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spCategory.setAdapter(adapter);
		}
		
		etSubject.setText(writeModel.getSubject()); 
		spCategory.setSelection(writeModel.getCateno()) ;
		 
		
		cbSecret.setChecked(writeModel.isSecret());
		cbSecure.setChecked(writeModel.isSecure()) ;
		refreshAttachment() ;
	}
	
	public static interface BoardWriteDelegate extends WriteFragmentDelegate
	{
		void boardWriteSaved() ;
	}
	
	public void deleteAttachment(ExistAttachment a) {
		 

		// Only board attachments can be deleted here. The attachment also comes back in the
		// reply's holder, which onHttpCompleted fills from the request's extra data.
		BoardViewAttachment att = (BoardViewAttachment)a ;
		HttpItem item = requestManager.deleteAttachment(att, getArguments().getString("data1")
				, getArguments().getString("data2")) ;;
		item.setDelegate(this) ;
		sendRequest(item);
	}
	
	 private void onHandleResponse(final Message msg) {
			if (!isAdded())
				return;
			// Replies may arrive off the main thread, so all view work is posted to the UI thread.
			// Once the fragment is detached, replies are dropped.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					CommonResponse content = null;
	 				switch (msg.arg1) {
					
					 // write-init request: categories loaded
					 case C.ID_INIT_DATA:
						 
						 Categories obj = (Categories) msg.obj ;
						 writeModel.setCategories(obj) ;
						 notifyDataChanged();
						 
						 break ;
					 
					 // attachment deleted
					 case C.ID_DELETE_ATTACHMENT:
						 
						 content = (CommonResponse) msg.obj ;
						 // A successful delete removes the attachment that rode on the request, so
						 // the list matches the server without reloading.
						 if(content.isOk())
						 {
							 
							 BoardViewAttachment att = (BoardViewAttachment)content.holder ;
							 writeModel.getAttachments().remove(att) ;
							 refreshAttachment() ;
						 }
						 
						 break ;
					 // post saved
					 case C.REQUEST_ID_WRITE: 
						 content = (CommonResponse) msg.obj ;
						 if (content.isOk()) {
							 // On a successful save the server message is shown and the activity
							 // is told through boardWriteSaved. On failure only the message is
							 // shown.
							 Toast.makeText(getActivity(), content.getMsg(), Toast.LENGTH_LONG).show() ;
								onRequestFinish();
							 
							 	delegate.boardWriteSaved() ; 
								
						} else {
							Toast.makeText(getActivity(), content.getMsg(), Toast.LENGTH_SHORT).show() ;
						}
						  
						 break ;
					 } 
	 				 
	 				onRequestFinish() ;
				
				}
			});
		}

	@Override
	public void onHttpCompleted(int whichRequest, IRequestItem request, byte[] data) {
		
	 
		// The body is decoded with the platform default charset and parsed as JSON, into a type
		// chosen by the request id.
		String html = new String(data) ; 
		Message msg = Message.obtain();
		msg.arg1 = whichRequest;
		Gson gson = new Gson() ;
		switch (whichRequest) {
		case C.REQUEST_ID_WRITE: 
		 
			msg.obj = gson.fromJson(html, CommonResponse.class) ; 
			break ;
		case C.ID_DELETE_ATTACHMENT:
			CommonResponse response = new Gson().fromJson(html, CommonResponse.class) ;
			msg.obj = response ;
			// The request's extra data, the attachment passed to deleteAttachment, is carried in
			// the response's holder so the UI step knows what to remove.
			response.holder = request.getExtraData();
			 
		break ;
		
		case C.ID_INIT_DATA:
			 
			msg.obj = gson.fromJson(html, Categories.class) ;
			break;

		default:
			break;
		}
		
		onHandleResponse(msg); 
	}

	@Override
	public void onHttpError(int error, IRequestItem item) {
		 
		 Message msg = Message.obtain() ;
		 // Every network failure is reported as C.NETWORK_ERROR to the base class, whatever error
		 // code arrived.
		 msg.arg1 = C.NETWORK_ERROR ;
		 onHandleRequestError(msg); 
	}
}
