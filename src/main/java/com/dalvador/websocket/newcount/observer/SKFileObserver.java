/*
 * Watches one path for all file events and reports each creation or modification event to an
 * optional delegate. The delegate always receives the path given to the constructor, not the
 * relative path carried by the event. Events that arrive before a delegate is set are dropped.
 */
package com.dalvador.websocket.newcount.observer;

import android.os.FileObserver;
import android.util.Log;

public class SKFileObserver extends FileObserver
{
    final static String TAG = "SKFileObserver";

    private String absolutePath;

    SKFileObserverDelegate delegate;

    public void setDelegate(SKFileObserverDelegate delegate) {
        this.delegate = delegate;
    }

    public SKFileObserver(final String path)
    {
        super(path, FileObserver.ALL_EVENTS);
        absolutePath = path;
    }

    @Override
    public void onEvent(final int event, final String path)
    {
        if(delegate == null){
            return;
        }

        // The event is a bitmask, so one event with both the CREATE and MODIFY bits set calls the
        // delegate twice.
        if ((FileObserver.CREATE & event) != 0) {
            Log.v(TAG, "FileObserver CREATE ------------- + Path: " + absolutePath);
            // Passing absolutePath rather than the event's path argument means the delegate cannot
            // tell which child of a watched directory changed.
            delegate.didSKFileObserverChanged(absolutePath);
        }
        if ((FileObserver.MODIFY & event) != 0) {
            Log.v(TAG, "FileObserver MODIFY ------------- + Path: " + absolutePath);
            delegate.didSKFileObserverChanged(absolutePath);
        }
    }

    public interface SKFileObserverDelegate{
        void didSKFileObserverChanged(String path);
    }
}
