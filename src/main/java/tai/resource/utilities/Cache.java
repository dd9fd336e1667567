/*
 * Two independent, process-wide LRU caches, each created on its first request and shared by every
 * later caller.
 */
package tai.resource.utilities;

import android.support.v4.util.LruCache;

public class Cache {
	private static LruCache<String, Object> cacheFolder;
	private static LruCache<String, Object> cacheFolderFile;
	
	
	public static LruCache<String, Object> getInstance(){
		if (cacheFolderFile == null) {
			// With no sizeOf override, each entry counts as 1, so the limit is 4,194,304 entries
			// rather than bytes.
			cacheFolderFile = new LruCache<String, Object>(1024 * 1024* 4);
		}
		return cacheFolderFile;
	};
	
	public static LruCache<String, Object> getInstanceExt(){
		if (cacheFolder == null) {
			cacheFolder = new LruCache<String, Object>(1024 * 1024 * 4);
		}
		return cacheFolder;
	};
}
