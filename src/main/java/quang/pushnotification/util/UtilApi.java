/*
 * Builds and queues form-encoded HTTPS POSTs to the push_reg endpoint of a given domain. One
 * method registers this device under a user with its stored token, and the other sends the same
 * fields for an old user with an empty token. Both read device values from the client_preferences
 * store, add fixed device and type fields plus a model string, and log a URL-style copy of the
 * request. Each then hands an HttpItem tagged with the caller's id to an HttpManager whose
 * delegate is set to the caller's. Neither method returns a value, so any outcome is left to the
 * manager and its delegate.
 */
package quang.pushnotification.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.HttpManager;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class UtilApi {

    public static void sendPushNoticeRequest(Context context, String username, String configDomain, String password, IHttpManagerDelegate delegate , int idREQ_PUSH_NOTICE) {
        // Missing keys fall back to empty strings, so the request is still sent with a blank token
        // or device id.
        SharedPreferences sharedPref = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        String token = sharedPref.getString("XMPP_PASSWORD", "");
        String deviceId = sharedPref.getString("XMPP_USERNAME", "");
        HttpPost httppost = new HttpPost("https://" + configDomain + "/eapproval/?mod=push_reg");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userId", username));
        nameValuePairs.add(new BasicNameValuePair("passwd", password));
        nameValuePairs.add(new BasicNameValuePair("device", "android"));
        nameValuePairs.add(new BasicNameValuePair("token", token));
        nameValuePairs.add(new BasicNameValuePair("deviceid", deviceId));
        // The model field joins three build constants with underscores, as MODEL_PRODUCT_BRAND.
        nameValuePairs.add(new BasicNameValuePair("model", android.os.Build.MODEL + "_" + android.os.Build.PRODUCT + "_" + android.os.Build.BRAND));
        nameValuePairs.add(new BasicNameValuePair("type", "groupware"));
        // Built only for the log line below and never sent; it puts a fixed mask in place of the
        // password and token values.
        String URL_MODE = "https://" + configDomain + "/eapproval/?mod=push_reg" + "&userId=" + username + "&passwd=" + "***" + "&device=" + "android" + "&token=" + "***" + "&deviceid=" + deviceId + "&model=" + android.os.Build.MODEL + "_" + android.os.Build.PRODUCT + "_" + android.os.Build.BRAND + "&type=" + "groupware";
        Log.v("LINK POST: " + URL_MODE);

        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The caller's request id is stored on the item alongside the post.
        HttpItem item = new HttpItem(httppost, idREQ_PUSH_NOTICE);
        HttpManager httpManager = HttpManager.createInstance(context);
        // The delegate is set on the manager just before the item is queued.
        httpManager.setDelegate(delegate);
        httpManager.addHttpRequest(item);
    }

    public static void requestDeleteUserPush(Context context, String oldUserName, String domain, String pw, IHttpManagerDelegate delegate, int idREQ_MOVE_DEVICE_TOKEN_USER) {
        SharedPreferences sharedPref = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        String deviceId = sharedPref.getString("XMPP_USERNAME", "");

        HttpPost httppost = new HttpPost("https://" + domain + "/eapproval/?mod=push_reg");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userId", oldUserName));
        nameValuePairs.add(new BasicNameValuePair("passwd", pw));
        nameValuePairs.add(new BasicNameValuePair("device", "android"));
        // Unlike sendPushNoticeRequest, no token is read from preferences and an empty token is
        // sent; the other fields are built the same way.
        nameValuePairs.add(new BasicNameValuePair("token", ""));
        nameValuePairs.add(new BasicNameValuePair("deviceid", deviceId));
        nameValuePairs.add(new BasicNameValuePair("model", android.os.Build.MODEL + "_" + android.os.Build.PRODUCT + "_" + android.os.Build.BRAND));
        nameValuePairs.add(new BasicNameValuePair("type", "groupware"));
        String URL_MODE = "https://" + domain + "/eapproval/?mod=push_reg" + "&userId=" + oldUserName + "&passwd=" + "***" + "&device=" + "android" + "&token=" + "" + "&deviceid=" + deviceId + "&model=" + android.os.Build.MODEL + "_" + android.os.Build.PRODUCT + "_" + android.os.Build.BRAND + "&type=" + "groupware";
        Log.v("LINK MOVE USER PUSH : " + URL_MODE);
        try {
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpItem item = new HttpItem(httppost, idREQ_MOVE_DEVICE_TOKEN_USER);
        HttpManager httpManager = HttpManager.createInstance(context);
        httpManager.setDelegate(delegate);
        httpManager.addHttpRequest(item);
    }
}
