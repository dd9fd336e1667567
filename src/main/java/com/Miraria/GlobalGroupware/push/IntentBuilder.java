/*
 * Turns push type names into display text and into the Intent that opens the matching screen.
 * getText looks the name up in a lazily filled map of string resources, and build branches on the
 * push model's type to choose the activity. When the push carries an article number, build wraps
 * the article in that screen's item model and adds it under "data1", with "data" set to
 * C.ID_VIEW_LAYOUT; otherwise the activity starts without extras. Types not handled by a screen
 * branch fall back to GlobalGroupware.
 */
package com.Miraria.GlobalGroupware.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.MirariaApp;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.ApprovalActivity;
import com.Miraria.GlobalGroupware.board.BoardActivity;
import com.Miraria.GlobalGroupware.circular.CircularActivity;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.holiday.HolidayTreeActivity;
import com.Miraria.GlobalGroupware.holiday.model.RequiredHoliday;
import com.Miraria.GlobalGroupware.mail.MailActivity;
import com.Miraria.GlobalGroupware.mail.models.MailListItemModel;
import com.Miraria.GlobalGroupware.search.model.SearchApprovalItem;
import com.Miraria.GlobalGroupware.search.model.SearchBoardItem;
import com.Miraria.GlobalGroupware.search.model.SearchCircularItem;
import com.Miraria.GlobalGroupware.search.model.SearchTaskItem;
import com.Miraria.GlobalGroupware.search.model.SearchTodoItem;
import com.Miraria.GlobalGroupware.search.model.SearchWhisperItem;
import com.Miraria.GlobalGroupware.task.TaskActivity;
import com.Miraria.GlobalGroupware.todo.TodoActivity;

import java.util.HashMap;
import java.util.Map;

import quang.pushnotification.base.model.ReceivedPushModel;

public class IntentBuilder {

    /**
     * Filled on the first getText call and not changed afterwards; keys are push type names.
     */
    private static Map<String, Integer> TEXTS;

    /**
     * Unknown names come back unchanged: "tasks" yields the text of R.string.tasks, while "sms" or
     * "email" is returned as written.
     */
    public static String getText(Context context, String name) {
        if (TEXTS == null) {
            TEXTS = new HashMap<>(20);
            TEXTS.put("mail", R.string.mail);
            TEXTS.put("todo", R.string.todo);
            TEXTS.put("approval", R.string.approval);
            TEXTS.put("board", R.string.board);
            TEXTS.put("circular", R.string.circular);
            TEXTS.put("tasks", R.string.tasks);
            TEXTS.put("memo", R.string.memo);
            TEXTS.put("holiday", R.string.holiday_title);
            TEXTS.put("diary", R.string.diary);
        }
        Integer value = TEXTS.get(name);
        if (value != null)
            return context.getString(value);
        return name;
    }

