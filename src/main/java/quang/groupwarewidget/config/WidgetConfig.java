/*
 * Constants shared across the widget: the menu storage file name, content URIs for the phone and
 * tablet providers, a not-logged-in message, a login activity class name, an intent extra key with
 * its tab values, preference keys, and request paths grouped by feature. Every path begins with
 * "/" and carries no scheme or host. Some paths already hold a query string, and some contain
 * String.format placeholders (%s, %d) that must be filled in the order they appear before use.
 * Several constants share the same path, so code that reads only the path cannot tell those
 * requests apart.
 */
package quang.groupwarewidget.config;

public class WidgetConfig {

    /**
     * Name passed to ListMenuModel.loadFromFile and saveToFile by the broadcast receiver; changing
     * it leaves a previously saved menu unread.
     */
    public static final String FILE_STORAGE_MAIN_MENU_NAME = "file_storage_main_menu_name";

    /**
     * Account and menu URIs come in one pair per provider authority, phone and tablet, and the two
     * pairs differ only in the authority part.
     */
    public static final String KEY_CONTENT_PHONE_ACOUNT = "content://com.Miraria.globalgroupware.providers/account";
    public static final String KEY_CONTENT_PHONE_MENU = "content://com.Miraria.globalgroupware.providers/menus";
    public static final String KEY_CONTENT_TABLET_ACOUNT = "content://com.Miraria.globalgroupware.tablet.providers/account";
    public static final String KEY_CONTENT_TABLET_MENU = "content://com.Miraria.globalgroupware.tablet.providers/menus";
    /**
     * The "\n " splits the message into two lines, and the second line starts with a space.
     */
    public static final String KEY_NOT_LOGIN = "You are not logged in.\n Log in by launching the Groupware application on your Android phone.";
    /**
     * Fully qualified class name kept as a String, so it can name an activity without a
     * compile-time reference to its class.
     */
    public static final String KEY_GROUPWARE_LOGIN_PAGE = "com.Miraria.GlobalGroupware.login.LoginActivity";
    /**
     * Intent extra key whose int value selects a tab: 1 for setting, 2 for menu.
     */
    public static final String INTENT_ACTIVITY_TAB_KEY = "key_INTENT_ACTIVITY_TAB_KEY";
    public static final int INTENT_ACTIVITY_TAB_VALUE_SETTING = 1;
    public static final int INTENT_ACTIVITY_TAB_VALUE_MENU = 2;

    /**
     * AppSetting saves and loads under these five keys, so renaming one leaves the value stored
     * under the old key unread.
     */
    public static final String PREF_DOMAIN = "pref_domain";
    public static final String PREF_ACCOUNT_ID = "pref_account";
    public static final String PREF_HMAIL = "pref_hmail_key";
    public static final String PREF_COOKIE = "pref_cookie";
    public static final String PREF_HAS_WIDGET = "pref_widget";
    /**
     * These three keys are not read or written by AppSetting.
     */
    public static final String PREF_WIDGET_SETTING_TIME_REFRESH = "pref_time_refresh";
    public static final String PREF_WIDGET_SETTING_TRANSPARENCY = "pref_transparency";
    public static final String PREF_WIDGET_CURRENT_TAB_INDEX = "pref_tab_index";

    /**
     * Two constants share one path, so only the request parameters, not the path, can tell
     * deleting several mails from fetching mail data.
     */
    public final static String LINK_DELETE_MUL_EMAIL = "/cgi-bin/NEW/mailTohtml5.do";
    public final static String LINK_GET_DATA_EMAIL = "/cgi-bin/NEW/mailTohtml5.do";
    public final static String LINK_DELETE_EMAIL = "/cgi-bin/NEW/list.do";

    /**
     * The path already ends in a query string (type=Get_Setting), so any further parameter must be
     * appended with "&", not "?".
     */
    public final static String REQUEST_LINK_GET_SETTING = "/jqmobile/view/setting/prc_set.php?type=Get_Setting";
    public final static String LINK_GET_TIME_SETTING = "/jqmobile/view/setting/prc_set.php?type=Init_Detail_Set";
    /**
     * Same action path as LINK_SETTING_SEND_NOTIFYCATION and LINK_SAVE_MAIL_CONFIG; the three
     * differ only in what is sent with the request.
     */
    public final static String LINK_SEND_TIME_SETTING = "/jqmobile/view/action/Setting_Action.php";
    public final static String LINK_SETTING_SEND_NOTIFYCATION = "/jqmobile/view/action/Setting_Action.php";
    //setting sync
    public final static String LINK_SETTINGSYNC_INIT = "/jqmobile/view/setting/prc_set.php?type=Init_Sync";
    /**
     * Unlike the other setting paths, this one is under /groupware/ and selects its operation
     * through category and section parameters.
     */
    public final static String LINK_SETTINGSYNC_SAVE = "/groupware/m.php?category=common&section=mobileConfigOK";
    public final static String LINK_SAVE_MAIL_CONFIG = "/jqmobile/view/action/Setting_Action.php";
    public final static String LINK_GET_MAIL_CONFIG = "/jqmobile/view/setting/prc_set.php?type=Init_Mail_Set";


