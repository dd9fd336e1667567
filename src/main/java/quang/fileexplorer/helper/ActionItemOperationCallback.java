package quang.fileexplorer.helper;

/**
 * Outcome of an operation started from a quick-action item: the value on success, or the error.
 */
public interface ActionItemOperationCallback<T> {

	T onSuccess();

	void onFailure(Throwable error);
}
