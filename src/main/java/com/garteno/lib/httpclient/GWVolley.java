/*
 * Builds and starts a Volley request queue. Responses are cached on disk in a subdirectory of the
 * app cache directory, and the network layer is a GWNetwork wrapping either the given HTTP stack
 * or a default one.
 */
package com.garteno.lib.httpclient;

import android.content.Context;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;

import java.io.File;

public class GWVolley {
    private static final String DEFAULT_CACHE_DIR = "groupware";
	
	public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        // A null stack falls back to an ApacheStack built from the context on every platform
        // version.
        if (stack == null) {
            if (Build.VERSION.SDK_INT >= 9) {
                stack = new ApacheStack(context);
            } else {
            	stack = new ApacheStack(context);
            }
        }

        GWNetwork network = new GWNetwork(stack);

        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        // The queue is started before it is returned, so callers can add requests to it straight
        // away.
        queue.start();

        return queue;
	} 
	
	public static RequestQueue newRequestQueue(Context context) {
		return newRequestQueue(context, null);
	}
}
