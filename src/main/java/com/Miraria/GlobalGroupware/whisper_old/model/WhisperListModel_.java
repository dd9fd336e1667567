/*
 * Paged message list result: rows holds the entries and attr holds the paging counters that
 * hasRemain reads. addMore merges a later page into this one.
 */
package com.Miraria.GlobalGroupware.whisper_old.model;

import java.util.List;

public class WhisperListModel_
{
	private boolean success;
	private Attr attr;
	private List<WhisperListItem_> rows;

	public void addMore(WhisperListModel_ model)
	{
		// Rows are appended only if this model already has a list, but attr is replaced by the
		// newer page's attr in every case.
		if (rows != null)
		{
			rows.addAll(model.getRows());
		}
		attr = model.attr;
	}

	public boolean hasRemain()
	{
		// A missing attr counts as no more pages.
		return (attr == null) ? false : attr.hasRemain();
	}

	public boolean isSuccess()
	{
		return success;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public Attr getAttr()
	{
		return attr;
	}

	public void setAttr(Attr attr)
	{
		this.attr = attr;
	}

	public List<WhisperListItem_> getRows()
	{
		return rows;
	}

	public void setRows(List<WhisperListItem_> rows)
	{
		this.rows = rows;
	}

	public static class Attr
	{
		private String total;
		private int maxPage;
		private int page;

		/**
		 * Compares the current page with the last one: page 2 of 5 gives true, and page 5 of 5
		 * gives false.
		 */
		public boolean hasRemain()
		{
			return page < maxPage;
		}

		public void setTotal(String total)
		{
			this.total = total;
		}

		public void setMaxPage(int maxPage)
		{
			this.maxPage = maxPage;
		}

		public String getTotal()
		{
			return total;
		}

		public int getMaxPage()
		{
			return maxPage;
		}

	}
}
