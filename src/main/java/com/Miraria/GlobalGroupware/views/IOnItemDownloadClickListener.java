/*
 * Callback that receives the clicked layout id and its attachment.
 */
package com.Miraria.GlobalGroupware.views;

public interface IOnItemDownloadClickListener {
	public void onItemClicked(int layout_id, IAttachment attachment);
}
