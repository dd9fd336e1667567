/*
 * Single-method callback that takes one TicketAttachFile and a boolean flag; implementations
 * decide the work.
 */
package com.Miraria.GlobalGroupware.project.model;

public interface SaveToCloudDisk {
	void SaveFileToCloudDisk(TicketAttachFile attachFile, boolean isDeleteFile);
}
