/*
 * Callbacks for a download manager: completion, error, and two progress reports that carry an
 * integer percent.
 */
package com.Miraria.GlobalGroupware.core.http;

public interface IDownloadManagerDelegate
{
	public void onHttpCompleted(int id, IRequestItem item);
	public void onHttpError(int id, IRequestItem item);
	public void onHttpInprogress(IRequestItem item, int processPercent);
	public void onHttpInprogressUpdate(IRequestItem item, int processPercent);
}
