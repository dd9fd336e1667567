/*
 * Runs a contact compose form, for both new and existing contacts. On attach it creates one write
 * model and casts the host activity to the delegate. onCreateView adds one blank row to each of
 * five repeating sections, and onActivityCreated loads categories and, when editing, refills the
 * form from the passed contact. Save collects the form with prepareModel and uploads it. HTTP
 * callbacks parse JSON with Gson, then switch to the UI thread to fill the category spinner or
 * report the write result. Image and date pickers run in the host, which calls back setImage and
 * setDateValue; iconTakedId and activeEdittext record which view the result belongs to.
 */
package com.Miraria.GlobalGroupware.contact;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactViewModel;
import com.Miraria.GlobalGroupware.contact.models.ContactWriteInit;
import com.Miraria.GlobalGroupware.contact.models.ContactWriteModel;
import com.Miraria.GlobalGroupware.contact.models.GroupItem;
import com.Miraria.GlobalGroupware.contact.models.RawContact;
import com.Miraria.GlobalGroupware.contact.models.WriteRowValue;
import com.Miraria.GlobalGroupware.contact.view.ContactWriteRow;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.lazyloading.ImageLoader;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.utils.ImageUtils;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.android.painting.utils.BitmapUtils;
import com.google.gson.Gson;

import java.io.File;

public class ContactWriteFragment extends BaseWriteFragment implements ContactWriteRow.ContactWriteRowDelegate,View.OnClickListener,ContactWriteRow.OnEditTextFocus,IHttpManagerDelegate{
	
	/**
	 * Callbacks the host activity must provide; onAttach casts the activity to this type, so a
	 * host that does not implement it throws ClassCastException there.
	 */
	public static interface ContactWriteDelegate{
		public void onTakeIconClicked(View v);
		public void openDateInput();
		public void startImportContact();
		public void notifyItemsChanged();
	}
	
	
	/**
	 * Each container holds a vertical list of ContactWriteRow views, which prepareModel reads back
	 * in child order.
	 */
	private LinearLayout emailsContainer,phonesContainer,addressContainer,homepageContainer,dateContainer;
	private Spinner spinnerType;
	private EditText etName,etCompany,etDept,etPosition,etMemo;
	private ImageView ivIcon,ivNameCard;
	private ImageLoader imageLoader;
	private RequestManager requestManager;
	private ContactWriteDelegate delegate;
	/**
	 * View id of the image last clicked, set in onClick; setImage sends the picked image to the
	 * name card only when this equals ivNameCard, and otherwise to the icon.
	 */
	private int iconTakedId;
	/**
	 * Date field whose focus last asked the host for date input; setDateValue writes into it.
	 */
	private TextView activeEdittext;
	/**
	 * Category list from the server; stays null until the ID_INIT_DATA response arrives, then
	 * feeds the spinner and maps the selected spinner position to a cateno.
	 */
	private ContactWriteInit writeInit;
	/**
	 * Created once per attach and reused for every save; prepareModel calls clearList before
	 * refilling it, while icon and name card attachments are set separately by setImage.
	 */
	private ContactWriteModel writeModel;

