/*
 * Shows and edits the options of one approval-flow entry: a department radio group, an
 * agreement-way radio group and three permission checkboxes. onCreate reads the entry from the
 * arguments, onAttach binds the host activity as the delegate, and onCreateView binds the views
 * and listeners. onActivityCreated then locks the controls when the entry belongs to the signed-in
 * user and copies the model into the views. From then on, each checkbox or radio change is written
 * straight back into the same model object. The save button checks the last-item rules from the
 * two boolean arguments before handing that object to the delegate.
 */
package com.Miraria.GlobalGroupware.approval;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.ApprovalFlowItem;
import com.Miraria.GlobalGroupware.base.BaseFragment;

public class FlowOptionsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
	private RadioGroup rgDept, rgWay;
	private CheckBox cbReferrer, cbRoute, cbDocument;
	private View lnPermission;
	/**
	 * Shared by every listener and handed unchanged to the delegate on save, so the delegate
	 * receives the edited object itself. Radio values stored here are view ids such as
	 * R.id.rbInternal, which notifyDataChanged passes directly to RadioGroup.check.
	 */
	private ApprovalFlowItem model;
	private ApprovalOptionsDelegate delegate;
	
	public FlowOptionsFragment() {
	}

	/**
	 * bReceiveRoute is stored under "data1" and bLast under "data2"; onActivityCreated,
	 * isInnerLastItem and isRcptLastItem read them back by those keys.
	 */
	public static FlowOptionsFragment createInstance( ApprovalFlowItem mFlowItem, boolean bReceiveRoute, boolean bLast ) {
		FlowOptionsFragment fragment = new FlowOptionsFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable( "data", mFlowItem );
		bundle.putBoolean( "data1", bReceiveRoute );
		bundle.putBoolean( "data2", bLast );
		fragment.setArguments( bundle );
		return fragment;
	}

	/**
	 * The host activity must implement ApprovalOptionsDelegate, or the cast throws
	 * ClassCastException while the fragment attaches.
	 */
	@Override
	public void onAttach( Activity activity ) {
		super.onAttach( activity );
		// bind Delegate
		delegate = (ApprovalOptionsDelegate) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that a save after detach skips the delegate call, which checks for null.
		delegate = null;
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		Bundle bundle = getArguments();
		// When the arguments hold no item, model stays null and notifyDataChanged hides the
		// permission panel.
		model = bundle.getParcelable( "data" );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View root = inflater.inflate( R.layout.approval_flow_options_layout, container, false );
		rgDept = (RadioGroup) root.findViewById( R.id.rgDept );
		rgWay = (RadioGroup) root.findViewById( R.id.rgWay );
		lnPermission = root.findViewById( R.id.lnPermission );
		cbReferrer = (CheckBox) root.findViewById( R.id.cbReferrer );
		cbRoute = (CheckBox) root.findViewById( R.id.cbRoute );
		cbDocument = (CheckBox) root.findViewById( R.id.cbDocument );

		// set Event
		rgWay.setOnCheckedChangeListener( this );
		// Listeners are attached before notifyDataChanged runs, so the check() and setChecked()
		// calls there fire them too, and for rgDept they re-apply the enabled state of the
		// checkboxes.
		rgDept.setOnCheckedChangeListener( this );
		cbDocument.setOnCheckedChangeListener( this );
		cbReferrer.setOnCheckedChangeListener( this );
		cbRoute.setOnCheckedChangeListener( this );
		return root;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );
		Bundle bundle = getArguments();
		boolean isReceivedRoute = bundle.getBoolean( "data1", false );
		// 수신 route 인 경우
		if( isReceivedRoute ) {
			// The received option is shown only for a received route; otherwise it is GONE and
			// takes no space.
			rgDept.findViewById( R.id.rbReceived ).setVisibility( View.VISIBLE );
			// For the user's own entry, the department is forced to internal and the department
			// and permission controls are disabled; both branches do the same thing.
			if ( isCurrentUser( model )) {
				model.setDepartment( R.id.rbInternal );
				invisibleGroupDept( rgDept );
				invisibleGroupPermission();
			}
		}
		else {
			rgDept.findViewById( R.id.rbReceived ).setVisibility( View.GONE );
			if( isCurrentUser( model )) {
				model.setDepartment( R.id.rbInternal );
				invisibleGroupDept(rgDept);
				invisibleGroupPermission();
			}
		}
		// Checking rbInternal here runs the rgDept listener, which sets the checkboxes' enabled
		// state to !isCurrentUser, so it agrees with the lock above.
		notifyDataChanged();
	}

	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
		// Only the three permission checkboxes reach this overload; radio groups use the
		// RadioGroup overload below.
		switch( buttonView.getId() ) {
		case R.id.cbDocument:
			if( model != null )
				model.setPerDocument( isChecked );
			break;
		case R.id.cbReferrer:
			if( model != null )
				model.setPerReferrer( isChecked );
			break;
		case R.id.cbRoute:
			if( model != null )
				model.setPerRoute( isChecked );
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected( View menuItem ) {
		switch( menuItem.getId() ) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			refresh();
			break;
		case R.id.ibSave:
			// Example: data1 false and data2 true requires rbInternal, while data1 true and data2
			// true requires rbReceived; when data2 is false, neither check applies and the model
			// goes to the delegate.
			if( isInnerLastItem() && isSelectedCorrectRoute( R.id.rbInternal ) == false ) {
				showAlertDialog( getString( R.string.msg_alert_approval_condition_lastuser_inner ));
			}
			else if( isRcptLastItem() && isSelectedCorrectRoute( R.id.rbReceived ) == false ) {
				showAlertDialog( getString( R.string.msg_alert_approval_condition_lastuser_rcpt ));
			}
			else {
				if( delegate != null )
					delegate.onApprovalFlowItem( model );
			}
			break;
		}
		// The super call runs after every branch, including after a back press.
		return super.onOptionsItemSelected( menuItem );
	}

	private boolean isSelectedCorrectRoute( int resId ) {
		return rgDept.getCheckedRadioButtonId() == resId;
	}

	private boolean isInnerLastItem() {
		return !getArguments().getBoolean( "data1" ) && getArguments().getBoolean( "data2" );
	}

	private boolean isRcptLastItem() {
		return getArguments().getBoolean( "data1" ) && getArguments().getBoolean( "data2" );
	}

	private boolean isCurrentUser( ApprovalFlowItem model2 ) {
		boolean result = false;
		String userNo = AppSetting.getInstance( getActivity() ).getUserKey();
		// Compares the app's stored user key with the entry's user id.
		if( userNo.equals( model2.getIdUser() ))
			result = true;
		return result;
	}

	private void invisibleGroupDept( RadioGroup group ) {
		// Disables each child of the group; the children stay visible.
		for( int i = 0; i < group.getChildCount(); i++ ) {
			group.getChildAt( i ).setEnabled( false );
		}
	}

	private void invisibleGroupPermission() {
		cbDocument.setEnabled( false );
		cbReferrer.setEnabled( false );
		cbRoute.setEnabled( false );
	}

	public void refresh() {
		model.refresh();
		notifyDataChanged();
	}

	private void notifyDataChanged() {
		if( model != null ) {
			lnPermission.setVisibility( View.VISIBLE );

			cbDocument.setChecked( model.isPerDocument() );
			cbReferrer.setChecked( model.isPerReferrer() );
			cbRoute.setChecked( model.isPerRoute() );
			// Both groups are restored from view ids kept in the model.
			rgWay.check( model.getAgreedWay() );
			rgDept.check( model.getDepartment() );
		}
		else
			lnPermission.setVisibility( View.INVISIBLE );
	}

	@Override
	public void onCheckedChanged( RadioGroup group, int checkedId ) {
		switch( group.getId() ) {
		case R.id.rgWay:
			model.setAgreedWay( checkedId );
			break;
		case R.id.rgDept:
			model.setDepartment( checkedId );
			// Optional and essential show the way group and disable all permissions. Internal and
			// received hide the way group with INVISIBLE, which keeps its space, and enable the
			// permissions only when the entry is not the current user's.
			switch( checkedId ) {
			case R.id.rbOptional:
			case R.id.rbEssential:
				rgWay.setVisibility( View.VISIBLE );
				// disable permissions
				cbDocument.setEnabled( false );
				cbReferrer.setEnabled( false );
				cbRoute.setEnabled( false );
				break;
			case R.id.rbInternal:
			case R.id.rbReceived:
				rgWay.setVisibility( View.INVISIBLE );
				cbDocument.setEnabled( !isCurrentUser( model ) );
				cbReferrer.setEnabled( !isCurrentUser( model ) );
				cbRoute.setEnabled( !isCurrentUser( model ) );
				break;
			}
			break;
		}
	}

	@Override
	public int getMyOptionMenuId() {
		// A layout id serves as this fragment's option menu id.
		return R.layout.options_menu_approval_form;
	}
	
	public interface ApprovalOptionsDelegate {
		public void onApprovalFlowItem( ApprovalFlowItem item );
	}


}
