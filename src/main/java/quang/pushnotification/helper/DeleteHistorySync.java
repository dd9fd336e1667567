/*
 * Deletes one received push from the history screen off the UI thread while a non-cancelable
 * spinner names the item being removed. doInBackground asks the activity to delete the item.
 * onPostExecute then dismisses the spinner and either drops the item from the activity's in-memory
 * list and refreshes it, or shows an error alert, telling the callback the outcome in both cases.
 */
package quang.pushnotification.helper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;

import quang.pushnotification.base.model.ReceivedPushModel;
import quang.pushnotification.view.HistoryPushActivity;

public class DeleteHistorySync extends AsyncTask<ReceivedPushModel, Integer, Boolean> {
	private HistoryPushActivity caller;
	private HisActionItemOperationCallback<Void> callback;
	private ProgressDialog waitDialog;
	private ReceivedPushModel pushDeleted;

	/**
	 * A null callback is replaced by a no-op one, so the later null checks never see null once the
	 * task is built this way.
	 */
	public DeleteHistorySync(HistoryPushActivity caller,
			final HisActionItemOperationCallback<Void> callback) {
		this.caller = caller;
		if (callback != null) {
			this.callback = callback;
		} else {
			this.callback = new HisActionItemOperationCallback<Void>() {
				@Override
				public Void onSuccess() {
					return null;
				}

				@Override
				public void onFailure(Throwable ex) {
				}
			};
		}
	}

	@Override
	protected Boolean doInBackground(final ReceivedPushModel... params) {
		// Only the first argument is used; executing with no arguments throws
		// ArrayIndexOutOfBoundsException.
		pushDeleted = params[0];
		// The spinner is built on the UI thread because doInBackground runs on a worker thread; it
		// is only posted, so the delete may start before it appears.
		caller.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				waitDialog = new ProgressDialog(caller);
				waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				waitDialog.setMessage(caller.getString(R.string.deleting_file,
						pushDeleted.get_title()));
				waitDialog.setCancelable(false);
				waitDialog.show();
			}
		});
		try {
			caller.deleteItemFromList(pushDeleted);
		} catch (Exception e) {
			return false;
		}
		return true;

	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			caller.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					waitDialog.dismiss();
					Toast.makeText(caller.getApplicationContext(), "Deleted ",
							Toast.LENGTH_LONG).show();
					if (callback != null) {
						callback.onSuccess();
					}
					caller.getListHistory().remove(pushDeleted);
					caller.refreshList();
				}
			});
		} else {
			caller.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onFailure(new Exception());
					}
					waitDialog.dismiss();
					AlertDialog.Builder errorAlert = new AlertDialog.Builder(
							caller);
					errorAlert
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(caller.getString(R.string.error))
							.setMessage(
									caller.getString(R.string.delete_file_failed))
							.show();
				}
			});
		}
	}

}
