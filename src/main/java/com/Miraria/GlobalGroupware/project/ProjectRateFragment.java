/*
 * Shows a rating dialog for one target, with a memo field and rate choices split over two radio
 * groups, and reports the chosen rate and memo to a delegate. createInstance stores the target in
 * the fragment arguments, and onCreateView reads it back and prefills the memo. onCheckedChanged
 * keeps one choice selected across both groups. The OK button checks canSave before calling the
 * delegate, which onAttach takes from the host activity unless setDelegate replaces it later.
 */
package com.Miraria.GlobalGroupware.project;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.todo.model.TodoViewTargetData;

public class ProjectRateFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener 
{
	private static final String TAG = "TodoRateFragment";
	private static final String DATA_KEY = "dt";
	private RadioGroup rateGroup1, rateGroup2;
	private TodoViewTargetData data;
	private RadioButton lastChecked;
	private EditText etContent;
	private ProjectRateDelegate delegate;
	
	public static ProjectRateFragment createInstance(TodoViewTargetData target)
	{
		ProjectRateFragment frag = new ProjectRateFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(DATA_KEY, target);
		frag.setArguments(bundle);
		
		return frag;
	}
	
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// ProjectRateDelegate.
		delegate = (ProjectRateDelegate)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.todo_rate_layout, null);
		
		etContent = (EditText) v.findViewById(R.id.etContent);
		
		if(getArguments() != null)
		{
			// This only runs when arguments exist, so data stays null for a fragment built without
			// createInstance.
			data = (TodoViewTargetData) getArguments().getParcelable(DATA_KEY);
			etContent.setText(data.getMemo());
		}
		
		v.findViewById(R.id.tvClose).setOnClickListener(this);
		v.findViewById(R.id.tvOk).setOnClickListener(this);
		
		rateGroup1 = (RadioGroup) v.findViewById(R.id.rateGroup1);
		rateGroup2 = (RadioGroup) v.findViewById(R.id.rateGroup2);
		
		rateGroup1.setOnCheckedChangeListener(this);
		rateGroup2.setOnCheckedChangeListener(this);
		
		Log.v(TAG, "Checked ID : " + rateGroup1.getCheckedRadioButtonId());
		
		return v;
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		switch(group.getId())
		{
		default:
		{
			// A radio group only clears its own buttons, so the previous choice is unchecked by
			// hand to keep a single selection across both groups.
			if(lastChecked != null)
				lastChecked.setChecked(false);
			
			lastChecked = (RadioButton) group.findViewById(checkedId);
		}break;
		}
	}
	
	public boolean canSave()
	{
		int id = rateGroup1.getCheckedRadioButtonId();
		// getCheckedRadioButtonId returns -1 when nothing is checked. A -1 from the first group
		// falls through to the second, and -1 from both blocks saving.
		if(id < 0)
			id = rateGroup2.getCheckedRadioButtonId();
		
		if(id < 0)
		{
			Toast.makeText(getActivity(), R.string.todo_rate_missing_rate, Toast.LENGTH_LONG).show();
			return false;
		}
		
		return true;
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.tvClose:
			break;
			
		case R.id.tvOk:
		{
			// On failure this returns before dismiss, so the dialog stays open with the toast
			// shown.
			if(!canSave())
				return;
			
			//pass data to listener
			String content = etContent.getText().toString();
			// The rate score sent to the delegate is the label text of the most recently checked
			// button.
			String rateScore = lastChecked.getText().toString();
			delegate.onRateSaveClicked(rateScore, content, data);
		}break;
		}
		// The close button reaches here directly, so both buttons dismiss the dialog.
		dismiss();
	}
	
	public interface ProjectRateDelegate
	{
		void onRateSaveClicked(String rateScore, String content, TodoViewTargetData data);
	}


	public ProjectRateDelegate getDelegate() {
		return delegate;
	}


	public void setDelegate(ProjectRateDelegate delegate) {
		this.delegate = delegate;
	}
}
