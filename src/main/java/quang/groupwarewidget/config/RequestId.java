/*
 * Integer codes that name kinds of requests, grouped by feature: general list/view/write codes,
 * board, task, diary and contact codes, setting codes, four list codes spaced by hundreds, and
 * holiday codes. Values are not unique across groups: 65 is both INIT and DOWNLOAD_FILE, 64 is
 * both CHECKPASS and WHISPER_REPLY, 58 to 62 reappear in the holiday group, and 29 is both
 * TASK_TREE and BOARD_COMMENT_ID. A single Java switch cannot hold two constants with the same
 * value as case labels, so each dispatcher can only use codes that differ from one another.
 */
package quang.groupwarewidget.config;

public class RequestId {
    /**
     * Value 1 lies outside the 20 to 66 range and the hundreds used below, so it collides with no
     * other code here.
     */
    public static final int REFRESH_HOME_ID = 1;

    /**
     * Shares 65 with REQUEST_ID_DOWNLOAD_FILE, so a handler receiving 65 cannot tell these two
     * apart from the number alone.
     */
    public static final int REQUEST_ID_INIT = 65;                        //init
    public static final int REQUEST_ID_CHECKPASS = 64;
    public static final int REQUEST_ID_DOWNLOAD_FILE = 65;

    public static final int REQUEST_ID_VIEW = 61;
    public static final int REQUEST_ID_LIST = 59;
    public static final int REQUEST_ID_TREE = 58;
    public static final int REQUEST_ID_WRITE = 62;

    public static final int REQUEST_ID_LIST_ADD_MORE = 60;

    /**
     * Sits with 101, 201, 301 and 501 below in a series spaced by hundreds, apart from the small
     * codes.
     */
    public static final int REQUEST_ID_LIST_BOARD = 401;
    public static final int REQUEST_ID_BOARD_TREE = 20;
    public static final int REQUEST_ID_SUB_BOARD_TREE = 21;
    public static final int REQUEST_ID_BOARD_LIST = 22;
    public static final int REQUEST_ID_BOARD_LIST_ADD_MORE = 23;
    public static final int REQUEST_ID_BOARD_CHECK_PASS = 24;
    public static final int REQUEST_ID_BOARDVIEW = 25;
    public static final int BOARD_WRITE_REQUEST_ID = 26;
    public static final int BOARD_WRITE_CATEGORY_ID = 27;
    public static final int REQUEST_ID_DELETE = 28;
    public static final int REQUEST_ID_TASK_TREE = 29;
    public static final int REQUEST_ID_TASK_LIST = 30;
    public static final int REQUEST_ID_TASK_LIST_ADD_MORE = 31;
    public static final int REQUEST_ID_DIARY_LIST = 32;
    public static final int REQUEST_ID_DIARY_LIST_ADD_MORE = 33;
    public static final int REQUEST_ID_DIARY_VIEW = 34;
    public static final int REQUEST_ID_TASK_VIEW = 35;
    public static final int REQUEST_ID_TASK_TEST_PASS = 36;
    public static final int REQUEST_ID_COMMENT = 37;
    public static final int REQUEST_ID_DIARYWRITE_INIT_DATA = 38;
    /**
     * Equals REQUEST_ID_TASK_TREE (29) rather than following the 20 to 41 board and task sequence.
     */
    public static final int BOARD_COMMENT_ID = 29;
    public static final int REQUEST_ID_UPLOAD_FILE = 40;
    public static final int REQUEST_ID_DIARY_WRITE = 39;
    public static final int REQUEST_ID_TASK_WRITE = 41;


    public static final int REQUEST_ID_CATEGORY = 48;
    public static final int WRITE_REQUEST_ID = 49;
    public static final int REQUEST_ID_CONTACT_TREE = 42;
    public static final int REQUEST_ID_SUB_CONTACT_TREE = 45;
    public static final int REQUEST_ID_CONTACT_LIST = 43;
    public static final int REQUEST_ID_CONTACT_LIST_ADD_MORE = 44;
    public static final int REQUEST_ID_CONTACT_VIEW = 47;
    public static final int REQUEST_ID_GET_SETTING = 51;
    public static final int REQUEST_ID_GET_TIME_SETTING = 52;
    public static final int REQUEST_ID_SEND_TIME_SETTING = 53;
    public static final int REQUEST_ID_SEND_NOTYFY_SETTING = 50;


    public static final int REQUEST_ID_GET_SYNC_SETTING = 54;
    public static final int REQUEST_ID_SAVE_SYNC_SETTING = 55;
    public static final int REQUEST_ID_SAVE_MAIL_SETTING = 56;
    public static final int REQUEST_ID_MAILCONFIG_SETTING = 57;


    public static final int REQUEST_ID_LIST_MAIL = 101;
    public static final int REQUEST_ID_LIST_TODO = 201;
    public static final int REQUEST_ID_LIST_CIRCULAR = 301;
    public static final int REQUEST_ID_LIST_APPROVAL = 501;

    //holiday request
    public static final int REQUEST_ID_HOLIDAY_LIST = 58;
    /**
     * The holiday codes reuse 58 to 64 from the general group above, so holiday and general
     * requests must not go through the same code lookup.
     */
    public static final int REQUEST_ID_HOLIDAY_REQUEST = 61;
    public static final int REQUEST_ID_HOLIDAY_REQUEST_INIT = 62;
    public static final int REQUEST_ID_HOLIDAY_CONFIRM = 63;
    public static final int REQUEST_ID_WHISPER_REPLY = 64;
    public static final int REQUEST_ID_DEFAUL_GRANTERS = 59;
    public static final int REQUEST_ID_ALL_GRANTERS = 60;
    /**
     * 66 is the only holiday-group value not already taken by another code.
     */
    public static final int REQUEST_ID_REFRESH = 66;
}
