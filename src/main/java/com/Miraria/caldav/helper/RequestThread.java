package com.Miraria.caldav.helper;

import com.Miraria.caldav.infastructure.CaldavGlobalVar;
import com.Miraria.caldav.provider.CalendarProvider;

/**
 * One CalDAV request that CalendarChangedReceiver queues on its one-thread executor. For an event
 * (the long form), the outcome is written to the event's status flag: cleared when the server took
 * the request, set to the given flag (new / change) when it did not, so the next sync sends it again.
 */
public class RequestThread implements Runnable {
	private final String method;
	private final String path;
	private final String body;
	private final Requestor requestor;
	private String userName;
	private long eventId;
	private CalendarProvider provider;
	private String statusFlag;

	public RequestThread(String method, String path, String body, Requestor requestor) {
		this.method = method;
		this.path = path;
		this.body = body;
		this.requestor = requestor;
	}

	public RequestThread(String method, String path, String body, Requestor requestor, String userName,
			long eventId, CalendarProvider provider, String statusFlag) {
		this(method, path, body, requestor);
		this.userName = userName;
		this.eventId = eventId;
		this.provider = provider;
		this.statusFlag = statusFlag;
	}

	@Override
	public void run() {
		requestor.setStatusCode(-1);
		Requestor.closeResponse(requestor.doRequest(method, path, CaldavGlobalVar.pPathHeaders, body));
		if (provider == null) {
			return;
		}
		int status = requestor.getStatusCode();
		if (status >= 200 && status < 300) {
			provider.clearStatusFlag((int) eventId, userName);
		} else {
			provider.updateEventStatusFlag(userName, eventId, statusFlag);
		}
	}
}
