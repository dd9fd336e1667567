package com.Miraria.GlobalGroupware.contact.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder record as received. convert maps the part the edit screen needs onto a FolderModel.
 */
public class FolderDetail {
	private String cn         ,fldseq,  userid,name   	;
	private String ment        ,bform ,index     		;
	private String up         ,pos	   ,form	        ;
	private String up_name	  ;
	/**
	 * These ints start at 0, so a flag that is never set reads as false in convert.
	 */
	private int btype      ,isbase,isuse, 	share	;
	private int noname     ,top	;
	private long regdate   ;

	
	private List<DetailShareItem> share_list;

	
	/**
	 * The parent folder becomes a new SettingTreeItemModel carrying only up_name as its text and
	 * up as its fldseq. FolderModel.postData later sends that fldseq as folder_up.
	 */
	public  FolderModel convert () {
		FolderModel result = new FolderModel();
		SettingTreeItemModel superFolder = new SettingTreeItemModel();
		superFolder.setText(this.up_name);
		superFolder.setFldseq(this.up);
		result.setSuperFolder(superFolder);
		// Only the value 1 counts as true. 0, 2 or any other number gives false, for isuse as
		// well.
		result.setIs_share((share == 1 ));
		result.setIs_use((isuse == 1 ));
		result.setFolder_ment(this.ment);
		result.setFolder_name(this.name);
		result.setFolder_no(this.fldseq);
		// With a null share_list the result's share stays null. getShareParams and
		// getStrShareString then return an empty string.
		if (this.share_list != null) {
			// Sized to share_list so no resizing is needed. Items keep their order, each converted
			// on its own.
			ArrayList<ContactTreeModelItem> share = new ArrayList<ContactTreeModelItem>(this.share_list.size());
			for (DetailShareItem item : share_list) {
				share.add(item.convert());
			}
			result.setShare(share);
		}
		return result;
	}
	
	/**
	 * @return the cn
	 */
	public String getCn() {
		return cn;
	}

	/**
	 * @param cn the cn to set
	 */
	public void setCn(String cn) {
		this.cn = cn;
	}

	/**
	 * @return the fldseq
	 */
	public String getFldseq() {
		return fldseq;
	}

	/**
	 * @param fldseq the fldseq to set
	 */
	public void setFldseq(String fldseq) {
		this.fldseq = fldseq;
	}

	/**
	 * @return the userid
	 */
	public String getUserid() {
		return userid;
	}

	/**
	 * @param userid the userid to set
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the ment
	 */
	public String getMent() {
		return ment;
	}

	/**
	 * @param ment the ment to set
	 */
	public void setMent(String ment) {
		this.ment = ment;
	}

	/**
	 * @return the bform
	 */
	public String getBform() {
		return bform;
	}

	/**
	 * @param bform the bform to set
	 */
	public void setBform(String bform) {
		this.bform = bform;
	}

	/**
	 * @return the btype
	 */
	public int getBtype() {
		return btype;
	}

	/**
	 * @param btype the btype to set
	 */
	public void setBtype(int btype) {
		this.btype = btype;
	}

	/**
	 * @return the isbase
	 */
	public int getIsbase() {
		return isbase;
	}

	/**
	 * @param isbase the isbase to set
	 */
	public void setIsbase(int isbase) {
		this.isbase = isbase;
	}

	/**
	 * @return the isuse
	 */
	public int getIsuse() {
		return isuse;
	}

	/**
	 * @param isuse the isuse to set
	 */
	public void setIsuse(int isuse) {
		this.isuse = isuse;
	}

	/**
	 * @return the share
	 */
	public int getShare() {
		return share;
	}

	/**
	 * @param share the share to set
	 */
	public void setShare(int share) {
		this.share = share;
	}

	/**
	 * @return the regdate
	 */
	public long getRegdate() {
		return regdate;
	}

	/**
	 * @param regdate the regdate to set
	 */
	public void setRegdate(long regdate) {
		this.regdate = regdate;
	}

	/**
	 * @return the noname
	 */
	public int getNoname() {
		return noname;
	}

	/**
	 * @param noname the noname to set
	 */
	public void setNoname(int noname) {
		this.noname = noname;
	}

	/**
	 * @return the up
	 */
	public String getUp() {
		return up;
	}

	/**
	 * @param up the up to set
	 */
	public void setUp(String up) {
		this.up = up;
	}

	/**
	 * @return the pos
	 */
	public String getPos() {
		return pos;
	}

	/**
	 * @param pos the pos to set
	 */
	public void setPos(String pos) {
		this.pos = pos;
	}

	/**
	 * @return the top
	 */
	public int getTop() {
		return top;
	}

	/**
	 * @param top the top to set
	 */
	public void setTop(int top) {
		this.top = top;
	}

	/**
	 * @return the form
	 */
	public String getForm() {
		return form;
	}

	/**
	 * @param form the form to set
	 */
	public void setForm(String form) {
		this.form = form;
	}

	/**
	 * @return the up_name
	 */
	public String getUp_name() {
		return up_name;
	}

	/**
	 * @param up_name the up_name to set
	 */
	public void setUp_name(String up_name) {
		this.up_name = up_name;
	}

	/**
	 * @return the share_list
	 */
	public List<DetailShareItem> getShare_list() {
		return share_list;
	}

	/**
	 * @param share_list the share_list to set
	 */
	public void setShare_list(List<DetailShareItem> share_list) {
		this.share_list = share_list;
	}

	/**
	 * @return the index
	 */
	public String getIndex() {
		return index;
	}

	/**
	 * @param index the index to set
	 */
	public void setIndex(String index) {
		this.index = index;
	}
}
