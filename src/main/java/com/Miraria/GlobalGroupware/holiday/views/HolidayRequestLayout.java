/*
 * Builds the holiday-request form as a view: it inflates the request layout, wires each control to
 * one shared HolidayRequestModel, and hands actions it cannot finish itself (choosing granters or
 * CC contacts, picking a date, the next-year toggle) to a delegate that is the hosting Context.
 * The host sends results back through setDefaultGranter, onGrantersSelected, onAddCc,
 * onTimeChanged and setHolidaysList, which update the request state and redraw the matching part
 * of the form. To submit, prepareData has to run before buildPostData, because it fills the
 * granter ID string, holiday ID and memo that buildPostData then reads from the model.
 */
package com.Miraria.GlobalGroupware.holiday.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.holiday.model.GranterDefaultModel;
import com.Miraria.GlobalGroupware.holiday.model.GranterItemModel;
import com.Miraria.GlobalGroupware.holiday.model.HolidayItemModel;
import com.Miraria.GlobalGroupware.holiday.model.HolidayRequestModel;
import com.Miraria.GlobalGroupware.holiday.model.InitHolidayListModel;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HolidayRequestLayout extends FrameLayout implements View.OnClickListener {

	@SuppressWarnings("unused")
	private static final String TAG = "HolidayRequestFragment";

	/**
	 * Callbacks the host provides; the constructor casts its Context to this type, so a host that
	 * does not implement it fails with a ClassCastException as soon as the layout is created.
	 */
	public interface HolidayRequestDelegate {
		/**
		 * onClick always passes C.ID_TO_LIST here; the chosen granters reach the form again
		 * through onGrantersSelected.
		 */
		void onAddGranterClicked(int requestCode);

		void onAddCcClicked();

		/**
		 * Month is zero-based, as read from Calendar.MONTH, and request is the id of the tapped
		 * date view; the host must hand it back unchanged to onTimeChanged, which switches on it
		 * to decide whether the start or end date was picked.
		 */
		void openDatePicker(int day, int month, int year, int request);

		void onNextYearClicked(boolean isChecked);
	}

	/**
	 * Holds every choice made on the form; listeners write into it as controls change and
	 * prepareData and buildPostData read it back.
	 */
	private HolidayRequestModel model;
	private HolidayRequestDelegate delegate;

	private CheckBox checkBoxHalfDay;
	private Spinner spinnerHolidayList;
	private LinearLayout linearToContainer;
	private LinearLayout linearCcContainer;
	private TextView textViewDateFrom;
	private TextView textViewDateTo;
	private EditText editTextMemo;
	private CheckBox checkBoxFactoApproval;

	public HolidayRequestLayout(Context context) {
		super(context);
		setId(C.ID_WRITE_LAYOUT);

		delegate = (HolidayRequestDelegate) context;
		
		model = new HolidayRequestModel();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflate = inflater.inflate(R.layout.holiday_request, this);

		// Shown or hidden according to the selected holiday's date type, and buildPostData reads
		// its visibility to decide whether the half-day choice is sent.
		lnConsecutive = inflate.findViewById(R.id.lnConsecutive);
		spinnerHolidayList = (Spinner) inflate
				.findViewById(R.id.spinnerHolidayList);

		linearToContainer = (LinearLayout) inflate
				.findViewById(R.id.linearToContainer);
		linearCcContainer = (LinearLayout) inflate
				.findViewById(R.id.linearCcContainer);
		textViewDateFrom = (TextView) inflate
				.findViewById(R.id.textViewDateFrom);
		textViewDateTo = (TextView) inflate.findViewById(R.id.textViewDateTo);

		editTextMemo = (EditText) inflate.findViewById(R.id.editTextMemo);

		// Must come after both date views are looked up, since it writes their text and sets their
		// click listeners.
		setDateTimeControl();
		setHalfDateControl(inflate);
		setTimezoneControl(inflate);


		inflate.findViewById(R.id.lnAddTo).setOnClickListener(this);
		inflate.findViewById(R.id.lnAddCc).setOnClickListener(this);
		// These four boxes are handled in onClick, which flips the model flag rather than reading
		// the box, so the model's starting value must match each box's initial check state for the
		// two to agree.
		inflate.findViewById(R.id.checkBoxIsSendMail).setOnClickListener(this);
		inflate.findViewById(R.id.checkBoxIsSendSMS).setOnClickListener(this);
		inflate.findViewById(R.id.cbCcSendMail).setOnClickListener(this);
		inflate.findViewById(R.id.cbCcSendSMS).setOnClickListener(this);

		CheckBox checkBoxNextYear = (CheckBox) inflate
				.findViewById(R.id.checkBoxNextYear);

		checkBoxNextYear
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Besides the flag, the model mode is set to "next_year" when ticked and
						// cleared to null when unticked.
						model.setNextYear(isChecked);
						if (isChecked) {
							model.setMode("next_year");
						} else {
							model.setMode(null);
						}
						delegate.onNextYearClicked(isChecked);
					}
				});

		checkBoxFactoApproval = (CheckBox) inflate
				.findViewById(R.id.checkBoxFactoApproval);
		checkBoxFactoApproval
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Also fires when onTimeChanged calls setChecked, so moving the start date
						// keeps this flag in step with the box.
						model.setFactoApproval(isChecked);
					}
				});
	}

	public ArrayList<GranterItemModel> getGranterItemModels() {
		return model.getTarget();
	}

	/**
	 * A null default is ignored and leaves the current granters. vr_order falls back to 1 when the
	 * default's value is empty, otherwise it is parsed, so "3" gives 3 and a non-numeric string
	 * throws NumberFormatException.
	 */
	public void setDefaultGranter(GranterDefaultModel granterDefaultModel) {
		if (granterDefaultModel != null) {
			model.setDefaultGranter(granterDefaultModel);
			model.setTarget(granterDefaultModel.toGranterModel());
			model.setVr_order(TextUtils.isEmpty(granterDefaultModel
					.getVr_order()) ? 1 : Integer
					.valueOf(granterDefaultModel.getVr_order()));
			setGranterList(linearToContainer,
					model.getTarget());
		}
	}

	/**
	 * Only the selected position is stored; buildPostData uses it to index array_time_zone_id, so
	 * that array must list its entries in the same order as array_time_zone shown here.
	 */
	private void setTimezoneControl(View inflate) {
		Spinner spinnerTimezone = (Spinner) inflate
				.findViewById(R.id.spinnerTimezone);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(getContext(), R.array.array_time_zone,
						android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinnerTimezone.setAdapter(adapter);

		spinnerTimezone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				model.setTimeZone(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void setHalfDateControl(View inflate) {
		checkBoxHalfDay = (CheckBox) inflate.findViewById(R.id.checkBoxHalfDay);
		final RadioGroup radioGroupHalfDay = (RadioGroup) inflate
				.findViewById(R.id.radioGroupHalfDay);

		checkBoxHalfDay
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// INVISIBLE rather than GONE keeps the radio group's space, so the layout
						// does not shift when half-day is toggled.
						radioGroupHalfDay
								.setVisibility(isChecked ? View.VISIBLE
										: View.INVISIBLE);
						model.setHalfDay(isChecked);
					}
				});
		// The radio listener only fires on a change, so the model starts as morning and a half-day
		// request sent without touching the radio group counts as AM.
		model.setAm(true);

		radioGroupHalfDay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than radioAM is taken as the afternoon.
				if (checkedId == R.id.radioAM) {
					model.setAm(true);
					model.setPm(false);
				} else {
					model.setAm(false);
					model.setPm(true);
				}
			}
		});

	}

	/**
	 * Shows the model's initial start and end dates and makes both views open a date picker
	 * through onClick.
	 */
	private void setDateTimeControl() {

		textViewDateFrom.setText(TextAppFormater.formatDate(model.getFrom(),
				getContext()));
		textViewDateTo.setText(TextAppFormater.formatDate(model.getTo(),
				getContext()));

		textViewDateFrom.setOnClickListener(this);
		textViewDateTo.setOnClickListener(this);
	}

	/**
	 * Applies a date chosen in the picker; request is the view id that onClick passed to
	 * openDatePicker, and any other value is ignored.
	 */
	public void onTimeChanged(Calendar calendar, int request) {
		switch (request) {
		case R.id.textViewDateFrom:
			model.setFrom(calendar);
			textViewDateFrom.setText(TextAppFormater.formatDate(calendar,
					getContext()));

			// The comparison uses the full instant, so a start that is not later than now,
			// including today at an earlier time of day, shows and ticks the approval box; a
			// future start hides and clears it.
			if (!calendar.after(Calendar.getInstance())) {
				checkBoxFactoApproval.setVisibility(View.VISIBLE);
				checkBoxFactoApproval.setChecked(true);
			} else {
				checkBoxFactoApproval.setVisibility(View.GONE);
				checkBoxFactoApproval.setChecked(false);
			}

			// Keeps the end from preceding the start: with the end on the 5th and a new start on
			// the 10th, the end moves to the 10th.
			if (model.getTo().before(calendar)) {
				model.setTo(calendar);
				textViewDateTo.setText(TextAppFormater.formatDate(model.getTo(),
						getContext()));
			}
			break;
		case R.id.textViewDateTo:
			// An end that is not strictly after the start is clamped to the start: with the start
			// on the 10th, picking the 8th or the 10th leaves the end on the 10th.
			if (model.getFrom().before(calendar)) {
				model.setTo(calendar);
			} else {
				model.setTo(model.getFrom());
			}
			
			textViewDateTo.setText(TextAppFormater.formatDate(model.getTo(),
					getContext()));

			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lnAddTo:
			delegate.onAddGranterClicked(C.ID_TO_LIST);
			break;
		case R.id.lnAddCc:
			delegate.onAddCcClicked();
			break;
		// The picker opens on the date currently held in the model, and the view id travels with
		// it as the request code.
		case R.id.textViewDateFrom: {
			Calendar from = model.getFrom();
			int dayOfMonth = from.get(Calendar.DAY_OF_MONTH);
			int month = from.get(Calendar.MONTH);
			int year = from.get(Calendar.YEAR);
			delegate.openDatePicker(dayOfMonth, month, year, v.getId());
		}
			break;
		case R.id.textViewDateTo: {
			Calendar to = model.getTo();
			int dayOfMonth = to.get(Calendar.DAY_OF_MONTH);
			int month = to.get(Calendar.MONTH);
			int year = to.get(Calendar.YEAR);
			delegate.openDatePicker(dayOfMonth, month, year, v.getId());
		}
			break;
		case R.id.checkBoxIsSendMail:
			model.setSendMail(!model.isSendMail());
			break;
		case R.id.checkBoxIsSendSMS:
			model.setSendSMS(!model.isSendSMS());
			break;
		case R.id.cbCcSendMail:
			model.setCcSendMail(!model.isCcSendMail());
			break;
		case R.id.cbCcSendSMS:
			model.setCcSendSMS(!model.isCcSendSMS());
			break;
		}
	}

	/**
	 * Kept so prepareData and buildPostData can map the stored spinner position back to a holiday
	 * item; null until setHolidaysList runs with a list.
	 */
	private InitHolidayListModel holidayListModel;

	private View lnConsecutive;

	/**
	 * A null list is stored as null and the spinner is left as it was. The parameter shadows the
	 * model field, which is why the listener reaches the request model through
	 * HolidayRequestLayout.this.
	 */
	public void setHolidaysList(final InitHolidayListModel model) {
		holidayListModel = model;
		if (model == null) {
			return;
		}
		ArrayAdapter<HolidayItemModel> adapter = new ArrayAdapter<HolidayItemModel>(
				getContext(), android.R.layout.simple_spinner_item,
				model.getHoliday_List());

		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinnerHolidayList.setAdapter(adapter);

		spinnerHolidayList
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Only the position is saved; prepareData turns it into the holiday ID
						// later.
						HolidayRequestLayout.this.model.setHoliday(position);
						HolidayItemModel selectedModel = model
								.getHoliday_List().get(position);

						// Date type "2" or "3" shows the consecutive section; "2" also hides the
						// end date, and buildPostData sends an empty end date for that type.
						if ("2".equals(selectedModel.getVc_date_type())
								|| "3".equals(selectedModel.getVc_date_type())) {
							lnConsecutive.setVisibility(View.VISIBLE);
						} else {
							lnConsecutive.setVisibility(View.GONE);
						}

						if ("2".equals(selectedModel.getVc_date_type())) {
							textViewDateTo.setVisibility(View.GONE);
						} else {
							textViewDateTo.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * Replaces the granter list and its order, then rebuilds the rows; the same list object backs
	 * the rows' delete buttons.
	 */
	public void onGrantersSelected(ArrayList<GranterItemModel> list, int order) {
		model.setTarget(list);
		model.setVr_order(order);
		setGranterList(linearToContainer, list);
	}

	public void onAddCc(ArrayList<ContactTreeModelItem> cc) {
		model.setCc(cc);
		addViewToAddressBook(linearCcContainer, cc);
	}

	/**
	 * Clears the container and adds one row per contact; a row's delete button removes that
	 * contact from the given list and rebuilds the whole container from it.
	 */
	private void addViewToAddressBook(final LinearLayout container,
			final List<ContactTreeModelItem> list) {
		Iterator<ContactTreeModelItem> iterator = list.iterator();

		container.removeAllViews();
		while (iterator.hasNext()) {
			final ContactTreeModelItem item = iterator.next();
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout itemView = (LinearLayout) inflater.inflate(
					R.layout.address_book_item, null);

			TextView textViewTitle = (TextView) itemView
					.findViewById(R.id.address_item_title);
			ImageView imageViewDelete = (ImageView) itemView
					.findViewById(R.id.address_item_delete);

			textViewTitle.setText(item.getText());

			imageViewDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					list.remove(item);
					addViewToAddressBook(container, list);
				}
			});

			// A one-pixel black separator goes under every row except the last.
			if (iterator.hasNext()) {
				View line = new View(getContext());
				line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						1));
				line.setBackgroundColor(Color.BLACK);
				itemView.addView(line);
			}

			container.addView(itemView);
		}

	}

	/**
	 * Same row-building as addViewToAddressBook but for granters, labelled by name; deleting a row
	 * removes the granter from the given list, which setDefaultGranter and onGrantersSelected also
	 * store as the model target.
	 */
	private void setGranterList(final LinearLayout container,
			final List<GranterItemModel> list) {
		Iterator<GranterItemModel> iterator = list.iterator();

		container.removeAllViews();
		while (iterator.hasNext()) {
			final GranterItemModel item = iterator.next();
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout itemView = (LinearLayout) inflater.inflate(
					R.layout.address_book_item, null);

			TextView textViewTitle = (TextView) itemView
					.findViewById(R.id.address_item_title);
			ImageView imageViewDelete = (ImageView) itemView
					.findViewById(R.id.address_item_delete);

			textViewTitle.setText(item.getName());

			imageViewDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					list.remove(item);
					setGranterList(container, list);
				}
			});

			if (iterator.hasNext()) {
				View line = new View(getContext());
				line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						1));
				line.setBackgroundColor(Color.BLACK);
				itemView.addView(line);
			}

			container.addView(itemView);
		}

	}

	/**
	 * Returns false and changes nothing when no granter is chosen. Otherwise it joins the granter
	 * IDs with "|", stripping underscores from any ID that ends with one, so "12_" and "34" give
	 * "12|34"; replace drops every underscore, so "a_b_" becomes "ab".
	 */
	public boolean prepareData() {
		StringBuffer buffer = new StringBuffer();
		if (model.getTarget().size() < 1) {
			return false;
		}
		for (GranterItemModel item : model.getTarget()) {
			String id = item.getId();
			if (id != null && id.endsWith("_")) {
				id = id.replace("_", "");
			}
			buffer.append(id + "|");
		}

		// Each ID is followed by "|", so this removes the trailing separator.
		if (buffer.length() > 1) {
			buffer.delete(buffer.length() - 1, buffer.length());
		}

		model.setGranterIds(buffer.toString());

		// Stays empty when no holiday list is loaded or the stored position is past its end;
		// otherwise it joins vc_idx, vp_idx, vh_idx and permit_day with underscores, such as
		// "5_2_9_3".
		String holidayId = "";
		if (holidayListModel != null
				&& holidayListModel.getHoliday_List() != null
				&& holidayListModel.getHoliday_List().size() > model
						.getHoliday()) {
			HolidayItemModel holidayItemModel = holidayListModel
					.getHoliday_List().get(model.getHoliday());
			holidayId = holidayItemModel.getVc_idx() + "_"
					+ holidayItemModel.getVp_idx() + "_"
					+ holidayItemModel.getVh_idx() + "_"
					+ holidayItemModel.getPermit_day();
		}

		model.setHolidayId(holidayId);
		model.setMemo(editTextMemo.getText().toString());

		return true;
	}

	/**
	 * Turns the model into the form fields for the "Require_Insert" request; it relies on
	 * prepareData having filled the granter IDs, holiday ID and memo first.
	 */
	public List<NameValuePair> buildPostData() {

		// These two flags are sent as "1" or an empty string, whereas the mail and SMS flags below
		// use "1" or "0".
		String is_next_year = model.isNextYear() ? "1" : "";
		String is_before = model.isFactoApproval() ? "1" : "";
		// Calendar months are zero-based, hence the +1: month index 2 with day 5 is written as
		// -03-05.
		String fromDate = String.format(Locale.US, "%d-%02d-%02d", model.getYearFrom(),
				model.getMonthFrom() + 1, model.getDayFrom());

		String vc_date_type = null;
		if (model != null && holidayListModel != null
				&& holidayListModel.getHoliday_List() != null && holidayListModel.getHoliday_List().size() > 0) {
			vc_date_type = holidayListModel.getHoliday_List()
					.get(model.getHoliday()).getVc_date_type();
		}
		String toDate = "2".equals(vc_date_type) ? "" : String.format(
				"%d-%02d-%02d", model.getYearTo(), model.getMonthTo() + 1,
				model.getDayTo());
		// vr_type stays "1" unless the consecutive section is visible and half-day is ticked, in
		// which case it is "2" for morning and "3" for afternoon.
		String is_morn = "1";
		if (lnConsecutive.getVisibility() != View.GONE
				&& model.isHalfDay()) {
			if (model.isAm()) {
				is_morn = "2";
			} else {
				is_morn = "3";
			}
		}
		// Converts the spinner position into the matching entry of the ID array.
		String timeZone = getResources().getStringArray(
				R.array.array_time_zone_id)[model.getTimeZone()];

		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("method", "Require_Insert"));
		data.add(new BasicNameValuePair("vr_reffer", model.getCcStr()));
		data.add(new BasicNameValuePair("is_sms_reffer",
				model.isCcSendSMS() ? "1" : "0"));
		data.add(new BasicNameValuePair("is_mail_reffer",
				model.isCcSendMail() ? "1" : "0"));
		data.add(new BasicNameValuePair("vr_settlement", model.getGranterIds()));
		data.add(new BasicNameValuePair("vc_idx", model.getHolidayId()));
		data.add(new BasicNameValuePair("next_year", is_next_year));
		data.add(new BasicNameValuePair("past_sel", is_before));

		data.add(new BasicNameValuePair("vr_st_date", fromDate));
		data.add(new BasicNameValuePair("vr_ed_date", toDate));

		data.add(new BasicNameValuePair("vr_order", model.getVr_order() + ""));
		data.add(new BasicNameValuePair("vr_type", is_morn));
		data.add(new BasicNameValuePair("vr_nation", timeZone));
		data.add(new BasicNameValuePair("settler", model
				.getDefaultGranterNames()));

		data.add(new BasicNameValuePair("is_mail", model.isSendMail()?"1":"0"));
		data.add(new BasicNameValuePair("is_sms", model.isSendSMS()?"1":"0"));
		data.add(new BasicNameValuePair("vr_memo", model.getMemo()));

		Log.showRequestData(data);

		return data;
	}

	public ArrayList<ContactTreeModelItem> getCc() {
		return model.getCc();
	}

}
