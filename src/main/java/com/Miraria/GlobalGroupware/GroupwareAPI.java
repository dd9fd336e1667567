/*
 * Holds format-string templates for the groupware server's endpoints and builds the HTTP header
 * maps sent with requests. Each template opens with two %s slots ahead of the path, which fit a
 * scheme prefix such as HTTPS_PREFIX followed by a host, and the remaining slots are filled in
 * order by String.format.
 */
package com.Miraria.GlobalGroupware;

import java.util.HashMap;

public final class GroupwareAPI {

	public static final int LIMIT_PER_PAGE = 20;
	/**
	 * Kept as the string "true" rather than a boolean so it can drop straight into the
	 * bigdata_enabled=%s slot of the download templates.
	 */
	public static final String GW_WHISPER_BIG_DATA_ENABLE = "true";
	public static final int BITMAP_THUMBNAIL_SIZE = 120;

	public static final String HTTPS_PREFIX = "https://";
	public static final String HTTP_PREFIX = "http://";
	/**
	 * The third %s receives the hkey value passed to the sign tunnel.
	 */
	public static final String GW_TOKEN_H_KEY = "%s%s/ngw/sign/tunnel_web?connectd=mobile_messenger&hkey=%s";
	public static final String GW_WHISPER_LIST_BOOTSTRAP_URL     = "%s%s/ngw/whisper/main/list";
	public static final String GW_WHISPER_DETAIL_BOOTSTRAP_URL = "%s%s/ngw/whisper/main/getconversation";
	public static final String GW_WHISPER_DOWNLOAD_FILE_BOOTSTRAP_URL = "%s%s/ngw/whisper/main/download/id/%s/cn/%s/?bigdata_enabled=%s";
	/**
	 * Width and height use %d, so they must be integer arguments, or String.format throws
	 * IllegalFormatConversionException.
	 */
	public static final String GW_WHISPER_DOWNLOAD_PHOTO_BOOTSTRAP_URL = "%s%s/ngw/whisper/main/reviewofficefile/?cn=%s&no=%s&memo=%s&width=%d&height=%d&mode=office&bigdata_enabled=%s";
	public static final String GW_WHISPER_WRITE_BOOTSTRAP_URL = "%s%s/ngw/whisper/main/insert";

	public static final String GW_WHISPER_GET_WHISPER_NO_CN = "%s%s/jqmobile/view/task/prc_set.php?u_id=%s&ucn=%s&tocn=%s&tono=%s&mod=direct";
	/**
	 * The page slot is %d and needs an integer, while no and cn take any value through %s.
	 */
	public static final String GW_WHISPER_DETAIL_URL = "%s%s/jqmobile/view/task/prc_set.php?type=Detail_Task&no=%s&cn=%s&page=%d";
	public static final String GW_WHISPER_REPLY_URL = "%s%s/jqmobile/view/action/Task_Action.php?no=%s&cn=%s&memo_task=%s&method=Insert_Memo_Priv";
	public static final String GW_TALMELIO_URL = "%s%s/ngw/common/talmelio_save";

	public static final String GW_WHISPER_DOWNLOAD_FILE_URL = "%s%s/jqmobile/view/action/Task_Action.php?method=download&attach_no=%s&cn=%s";
	public static final String GW_WHISPER_DOWNLOAD_PHOTO_URL = "%s%s/jqmobile/view/task/thumbnail.php";
	public static final String GW_WHISPER_WRITE_URL = "%s%s/jqmobile/view/action/Task_Action.php?task_account=%s&task_cont=%s&method=Msg_Snd_Set&mode=messanger";
	public static final String GW_WHISPER_LIST_URL = "%s%s/jqmobile/view/task/prc_set.php?type=Task_List";
	public static final String GW_PHOTO_UPLOAD_URL = "%s%s/eapproval/?m=json&r=photoUpdate";
	/**
	 * The trailing width and height are %d slots, and BITMAP_THUMBNAIL_SIZE is an int that fits
	 * them.
	 */
	public static final String GW_PHOTO_URL = "%s%s/eapproval/photo_mobiletalk.php?userkey=%s&width=%d&height=%d";
	/**
	 * From and size are %s slots, so numbers or strings both format. Keyword and dates are
	 * inserted exactly as passed, with no URL encoding here.
	 */
	public static final String MESSENGER_HISTORY_LIST = "%s%s/ngw/messenger/messenger/search?from=%s&size=%s&start_date=%s&end_date=%s&keyword=%s&format=json&loginkey=%s";
	public static final String MESSENGER_HISTORY_DETAIL = "%s%s/ngw/messenger/messenger/detail?uuid=%s&loginkey=%s&format=json";


    /**
     * Starts from the default header map and adds one Cookie header carrying both keys. For
     * example, keys a and b give "hmail_key=a; MIRARIA_GW=b".
     */
    public static final HashMap<String, String> buildHeader(final String hmailKey, final String mirariaGwKey) {
		HashMap<String, String> header = buildDefaultHeader();
		header.put("Cookie", "hmail_key=" + hmailKey + "; MIRARIA_GW=" + mirariaGwKey);
		return header;
	}

	/**
	 * Returns a new map on each call, so a caller can add entries without changing the headers of
	 * any other request.
	 */
	public static final HashMap<String, String> buildDefaultHeader() {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("User_Agent", "Android APP_MIRARIA_2.0.0.2");
		header.put("device", "phone");
		return header;
	}
}