    public static final String LINK_CALENDAR_TREE = "/gw/m.php?do=calendar_tree";
    public static final String LINK_CALENDAR_VIEW = "/gw/m.php?do=calendar_view";
    public static final String LINK_CALENDAR_WRITE = "/gw/m.php?do=calendar_write";
    public static final String LINK_CALENDAR_CATEGORY = "/gw/m.php?do=calendar_common";


    public static final String LINK_CONTACT_TREE = "/gw/m.php?do=addrbook_tree";
    public static final String LINK_CONTACT_O_LIST = "/gw/m.php?do=addrbook_olist";
    public static final String LINK_CONTACT_LIST = "/gw/m.php?do=addrbook_list";
    public static final String LINK_CONTACT_VIEW = "/gw/m.php?do=addrbook_view";
    public static final String LINK_CONTACT_VIEW_OVIEW = "/gw/m.php?do=addrbook_oview";
    public static final String LINK_CONTACT_WRITE = "/gw/m.php?do=addrbook_write";
    public static final String LINK_CONTACT_DELETE = "/gw/m.php?do=addrbook_del";
    /**
     * Same path as LINK_WHISPER_IMAGE.
     */
    public static final String LINK_CONTACT_LIST_PHOTO = "/eapproval/?mod=user&req=photo";
    public static final String LINK_CONTACT_WRITE_CATEGORY = "/gw/m.php?do=addrbook_common";


    /**
     * The %s is filled by String.format, e.g. format(LINK_UPLOAD_FILE, "abc") gives
     * "/upload/hanUpload.php?key=abc"; format does no URL encoding, so the key must already be
     * URL-safe.
     */
    public static final String LINK_UPLOAD_FILE = "/upload/hanUpload.php?key=%s";
    public static final String LINK_BOARDTREE_DATA = "/gw/m.php?do=board_tree";
    public static final String LINK_BOARDLIST_DATA = "/gw/m.php?do=board_list";
    public static final String LINK_BOARDVIEW_CHECKPASS = "/gw/m.php?do=board_key";
    public static final String LINK_BOARDVIEW_DATA = "/gw/m.php?do=board_view";
    public static final String LINK_BOARD_WRITECATEGORY_DATA = "/gw/m.php?do=board_common";
    public static final String LINK_BOARD_WRITE = "/gw/m.php?do=board_write";
    public static final String LINK_BOARD_REPLY = "/gw/m.php?do=board_reply";
    public static final String LINK_BOARD_DOWNLOAD_FILE = "/gw/m.php?do=board_down";
    public static final String LINK_BOARD_DELETE = "/gw/m.php?do=board_del";
    public static final String LINK_BOARD = "/gw/m.php?do=board_tlist";

    /**
     * Task and diary paths call the same report endpoint with m=json, and the r parameter names
     * the operation.
     */
    public static final String LINK_TASK_TREE = "/report/?m=json&r=getList";
    public static final String LINK_TASK_LIST_RECV = "/report/?m=json&r=reportGetList";
    public static final String LINK_TASK_VIEW = "/report/?m=json&r=reportRead";
    public static final String LINK_TASK_WRITE = "/report/?m=json&r=reportWrite";
    /**
     * Two placeholders filled in order: the id first, then the fid.
     */
    public static final String LINK_TASK_DOWNLOAD_FILE = "/report/?m=json&r=journalReadAttached&id=%s&fid=%s";
    public static final String LINK_TASK_COMMENT = "/report/?m=json&r=reportCommentWrite";

    public static final String LINK_DIARY_WRITE = "/report/?m=json&r=journalWrite";
    public static final String LINK_DIARY_DELETE = "/report/?m=json&r=journalDelete";
    public static final String LINK_DIARY_VIEW = "/report/?m=json&r=journalRead";
    public static final String LINK_DIARY_COMMENT = "/report/?m=json&r=journalCommentWrite";
    public static final String LINK_DIARY_WRITE_INIT_DATA = "/report/?m=json&r=journalWriteForm";

    public static final String LINK_TODO_TREE = "/gw/m.php?do=todo_tree";
    public static final String LINK_TODO_LIST = "/gw/m.php?do=todo_list";
    public static final String LINK_TODO_VIEW = "/gw/m.php?do=todo_view";
    public static final String LINK_TODO_WRITE = "/gw/m.php?do=todo_write";
    public static final String LINK_TODO_DOWNLOAD = "/gw/m.php?do=todo_down";
    public static final String LINK_TODO_DELETE = "/gw/m.php?do=todo_del";

