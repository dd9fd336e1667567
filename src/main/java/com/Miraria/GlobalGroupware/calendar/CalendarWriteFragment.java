/*
 * Drives a form for creating or editing a calendar entry, keeping the widgets in step with one
 * CalendarWriteModel that is finally sent for saving. With no item in the arguments,
 * onActivityCreated requests initial data such as time zone and categories. With an item, it
 * requests the entry's data, replaces the model with it and rebinds every widget. Replies reach
 * onHttpCompleted, are parsed with Gson by request code, then are handled on the UI thread in
 * onHandleHttpResponse. Date, time and guest choices go through the host activity and return via
 * onChangeTime and setGuest; time zones come back as a picker activity's result.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseWriteFragment;
import com.Miraria.GlobalGroupware.calendar.model.CalTimeZoneItem;
import com.Miraria.GlobalGroupware.calendar.model.CalTimeZoneModel;
import com.Miraria.GlobalGroupware.calendar.model.CalWriteInitData;
import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;
import com.Miraria.GlobalGroupware.calendar.model.CalendarViewModel;
import com.Miraria.GlobalGroupware.calendar.model.CalendarWriteModel;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The fragment itself is the click, HTTP and checkbox listener, so each shared callback switches
 * on a view id or a request code to decide what to do.
 */
public class CalendarWriteFragment extends BaseWriteFragment implements View.OnClickListener, IHttpManagerDelegate, CompoundButton.OnCheckedChangeListener {
    private ImageView imageViewWholeDay;

    private TextView textViewDateFrom;
    private TextView textViewTimeFrom;
    private TextView textViewDateTo;
    private TextView textViewTimeTo;

    private EditText editTextTitle;

    private TextView textViewDateUntil;

    private SeekBar seekBarRepeatTime;

    private View view;
    /**
     * Holds all form state. Listeners read this field when they run rather than capturing the
     * object, so replacing it after an edit reply redirects every existing listener to the new
     * model.
     */
    private CalendarWriteModel writeModel = new CalendarWriteModel();

    private RadioGroup radioGroupLimit;
    private RadioGroup radioGroupRepeat;
    private EditText editTextPlace;
    private EditText editTextMemo;
    private Spinner spinnerCategory;
    private RadioGroup priorityGroup;
    private View relativeDateUntil;
    private Button btGuest;

    private RequestManager requestManager;
    private Button btTimeZone;

    /**
     * Server-supplied init data (time zone, category list). It is set by the add-mode init reply
     * or derived from the edit reply, and it is passed alongside writeModel when saving.
     */
    private CalWriteInitData initModel;
    private TextView tvTitle;
    private CalendarWriteDelegate delegate;

    /**
     * Argument key for the type string, which becomes the model's folder in both add and edit
     * mode.
     */
    public static final String KEY_CTYPE = "data1";

    /**
     * A null item yields add mode. A non-null item is sent to the server in onActivityCreated to
     * load the existing entry for editing.
     */
    public static CalendarWriteFragment createInstance(CalendarDataItem item, String ctype) {
        CalendarWriteFragment fragment = new CalendarWriteFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", item);
        bundle.putString(KEY_CTYPE, ctype);
        fragment.setArguments(bundle);
        return fragment;
    }

