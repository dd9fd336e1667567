/*
 * Holds one step of an approval route as read from JSON and turns it into contact-tree objects.
 * convertToContact builds a bare ContactTreeModelItem. convert builds the same item and wraps it
 * in an ApprovalFlowItem, adding permission flags read from priv and a view id chosen from method.
 * Both set the item's cn, text, type and id from the same fields by the same rules, so they give
 * matching ids for the same line. The remaining fields are plain data behind accessors.
 */
package com.Miraria.GlobalGroupware.approval.model;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeAttribute;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.io.Serializable;

public class ApprovalFormLine implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Preferred identifier for the entry. When it is null, both conversions fall back to userCn.
	 */
	private String cn;
	/**
	 * 
	 * "groupid":"208",
	 */
	private String groupid;
	/**
	 * 
	 * "groupname":"业务/IT",
	 */
	private String groupname;
	/**
	 * 
	 * "groupnameEng":"Business/IT",
	 */
	private String groupnameEng;
	/**
	 * 
	 * "groupnameShort":"Business/IT",
	 */
	private String groupnameShort;
	/**
	 * 
	 * "groupnameCountry":"Business/IT",
	 */
	private String groupnameCountry;
	private String userCn;
	private String userid;
	private String username;
	private String usernameEng;
	private String usernameShort;
	private String usernameCountry;
	/**
	 * 
	 * "groupSel":"y",
	 */
	private String groupSel;
	/**
	 * 
	 * "duty":"职员",
	 */
	private String duty;
	/**
	 * 
	 * "dutyNo":"1",
	 */
	private String dutyNo;
	/**
	 * 
	 * "dutyEng":"Staff",
	 */
	private String dutyEng;
	/**
	 * 
	 * "dutyShort":"Staff",
	 */
	private String dutyShort;
	/**
	 * 
	 * "dutyCountry":"Staff",
	 */
	private String dutyCountry;
	/**
	 * 
	 * "order":0,
	 */
	private int order;
	/**
	 * 
	 * "seq":0,
	 */
	private int seq;
	/**
	 * 
	 * "agree":0,
	 */
	private int agree;
	/**
	 * 
	 * "method":"confer",
	 */
	private String method;
	/**
	 * 
	 * "priv":"line,docu,view",
	 */
	private String priv;
	/**
	 * 
	 * "result":null,
	 */
	private String result;
	/**
	 * 
	 * "day":0,
	 */
	private String day;
	/**
	 * 
	 * "sign":"f",
	 */
	private String sign;
	/**
	 * 
	 * "posNo":"390",
	 */
	private String posNo;
	private String no;
	/**
	 * Returns the contact-tree item for this line without route permissions or department. convert
	 * is the variant that adds them for approval flows.
	 */
	public ContactTreeModelItem convertToContact() {
		ContactTreeModelItem treeModelItem = new ContactTreeModelItem();
		ContactTreeAttribute attributes = new ContactTreeAttribute();
		treeModelItem.setAttributes(attributes);
		String key = "";
		// cn wins over userCn. The chosen value is read back from attributes when the id is built,
		// so the fallback also shapes the id.
		if (cn != null) {
			treeModelItem.setCn(cn);
			attributes.setCn(cn);
		} else {
			treeModelItem.setCn(userCn);
			attributes.setCn(userCn);
		}
		if (userid != null) {
			treeModelItem.setUserno(userid);
			attributes.setUserno(userid);
		} else {
			attributes.setType("user");
			treeModelItem.setUserno(userid);
			attributes.setUserno(userid);
		}
		
		attributes.setUsername(username);
		attributes.setDuty(duty);
		attributes.setRankno(dutyNo);
		attributes.setGroupname(groupname);
		attributes.setGroupno(groupid);

		// Only the exact string "y" marks a whole-department selection; any other value, including
		// null, is treated as a single user. A group entry shows "@" plus the group name and gets
		// the id "d_<cn>_<groupno>". For example, cn "a" and groupid "208" give "d_a_208".
		if ("y".equals(groupSel)) {
			treeModelItem.setText("@" + groupname);
			key = "d";
			key = key + "_" + attributes.getCn() + "_"
					+ attributes.getGroupno();
			attributes.setType("org");
		} else {
			// A user entry shows the user name and gets the id "<cn>_<groupno>_<userno>", for
			// example "a_208_37". Any null part is written as the text "null" by string
			// concatenation.
			treeModelItem.setText(username);
			attributes.setType("user");
			key = attributes.getCn() + "_"
					+ attributes.getGroupno() + "_" + attributes.getUserno();
		}

		treeModelItem.setId(key);
		return treeModelItem;
	}
	/**
	 * Wraps the same tree item that convertToContact builds into an ApprovalFlowItem, adding
	 * permission flags and the department id. The two builders are written line for line alike, so
	 * a change to the id format has to be made in both to keep ids matching.
	 */
	public ApprovalFlowItem convert() {
		ApprovalFlowItem flowItem = new ApprovalFlowItem();
		// priv is a comma list such as "line,docu,view". Each flag is a plain substring test:
		// "line" sets route permission, "docu" document permission and "view" referrer permission.
		// When priv is null, none of the three setters is called.
		if(priv!=null){
			flowItem.setPerRoute(priv.contains("line"));
			flowItem.setPerDocument(priv.contains("docu"));
			flowItem.setPerReferrer(priv.contains("view"));
		}
		
		ContactTreeModelItem treeModelItem = new ContactTreeModelItem();
		ContactTreeAttribute attributes = new ContactTreeAttribute();
		treeModelItem.setAttributes(attributes);
		String key = "";
		if (cn != null) {
			treeModelItem.setCn(cn);
			attributes.setCn(cn);
		} else {
			treeModelItem.setCn(userCn);
			attributes.setCn(userCn);
		}
		if (userid != null) {
			treeModelItem.setUserno(userid);
			attributes.setUserno(userid);
		} else {
			attributes.setType("user");
			treeModelItem.setUserno(userid);
			attributes.setUserno(userid);
		}
		
		attributes.setUsername(username);
		attributes.setDuty(duty);
		attributes.setRankno(dutyNo);
		attributes.setGroupname(groupname);
		attributes.setGroupno(groupid);

		if ("y".equals(groupSel)) {
			treeModelItem.setText("@" + groupname);
			key = "d";
			key = key + "_" + attributes.getCn() + "_"
					+ attributes.getGroupno();
			attributes.setType("org");
		} else {
			treeModelItem.setText(username);
			attributes.setType("user");
			key = attributes.getCn() + "_"
					+ attributes.getGroupno() + "_" + attributes.getUserno();
		}

		// method must be non-null here, since getDepartmentByMethod calls equals on it.
		flowItem.setDepartment(getDepartmentByMethod(method));
		treeModelItem.setId(key);
		flowItem.setItem(treeModelItem);
		return flowItem;
	}
	/**
	 * Maps the step's method string to an R.id value. "confer" gives rbEssential, "refer" gives
	 * rbOptional, "rcpt" gives rbReceived, and every other value gives rbInternal. The comparison
	 * is exact and case-sensitive.
	 */
	private int getDepartmentByMethod(String method){
		if(method.equals("confer"))
			return R.id.rbEssential;
		else if(method.equals("refer"))
			return R.id.rbOptional;
		else if(method.equals("rcpt"))
			return R.id.rbReceived;
		else
			return R.id.rbInternal;
	}
	public String getGroupCn() {
		return groupCn;
	}
	public void setGroupCn(String groupCn) {
		this.groupCn = groupCn;
	}
	/**
	 * Carried only through its accessors; neither conversion reads it.
	 */
	private String groupCn;

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getGroupnameEng() {
		return groupnameEng;
	}

	public void setGroupnameEng(String groupnameEng) {
		this.groupnameEng = groupnameEng;
	}

	public String getGroupnameShort() {
		return groupnameShort;
	}

	public void setGroupnameShort(String groupnameShort) {
		this.groupnameShort = groupnameShort;
	}

	public String getGroupnameCountry() {
		return groupnameCountry;
	}

	public void setGroupnameCountry(String groupnameCountry) {
		this.groupnameCountry = groupnameCountry;
	}

	public String getUserCn() {
		return userCn;
	}

	public void setUserCn(String userCn) {
		this.userCn = userCn;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsernameEng() {
		return usernameEng;
	}

	public void setUsernameEng(String usernameEng) {
		this.usernameEng = usernameEng;
	}

	public String getUsernameShort() {
		return usernameShort;
	}

	public void setUsernameShort(String usernameShort) {
		this.usernameShort = usernameShort;
	}

	public String getUsernameCountry() {
		return usernameCountry;
	}

	public void setUsernameCountry(String usernameCountry) {
		this.usernameCountry = usernameCountry;
	}

	public String getGroupSel() {
		return groupSel;
	}

	public void setGroupSel(String groupSel) {
		this.groupSel = groupSel;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getDutyNo() {
		return dutyNo;
	}

	public void setDutyNo(String dutyNo) {
		this.dutyNo = dutyNo;
	}

	public String getDutyEng() {
		return dutyEng;
	}

	public void setDutyEng(String dutyEng) {
		this.dutyEng = dutyEng;
	}

	public String getDutyShort() {
		return dutyShort;
	}

	public void setDutyShort(String dutyShort) {
		this.dutyShort = dutyShort;
	}

	public String getDutyCountry() {
		return dutyCountry;
	}

	public void setDutyCountry(String dutyCountry) {
		this.dutyCountry = dutyCountry;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getAgree() {
		return agree;
	}

	public void setAgree(int agree) {
		this.agree = agree;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getPriv() {
		return priv;
	}

	public void setPriv(String priv) {
		this.priv = priv;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getPosNo() {
		return posNo;
	}

	public void setPosNo(String posNo) {
		this.posNo = posNo;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

}
