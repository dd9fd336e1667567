/*
 * Builds the custom XMPP IQ payload for a push. getChildElementXML writes a <notification> element
 * whose children follow a fixed order: id, apiKey, title, message, uri. Any field left null is
 * left out.
 */
package quang.pushnotification.base;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A push notification sent over XMPP: the IQ whose &lt;notification&gt; child holds id, apiKey,
 * title, message and uri (NotificationIQProvider reads it).
 */
public class NotificationIQ extends IQ {

	private String id;
	private String apiKey;
	private String title;
	private String message;
	private String uri;

	@Override
	public String getChildElementXML() {
		// The opening and closing tags are always written, so with every field null the result is
		// just an empty <notification></notification>.
		StringBuilder buf = new StringBuilder("<notification>");
		append(buf, "id", id);
		append(buf, "apiKey", apiKey);
		append(buf, "title", title);
		append(buf, "message", message);
		append(buf, "uri", uri);
		return buf.append("</notification>").toString();
	}

	private static void append(StringBuilder buf, String name, String value) {
		// Values are XML-escaped, so a title of a<b is written as <title>a&lt;b</title>.
		if (value != null) {
			buf.append('<').append(name).append('>').append(StringUtils.escapeForXML(value)).append("</").append(name).append('>');
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
