/*
 * Message list page plus a last_chk flag; addMore appends another page's items to this list when
 * both models exist.
 */
package com.Miraria.GlobalGroupware.whisper_old.model;

import java.util.List;

public class WhisperListModel
{
	private int last_chk;
	private List<WhisperListItem> List_Get;

	public void addMore(WhisperListModel newly)
	{
		// Only the items are merged; hasRemain keeps reading this model's own last_chk.
		if (List_Get != null && newly != null)
		{
			List_Get.addAll(newly.getList_Get());
		}
	}

	public boolean hasRemain()
	{
		return last_chk == 1;
	}

	public int getLast_chk()
	{
		return last_chk;
	}

	public void setLast_chk(int last_chk)
	{
		this.last_chk = last_chk;
	}

	public List<WhisperListItem> getList_Get()
	{
		return List_Get;
	}

	public void setList_Get(List<WhisperListItem> list_Get)
	{
		List_Get = list_Get;
	}
}
