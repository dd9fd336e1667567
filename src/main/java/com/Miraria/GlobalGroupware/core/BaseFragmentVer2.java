package com.Miraria.GlobalGroupware.core;

import com.Miraria.GlobalGroupware.base.BaseFragment;

/**
 * BaseFragment for screens that show unread counts; the host activity forwards count updates to
 * onUpdateCountNumberWebSocket().
 */
public class BaseFragmentVer2 extends BaseFragment {

	protected void onUpdateCountNumberWebSocket() {
	}
}
