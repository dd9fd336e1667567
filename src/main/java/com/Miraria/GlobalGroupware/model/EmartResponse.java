/*
 * Holds a login reply: a success flag plus a nested DataEntity carrying eight string fields, each
 * set and read through plain accessors. Nothing here checks or fills the values; callers set them,
 * and getData returns null until setData has run.
 */
package com.Miraria.GlobalGroupware.model;

public class EmartResponse {

	/**
	 * Stays false until setSuccess is called.
	 */
	private boolean success;
	private DataEntity data;

	public void setData(DataEntity data) {
		this.data = data;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public DataEntity getData() {
		return data;
	}

	public boolean isSuccess() {
		return success;
	}

	/**
	 * A non-static inner class, so creating one needs an EmartResponse instance to attach to. Each
	 * getter returns exactly what its matching setter last stored, or null if that setter never
	 * ran.
	 */
	public class DataEntity {
		private String Login_Company_Num;
		private String Login_Device_Num;
		private String Login_ID;
		private String Login_NM;
		private String Login_Pass;
		private String Login_Session;
		private String Login_ShopCode;
		private String Login_User;

		public void setLogin_Device_Num(String Login_Device_Num) {
			this.Login_Device_Num = Login_Device_Num;
		}

		public void setLogin_User(String Login_User) {
			this.Login_User = Login_User;
		}

		public void setLogin_ShopCode(String Login_ShopCode) {
			this.Login_ShopCode = Login_ShopCode;
		}

		public void setLogin_Pass(String Login_Pass) {
			this.Login_Pass = Login_Pass;
		}

		public void setLogin_Company_Num(String Login_Company_Num) {
			this.Login_Company_Num = Login_Company_Num;
		}

		public void setLogin_ID(String Login_ID) {
			this.Login_ID = Login_ID;
		}

		public void setLogin_Session(String Login_Session) {
			this.Login_Session = Login_Session;
		}

		public void setLogin_NM(String Login_NM) {
			this.Login_NM = Login_NM;
		}

		public String getLogin_Device_Num() {
			return Login_Device_Num;
		}

		public String getLogin_User() {
			return Login_User;
		}

		public String getLogin_ShopCode() {
			return Login_ShopCode;
		}

		public String getLogin_Pass() {
			return Login_Pass;
		}

		public String getLogin_Company_Num() {
			return Login_Company_Num;
		}

		public String getLogin_ID() {
			return Login_ID;
		}

		public String getLogin_Session() {
			return Login_Session;
		}

		public String getLogin_NM() {
			return Login_NM;
		}
	}
}
