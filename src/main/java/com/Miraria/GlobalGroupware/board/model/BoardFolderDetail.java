/*
 * Holds a folder's details with most flags kept as ints, and convert() turns them into a
 * BoardFolderModel. The ints become booleans, the parent is rebuilt as a small BoardTreeItemModel,
 * and each share_list entry is converted by its own convert() into the model's share list.
 */
package com.Miraria.GlobalGroupware.board.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.util.ArrayList;
import java.util.List;

public class BoardFolderDetail {
    private List<BoardDetailShareItem> share_list;
    private int top;

    private String cn;

    private String fldseq;

    private String userid;

    private String name;

    private String ment;

    private String bform;

    private int btype;

    private int isbase;

    private int isuse;

    private int share;

    private long regdate;

    private int noname;

    private String up;

    private String pos;

    private String form;
    private String up_name;

    private String index;

    /**
     * Only name, ment, btype, fldseq, share, isuse, noname, up, up_name and share_list reach the
     * model; top, cn, userid, bform, isbase, regdate, pos, form and index are not carried over.
     */
    public BoardFolderModel convert() {
        BoardFolderModel folderModel = new BoardFolderModel();
        BoardTreeItemModel boardTreeItemModel = new BoardTreeItemModel();
        // The parent is a fresh item holding only up_name as its text and up as its fldseq, which
        // is what BoardFolderModel.postData later reads as folder_up.
        boardTreeItemModel.setText(up_name);
        boardTreeItemModel.setFldseq(up);
        folderModel.setSuperFolder(boardTreeItemModel);
        // share, isuse and noname map to true only when exactly 1; 0, 2 or any other value gives
        // false.
        folderModel.setIs_share(share == 1);
        folderModel.setIs_use(isuse == 1);
        folderModel.setFolder_ment(ment);
        // btype is copied unchanged, so an unset value of 0 replaces the model's default of 1.
        folderModel.setBtype(btype);
        folderModel.setFolder_name(name);
        folderModel.setFolder_no(fldseq);
        folderModel.setNoname(noname == 1);

        // With a null share_list, setShare is never called and the model's share stays null;
        // otherwise the items are converted in order into a list presized to the same length.
        if (share_list != null) {
            ArrayList<ContactTreeModelItem> list = new ArrayList<>(share_list.size());
            for (BoardDetailShareItem item : share_list) {
                list.add(item.convert());
            }
            folderModel.setShare(list);
        }
        return folderModel;

    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getFldseq() {
        return fldseq;
    }

    public void setFldseq(String fldseq) {
        this.fldseq = fldseq;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMent() {
        return ment;
    }

    public void setMent(String ment) {
        this.ment = ment;
    }

    public String getBform() {
        return bform;
    }

    public void setBform(String bform) {
        this.bform = bform;
    }

    public int getBtype() {
        return btype;
    }

    public void setBtype(int btype) {
        this.btype = btype;
    }

    public int getIsbase() {
        return isbase;
    }

    public void setIsbase(int isbase) {
        this.isbase = isbase;
    }

    public int getIsuse() {
        return isuse;
    }

    public void setIsuse(int isuse) {
        this.isuse = isuse;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public long getRegdate() {
        return regdate;
    }

    public void setRegdate(long regdate) {
        this.regdate = regdate;
    }

    public int getNoname() {
        return noname;
    }

    public void setNoname(int noname) {
        this.noname = noname;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getUp_name() {
        return up_name;
    }

    public void setUp_name(String up_name) {
        this.up_name = up_name;
    }

    public List<BoardDetailShareItem> getShare_list() {
        return share_list;
    }

    public void setShare_list(List<BoardDetailShareItem> share_list) {
        this.share_list = share_list;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
