package com.Miraria.GlobalGroupware.board.model;

/**
 * One category offered by the write screen. Two items are equal when their seqno matches, so
 * indexOf finds an item from its seqno alone. toString gives the label the spinner shows.
 */
public class CategoryItem {
	private String seqno;
	private String name;

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof CategoryItem))
			return false;
		String other = ((CategoryItem) o).seqno;
		return seqno == null ? other == null : seqno.equals(other);
	}

	@Override
	public int hashCode() {
		return seqno == null ? 0 : seqno.hashCode();
	}

	@Override
	public String toString() {
		return name == null ? "" : name;
	}
}
