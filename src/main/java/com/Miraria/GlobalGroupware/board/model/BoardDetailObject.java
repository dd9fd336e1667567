/*
 * Holds fifteen fields of mixed type (strings, ints and booleans) as a plain bean with a getter
 * and setter for each. The full constructor sets all fifteen, and the empty one leaves strings
 * null, ints zero and booleans false.
 */
package com.Miraria.GlobalGroupware.board.model;

public class BoardDetailObject {

    private String name;
    private String subject;
    /**
     * regdate and mcount are kept as strings while no, logview, gradesum and memodate are ints, so
     * callers have to parse the strings before doing any arithmetic or comparing them as numbers.
     */
    private String regdate;
    private String brdno;
    private int no;
    private int logview;
    /**
     * These four flags have no initializers, so an object built with the empty constructor reports
     * all of them as false until set.
     */
    private boolean file;
    private boolean secret;
    private boolean passwd;
    private boolean isread;
    private int gradesum;
    private String mcount;
    private int memodate;
    private String catename;
    private String btype;

    public BoardDetailObject() {

    }

    /**
     * Parameters follow field declaration order; runs of the same type, such as no and logview or
     * the four booleans file, secret, passwd and isread, can be swapped without a compile error
     * and would silently store the wrong values.
     */
    public BoardDetailObject(String name, String subject, String regdate, String brdno, int no, int logview, boolean file, boolean secret,
                             boolean passwd, boolean isread, int gradesum, String mcount, int memodate, String catename, String btype) {
        super();
        this.name = name;
        this.subject = subject;
        this.regdate = regdate;
        this.brdno = brdno;
        this.no = no;
        this.logview = logview;
        this.file = file;
        this.secret = secret;
        this.passwd = passwd;
        this.isread = isread;
        this.gradesum = gradesum;
        this.mcount = mcount;
        this.memodate = memodate;
        this.catename = catename;
        this.btype = btype;
    }

    public String getBtype() {
        return btype;
    }

    public void setBtype(String btype) {
        this.btype = btype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getBrdno() {
        return brdno;
    }

    public void setBrdno(String brdno) {
        this.brdno = brdno;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getLogview() {
        return logview;
    }

    public void setLogview(int logview) {
        this.logview = logview;
    }

    public boolean isFile() {
        return file;
    }

    public void setFile(boolean file) {
        this.file = file;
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

    /**
     * The getter for isread is named isIsread because the "is" prefix is added to the field name
     * as written.
     */
    public boolean isIsread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public int getGradesum() {
        return gradesum;
    }

    public void setGradesum(int gradesum) {
        this.gradesum = gradesum;
    }

    public String getMcount() {
        return mcount;
    }

    public void setMcount(String mcount) {
        this.mcount = mcount;
    }

    public int getMemodate() {
        return memodate;
    }

    public void setMemodate(int memodate) {
        this.memodate = memodate;
    }

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

}
