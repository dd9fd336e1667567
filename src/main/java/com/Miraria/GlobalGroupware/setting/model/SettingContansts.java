/*
 * Shared settings constants: relative server paths, request IDs, keys and option strings. The
 * paths begin with "/" and include no host, so they must be joined to a base address.
 */
package com.Miraria.GlobalGroupware.setting.model;

public class SettingContansts {
    /**
     * Same path as REQUEST_LINK_SEND_NOTIFYCATION_SETTING and REQUEST_LINK_SEND_MAIL_CONFIG, so
     * the path alone does not tell these requests apart.
     */
    public static final String LINK_SAVE_TIME = "/jqmobile/view/action/Setting_Action.php";
    
    public static final String TIME_MENU_NAME = "AAAAA";
    
    public static final String STR_SEMSOR_REGISTER_KEY = "TAB";
    /**
     * This, the next line and REQUEST_LINK_GET_MAIL_CONFIG_SETTING hit one script and differ only
     * in the type query value.
     */
    public static final String REQUEST_LINK_GET_SETTING = "/jqmobile/view/setting/prc_set.php?type=Get_Setting";
    public static final String REQUEST_LINK_GET_TIME_SETTING = "/jqmobile/view/setting/prc_set.php?type=Init_Detail_Set";
    public static final String REQUEST_LINK_SEND_NOTIFYCATION_SETTING = "/jqmobile/view/action/Setting_Action.php";
    public static final String REQUEST_LINK_SEND_MAIL_CONFIG = "/jqmobile/view/action/Setting_Action.php";
    
    public static final String REQUEST_LINK_GET_MAIL_CONFIG_SETTING = "/jqmobile/view/setting/prc_set.php?type=Init_Mail_Set";
    
    /**
     * The five int IDs here (0x0c, 0x0e, 0x0f, 0x10, 0x11) all differ, and a new ID must avoid
     * them to stay distinguishable.
     */
    public static final int LOADING_MAIL_CONFIG_SETTING = 0x10;
    public static final int REQUEST_ID_SEND_MAIL_SETTING = 0x11;
    public static final int REQUEST_ID_SEND_NOTYFY_SETTING = 0x0e;
    public static final int REQUEST_ID_GET_TIME_SETTING = 0x0f;
    public static final int REQUEST_ID_GET_SETTING = 0x0c;
    public static final String TAB_KEY = "alarm";
    
    public static final int PHOTO_SIGN = 1;
    public static final int PHOTO_AVATAR = 0;
    public static final String LINK_GET_TIMEZONE = "/jqmobile/view/timezone/prc_set.php";
    public static final String LINK_SAVE_TIMEZONE = "/jqmobile/view/action/Timezone_Action.php";
    
    /**
     * 5 * 60 = 300, which CycleItem would print as "5 hr".
     */
    public static final int DEFAULT_MINUTE_VALUE = 5 * 60;
    
    public static final String KEY_CON_INTERVAL = "con";
    public static final String KEY_CAL_INTERVAL = "cal";
    
    /**
     * These four paths share one endpoint and differ only in their m, req and r query values.
     */
    public static final String LINK_GET_SIGN = "/eapproval/?m=sign";
    public static final String LINK_GET_AVATAR = "/eapproval/?m=user&req=photo";
    public static final String LINK_SAVE_SIGN = "/eapproval/?m=json&r=signUpdate";
    public static final String LINK_SAVE_PHOTO = "/eapproval/?m=json&r=photoUpdate";
	public static final String SHAKE_OPTION_HOME = "Home";
	public static final String SHAKE_OPTION_NONE = "None";
    
    
}
