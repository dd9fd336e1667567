/*
 * Plain data holder for one leave request as an approver sees it, including the approve or dismiss
 * entries attached to it. Every field is a String except the list of AddProcessItem entries. Each
 * accessor reads or writes its field directly, with no parsing, checks or conversion. Values such
 * as dates and row span stay as text, so any code that needs numbers or calendar values must
 * convert them itself.
 */
package com.Miraria.GlobalGroupware.holiday.model;

import java.util.List;

public class HolidayRequestForGranterDetailModel {
		/**
		 * Target
		 */
		String vc_name;
		/**
		 * Package-private like every field here, so code in the same package can read or set it
		 * without the accessors.
		 */
		String settle_user;
		/**
		 * Reason of holiday granted
		 */
		String prc_cn;
		String vr_idx;
		/**
		 * Term 
		 */
		String term;
		/**
		 * Requested date
		 */
		String req_date;
		String vr_idx_src;
		/**
		 * Kept as text, not an int, so callers must parse it before using it as a count.
		 */
		String row_span;
		/**
		 * Memo
		 */
		String vl_memo;
		/**
		 * Status of granted leave request (시정포함)
		 */
		String vr_state;
		/**
		 * Approve info || Dismiss info
		 */
		List<AddProcessItem> Add_Process_List;
		/**
		 * 이름
		 */
		String vr_grp_name;
		/**
		 * st date
		 */
		String vr_st_date;
		/**
		 * ed date
		 */
		String vr_ed_date;
		public String getVc_name() {
			return vc_name;
		}
		public void setVc_name(String vc_name) {
			this.vc_name = vc_name;
		}
		public String getSettle_user() {
			return settle_user;
		}
		public void setSettle_user(String settle_user) {
			this.settle_user = settle_user;
		}
		public String getPrc_cn() {
			return prc_cn;
		}
		public void setPrc_cn(String prc_cn) {
			this.prc_cn = prc_cn;
		}
		public String getVr_idx() {
			return vr_idx;
		}
		public void setVr_idx(String vr_idx) {
			this.vr_idx = vr_idx;
		}
		public String getTerm() {
			return term;
		}
		public void setTerm(String term) {
			this.term = term;
		}
		public String getReq_date() {
			return req_date;
		}
		public void setReq_date(String req_date) {
			this.req_date = req_date;
		}
		public String getVr_idx_src() {
			return vr_idx_src;
		}
		public void setVr_idx_src(String vr_idx_src) {
			this.vr_idx_src = vr_idx_src;
		}
		public String getRow_span() {
			return row_span;
		}
		public void setRow_span(String row_span) {
			this.row_span = row_span;
		}
		public String getVl_memo() {
			return vl_memo;
		}
		public void setVl_memo(String vl_memo) {
			this.vl_memo = vl_memo;
		}
		public String getVr_state() {
			return vr_state;
		}
		public void setVr_state(String vr_state) {
			this.vr_state = vr_state;
		}
		/**
		 * Returns the stored list itself, so changes made through it change this model; it is null
		 * until a list is set.
		 */
		public List<AddProcessItem> getAdd_Process_List() {
			return Add_Process_List;
		}
		/**
		 * No `this.` is needed because the field name starts with a capital letter and so differs
		 * from the parameter.
		 */
		public void setAdd_Process_List(List<AddProcessItem> add_Process_List) {
			Add_Process_List = add_Process_List;
		}
		public String getVr_grp_name() {
			return vr_grp_name;
		}
		public void setVr_grp_name(String vr_grp_name) {
			this.vr_grp_name = vr_grp_name;
		}
		public String getVr_st_date() {
			return vr_st_date;
		}
		public void setVr_st_date(String vr_st_date) {
			this.vr_st_date = vr_st_date;
		}
		public String getVr_ed_date() {
			return vr_ed_date;
		}
		public void setVr_ed_date(String vr_ed_date) {
			this.vr_ed_date = vr_ed_date;
		}
		
	}
