package quang.pushnotification.helper;

import com.Miraria.GlobalGroupware.R;

import quang.pushnotification.base.model.ReceivedPushModel;
import quang.pushnotification.util.NotificationUtil;
import quang.pushnotification.view.HistoryPushActivity;

/**
 * The history's action-mode entries for one push: copy its text to the clipboard, or delete it
 * (DeleteHistorySync, which reports through the callback).
 */
public class HisActionHelper {

	public static void doActionOparation(ReceivedPushModel push, int menuItemId, HistoryPushActivity activity,
			HisActionItemOperationCallback<Void> callback) {
		if (menuItemId == R.id.menu_copy_his) {
			NotificationUtil.copyToClipboard(activity, push.get_title() == null ? "" : push.get_title());
			callback.onSuccess();
		} else if (menuItemId == R.id.menu_delete_his) {
			new DeleteHistorySync(activity, callback).execute(push);
		}
	}
}
