/*
 * Requestor talks to a CalDAV and CardDAV server over Apache HttpClient with Basic authentication
 * and turns the multistatus replies into Android calendar rows and contact objects. Every request
 * goes through doRequest, which records the status code and returns the response body for one of
 * the parse methods to read. getListEventId compares server etags with stored ones and fills the
 * static full list and the etags_data map. SyncWithServer and SyncNow read both, so getListEventId
 * must run first. ParseCalendar_ extracts iCalendar texts, SyncWithServer maps each VEVENT onto
 * MyEvent and MyCalendar, and SyncNow inserts, updates or pushes each calendar.
 */
package com.Miraria.caldav.helper;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.caldav.carddav.provider.RawContactsManager;
import com.Miraria.caldav.carddav.provider.ServerContact;
import com.Miraria.caldav.carddav.provider.ServerUid;
import com.Miraria.caldav.https.EasySSLSocketFactory;
import com.Miraria.caldav.https.MySSLSocketFactory;
import com.Miraria.caldav.infastructure.CaldavGlobalVar;
import com.Miraria.caldav.model.MyCalendar;
import com.Miraria.caldav.model.MyEvent;
import com.Miraria.caldav.provider.CalendarProvider;
import com.Miraria.caldav.provider.UuidServer;
import com.Miraria.caldav.xml.DavNode;
import com.Miraria.caldav.xml.DavXmlTreeBuilder;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VTimeZone;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Requestor {
	private static final String TAG = "caldavsync";
	private String username;
	private String password;
	private ArrayList<String> exDates = new ArrayList<String>();
	private HttpParams httpParams;
	private SchemeRegistry schemeRegistry;
	private ThreadSafeClientConnManager connManager;
	private HttpClient httpClient;
	/**
	 * -1 until a response arrives; doRequest resets it before each request.
	 */
	private int statusCode = -1;
	/**
	 * Body stream of the last response; callers close it, as closeResponse does, so the pooled
	 * connection is released.
	 */
	private InputStream inputStream;
	private MyCalendar myCalendar;
	private MyEvent myEvent;
	VTimeZone timezone;
	VEvent event;
	StringBuilder exDatesBuilder;
	ContentResolver cr;
	private ArrayList<VEvent> events;
	/**
	 * Semicolon-separated uids of every href in the last getListEventId reply. It is static, so it
	 * is shared by all instances and is null until getListEventId has run once.
	 */
	public static StringBuilder full;
	/**
	 * Maps uid to the etag of each entry that getListEventId marked for fetching. It is static and
	 * never cleared here, so entries persist across syncs and instances.
	 */
	public static HashMap<String, String> etags_data = new HashMap<String, String>();
	Context context;
	SharedPreferences preferences;
	CalendarProvider calendarProvider;

	public Requestor(String Username, String Password, Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A bare name gets the domain preference appended: "user" with domain "host" becomes
		// "user@host". This full form is used as account name and organizer, while sendRequest
		// strips it again for authentication.
		username = Username.contains("@") ? Username : Username + "@"+ preferences.getString("domain", CaldavGlobalVar.host);
		this.password = Password;
		this.context = context;
		this.calendarProvider = new CalendarProvider(context);
		initialise();
	}

	/*
	 * init http client
	 */
	private void initialise() {
		this.httpParams = defaultHttpParam();
		this.schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
		// If building the https factory throws, the registry keeps only http. The https path still
		// works, because sslClient registers its own https scheme on this same registry.
		try {
			Scheme sch = new Scheme("https",EasySSLSocketFactory.setupSSLSocketFactory(),443);
			schemeRegistry.register(sch);
		} catch (Exception ex) {
		}

		// The thread-safe manager lets one pool serve this client and every client that sslClient
		// wraps around it.
		this.connManager = new ThreadSafeClientConnManager(httpParams,
				schemeRegistry);
		httpClient = new DefaultHttpClient(connManager, httpParams);
	}

	/**
	 * Read timeout is 60 s and connect timeout is 30 s. Redirects are off, so a 3xx reply reaches
	 * the caller as a plain status code.
	 */
	private HttpParams defaultHttpParam() {
		HttpParams params = new BasicHttpParams();
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,HttpVersion.HTTP_1_1);
		params.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
		params.setParameter(CoreProtocolPNames.USER_AGENT, "Android OS");
		params.setParameter("Accept-Language", "en-us");
		params.setParameter("Android-Sync-Version", "1.0");
		params.setParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024);
		HttpConnectionParams.setSoTimeout(params, 60 * 1000);
		HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
		HttpClientParams.setRedirecting(params, false);
		return params;

	}

	/**
	 * Registers the library's default SSL socket factory, with browser-compatible hostname checks,
	 * as "https" on the shared registry, replacing any earlier https scheme. It then wraps the
	 * same manager and params in a new client. Returns null if any step throws.
	 */
	private HttpClient sslClient(HttpClient client) {
		try {
			SSLSocketFactory ssf = SSLSocketFactory.getSocketFactory();
			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			ClientConnectionManager ccm = client.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			sr.register(new Scheme("https", ssf, 443));
			return new DefaultHttpClient(ccm, client.getParams());
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * The stream from doRequest, which may be null on failure, is handed straight to
	 * DavXmlTreeBuilder.
	 */
	public DavNode doXmlRequest(String method, String path, Header[] extraHeader, String body) {
		return DavXmlTreeBuilder.buildTreeFromXml(doRequest(method, path, extraHeader, body));
	}

	/**
	 * A null result means either failure or a reply with no entity. getStatusCode tells the two
	 * apart, since it stays -1 when no response arrived.
	 */
	public InputStream doRequest(String method, String path, Header[] extraHeaders, String body) {
		// a request that fails before the server answers leaves -1, not the status of the one before
		statusCode = -1;
		try {
			return sendRequest(method, extraHeaders, body, path);
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ParserException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a DavRequest and adds the caller's headers, then Authorization. It attaches a UTF-8
	 * body, logs the headers and sends to the host from the "domain" preference. The scheme is
	 * https when SyncMethodHelper.readBoolean is true and the typed host otherwise.
	 */
	private InputStream sendRequest(String method, Header[] extraHeaders, String body, String path) throws IllegalStateException,
			IOException, ParserConfigurationException, SAXException, DOMException, ParserException {
		HttpRequestBase requestBase = new DavRequest(method, path);
		String domain = "@" + preferences.getString("domain", CaldavGlobalVar.host);
		Log.v("VKD", "Username before: " + username);
		// Only the part before the first "@" goes into Basic auth: "user@host" gives "user".
		String u = username;
		if (username.contains("@")) {
			String[] tmp = username.split("@");
			u = (tmp.length > 0) ? tmp[0] : username;
		}
		// The header value is "Basic " followed by the Base64 form of "name:password".
		String authHeader = String.format("Basic %s",Base64Coder.encodeString(u + ":" + password));
		if (extraHeaders != null) {
			for (Header header : extraHeaders) {
				requestBase.addHeader(header);
			}
		}
		requestBase.addHeader(new BasicHeader("Authorization", authHeader));
		// A null body sends no entity. SyncNow passes "" for DELETE, which attaches an empty one.
		if (body != null)
			((DavRequest) requestBase).setEntity(new StringEntity(body.toString(), "UTF-8"));
		for (Header header : requestBase.getAllHeaders()) {
			// credentials are masked in the log
			String headerValue = "Authorization".equalsIgnoreCase(header.getName()) ? "***" : header.getValue();
			com.Miraria.GlobalGroupware.Log.v(TAG, "H>  " + header.getName() + ":" + headerValue);
		}
		
		if (body != null) {
			for (String list : body.toString().split("\n")) {
				if (list.length() == body.toString().length()) {
					int
							length = list.length(),
							count = 0;
					while (count < length) {
						int end = count + 120;
						count = end;
					}
				}
			}
		}
		HttpResponse response = null;
		// the domain typed at login may carry a port (host:port); without one, http uses 80 and https 443
		HttpHost typed = HttpHost.create(preferences.getString("domain", CaldavGlobalVar.host));
		if (SyncMethodHelper.readBoolean(context)) {
			HttpHost httpsHost = new HttpHost(typed.getHostName(), typed.getPort() < 0 ? 443 : typed.getPort(), "https");
			// Each https request gets a fresh client from sslClient, but all of them share
			// connManager.
			response = sslClient(httpClient).execute(httpsHost,requestBase);
			Log.d("https", "true");
		} else {
			response = httpClient.execute(typed, requestBase);
			Log.d("https", "false");
		}
		// The status is stored before the entity is read, so it is valid even when the body is
		// absent.
		this.statusCode = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		if (entity != null)
			inputStream = entity.getContent();
		else
			inputStream = null;
		return inputStream;
	}
	public int getStatusCode(){return statusCode;}
	public void setStatusCode(int StatusCode) {statusCode = StatusCode;}
	public InputStream getInputStream() {return inputStream;}
	public void setInputStream(InputStream in) {inputStream = in;}

	/**
	 * SAX-parses a multistatus reply and gathers the text of each element named
	 * calDAV_XML_Identifier into one buffer. It splits the buffer into single VCALENDAR texts and
	 * builds each with ical4j after FixTimeZone. A text that fails to parse is logged and dropped,
	 * so the list can be shorter than the reply.
	 */
	public ArrayList<Calendar> ParseCalendar_(InputStream inputStream) throws ParserConfigurationException, IOException, SAXException,
			IllegalArgumentException {
		ArrayList<Calendar> calList = new ArrayList<Calendar>();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		final StringBuilder datas = new StringBuilder();
		
		Log.e("caldavsync","<========================START PARSE CALENDAR=====================================>   " + calList.size());
		try {
		parser.parse(inputStream, new DefaultHandler() {

			// Set by a matching start tag and cleared by any end tag. Text that follows a nested
			// child inside the element is therefore not collected.
			boolean caldav = false;

			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// external entities and DTDs of a server reply are not loaded
				return new InputSource(new StringReader(""));
			}

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if (qName.equalsIgnoreCase(CaldavGlobalVar.calDAV_XML_Identifier))
					caldav = true;
			}

			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException {
				caldav = false;
			}

			// One text node may arrive in several chunks, and each chunk is appended in order.
			@Override
			public void characters(char[] ch, int start, int length) throws SAXException {
				if (caldav) {
					String strCalendar = new String(ch, start, length);
					datas.append(strCalendar);
				}
			}

		});
		} finally {
			// The stream is closed even when parsing throws.
			inputStream.close();
		}
		// After trim, text like "BEGIN:VCALENDAR…END:VCALENDAR BEGIN:VCALENDAR…" splits into an
		// empty first piece and one piece per calendar. The empty piece is skipped below, and the
		// marker is put back on each remaining piece.
		String[] datas_array = datas.toString().trim().split("BEGIN:VCALENDAR");
		int size = datas_array.length;
		CalendarBuilder builder = new CalendarBuilder();
		
		for (int i = 0; i < size; i++) {
			if (!datas_array[i].equals("")) {
				String cal = "BEGIN:VCALENDAR" + datas_array[i];
				Calendar iCalendar = null;
				try {
					iCalendar = builder.build(new ByteArrayInputStream(CaldavGlobalVar.FixTimeZone(cal).getBytes()));
					// Progress is i*100/size in integer math: i=3 and size=8 gives 37.
					Log.e("caldavsync","  "+ i + "  " + ((i * 100) / size) + " %  ");
					Log.i("Calendar   ", iCalendar.toString());
				} catch (ParserException e) {
					com.Miraria.GlobalGroupware.Log.v("DKM",cal);
					e.printStackTrace();
				}
				if (iCalendar != null)
					calList.add(iCalendar);
			}
		}
		Log.e("caldavsync","calendar count <=============================================================>   "+ calList.size());
		return calList;
	}

	/**
	 * Provider calendar id, set at the start of SyncWithServer and read by SyncNow, the insert
	 * method and DeleteServerEvent. The insert leaves CALENDAR_ID unset when it is -1.
	 */
	int calendar_Id;

	/**
	 * For each ical4j calendar, builds one MyCalendar holding a MyEvent per VEVENT and hands it to
	 * SyncNow. After all calendars, DeleteServerEvent removes local events whose uid is missing
	 * from full.
	 */
	public void SyncWithServer(ArrayList<Calendar> calendars) {
		int size = calendars.size();
		Log.i("caldavsync","<==================================SyncWithServer=====================================>");
		calendar_Id = calendarProvider.returnCalendarId(username,context.getString(R.string.ACCOUNT_TYPE));
		for (int i = 0; i < size; i++) {
			VEvent event;
			try {
				// A lost connection returns at once, so DeleteServerEvent does not run for that
				// sync.
				if (!CaldavGlobalVar.isConnectedToInternet(context))
					return;
				exDates.clear();
				Log.e("SyncWithServer","    "+(i * 100 / size) + "  %");
				Calendar cal = calendars.get(i);
				myCalendar = new MyCalendar();
				events = cal.getComponents(Component.VEVENT);
				Log.e("caldavsync", "Event size" + events.size());
				for (int j = 0; j < events.size(); j++) {
					// These fields are reset per VEVENT. SyncNow's push branch reads uuid, which
					// then holds the uid of the last VEVENT handled.
					uuid = "";
					etag = "";
					hashString = "";
					event = events.get(j);
					if (!CaldavGlobalVar.isConnectedToInternet(context))
						return;
					try {
						myEvent = null;
						myEvent = new MyEvent();
						Log.i("caldavsync",
								"<=============================  Event  ==================================> /n"
										+ event.toString());
						// A VEVENT lacking UID, DTEND, DTSTART, SUMMARY or LAST-MODIFIED throws a
						// NullPointerException in this block. The catch below then skips that
						// event, so events using DURATION instead of DTEND are skipped.
						uuid = event.getProperty(CaldavGlobalVar.UID).getValue();
						// Null when getListEventId did not mark this uid for fetching.
						etag = etags_data.get(uuid);
						// a calendar whose times are all in UTC needs no VTIMEZONE: its events are read in UTC
						timezone = (VTimeZone) cal.getComponent(Component.VTIMEZONE);
						String zoneId = timezone == null ? "UTC" : timezone.getTimeZoneId().getValue();
						// These calendar-level values are overwritten by each VEVENT, so the last
						// one wins. In CalDAV, all VEVENTs of one resource share a UID.
						myCalendar.setEtags(etag);
						myCalendar.setUuid(uuid);
						myCalendar.setMyTimeZone(zoneId);
						myEvent.setTimeZone(zoneId);
						myEvent.setAllDay(CaldavGlobalVar.isAlldayEvent(event.toString()));
						myEvent.setSelfEvent(event);
						// RECURRENCE-ID marks an override of one occurrence. The override keeps
						// only its own text and its original start in ms. Its recurrence id joins
						// the calendar's exception list, which the insert later merges into the
						// master's EXDATE.
						if (event.getRecurrenceId() != null) {
							myEvent.setException(true);
							myEvent.setCalendarData(event.toString());
							myEvent.setRecurrenceId(event.getRecurrenceId().getValue());
							myCalendar.addExceptionList(event.getRecurrenceId().getValue());
							myEvent.setOriginalInstanceTime(CaldavGlobalVar.convertTIMEtomilisecond(CaldavGlobalVar.getFixDate(event.getRecurrenceId().getValue()),myEvent.getTimeZone(),CaldavGlobalVar.isAlldayEvent(event.toString())));
						} else {
							myCalendar.setMasterEventDatda(event.toString());
							myEvent.setCalendarData(cal.toString());
						}
						if (event.getProperty(CaldavGlobalVar.DESCRIPTION) != null) 
							myEvent.setDescription(event.getProperty(CaldavGlobalVar.DESCRIPTION).getValue());
						// Each EXDATE property adds one string, so a property listing several
						// comma-separated dates stays a single entry.
						if (event.getProperty(CaldavGlobalVar.EXDATE) != null) {
							Object[] s = event.getProperties(CaldavGlobalVar.EXDATE).toArray();
							for (Object z : s) {
								String y = ((Property) z).getValue();
								myEvent.addExDates(y);
							}
						}
						if (event.getCreated() != null)
							myEvent.setCreate(event.getCreated().getValue());
						if (event.getDuration() != null)
							myEvent.setDuration(event.getDuration().getValue());
						String tzname = zoneId;
						// TZNAME comes from the DAYLIGHT observance if present, otherwise from
						// STANDARD. A VTIMEZONE with neither throws and skips the event.
						if (timezone != null) {
							Component observance = timezone.getObservances().getComponent("DAYLIGHT");
							if (observance == null)
								observance = timezone.getObservances().getComponent("STANDARD");
							tzname = observance.getProperty("TZNAME").getValue();
						}
						myCalendar.setTimeZoneName(tzname);
						myEvent.setDateEnd(CaldavGlobalVar.getFixDate(event.getProperty(CaldavGlobalVar.DTEND).getValue()));
						myEvent.setDateStart(CaldavGlobalVar.getFixDate(event.getProperty(CaldavGlobalVar.DTSTART).getValue()));
						myEvent.setSummarry(event.getProperty(CaldavGlobalVar.SUMMARY).getValue());
						myEvent.setLast_modify(event.getProperty(CaldavGlobalVar.LAST_MODIFIED).getValue());
						if (event.getProperty(CaldavGlobalVar.RRULE) != null) {
							myEvent.setrRule(event.getProperty(CaldavGlobalVar.RRULE).getValue());
							Log.e("caldavsync", "RRULE  ==> " + "");
						}
						if (event.getProperty(CaldavGlobalVar.LOCATION) != null)
							myEvent.setLocation(event.getProperty(CaldavGlobalVar.LOCATION).getValue());
						// The hash is built from start and end in ms plus summary and description,
						// and is stored on the event.
						hashString = String.valueOf(CaldavGlobalVar.getHash(CaldavGlobalVar.convertTIMEtomilisecond(myEvent.getDateStart(), myEvent.getAllDay()),CaldavGlobalVar.convertTIMEtomilisecond(myEvent.getDateEnd(), myEvent.getAllDay()),myEvent.getSummarry(), myEvent.getDescription()));
						myEvent.setHashData(hashString);
					} catch (Exception e1) {
						e1.printStackTrace();
						continue;
					}
					if (myEvent != null)
						myCalendar.addEvent(myEvent);
				}
				// SyncNow runs while the myCalendar field still points at this calendar, and the
				// insert method reads its offset and zone name through that field.
				SyncNow(myCalendar);
				myCalendar = null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		DeleteServerEvent(calendarProvider, full.toString().split(";"));
	}

	String uuid, etag, hashString;

	// CHECK XEM TAO MOI HAY UPDATE LEN SERVER

	private void SyncNow(MyCalendar myCalendar2) {
		// A uid unknown to the provider has all its events inserted in VEVENT order. Inserting the
		// master sets originalEventId, and only exceptions inserted after it get an ORIGINAL_ID.
		try {
			if (!calendarProvider.isUUIDExist(myCalendar2.getUuid()))
				for (MyEvent eve : myCalendar2.getEvents())
					com.Miraria.GlobalGroupware.Log.d("insert ",""+ InsertCalendarDataToCalendarProvider(eve, myCalendar2));
			else {
			
				// A result of 2 updates local rows from the server, 1 pushes the local copy to the
				// server, and any other value leaves both sides unchanged.
				int rs = CaldavGlobalVar.CompareIcalTime(etags_data.get(myCalendar2.getUuid()), calendarProvider.getEtag(myCalendar2.getUuid()));
				if (rs == 2) {
					// Update
					long id = calendarProvider.getEventIdByUUID(myCalendar2.getUuid());
					if (calendarProvider.getOriginalIdById(id) != 0)
						id = calendarProvider.getOriginalIdById(id);
					myCalendar2.setOriginalEventId(id);
					myCalendar2.setOriginalEventId(id);
					for (MyEvent aMyEvent : myCalendar2.getEvents()) {
						if (!aMyEvent.isException()) {
							calendarProvider.UpdateEventData(aMyEvent, myCalendar2, username, id,calendar_Id);
						} else {
							// An override is matched by recurrence id; one not stored yet is
							// inserted and linked to the master id set above.
							long exceptionId = calendarProvider.getEventIdByRecurrenceId(aMyEvent.getRecurrenceId());

							if (exceptionId != 0)
								calendarProvider.UpdateEventData(aMyEvent, myCalendar2, username, exceptionId, calendar_Id);
							else
								InsertCalendarDataToCalendarProvider(aMyEvent,myCalendar2);
						}
					}
				}
				else if (rs == 1) {
					// Update Calendarprovider data to server
				
					String ics_path = "/caldav/home/" + uuid.replace(".ics", "");

					// Both path forms, with and without ".ics", are deleted before the provider's
					// content is PUT at the ".ics" path. Each response is closed to free its
					// connection.
					closeResponse(doRequest(CaldavGlobalVar.calDAV_Delete_Method, ics_path,CaldavGlobalVar.pPathHeaders, ""));
				
					closeResponse(doRequest(CaldavGlobalVar.calDAV_Delete_Method, ics_path+ ".ics", CaldavGlobalVar.pPathHeaders, ""));
			
					long id = calendarProvider.getEventIdByUUID(uuid);
			
					closeResponse(doRequest(CaldavGlobalVar.calDAV_PUT_Method,"/caldav/home/" + uuid + ".ics",CaldavGlobalVar.pPathHeaders, calendarProvider.getCalendarContent(id)));
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tolerates null, as returned by a failed doRequest, and logs any IOException from closing.
	 */
	public static void closeResponse(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes the local uids of calendar_Id, removes every uid the server listed, and deletes each
	 * remaining event row unless isDelete reports it. With server "a;b;" and local a, b, c, only
	 * c's rows go. An empty full splits into one empty string, so every local event is deleted.
	 */
	public void DeleteServerEvent(CalendarProvider provider, String[] datas) {
		Log.i("DeleteServerEvent","<=================DELETE START=====================>");
		ArrayList<String> arrayList_serverside_id = new ArrayList<String>();
		for (String s : datas)
			arrayList_serverside_id.add(s);
		ArrayList<String> arrayList_ArrayListclientside_id = provider.getAllEventUuid(calendar_Id);
		if (arrayList_serverside_id.size() > 0) {
			arrayList_ArrayListclientside_id.removeAll(arrayList_serverside_id);// Remove
			Log.e("DeleteServerEvent","full request "+ arrayList_ArrayListclientside_id.size());
			for (String s : arrayList_ArrayListclientside_id) {
				ArrayList<Long> eventIds = provider.getEventsIdByUUID(s);
				for (Long eventId : eventIds) {
					if (!provider.isDelete(eventId)) {
						provider.deleteEventByEventId(eventId.intValue());
						Log.i("DeleteServerEvent","Delete event id  " + eventId);
					}
				}
			}
		}
		Log.i("DeleteServerEvent","<=================DELETE COMPLETE=====================>");
	}

	public ArrayList<Calendar> getCalendars() {
		return calendars;
	}
	ArrayList<Calendar> calendars;
	private Document document;
	private Element element;
	/**
	 * Pairs the i-th href with the i-th getetag by position, so both lists must be equal in length
	 * and order. Each uid goes into full. Hrefs whose CompareIcalTime result is anything but 1 are
	 * added to the fetch list, with their etag stored in etags_data. The fetch list always begins
	 * with "/caldav/home/;".
	 */
	public UuidServer getListEventId(InputStream stream) throws ParserConfigurationException, SAXException,
			IOException, ParseException {
		DocumentBuilder documentBuilder = DavXmlTreeBuilder
				.newFactory().newDocumentBuilder();
		final StringBuilder addList = new StringBuilder();
		full = new StringBuilder();
		addList.append("/caldav/home/");
		addList.append(";");
		document = documentBuilder.parse(stream);
		element = document.getDocumentElement();
		NodeList hrefList = element.getElementsByTagName(CaldavGlobalVar.HREF);
		NodeList etags = element.getElementsByTagName(CaldavGlobalVar.GETETAG);
		int size = hrefList.getLength();
		int value = 0;
		for (int i = 0; i < size; i++) {
			Log.e("getListEventId", "  " + (i * 100 / size) + "  % ");
			// full uuid
			String uid = (hrefList.item(i).getTextContent().contains(".ics")) ? hrefList.item(i).getTextContent() : hrefList.item(i).getTextContent() + ".ics";
			uid = uid.replace(".ics","");
			uid = uid.replace("/caldav/home/", "");
			// Quotes are stripped so the etag compares with the stored, unquoted form.
			String etag = etags.item(i).getTextContent().replace("\"", "");
			int rs = CaldavGlobalVar.CompareIcalTime(etag,calendarProvider.getEtag(uid));
			value = (rs != 1) ? 1 : 0;
			if (value == 1) {
				addList.append(hrefList.item(i).getTextContent()).append(";");
				etags_data.put(uid, etag);
			}
			full.append(uid).append(";");
		}
		return new UuidServer(addList.toString(), full.toString());
	}
	/**
	 * Builds one provider Events row from a MyEvent and inserts it through the sync-adapter URI
	 * for this account, returning the new row id. It reads this.myCalendar for offset and zone
	 * name, so it relies on SyncWithServer having set that field to the calendar being synced.
	 */
	@SuppressLint("NewApi")
	public long InsertCalendarDataToCalendarProvider(MyEvent event,MyCalendar myCalendar) {
		ContentValues values = new ContentValues();
		StringBuilder ex = new StringBuilder();
		if (calendar_Id != -1)
			values.put(Events.CALENDAR_ID, calendar_Id);
		// The calendar's override recurrence ids join this event's exdate list, so the master rule
		// does not also expand those occurrences.
		event.getExDatesList().addAll(myCalendar.getExceptionList());
		for (String s : event.getExDatesList()) {
			// Timed dates are converted to UTC with the calendar offset, while all-day dates stay
			// as given. Every entry is followed by a comma, so "A" and "B" give "A',B',".
			if (event.getAllDay() == 0) {
				ex.append(CaldavGlobalVar.convertIcalTimeToUTC(s,this.myCalendar.getOffset()));
				ex.append(",");
			} else {
				ex.append(s);
				ex.append(",");
			}
		}
		// Overrides never carry EXDATE.
		if (!event.isException() && event.getExDatesList().size() > 0)
			values.put(Events.EXDATE, ex.toString());
		if (!username.equals(""))
			values.put(Events.ORGANIZER, username);
		if (event.getSummarry() != null)
			values.put(Events.TITLE, event.getSummarry());
		if (event.getDescription() != null)
			values.put(Events.DESCRIPTION, event.getDescription());
		if (event.getDateStart() != null){
			values.put(Events.DTSTART,CaldavGlobalVar.convertTIMEtomilisecondWithTimeZone(event.getDateStart(), event.getAllDay(), this.myCalendar.getTimeZoneName()));
		}
		if (event.getDateEnd() != null){
			values.put(Events.DTEND,CaldavGlobalVar.convertTIMEtomilisecondWithTimeZone(event.getDateEnd(), event.getAllDay(), this.myCalendar.getTimeZoneName()));
		}
		if (event.getLocation() != null)
			if (!event.getLocation().equals(""))
				values.put(Events.EVENT_LOCATION, event.getLocation());
		// For 10:00 to 11:30, end minus start is 5,400,000 ms, which gives "PT5400S". DURATION is
		// written only for recurring timed events.
		long ngay = CaldavGlobalVar.convertTIMEtomilisecond(event.getDateStart(),event.getAllDay());
		long end = CaldavGlobalVar.convertTIMEtomilisecond(event.getDateEnd(),event.getAllDay());
		long duration = end - ngay;
		duration /= 1000;
		String rDuration = "PT" + duration + "S";
		int _allday = event.getAllDay();
		
		values.put(Events.ALL_DAY, _allday);
		// All-day events are stored in UTC.
		if (event.getAllDay() == 0)
			values.put(Events.EVENT_TIMEZONE, myCalendar.getMyTimeZone());
		else
			values.put(Events.EVENT_TIMEZONE, "UTC");
		if (myCalendar.getUuid() != null)
			values.put(Events._SYNC_ID, myCalendar.getUuid());
		
		if (myCalendar.getEtags() != null)
			values.put(Events.SYNC_DATA1, myCalendar.getEtags());
		if (event.getCalendarData() != null)
			values.put(Events.SYNC_DATA2, event.getCalendarData());
		if (event.getCreate() != null)
			values.put(Events.SYNC_DATA4, event.getCreate());
		if (event.getrRule() != null && event.getAllDay() == 0)
			values.put(Events.DURATION, rDuration);
		if (event.getRecurrenceId() != null)
			values.put(Events.SYNC_DATA5, event.getRecurrenceId());
		if (event.getrRule() != null && !event.isException())
			values.put(Events.RRULE, event.getrRule());
		if (event.getOriginalInstanceTime() != 0)
			values.put(Events.ORIGINAL_INSTANCE_TIME, event.getOriginalInstanceTime());
		// Overrides are linked to their master through the id the insert or SyncNow stored on the
		// calendar.
		if (myCalendar.getOriginalEventId() != 0 && event.isException())
			values.put(Events.ORIGINAL_ID, myCalendar.getOriginalEventId());
		Uri eventsUri = CalendarProvider.asSyncAdapter(Events.CONTENT_URI,username,context.getResources().getString(R.string.ACCOUNT_TYPE));
		// The new row id is the last path segment of the URI that the insert returns.
		long newEviD = Long.valueOf(context.getContentResolver().insert(eventsUri,values).getLastPathSegment());
		event.setEventId(newEviD);
		// Only a master records its id, so later overrides of this calendar point to it.
		if (!event.isException())
			myCalendar.setOriginalEventId(newEviD);
		return newEviD;
	}
	/**
	 * Pairs the i-th "VC:address-data" element with the i-th getetag by position and keeps the
	 * first vCard of each. getElementsByTagName matches the prefixed name literally, so a reply
	 * using another prefix yields no contacts. A null stream gives an empty list.
	 */
	public ArrayList<ServerContact> ParseContact(InputStream stream) throws ParserConfigurationException, SAXException,
			IOException, DOMException, ParserException, NumberFormatException,
			ParseException {
		ArrayList<ServerContact> contacts = new ArrayList<ServerContact>();
		if (stream == null)
			return contacts;
		Log.i("ParseContact","<===================ParseContact START==================================>");
		DocumentBuilder documentBuilder = DavXmlTreeBuilder.newFactory().newDocumentBuilder();
		document = documentBuilder.parse(stream);
		element = document.getDocumentElement();
		NodeList vcardsData = element.getElementsByTagName("VC:address-data");
		NodeList etags = element.getElementsByTagName(CaldavGlobalVar.GETETAG);
		Log.e("ParseContact" ," Parse Contace count "+ etags.getLength());
		int size = vcardsData.getLength();
		for (int j = 0; j < size; j++) {
			// The raw vCard text is kept alongside the parsed card in the ServerContact.
			VCard data = Ezvcard.parse(vcardsData.item(j).getTextContent()).first();
			String s1 = etags.item(j).getTextContent().replace("\"", "");
			Log.i("ParseContact", "" + (j * 100) / size);
			contacts.add(new ServerContact(s1, data, vcardsData.item(j).getTextContent()));
		}
		Log.i("ParseContact","<===================ParseContact START==================================>");
		return contacts;
	}
	/**
	 * Returns every card uid, and separately the hrefs whose server etag differs from the one
	 * stored for that uid. TextUtils.equals is null-safe, so a card with no stored etag is always
	 * fetched. The constructor takes all uids first, the reverse of the order getListEventId uses.
	 */
	public ServerUid getListContactId(InputStream responseStream) throws ParserConfigurationException, SAXException,
			IOException, NullPointerException {
		DocumentBuilder documentBuilder = DavXmlTreeBuilder.newFactory()
				.newDocumentBuilder();

		final StringBuilder addList = new StringBuilder();
		StringBuilder Server = new StringBuilder();
		// A null stream gives two one-element arrays, each holding an empty string, because
		// "".split(";") returns [""].
		if (responseStream == null)
			return new ServerUid("".split(";"), "".split(";"));
		document = documentBuilder.parse(responseStream);
		element = document.getDocumentElement();
		NodeList hrefList = element.getElementsByTagName(CaldavGlobalVar.HREF);
		NodeList etags = element.getElementsByTagName(CaldavGlobalVar.GETETAG);
		int size = hrefList.getLength();
		for (int i = 0; i < size; i++) {
			String uuid = hrefList.item(i).getTextContent().replace("/caldav/card/", "");
			String etag = etags.item(i).getTextContent().replace("\"", "");
			boolean result = TextUtils.equals(RawContactsManager.getEtagbyUID(context, username, uuid), etag);
			if (!result)
				addList.append(hrefList.item(i).getTextContent())
						.append(";");
			Server.append(uuid).append(";");
		}
		// The trailing ";" leaves no empty last entry, but an empty fetch list still splits to
		// [""].
		return new ServerUid(Server.toString().split(";"), addList.toString().split(";"));
	}
}
