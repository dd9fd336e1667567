/*
 * Holds the relative server paths for project ticket, pds and status requests, to which callers
 * append their own query strings. It also builds an HTML image tag whose URL asks the server for a
 * project image sized from the device's screen. The width and height helpers feed
 * buildImageRequestUrl; both read the default display and divide by SCALE_RATIO when full is true.
 */
package com.Miraria.GlobalGroupware.project;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import com.Miraria.GlobalGroupware.AppSetting;

public class UrlUtilities {
    public static final String TICKET_WRITE_URL = "/ngw/project/ticket/write/";//	Template URL for Write a Ticket 	Form 티켓 쓰기
    public static final String TICKET_SAVE_URL = "/ngw/project/ticket/save/"; //저장
    public static final String TICKET_ATTACH_DELETE_URL = "/ngw/project/ticket/delfile/"; //티켓 등록시 삭제 저장
    public static final String TICKET_REPLY_WRITE = "/ngw/project/ticket/reply/"; //	Template URL for Write a 	Ticket Reply	회신 쓰기
    public static final String TICKET_REPLY_SAVE = "/ngw/project/ticket/rsave/"; //회신 저장
    public static final String ACTIVITY_REFERENCE_WRITE = "/ngw/project/pds/write/";//	Template URL for Write a 	pds reference
    public static final String ACTIVITY_REFERENCE_SAVE = "/ngw/project/pds/save/";//	pds reference 저장
    public static final String ACTIVITY_REFERENCE_DELETE_ATTACHMENT_URL = "/ngw/project/pds/delfile/";//	삭제 file
    public static final String ACTIVITY_REFERENCE_REPLY_URL = "/ngw/project/pds/reply/"; //	Template URL for Write a 	pds reference Reply	회신 쓰기
    public static final String ACTIVITY_REFERENCE_REPLY_SAVE_URL = "/ngw/project/pds/rsave/";
    public static final String PROJECT_STATUS_URL = "/ngw/project/project/status/";
    /**
     * Divisor applied to both screen dimensions when full is true; a 1080-pixel-wide screen gives
     * a width of 540.
     */
    public final static int SCALE_RATIO = 2;
    public static final String ACTIVITY_MEMO_URL = "/ngw/project/work/msave/";

    public static final String SAVE_TO_CLOUDDISK= "/ngw/common/talmelio_save/";

    /**
     * Display.getSize needs API level 13, which is what this annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static int getImageUrlWidth(Activity activity, boolean full) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        return full ? width / SCALE_RATIO : width;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static int getImageUrlHeight(Activity activity, boolean full) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        return full ? height / SCALE_RATIO : height;
    }
    /**
     * Returns an HTML paragraph holding an img tag, not a bare URL. For project 12, file a.png,
     * type t and a 1080x1920 screen with full false, the path ends in
     * /pseq/12/file/a.png/type/t/width/1080/height/1920, and the host comes from AppSetting's
     * domain.
     */
    public static String buildImageRequestUrl(final Activity activity,final String projectId,final String fileName,final String type,boolean full){
        final String format = "https://%s"+"/ngw/project/project/image/pseq/%s/file/%s/type/%s/width/%s/height/%s";
        String domain = AppSetting.getInstance(activity).getDomain();
        String url = String.format(format,domain,projectId,fileName,type,String.valueOf(getImageUrlWidth(activity,full)),String.valueOf(getImageUrlHeight(activity,full)));
        return String.format("<p><img alt=\"\" src=\"%s\"/></p>",url);
    }
}
