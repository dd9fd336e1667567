/*
 * Caches the child views of one mail_list_item row so MailListAdapter can rebind a recycled row
 * without repeating findViewById.
 */
package com.Miraria.GlobalGroupware.mail.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

class Holder {
	public ViewGroup rlItem;
	public CheckBox checkBox;
	public TextView tvSubject;
	public TextView tvSender;
	public TextView tvTime;
	public View ivAttach;
}
