/*
 * Data holder for one phone entry of a user profile that can be sorted by its type string.
 */
package com.Miraria.GlobalGroupware.organization.model;

public class UserProfilePhone implements Comparable<UserProfilePhone> {
	private String id;
	private String phone_method;
	private String country_code;
	private String phone_num;
	private String ext_num;
	private String type;

	/**
	 * Orders entries by comparing type strings lexicographically; for example "home" against
	 * "mobile" gives a negative result, so "home" sorts first. If this type or the other type is
	 * null, or the other entry itself is null, the result is 0 and the two entries count as equal.
	 */
	@Override
	public int compareTo(UserProfilePhone another) {
		int result = 0;
		if (type != null && another != null && another.type != null) {
			result = type.compareTo(another.type);
		}
		return result;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhone_method() {
		return phone_method;
	}

	public void setPhone_method(String phone_method) {
		this.phone_method = phone_method;
	}

	public String getCountry_code() {
		return country_code;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public String getExt_num() {
		return ext_num;
	}

	public void setExt_num(String ext_num) {
		this.ext_num = ext_num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
