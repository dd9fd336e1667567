/*
 * One page or more of conversation detail items, with a flag telling whether more remain on the
 * server. addMore folds a later page into this one, and reverse flips the order of the list in
 * place. page starts at 1 for callers that track which page to ask for next.
 */
package com.Miraria.GlobalGroupware.whisper_old.model;

import java.util.Collections;
import java.util.List;

public class WhisperDetailModel
{
	private String first;
	private String last;
	private int uno;
	private int last_chk;
	private List<WhisperDetailItem> Detail_Get;
	private int page = 1;

	/**
	 * Merges only when both this list and the argument exist: it appends the new items, when there
	 * are any, and takes the newer last_chk so hasRemain follows the latest page. If this list is
	 * null, nothing is merged, not even last_chk.
	 */
	public void addMore(WhisperDetailModel newly)
	{
		if (Detail_Get != null && newly != null)
		{
			if (newly.getDetail_Get() != null)
				Detail_Get.addAll(newly.getDetail_Get());
			last_chk = newly.last_chk;
		}
	}

	public void reverse()
	{
		if (Detail_Get != null)
		{
			Collections.reverse(Detail_Get);
		}
	}

	public boolean hasRemain()
	{
		// Only the value 1 means more items remain; 0 or any other value means none.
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

	public List<WhisperDetailItem> getDetail_Get()
	{
		return Detail_Get;
	}

	public void setDetail_Get(List<WhisperDetailItem> detail_Get)
	{
		Detail_Get = detail_Get;
	}

	public String getFirst()
	{
		return first;
	}

	public void setFirst(String first)
	{
		this.first = first;
	}

	public String getLast()
	{
		return last;
	}

	public void setLast(String last)
	{
		this.last = last;
	}

	public int getUno()
	{
		return uno;
	}

	public void setUno(int uno)
	{
		this.uno = uno;
	}

	public int getPage()
	{
		return page;
	}

	public void setPage(int page)
	{
		this.page = page;
	}

}
