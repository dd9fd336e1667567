/*
 * Plain holder for one row of the message list, with every field kept as a String except
 * date_timestamp, which is an int. The accessors store and return values unchanged, without
 * conversion or defaults. An absent field therefore reads as null, or 0 for date_timestamp.
 */
package com.Miraria.GlobalGroupware.whisper_old.model;

public class WhisperListItem_
{
	private String ucn;
	private String u2u;
	private String memo;
	private String no;
	private String date;
	private String userno;
	private String size;
	private String cn;
	/**
	 * An int field, so a caller that sets it must supply a value that fits in 32 bits.
	 */
	private int date_timestamp;
	private String name;
	private String readtime;
	private String name1;
	private String maxdate;
	/**
	 * Kept apart from the other fields, and unlike them its getter and setter sit next to each
	 * other.
	 */
	private String seq;

	public String getSeq()
	{
		return seq;
	}

	public void setSeq(String seq)
	{
		this.seq = seq;
	}

	public void setUcn(String ucn)
	{
		this.ucn = ucn;
	}

	public void setU2u(String u2u)
	{
		this.u2u = u2u;
	}

	public void setMemo(String memo)
	{
		this.memo = memo;
	}

	public void setNo(String no)
	{
		this.no = no;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public void setUserno(String userno)
	{
		this.userno = userno;
	}

	public void setSize(String size)
	{
		this.size = size;
	}

	public void setCn(String cn)
	{
		this.cn = cn;
	}

	public void setDate_timestamp(int date_timestamp)
	{
		this.date_timestamp = date_timestamp;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setReadtime(String readtime)
	{
		this.readtime = readtime;
	}

	public void setName1(String name1)
	{
		this.name1 = name1;
	}

	public void setMaxdate(String maxdate)
	{
		this.maxdate = maxdate;
	}

	public String getUcn()
	{
		return ucn;
	}

	public String getU2u()
	{
		return u2u;
	}

	public String getMemo()
	{
		return memo;
	}

	public String getNo()
	{
		return no;
	}

	public String getDate()
	{
		return date;
	}

	public String getUserno()
	{
		return userno;
	}

	public String getSize()
	{
		return size;
	}

	public String getCn()
	{
		return cn;
	}

	public int getDate_timestamp()
	{
		return date_timestamp;
	}

	public String getName()
	{
		return name;
	}

	public String getReadtime()
	{
		return readtime;
	}

	public String getName1()
	{
		return name1;
	}

	public String getMaxdate()
	{
		return maxdate;
	}

}
