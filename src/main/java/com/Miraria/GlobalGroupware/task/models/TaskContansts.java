/*
 * Collects the integer codes and server paths that the report and diary screens share. The int
 * values serve as request, message and mode identifiers. The strings are paths relative to the
 * server, most of them json endpoints chosen by the r parameter. Paths containing %s are format
 * strings and must be filled with String.format before use.
 */
package com.Miraria.GlobalGroupware.task.models;

public class TaskContansts {
    public static final int CHECK_PASSWORD=14;
    public static final String LINK_TASK_TREE="/report/?m=json&r=getList";
    public  static final int ID_DIARY_WRITE=15;
    public static final int ID_REPORT_WRITE=33;
    public static final int ID_REPORT_LIST=16;
    public static final int LOADING_DETAIL_VIEW=17;
    public static final int REFRESH_DETAIL_VIEW=21;
    /**
     * Format string with one slot for the key. Other classes read it through LINK_UPLOAD_FILE.
     */
    private static final String UPLOAD_ID="/upload/hanUpload.php?key=%s";
    /**
     * Tells report handling (1) apart from diary handling (2).
     */
    public static final int MODE_REPORT=1;
    public static final int MODE_DIARY=2;



    public static final int DELETE_VIEW_DIARY=24;
    public static final int COMMENT_TASK=26;
    public static final int COMMENT_DIARY=27;
    public static final int INFOR_WIRTE_DIARY_REQUEST_ID=28;
    public static final int INFOR_WIRTE_REPORT_REQUEST_ID=29;

    public static final int REQUEST_ID_DIARY_UPLOAD_FILES=31;
    public static final int REQUEST_ID_REPORT_UPLOAD_FILES=32;

    public static final int REQUEST_ID_MOVE_CLOUD=33;

    /**
     * These two list paths sit under /ngw rather than the /report json endpoint.
     */
    public static final String LINK_TASK_REPORT_LIST="/ngw/report/report/list/";
    public static final String LINK_TASK_DIARY_LIST="/ngw/diary/diary/list";

    public static final String LINK_WRITE_REPORT="/report/?m=json&r=reportWrite";
    public static final String LINK_REPORT_VIEW="/report/?m=json&r=reportRead";
    /**
     * String.format fills id first, then fid.
     */
    public static final String LINK_GET_FILE_DATA="/report/?m=json&r=journalReadAttached&id=%s&fid=%s";
    public static final String LINK_REPORT_COMMENT="/report/?m=json&r=reportCommentWrite";
    public static final String LINK_DELETE_COMMENT="/report/?m=json&r=journalCommentDelete";
    public static final String LINK_DELETE_TASK_VIEW="/report/?m=json&r=journalDelete";
    public static final String LINK_INIT_WRITE="/report/?m=json&r=journalWriteForm";
    public static final String LINK_DIARY_VIEW="/report/?m=json&r=journalRead";
    public static final String LINK_DIARY_COMMENT="/report/?m=json&r=journalCommentWrite";
    public static final String LINK_WRITE_DIARY="/report/?m=json&r=journalWrite";
    public static final String LINK_TARGET_LIST="/report/?m=json&r=reportTarget";


    public static final String LINK_DIARY_FOLDER_LIST="/report/?m=json&r=journalFolder";
    public static final String LINK_REPORT_FOLDER_LIST="/report/?m=json&r=reportFolder";
    public static final String LINK_REPORT_HISTORY="/report/?m=json&r=reportViewer";
    public static final String LINK_DIARY_HISTORY="/report/?m=json&r=journalViewer";
    public static final String LINK_MOVE_REPORT="/report/?m=json&r=reportMove";
    public static final String LINK_MOVE_DIARY="/report/?m=json&r=journalMove";
    /**
     * The same read-attachment call as LINK_GET_FILE_DATA with cloud=y added. Its two slots are
     * again filled id first, then fid.
     */
    public static final String LINK_MOVE_CLOUDDISK="/report/?m=json&r=journalReadAttached&id=%s&fid=%s&cloud=y";
    public static final int ACTIVITY_ADD_CONTACT=9;
    public static final String LINK_UPLOAD_FILE=UPLOAD_ID;
    public static final int REFRESH_TASKVIEW=20;
    public static final int ID_ADD_MORE_DIARY=22;
    public static final int LOADING_TASK_VIEW=7;
}
