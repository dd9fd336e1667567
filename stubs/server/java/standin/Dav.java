/*
 * Stand-in for the groupware server's CalDAV/CardDAV endpoints (com.Miraria.caldav's sync account,
 * calendar and contact sync): /caldav/ (the sync account's sign-in check), /caldav/home/ (the user's
 * events, one iCalendar resource <uid>.ics each) and /caldav/card/ (contacts, one vCard each).
 * PROPFIND lists a collection's resources with their etags, REPORT (a multiget of hrefs) returns them,
 * PUT stores an event and DELETE removes one; every request carries HTTP Basic auth, checked against the
 * accounts (401 otherwise).
 *
 * What is served is what the other endpoints store: the events are standin.Calendar's "calendar" items
 * of the calendars chosen for device sync (else the user's own calendars in use), the contacts are
 * standin.Contact's "addrbook" items of the books chosen for device sync (a "g<dept>" choice gives that
 * department's members; with no choice, the user's own books). A PUT adds or changes a "calendar" item
 * (kept plainly, as the calendar endpoints keep it), a DELETE removes it, the user's rights on the
 * calendar checked as there.
 *
 * The dialect, as the app reads it: Depth is always 0, yet a PROPFIND of a collection lists its members;
 * replies use unprefixed DAV: elements (href, getetag) and C:calendar-data / VC:address-data; an event's
 * resource name is its "uid" (what a PUT named it), else its id, with or without ".ics"; its etag is the
 * UTC time (yyyyMMdd'T'HHmmss'Z') the stand-in last saw it change, a contact's a hash of its vCard; an
 * event's VTIMEZONE carries a DAYLIGHT block whose TZNAME is the zone's offset ("GMT+09:00"), the name
 * the app converts times with. PUT and DELETE are answered 204 with no body (the app never reads those
 * replies, and sends each DELETE twice, with and without ".ics": deleting what is gone is done too).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.parameter.AddressType;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.ImageType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Organization;
import ezvcard.property.Photo;
import ezvcard.property.StructuredName;
import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.UtcOffset;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.component.Daylight;
import net.fortuna.ical4j.model.component.Observance;
import net.fortuna.ical4j.model.component.Standard;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VTimeZone;
import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.DtEnd;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.LastModified;
import net.fortuna.ical4j.model.property.Location;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Summary;
import net.fortuna.ical4j.model.property.TzId;
import net.fortuna.ical4j.model.property.TzName;
import net.fortuna.ical4j.model.property.TzOffsetFrom;
import net.fortuna.ical4j.model.property.TzOffsetTo;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.Version;

final class Dav {
	private static final DateTimeFormatter ICAL_TIME = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss");
	private static final DateTimeFormatter DAY_KEY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy.MM.dd");
	private static final String[] ICAL_DAYS = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };
	private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><multistatus xmlns=\"DAV:\" "
			+ "xmlns:C=\"urn:ietf:params:xml:ns:caldav\" xmlns:VC=\"urn:ietf:params:xml:ns:carddav\">";

	private Dav() {
	}

	static void register(Router r, final Store store) {
		// event id -> {the stored item as last seen, the UTC time it was first seen so}: its etag
		final Map<String, String[]> seen = new HashMap<String, String[]>();
		r.on("PROPFIND", "/caldav", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				if (user(req, store) != null) {
					multistatus(req, "<response><href>/caldav/</href><propstat><prop><resourcetype><collection/>"
							+ "</resourcetype></prop><status>HTTP/1.1 200 OK</status></propstat></response>");
				}
			}
		});
		r.on("PROPFIND", "/caldav/home/*", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				Store.Account a = user(req, store);
				if (a != null) {
					StringBuilder sb = new StringBuilder();
					for (JsonObject e : events(store, a)) {
						sb.append(response("/caldav/home/" + name(e) + ".ics", etag(seen, e), null, null));
					}
					multistatus(req, sb.toString());
				}
			}
		});
		r.on("REPORT", "/caldav/home/*", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				Store.Account a = user(req, store);
				if (a != null) {
					Map<String, JsonObject> byName = new HashMap<String, JsonObject>();
					for (JsonObject e : events(store, a)) {
						byName.put(name(e), e);
					}
					StringBuilder sb = new StringBuilder();
					for (String href : hrefs(req)) {
						JsonObject e = byName.get(resource(href));
						sb.append(e == null ? response(href, null, null, null)
								: response(href, etag(seen, e), "C:calendar-data", ics(e, etag(seen, e))));
					}
					multistatus(req, sb.toString());
				}
			}
		});
		r.on("PUT", "/caldav/home/*", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				put(req, store, seen);
			}
		});
		r.on("DELETE", "/caldav/home/*", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				Store.Account a = user(req, store);
				if (a == null) {
					return;
				}
				JsonObject e = find(store, resource(req.path()));
				if (e != null) {
					int chown = Calendar.chown(store.find(Calendar.FOLDERS, Store.s(e, "folder")), a);
					if (chown != 3 && chown != 5) {
						req.status(403).text("");
						return;
					}
					store.remove(Calendar.EVENTS, Store.s(e, "id"));
				}
				req.status(204).text("");
			}
		});
		r.on("PROPFIND", "/caldav/card/*", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				Store.Account a = user(req, store);
				if (a != null) {
					StringBuilder sb = new StringBuilder();
					for (Map.Entry<String, String> c : cards(store, a).entrySet()) {
						sb.append(response("/caldav/card/" + c.getKey(), cardTag(c.getValue()), null, null));
					}
					multistatus(req, sb.toString());
				}
			}
		});
		r.on("REPORT", "/caldav/card/*", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				Store.Account a = user(req, store);
				if (a != null) {
					Map<String, String> cards = cards(store, a);
					StringBuilder sb = new StringBuilder();
					for (String href : hrefs(req)) {
						String card = cards.get(resource(href));
						sb.append(card == null ? response(href, null, null, null)
								: response(href, cardTag(card), "VC:address-data", card));
					}
					multistatus(req, sb.toString());
				}
			}
		});
	}

	// ---- requests and replies ----

	/** The account named by the Basic auth header, or null with 401 sent. */
	private static Store.Account user(Req req, Store store) throws Exception {
		String auth = req.header("Authorization");
		Store.Account a = null;
		if (auth != null && auth.startsWith("Basic ")) {
			String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), Req.UTF8);
			int colon = pair.indexOf(':');
			a = colon < 0 ? null : store.check(pair.substring(0, colon), pair.substring(colon + 1));
		}
		if (a == null) {
			req.status(401).text("");
		}
		return a;
	}

	/** The hrefs a multiget names, in order. */
	private static List<String> hrefs(Req req) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		NodeList nodes = f.newDocumentBuilder().parse(new ByteArrayInputStream(req.body()))
				.getElementsByTagNameNS("DAV:", "href");
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			out.add(nodes.item(i).getTextContent().trim());
		}
		return out;
	}

	/** The resource an href or path names: its last segment without ".ics" ("" for the collection). */
	private static String resource(String href) throws Exception {
		String last = href.endsWith("/") ? "" : href.substring(href.lastIndexOf('/') + 1);
		last = URLDecoder.decode(last, "UTF-8");
		return last.endsWith(".ics") ? last.substring(0, last.length() - 4) : last;
	}

	private static String response(String href, String etag, String tag, String data) {
		StringBuilder sb = new StringBuilder("<response><href>").append(xml(href)).append("</href>");
		if (etag == null) {
			return sb.append("<status>HTTP/1.1 404 Not Found</status></response>").toString();
		}
		sb.append("<propstat><prop><getetag>\"").append(etag).append("\"</getetag>");
		if (tag != null) {
			sb.append('<').append(tag).append('>').append(xml(data)).append("</").append(tag).append('>');
		}
		return sb.append("</prop><status>HTTP/1.1 200 OK</status></propstat></response>").toString();
	}

	private static void multistatus(Req req, String responses) throws Exception {
		req.status(207).file("application/xml; charset=UTF-8",
				(XML_HEAD + responses + "</multistatus>").getBytes(Req.UTF8), null);
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- events ----

	/** The calendars chosen for device sync, else the user's own calendars in use. */
	private static List<JsonObject> folders(Store store, Store.Account a) {
		String chosen = "";
		for (JsonObject s : store.items(Calendar.SYNC)) {
			chosen = a.id.equals(Store.s(s, "owner")) ? Store.s(s, "gubun") : chosen;
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (String ctype : chosen.split(",")) {
			JsonObject f = Calendar.folderOf(store, ctype.trim());
			if (f != null && Calendar.chown(f, a) > 0) {
				out.add(f);
			}
		}
		for (JsonObject f : store.items(Calendar.FOLDERS)) {
			if (chosen.isEmpty() && a.id.equals(Store.s(f, "owner")) && !"0".equals(Store.s(f, "isuse"))) {
				out.add(f);
			}
		}
		return out;
	}

	private static List<JsonObject> events(Store store, Store.Account a) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject f : folders(store, a)) {
			ids.add(Store.s(f, "id"));
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject e : store.items(Calendar.EVENTS)) {
			if (ids.contains(Store.s(e, "folder"))) {
				out.add(e);
			}
		}
		return out;
	}

	private static String name(JsonObject e) {
		return e.has("uid") ? Store.s(e, "uid") : Store.s(e, "id");
	}

	/** The stored event a resource name names, or null. */
	private static JsonObject find(Store store, String name) {
		for (JsonObject e : store.items(Calendar.EVENTS)) {
			if (name.equals(name(e))) {
				return store.find(Calendar.EVENTS, Store.s(e, "id"));
			}
		}
		return null;
	}

	private static String etag(Map<String, String[]> seen, JsonObject e) {
		synchronized (seen) {
			String print = e.toString();
			String[] was = seen.get(Store.s(e, "id"));
			if (was == null || !was[0].equals(print)) {
				was = new String[] { print, LocalDateTime.now(ZoneOffset.UTC).format(ICAL_TIME) + "Z" };
				seen.put(Store.s(e, "id"), was);
			}
			return was[1];
		}
	}

	private static String zone(JsonObject e) {
		String zone = Store.s(e, "country_zone");
		return zone.isEmpty() ? "Asia/Seoul" : zone;
	}

	/** The event as an iCalendar: its VTIMEZONE and one VEVENT. */
	private static String ics(JsonObject e, String etag) throws Exception {
		VTimeZone vtz = vTimeZone(zone(e));
		net.fortuna.ical4j.model.TimeZone tz = new net.fortuna.ical4j.model.TimeZone(vtz);
		VEvent v = new VEvent();
		PropertyList p = v.getProperties();
		p.add(new Uid(name(e)));
		if ("1".equals(Store.s(e, "allday"))) {
			p.add(new DtStart(new Date(Store.s(e, "dtstart"))));
			p.add(new DtEnd(new Date(Store.s(e, "dtend"))));
		} else {
			p.add(new DtStart(new DateTime(Store.s(e, "dtstart"), tz)));
			p.add(new DtEnd(new DateTime(Store.s(e, "dtend"), tz)));
		}
		p.add(new Summary(Store.s(e, "subject")));
		if (!Store.s(e, "content").isEmpty()) {
			p.add(new Description(Store.s(e, "content")));
		}
		if (!Store.s(e, "location").isEmpty()) {
			p.add(new Location(Store.s(e, "location")));
		}
		if (!Store.s(e, "rrule").isEmpty()) {
			p.add(new RRule(Store.s(e, "rrule")));
		}
		p.add(new LastModified(new DateTime(etag)));
		net.fortuna.ical4j.model.Calendar cal = new net.fortuna.ical4j.model.Calendar();
		cal.getProperties().add(new ProdId("-//Stand-in groupware//CalDAV//EN"));
		cal.getProperties().add(Version.VERSION_2_0);
		cal.getProperties().add(CalScale.GREGORIAN);
		cal.getComponents().add(vtz);
		cal.getComponents().add(v);
		return cal.toString();
	}

	/** The zone as this server writes it: a past DAYLIGHT rule and the STANDARD offset since, both named "GMT+hh:mm". */
	private static VTimeZone vTimeZone(String zone) throws Exception {
		int raw = TimeZone.getTimeZone(zone).getRawOffset();
		String gmt = String.format("GMT%s%02d:%02d", raw < 0 ? "-" : "+", Math.abs(raw) / 3600000,
				Math.abs(raw) / 60000 % 60);
		VTimeZone v = new VTimeZone();
		v.getProperties().add(new TzId(zone));
		v.getObservances().add(observance(new Daylight(), "19500507T020000", gmt, raw, raw + 3600000));
		v.getObservances().add(observance(new Standard(), "19510908T020000", gmt, raw + 3600000, raw));
		return v;
	}

	private static Observance observance(Observance o, String from, String name, long before, long after)
			throws Exception {
		o.getProperties().add(new DtStart(new DateTime(from)));
		o.getProperties().add(new TzName(name));
		o.getProperties().add(new TzOffsetFrom(new UtcOffset(before)));
		o.getProperties().add(new TzOffsetTo(new UtcOffset(after)));
		return o;
	}

	/** PUT /caldav/home/<name>: adds the event (to the first synced calendar the user writes in) or changes it. */
	private static void put(Req req, Store store, Map<String, String[]> seen) throws Exception {
		Store.Account a = user(req, store);
		if (a == null) {
			return;
		}
		String name = resource(req.path());
		VEvent v = (VEvent) new CalendarBuilder().build(new StringReader(req.bodyText())).getComponent(Component.VEVENT);
		JsonObject e = find(store, name);
		JsonObject folder = null;
		if (e != null) {
			folder = store.find(Calendar.FOLDERS, Store.s(e, "folder"));
			int chown = Calendar.chown(folder, a);
			folder = chown == 4 || chown == 5 ? folder : null;
		} else {
			for (JsonObject f : folders(store, a)) {
				folder = folder == null && Calendar.chown(f, a) >= 2 ? f : folder;
			}
		}
		if (v == null || v.getStartDate() == null || name.isEmpty() || folder == null) {
			req.status(v == null || name.isEmpty() ? 400 : 403).text("");
			return;
		}
		JsonObject changed = e == null ? new JsonObject() : e.deepCopy();
		if (e == null) {
			changed.addProperty("owner", a.id);
			changed.addProperty("uid", name);
			changed.addProperty("catseq", "");
			changed.addProperty("priority", 2);
			changed.addProperty("attendance", "");
			changed.addProperty("attendance_comment", "");
			changed.addProperty("regdate", store.now("yyyy-MM-dd HH:mm"));
		}
		fill(changed, v, folder);
		synchronized (store) {
			if (e == null) {
				e = store.add(Calendar.EVENTS, changed);
			} else {
				for (Map.Entry<String, JsonElement> m : changed.entrySet()) {
					e.add(m.getKey(), m.getValue());
				}
			}
		}
		etag(seen, e.deepCopy());
		req.status(204).text("");
	}

	/** Copies the VEVENT into the stored event's fields, as the calendar's write keeps them. */
	private static void fill(JsonObject e, VEvent v, JsonObject folder) throws Exception {
		Parameter tzid = v.getStartDate().getParameter(Parameter.TZID);
		String zone = tzid != null ? tzid.getValue() : Store.s(folder, "czone");
		boolean allDay = v.getStartDate().getValue().length() == 8;
		LocalDateTime s = local(v.getStartDate().getValue(), zone);
		LocalDateTime t = v.getEndDate() == null ? s : local(v.getEndDate().getValue(), zone);
		if (allDay) {
			t = t.minusDays(1).isBefore(s) ? s : t.minusDays(1);
		}
		e.addProperty("folder", Store.s(folder, "id"));
		e.addProperty("subject", value(v, Property.SUMMARY));
		e.addProperty("content", value(v, Property.DESCRIPTION));
		e.addProperty("location", value(v, Property.LOCATION));
		e.addProperty("allday", allDay ? 1 : 0);
		e.addProperty("startdate", s.format(DATE));
		e.addProperty("enddate", t.format(DATE));
		e.addProperty("starthour", s.getHour());
		e.addProperty("startmin", s.getMinute());
		e.addProperty("endhour", t.getHour());
		e.addProperty("endmin", t.getMinute());
		Property rule = v.getProperty(Property.RRULE);
		Recur recur = rule == null ? null : ((RRule) rule).getRecur();
		int rtype = recur == null ? 0
				: java.util.Arrays.asList("", Recur.DAILY, Recur.WEEKLY, Recur.MONTHLY, Recur.YEARLY).indexOf(recur.getFrequency());
		rtype = Math.max(rtype, 0);
		StringBuilder days = new StringBuilder();
		for (int i = 0; rtype == 2 && i < 7; i++) {
			days.append(recur.getDayList().contains(new WeekDay(ICAL_DAYS[i])) ? '1' : '0');
		}
		e.addProperty("rtype", rtype);
		e.addProperty("frequency", rtype > 0 ? Math.max(1, recur.getInterval()) : 0);
		e.addProperty("days", days.toString());
		e.addProperty("repeatdate", rtype > 0 && recur.getUntil() != null
				? LocalDate.parse(recur.getUntil().toString().substring(0, 8), DAY_KEY).format(DATE) : "");
		e.addProperty("dtstart", allDay ? s.format(DAY_KEY) : s.format(ICAL_TIME));
		e.addProperty("dtend", allDay ? t.toLocalDate().plusDays(1).format(DAY_KEY) : t.format(ICAL_TIME));
		e.addProperty("rrule", Calendar.rrule(e));
		e.addProperty("country_zone", zone);
		int raw = TimeZone.getTimeZone(zone).getRawOffset();
		e.addProperty("time_zone", String.format("%s%02d:%02d", raw < 0 ? "-" : "+", Math.abs(raw) / 3600000,
				Math.abs(raw) / 60000 % 60));
		e.addProperty("tznation", zone.substring(zone.lastIndexOf('/') + 1).replace('_', ' '));
	}

	/** An iCalendar date or date-time as local time in the zone (a UTC "Z" time is moved into it). */
	private static LocalDateTime local(String value, String zone) {
		if (value.length() == 8) {
			return LocalDate.parse(value, DAY_KEY).atStartOfDay();
		}
		LocalDateTime t = LocalDateTime.parse(value.replace("Z", ""), ICAL_TIME);
		return value.endsWith("Z") ? t.atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.of(zone)).toLocalDateTime() : t;
	}

	private static String value(VEvent v, String name) {
		Property p = v.getProperty(name);
		return p == null || p.getValue() == null ? "" : p.getValue();
	}

	// ---- contacts ----

	/** Resource name -> vCard of each contact served: the books chosen for device sync, else the user's own. */
	private static Map<String, String> cards(Store store, Store.Account a) throws Exception {
		String chosen = "";
		for (JsonObject s : store.items("addrbook_sync")) {
			chosen = a.id.equals(Store.s(s, "owner")) ? Store.s(s, "gubun") : chosen;
		}
		List<String> books = new ArrayList<String>();
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String stype : chosen.split(",")) {
			stype = stype.trim();
			if (stype.startsWith("g")) {
				for (Store.Account m : store.accounts()) {
					if (m.dept.equals(stype.substring(1))) {
						out.put("member" + m.no, member(store, m));
					}
				}
			} else if (Contact.right(store.find(Contact.FOLDERS, stype), a) > 0) {
				books.add(stype);
			}
		}
		for (JsonObject f : store.items(Contact.FOLDERS)) {
			if (chosen.isEmpty() && a.id.equals(Store.s(f, "owner"))) {
				books.add(Store.s(f, "id"));
			}
		}
		for (JsonObject c : store.items(Contact.CONTACTS)) {
			if (books.contains(Store.s(c, "atype"))) {
				out.put(Store.s(c, "id"), card(store, c));
			}
		}
		return out;
	}

	private static String cardTag(String card) {
		return Integer.toHexString(card.hashCode());
	}

	/** A contact as a vCard: the name as given name, company and department, title, memo, rows, photo. */
	private static String card(Store store, JsonObject c) throws Exception {
		VCard v = named(Store.s(c, "id"), Store.s(c, "username"), Store.s(c, "comname"), Store.s(c, "deptname"),
				Store.s(c, "posname"));
		if (!Store.s(c, "memo").isEmpty()) {
			v.addNote(Store.s(c, "memo"));
		}
		for (String[] row : rows(c, "email")) {
			v.addEmail(row[1], row[0].equals("0") ? new EmailType[] { EmailType.WORK }
					: row[0].equals("1") ? new EmailType[] { EmailType.HOME } : new EmailType[0]);
		}
		TelephoneType[][] phones = { { TelephoneType.CELL }, { TelephoneType.WORK, TelephoneType.VOICE },
				{ TelephoneType.HOME }, { TelephoneType.FAX }, {} };
		for (String[] row : rows(c, "phone")) {
			v.addTelephoneNumber(row[1], phones[Math.min(Contact.parseInt(row[0], 4), 4)]);
		}
		for (String[] row : rows(c, "address")) {
			Address adr = new Address();
			adr.setStreetAddress(row[1]);
			if (row[0].equals("0") || row[0].equals("1")) {
				adr.getTypes().add(row[0].equals("0") ? AddressType.WORK : AddressType.HOME);
			}
			v.addAddress(adr);
		}
		for (String[] row : rows(c, "homepage")) {
			v.addUrl(row[1]);
		}
		Store.StoredFile photo = store.file(Store.s(c, "photo"));
		if (photo != null) {
			v.addPhoto(new Photo(photo.data, String.valueOf(photo.contentType).contains("png") ? ImageType.PNG
					: ImageType.JPEG));
		}
		return Ezvcard.write(v).version(VCardVersion.V3_0).go();
	}

	/** A member of a department chosen for sync, as the organization's address book shows them. */
	private static String member(Store store, Store.Account m) {
		VCard v = named("member" + m.no, m.name, Store.s(store.seed().getAsJsonObject("organization"), "name"),
				Contact.deptName(store, m.dept), m.position);
		if (!m.email.isEmpty()) {
			v.addEmail(m.email, EmailType.WORK);
		}
		if (!Store.s(m.raw, "phone").isEmpty()) {
			v.addTelephoneNumber(Store.s(m.raw, "phone"), TelephoneType.CELL);
		}
		return Ezvcard.write(v).version(VCardVersion.V3_0).go();
	}

	private static VCard named(String uid, String name, String company, String dept, String title) {
		VCard v = new VCard();
		v.setUid(new ezvcard.property.Uid(uid));
		StructuredName n = new StructuredName();
		n.setGiven(name);
		v.setStructuredName(n);
		v.setFormattedName(name);
		if (!company.isEmpty()) {
			Organization org = new Organization();
			org.getValues().add(company);
			if (!dept.isEmpty()) {
				org.getValues().add(dept);
			}
			v.setOrganization(org);
		}
		if (!title.isEmpty()) {
			v.addTitle(title);
		}
		return v;
	}

	/** A contact's rows of one kind as {type, value}, empty values left out. */
	private static List<String[]> rows(JsonObject c, String kind) {
		List<String[]> out = new ArrayList<String[]>();
		if (c.has(kind) && c.get(kind).isJsonArray()) {
			for (JsonElement e : c.getAsJsonArray(kind)) {
				String value = Store.s(e.getAsJsonObject(), "value");
				if (!value.isEmpty()) {
					out.add(new String[] { Store.s(e.getAsJsonObject(), "type"), value });
				}
			}
		}
		return out;
	}
}
