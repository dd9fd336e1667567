/*
 * Builds a NotificationIQ from a Smack XML pull parser positioned inside a notification element.
 * It advances one event at a time, copies the text of the id, apiKey, title, message and uri
 * children into the matching setters, and stops on the closing notification tag. Fields whose
 * elements are absent stay at NotificationIQ's defaults.
 */
package quang.pushnotification.base;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class NotificationIQProvider implements IQProvider {
    public NotificationIQProvider() {
    }

    /**
     * Parse a notification packet.
     */
    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        NotificationIQ notification = new NotificationIQ();

        boolean done = false;
        while (!done) {
            int eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG) {
                if ("id".equals(parser.getName())) {
                    // nextText() leaves the parser on this element's end tag, so the later name
                    // checks in this branch see the same name and do not match.
                    notification.setId(parser.nextText());
                }

                if ("apiKey".equals(parser.getName())) {
                    notification.setApiKey(parser.nextText());
                }

                if ("title".equals(parser.getName())) {
                    notification.setTitle(parser.nextText());
                }

                if ("message".equals(parser.getName())) {
                    notification.setMessage(parser.nextText());
                }

                if ("uri".equals(parser.getName())) {
                    notification.setUri(parser.nextText());
                }

            } else if (eventType == XmlPullParser.END_TAG) {
                // Other end tags are skipped; only the closing notification tag ends the loop.
                if ("notification".equals(parser.getName())) {
                    done = true;
                }
            }
        }

        return notification;
    }
}
