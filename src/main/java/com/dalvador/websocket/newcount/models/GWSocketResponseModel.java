package com.dalvador.websocket.newcount.models;

import java.util.List;

/**
 * Unread counts pushed by the count socket and kept in the count file: totals per module in
 * "overall", unread numbers per mail box in "detail".
 */
public class GWSocketResponseModel {

	private Overall overall;
	private Detail detail;

	public Overall getOverall() {
		return overall;
	}

	public Detail getDetail() {
		return detail;
	}

	public void setDetail(Detail detail) {
		this.detail = detail;
	}

	public static class Overall {
		private int mail;
		private int approval;
		private int board;
		private int circular;
		private int whisper;
		private int task;
		private int report;
		private int todo;

		public int getMail() {
			return mail;
		}

		public int getApproval() {
			return approval;
		}

		public int getBoard() {
			return board;
		}

		public int getCircular() {
			return circular;
		}

		public int getWhisper() {
			return whisper;
		}

		public int getTask() {
			return task;
		}

		public int getReport() {
			return report;
		}

		public int getTodo() {
			return todo;
		}
	}

	public static class Detail {
		private List<GWMailItem> mail;

		public List<GWMailItem> getMail() {
			return mail;
		}
	}
}
