/*
 * Settings screen for widget transparency and refresh cycle. The seek bar shows transparency as a
 * percent, converted to and from a 0 to 255 opacity held by the activity. Releasing the thumb
 * stores that opacity and asks every widget to update. Tapping the refresh icon spins it, stores
 * the spinner position as the refresh setting, and starts GroupwareService with ACTION_REFRESH.
 * Picking in the spinner alone stores nothing.
 */
package quang.groupwarewidget.fragment;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import quang.groupwarewidget.activity.WidgetSettingActivity;
import quang.groupwarewidget.base.WidgetUtilities;
import quang.groupwarewidget.model.SettingModel;
import quang.groupwarewidget.service.GroupwareService;

public class SettingFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	private Spinner spinnerTimeFresh;
	private ImageView imvFresh;
	private SeekBar sbTranparence;
	private TextView tvTran;

	public SettingFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		init(view);
		return view;
	}

	/**
	 * Khoi tao cac thanh phan
	 * 
	 * @param view
	 */
	private void init(View view) {
		spinnerTimeFresh = (Spinner) view.findViewById(R.id.spinner_cycle);
		imvFresh = (ImageView) view.findViewById(R.id.ivFresh);
		sbTranparence = (SeekBar) view.findViewById(R.id.sb_zoom);
		tvTran = (TextView) view.findViewById(R.id.tvTranparency);

		sbTranparence.setOnSeekBarChangeListener(listenerSeekBar);
		// init opacity widget
		int opacity = (int) ((100 * (255 - getMainActivity().getOpacity())) * 1.0f / 255f + 0.5);
		sbTranparence.setProgress(opacity);
		tvTran.setText(opacity + "%");

		// The stored refresh value is used directly as the spinner position.
		spinnerTimeFresh.setSelection(SettingModel.getInstance().getTimeRefresh(getActivity()));
		spinnerTimeFresh.setOnItemSelectedListener(this);
		imvFresh.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public WidgetSettingActivity getMainActivity() {
		return ((WidgetSettingActivity) getActivity());
	}

	/**
	 * Opacity computed in onProgressChanged, held until onStopTrackingTouch hands it to the
	 * activity.
	 */
	int progressChanged = 0;

	SeekBar.OnSeekBarChangeListener listenerSeekBar = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Opacity is stored before the widget update request so the update sees the new value.
			getMainActivity().setOpacity(progressChanged);
			updateTranparencyWidget();
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Inverse of the mapping in init, using integer division. For example 50% gives 255 -
			// 127 = 128, 100% gives 0 and 0% gives 255, so 128 goes to 50% and back to 128.
			progressChanged = 255 - (progress * 255 / 100);
			tvTran.setText(progress + "%");
		}
	};

	/**
	 * Left empty: a new spinner choice is stored only when the refresh icon is tapped.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v == imvFresh) {
			final AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.wheel_spin);
			set.setTarget(imvFresh);
			set.start();

			// The position is stored before the service is started, so the refresh runs after the
			// new cycle is saved.
			SettingModel.getInstance().setTimeRefresh(getActivity(),
					spinnerTimeFresh.getSelectedItemPosition());
			Intent intent = new Intent(getActivity(), GroupwareService.class);
			intent.setAction("ACTION_REFRESH");
			getActivity().startService(intent);
		}
	}

	/**
	 * Update tranparence widget
	 */
	private void updateTranparencyWidget() {
		// Asks every widget provider to redraw so the new opacity appears.
		WidgetUtilities.sendRequestUpdateAllWidgetProvider(getActivity());
	}
}