	/**
	 * "data" is sent both as the category request key and as the model's atype. "data1" is the
	 * contact to edit, or null for a new one. "data2" (the seqno) is used only when saving.
	 */
	public static ContactWriteFragment createInstance(ContactViewModel m,String key,String seqno){
		ContactWriteFragment w = new ContactWriteFragment();
		Bundle args = new Bundle();
		args.putString("data", key);
		args.putParcelable("data1", m);
		args.putString("data2", seqno);
		w.setArguments(args);
		return w;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		writeModel = new ContactWriteModel();
		delegate = (ContactWriteDelegate)activity;
		requestManager = new RequestManager(activity);
		imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.contact_write_layout, null);
		v.findViewById(R.id.importContact).setOnClickListener(this);
		TextView tvTitle = (TextView)v.findViewById(R.id.tvTitle);
		// The title switches to the edit text only when a contact was passed in "data1".
		if(getArguments().getParcelable("data1")!=null){
			tvTitle.setText(R.string.edit_text);
		}
		emailsContainer = (LinearLayout)v.findViewById(R.id.emailsContainer);
		phonesContainer = (LinearLayout)v.findViewById(R.id.phonesContainer);
		addressContainer = (LinearLayout)v.findViewById(R.id.addressContainer);
		homepageContainer = (LinearLayout)v.findViewById(R.id.homepageContainer);
		dateContainer = (LinearLayout)v.findViewById(R.id.dateContainer);
		spinnerType = (Spinner)v.findViewById(R.id.spinnerType);
		etName = (EditText)v.findViewById(R.id.etName);
		etCompany = (EditText)v.findViewById(R.id.etCompany);
		etDept = (EditText)v.findViewById(R.id.etDept);
		etPosition = (EditText)v.findViewById(R.id.etPosition);
		etMemo = (EditText)v.findViewById(R.id.etMemo);
		ivNameCard = (ImageView)v.findViewById(R.id.ivNameCard);
		ivIcon = (ImageView)v.findViewById(R.id.ivIcon);
		ivNameCard.setOnClickListener(this);
		ivIcon.setOnClickListener(this);
		// Each call adds one blank row to its section; when editing, setRawContact later clears
		// every container and rebuilds it from the contact.
		onAddButtonClicked(R.array.contact_write_email_type);
		onAddButtonClicked(R.array.contact_write_phone_type);
		onAddButtonClicked(R.array.contact_write_address_type);
		onAddButtonClicked(R.array.contact_write_homepage_type);
		onAddButtonClicked(R.array.contact_write_date_type);
		
