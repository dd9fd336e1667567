/*
 * Reply holder whose rows field is one form rather than a list. FormDetail carries the form
 * number, its name and its HTML body.
 */
package com.Miraria.GlobalGroupware.common.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

/**
 * Reply of /ngw/approval/approval/common_form?no=&out=html: one form with its
 * HTML body.
 */
public class FormDetailModel extends CommonResponse {

	private FormDetail rows;

	public FormDetail getRows() {
		return rows;
	}

	public void setRows(FormDetail rows) {
		this.rows = rows;
	}

	/**
	 * A single object under rows, unlike the category and form list replies.
	 */
	public static class FormDetail {

		private String no;
		private String name;
		private String form;

		public String getNo() {
			return no;
		}

		public void setNo(String no) {
			this.no = no;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/** The form's HTML. */
		public String getForm() {
			return form;
		}

		public void setForm(String form) {
			this.form = form;
		}
	}
}
