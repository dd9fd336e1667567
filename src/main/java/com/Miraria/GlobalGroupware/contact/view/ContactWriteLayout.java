/*
 * Builds the contact create/edit form: text fields for name, company, department, position and
 * memo, a group spinner, two picture slots, and five sections (email, phone, address, homepage,
 * date). Each section holds a stack of ContactWriteRow views. Rows are added through
 * onAddButtonClicked, which each row calls back with its type array id, or are rebuilt from an
 * existing contact by setRawContact. prepareModel reads every field and non-blank row into the one
 * ContactWriteModel the layout keeps. For pictures and dates, the host is asked to pick an image
 * or open a date picker, then pushes the result back through setImage or setDateValue.
 */
package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactWriteInit;
import com.Miraria.GlobalGroupware.contact.models.ContactWriteModel;
import com.Miraria.GlobalGroupware.contact.models.GroupItem;
import com.Miraria.GlobalGroupware.contact.models.RawContact;
import com.Miraria.GlobalGroupware.contact.models.WriteRowValue;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.utils.ImageUtils;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.android.painting.utils.BitmapUtils;

import java.io.File;
import java.util.List;

public class ContactWriteLayout extends FrameLayout implements ContactWriteRow.ContactWriteRowDelegate, View.OnClickListener, ContactWriteRow.OnEditTextFocus {
	private LinearLayout emailsContainer;
	private LinearLayout phonesContainer;
	private LinearLayout addressContainer;
	private LinearLayout homepageContainer;
	private LinearLayout dateContainer;
	private ContactWriteModel writeModel;
	private Spinner spinnerType;
	private EditText etName;
	private EditText etCompany;
	private EditText etDept;
	private EditText etPosition;
	private EditText etMemo;
    /**
     * The date field tapped last; setDateValue writes the chosen date into it.
     */
    private TextView activeEdittext;
    private ImageView ivNameCard;
    private ImageView ivIcon;
	private ContactWriteDelegate delegate;
	private ContactWriteInit writeInit;
	/**
	 * Id of the picture view tapped last, recorded in onClick so that setImage knows which slot
	 * the picked image belongs to.
	 */
	private int iconTakedId;
	/**
	 * Stored at construction and copied unchanged into the model by prepareModel.
	 */
	private String atype;
	public ContactWriteLayout(Context context, String atype, boolean isEdit) {
		super(context);
		this.setId(C.ID_WRITE_LAYOUT);
		this.atype = atype;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.contact_write_layout, this);
		this.findViewById(R.id.importContact).setOnClickListener(this);
		TextView tvTitle = (TextView)this.findViewById(R.id.tvTitle);
		// Edit mode changes only the title text; the form itself is the same.
		if(isEdit) {
			tvTitle.setText(R.string.edit_text);
		}
		emailsContainer = (LinearLayout)this.findViewById(R.id.emailsContainer);
		phonesContainer = (LinearLayout)this.findViewById(R.id.phonesContainer);
		addressContainer = (LinearLayout)this.findViewById(R.id.addressContainer);
		homepageContainer = (LinearLayout)this.findViewById(R.id.homepageContainer);
		dateContainer = (LinearLayout)this.findViewById(R.id.dateContainer);
		spinnerType = (Spinner)this.findViewById(R.id.spinnerType);
		etName = (EditText)this.findViewById(R.id.etName);
		etCompany = (EditText)this.findViewById(R.id.etCompany);
		etDept = (EditText)this.findViewById(R.id.etDept);
		etPosition = (EditText)this.findViewById(R.id.etPosition);
		etMemo = (EditText)this.findViewById(R.id.etMemo);
		ivNameCard = (ImageView) this.findViewById(R.id.ivNameCard);
		ivIcon = (ImageView) this.findViewById(R.id.ivIcon);
		ivNameCard.setOnClickListener(this);
		ivIcon.setOnClickListener(this);
		// Each section starts with one empty row; setRawContact later clears these and rebuilds
		// the rows from the contact.
		this.onAddButtonClicked(R.array.contact_write_email_type);
		this.onAddButtonClicked(R.array.contact_write_phone_type);
		this.onAddButtonClicked(R.array.contact_write_address_type);
		this.onAddButtonClicked(R.array.contact_write_homepage_type);
		this.onAddButtonClicked(R.array.contact_write_date_type);
		
