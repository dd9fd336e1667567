/*
 * Holds a message and success flag in private fields only.
 */
package com.Miraria.GlobalGroupware.model;

public class ResponseModel {
	private String msg;
	private boolean success;
}
