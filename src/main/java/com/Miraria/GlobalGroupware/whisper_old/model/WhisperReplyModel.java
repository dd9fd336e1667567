/*
 * Reply body to a send; the write screen counts a msg of exactly "ok" as success.
 */
package com.Miraria.GlobalGroupware.whisper_old.model;

public class WhisperReplyModel
{
	public String msg;
}
