/*
 * Maps a push type string, compared case-insensitively, or a menu model's id to what the app shows
 * for it: target activity, broadcast action, list icon, status-bar icon and label. Each mapper
 * returns a fallback for unmatched input, but a null type string throws NullPointerException from
 * equalsIgnoreCase. Two helpers have side effects: resetFromServer empties the stored history and
 * three preference stores, and copyToClipboard puts text on the clipboard for the service's copy
 * broadcast.
 */
package quang.pushnotification.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.GlobalGroupware;
import com.Miraria.GlobalGroupware.MirariaApp;
import com.Miraria.GlobalGroupware.Prefs;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.ApprovalActivity;
import com.Miraria.GlobalGroupware.board.BoardActivity;
import com.Miraria.GlobalGroupware.circular.CircularActivity;
import com.Miraria.GlobalGroupware.database.NotificationAdapter;
import com.Miraria.GlobalGroupware.mail.MailActivity;
import com.Miraria.GlobalGroupware.task.TaskActivity;
import com.Miraria.GlobalGroupware.todo.TodoActivity;

import quang.groupwarewidget.model.MenuModel;

public class NotificationUtil {

    /**
     * Unknown types, and "cRESET", open GlobalGroupware. "memo" opens the class MirariaApp returns
     * for whisper.
     */
    public static Class activityChooser(String type) {
        // Matching ignores case, so "Mail", "EMAIL" and "mail" all give MailActivity.
        com.Miraria.GlobalGroupware.Log.v("SmsReceiverService.getDataType():" + type);
        // CHECK TYPE PUSH
        if (type.equalsIgnoreCase("todo")) {
            return TodoActivity.class;
        } else if (type.equalsIgnoreCase("email") || type.equalsIgnoreCase("mail")) {
            return MailActivity.class;
        } else if (type.equalsIgnoreCase("memo")) {
            return MirariaApp.getWhisperActivityClass();
        } else if (type.equalsIgnoreCase("approval")) {
            return ApprovalActivity.class;
        } else if (type.equalsIgnoreCase("board")) {
            return BoardActivity.class;
        } else if (type.equalsIgnoreCase("circular")) {
            return CircularActivity.class;
        } else if (type.equalsIgnoreCase("tasks")) {
            return TaskActivity.class;
        } else if (type.equalsIgnoreCase("cRESET")) {
            return GlobalGroupware.class;
        }
        return GlobalGroupware.class;
    }

    public static Class activityChooser(MenuModel model) {
        com.Miraria.GlobalGroupware.Log.v("TYPE::::" + model.getMenuLabel());
        //CHECK TYPE PUSH
        if (model.getId() == 1) {
            return MailActivity.class;
        } else if (model.getId() == 7) {
            return ApprovalActivity.class;
        } else if (model.getId() == 2) {
            return BoardActivity.class;
        } else if (model.getId() == 4) {
            return CircularActivity.class;
        } else if (model.getId() == 5) {
            return TaskActivity.class;
        } else if (model.getId() == 3) {
            return TodoActivity.class;
        }
        return MailActivity.class;
    }

    /**
     * Uses the same id table as activityChooser(MenuModel) but returns action strings, e.g. id 4
     * gives "com.Miraria.groupware.circular" and an unknown id gives the mail action; both tables
     * must change together.
     */
    public static String getActionChooser(MenuModel model) {
        //CHECK TYPE PUSH
        if (model.getId() == 1) {
            return "com.Miraria.groupware.mail";
        } else if (model.getId() == 7) {
            return "com.Miraria.groupware.approval";
        } else if (model.getId() == 2) {
            return "com.Miraria.groupware.board";
        } else if (model.getId() == 4) {
            return "com.Miraria.groupware.circular";
        } else if (model.getId() == 5) {
            return "com.Miraria.groupware.task";
        } else if (model.getId() == 3) {
            return "com.Miraria.groupware.todo";
        }
        return "com.Miraria.groupware.mail";
    }

    /**
     * TODO,MAIL,WHISPER,APPROVAL,BOARD,CIRCULARE,TASK
     *
     * @param type
     * @return
     */
    public static int iconPush(String type) {
        if (type.equalsIgnoreCase("todo") || type.equalsIgnoreCase("t")) {
            return R.drawable.todo;
        } else if (type.equalsIgnoreCase("email") || type.equalsIgnoreCase("mail")) {
            return R.drawable.mail;
        } else if (type.equalsIgnoreCase("memo")) {
            return R.drawable.whisper;
        } else if (type.equalsIgnoreCase("approval")) {
            return R.drawable.approval;
        } else if (type.equalsIgnoreCase("board")) {
            return R.drawable.board;
        } else if (type.equalsIgnoreCase("circular")) {
            return R.drawable.circular;
        } else if (type.equalsIgnoreCase("tasks")) {
            return R.drawable.ic_task_report;
        } else if (type.equalsIgnoreCase("holiday")) {
            return R.drawable.ic_infor;
        } else if (type.equalsIgnoreCase("diary")) {
            return R.drawable.ic_task_report;
        }
        return R.drawable.ic_infor;
    }

