/*
 * Supplies the contextual action bar for one long-pressed history item. It inflates the history
 * context menu, hands the chosen item id, the item and the activity to
 * HisActionHelper.doActionOparation with a no-op callback, and then closes the mode. The class is
 * abstract, so subclasses must supply onDestroyActionMode.
 */
package quang.pushnotification.helper;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.Miraria.GlobalGroupware.R;

import quang.pushnotification.base.model.ReceivedPushModel;
import quang.pushnotification.view.HistoryPushActivity;

public abstract class HistoryActionCallback implements ActionMode.Callback {
    static int[] optionItem = {R.id.menu_copy_his, R.id.menu_delete_his};
    private HistoryPushActivity mContext;
    private ReceivedPushModel itemPush;

    public HistoryActionCallback(HistoryPushActivity mContext, ReceivedPushModel item) {
        this.mContext = mContext;
        this.itemPush = item;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mContext.getMenuInflater().inflate(R.menu.context_menu_history_push, menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        HisActionHelper.doActionOparation(itemPush, item.getItemId(), mContext, new HisActionItemOperationCallback<Void>() {
            @Override
            public Void onSuccess() {
                return null;
            }

            @Override
            public void onFailure(Throwable ex) {
            }
        });
        // The mode closes straight after the action is handed off; it does not wait for the
        // callback, which ignores both outcomes anyway.
        mode.finish();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was left unchanged.
        return false;
    }

}
