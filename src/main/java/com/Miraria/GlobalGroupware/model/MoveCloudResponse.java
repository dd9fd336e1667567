package com.Miraria.GlobalGroupware.model;

/**
 * Reply of a "move attachment to cloud disk" request. Callers also build it by hand from a plain
 * text reply.
 */
public class MoveCloudResponse extends CommonResponse {

	public MoveCloudResponse() {
	}
}
