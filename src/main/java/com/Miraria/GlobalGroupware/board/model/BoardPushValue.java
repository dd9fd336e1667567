/*
 * Holds a board type code, a sequence number and a secure flag, and joins them into one
 * pipe-separated string through toValue. ok is stored but is not part of that string.
 */
package com.Miraria.GlobalGroupware.board.model;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

public class BoardPushValue extends GlobalParcelable {
    private boolean ok;
    private String  btype;
    private String  seqno;
    private boolean secure;

    /**
     * Example: btype "h1_c2", seqno "7" and secure true give "h1_c2|7|y". A null string field is
     * appended as the text "null".
     */
    public String toValue() {
        StringBuilder  sb=new StringBuilder();
        sb.append(btype).append("|").append(seqno).append("|").append(secure ? "y" : "n");
        return sb.toString();
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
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

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }
}
