/*
 * Feeds the mail widget's inbox list. onDataSetChanged reads the MailListModel that
 * GroupwareService saved under FILE_MAIL_NAME_TEMP, and getViewAt renders each message as an
 * item_inbox_widget row with subject, time and sender. The row's click fill-in intent carries the
 * whole message, so the host's click handling receives it under "view_mail". GroupwareService
 * notifying listViewMail after a save triggers the reload.
 */
package quang.groupwarewidget.service;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.mail.models.MailListItemModel;
import com.Miraria.GlobalGroupware.mail.models.MailListModel;

import java.util.ArrayList;
import java.util.List;

import quang.groupwarewidget.util.Log;
import quang.groupwarewidget.util.StringUtil;

@SuppressLint("NewApi")
public class MailWidgetService extends RemoteViewsService {

    public void onCreate() {
        super.onCreate();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MailRemoteViewFactory(this.getApplicationContext(), intent);
    }

    class MailRemoteViewFactory extends BaseRemoteViewFactory {
        private Context mContext;
        private int mAppWidgetId;

        /**
         * Stays null until onDataSetChanged first runs and is never null after it, which getCount
         * relies on.
         */
        List<MailListItemModel> list;

        public MailRemoteViewFactory(Context context, Intent intent) {
            mContext = context;
            mAppWidgetId = intent
                    .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                    R.layout.item_inbox_widget);
            MailListItemModel model = list.get(position);
            rv.setTextViewText(R.id.inbox_subject, model.getSubject());
            rv.setTextViewText(R.id.inbox_time, model.getDate());
            // The sender address is passed through StringUtil.replaceGtandLt before display.
            String sender = StringUtil.replaceGtandLt(model.getAddr());
            // Only isnew equal to 1 counts as new and bolds the sender. If a new message has an
            // empty sender, the sender view isn't set at all, so it keeps whatever the layout or a
            // reused row holds.
            if (model.getIsnew() == 1) {
                if (!TextUtils.isEmpty(sender)) {
                    SpannableString ss = new SpannableString(sender);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0,
                            sender.length(), 0);
                    rv.setTextViewText(R.id.inbox_sender, ss);
                }
            } else {
                rv.setTextViewText(R.id.inbox_sender, sender);
            }

            final Intent fillInIntent = new Intent();
            // The model is attached under "view_mail" and merged into the list's pending intent
            // template when the row is tapped.
            fillInIntent.putExtra("view_mail", model);
            rv.setOnClickFillInIntent(R.id.layoutItemInbox, fillInIntent);

            final Intent configIntent = new Intent();
            Bundle configExtras = new Bundle();
            configExtras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    mAppWidgetId);
            configIntent.putExtras(configExtras);
            return rv;
        }

        @Override
        public void onDataSetChanged() {
            MailListModel model = MailListModel
                    .loadFromFile(getApplicationContext(),
                            GroupwareService.FILE_MAIL_NAME_TEMP);
            // A missing file and a model with a null mail list both fall back to an empty list.
            if (model == null) {
                list = new ArrayList<MailListItemModel>();
            } else {
                list = model.getMaillist();
            }
            if (list == null) {
                list = new ArrayList<MailListItemModel>();
            }
            // Logs the loaded size, which is 0 when nothing was saved.
            Log.v("Mail Service : +++++++++++++++++++++++++++++ : size = "
                    + list.size());
        }
    }

}