		return v;
	}
	
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Categories are requested only when none are held yet, so a fragment that already has
		// them does not fetch them again.
		if(writeInit == null){
			HttpItem item = requestManager.getCategories(getArguments().getString("data"));
			item.setDelegate(this);
			sendRequest(item);
		}
		if(getArguments().getParcelable("data1")!=null){
			ContactViewModel m = getArguments().getParcelable("data1");
			setRawContact(new RawContact(m));
			// The photo and the name card use the same request builder with different file names;
			// a null request leaves the default drawable that setRawContact just set.
			HttpItem item = m.getPhotoRequest(getActivity(), getArguments().getString("data"), m.getBody().getPhotoname());
			if(item!=null)imageLoader.DisplayImage(item, ivIcon, -1);
			item = m.getPhotoRequest(getActivity(), getArguments().getString("data"), m.getBody().getCardname());
			if(item!=null)imageLoader.DisplayImage(item, ivNameCard, R.drawable.ic_user_namecard);
		}
		
	}
	
	
	@Override
	public boolean onOptionsItemSelected(View p_item) {
		switch (p_item.getId()) {
			case R.id.ibBack:
				getActivity().onBackPressed();
				break;
			case R.id.ibSave:
				// canBeSaved is the model's own check; when it fails, a toast is shown and nothing
				// is sent.
				ContactWriteModel m = prepareModel();
				if(m.canBeSaved()){
					// The write request carries the category key and the seqno from the arguments
					// and goes through uploadFile rather than sendRequest.
					HttpItem item = requestManager.writeContact(m, getArguments().getString("data"),getArguments().getString("data2"));
					item.setDelegate(this);
					uploadFile(item);//upload written contact
				}
				else{
					Toast.makeText(getActivity(), R.string.contact_compose_missing, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
		// The base class handler runs for every id, including back and save.
		return super.onOptionsItemSelected(p_item);
	}
	
	@Override
	public void onAddButtonClicked(int type) {
		switch (type) {
			case R.array.contact_write_email_type:
				addRow(emailsContainer, type, R.array.contact_write_email_value, R.string.contact_email_label, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,null);
				break;
			case R.array.contact_write_phone_type:
				addRow(phonesContainer, type, R.array.contact_write_phone_value, R.string.contact_telephone_no_label, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, null);
				break;
			case R.array.contact_write_address_type:
				addRow(addressContainer, type, R.array.contact_write_address_value, R.string.contact_address_label, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS, null);
				break;
			case R.array.contact_write_homepage_type:
				addRow(homepageContainer, type, R.array.contact_write_homepage_value, R.string.contact_homepage_label, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, null);
				break;
			case R.array.contact_write_date_type:
				addDateRows(dateContainer, type, R.array.contact_write_date_value, R.string.date_label, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,null);
				break;
			default:
				break;
		}
	}
	
	
	
	
	/**
	 * Rotates the file in place first, then returns quietly if the file is missing. The bitmap is
	 * decoded for the target view's current width and height, and the path is stored on the model
	 * as a WriteAttachment.
	 */
	public void setImage(String path) {
        File f = new File(path);
        ImageUtils.rotateImage(path);
        if(!new File(path).exists()){
        	return;
        }
        if (f.exists()) {
        	if(iconTakedId == R.id.ivNameCard){
        		Bitmap b = BitmapUtils.getBitmap(path, ivNameCard.getWidth(), ivNameCard.getHeight());
        		ivNameCard.setImageBitmap(b);
        		ivNameCard.setVisibility(View.VISIBLE);
                WriteAttachment a = new WriteAttachment(path);
                writeModel.setNameCardImg(a);
        	}
        	else{
        		Bitmap b = BitmapUtils.getBitmap(path, ivIcon.getWidth(), ivIcon.getHeight());
        		ivIcon.setImageBitmap(b);
        		ivIcon.setVisibility(View.VISIBLE);
                WriteAttachment a = new WriteAttachment(path);
                writeModel.setIcon(a);
        	}
        }
    }
	
	/**
	 * Needs the views from onCreateView. Resets both images to their defaults, fills the text
	 * fields and parses the note as HTML, with null treated as empty. Each empty list in the
	 * passed contact gets one blank WriteRowValue added to it, so every section still shows one
	 * row. For example, a contact with two phones and no mail ends up with one blank email row and
	 * two filled phone rows.
	 */
	public void setRawContact(RawContact m){
		ivIcon.setImageResource(R.drawable.default_avatar);
		ivNameCard.setImageResource(R.drawable.ic_user_namecard);
		etName.setText(m.getFullName());
		etCompany.setText(m.getCompany());
		etDept.setText(m.getDept());
		etMemo.setText(Html.fromHtml(m.getNote() == null ? "" : m.getNote()));
		etPosition.setText(m.getPosition());
		emailsContainer.removeAllViews();
		if(m.getMails().size() == 0){
			m.getMails().add(new WriteRowValue());
		}
		if(m.getPhones().size() == 0){
			m.getPhones().add(new WriteRowValue());
		}
		if(m.getAddress().size() == 0){
			m.getAddress().add(new WriteRowValue());
		}
		if(m.getHomepages().size() == 0){
			m.getHomepages().add(new WriteRowValue());
		}
		if(m.getDays().size() == 0){
			m.getDays().add(new WriteRowValue());
		}
		for(WriteRowValue mm:m.getMails()){
			addRow(emailsContainer, R.array.contact_write_email_type, R.array.contact_write_email_value, R.string.contact_email_label, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, mm);			
		}
		phonesContainer.removeAllViews();
		for(WriteRowValue mm:m.getPhones()){
			addRow(phonesContainer, R.array.contact_write_phone_type, R.array.contact_write_phone_value, R.string.contact_telephone_no_label, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, mm);			
		}
		addressContainer.removeAllViews();
		for(WriteRowValue mm:m.getAddress()){
			addRow(addressContainer, R.array.contact_write_address_type, R.array.contact_write_address_value, R.string.contact_address_label, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS, mm);			
		}
		homepageContainer.removeAllViews();
		for(WriteRowValue mm:m.getHomepages()){
			addRow(homepageContainer, R.array.contact_write_homepage_type, R.array.contact_write_homepage_value, R.string.contact_homepage_label, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, mm);			
		}
		dateContainer.removeAllViews();
		for(WriteRowValue mm:m.getDays()){
			addDateRows(dateContainer, R.array.contact_write_date_type, R.array.contact_write_date_value, R.string.date_label, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, mm);			
		}
	}
	
	
	@Override
	public WriteModel getModel() {
		return null;
	}
	
	
	
	
	/**
	 * Copies the text fields, then sets a category only when the spinner position is a valid index
	 * into writeInit's data. For example, with three groups, position 1 gives the second group's
	 * seqno, while position -1 (nothing selected) sets none. Each container is scanned in child
	 * order; children that are not ContactWriteRow, and rows whose getValue is null, are skipped.
	 */
	private ContactWriteModel prepareModel(){
		writeModel.clearList();
		writeModel.setName(etName.getText().toString());
		writeModel.setCompany(etCompany.getText().toString());
		writeModel.setPosition(etPosition.getText().toString());
		writeModel.setDept(etDept.getText().toString());
		int selectedPos = spinnerType.getSelectedItemPosition();
		if(writeInit!=null && writeInit.getData() !=null && writeInit.getData().size() > selectedPos && selectedPos >= 0){
			writeModel.setCateno(writeInit.getData().get(selectedPos).getSeqno());
		}
		// atype is the same "data" key used to request the categories.
		writeModel.setAtype(getArguments().getString("data"));
		writeModel.setMemo(etMemo.getText().toString());
		int count = emailsContainer.getChildCount();
		for(int i = 0;i<count;i++){
			View c = emailsContainer.getChildAt(i);
			if(c instanceof ContactWriteRow){
				WriteRowValue v = ((ContactWriteRow)c).getValue();
				if(v!=null){
					writeModel.addMail(v);
				}
			}
		}
		
		count = phonesContainer.getChildCount();
		for(int i = 0;i<count;i++){
			View c = phonesContainer.getChildAt(i);
			if(c instanceof ContactWriteRow){
				WriteRowValue v = ((ContactWriteRow)c).getValue();
				if(v!=null){
					writeModel.addPhones(v);
				}
			}
		}
		
		count = addressContainer.getChildCount();
		for(int i = 0;i<count;i++){
			View c = addressContainer.getChildAt(i);
			if(c instanceof ContactWriteRow){
				WriteRowValue v = ((ContactWriteRow)c).getValue();
				if(v!=null){
					writeModel.addAddress(v);
				}
			}
		}
		count = homepageContainer.getChildCount();
		for(int i = 0;i<count;i++){
			View c = homepageContainer.getChildAt(i);
			if(c instanceof ContactWriteRow){
				WriteRowValue v = ((ContactWriteRow)c).getValue();
				if(v!=null){
					writeModel.addHomePage(v);
				}
			}
		}
		count = dateContainer.getChildCount();
		for(int i = 0;i<count;i++){
			View c = dateContainer.getChildAt(i);
			if(c instanceof ContactWriteRow){
				WriteRowValue v = ((ContactWriteRow)c).getValue();
				if(v!=null){
					writeModel.addDate(v);
				}
			}
		}
		
		return writeModel;
	}
	
	
	/**
	 * add row date for date birth row
	 */
	private void addDateRows(LinearLayout theParent,int rowType,int valuesId,int label,int inputType,WriteRowValue dValue){
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
		ContactWriteRow cqRow  = new ContactWriteRow(getActivity(), rowType, rowType, valuesId, label, inputType);
		if(dValue!=null){
			cqRow.setValue(dValue);
		}
		p.setMargins(0, 2, 0, 2);
		cqRow.setLayoutParams(p);
		cqRow.setDelegate(this);
		cqRow.setEditTextFocus(this);
		theParent.addView(cqRow);
	}
	/**
	 * add normal row with edittext
	 */
	private void addRow(LinearLayout theParent,int rowType,int valuesId,int label,int inputType,WriteRowValue dValue){
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
		ContactWriteRow cqRow  = new ContactWriteRow(getActivity(), rowType, rowType, valuesId, label, inputType);
		if(dValue!=null){
			cqRow.setValue(dValue);
		}
		p.setMargins(0, 2, 0, 2);
		cqRow.setLayoutParams(p);
		cqRow.setDelegate(this);
		theParent.addView(cqRow);
	}
	
	
	public ContactWriteDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(ContactWriteDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.importContact:
				if(delegate!=null)delegate.startImportContact();
				break;
			case R.id.ivIcon:
			case R.id.ivNameCard:
				iconTakedId = v.getId();
				delegate.onTakeIconClicked(v);
				break;
			default:
				break;
		}
		
	}

	@Override
	public void onEditTextFocus(TextView pActiveEdittext, boolean hasFocus) {
		this.activeEdittext = pActiveEdittext;
		delegate.openDateInput();
		
	}
	
	/**
	 * Writes the formatted date into the last focused date field; it does nothing if no date field
	 * has been focused yet.
	 */
	public void setDateValue(int year, int month, int day) {
		String formatedDate = TextAppFormater.formatDate(year, month, day, getActivity());
		if(activeEdittext!=null){
			activeEdittext.setText(formatedDate);
		}
	}
	
	
	/**
	 * The spinner shows the category list through a simple ArrayAdapter. A null argument still
	 * replaces writeInit, so prepareModel then sets no category.
	 */
	private void setWriteInit(ContactWriteInit m){
		this.writeInit = m;
		if(writeInit!=null){
			ArrayAdapter<GroupItem> adapter = new ArrayAdapter<GroupItem>(getActivity(), android.R.layout.simple_spinner_item,m.getData());
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerType.setAdapter(adapter);
		}
	}
	
	
	/**
	 * Returns at once when the fragment is no longer attached. Otherwise it hops to the UI thread
	 * and dispatches on arg1, which holds the request type.
	 */
	private void onHandleResponse(final Message p_msg){
		if(!isAdded())return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (p_msg.arg1) {
					case C.ID_INIT_DATA: // categories loaded
						ContactWriteInit m = (ContactWriteInit)p_msg.obj;
						setWriteInit(m);
						break;
					case C.REQUEST_ID_WRITE: // contact written
						CommonResponse rs = (CommonResponse)p_msg.obj;
						if(rs.isOk()){
							Toast.makeText(getActivity(), rs.getMsg(), Toast.LENGTH_LONG).show();
							onRequestFinish();
							delegate.notifyItemsChanged();
						}
						else{
							Toast.makeText(getActivity(), rs.getMsg(), Toast.LENGTH_SHORT).show();
						}
						break;
					default:
						break;
				}

				// Runs for every message, including unknown types and failed writes.
				onRequestFinish();
			}
		});
	}
	

	@Override
	public void onHttpCompleted(int p_type, IRequestItem p_itemRequest, byte[] p_data) {
		String jsonString = new String(p_data);
		Message m = Message.obtain();
		m.arg1 = p_type;
		Gson gson = new Gson();
		switch (p_type) {
			case C.ID_INIT_DATA:
				m.obj = (new Gson()).fromJson(jsonString, ContactWriteInit.class);
				break;
			case C.REQUEST_ID_WRITE:
				m.obj = gson.fromJson(jsonString, CommonResponse.class);
				break;
			default:
				break;
		}
		onHandleResponse(m);
	}


	@Override
	public void onHttpError(int p_type, IRequestItem p_itemRequest) {
		Message m = Message.obtain();
		m.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(m);
	}


	@Override
	public int getMyOptionMenuId() {
		return R.layout.contact_write_options_menu;
	}
}
