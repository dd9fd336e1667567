/*
 * Stand-in for the groupware server: its in-memory state. Loaded from standin/seed.json (accounts,
 * the organization, menus, forms, the items each module starts with); what the app writes is added
 * here, lists are read from here, deletes remove from here.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {
	/** One user the server knows (seed "accounts"). */
	public static final class Account {
		public final String id;
		public final String password;
		public final String name;
		public final String no;
		public final String cn;
		public final String dept;
		public final String email;
		public final String position;
		public final List<String> menus;
		public final List<String> home;
		/** The whole seed entry, for fields only one module reads. */
		public final JsonObject raw;

		Account(JsonObject o) {
			raw = o;
			id = s(o, "id");
			password = s(o, "password");
			name = s(o, "name");
			no = s(o, "no");
			cn = s(o, "cn");
			dept = s(o, "dept");
			email = s(o, "email");
			position = s(o, "position");
			menus = strings(o.getAsJsonArray("menus"));
			home = strings(o.getAsJsonArray("home"));
		}
	}

	/** A signed-in session: the values the app sends back as MIRARIA_GW and hmail_key. */
	public static final class Session {
		public final Account account;
		public final String cookie;
		public final String hmail;
		public final String deviceId;

		Session(Account account, String cookie, String hmail, String deviceId) {
			this.account = account;
			this.cookie = cookie;
			this.hmail = hmail;
			this.deviceId = deviceId;
		}
	}

	/** A file received by an upload. */
	public static final class StoredFile {
		public final String id;
		public final String uploadId;
		public final String owner;
		public final String name;
		public final String contentType;
		public final Map<String, String> params;
		public final byte[] data;

		StoredFile(String id, String uploadId, String owner, String name, String contentType,
				Map<String, String> params, byte[] data) {
			this.id = id;
			this.uploadId = uploadId;
			this.owner = owner;
			this.name = name;
			this.contentType = contentType;
			this.params = params;
			this.data = data;
		}
	}

	/** Counts one home row for a user; modules may set their own (see {@link #counter}). */
	public interface Counter {
		int count(Store store, Account user);
	}

	private final JsonObject seed;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Session> byCookie = new LinkedHashMap<String, Session>();
	private final Map<String, Session> byHmail = new LinkedHashMap<String, Session>();
	private final Map<String, String> autoLoginKeys = new LinkedHashMap<String, String>();
	private final Map<String, String> pushTokens = new LinkedHashMap<String, String>();
	private final Map<String, List<JsonObject>> items = new LinkedHashMap<String, List<JsonObject>>();
	private final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
	private final Map<String, Counter> counters = new LinkedHashMap<String, Counter>();
	private final AtomicLong ids = new AtomicLong(1000);
	/** The seed day's year, the whole weeks from that day to today and the years from its year to today's. */
	private final int year;
	private final long days;
	private final int years;

	Store() throws IOException {
		InputStream in = Store.class.getResourceAsStream("/standin/seed.json");
		if (in == null) {
			throw new IOException("standin/seed.json is not on the class path");
		}
		try {
			seed = JsonParser.parseString(Req.readString(in)).getAsJsonObject();
		} finally {
			in.close();
		}
		LocalDate day = LocalDate.parse(s(seed, "day"));
		LocalDate today = LocalDate.now(ZoneId.of(company("zone_name")));
		year = day.getYear();
		days = 7 * Math.round(ChronoUnit.DAYS.between(day, today) / 7.0);
		years = today.getYear() - year;
		moveDates(seed);
		for (JsonElement e : seed.getAsJsonArray("accounts")) {
			Account a = new Account(e.getAsJsonObject());
			accounts.put(a.id, a);
		}
		JsonObject seeded = seed.getAsJsonObject("items");
		if (seeded != null) {
			for (Map.Entry<String, JsonElement> e : seeded.entrySet()) {
				for (JsonElement item : e.getValue().getAsJsonArray()) {
					add(e.getKey(), item.getAsJsonObject().deepCopy());
				}
			}
		}
	}

	// ---- seed data ----

	private static final Pattern DATE = Pattern.compile("(\\d{4})([-.]?)(\\d\\d)\\2(\\d\\d)(T?\\d{6}| \\d\\d:\\d\\d(:\\d\\d)?)?");
	private static final Pattern MONTH = Pattern.compile("(\\d{4})-(\\d\\d)");

	/**
	 * The seed is written as of its "day". Its recent dates (of that day's year and the year before) move
	 * by whole weeks as far as that day is from today, so that they stand to today as they stood to it, on
	 * the same weekdays (repeat rules and weeks read them): yyyy-MM-dd[ HH:mm[:ss]], yyyy.MM.dd,
	 * yyyyMMdd[[T]HHmmss] and epoch seconds. A month (yyyy-MM, one month's records) moves by whole years,
	 * to stay that month of its year. Older history and far-off dates stay as they are.
	 */
	private JsonElement moveDates(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				m.setValue(moveDates(m.getValue()));
			}
		} else if (e.isJsonArray()) {
			for (int i = 0; i < e.getAsJsonArray().size(); i++) {
				e.getAsJsonArray().set(i, moveDates(e.getAsJsonArray().get(i)));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
			if (recent(LocalDateTime.ofEpochSecond(e.getAsLong(), 0, ZoneOffset.UTC).getYear())) {
				return new JsonPrimitive(e.getAsLong() + days * 86400);
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String t = e.getAsString();
			String to = moved(t);
			if (!t.equals(to) && recent(Integer.parseInt(t.substring(0, 4)))) {
				return new JsonPrimitive(to);
			}
		}
		return e;
	}

	/** A date in one of the seed's forms moved as the seed's recent dates are (a month by the years); other text as it is. */
	public String moved(String text) {
		Matcher d = DATE.matcher(text);
		Matcher m = MONTH.matcher(text);
		if (d.matches()) {
			LocalDate day = LocalDate.of(Integer.parseInt(d.group(1)), Integer.parseInt(d.group(3)), Integer.parseInt(d.group(4))).plusDays(days);
			return String.format(Locale.ROOT, "%d%s%02d%s%02d%s", day.getYear(), d.group(2), day.getMonthValue(), d.group(2),
					day.getDayOfMonth(), d.group(5) == null ? "" : d.group(5));
		}
		if (m.matches()) {
			return Integer.parseInt(m.group(1)) + years + "-" + m.group(2);
		}
		return text;
	}

	private boolean recent(int y) {
		return y == year || y == year - 1;
	}

	/** The seed file as loaded (company, departments, titles, forms ...). Do not change it. */
	public JsonObject seed() {
		return seed;
	}

	/** Company-wide values (seed "company"): title, emailDomain, dateform, zone_name, timezone, lang. */
	public String company(String key) {
		return s(seed.getAsJsonObject("company"), key);
	}

	/** The company's present time (its zone_name) in a date pattern such as "yyyy-MM-dd HH:mm". */
	public String now(String pattern) {
		return zoned(pattern).format(new Date());
	}

	/** A time of the company's zone in a date pattern, in seconds since 1970; 0 when unreadable. */
	public long seconds(String pattern, String date) {
		try {
			return zoned(pattern).parse(date).getTime() / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	private SimpleDateFormat zoned(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
		f.setTimeZone(TimeZone.getTimeZone(company("zone_name")));
		return f;
	}

	public synchronized Account account(String id) {
		return id == null ? null : accounts.get(id);
	}

	public synchronized List<Account> accounts() {
		return new ArrayList<Account>(accounts.values());
	}

	/** Adds an account given as a seed "accounts" entry (tests that need more users than the seed). */
	public synchronized Account addAccount(JsonObject o) {
		Account a = new Account(o);
		accounts.put(a.id, a);
		return a;
	}

	/** The organization's departments (seed "departments": id, name, parent). */
	public JsonArray departments() {
		return seed.getAsJsonArray("departments").deepCopy();
	}

	/** A menu's or home row's title (seed "titles"), or the name itself. */
	public String title(String name) {
		JsonObject titles = seed.getAsJsonObject("titles");
		return titles != null && titles.has(name) ? titles.get(name).getAsString() : name;
	}

	// ---- sessions ----

	/** The account if the id and password match, else null. */
	public synchronized Account check(String id, String password) {
		Account a = account(id);
		return a != null && password != null && a.password.equals(password) ? a : null;
	}

	public synchronized Session openSession(Account a, String deviceId) {
		Session s = new Session(a, newKey(), newKey(), deviceId);
		byCookie.put(s.cookie, s);
		byHmail.put(s.hmail, s);
		return s;
	}

	public synchronized Session sessionByCookie(String cookie) {
		return cookie == null ? null : byCookie.get(cookie);
	}

	public synchronized Session sessionByHmail(String hmail) {
		return hmail == null ? null : byHmail.get(hmail);
	}

	/** Sessions open for an account (tests: is the user signed in?). */
	public synchronized List<Session> sessions(String accountId) {
		List<Session> out = new ArrayList<Session>();
		for (Session s : byCookie.values()) {
			if (s.account.id.equals(accountId)) {
				out.add(s);
			}
		}
		return out;
	}

	public synchronized String newAutoLoginKey(Account a) {
		String key = newKey();
		autoLoginKeys.put(key, a.id);
		return key;
	}

	public synchronized Account autoLogin(String id, String key) {
		String owner = key == null ? null : autoLoginKeys.get(key);
		return owner != null && owner.equals(id) ? account(id) : null;
	}

	/** The push token registered for an account, or null (none, or unregistered at logout). */
	public synchronized String pushToken(String accountId) {
		return pushTokens.get(accountId);
	}

	synchronized void setPushToken(String accountId, String token) {
		if (token == null || token.isEmpty()) {
			pushTokens.remove(accountId);
		} else {
			pushTokens.put(accountId, token);
		}
	}

	// ---- module items ----

	/** Copies of the items a module holds, in stored order. */
	public synchronized List<JsonObject> items(String module) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		List<JsonObject> list = items.get(module);
		if (list != null) {
			for (JsonObject o : list) {
				out.add(o.deepCopy());
			}
		}
		return out;
	}

	/** Stores an item (gives it an "id" when it has none) and returns the stored item. */
	public synchronized JsonObject add(String module, JsonObject item) {
		if (!item.has("id")) {
			item.addProperty("id", nextId());
		}
		List<JsonObject> list = items.get(module);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			items.put(module, list);
		}
		list.add(item);
		return item;
	}

	/** The stored item itself (changes to it are kept), or null. */
	public synchronized JsonObject find(String module, String id) {
		List<JsonObject> list = items.get(module);
		if (list != null && id != null) {
			for (JsonObject o : list) {
				if (o.has("id") && id.equals(o.get("id").getAsString())) {
					return o;
				}
			}
		}
		return null;
	}

	public synchronized boolean remove(String module, String id) {
		JsonObject o = find(module, id);
		return o != null && items.get(module).remove(o);
	}

	/** A fresh numeric id (as text). */
	public String nextId() {
		return Long.toString(ids.incrementAndGet());
	}

	// ---- home counts ----

	/** Replaces how a home row is counted. */
	public synchronized void counter(String name, Counter counter) {
		counters.put(name, counter);
	}

	/**
	 * The number shown on a home row: by default the items of module {@code name} whose "owner" is
	 * the user and whose "unread" is true.
	 */
	public int count(String name, Account user) {
		Counter c;
		synchronized (this) {
			c = counters.get(name);
		}
		if (c != null) {
			return c.count(this, user);
		}
		int n = 0;
		for (JsonObject o : items(name)) {
			if (user.id.equals(s(o, "owner")) && o.has("unread") && o.get("unread").getAsBoolean()) {
				n++;
			}
		}
		return n;
	}

	// ---- files ----

	public synchronized StoredFile addFile(String uploadId, String owner, String name, String contentType,
			Map<String, String> params, byte[] data) {
		StoredFile f = new StoredFile(nextId(), uploadId, owner, name, contentType, params, data);
		files.put(f.id, f);
		return f;
	}

	public synchronized StoredFile file(String id) {
		return id == null ? null : files.get(id);
	}

	/** Files sent under one upload id, in order. */
	public synchronized List<StoredFile> filesOfUpload(String uploadId) {
		List<StoredFile> out = new ArrayList<StoredFile>();
		for (StoredFile f : files.values()) {
			if (uploadId.equals(f.uploadId)) {
				out.add(f);
			}
		}
		return out;
	}

	public synchronized List<StoredFile> files() {
		return new ArrayList<StoredFile>(files.values());
	}

	public synchronized boolean removeFile(String id) {
		return files.remove(id) != null;
	}

	// ---- helpers ----

	private static String newKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** A member as text, "" when missing or null. */
	public static String s(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static List<String> strings(JsonArray a) {
		List<String> out = new ArrayList<String>();
		if (a != null) {
			for (JsonElement e : a) {
				out.add(e.getAsString());
			}
		}
		return out;
	}
}
