/*
 * Holds two uid arrays, one with every uid reported by the server and one with the uids to
 * request, storing and returning the same array references it was given.
 */
package com.Miraria.caldav.carddav.provider;

public class ServerUid {
	String[] all_uuid_from_server;

	String[] uuid_request;

	public ServerUid(String[] all_uuid_from_server, String[] uuid_request) {
		super();
		this.all_uuid_from_server = all_uuid_from_server;
		this.uuid_request = uuid_request;
	}

	public String[] getAll_uuid_from_server() {
		return all_uuid_from_server;
	}

	public void setAll_uuid_from_server(String[] all_uuid_from_server) {
		this.all_uuid_from_server = all_uuid_from_server;
	}

	public String[] getUuid_request() {
		return uuid_request;
	}

	public void setUuid_request(String[] uuid_request) {
		this.uuid_request = uuid_request;
	}

}
