/*
 * Holds six text fields, username, comname, deptname, posname, photoname and memo, filled either
 * all at once through the six-argument constructor or one at a time through setters on an empty
 * instance. Nothing is checked or copied, so any field left unset stays null.
 */
package com.Miraria.GlobalGroupware.contact.models;

public class BodyObject{

	private String username;
	private String comname;
	private String deptname;
        private String posname;
        private String photoname;
        private String memo;

	public BodyObject(){
	
	}
	/**
	 * Arguments are assigned in field order. Because all six are Strings, swapping two adjacent
	 * arguments still compiles and silently stores values in the wrong fields.
	 */
	public BodyObject(String username,
                        String comname,
                        String deptname,
                        String posname,String photoname,String memo){
                this.username=username;
                this.comname=comname;
                this.deptname=deptname;
                this.posname=posname;
                this.photoname=photoname;
                this.memo=memo;
		}

	public String getUsername() {
		return username;
	}
        public void setUsername(String username) {
  		this.username = username;
	}
        public String getComname() {
  		return comname;
	}
        public void setComname(String comname) {
  		this.comname = comname;
	}
         public String getDeptname() {
  		return deptname;
	}
        public void setDeptname(String deptname) {
  		this.deptname = deptname;
	}
         public String getPosname() {
		return posname;
	}
        public void setPosname(String posname) {
  		this.posname = posname;
	}
         public String getPhotoname() {
		return photoname;
	}
        public void setPhotoname(String photoname) {
  		this.photoname = photoname;
	}
         public String getMemo() {
		return memo;
	}
        public void setMemo(String memo) {
  		this.memo = memo;
	}
}