    public static final String LINK_CIRCULAR_TREE = "/gw/m.php?do=circular_tree";
    public static final String LINK_CIRCULAR_LIST = "/gw/m.php?do=circular_list";
    public static final String LINK_CIRCULAR_VIEW = "/gw/m.php?do=circular_view";
    public static final String LINK_CIRCULAR_WRITE = "/gw/m.php?do=circular_write";
    public static final String LINK_CIRCULAR_CHECKPASS = "/gw/m.php?do=circular_key";
    public static final String LINK_CIRCULAR_DOWNLOAD = "/gw/m.php?do=circular_down";
    public static final String LINK_CIRCULAR_DELETE = "/gw/m.php?do=circular_del";

    /**
     * Same placeholder order as the task download path: the id first, then the fid.
     */
    public static final String LINK_APPROVAL_DOWNLOAD = "/eapproval/?m=json&r=approvalReadAttached&id=%s&fid=%s";
    public static final String LINK_APPROVAL_TREE = "/eapproval/?m=json&r=approvalListAll";
    public static final String LINK_APPROVAL_CHECK_PASS = "/eapproval/?m=json&r=securePw";
    public static final String LINK_APPROVAL_LIST = "/eapproval/?m=json&r=approvalList";
    public static final String LINK_APPROVAL_VIEW = "/eapproval/?m=json&r=approvalRead";
    public static final String LINK_APPROVAL_APPROVE = "/eapproval/?m=json&r=approvalSign";

    /**
     * Placeholders are attach_no then cn, in that order.
     */
    public static final String LINK_WHISPER_DOWNLOAD_FILE = "/jqmobile/view/action/Task_Action.php?method=download&attach_no=%s&cn=%s";
    public static final String LINK_WHISPER_IMAGE = "/eapproval/?mod=user&req=photo";
    public static final String LINK_WHISPER_LIST = "/jqmobile/view/task/prc_set.php?type=Task_List";
    /**
     * The third placeholder is %d, so the page must be an integer; passing a String there makes
     * String.format throw IllegalFormatConversionException.
     */
    public static final String LINK_WHISPER_VIEW = "/jqmobile/view/task/prc_set.php?type=Detail_Task&no=%s&cn=%s&page=%d";
    /**
     * task_account and task_cont are inserted into the query as given, so message text with spaces
     * or "&" must be URL-encoded before formatting.
     */
    public static final String LINK_WISHPER_WRITE = "/jqmobile/view/action/Task_Action.php?task_account=%s&task_cont=%s&method=Msg_Snd_Set";
    public static final String LINK_REFRESH_HOME = "/gw/m.php?do=index_main&act=count";
    /**
     * Three %s placeholders filled in order: no, cn, then the memo text, which must be URL-encoded
     * first.
     */
    public static final String LINK_WISHPER_REPLY = "/jqmobile/view/action/Task_Action.php?no=%s&cn=%s&memo_task=%s&method=Insert_Memo_Priv";

    //holiday request
    public static final String LINK_REQUIRED_HOLIDAY = "/jqmobile/view/holiday/prc_set.php?type=Manage_Init";
    /**
     * LINK_GET_GRANTER_DEFAULT and LINK_HOLIDAY_GRANTER_DEFAULT below hold the same path.
     */
    public static final String LINK_HOLIDAY_CHECK_GRANTER = "/jqmobile/view/holiday/prc_set.php?type=Init_Menu";
    public static final String LINK_GET_GRANTER_DEFAULT = "/jqmobile/view/holiday/prc_set.php?type=Init";
    public static final String LINK_GET_ALL_GRANTER = "/jqmobile/view/holiday/prc_set.php?type=permiter_list";
    public static final String LINK_HOLIDAY_GRANTER_DEFAULT = "/jqmobile/view/holiday/prc_set.php?type=Init";
    /**
     * Same action path as LINK_HOLIDAY_CONFIRM, so only the request body tells a new request from
     * a confirmation.
     */
    public static final String LINK_HOLIDAY_REQUEST = "/jqmobile/view/action/Holiday_Action.php";
    public static final String LINK_HOLIDAY_VIEW = "/jqmobile/view/holiday/prc_set.php?type=Manage_Detail";
    public static final String LINK_HOLIDAY_HOLIDAY_NAME = "/jqmobile/view/holiday/prc_set.php?type=Holiday_Reload";
    public static final String LINK_HOLIDAY_CONFIRM = "/jqmobile/view/action/Holiday_Action.php";
    public static final String LINK_HOLIDAY_COMPANY_LIST = "/jqmobile/view/holiday/prc_set.php?type=Kind_Init";
    /**
     * Placeholders are cn then vc_idx, in that order.
     */
    public static final String LINK_HOLIDAY_COMPANY_VIEW = "/jqmobile/view/holiday/prc_set.php?type=Kind_Detail&cn=%s&vc_idx=%s";
}
