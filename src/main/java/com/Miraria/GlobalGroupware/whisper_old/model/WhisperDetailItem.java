/*
 * One entry in a message conversation, holding the fields of the received item together with
 * client-side download and playback state. The status field moves between the STATUS_ constants as
 * the entry's file is downloaded, fails or is played, and localFile records where the file was
 * stored. Apart from getMemo's null handling, the accessors store and return values unchanged.
 */
package com.Miraria.GlobalGroupware.whisper_old.model;

public class WhisperDetailItem
{
	/**
	 * Status codes used by the status field; there is no constant for 4.
	 */
	public static final int STATUS_DOWNLOADED = 1;
	public static final int STATUS_UNDOWNLOAD = 2;
	public static final int STATUS_ERROR = 3;
	public static final int STATUS_PLAYING = 5;
	public static final int STATUS_DOWNLOADING = 6;
	private String no;
	private String flag;
	private String mgflag;
	private String memo;
	private String sndtime_src;
	private boolean rcv_chk;
	private String to;
	private String sndtime;
	private String cn;
	private boolean thumbnail_chk;
	private String attach_no;
	private String voice;
	/**
	 * A new item starts as not yet downloaded until a caller changes its status.
	 */
	private int status = STATUS_UNDOWNLOAD;
	/**
	 * Path of the downloaded copy; it stays null until a caller sets it.
	 */
	private String localFile;

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getLocalFile()
	{
		return localFile;
	}

	public void setLocalFile(String localFile)
	{
		this.localFile = localFile;
	}

	public String getNo()
	{
		return no;
	}

	public void setNo(String no)
	{
		this.no = no;
	}

	public String getFlag()
	{
		return flag;
	}

	public void setFlag(String flag)
	{
		this.flag = flag;
	}

	public String getMgflag()
	{
		return mgflag;
	}

	public void setMgflag(String mgflag)
	{
		this.mgflag = mgflag;
	}

	public String getMemo()
	{
		// Never returns null: a missing memo reads as an empty string, which ViewAttachment relies
		// on when it trims the name.
		return (memo == null) ? "" : memo;
	}

	public void setMemo(String memo)
	{
		this.memo = memo;
	}

	public String getSndtime_src()
	{
		return sndtime_src;
	}

	/**
	 * Despite the parameter name, this sets sndtime_src and leaves the separate sndtime field
	 * unchanged.
	 */
	public void setSndtime_src(String sndtime)
	{
		this.sndtime_src = sndtime;
	}

	public String getTo()
	{
		return to;
	}

	public void setTo(String to)
	{
		this.to = to;
	}

	public String getSndtime()
	{
		return sndtime;
	}

	public void setSndtime(String sndtime)
	{
		this.sndtime = sndtime;
	}

	public String getCn()
	{
		return cn;
	}

	public void setCn(String cn)
	{
		this.cn = cn;
	}

	public boolean isThumbnail_chk()
	{
		return thumbnail_chk;
	}

	public void setThumbnail_chk(boolean thumbnail_chk)
	{
		this.thumbnail_chk = thumbnail_chk;
	}

	public String getAttach_no()
	{
		return attach_no;
	}

	public void setAttach_no(String attach_no)
	{
		this.attach_no = attach_no;
	}

	public String getVoice()
	{
		return voice;
	}

	public void setVoice(String voice)
	{
		this.voice = voice;
	}

	public boolean isRcv_chk()
	{
		return rcv_chk;
	}

	public void setRcv_chk(boolean rcv_chk)
	{
		this.rcv_chk = rcv_chk;
	}

}
