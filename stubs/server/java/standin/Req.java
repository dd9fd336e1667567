/*
 * Stand-in for the groupware server: one request and its reply. Reads the query, form bodies
 * (url-encoded or multipart, UTF-8), JSON bodies and the session cookie (hmail_key / MIRARIA_GW)
 * the app sends; replies JSON, text, HTML or file bytes.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {
	static final Charset UTF8 = Charset.forName("UTF-8");
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	/** One multipart part that carried a file. */
	public static final class Part {
		public final String name;
		public final String filename;
		public final String contentType;
		public final Map<String, String> params;
		public final byte[] data;

		Part(String name, String filename, String contentType, Map<String, String> params, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.contentType = contentType;
			this.params = params;
			this.data = data;
		}
	}

	private final HttpExchange exchange;
	private final Store store;
	private final byte[] body;
	private final Map<String, String> query = new LinkedHashMap<String, String>();
	private final Map<String, String> form = new LinkedHashMap<String, String>();
	private final List<Part> files = new ArrayList<Part>();
	private int status = 200;
	private boolean answered;

	Req(HttpExchange exchange, Store store) throws IOException {
		this.exchange = exchange;
		this.store = store;
		this.body = readAll(exchange.getRequestBody());
		parseUrlEncoded(exchange.getRequestURI().getRawQuery(), query);
		String type = header("Content-Type");
		String lower = type == null ? "" : type.toLowerCase();
		if (lower.startsWith("multipart/")) {
			parseMultipart(type);
		} else if (!lower.contains("json") && body.length > 0) {
			String text = new String(body, UTF8).trim();
			if (!text.startsWith("{") && !text.startsWith("[")) {
				parseUrlEncoded(text, form);
			}
		}
	}

	// ---- what was asked ----

	public String method() {
		return exchange.getRequestMethod();
	}

	public String path() {
		return exchange.getRequestURI().getPath();
	}

	public boolean https() {
		return exchange instanceof HttpsExchange;
	}

	/** A query value, or null. */
	public String query(String name) {
		return query.get(name);
	}

	/** A query value, else a form field (url-encoded or multipart text part), else null. */
	public String param(String name) {
		String v = query.get(name);
		return v != null ? v : form.get(name);
	}

	/** Like {@link #param(String)} with "" for missing. */
	public String str(String name) {
		String v = param(name);
		return v == null ? "" : v;
	}

	/** Query and form fields together (form wins on a clash). */
	public Map<String, String> params() {
		Map<String, String> all = new LinkedHashMap<String, String>(query);
		all.putAll(form);
		return all;
	}

	public Map<String, String> form() {
		return Collections.unmodifiableMap(form);
	}

	public byte[] body() {
		return body;
	}

	public String bodyText() {
		return new String(body, UTF8);
	}

	/** The body parsed as JSON (buildPost / buildPut with a JSON string), or null. */
	public JsonElement json() {
		String text = bodyText().trim();
		if (text.isEmpty()) {
			return null;
		}
		try {
			return JsonParser.parseString(text);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** File parts of a multipart body, in order. */
	public List<Part> files() {
		return files;
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	public String cookie(String name) {
		List<String> all = exchange.getRequestHeaders().get("Cookie");
		if (all == null) {
			return null;
		}
		for (String line : all) {
			for (String c : line.split(";")) {
				int eq = c.indexOf('=');
				if (eq > 0 && c.substring(0, eq).trim().equals(name)) {
					return c.substring(eq + 1).trim();
				}
			}
		}
		return null;
	}

	/** The signed-in session named by the Cookie header (MIRARIA_GW, else hmail_key), or null. */
	public Store.Session session() {
		Store.Session s = store.sessionByCookie(cookie("MIRARIA_GW"));
		return s != null ? s : store.sessionByHmail(cookie("hmail_key"));
	}

	/** The signed-in account, or null. */
	public Store.Account user() {
		Store.Session s = session();
		return s == null ? null : s.account;
	}

	// ---- the reply ----

	/** Sets a header of the reply, before the reply is sent. */
	public Req replyHeader(String name, String value) {
		exchange.getResponseHeaders().set(name, value);
		return this;
	}

	public Req status(int code) {
		this.status = code;
		return this;
	}

	boolean answered() {
		return answered;
	}

	public void json(Object reply) throws IOException {
		String text = reply instanceof JsonElement ? GSON.toJson((JsonElement) reply) : GSON.toJson(reply);
		send("application/json; charset=UTF-8", text.getBytes(UTF8), null);
	}

	public void text(String reply) throws IOException {
		send("text/plain; charset=UTF-8", reply.getBytes(UTF8), null);
	}

	public void html(String reply) throws IOException {
		send("text/html; charset=UTF-8", reply.getBytes(UTF8), null);
	}

	/** File bytes with Content-Length and Content-Disposition: attachment; filename="...". */
	public void file(String contentType, byte[] data, String filename) throws IOException {
		send(contentType == null ? "application/octet-stream" : contentType, data, filename);
	}

	private void send(String contentType, byte[] data, String filename) throws IOException {
		answered = true;
		exchange.getResponseHeaders().set("Content-Type", contentType);
		if (filename != null) {
			exchange.getResponseHeaders().set("Content-Disposition",
					"attachment; filename=\"" + headerSafe(filename) + "\"");
		}
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			exchange.getResponseBody().write(data);
		}
		exchange.getResponseBody().close();
	}

	private static String headerSafe(String name) throws UnsupportedEncodingException {
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < 0x20 || c > 0x7e || c == '"' || c == '\\') {
				return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
			}
		}
		return name;
	}

	/** {"success":true,"ok":true,"msg":"","error":""} */
	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("ok", true);
		o.addProperty("msg", "");
		o.addProperty("error", "");
		return o;
	}

	/** {"success":false,"ok":false,"msg":msg,"error":msg} */
	public static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("ok", false);
		o.addProperty("msg", msg);
		o.addProperty("error", msg);
		return o;
	}

	// ---- parsing ----

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static String readString(InputStream in) throws IOException {
		return new String(readAll(in), UTF8);
	}

	private static void parseUrlEncoded(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			if (!into.containsKey(k)) {
				into.put(k, v);
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern DISPOSITION_PARAM = Pattern.compile(";\\s*([^=;\\s]+)\\s*=\\s*(\"([^\"]*)\"|[^;]*)");

	private void parseMultipart(String contentType) {
		String boundary = null;
		Matcher m = BOUNDARY.matcher(contentType);
		if (m.find()) {
			boundary = m.group(1).trim();
		}
		String head = new String(body, 0, Math.min(body.length, 200), Charset.forName("ISO-8859-1"));
		if ((boundary == null || !head.contains("--" + boundary)) && head.startsWith("--")) {
			int eol = head.indexOf("\r\n");
			boundary = eol > 2 ? head.substring(2, eol) : boundary;
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(Charset.forName("ISO-8859-1"));
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next - 2; // CRLF before the next delimiter
			int headerEnd = indexOf(body, new byte[] { '\r', '\n', '\r', '\n' }, start);
			if (headerEnd < 0 || headerEnd > end) {
				pos = next;
				continue;
			}
			String headers = new String(body, start, headerEnd - start, UTF8);
			byte[] data = new byte[Math.max(0, end - (headerEnd + 4))];
			System.arraycopy(body, headerEnd + 4, data, 0, data.length);
			addPart(headers, data);
			pos = next;
		}
	}

	private void addPart(String headers, byte[] data) {
		String name = null;
		String filename = null;
		String type = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String line : headers.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String key = line.substring(0, colon).trim().toLowerCase();
			String value = line.substring(colon + 1).trim();
			if (key.equals("content-disposition")) {
				Matcher m = DISPOSITION_PARAM.matcher(value);
				while (m.find()) {
					String v = m.group(3) != null ? m.group(3) : m.group(2).trim();
					params.put(m.group(1), v);
				}
				name = params.remove("name");
				filename = params.remove("filename");
			} else if (key.equals("content-type")) {
				type = value;
			}
		}
		if (name == null) {
			return;
		}
		if (filename != null) {
			files.add(new Part(name, filename, type, params, data));
		} else if (!form.containsKey(name)) {
			form.put(name, new String(data, UTF8));
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
