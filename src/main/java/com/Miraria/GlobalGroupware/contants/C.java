/*
 * Collects the app's shared constants: request and activity codes, menu and bundle keys, tag and
 * preference names, and server link templates with %s and %d placeholders for String.format. Most
 * link templates are relative paths whose placeholders callers fill in order; only the two PC
 * login templates carry a scheme. Besides the static constants, a lazily created singleton owns
 * two lists of menu keys. Both lists are built once in the private constructor and shared by every
 * caller of getInstance.
 */
package com.Miraria.GlobalGroupware.contants;

import java.util.ArrayList;
import java.util.List;

public class C {
    /**
     * Set on the first getInstance call and kept for the life of the class.
     */
    private static C instance;
    public static final String CHEAT_MIN_WEBVIEW_HEIGHT = "<br /><br /><br /><br /><br /><br /><br /><br />";
    /**
     * Compile-time constants like this are inlined into the code that reads them, so changing a
     * value here needs those callers recompiled.
     */
    public static final boolean CONTACT_LIST_DEFAULT_EXPAND_ALL = false;
    public static final String COMMON_SHARED_PREFERENCE = "F";
    public static final int ERROR_INVAILID_INPUT = 167;
    public static final int ERROR_MISSING_FIELD = 168;
    public static final String FILES_KEY = "files";
    public static final int FILE_CHOOSE_PHOTO = 4;
    public static final int FILE_CHOOSE_VIDEO = 6;
    public static final int FILE_ETC = 5;
    public static final int FILE_RECORD_AUDIO = 150;
    public static final int FILE_TAKE_PHOTO = 1;
    public static final int FILE_TAKE_VIDEO = 2;
    public static final String GW_OPEN_ACTION = "com.Miraria.action.OPEN";
    public static final int ITEM_PER_PAGE = 25;

    public static final String KEY_ALL = "all";
    public static final String KEY_APPROVAL = "Approval";
    public static final String KEY_BOARD = "Board";
    public static final String KEY_BROADCAST = "key_value";
    public static final String KEY_CIRCULAR = "Circular";
    public static final String KEY_CLOUD_DATA = "data";
    public static final String KEY_DAILY_REPORT = "journal";
    public static final String KEY_DATA = "data";
    public static final String KEY_DATA1 = "data1";
    public static final String KEY_DATA2 = "data2";
    public static final String KEY_MAIL = "Mail";
    public static final String KEY_TASK = "Report";
    public static final String KEY_TASK_REPORT = "report";
    public static final String KEY_TODO = "Todo";
    public static final String KEY_TODO_COMPLETE = "Completed";
    /**
     * Has no placeholder, so it is used as is.
     */
    public static final String LINK_CONTACT_IMAGE_OLIST = "/eapproval/?mod=user&req=photo";
    /**
     * One %s for the id; formatting with "42" yields /eapproval/?m=json&r=getPushId&id=42.
     */
    public static final String LINK_GET_DOCUMENT_ID = "/eapproval/?m=json&r=getPushId&id=%s";
    public static final String LINK_SEARCH_APPROVAL = "/eapproval/?m=json&r=search";
    /**
     * String.format inserts the keyword unencoded, so it reaches the query string exactly as
     * passed.
     */
    public static final String LINK_SEARCH_BOARD = "/gw/?do=board_search&keyword=%s";
    public static final String LINK_SEARCH_CIRCULAR = "/gw/?do=circular_search&keyword=%s";
    /**
     * Takes five arguments in this order: viewcont %s, page %d, start %d, limit %d, keyword %s.
     * The %d slots need integer types; a String there throws IllegalFormatConversionException.
     */
    public static final String LINK_SEARCH_MAIL = "/cgi-bin/NEW/mailTohtml5.do?act=maillist&acl=Maildir&viewcont=%s&page=%d&start=%d&limit=%d&mailsort=date&sortkind=0&msgsig=all&keyword=%s&searchbox=all&searchfild=all";
    /**
     * No placeholders; both search setting links are fixed paths.
     */
    public static final String LINK_SEARCH_SAVE_SETTING = "/jqmobile/view/action/Unifsearch_Action.php";
    public static final String LINK_SEARCH_SETTING = "/jqmobile/view/unifsearch/prc_set.php";
    public static final String LINK_SEARCH_TASK = "/report/?m=json&r=search";
    public static final String LINK_SEARCH_TODO = "/gw/?do=todo_search&keyword=%s";

    public static final int LIST_ITEM_COUNT = 15;
    /**
     * Absolute URLs: the host comes first, then hkey. Both are https; LINK_PC_FORMAT has a
     * different path.
     */
    public static final String LIKT_TO_OPEN_PC = "https://%s/gw/login_app.php?mode=tunnel&hkey=%s&type=pc";
    /**
     * One %s, filled with the ctype value.
     */
    public static final String LINK_WRITE_INIT = "/gw/m.php?do=calendar_write&mode=config&ctype=%s";
    /**
     * Takes host then hkey, the same argument order as LIKT_TO_OPEN_PC, even though hkey sits last
     * in this query.
     */
    public static final String LINK_PC_FORMAT = "https://%s/mobile/login_app.php?mode=tunnel&type=pc&ver=1&hkey=%s";
    public static final int MAX_FILE_SELECTED = 50;
    public static final int MULTI_SELECT = 1;
    public static final int NETWORK_ERROR = 136;

