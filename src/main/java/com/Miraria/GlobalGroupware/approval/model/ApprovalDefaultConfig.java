/*
 * Maps the server reply that carries the default approval settings, parsed with Gson. The outer
 * class holds the success flag, the message and a total count in Attr, while Rows holds the
 * settings themselves. Callers should check isSuccess before reading rows, which stays null when
 * the reply has no rows key.
 */
package com.Miraria.GlobalGroupware.approval.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApprovalDefaultConfig {

	/**
	 * These outer fields carry no annotations, so Gson matches them to JSON keys by their Java
	 * names.
	 */
	private boolean success;
	private Attr attr;
	private Rows rows;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Attr getAttr() {
		return attr;
	}

	public void setAttr(Attr attr) {
		this.attr = attr;
	}

	public Rows getRows() {
		return rows;
	}

	public void setRows(Rows rows) {
		this.rows = rows;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Holds only the total count reported alongside the rows.
	 */
	public static class Attr {

		private int total;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}
	}

	public static class Rows {

		/**
		 * Expose takes effect only when the Gson instance is built with
		 * excludeFieldsWithoutExposeAnnotation; every SerializedName here repeats the field name
		 * except viewer_tree.
		 */
		@Expose
		@SerializedName("arbitrary")
		private String arbitrary;
		/**
		 * Proxy settings arrive as strings, including proxyUse, so checks on them compare text
		 * rather than booleans.
		 */
		@Expose
		@SerializedName("proxyUse")
		private String proxyUse;
		@Expose
		@SerializedName("proxyGroupno")
		private String proxyGroupno;
		@Expose
		@SerializedName("proxyUserno")
		private String proxyUserno;
		@Expose
		@SerializedName("proxyUserName")
		private String proxyUserName;
		@Expose
		@SerializedName("signImage")
		private String signImage;
		/**
		 * Declared as Object, so Gson fills it with whatever generic structure the JSON holds,
		 * such as maps, lists, strings or doubles, and callers must inspect or cast it.
		 */
		@Expose
		@SerializedName("viewer")
		private Object viewer;
		@Expose
		@SerializedName("viewer_tree")
		private Object viewerTree;
		@Expose
		@SerializedName("type")
		private String type;
		/**
		 * These four settings are numbers in the reply; a missing key leaves them at 0,
		 * indistinguishable from an explicit 0.
		 */
		@Expose
		@SerializedName("useEmail")
		private int useEmail;
		@Expose
		@SerializedName("useSubject")
		private int useSubject;
		@Expose
		@SerializedName("usePublic")
		private int usePublic;
		@Expose
		@SerializedName("useCloseDay")
		private int useCloseDay;

		public String getArbitrary() {
			return arbitrary;
		}

		public void setArbitrary(String arbitrary) {
			this.arbitrary = arbitrary;
		}

		public String getProxyUse() {
			return proxyUse;
		}

		public void setProxyUse(String proxyUse) {
			this.proxyUse = proxyUse;
		}

		public String getProxyGroupno() {
			return proxyGroupno;
		}

		public void setProxyGroupno(String proxyGroupno) {
			this.proxyGroupno = proxyGroupno;
		}

		public String getProxyUserno() {
			return proxyUserno;
		}

		public void setProxyUserno(String proxyUserno) {
			this.proxyUserno = proxyUserno;
		}

		public String getProxyUserName() {
			return proxyUserName;
		}

		public void setProxyUserName(String proxyUserName) {
			this.proxyUserName = proxyUserName;
		}

		public String getSignImage() {
			return signImage;
		}

		public void setSignImage(String signImage) {
			this.signImage = signImage;
		}

		public Object getViewer() {
			return viewer;
		}

		public void setViewer(Object viewer) {
			this.viewer = viewer;
		}

		public Object getViewerTree() {
			return viewerTree;
		}

		public void setViewerTree(Object viewerTree) {
			this.viewerTree = viewerTree;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public int getUseEmail() {
			return useEmail;
		}

		public void setUseEmail(int useEmail) {
			this.useEmail = useEmail;
		}

		public int getUseSubject() {
			return useSubject;
		}

		public void setUseSubject(int useSubject) {
			this.useSubject = useSubject;
		}

		public int getUsePublic() {
			return usePublic;
		}

		public void setUsePublic(int usePublic) {
			this.usePublic = usePublic;
		}

		public int getUseCloseDay() {
			return useCloseDay;
		}

		public void setUseCloseDay(int useCloseDay) {
			this.useCloseDay = useCloseDay;
		}
	}
}