    public CalendarWriteFragment() {
        // Every instance starts in add mode; only an edit-init reply switches the model to "edit".
        writeModel.setMode("add");// default
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails with ClassCastException if the host activity does not implement
        // CalendarWriteDelegate.
        delegate = (CalendarWriteDelegate) activity;
        requestManager = new RequestManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.calendar_write_layout, null, false);
        btTimeZone = (Button) view.findViewById(R.id.btTimeZone);
        btTimeZone.setOnClickListener(this);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        editTextTitle = (EditText) view.findViewById(R.id.editTextTitle);
        editTextPlace = (EditText) view.findViewById(R.id.editTextPlace);
        editTextMemo = (EditText) view.findViewById(R.id.editTextMemo);
        spinnerCategory = (Spinner) view.findViewById(R.id.spinnerCategory);
        priorityGroup = (RadioGroup) view.findViewById(R.id.radioGroupPriority);
        relativeDateUntil = view.findViewById(R.id.relativeDateUntil);
        btGuest = (Button) view.findViewById(R.id.btGuest);
        btGuest.setOnClickListener(this);
        priorityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The model keeps the position of the checked button among the group's children,
                // not its id. For example, the second button stores priority 1, which initLayout
                // later maps back with getChildAt.
                View radioButton = group.findViewById(checkedId);
                int index = group.indexOfChild(radioButton);
                writeModel.setPriority(index);
            }
        });
        imageViewWholeDay = (ImageView) view.findViewById(R.id.imageViewWholeDay);
        imageViewWholeDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the model's current flag, so the image and the model flag change
                // together.
                setWholeDayCheckBox(!writeModel.isWholeDay(), imageViewWholeDay);
            }
        });
        // Must run after btTimeZone, imageViewWholeDay and priorityGroup are found above, because
        // initLayout reaches them through setWholeDayCheckBox and the priority check.
        initLayout(view);

        initAlarm(view);
        return view;
    }

    /**
     * The six alarm checkboxes share this fragment's onCheckedChanged; cbRepeat is attached
     * separately in setRequestCheckBox.
     */
    private void initAlarm(View view) {
        ((CheckBox) view.findViewById(R.id.cbNotification)).setOnCheckedChangeListener(this);
        ((CheckBox) view.findViewById(R.id.cbMail)).setOnCheckedChangeListener(this);
        ((CheckBox) view.findViewById(R.id.cbWhisper)).setOnCheckedChangeListener(this);
        ((CheckBox) view.findViewById(R.id.cbMsg)).setOnCheckedChangeListener(this);
        ((CheckBox) view.findViewById(R.id.cbPopup)).setOnCheckedChangeListener(this);
        ((CheckBox) view.findViewById(R.id.cbSms)).setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One handler serves the alarm boxes and cbRepeat, told apart by view id; each alarm case
        // copies the checked state into the matching model flag.
        switch (buttonView.getId()) {
            case R.id.cbNotification:
                // Turning notification on reveals the alarm separator and option panel; turning it
                // off hides them with GONE so they take no space.
                view.findViewById(R.id.lineAlarm).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.flAlarm).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                writeModel.setAlarm_opt(isChecked);
                break;
            case R.id.cbMail:
                writeModel.setMail(isChecked);
                break;
            case R.id.cbPopup:
                writeModel.setPopup(isChecked);
                break;
            case R.id.cbRepeat:
                onRepeatClick(isChecked);
                break;
            case R.id.cbWhisper:
                writeModel.setWhisper(isChecked);
                break;
            case R.id.cbMsg:
                writeModel.setMsg(isChecked);
                break;
            case R.id.cbSms:
                writeModel.setSms(isChecked);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-null initModel means init data is already held by this instance, so it is applied
        // directly and no request is sent.
        if (initModel != null) {
            setInitModel(getActivity(), initModel);
        } else {
            CalendarDataItem data = getArguments().getParcelable("data");
            // The folder is set before either request because the add-mode request reads it back
            // from the model.
            writeModel.setFolder(getArguments().getString(KEY_CTYPE));
            if (data != null) {// edit mode
                tvTitle.setText(R.string.calendar_edit_calender_label);
                // The reply, under code C.ID_EDIT_INIT, replaces writeModel wholesale in
                // onHandleHttpResponse.
                HttpItem item = requestManager.sendCalendarEditInit(data, getArguments().getString(KEY_CTYPE),
                        C.ID_EDIT_INIT, getActivity());
                item.setDelegate(this);
                sendRequest(item);
            } else {// add mode
                tvTitle.setText(R.string.calendar_new_calender_label);
                // The reply, under code C.ID_INIT_DATA, fills initModel in onHttpCompleted before
                // setInitModel displays it.
                HttpItem item = requestManager.sendInitRequest(writeModel.getFolder(), C.ID_INIT_DATA,
                        getActivity());
                item.setDelegate(this);
                sendRequest(item);
            }

        }

    }

    /**
     * The text fields have no listeners, so their current text reaches the model only here, right
     * before validation.
     */
    private void prepareModel() {
        writeModel.setSubject(editTextTitle.getText().toString());
        writeModel.setPlace(editTextPlace.getText().toString());
        writeModel.setMemo(editTextMemo.getText().toString());

    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.ibSave:
                // Without this copy, the checks below would judge subject, place and memo as they
                // stood at the previous save attempt.
                prepareModel();
                // Time order is checked before required content, so a form failing both shows only
                // the date-time message.
                if (!writeModel.validateTime()) {
                    Toast.makeText(getActivity(), R.string.date_time_valid_error, Toast.LENGTH_LONG).show();
                } else if (!writeModel.canBeSaved()) {
                    Toast.makeText(getActivity(), R.string.warning_missing_sub_content, Toast.LENGTH_LONG).show();
                } else {
                    CalendarDataItem data = getArguments().getParcelable("data");
                    // ucn comes from the entry being edited and stays null in add mode.
                    String ucn = data == null ? null : data.getUcn();
                    HttpItem saveItem = requestManager.saveCalender(writeModel, initModel,
                            C.REQUEST_ID_WRITE, ucn, getActivity());
                    saveItem.setDelegate(this);
                    sendRequest(saveItem);
                }

                break;
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
        }
        // Reached for every item, including save and back, after the work above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pushes the current writeModel into every widget. It runs once from onCreateView and again
     * after an edit reply replaces the model, and each run registers fresh listeners.
     */
    private void initLayout(View view) {
        initTimeField(view);
        initDaysButton(view);
        setRequestCheckBox(view);
        initRepeatPart(view);
        // getChildAt returns null outside the child range, so priority is used only when it is 0
        // to 2 and the limit only when it is 0 or 1. An out-of-range value leaves the group
        // unchecked. Limit 1 (until a date) is child 0, as the group's listener reads it back.
        if (writeModel.getPriority() > -1 && writeModel.getPriority() < 3) {
            priorityGroup.check(priorityGroup.getChildAt(writeModel.getPriority()).getId());
        }
        if (writeModel.getLimitValue() > -1 && writeModel.getLimitValue() < 2) {
            radioGroupLimit.check(radioGroupLimit.getChildAt(1 - writeModel.getLimitValue()).getId());
        }
        // Repeat type maps straight to a child index, the same index the group's listener stores.
        radioGroupRepeat.check(radioGroupRepeat.getChildAt(writeModel.getRepeatType()).getId());
        seekBarRepeatTime.setProgress(writeModel.getRepeatValue());
        // Also sets the time zone button's text and click listener for the current whole-day
        // state.
        setWholeDayCheckBox(writeModel.isWholeDay(), imageViewWholeDay);
        notifyGuestChanged();
    }

    /**
     * Wires the repeat count, the end rule and the repeat kind, each listener writing into
     * writeModel as the user changes it.
     */
    private void initRepeatPart(View view) {
        final TextView textViewRepeatValue = (TextView) view.findViewById(R.id.textViewRepeatValue);
        seekBarRepeatTime = (SeekBar) view.findViewById(R.id.seekBarRepeatTime);
        seekBarRepeatTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A zero progress is stored and shown as 1, so the repeat count is never below 1.
                // For example, progress 7 shows "07" and progress 0 shows "01".
                if (progress == 0)
                    progress = 1;
                writeModel.setRepeatValue(progress);
                textViewRepeatValue.setText(String.format("%02d", progress));
            }
        });

        radioGroupLimit = (RadioGroup) view.findViewById(R.id.radioGroupLimit);
        radioGroupLimit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = group.findViewById(checkedId);
                int index = group.indexOfChild(radioButton);
                // Child 0 is the end-by-date option and stores 1; any other child stores 0,
                // matching the inverse mapping in initLayout.
                writeModel.setLimitValue(index == 0 ? 1 : 0);
                // The until-date row is visible for every choice except unlimited.
                if (checkedId == R.id.radioButtonUnlimited) {
                    relativeDateUntil.setVisibility(View.GONE);
                } else {
                    relativeDateUntil.setVisibility(View.VISIBLE);
                }
            }
        });
        final View weeksdaysPart = view.findViewById(R.id.weeksdaysPart);
        radioGroupRepeat = (RadioGroup) view.findViewById(R.id.radioGroupRepeat);
        radioGroupRepeat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Weekday toggles only matter for weekly repeats, so they are hidden for the other
                // kinds.
                if (checkedId == R.id.radioButtonWeekly) {
                    weeksdaysPart.setVisibility(View.VISIBLE);
                } else {
                    weeksdaysPart.setVisibility(View.GONE);
                }

                View radioButton = group.findViewById(checkedId);
                int index = group.indexOfChild(radioButton);
                writeModel.setRepeatType(index);
            }
        });

    }

    /**
     * The repeat section starts hidden. setChecked below fires onCheckedChanged only when the
     * box's state actually changes, and that path through onRepeatClick is what shows the section.
     */
    private void setRequestCheckBox(View view) {
        View linearLayoutRepeatPart = view.findViewById(R.id.linearLayoutRepeatPart);
        linearLayoutRepeatPart.setVisibility(View.GONE);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbRepeat);
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setChecked(writeModel.isRepeat());
    }

    /**
     * Visibility follows the model flag just written, so the model and the section agree.
     */
    private void onRepeatClick(boolean checked) {
        writeModel.setRepeat(checked);
        LinearLayout linearLayoutRepeatPart = (LinearLayout) view.findViewById(R.id.linearLayoutRepeatPart);
        if (writeModel.isRepeat())
            linearLayoutRepeatPart.setVisibility(View.VISIBLE);
        else
            linearLayoutRepeatPart.setVisibility(View.GONE);
    }

    /**
     * The parameter shadows the field view and is the whole-day image. Whole-day mode hides the
     * time fields and blanks the time zone button, removing its listener so it cannot be clicked.
     * Leaving whole-day mode restores both and shows the model's time zone, or empty text when
     * none is set.
     */
    private void setWholeDayCheckBox(boolean value, ImageView view) {
        writeModel.setWholeDay(value);
        if (value) {
            textViewTimeFrom.setVisibility(View.GONE);
            textViewTimeTo.setVisibility(View.GONE);
            btTimeZone.setText("");
            btTimeZone.setOnClickListener(null);
            view.setImageResource(R.drawable.on_button);
        } else {
            textViewTimeFrom.setVisibility(View.VISIBLE);
            textViewTimeTo.setVisibility(View.VISIBLE);
            btTimeZone.setVisibility(View.VISIBLE);
            String content = writeModel.getTimeZone() == null ? "" : writeModel.getTimeZone().toString();
            btTimeZone.setText(content);
            btTimeZone.setOnClickListener(this);
            view.setImageResource(R.drawable.off_button);
        }
    }

    /**
     * The picker listeners receive the model's values as of this call; a dialog opens with those
     * values until initTimeField runs again from initLayout.
     */
    private void initTimeField(View view) {
        textViewDateFrom = (TextView) view.findViewById(R.id.textViewDateFrom);
        textViewTimeFrom = (TextView) view.findViewById(R.id.textViewTimeFrom);
        textViewDateTo = (TextView) view.findViewById(R.id.textViewDateTo);
        textViewTimeTo = (TextView) view.findViewById(R.id.textViewTimeTo);
        textViewDateUntil = (TextView) view.findViewById(R.id.textViewDateUntil);
        addDayPicker(writeModel.getDayFrom(), writeModel.getMonthFrom(), writeModel.getYearFrom(), textViewDateFrom);
        addDayPicker(writeModel.getDayTo(), writeModel.getMonthTo(), writeModel.getYearTo(), textViewDateTo);
        addDayPicker(writeModel.getDayUntil(), writeModel.getMonthUntil(), writeModel.getYearUntil(), textViewDateUntil);
        addTimePicker(writeModel.getHourFromView(), writeModel.getMinFrom(), textViewTimeFrom);
        addTimePicker(writeModel.getHourToView(), writeModel.getMinTo(), textViewTimeTo);
    }

    /**
     * The clicked view's id is passed on so the chosen date can be routed back to the matching
     * field through onChangeTime.
     */
    private void addDayPicker(final int day, final int month, final int year, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.openDatePicker(day, month, year, v.getId());
            }
        });

    }

    private void addTimePicker(final int hour, final int min, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.openTimePicker(hour, min, v.getId());
            }
        });
    }

    /**
     * Each click flips the model's flag instead of reading the button's checked state. The two
     * stay equal only because setChecked below starts each button from the model.
     */
    private void initDaysButton(View view) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.toggleButtonSun:
                        writeModel.setSun(!writeModel.isSun());
                        break;
                    case R.id.toggleButtonMon:
                        writeModel.setMon(!writeModel.isMon());
                        break;
                    case R.id.toggleButtonTue:
                        writeModel.setTue(!writeModel.isTue());
                        break;
                    case R.id.toggleButtonWed:
                        writeModel.setWed(!writeModel.isWed());
                        break;
                    case R.id.toggleButtonThu:
                        writeModel.setThu(!writeModel.isThu());
                        break;
                    case R.id.toggleButtonFri:
                        writeModel.setFri(!writeModel.isFri());
                        break;
                    case R.id.toggleButtonSat:
                        writeModel.setSat(!writeModel.isSat());
                        break;
                }

            }
        };
        ToggleButton toggleButtonSun = (ToggleButton) view.findViewById(R.id.toggleButtonSun);
        toggleButtonSun.setChecked(writeModel.isSun());
        toggleButtonSun.setOnClickListener(listener);
        ToggleButton toggleButtonMon = (ToggleButton) view.findViewById(R.id.toggleButtonMon);
        toggleButtonMon.setChecked(writeModel.isMon());
        toggleButtonMon.setOnClickListener(listener);
        ToggleButton toggleButtonTue = (ToggleButton) view.findViewById(R.id.toggleButtonTue);
        toggleButtonTue.setChecked(writeModel.isTue());
        toggleButtonTue.setOnClickListener(listener);
        ToggleButton toggleButtonWed = (ToggleButton) view.findViewById(R.id.toggleButtonWed);
        toggleButtonWed.setChecked(writeModel.isWed());
        toggleButtonWed.setOnClickListener(listener);
        ToggleButton toggleButtonThu = (ToggleButton) view.findViewById(R.id.toggleButtonThu);
        toggleButtonThu.setChecked(writeModel.isThu());
        toggleButtonThu.setOnClickListener(listener);
        ToggleButton toggleButtonFri = (ToggleButton) view.findViewById(R.id.toggleButtonFri);
        toggleButtonFri.setChecked(writeModel.isFri());
        toggleButtonFri.setOnClickListener(listener);
        ToggleButton toggleButtonSat = (ToggleButton) view.findViewById(R.id.toggleButtonSat);
        toggleButtonSat.setChecked(writeModel.isSat());
        toggleButtonSat.setOnClickListener(listener);

    }

    /**
     * Called only after an edit reply has loaded the model, so the text fields show the stored
     * entry.
     */
    private void setEdittextValue() {
        editTextMemo.setText(writeModel.getMemo());
        editTextPlace.setText(writeModel.getPlace());
        editTextTitle.setText(writeModel.getSubject());

    }

    /**
     * Receives a picked date or time for the field whose id was given to the picker. Each case
     * formats the value for display and stores it in the model, and focus then returns to the
     * title field.
     */
    public void onChangeTime(Calendar calendar, int viewId) {
        switch (viewId) {
            case R.id.textViewDateFrom:
                String fromDate = TextAppFormater.formatDate(calendar, getActivity());
                textViewDateFrom.setText(fromDate);
                writeModel.setDayFrom(calendar);
                // falls through: the end date is set to the new start date as well
            case R.id.textViewDateTo:
                String toDate = TextAppFormater.formatDate(calendar, getActivity());
                textViewDateTo.setText(toDate);
                writeModel.setDayTo(calendar);
                break;
            case R.id.textViewDateUntil:
                String untilDate = TextAppFormater.formatDate(calendar, getActivity());
                textViewDateUntil.setText(untilDate);
                writeModel.setDayUntil(calendar);
                break;
            // Time cases return after focusing the title themselves, so they skip the shared
            // requestFocus at the end, which the date cases reach through break.
            case R.id.textViewTimeFrom:
                String fromTime = TextAppFormater.formatTime(calendar, getActivity());
                textViewTimeFrom.setText(fromTime);
                writeModel.setTimeFrom(calendar);
                editTextTitle.requestFocus();
                return;
            case R.id.textViewTimeTo:
                String toTime = TextAppFormater.formatTime(calendar, getActivity());
                textViewTimeTo.setText(toTime);
                writeModel.setTimeTo(calendar);
                editTextTitle.requestFocus();
                return;
        }
        editTextTitle.requestFocus();
    }

    /**
     * Shows the model's dates, times and time zone in the text views and fills the category
     * spinner from initModel. When init data is present, its time zone replaces the model's. It
     * runs for add-mode init, for edit-mode init and for an initModel already held.
     */
    private void setInitModel(Context context, CalWriteInitData initModel) {
        if (writeModel == null) {
            return;
        }
        this.initModel = initModel;
        Calendar from = writeModel.getFrom();
        Calendar to = writeModel.getTo();
        writeModel.getFromView();
        writeModel.getToView();
        Calendar util = writeModel.getUtil();
        if (initModel != null) {
            writeModel.setTimeZone(initModel.getTimezone());
        }
        String fromDate = TextAppFormater.formatDate(from, context);
        String untilDate = TextAppFormater.formatDate(util, context);
        String toDate = TextAppFormater.formatDate(to, context);

        String fromTime = TextAppFormater.formatTime(from, context);
        String toTime = TextAppFormater.formatTime(to, context);

        String content = writeModel.getTimeZone() == null ? "" : writeModel.getTimeZone().toString();

        btTimeZone.setText(content);
        textViewDateFrom.setText(fromDate);
        textViewDateTo.setText(toDate);

        textViewTimeFrom.setText(fromTime);
        textViewTimeTo.setText(toTime);

        textViewDateUntil.setText(untilDate);

        ArrayAdapter<?> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, initModel.getCategory());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(adapter);
        // The listener below keeps the model's category index equal to the chosen spinner
        // position.
        spinnerCategory.setSelection(writeModel.getCategoryIndex());
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                writeModel.setCategoryIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed time zone pick is used; any other result code leaves the model's time
        // zone as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case C.ID_TIMEZONE_SAVE:
                    CalTimeZoneItem item = data.getParcelableExtra("data");
                    writeModel.setTimeZone(item);
                    btTimeZone.setText(writeModel.getTimeZone().toString());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The time zone button first fetches the zone list. Its reply, C.ID_TIME_ZONE_LIST, opens
        // CalTimeZonePicker, whose result returns through onActivityResult with
        // C.ID_TIMEZONE_SAVE.
        switch (v.getId()) {
            case R.id.btTimeZone:
                HttpItem item = requestManager.sendTimeZone(getActivity());
                item.setDelegate(this);
                sendRequest(item);
                break;
            case R.id.btGuest:
                // The host collects the guests and hands them back through setGuest.
                delegate.onAddGuest(writeModel.getEmails(), writeModel.getGuestComment());
                break;
        }
    }

    /**
     * Takes the results of guest editing and refreshes the button label from the model's guest
     * text.
     */
    public void setGuest(ArrayList<String> emails, String guestComment) {
        writeModel.setEmails(emails);
        writeModel.setGuestComment(guestComment);
        notifyGuestChanged();
    }

    private void notifyGuestChanged() {
        btGuest.setText(writeModel.getGuest());
    }

    /**
     * Widgets are touched here, so all handling is posted to the UI thread. onRequestFinish after
     * the switch runs for every code, including unlisted ones. A reply that finds the fragment
     * detached (getActivity() null), before or after posting, is dropped.
     */
    private void onHandleHttpResponse(final Message msg) {
        if (!isAdded())
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded())
                    return;
                // onHttpCompleted already stored the init data in initModel, so this case only
                // displays it.
                switch (msg.arg1) {
                    case C.ID_INIT_DATA:
                        setInitModel(getActivity(), initModel);
                        break;
                    case C.ID_TIME_ZONE_LIST:
                        CalTimeZoneModel model = (CalTimeZoneModel) msg.obj;
                        Intent intent = new Intent(getActivity(), CalTimeZonePicker.class);
                        intent.putExtra("data", model);
                        startActivityForResult(intent, C.ID_TIMEZONE_SAVE);
                        break;
                    case C.ID_EDIT_INIT:
                        CalendarViewModel calInitModel = (CalendarViewModel) msg.obj;
                        // A reply without data changes nothing, leaving the form as it was built.
                        if (calInitModel != null && calInitModel.getData() != null) {
                            initModel = calInitModel.getData().getInit(getString(R.string.calendar_no_category));
                            // The converted model replaces the old one before initLayout rebinds
                            // the widgets and setInitModel shows the dates, so both read the
                            // loaded entry. Mode and folder are set on the new object because the
                            // values on the replaced model are discarded.
                            writeModel = calInitModel.getData().convert();
                            writeModel.setMode("edit");
                            writeModel.setFolder(getArguments().getString(KEY_CTYPE));
                            initLayout(view);
                            setEdittextValue();
                            setInitModel(getActivity(), initModel);
                        }
                        break;
                    case C.REQUEST_ID_WRITE:
                        CommonResponse response = (CommonResponse) msg.obj;
                        // On success the host is told the entry was saved; on failure only the
                        // server's message is shown.
                        if (response.isOk()) {
                            Toast.makeText(getActivity(), response.getMsg(),
                                    Toast.LENGTH_LONG).show();
                            getSendRequestable().onRequestFinish();
                            delegate.onCalendarSaved();
                        } else
                            Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_LONG).show();
                        break;
                }
                getSendRequestable().onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem requestItem, byte[] result) {
        // Each JSON body is parsed here, before posting, into the type its request code implies.
        // Init data goes straight into initModel, while the other replies travel in msg.obj; an
        // unlisted code parses nothing and leaves msg.obj null.
        Message msg = new Message();
        msg.arg1 = requestCode;
        // Decodes the bytes with the platform default charset.
        String json = new String(result);
        Gson gson = new Gson();
        switch (msg.arg1) {
            case C.ID_INIT_DATA:
                initModel = gson.fromJson(json, CalWriteInitData.class);
                break;
            case C.ID_TIME_ZONE_LIST:
                CalTimeZoneModel model = gson.fromJson(json, CalTimeZoneModel.class);
                msg.obj = model;
                break;
            case C.ID_EDIT_INIT:
                CalendarViewModel calInitModel = gson.fromJson(json, CalendarViewModel.class);
                msg.obj = calInitModel;
                break;
            case C.REQUEST_ID_WRITE:
                CommonResponse response = gson.fromJson(json, CommonResponse.class);
                msg.obj = response;
                break;
        }
        onHandleHttpResponse(msg);
    }

    @Override
    public void onHttpError(int requestCode, IRequestItem requestItem) {
        // Any failed request, whatever its code, goes to the base class's error handler without
        // details.
        onHandleRequestError(null);

    }

    @Override
    public WriteModel getModel() {
        return null;
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.options_menu_calendar_write;
    }

    /**
     * Implemented by the host activity. The date and time calls carry the id of the field to
     * update, and onChangeTime and setGuest are the fragment's entry points for their results.
     */
    public interface CalendarWriteDelegate {
        void onAddGuest(ArrayList<String> emails, String guestComment);

        void openDatePicker(int day, int month, int year, int viewId);

        void openTimePicker(int hour, int min, int viewId);

        void onCalendarSaved();
    }
}