    public static final int REQUEST_ID_WRITE = 148;
    public static final String ROOT_DIV = "/ngw/";
    public static final String SPAM_FOLDER = "Spam";
    public static final String TAG_DOWNLOAD = "d";
    public static final String TAG_FOLDER = "extra1";
    public static final String TAG_PRO_DIALOG = "prdl";
    public static final String TAG_VIEW = "view";
    public static final String TAG_WRITE = "write";
    public static final int ACTIVITY_ADD_ACCOUNT = 151;
    public static final int ACTIVITY_ADD_CONTACT = 7;
    public static final int ADD_NOTE = 15;
    public static final int ADD_SIGN = 143;
    //broadcast key
    public static final String BROADCAST_LOGOUT_URL = "com.Miraria.GlobalGroupware.logout";
    public static final String MENU_ALARM = "alarm";
    public static final String MENU_APPROVAL = "approval";
    public static final String MENU_ARCHIVES = "archives";
    public static final String MENU_BOARD = "board";
    public static final String MENU_CALENDAR = "calendar";
    public static final String MENU_CIRCULAR = "circulation";
    public static final String MENU_EMART = "emart";
    public static final String MENU_EQUIP = "equip";
    public static final String MENU_EXPENSE = "expense";
    public static final String MENU_HOLIDAY = "hr";
    public static final String MENU_HOLIDAY2 = "holiday";
    public static final String MENU_LOGOUT = "logout";
    public static final String MENU_MAIL = "mail";
    public static final String MENU_ORGANIZATION = "organization";
    public static final String MENU_PC = "pc";
    public static final String MENU_PROJECT = "project";
    public static final String MENU_TIMECARD = "timecard";
    public static final String MENU_TODO = "todo";
    public static final String VALUE_LOGIN = "in";
    //main menu
    public static final String MENU_TASK1 = "diary";
    public static final String MENU_TASK2 = "task";
    public static final String MENU_CONTACT = "address";
    public static final String RECIVED_TODO = "get";
    public static final String MY_TODO = "my";
    public static final String SEND_TODO = "send";
    public static final String VALUE_LOGOUT = "out";
    public static final String MENU_WHISPER = "postit";
    public static final String MENU_SEARCH = "search";
    public static final String LINK_SEARCH_ALL = "/gw/search.php?keyword=%s";// search all
    /**
     * Two %s slots, atype first and then file; atype "a" with file "b.jpg" gives
     * ...&atype=a&act=zoom&file=b.jpg.
     */
    public static final String LINK_CONTACT_IMAGE = "/gw/m.php?do=common_image&type=addrbook&atype=%s&act=zoom&file=%s";
    public static final String SETTING_ID = "setting";
    public static final String SETTING_SYNC_ID = "setting_sync";
    public static final String TAG_MENU = "menu";
    public static final String TAG_TREE_FRAGMENT = "tree";
    public static final String TAG_LIST_FRAGMENT = "list";
    public static final String LOG_OUT_LINK = "/eapproval/?mod=token";
    public static final String LOG_OUT_ACTION1 = "logout";

