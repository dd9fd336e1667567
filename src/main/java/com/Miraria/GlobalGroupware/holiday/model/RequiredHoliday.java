/*
 * Holds one leave request as strings plus a future flag. It is filled through plain setters, or by
 * the constructor, which parses a push article's document id into cn, vr_idx, mode_acc and term.
 * getRightName and getRightRank choose between the s- and f-prefixed name and rank, preferring the
 * s- pair when it is non-empty. Apart from that choice and the parse, no field is validated or
 * derived from another.
 */
package com.Miraria.GlobalGroupware.holiday.model;

import android.text.TextUtils;

import com.Miraria.GlobalGroupware.push.ArticalItemModel;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Every field is a String or a boolean, so instances stay serializable; any new field must also be
 * serializable or marked transient.
 */
public class RequiredHoliday implements Serializable {
	String vr_idx; // 일련번호
	String vc_idx; // 기준번호
	String vr_uno; // 연차가 속한 직원 번호
	String vc_name; // 연차명
	String vr_st_date; // 연차 시작일
	String vr_ed_date; // 연차 종료일
	String vr_grp_name; // 부사 명
	String vr_memo; // 메모
	String vr_memo_src; // 상태별 설명
	String permits; // 허락
	String term; // 사용한 연차
	String vc_type; // 연차 형식
	String vr_type; // 사용한 연차 형식
	String id; // 아이디 (SA)
	String id_encd; // 암호화된 아이디 (SA)
	String name; // 연차명 (SA)
	String posname; // 직위명 (SA)
	String vr_state; // 현제 상태 (SA)
	String vr_st_date_view; // 첫번째 연차 기간 (SA)
	String vr_ed_date_view; // 두번째 연차 기간 (SA)
	String vr_regdate_view; // 신청한 날자 (SA)
	String vc_del;
	String vr_state_prc;
	String vr_req_file; // 첨부파일
	String mode_acc; // Acceptance mode
	String cn;
	
	
	String fname; //Right first name
	String frank; //Right first position
	/**
	 * Returns sname when it is non-null with at least one character, else fname, which may itself
	 * be null; for example sname "" and fname "A" give "A".
	 */
	public String getRightName(){
		return (sname != null && sname.length()>=1)?sname:fname;
	}
	
	/**
	 * Makes the same choice as getRightName for rank: a non-empty srank wins, otherwise frank is
	 * returned as is.
	 */
	public String getRightRank(){
		return (srank != null && srank.length()>=1)?srank:frank;
	}
	
	String sname; //Vertical user first name
	String srank; //Vertical user first position
	/**
	 * Being primitive, it starts false, including in objects built by the constructor below.
	 */
	boolean future_state; // 미래 기간 (SA)
	
	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getSrank() {
		return srank;
	}

	public void setSrank(String srank) {
		this.srank = srank;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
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

	public boolean isFuture_state() {
		return future_state;
	}

	public void setFuture_state(boolean future_state) {
		this.future_state = future_state;
	}

	public String getVr_idx() {
		return vr_idx;
	}

	public void setVr_idx(String vr_idx) {
		this.vr_idx = vr_idx;
	}

	public String getVc_idx() {
		return vc_idx;
	}

	public void setVc_idx(String vc_idx) {
		this.vc_idx = vc_idx;
	}

	public String getVr_uno() {
		return vr_uno;
	}

	public void setVr_uno(String vr_uno) {
		this.vr_uno = vr_uno;
	}

	public String getVc_name() {
		return vc_name;
	}

	public void setVc_name(String vc_name) {
		this.vc_name = vc_name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId_encd() {
		return id_encd;
	}

	public void setId_encd(String id_encd) {
		this.id_encd = id_encd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosname() {
		return posname;
	}

	public void setPosname(String posname) {
		this.posname = posname;
	}

	public String getVr_memo() {
		return vr_memo;
	}

	public void setVr_memo(String vr_memo) {
		this.vr_memo = vr_memo;
	}

	public String getVr_memo_src() {
		return vr_memo_src;
	}

	public void setVr_memo_src(String vr_memo_src) {
		this.vr_memo_src = vr_memo_src;
	}

	public String getVr_grp_name() {
		return vr_grp_name;
	}

	public void setVr_grp_name(String vr_grp_name) {
		this.vr_grp_name = vr_grp_name;
	}

	public String getPermits() {
		return permits;
	}

	public void setPermits(String permits) {
		this.permits = permits;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getVr_type() {
		return vr_type;
	}

	public void setVr_type(String vr_type) {
		this.vr_type = vr_type;
	}

	public String getVc_type() {
		return vc_type;
	}

	public void setVc_type(String vc_type) {
		this.vc_type = vc_type;
	}

	public String getVr_state() {
		return vr_state;
	}

	public void setVr_state(String vr_state) {
		this.vr_state = vr_state;
	}

	public String getVr_st_date_view() {
		return vr_st_date_view;
	}

	public void setVr_st_date_view(String vr_st_date_view) {
		this.vr_st_date_view = vr_st_date_view;
	}

	public String getVr_ed_date_view() {
		return vr_ed_date_view;
	}

	public void setVr_ed_date_view(String vr_ed_date_view) {
		this.vr_ed_date_view = vr_ed_date_view;
	}

	public String getVr_regdate_view() {
		return vr_regdate_view;
	}

	public void setVr_regdate_view(String vr_regdate_view) {
		this.vr_regdate_view = vr_regdate_view;
	}

	public String getVc_del() {
		return vc_del;
	}

	public void setVc_del(String vc_del) {
		this.vc_del = vc_del;
	}

	public String getVr_state_prc() {
		return vr_state_prc;
	}

	public void setVr_state_prc(String vr_state_prc) {
		this.vr_state_prc = vr_state_prc;
	}

	public String getVr_req_file() {
		return vr_req_file;
	}

	public void setVr_req_file(String vr_req_file) {
		this.vr_req_file = vr_req_file;
	}
	
	public String getMode_acc(){
		return mode_acc;
	}

	/**
	 * This is the only constructor. A null article or an empty docuId leaves every field at its
	 * default. Tokens are read in order, so a docuId with fewer than three parts fills the leading
	 * fields and leaves the rest null; for example "12_345|A|2" gives cn "12", vr_idx "345",
	 * mode_acc "A" and term "2".
	 */
	public RequiredHoliday(ArticalItemModel articalItem){
		if(articalItem!=null && !TextUtils.isEmpty(articalItem.getDocuId())){
			// docuId format: "<cn>_<vr_idx>|<mode_acc>|<term>"
			StringTokenizer st = new StringTokenizer(articalItem.getDocuId(), "|");
			
			
			if(st.hasMoreTokens()){
				String item = st.nextToken();
				
				if(!TextUtils.isEmpty(item)){
					// The first token needs at least one underscore, because values[1] is read
					// directly and a token without one throws ArrayIndexOutOfBoundsException. With
					// extra underscores only the first two pieces are kept, so "1_2_3" gives cn
					// "1" and vr_idx "2".
					String[] values = item.split("_");
					this.cn = values[0];
					this.vr_idx = values[1];
				}
			}
			
			// The second and third tokens are stored as they are, with no trimming or parsing.
			if(st.hasMoreTokens()){
				this.mode_acc = st.nextToken();
			}
			
			if(st.hasMoreTokens()){
				this.term = st.nextToken();
			}
		}
	}
	
	public void setMode_acc(String mode){
		this.mode_acc = mode;
	}
}
