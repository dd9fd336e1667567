/*
 * Holds shared constants: build flags, device descriptors, and integer codes for HTTP results,
 * request kinds, file picking and popup actions. It also holds string keys for stored preferences
 * and other lookups. One method maps a delete-time position to a fixed millisecond value. Result
 * codes and request codes are separate groups of ints, so a number has meaning only within its own
 * group.
 */
package talmelio.globalgroupware.com.vn.hp;

import android.content.Context;
import android.os.Build;

public class Constant {
    // BUILD CONFIGURATION
    public static final boolean BUILD_CONFIG_SOFT_BANK = false;
    /**
     * Static final boolean build flags are inlined into the code that reads them, so a change
     * takes effect only after every reader is recompiled. Branches guarded by false can be dropped
     * at compile time.
     */
    public static final boolean BUILD_CONFIG_SOFT_BANK_ = false;

    public static final String BUILD_DOMAIN_DEFAULT_SOFT_BANK = "api.pocketstorage.jp";

    public static final String DEVICE_TYPE = "ANDROID";
    public static final String DEVICE_CLIENT_API_VER = "20130128";

    /**
     * Build.MODEL is read once, when this class is first initialized.
     */
    public static final String DEVICE_PHONE_MODEL = Build.MODEL;

    /**
     * Among the result codes only HTTP_OK is positive; HTTP_FAIL and HTTP_SESSION_EXPIRED are
     * negative.
     */
    public static final int HTTP_FAIL = -1;

    /**
     * Result codes share numbers with request codes: HTTP_OK and HTTP_REQUEST_LOGIN are both 1.
     * Compare a value only against constants of its own group.
     */
    public static final int HTTP_OK = 1;
    public static final int HTTP_SESSION_EXPIRED = -3;
    public static final int HTTP_REQUEST_LOGIN = 1;
    public static final int HTTP_REQUEST_FILE_LIST = 2;
    //request サブフォルダーリスト取得
    public static final int HTTP_REQUEST_SUB_FILE_LIST = 3;
    //request ファイル/フォルダー削除
    public static final int HTTP_REQUEST_DELETE_FILE_LIST = 4;
    // request お気に入りリスト取得
    public static final int HTTP_REQUEST_FAVORITE_FILE_LIST = 5;

    //request フォルダ新規作成
    public static final int HTTP_REQUEST_NEW_FOLDER = 6;

    //request リネーム
    public static final int HTTP_REQUEST_RENAME = 7;

    // request ファイル検索
    public static final int HTTP_REQUEST_SEARCH_FILE_LIST = 8;

    public static final int HTTP_REQUEST_FILE_INFO = 9;
    public static final int HTTP_REQUEST_COPY = 20;
    public static final int HTTP_REQUEST_MOVE = 21;
    public static final int HTTP_REQUEST_HISTORY_LIST = 19;
    public static final int HTTP_REQUEST_WRITE_MEMO = 18;
    public static final int HTTP_REQUEST_REMOVE_MEMO = 17;
    public static final int HTTP_REQUEST_MEMO_LIST = 16;
    public static final int HTTP_REQUEST_EMPTY_TRASH = 22;
    public static final int HTTP_REQUEST_RESTORE = 23;
    public static final int HTTP_REQUEST_LOAD_NOTIFICATION = 25;
    public static final int HTTP_REQUEST_SET_NOTIFICATION = 24;

    public static final int HTTP_SHARE_FOLDER_SUBMIT_SETTING = 25; //フォルダー共有設定送信
    public static final int HTTP_SHARE_CONTACT = 24;

    public static final int HTTP_FOLDER_SHARE_CONTACT = 32; // フォルダーフォルダ共有登録/解除
    public static final int HTTP_REQUEST_ATTACHMENT_FILES = 32; // メール添付ファイル共有/Shared mail attachment files
    public static final int HTTP_SHARE_FILE_GET_EMAILS = 34;
    public static final int HTTP_SHARE_FILE_SEND_EMAIL = 35; // メール添付ファイル共有メール送信/Sharing email attachment files to send mail


    public static final int HTTP_SHARE_CONTACT_ROOT = 33; //フォルダ共有帯連絡先一覧取得/Folder contact list of belts sharing


    public static final String HTTP_MODE_ADD = "ADD";
    public static final String HTTP_MODE_DEL = "DEL";


    public static final String DIR_EMPTY = "";
    public static final int DIR_LIMIT = 20;
    public static final String DIR_ALL = "ALL";

