/*
 * Holds one HR assessment record and exposes it as six label/value pairs for display. getTitle and
 * getValue use the same positions: 0 type, 1 date, 2 subject, 3 writer, 4 target, 5 part. getType
 * turns the numeric sn_type into a localized name.
 */
package com.Miraria.GlobalGroupware.organization.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

public class AssessmentItem {
	private String sn_idx_enc;
	private String sn_uno_enc;
	/**
	 * This is a numeric code, read only through getType for display.
	 */
	private int sn_type;
	private String sn_uno;
	private String sn_uname;
	private String sn_subject;
	private String sn_reg_uno;
	private String sn_reg_uname;
	private String sn_part_name;
	private String sn_regdate;
	private String un_eng_name;
	private String un_eng_short;
	private String un_contry;
	private String rank_engname;
	private String rank_engshort;

	/**
	 * Any position outside 0 to 5 gives an empty label.
	 */
	public String getTitle(Context context, int pos) {
		switch (pos) {
		case 0:
			return context.getString(R.string.hr_types);
		case 1:
			return context.getString(R.string.hr_date);
		case 2:
			return context.getString(R.string.hr_subject);
		case 3:
			return context.getString(R.string.hr_writer);
		case 4:
			return context.getString(R.string.hr_targeter);
		case 5:
			return context.getString(R.string.hr_part);
		}
		return "";
	}

	/**
	 * Codes 0 to 3 and 11 to 17 map to string resources, and any other code gives "".
	 */
	private String getType(Context context) {
		switch (sn_type) {
		case 0:
			return context.getString(R.string.hr_search_type);
		case 1:
			return context.getString(R.string.hr_prize);
		case 2:
			return context.getString(R.string.hr_citation);
		case 3:
			return context.getString(R.string.hr_thalamus);
		case 11:
			return context.getString(R.string.hr_dismissal);
		case 12:
			return context.getString(R.string.hr_reg_occupation);
		case 13:
			return context.getString(R.string.hr_pay_cut);
		case 14:
			return context.getString(R.string.hr_reprimand);
		case 15:
			return context.getString(R.string.hr_caution);
		case 16:
			return context.getString(R.string.hr_warning);
		case 17:
			return context.getString(R.string.hr_possible_actions);
		}
		return "";
	}

	/**
	 * Any position outside 0 to 5 falls through and returns the empty default. Position 3 joins
	 * un_eng_name and rank_engshort with a space, so a null part prints as "null". Positions 1, 2,
	 * 4 and 5 return the field as is, which may be null.
	 */
	public String getValue(Context context, int position) {
		String value = "";
		switch (position) {
		case 0:
			return getType(context);
		case 1:
			return sn_regdate;
		case 2:
			return sn_subject;
		case 3:
			return un_eng_name + " " + rank_engshort;
		case 4:
			return sn_uname;
		case 5:
			return sn_part_name;
		}
		return value;
	}

	public String getSn_idx_enc() {
		return sn_idx_enc;
	}

	public void setSn_idx_enc(String sn_idx_enc) {
		this.sn_idx_enc = sn_idx_enc;
	}

	public String getSn_uno_enc() {
		return sn_uno_enc;
	}

	public void setSn_uno_enc(String sn_uno_enc) {
		this.sn_uno_enc = sn_uno_enc;
	}

	public int getSn_type() {
		return sn_type;
	}

	public void setSn_type(int sn_type) {
		this.sn_type = sn_type;
	}

	public String getSn_uno() {
		return sn_uno;
	}

	public void setSn_uno(String sn_uno) {
		this.sn_uno = sn_uno;
	}

	public String getSn_uname() {
		return sn_uname;
	}

	public void setSn_uname(String sn_uname) {
		this.sn_uname = sn_uname;
	}

	public String getSn_subject() {
		return sn_subject;
	}

	public void setSn_subject(String sn_subject) {
		this.sn_subject = sn_subject;
	}

	public String getSn_reg_uno() {
		return sn_reg_uno;
	}

	public void setSn_reg_uno(String sn_reg_uno) {
		this.sn_reg_uno = sn_reg_uno;
	}

	public String getSn_reg_uname() {
		return sn_reg_uname;
	}

	public void setSn_reg_uname(String sn_reg_uname) {
		this.sn_reg_uname = sn_reg_uname;
	}

	public String getSn_part_name() {
		return sn_part_name;
	}

	public void setSn_part_name(String sn_part_name) {
		this.sn_part_name = sn_part_name;
	}

	public String getSn_regdate() {
		return sn_regdate;
	}

	public void setSn_regdate(String sn_regdate) {
		this.sn_regdate = sn_regdate;
	}

	public String getUn_eng_name() {
		return un_eng_name;
	}

	public void setUn_eng_name(String un_eng_name) {
		this.un_eng_name = un_eng_name;
	}

	public String getUn_eng_short() {
		return un_eng_short;
	}

	public void setUn_eng_short(String un_eng_short) {
		this.un_eng_short = un_eng_short;
	}

	public String getUn_contry() {
		return un_contry;
	}

	public void setUn_contry(String un_contry) {
		this.un_contry = un_contry;
	}

	public String getRank_engname() {
		return rank_engname;
	}

	public void setRank_engname(String rank_engname) {
		this.rank_engname = rank_engname;
	}

	public String getRank_engshort() {
		return rank_engshort;
	}

	public void setRank_engshort(String rank_engshort) {
		this.rank_engshort = rank_engshort;
	}
}
