/*
 * Reports an item action's outcome: a T value on success, or the error.
 */
package quang.pushnotification.helper;

public interface HisActionItemOperationCallback<T> {
    public T onSuccess();

    public void onFailure(Throwable ex);

}