		// Kept for the life of the layout; setImage and prepareModel both write into this same
		// instance.
		writeModel = new ContactWriteModel();
		
	}
	public ImageView getIvNameCard() {
		return ivNameCard;
	}
	public ImageView getIvIcon() {
		return ivIcon;
	}
	@Override
	public void onAddButtonClicked(int section) {
		switch (section) {
		case R.array.contact_write_email_type:
			this.addRow(emailsContainer, R.array.contact_write_email_type, R.array.contact_write_email_value, R.string.contact_email_label, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, null);
			break;
		case R.array.contact_write_phone_type:
			this.addRow(phonesContainer, R.array.contact_write_phone_type, R.array.contact_write_phone_value, R.string.contact_telephone_no_label, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, null);
			break;
		case R.array.contact_write_address_type:
			this.addRow(addressContainer, R.array.contact_write_address_type, R.array.contact_write_address_value, R.string.contact_address_label, 
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS, null);
			break;
		case R.array.contact_write_homepage_type:
			this.addRow(homepageContainer, R.array.contact_write_homepage_type, R.array.contact_write_homepage_value, R.string.contact_homepage_label, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, null);
			break;
		case R.array.contact_write_date_type:
			this.addDateRows(dateContainer, R.array.contact_write_date_type, R.array.contact_write_date_value, R.string.date_label, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, null);
			break;
		default:
			break;
		}

	}
	/**
	 * Runs ImageUtils.rotateImage on the path and stops if the file is then absent. Otherwise it
	 * decodes the image scaled to the target view's current size, shows it, and records it as an
	 * attachment on the model.
	 */
	public void setImage(String imagePath) {
		File file = new File(imagePath);
//		rotate image
		ImageUtils.rotateImage(imagePath);
		// check if image exist
		File checkExistFile = new File(imagePath);
		if(!checkExistFile.exists()){
			return;
		}
		if(file.exists()) {
			// The name card slot is chosen only when it was the view tapped last. Any other value,
			// including the initial 0 before any tap, sends the image to the icon slot.
			if(this.iconTakedId == R.id.ivNameCard) {
				Bitmap bitmap = BitmapUtils.getBitmap(imagePath, this.ivNameCard.getWidth(), this.ivNameCard.getHeight());
				this.ivNameCard.setImageBitmap(bitmap);
				this.ivNameCard.setVisibility(View.VISIBLE);
				WriteAttachment attachment = new WriteAttachment(imagePath);
				writeModel.setNameCardImg(attachment);
			} else {
				Bitmap bitmap = BitmapUtils.getBitmap(imagePath, this.ivIcon.getWidth(), this.ivIcon.getHeight());
				this.ivIcon.setImageBitmap(bitmap);
				this.ivIcon.setVisibility(View.VISIBLE);
				WriteAttachment attachment = new WriteAttachment(imagePath);
				writeModel.setIcon(attachment);
			}
		
			
		}
	}
	/**
	 * Loads a contact for editing. The note is read as HTML and shown as styled text, with a null
	 * note shown as empty.
	 */
	public void setRawContact(RawContact contact) {
		this.etName.setText(contact.getFullName());
		this.etCompany.setText(contact.getCompany());
		this.etDept.setText(contact.getDept());
		this.etMemo.setText(Html.fromHtml((contact.getNote() == null) ? "" : contact.getNote()));
		this.etPosition.setText(contact.getPosition());
		// Each container is emptied before its loop so that the constructor's placeholder rows are
		// replaced rather than kept above the contact's rows.
		this.emailsContainer.removeAllViews();
		// An empty list gets one blank value so every section still shows one row; this adds to
		// the contact's own lists.
		if(contact.getMails().size() == 0) {
			contact.getMails().add(new WriteRowValue());
		}
		if(contact.getPhones().size() == 0) {
			contact.getPhones().add(new WriteRowValue());
		}
		if(contact.getAddress().size() == 0) {
			contact.getAddress().add(new WriteRowValue());
		}
		if(contact.getHomepages().size() == 0) {
			contact.getHomepages().add(new WriteRowValue());
		}
		if(contact.getDays().size() == 0) {
			contact.getDays().add(new WriteRowValue());
		}
		for (WriteRowValue value : contact.getMails()) {
			this.addRow(emailsContainer, R.array.contact_write_email_type, R.array.contact_write_email_value, R.string.contact_email_label, 
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, value);
		}
		this.phonesContainer.removeAllViews();
		for (WriteRowValue value : contact.getPhones()) {
			this.addRow(phonesContainer, R.array.contact_write_phone_type, R.array.contact_write_phone_value, R.string.contact_telephone_no_label, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, value);
		}
		this.addressContainer.removeAllViews();
		for (WriteRowValue value : contact.getAddress()) {
			this.addRow(addressContainer, R.array.contact_write_address_type, R.array.contact_write_address_value, R.string.contact_address_label, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS, value);
		}
		this.homepageContainer.removeAllViews();
		for (WriteRowValue value : contact.getHomepages()) {
			this.addRow(homepageContainer, R.array.contact_write_homepage_type, R.array.contact_write_homepage_value, R.string.contact_homepage_label, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, value);
		}
		this.dateContainer.removeAllViews();
		for (WriteRowValue value : contact.getDays()) {
			this.addDateRows(dateContainer, R.array.contact_write_date_type, R.array.contact_write_date_value, R.string.date_label, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, value);
		}
	}
	
	/**
	 * Copies the form into the kept model and returns it, so every call hands back the same
	 * instance. clearList runs before any add call, so the row lists are built again from what is
	 * on screen each time.
	 */
	public ContactWriteModel prepareModel() {
		this.writeModel.clearList();
		this.writeModel.setName(this.etName.getText().toString());
		this.writeModel.setCompany(this.etCompany.getText().toString());
		this.writeModel.setPosition(this.etPosition.getText().toString());
		this.writeModel.setDept(this.etDept.getText().toString());
		// getSelectedItemPosition returns -1 when nothing is selected. The checks keep that, or
		// any position past the group list, from being read, and in those cases cateno is left as
		// it was. The spinner's entries come from the same list in setWriteInit, so position N
		// selects the Nth GroupItem.
		int position = this.spinnerType.getSelectedItemPosition();
		if(this.writeInit != null && this.writeInit.getData() != null) {
			if(position >= 0 && this.writeInit.getData().size() > position) {
				GroupItem item = this.writeInit.getData().get(position);
				this.writeModel.setCateno(item.getSeqno());
			}
		}
		this.writeModel.setAtype(this.atype);
		this.writeModel.setMemo(this.etMemo.getText().toString());
		View child;
		
		// email
		int count = emailsContainer.getChildCount();
		// Rows with empty text return null from getValue and are left out, and children that are
		// not rows are ignored; each section below follows the same pattern.
		for(int i=0; i< count; i++) {
			child = emailsContainer.getChildAt(i);
			if(child instanceof ContactWriteRow) {
				ContactWriteRow row = (ContactWriteRow)child;
				WriteRowValue value = row.getValue();
				if(value != null) {
					writeModel.addMail(value);
				}
			}
		}
		
		//phones
		count = phonesContainer.getChildCount();
		for(int i=0; i< count; i++) {
			child = phonesContainer.getChildAt(i);
			if(child instanceof ContactWriteRow) {
				ContactWriteRow row = (ContactWriteRow)child;
				WriteRowValue value = row.getValue();
				if(value != null) {
					writeModel.addPhones(value);
				}
			}
		}
		//address
		count = addressContainer.getChildCount();
		for(int i=0; i< count; i++) {
			child = addressContainer.getChildAt(i);
			if(child instanceof ContactWriteRow) {
				ContactWriteRow row = (ContactWriteRow)child;
				WriteRowValue value = row.getValue();
				if(value != null) {
					writeModel.addAddress(value);
				}
			}
		}
		
		//homepage
		count = homepageContainer.getChildCount();
		for(int i=0; i< count; i++) {
			child = homepageContainer.getChildAt(i);
			if(child instanceof ContactWriteRow) {
				ContactWriteRow row = (ContactWriteRow)child;
				WriteRowValue value = row.getValue();
				if(value != null) {
					writeModel.addHomePage(value);
				}
			}
		}
		
		//date
		count = dateContainer.getChildCount();
		for(int i=0; i< count; i++) {
			child = dateContainer.getChildAt(i);
			if(child instanceof ContactWriteRow) {
				ContactWriteRow row = (ContactWriteRow)child;
				WriteRowValue value = row.getValue();
				if(value != null) {
					writeModel.addDate(value);
				}
			}
		}
		return this.writeModel;
	}
	
	
	/**
	 * Same as addRow, but it also registers this layout for value taps, so tapping a date row's
	 * field opens the date picker through the delegate. The type id is passed as both the row type
	 * and the label list.
	 */
	private void addDateRows(LinearLayout container, int type,	int valueList, int title, int inputType, WriteRowValue value) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ContactWriteRow row = new ContactWriteRow(getContext(), type, type, valueList, title, inputType);
		if(value != null) {
			row.setValue(value);
		}
		// Margins are in pixels: 2 above and 2 below each row.
		lp.setMargins(0, 2, 0, 2);
		row.setLayoutParams(lp);
		row.setDelegate(this);
		row.setEditTextFocus(this);
		container.addView(row);
	}

	private void addRow(LinearLayout container, int type, int valueList, int title, int inputType, WriteRowValue value) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ContactWriteRow row = new ContactWriteRow(getContext(), type, type, valueList, title, inputType);
		if(value != null) {
			row.setValue(value);
		}
		lp.setMargins(0, 2, 0, 2);
		row.setLayoutParams(lp);
		row.setDelegate(this);
		container.addView(row);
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
		case R.id.ivIcon:
		case R.id.ivNameCard:
			// Recorded before the delegate is called, so the later setImage call routes the
			// picture to the view that was tapped.
			this.iconTakedId = v.getId();
			this.delegate.onTakeIconClicked(v);
			break;
		case R.id.importContact:
			if(this.delegate != null) {
				this.delegate.needStartImportContact();
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onEditTextFocus(TextView tvFocused, boolean show) {
		// Remembers which date field asked for input before asking the host to open the picker.
		this.activeEdittext = tvFocused;
		this.delegate.openDateInput();
	}
	public void setDateValue(int year,int month, int day) {
		// If no date field has been tapped yet, the formatted date is dropped.
		String dateStr = TextAppFormater.formatDate(year, month, day, getContext());
		if(this.activeEdittext != null) {
			this.activeEdittext.setText(dateStr);
		}
	}
	public ContactWriteInit getWriteInit() {
		return writeInit;
	}
	public void setWriteInit(ContactWriteInit writeInit) {
		this.writeInit = writeInit;
		if(this.writeInit != null) {
			// The spinner shows each GroupItem through its toString, and its positions follow
			// writeInit's data list. prepareModel relies on this to map the selection back to a
			// seqno.
			ArrayAdapter<GroupItem> adapter = new ArrayAdapter<GroupItem>(getContext(), android.R.layout.simple_spinner_item, writeInit.getData()); 
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.spinnerType.setAdapter(adapter);
		}
		
	}
	/**
	 * Callbacks to the hosting screen for work this view cannot do itself: picking a picture,
	 * showing a date picker and starting a contact import.
	 */
	public interface ContactWriteDelegate {
		public void onTakeIconClicked(View v);
		public void openDateInput();
		public void needStartImportContact();
		
	}
	public void setCategories(List<String> categories) {
		
		
	}
}
