/*
 * Shows a confirmation popup after a file download. It reuses the push popup layout with its own
 * title, a time label, the file name from the FILE_NAME_KEY extra, and a yes/no pair of buttons.
 * Yes hands the file name to ActivityUtils.startExecuteFile and closes the popup; no only closes
 * it. The screen is woken through ManageWakeLock after the views are set up.
 */
package com.Miraria.GlobalGroupware;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.utils.ActivityUtils;

import java.util.Calendar;

public class PopupFileDownloaded extends Activity
{
	//-----------------------------------------------------------------------------------------------
	// Constants
	//-----------------------------------------------------------------------------------------------
	public static final String FILE_NAME_KEY = "file_name";

	//-----------------------------------------------------------------------------------------------
	// onCreate
	//-----------------------------------------------------------------------------------------------
    @Override
	protected void onCreate( Bundle savedInstanceState )
	{
    	//don't show title bar
    	requestWindowFeature( Window.FEATURE_NO_TITLE );
    	ActivityUtils.setLanguage(this);
        Log.v( "Popup.onCreate()" );

        super.onCreate( savedInstanceState );

	    setContentView( R.layout.popup );

		final TextView time = (TextView) findViewById( R.id.popup_recv_time );
		final String dateTime = getResources().getString( R.string.download_time_downloaded_label ) + " " + getDateTime();
		time.setText( dateTime );

		final TextView title = (TextView) findViewById( R.id.popup_title );
		title.setText( getString( R.string.download_popup_title ) );

		final TextView sender = (TextView) findViewById( R.id.sender );
		final Intent i = getIntent();
		final String fileName = i.getStringExtra( FILE_NAME_KEY );
	    sender.setText( getString( R.string.download_file_name_label ) + ": " + fileName );

		final TextView message = (TextView) findViewById( R.id.MessageTextView );
		message.setText( R.string.download_open_file_confirm_message );

		final Button okButton = (Button) findViewById( R.id.popup_start_button );
		okButton.setText( android.R.string.yes );
		okButton.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				// Reads the name from the current intent at click time rather than reusing the
				// value read in onCreate.
				Intent i = getIntent();
				String fileName = i.getStringExtra( FILE_NAME_KEY );
				ActivityUtils.startExecuteFile( PopupFileDownloaded.this, fileName );
				finish();
			}
		} );

		final Button closeButton = (Button) findViewById( R.id.popup_close_button );
		closeButton.setText( android.R.string.no );
		closeButton.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				finish();
			}
		} );

		wakeApp();
    }

    private void wakeApp()
    {
		ManageWakeLock.acquireFull( getApplicationContext() );
        ManageWakeLock.releasePartial();
    }

    /**
     * Same 12-hour formatting as the push popup: 21:04 gives the pm string and 9:04, while noon
     * keeps 12 because only hours above 12 are reduced.
     */
    private String getDateTime()
    {
    	Calendar cal = Calendar.getInstance();

        int hour = cal.get( Calendar.HOUR_OF_DAY );
        int min = cal.get( Calendar.MINUTE );
        String ampm = "";

        int amPm = cal.get( Calendar.AM_PM );
        if( amPm == Calendar.AM )
        {
        	ampm = getResources().getString( R.string.am );
        }
        else
        {
        	ampm = getResources().getString( R.string.pm );
        	if( hour > 12 ) hour -= 12;
        }
        // Pads single-digit minutes, so 7 becomes 07.
        String sMin = ( min < 10 ) ? "0" + min : Integer.toString( min );

        return ampm + " " + hour + ":" + sMin;
    }
}
