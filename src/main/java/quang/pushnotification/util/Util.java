/*
 * Parses push JSON payloads into models and checks whether NotificationService is running. Both
 * parsers are lenient: a JSONException from malformed JSON or a missing key is only printed, and
 * the model is still returned, so callers never get null but may get unset fields.
 */
package quang.pushnotification.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import quang.pushnotification.base.NotificationService;
import quang.pushnotification.base.model.DetailPush;
import quang.pushnotification.base.model.ReceivedPushModel;

public class Util {

    /**
     * Key names in the incoming JSON payloads.
     */
    private static final String TAG_TYPE = "datatype";
    private static final String TAG_NEW = "new";
    private static final String TAG_SENDER = "sender";
    private static final String TAG_ARTICLE_NO = "article_no";
    private static final String TAG_MENU = "menu";
    private static final String TAG_DOC_ID = "docuId";

    /**
     * Reads sender, datatype, new and article_no in that order; the setters run only after all
     * four reads succeed, so a single missing key leaves every field unset. The sender is
     * URL-decoded before trimming, e.g. " A%20B " becomes "A B"; if decoding fails, the raw sender
     * is kept.
     */
    public static ReceivedPushModel parserJson(String json) {
        ReceivedPushModel item = new ReceivedPushModel();
        try {
            JSONObject jsonobject = new JSONObject(json);
            String sender = jsonobject.getString(TAG_SENDER);
            try {
                sender = URLDecoder.decode(sender.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String type = jsonobject.getString(TAG_TYPE);
            String isNew = jsonobject.getString(TAG_NEW);
            String articleNo = jsonobject.getString(TAG_ARTICLE_NO);
            item.set_sender(sender.trim());
            // Only trimmed here; callers such as the service compare the type case-insensitively.
            item.set_type(type.trim());
            item.set_new(isNew.trim());
            item.set_article_no(articleNo.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Reads "menu" and "docuId"; the docuId value goes to setDocuId even though the local variable
     * is named articleNo. If either key is missing, both fields stay unset.
     */
    public static DetailPush parserJsonGetDetail(String json) {
        DetailPush item = new DetailPush();
        try {
            JSONObject jsonobject = new JSONObject(json);
            String menu = jsonobject.getString(TAG_MENU);
            String articleNo = jsonobject.getString(TAG_DOC_ID);
            item.setMenu(menu.trim());
            item.setDocuId(articleNo.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * check if the service is running
     *
     * @param context
     * @return
     */
    public static boolean isMyServiceRunning(Context context) {
        // Matches a running service by NotificationService's fully qualified class name. Since
        // Android 8, getRunningServices reports only the caller's own services.
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (NotificationService.class.getName()
                    .equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