    public static final int ID_ACTIVITY_HTML = 156;
    public static final int ID_ACTIVITY_MEMO = 139;
    public static final int ID_ACTIVITY_REFERENCE = 138;
    public static final int ID_ADD_MORE = 132;
    public static final int ID_APPROVAL = 102;
    public static final int ID_ATTACH_FILE = 119;
    public static final int ID_BACK_HOME = 163;
    public static final int ID_CC_LIST = 130;
    public static final int ID_CHANGE_STATUS_APPROVAL = 23;
    public static final int ID_CHECK_PASS = 166;
    public static final int ID_CLOUD_ATTACH = 144;
    public static final int ID_COPY_FODER_LIST = 126;
    public static final int ID_COPY_FOLDER = 15;
    public static final int ID_DATE_PICKER = 153;
    public static final int ID_DATE_PICKER_2 = 204;
    public static final int ID_DELETE_ATTACHMENT = 171;
    public static final int ID_DELETE_COMMENT = 124;
    public static final int ID_DELETE_ITEM = 101;
    public static final int ID_DELETE_MULTIPLE = 8;
    public static final int ID_DELETE_VIEW = 144;
    /**
     * Layout ids sit between 1000 and 1005, above every other int constant here (the highest of
     * those is 204), so they never share a value with a request code.
     */
    public static final int ID_DIARY_WRITE_LAYOUT = 1001;
    public static final int ID_EDIT_COMMENT = 17;
    public static final int ID_EDIT_INIT = 147;
    public static final int ID_FINISHED = 157;
    public static final int ID_FODER_LIST = 125;
    public static final int ID_FORM_DATA = 203;
    public static final int ID_GET_DOCUMENT_ID = 201;
    public static final int ID_INIT_DATA = 134;
    public static final int ID_INPUT_PASS = 173;
    public static final int ID_INPUT_TEXT = 175;
    public static final int ID_INSERT_ITEM = 103;
    public static final int ID_LIST_REQUEST = 140;
    public static final int ID_MAIL_FOLDER = 162;
    public static final int ID_MOVE_CLOUD = 131;
    public static final int ID_MOVE_FOLDER = 9;
    public static final int ID_MOVE_GROUP = 10;
    public static final int ID_MOVE_SPAM = 10;
    public static final int ID_MULTY_MOVE_FOLDER = 14;
    public static final int ID_MULTY_MOVE_SPAM = 11;
    public static final int ID_OPTION1 = 169;
    public static final int ID_OPTION2 = 170;
    public static final int ID_READ_HISTORY = 115;
    public static final int ID_REFRESH_LIST = 141;
    public static final int ID_REFRESH_TREE = 145;
    public static final int ID_REFRESH_VIEW = 164;
    public static final int ID_REPLY_COMMENT = 174;
    public static final int ID_REQUEST_SUBTREE = 146;
    public static final int ID_REQUEST_TREE = 142;
    public static final int ID_REQUEST_VIEW = 165;
    public static final int ID_RESIZE_IMAGE = 135;
    public static final int ID_SAVE = 149;
    public static final int ID_SEARCH_LIST = 159;
    public static final int ID_SEARCH_SETTING = 160;
    public static final int ID_SETING_AVAR = 120;
    public static final int ID_SETING_SIGN = 121;
    public static final int ID_START_UPDATE = 159;
    public static final int ID_SYNC_DATA = 116;
    public static final int ID_SYNC_SAVE = 117;
    public static final int ID_TAKE_PICTURE = 118;
    public static final int ID_TARGET_LIST = 128;
    public static final int ID_TASK_WRITE_LAYOUT = 1003;
    public static final int ID_TEMP_VIEW = 157;
    public static final int ID_TIMEZONE_SAVE = 123;
    public static final int ID_TIME_PICKER = 155;
    public static final int ID_TIME_ZONE_LIST = 122;
    public static final int ID_TODO_COMPLETE = 161;
    public static final int ID_TO_LIST = 129;
    public static final int ID_TREE_LAYOUT = 1005;
    public static final int ID_UPDATE = 158;
    public static final int ID_VALIDATE_DATA = 172;
    public static final int ID_VIEW_LAYOUT = 1000;
    public static final int ID_WORK_PROCESS = 137;
    public static final int ID_WRITE_COMMENT = 16;
    public static final int ID_WRITE_LAYOUT = 1004;
    /**
     * The two %s values follow "img" with nothing between them, so "a" and "7" give "imga7".
     * Different pairs can give the same key: ("1","23") and ("12","3") both give "img123".
     */
    public static final String IMAGE_KEY_FORMAT = "img%s%s";
    public static final String TAG_DIALOG = "dialog";
    public static final String TAG_EXTRA = "extra";
    public static final String TAG_EXTRA1 = "extra1";
    public static final String TAG_EXTRA2 = "extra2";
    public static final String WEBVIEW_CACHE_FOLDER = "cache3";
    public static final String WRITE_MODE_ADD = "add";
    public static final String WRITE_MODE_EDIT = "edit";
    /**
     * Takes %s for dt, then %d for height, which must be an integer type; dt "x" with height 300
     * ends in &dt=x&height=300.
     */
    public static final String LINK_GET_EDITOR = "/ngw/app/editor.html?type=android&dt=%s&height=%d";
    public static final String MIN_CLOUD_DISK_VERSION = "1.0.2.24";
    /**
     * Final fixes only the reference. The ArrayList itself can be added to or cleared by any
     * caller, and because there is one instance, the change is seen everywhere.
     */
    public final List<String> CONFIRMATION_LIST = new ArrayList<String>();
    /**
     * Blank final, so the constructor must assign it exactly once.
     */
    public final List<String> ABSENT_LIST;

    /**
     * Private, so getInstance is the only way to obtain an instance, and both lists are filled
     * exactly once, here.
     */
    private C() {
        // Uses MENU_HOLIDAY2 ("holiday"), not MENU_HOLIDAY ("hr"). Timecard and equip appear in
        // both lists; holiday appears only in this one.
        this.CONFIRMATION_LIST.add(C.MENU_TIMECARD);
        this.CONFIRMATION_LIST.add(C.MENU_HOLIDAY2);
        this.CONFIRMATION_LIST.add(C.MENU_EQUIP);

        this.ABSENT_LIST = new ArrayList<String>();
        this.ABSENT_LIST.add(C.MENU_TIMECARD);
        this.ABSENT_LIST.add(C.MENU_EQUIP);
    }

    /**
     * Synchronized makes the null check and the creation atomic, so concurrent first calls still
     * build only one C; every later call also takes the class lock.
     */
    public static synchronized C getInstance() {
        if (instance == null) {
            instance = new C();
        }
        return instance;
    }

}