    /**
     * Status-bar icons: "tasks" shares the board icon, and "cURL", "cTEXT", "cEMER", "sms",
     * "cRESET" and unknown types all get the mail icon. Unlike iconPush, "t", "holiday" and
     * "diary" are not matched here and also fall to mail.
     */
    public static int iconNotificationPush(String type) {
        // CHECK TYPE PUSH
        if (type.equalsIgnoreCase("todo")) {
            return R.drawable.noti_ic_todo;
        } else if (type.equalsIgnoreCase("email") || type.equalsIgnoreCase("mail")) {
            return R.drawable.noti_ic_mail;
        } else if (type.equalsIgnoreCase("memo")) {
            return R.drawable.noti_ic_whisper;
        } else if (type.equalsIgnoreCase("approval")) {
            return R.drawable.noti_ic_approval;
        } else if (type.equalsIgnoreCase("board")) {
            return R.drawable.noti_ic_board;
        } else if (type.equalsIgnoreCase("circular")) {
            return R.drawable.noti_ic_circular;
        } else if (type.equalsIgnoreCase("tasks")) {
            return R.drawable.noti_ic_board;
        } else if (type.equalsIgnoreCase("cURL")) {
            return R.drawable.noti_ic_mail;
        } else if (type.equalsIgnoreCase("cTEXT")) {
            return R.drawable.noti_ic_mail;
        } else if (type.equalsIgnoreCase("cEMER")) {
            return R.drawable.noti_ic_mail;
        } else if (type.equalsIgnoreCase("sms")) {
            return R.drawable.noti_ic_mail;
        } else if (type.equalsIgnoreCase("cRESET")) {
            return R.drawable.noti_ic_mail;
        }
        return R.drawable.noti_ic_mail;
    }

    /**
     * Gives the bracketed label in the notification title. Most labels come from string resources,
     * but "cURL" and "cEMER" give the fixed text "Message", "cTEXT" gives "Text" and "cRESET"
     * gives "Reset"; unknown types use the mail string.
     */
    public static String stylePush(Context context, String type) {
        if (type.equalsIgnoreCase("todo")) {
            return context.getResources().getString(R.string.todo);
        } else if (type.equalsIgnoreCase("email") || type.equalsIgnoreCase("mail")) {
            return context.getResources().getString(R.string.mail);
        } else if (type.equalsIgnoreCase("memo")) {
            return context.getResources().getString(R.string.memo);
        } else if (type.equalsIgnoreCase("approval")) {
            return context.getResources().getString(R.string.approval);
        } else if (type.equalsIgnoreCase("board")) {
            return context.getResources().getString(R.string.board);
        } else if (type.equalsIgnoreCase("circular")) {
            return context.getResources().getString(R.string.circular);
        } else if (type.equalsIgnoreCase("tasks")) {
            return context.getResources().getString(R.string.tasks);
        } else if (type.equalsIgnoreCase("holiday")) {
            return context.getResources().getString(R.string.holiday_title);
        } else if (type.equalsIgnoreCase("diary")) {
            return context.getResources().getString(R.string.diary);
        } else if (type.equalsIgnoreCase("cURL")) {
            return "Message";
        } else if (type.equalsIgnoreCase("cTEXT")) {
            return "Text";
        } else if (type.equalsIgnoreCase("cEMER")) {
            return "Message";
        } else if (type.equalsIgnoreCase("sms")) {
            return context.getResources().getString(R.string.sms);
        } else if (type.equalsIgnoreCase("cRESET")) {
            return "Reset";
        }
        return context.getResources().getString(R.string.mail);
    }

    /**
     * Deletes every stored history row, then clears three preference stores: the one from
     * Prefs.get, "AppSetting", and the default shared preferences. Clearing the defaults also
     * removes the "sound" value that the service's getUriSound reads.
     */
    public static void resetFromServer(Context mContext) {
        NotificationAdapter notificationAdapter = new NotificationAdapter(mContext);
        notificationAdapter.open();
        notificationAdapter.deleteAll();
        notificationAdapter.close();

        SharedPreferences.Editor editor = Prefs.get(mContext).edit();
        editor.clear();
        // commit writes to disk on the calling thread before returning; its boolean result is not
        // checked.
        editor.commit();

        SharedPreferences.Editor editor2 = mContext.getSharedPreferences("AppSetting", Context.MODE_PRIVATE).edit();
        editor2.clear();
        editor2.commit();

        SharedPreferences.Editor editor3 = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor3.clear();
        editor3.commit();
    }

    @SuppressLint("NewApi")
    public static void copyToClipboard(Context mContext, String text) {
        // Empty text copies nothing and shows a "nothing copied" toast instead; the service only
        // calls this with non-empty text.
        if (text.length() != 0) {
            // Below Honeycomb the text-only android.text.ClipboardManager is used; from then on a
            // plain-text ClipData labelled "Clip" is set. The SDK check guards the newer branch
            // that the NewApi suppression covers.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
                Toast.makeText(mContext, mContext.getString(R.string.copied_clipboard), Toast.LENGTH_SHORT).show();
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Clip", text);
                Toast.makeText(mContext, mContext.getString(R.string.copied_clipboard), Toast.LENGTH_SHORT).show();
                clipboard.setPrimaryClip(clip);
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.nothing_copied_clipboard), Toast.LENGTH_SHORT).show();
        }
    }
}
