package com.Miraria.GlobalGroupware.calendar.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder detail as received. convert() turns it into the editable CalendarFolderModel.
 */
public class CalendarFolderDetail {
	public CalendarFolderDetail() {
		super();
	}
	/**
	 * Builds a new model on each call. Fields such as userid, regdate, btype, isbase, top, pos and
	 * form are not carried over.
	 */
	public CalendarFolderModel convert(){
		CalendarFolderModel folderModel=new CalendarFolderModel();
		// A parent folder is always created, even when up is null, so postData can read its fldseq
		// without a null check.
		SettingTreeItemModel superFolder=new SettingTreeItemModel();
		superFolder.setText(up_name);
		superFolder.setFldseq(up);
		folderModel.setSuperFolder(superFolder);
		// Only 1 counts as true for share and isuse. 0, 2 or anything else reads as false.
		folderModel.setIs_share(this.share ==1);
		folderModel.setIs_use(this.isuse==1);
		folderModel.setFolder_ment(this.ment);
		folderModel.setFolder_name(this.name);
		folderModel.setFolder_no(this.fldseq);
		// tzone goes to gmt and czone to timezone. nation stays null, so toString on this item
		// falls back to czone.
		CalTimeZoneItem timeZoneItem=new CalTimeZoneItem();
		timeZoneItem.setGmt(tzone);
		timeZoneItem.setTimezone(czone);
		folderModel.setTimeZone(timeZoneItem);
		// When share_list is null the model's share stays null, and getShareParams then returns an
		// empty string. Entries keep their order, and the list is sized to match.
		if(null!=share_list){
			ArrayList<ContactTreeModelItem> shareModel=new ArrayList<ContactTreeModelItem>(share_list.size());
			for (CalendarDetailShareItem shareItem : share_list) {
				shareModel.add(shareItem.convert());
			}
			folderModel.setShare(shareModel);
		}
		return folderModel;
	}
	private String tzone;
	private String czone;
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
	private String up_name;
	private String pos;
	private int top;
	private String form;
	private List<CalendarDetailShareItem> share_list;
	private String index;
	/**
	 * @return the tzone
	 */
	public String getTzone() {
		return tzone;
	}
	/**
	 * @param tzone the tzone to set
	 */
	public void setTzone(String tzone) {
		this.tzone = tzone;
	}
	/**
	 * @return the czone
	 */
	public String getCzone() {
		return czone;
	}
	/**
	 * @param czone the czone to set
	 */
	public void setCzone(String czone) {
		this.czone = czone;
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
	public List<CalendarDetailShareItem> getShare_list() {
		return share_list;
	}
	/**
	 * @param share_list the share_list to set
	 */
	public void setShare_list(List<CalendarDetailShareItem> share_list) {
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
