package com.Miraria.GlobalGroupware.model;

import java.util.HashMap;

/**
 * A file picked in the cloud-disk app (Gson-built from its JSON result). It is not uploaded; the
 * write requests send it as "path|name".
 */
public class CloudAttachment extends GlobalParcelable implements IWriteAttachment {

	private String name;
	private String path;

	public CloudAttachment() {
	}

	public CloudAttachment(String name, String path) {
		this.name = name;
		this.path = path;
	}

	@Override
	public int type() {
		return TYPE_CLOUD;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Cloud files are sent as "talmelioN" fields by the write models, so there is nothing to add
	 * to the uploaded file list.
	 */
	@Override
	public HashMap<String, String> buildPostData(int items, int files) {
		return new HashMap<String, String>();
	}
}
