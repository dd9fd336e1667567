package com.Miraria.GlobalGroupware.todo.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeAttribute;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

public class TodoViewTarget {
		private String deptname;
		private String username;
		private String posname;
		private String index;
		
		/**
		 * "abc_123" yields cn "abc" and userno "123". A one-part index gives an empty attribute
		 * object, and a null or blank index gives an item with text only, which makes the caller's
		 * single-recipient identity check skip it.
		 */
		public ContactTreeModelItem convert(){
			ContactTreeModelItem result=new ContactTreeModelItem();
			if(this.index!=null && this.index.trim().length()>0){
				ContactTreeAttribute attr=new ContactTreeAttribute();
				result.setAttributes(attr);
				String[] arr=this.index.split("_");
				if(arr!=null && arr.length>1){
					attr.setCn(arr[0]);
					attr.setUserno(arr[1]);
				}
			}
			result.setText(this.username);
			return result;
		}
		
		
		public TodoViewTarget(){
			
		}
		/**
		 * index stays null with this constructor, so convert returns an item carrying only the
		 * username as text.
		 */
		public TodoViewTarget(String deptname,String username,String posname){
			super();
			this.deptname=deptname;
			this.username=username;
			this.posname=posname;
		}
		public String getDeptname() {
			return deptname;
		}
		public void setDeptname(String deptname) {
			this.deptname = deptname;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getPosname() {
			return posname;
		}
		public void setPosname(String posname) {
			this.posname = posname;
		}
		public String getIndex() {
			return index;
		}
		public void setIndex(String index) {
			this.index = index;
		}
}
