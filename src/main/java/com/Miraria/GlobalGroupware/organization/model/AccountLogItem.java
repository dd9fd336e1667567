/*
 * Holds one account change-log record as strings: its code, previous and changed values and names,
 * memo, target, registrant and registration date. getChange turns the previous and changed names
 * into one display string.
 */
package com.Miraria.GlobalGroupware.organization.model;

public class AccountLogItem {
	/**
	 * Every field is a String, including the index and the date. Nothing here parses or checks
	 * them.
	 */
	private String cn;
	private String hl_idx;
	private String hl_code;
	private String hl_pre_value;
	private String hl_pre_name;
	private String hl_change_value;
	private String hl_change_name;
	private String hl_memo;
	private String hl_target_cn;
	private String hl_target_no;
	private String hl_reg_uno;
	private String hl_reg_name;
	private String hl_regdate;

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getHl_idx() {
		return hl_idx;
	}

	public void setHl_idx(String hl_idx) {
		this.hl_idx = hl_idx;
	}

	public String getHl_code() {
		return hl_code;
	}

	public void setHl_code(String hl_code) {
		this.hl_code = hl_code;
	}

	public String getHl_pre_value() {
		return hl_pre_value;
	}

	public void setHl_pre_value(String hl_pre_value) {
		this.hl_pre_value = hl_pre_value;
	}

	public String getHl_pre_name() {
		return hl_pre_name;
	}

	public void setHl_pre_name(String hl_pre_name) {
		this.hl_pre_name = hl_pre_name;
	}

	public String getHl_change_value() {
		return hl_change_value;
	}

	public void setHl_change_value(String hl_change_value) {
		this.hl_change_value = hl_change_value;
	}

	/**
	 * The result is "pre-> \n\tchange" when either name has non-blank text, otherwise "". If only
	 * one name is set, the other is concatenated as "null": for example, pre "A" with no change
	 * name gives "A-> \n\tnull".
	 */
	public String getChange() {
		if ((hl_change_name != null && hl_change_name.trim().length() > 0) || (hl_pre_name != null && hl_pre_name.trim().length() > 0)) {
			return hl_pre_name + "-> \n\t" + hl_change_name;
		}
		return "";
	}

	public String getHl_change_name() {
		return hl_change_name;
	}

	public void setHl_change_name(String hl_change_name) {
		this.hl_change_name = hl_change_name;
	}

	public String getHl_memo() {
		return hl_memo;
	}

	public void setHl_memo(String hl_memo) {
		this.hl_memo = hl_memo;
	}

	public String getHl_target_cn() {
		return hl_target_cn;
	}

	public void setHl_target_cn(String hl_target_cn) {
		this.hl_target_cn = hl_target_cn;
	}

	public String getHl_target_no() {
		return hl_target_no;
	}

	public void setHl_target_no(String hl_target_no) {
		this.hl_target_no = hl_target_no;
	}

	public String getHl_reg_uno() {
		return hl_reg_uno;
	}

	public void setHl_reg_uno(String hl_reg_uno) {
		this.hl_reg_uno = hl_reg_uno;
	}

	public String getHl_reg_name() {
		return hl_reg_name;
	}

	public void setHl_reg_name(String hl_reg_name) {
		this.hl_reg_name = hl_reg_name;
	}

	public String getHl_regdate() {
		return hl_regdate;
	}

	public void setHl_regdate(String hl_regdate) {
		this.hl_regdate = hl_regdate;
	}
}
