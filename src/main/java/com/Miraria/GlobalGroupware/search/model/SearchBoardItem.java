/*
 * One board post found by search or named in a push message, reduced to the fields needed to open
 * it. A document id of the form btype|seqno|flag fills the type, sequence number and secret flag.
 * convert builds a BoardListItemModel marked as coming from search. The class is Serializable, and
 * it also has a constructor that reads from a Parcel in a fixed field order.
 */
package com.Miraria.GlobalGroupware.search.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.board.model.BoardListItemModel;
import com.Miraria.GlobalGroupware.push.ArticalItemModel;

import java.io.Serializable;
import java.util.StringTokenizer;

public class SearchBoardItem implements ISearchListItem, Serializable {
	private String subject;
    private String writer;
    private String date;
    private String longname;
    private String link_url;
    private String target;
    private String method;
    private String seqno;
    private String btype;

    private boolean secret;
    /**
     * passwd is set only by setPasswd or the Parcel constructor; neither id parser sets it.
     */
    private boolean passwd;
    
    /**
     * The secret flag passed on is true when either passwd or secret is set, the same test
     * isCheckPass uses; btype is first run through BoardListItemModel.invalidateBtype.
     */
    public BoardListItemModel convert()
    {
        BoardListItemModel ret = new BoardListItemModel();
        ret.setBtype(BoardListItemModel.invalidateBtype(btype));
        ret.setBrdseq(seqno);
        if(passwd)
        	ret.setIs_secret(passwd);
        else
        	ret.setIs_secret(secret);
        ret.setFromSearch(true);
        return ret;
    }
    
    /**
     * Tokens are read in order: board type, sequence number, then secret when the third token is
     * "y". "3|105|y" gives btype 3, seqno 105 and secret true. Missing tokens leave fields null or
     * false, and because StringTokenizer skips empty tokens, an empty segment shifts the later
     * values left.
     */
    public SearchBoardItem(String docuId)
    {
    	StringTokenizer st = new StringTokenizer(docuId, "|");
        if (st.hasMoreTokens())
            btype = st.nextToken();

        if (st.hasMoreTokens())
            seqno = st.nextToken();

        if (st.hasMoreTokens())
            secret = "y".equals(st.nextToken());
	}
    
    /**
     * Same parsing as the docuId constructor, except that a null push or an empty id leaves all
     * fields unset.
     */
    public SearchBoardItem(ArticalItemModel push) {
        if(push==null||TextUtils.isEmpty(push.getDocuId()))
            return;
        
        StringTokenizer st=new StringTokenizer(push.getDocuId(), "|");
        if(st.hasMoreTokens())
            btype=st.nextToken();
        
        if(st.hasMoreTokens())
            seqno=st.nextToken();
        
        if(st.hasMoreTokens())
            secret="y".equals(st.nextToken());
    }

    /**
     * Reads the display strings, then seqno and btype, then two flag bytes in which 1 means true.
     */
    public SearchBoardItem(Parcel in)
    {
        super();
        subject = in.readString();
        writer = in.readString();
        date = in.readString();
        longname = in.readString();
        link_url = in.readString();
        target = in.readString();
        method = in.readString();
        
        seqno = in.readString();
        btype = in.readString();
        
        secret=in.readByte()==1;
        passwd=in.readByte()==1;
    }

    /**
     * True when either secret or passwd is set.
     */
    public boolean isCheckPass()
    {
        return secret||passwd;
    }

    public boolean isSecret() {
        return secret;
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }

    public boolean isPasswd() {
        return passwd;
    }

    public void setPasswd(boolean passwd) {
        this.passwd = passwd;
    }

    @Override
    public String getData1() {
        return writer;
    }

    @Override
    public String getData2() {
    	return date;
    }

    @Override
    public String getSubject() {
        return subject;
    }
	
	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getWriter() {
		return writer;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLongname() {
		return longname;
	}

	public void setLongname(String longname) {
		this.longname = longname;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
	
	public String getBtype() {
		return btype;
	}

	public void setBtype(String btype) {
		this.btype = btype;
	}

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}
	
	
}