    /**
     * get_type() must not be null, since every branch calls equals on it. Mail, board, memo and
     * holiday items go in as Serializable and the others as Parcelable, so the receiving screen
     * has to read "data1" the matching way.
     */
    public static Intent build(Context context, ReceivedPushModel receivedPushModel) {

        Intent intent = null;
        Bundle mBundle = new Bundle();
        // Both "mail" and "email" open the mail screen.
        if (receivedPushModel.get_type().equals("mail") || receivedPushModel.get_type().equals("email")) {
            intent = new Intent(context, MailActivity.class);
            if (!TextUtils.isEmpty(receivedPushModel.get_article_no())) {
                MailListItemModel item = new MailListItemModel(receivedPushModel.getArtical());
                // The item's acl is set to "Maildir" here rather than taken from the push.
                item.setAcl("Maildir");
                mBundle.putInt("data", C.ID_VIEW_LAYOUT);
                mBundle.putSerializable("data1", item);
                intent.putExtras(mBundle);
            }
        } else if (receivedPushModel.get_type().equals("todo")) {
            intent = new Intent(context, TodoActivity.class);
            if (receivedPushModel.get_article_no() != null && receivedPushModel.get_article_no().trim().length() > 0) {
                SearchTodoItem todoItem = new SearchTodoItem(receivedPushModel.getArtical());
                mBundle.putInt("data", C.ID_VIEW_LAYOUT);
                mBundle.putParcelable("data1", todoItem);
                intent.putExtras(mBundle);
            }
        } else if (receivedPushModel.get_type().equals("approval")) {
            intent = new Intent(context, ApprovalActivity.class);
            if (!TextUtils.isEmpty(receivedPushModel.get_article_no())) {
                SearchApprovalItem approvalItem = new SearchApprovalItem(receivedPushModel.getArtical());
                mBundle.putInt("data", C.ID_VIEW_LAYOUT);
                mBundle.putParcelable("data1", approvalItem);
                intent.putExtras(mBundle);
            }

        } else if (receivedPushModel.get_type().equals("board")) {

            intent = new Intent(context, BoardActivity.class);
            if (!TextUtils.isEmpty(receivedPushModel.get_article_no())) {

                SearchBoardItem boardItem = new SearchBoardItem(receivedPushModel.getArtical());
                mBundle.putInt("data", C.ID_VIEW_LAYOUT);
                mBundle.putSerializable("data1", boardItem);
                intent.putExtras(mBundle);

            }

        } else if (receivedPushModel.get_type().equals("circular")) {
            intent = new Intent(context, CircularActivity.class);
            if (!TextUtils.isEmpty(receivedPushModel.get_article_no())) {

                SearchCircularItem circularItem = new SearchCircularItem(receivedPushModel.getArtical());
                mBundle.putInt("data", C.ID_VIEW_LAYOUT);
                mBundle.putParcelable("data1", circularItem);
                intent.putExtras(mBundle);

            }
        } else if (receivedPushModel.get_type().equals("tasks")) {

            // "tasks" and "diary" both open TaskActivity; only the item type differs, "report"
            // here and "journal" for diary.
            intent = new Intent(context, TaskActivity.class);
            if (!TextUtils.isEmpty(receivedPushModel.get_article_no())) {

                SearchTaskItem taskItem = new SearchTaskItem(receivedPushModel.getArtical());
                taskItem.setType("report");
                mBundle.putInt("data", C.ID_VIEW_LAYOUT);
                mBundle.putParcelable("data1", taskItem);
                intent.putExtras(mBundle);

            }

        } else if (receivedPushModel.get_type().equals("memo")) {
            // The memo screen class comes from MirariaApp. The cn and number are blanked, and the
            // doc id is taken from the push.
            intent = new Intent(context, MirariaApp.getWhisperActivityClass());
            if (!TextUtils.isEmpty(receivedPushModel.get_article_no())) {
                SearchWhisperItem whisperitem = new SearchWhisperItem(receivedPushModel.getArtical());
                whisperitem.setCn("");
                whisperitem.setNo("");
                whisperitem.setDocId(receivedPushModel.getDocuId());
                mBundle.putInt("data", C.ID_VIEW_LAYOUT);
                mBundle.putSerializable("data1", whisperitem);
                intent.putExtras(mBundle);
            }
        } else if (receivedPushModel.get_type().equals("holiday")) {
            // Holiday pushes open the holiday tree screen with a RequiredHoliday built from the
            // article.
            intent = new Intent(context, HolidayTreeActivity.class);
            if (!TextUtils.isEmpty(receivedPushModel.get_article_no())) {

                RequiredHoliday holidayitem = new RequiredHoliday(receivedPushModel.getArtical());
                mBundle.putInt("data", C.ID_VIEW_LAYOUT);
                mBundle.putSerializable("data1", holidayitem);
                intent.putExtras(mBundle);

            }
        } else if (receivedPushModel.get_type().equals("diary")) {

            intent = new Intent(context, TaskActivity.class);
            if (!TextUtils.isEmpty(receivedPushModel.get_article_no())) {

                SearchTaskItem taskItem = new SearchTaskItem(receivedPushModel.getArtical());
                taskItem.setType("journal");
                mBundle.putInt("data", C.ID_VIEW_LAYOUT);
                mBundle.putParcelable("data1", taskItem);
                intent.putExtras(mBundle);

            }

        } else if (receivedPushModel.get_type().equals("cURL")) {

            // The five custom types below and any unknown type all open GlobalGroupware with no
            // extras; the bundle created above is never attached for them.
            intent = new Intent(context, GlobalGroupware.class);
        } else if (receivedPushModel.get_type().equals("cTEXT")) {
            intent = new Intent(context, GlobalGroupware.class);
        } else if (receivedPushModel.get_type().equals("cEMER")) {
            intent = new Intent(context, GlobalGroupware.class);
        } else if (receivedPushModel.get_type().equals("sms")) {
            intent = new Intent(context, GlobalGroupware.class);
        } else if (receivedPushModel.get_type().equals("cRESET")) {
            intent = new Intent(context, GlobalGroupware.class);
        } else {
            intent = new Intent(context, GlobalGroupware.class);
        }

        return intent;
    }

}
