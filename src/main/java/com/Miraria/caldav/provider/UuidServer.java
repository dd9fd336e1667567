/*
 * Pairs a UUID as given in a request with the full UUID held on the server, for the UUID repair
 * process; both fields start as empty strings until the constructor replaces them.
 */
package com.Miraria.caldav.provider;

/**
 * @Description : This class used in repair UUID process.
 */
public class UuidServer {

	String uuidRequest = "";
	/**
	 * uuid in server 
	 */
	String uuidFull = "";
	
	public UuidServer(String uuidRequest,String uuidFull) {
		super();
		this.uuidRequest = uuidRequest;
		this.uuidFull = uuidFull;
	}

	public String getUuidRequest() {
		return uuidRequest;
	}

	public void setUuidRequest(String uuidRequest) {
		this.uuidRequest = uuidRequest;
	}

	public String getUuidFull() {
		return uuidFull;
	}

	public void setUuidFull(String uuidFull) {
		this.uuidFull = uuidFull;
	}
	
}