    public static final String DIR_SORT_EMPTY = "";
    public static final String DIR_ASC = "ASC";
    public static final String DIR_DESC = "DESC";


    public static final String SEARCH_RANGE = "name";

    public static final int FILE_TAKE_PHOTO = 1;
    public static final int FILE_TAKE_VIDEO = 2;
    public static final int FILE_CHOOSE_VIDEO = 3;
    public static final int FILE_CHOOSE_PHOTO = 4;
    public static final int FILE_ETC = 5;

    public static final String ACTIVITY_PREVIEW_OFFSET = "position__";
    public static final String ACTIVITY_PREVIEW_BITMAP = "preview_bitmap";
    public static final String ACTIVITY_MEMO_HISOTRY = "memo_history";
    public static final String ACTIVITY_IS_SHOW_LOADMORE = "show_load_more";
    public static final String ACTIVITY_LOGIN_FORCE_AUTO_LOGIN = "force_auto_login";
    /**
     * This fully qualified class name is held as a plain string that the compiler does not check.
     * Renaming or moving that class without updating the string leaves it pointing at nothing.
     */
    public static final String ALL_HISTORY_ACTIVITY = "talmelio.globalgroupware.com.vn.hp.AllHistoryActivity";

    public static final int MAX_FILE_SELECTED = 50;

    public static final int POPUP_NOTHING = -1;
    public static final int POPUP_SHARE = 1;
    public static final int POPUP_FAVOURITE = 2;
    public static final int POPUP_DELETE = 3;
    public static final int POPUP_MORE = 4;
    public static final int POPUP_DOWNLOAD = 5;
    public static final int POPUP_NEW_FOLDER = 6;
    public static final int POPUP_COPY = 7;
    public static final int POPUP_MOVE = 8;
    public static final int POPUP_SETTING = 9;
    /**
     * POPUP_LOGOUT uses 100, well apart from the other popup codes, which stay between -1 and 24.
     */
    public static final int POPUP_LOGOUT = 100;
    public static final int POPUP_UN_FAVOURITE = 11;
    public static final int POPUP_ALL_HISTORY = 12;
    public static final int POPUP_HISTORY = 13;
    public static final int POPUP_MEMO = 14;
    public static final int POPUP_RESTORE = 15;
    public static final int POPUP_EMPTY = 16;
    public static final int POPUP_RENAME = 17;

    public static final int POPUP_EDIT_IMAGE = 19;
    public static final int POPUP_DELETE_IMAGE = 20;
    public static final int POPUP_FILE_EXPLORER = 24;


    // Preference keys
    public static final String PREF_CURRENT_LANG = "cloudisk_current_language";
    public static final String PREF_DOMAIN = "cloudisk_domain";
    public static final String PREF_ID = "cloudisk_id";
    public static final String PREF_PASS = "cloudisk_pass";
    public static final String PREF_SESSION = "cloudisk_session";
    public static final String PREF_AUTO_LOGIN = "cloudisk_auto_login";
    public static final String PREF_UPLOAD_WIFI = "cloudisk_upload_wifi";
    public static final String PREF_AUTO_UPLOAD = "cloudisk_auto_upload";
    public static final String PREF_TOKEN = "token";
    /**
     * This is the key that BaseActivity.exitApplication sets to false on exit.
     */
    public static final String PREF_LOGINED = "logined";

    public static final String PREF_DELETE_TIME_POSITION = "delete_time";
    public static final String PREF_DELETE_TIME_POSITION_MILISECOND = "delete_time_milisecond";

    public static final String KEY_NEED_LOGGED_OUT = "key_need_logged_out";


    /**
     * Maps positions 1 to 6 to fixed negative millisecond values whose size grows with the
     * position; any other position, including 0, returns -1.
     */
    public static long getDeleteTimeInMilisecond(Context context, int position) {
        long timeInMilisecond = -1;
        switch (position) {
            case 1:
                timeInMilisecond = -808283648;
                break;
            case 2:
                timeInMilisecond = -1616567296;
                break;
            case 3:
                // From case 3 on, the values lie below Integer.MIN_VALUE, so they need the L
                // suffix; without it the literal would not compile.
                timeInMilisecond = -3233134592L;
                break;
            case 4:
                timeInMilisecond = -4849701888L;
                break;
            case 5:
                timeInMilisecond = -9699403776L;
                break;
            case 6:
                timeInMilisecond = -19398807552L;
                break;

            default:
                break;
        }
        return timeInMilisecond;
    }

}
