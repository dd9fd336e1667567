/*
 * Turns a shake event into navigation: when the user is logged in, the given name selects a screen
 * to bring forward or, for "pc", opens the groupware web login in an external viewer. onShake must
 * run first, because it stores the context that startActivity and goPcScreen read from the shared
 * field.
 */
package com.Miraria.GlobalGroupware.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.MirariaApp;
import com.Miraria.GlobalGroupware.approval.ApprovalActivity;
import com.Miraria.GlobalGroupware.board.BoardActivity;
import com.Miraria.GlobalGroupware.calendar.CalendarActivity;
import com.Miraria.GlobalGroupware.circular.CircularActivity;
import com.Miraria.GlobalGroupware.contact.ContactActivity;
import com.Miraria.GlobalGroupware.holiday.HolidayTreeActivity;
import com.Miraria.GlobalGroupware.mail.MailActivity;
import com.Miraria.GlobalGroupware.setting.SettingActivity;
import com.Miraria.GlobalGroupware.task.TaskActivity;
import com.Miraria.GlobalGroupware.todo.TodoActivity;

public class PhoneShakedListener implements OnShakedListener {
	/**
	 * Format template with two placeholders, filled in order with the stored domain and the mail
	 * key.
	 */
	private final static String LIKT_TO_OPEN_PC = "https://%s/gw/login_app.php?mode=tunnel&hkey=%s&type=pc";
	private Context context;

	@Override
	public void onShake(String name, Context context) {
		// Stored before the login check so the helper methods below, which read the field, use the
		// context of the latest shake.
		this.context = context;
		if(!AppSetting.getInstance(context).isLogIn())return;
		startTabWithName(name);
	}

	/**
	 * Maps each known name to its screen; an unrecognized name starts nothing. Apart from "pc",
	 * every match opens an activity with the same two flags.
	 */
	private void startTabWithName(String name) {
		if("Home".equals(name)){
			Intent intent = new Intent(context, GlobalGroupware.class);
			// Open without animation
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Bring an existing instance to the front
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(intent);
		}else if(name.equals("pc")){
			goPcScreen();
		}else if(name.equals("alarm")){
			startActivity(SettingActivity.class);
		}else if(name.equals("postit")){
			startActivity(MirariaApp.getWhisperActivityClass());
		}else if(name.equals("approval")){
			startActivity(ApprovalActivity.class);
		}else if(name.equals("calendar")){
			startActivity(CalendarActivity.class);
		}else if(name.equals("circulation")){
			startActivity(CircularActivity.class);
		}else if(name.equals("timecard")){
			startActivity(HolidayTreeActivity.class);
		}else if(name.equals("todo")){
			startActivity(TodoActivity.class);
		}else if(name.equals("address")){
			startActivity(ContactActivity.class);
		}else if(name.equals("diary")){
			startActivity(TaskActivity.class);
		}else if(name.equals("board")){
			startActivity(BoardActivity.class);
		}else if(name.equals("mail")){
			startActivity(MailActivity.class);
		}
	}
	
	/**
	 * Opens cls from the stored context without animation, reusing an existing instance in the
	 * task by moving it to the front instead of stacking a new one.
	 */
	public void startActivity(Class<?> cls){
		Intent intent = new Intent(context, cls);
		// Open without animation
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Bring an existing instance to the front
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}
	
	public void goPcScreen(){
		AppSetting appSetting = AppSetting.getInstance(context);
		// With domain D and key K the link gets D as its host and K as the hkey query value.
		String link = String.format(LIKT_TO_OPEN_PC, appSetting.getDomain(), appSetting.getHmailKey());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NO_HISTORY keeps the viewer's activity out of the back stack once the user leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setData(Uri.parse(link));
		context.startActivity(intent);
	}

}
