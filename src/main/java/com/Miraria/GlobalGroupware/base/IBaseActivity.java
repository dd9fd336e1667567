/*
 * Hooks a host activity offers for showing and hiding progress and refreshing its menu.
 */
package com.Miraria.GlobalGroupware.base;

public interface IBaseActivity {

	public void showProgressDialog();

	public void dismissProgressDialog();

	public void invalidateMyOptionsMenu();

}
