/*
 * Builds the HTTP requests behind the settings screens and returns each wrapped in an HttpItem,
 * leaving execution to the caller. Every method asks RequestBuilder for an HttpPost from a server
 * path, then tags it with an integer or a constant from C. Reads pass null parameters, while most
 * saves post name-value pairs that start with a method field. The two image uploads attach a
 * one-element WriteAttachment list as extra data. The only shared state is the Context handed to
 * RequestBuilder.
 */
package com.Miraria.GlobalGroupware.setting;

import android.content.Context;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.setting.model.NotifycationItemModel;
import com.Miraria.GlobalGroupware.setting.model.TimeZoneItem;
import com.Miraria.GlobalGroupware.setting.utils.ConvertName;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class RequestManager {
	/**
	 * Held only to pass to RequestBuilder. Only the constructor sets it, so it is in place before
	 * any builder runs.
	 */
	private Context context;

	public RequestManager(Context ct) {
		context = ct;
	}

	/**
	 * Read requests like this one put the action in the query string and send no form parameters.
	 */
	public HttpItem getLinkGetSettingRequest() {
		final HttpPost request = RequestBuilder
				.build("/jqmobile/view/setting/prc_set.php?type=Get_Setting",
						null, context);
		HttpItem item = new HttpItem(request, 12);
		return item;
	}

	public HttpItem getLinkSettingMailRequest() {
		final HttpPost request = RequestBuilder
				.build("/jqmobile/view/setting/prc_set.php?type=Init_Mail_Set",
						null, context);
		HttpItem item = new HttpItem(request, 16);
		return item;
	}

	public HttpItem getLinkConfigEmailRequest(String all_rcv_set, String access_account, String  reject_account) {
		List<NameValuePair> parameter = new ArrayList<NameValuePair>();

		// The method pair goes first. The three values are sent as given, so null or empty strings
		// go out with no check here.
		parameter.add(new BasicNameValuePair("method", "Msg_Snd_Set_Mail"));
		parameter.add(new BasicNameValuePair("access_account", access_account));
		parameter.add(new BasicNameValuePair("reject_account", reject_account));
		parameter.add(new BasicNameValuePair("all_rcv_set", all_rcv_set));
		HttpPost request = RequestBuilder.build(
				"/jqmobile/view/action/Setting_Action.php", parameter, context);
		HttpItem item = new HttpItem(request, 17);
		return item;

	}

	public HttpItem getLinkTimeSettingRequest() {
		final HttpPost request = RequestBuilder
				.build("/jqmobile/view/setting/prc_set.php?type=Init_Detail_Set",
						null, context);
		HttpItem item = new HttpItem(request, 15);
		return item;
	}
	
	public HttpItem getLinkSaveSettingTime(List<NameValuePair> parameter) {

		// Unlike the other saves, nothing is added here, so the caller's list must already hold
		// every field to send.
		HttpPost request = RequestBuilder.build("/jqmobile/view/action/Setting_Action.php", parameter, context);

		HttpItem item = new HttpItem(request, C.ID_SAVE);
		return item;
	}
	
	public HttpItem getLinkAvatarRequest() {
		final HttpPost request = RequestBuilder
				.build("/eapproval/?m=user&req=photo", null, context);

		// The avatar and sign fetches both use id 0, and each also carries its own path as extra
		// data.
		HttpItem item = new HttpItem(request, 0);
		item.setExtraData("/eapproval/?m=user&req=photo");
		return item;
	}

	public HttpItem getLinkUploadPhotoImage(WriteAttachment attachment) {
		// This changes the caller's attachment: its content type becomes image/jpg here, and below
		// its param becomes photo.
		attachment.setContentType("image/jpg");
		final List<WriteAttachment> listItem = new ArrayList<WriteAttachment>(1);
		listItem.add(attachment);

		HttpPost httpRequest = RequestBuilder.buildUploadNote("/eapproval/?m=json&r=photoUpdate", context);
		HttpItem request = new HttpItem(httpRequest, C.ID_SETING_AVAR);
		// This still reaches the upload after the list is built, because the list holds a
		// reference to attachment, not a copy.
		attachment.setParam("photo");
		request.setExtraData(listItem);
		return request;
	}
	public HttpItem getLinkSignImage() {
		final HttpPost request = RequestBuilder
				.build("/eapproval/?m=sign", null, context);

		HttpItem item = new HttpItem(request, 0);
		item.setExtraData("/eapproval/?m=sign");
		return item;
	}
	public HttpItem getLinkUploadSignImage(WriteAttachment attachment) {
		final List<WriteAttachment> listItem = new ArrayList<WriteAttachment>(1);
		attachment.setContentType("image/jpg");
		listItem.add(attachment);
		// This follows the photo upload, but it is built with buildToUpLoadFile, tagged with the
		// sign constant and sent under the param sign.
		HttpPost httpRequest = RequestBuilder.buildToUpLoadFile("/eapproval/?m=json&r=signUpdate", context);
		HttpItem request = new HttpItem(httpRequest, C.ID_SETING_SIGN);
		attachment.setParam("sign");
		request.setExtraData(listItem);
		return request;
	}
	public HttpItem getLinkTimeZoneListRQ(){
		HttpPost request = RequestBuilder.build("/jqmobile/view/timezone/prc_set.php",null, context);

		HttpItem item = new HttpItem(request, C.ID_TIME_ZONE_LIST);
		return item;
	}
	
	public HttpItem getLinkSaveSettingNotify(List<NotifycationItemModel> listNotify) {
		List<NameValuePair> parameter = new ArrayList<NameValuePair>();

		parameter.add(new BasicNameValuePair("method", "msg_snd_set"));
		// listNotify must not be null, or the loop throws. Null items, empty keys and the literal
		// key checked here are skipped. Every other key is renamed by ConvertName before it is
		// paired with the item's selected value, so the request holds one pair per remaining item
		// after the method pair.
		for (NotifycationItemModel item : listNotify) {
			if(item != null && !TextUtils.isEmpty(item.getKey()) && !"AAAAA".equals(item.getKey())){
				String key = ConvertName.convertKeyToSendRequest(item.getKey());
				String value = item.getSelected();
				parameter.add(new BasicNameValuePair(key, value));
			}
		}

		HttpPost httpRequest = RequestBuilder.build("/jqmobile/view/action/Setting_Action.php",parameter, context);
		HttpItem item = new HttpItem(httpRequest, 14);
		return item;
	}
	
	public HttpItem getLinkSaveTimeZoneSetting(TimeZoneItem timeZoneItem){
		List<NameValuePair> parameter = new ArrayList<NameValuePair>();
		// timeZoneItem must not be null. Its gmt and zone go out as two separate fields to the
		// timezone action.
		parameter.add(new BasicNameValuePair("method", "Set_Timezone"));
		parameter.add(new BasicNameValuePair("gmt", timeZoneItem.getGmt()));
		parameter.add(new BasicNameValuePair("zone", timeZoneItem.getZone()));
		HttpPost httpRequest = RequestBuilder.build("/jqmobile/view/action/Timezone_Action.php",parameter, context);
		HttpItem item = new HttpItem(httpRequest, C.ID_TIMEZONE_SAVE);
		return item;
	}
}
