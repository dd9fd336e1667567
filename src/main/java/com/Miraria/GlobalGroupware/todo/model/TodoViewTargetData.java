package com.Miraria.GlobalGroupware.todo.model;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

import java.util.List;

public class TodoViewTargetData extends GlobalParcelable {
		/**
		 * The parser gives top-level entries TO_LEVEL and adds one per nesting step, so depths 2
		 * and 3 equal RATE_LEVEL and MEMO_LEVEL.
		 */
		public static final int TO_LEVEL=1;
		public static final int RATE_LEVEL=2;
		public static final int MEMO_LEVEL=3;
		
		private List<TodoViewAttachment> filedata;
		private String rcvdate;
		private String username;
		private String seqno;
		/**
		 * True on the current user's own entry; getActiveSeqno returns the first such seqno.
		 */
		private boolean isself;
		/**
		 * Kept as the raw server string, not parsed into a number.
		 */
		private String percent;
		/**
		 * Filled by the parser only when the source entry's endflag is true.
		 */
		private String enddate;
		private boolean endflag;
		private String endmsg;
		private String memo;
		/**
		 * The parser copies rcvdate here when the source has no regdate.
		 */
		private String regdate;
		
		//nesting level of the entry, starting at TO_LEVEL
		private int deep;
		
		//seqno of the entry this one replies to
		private String hseqno;
		//seqno of the top-level target entry
		private String wseqno;
		
		
		public String getEnddate() {
			return enddate;
		}
		public void setEnddate(String enddate) {
			this.enddate = enddate;
		}
		
		public List<TodoViewAttachment> getFiledata() {
			return filedata;
		}
		public void setFiledata(List<TodoViewAttachment> filedata) {
			this.filedata = filedata;
		}
		
		public String getRcvdate() {
			return rcvdate;
		}
		public void setRcvdate(String rcvdate) {
			this.rcvdate = rcvdate;
		}
		
		public boolean isIsself() {
			return isself;
		}
		public void setIsself(boolean isself) {
			this.isself = isself;
		}
		public String getUsername() {
			return username;
		}
		public String getWseqno() {
			return wseqno;
		}
		public void setWseqno(String wseqno) {
			this.wseqno = wseqno;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getPercent() {
			return percent;
		}
		public void setPercent(String percent) {
			this.percent = percent;
		}
		public String getEndmsg() {
			return endmsg;
		}
		public void setEndmsg(String endmsg) {
			this.endmsg = endmsg;
		}
		public boolean isEndflag() {
			return endflag;
		}
		public void setEndflag(boolean endflag) {
			this.endflag = endflag;
		}
		public String getSeqno() {
			return seqno;
		}
		public void setSeqno(String seqno) {
			this.seqno = seqno;
		}
		public int getDeep() {
			return deep;
		}
		public void setDeep(int deep) {
			this.deep = deep;
		}
		public String getMemo() {
			return memo;
		}
		public void setMemo(String memo) {
			this.memo = memo;
		}
		public String getRegdate() {
			return regdate;
		}
		public void setRegdate(String regdate) {
			this.regdate = regdate;
		}
		public String getHseqno() {
			return hseqno;
		}
		public void setHseqno(String hseqno) {
			this.hseqno = hseqno;
		}
}
