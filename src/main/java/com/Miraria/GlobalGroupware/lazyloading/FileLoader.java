/*
 * Downloads files described by HttpItem requests into a FileCache on a five-thread pool and hands
 * each local path to a FileLoadedCallback, keyed by the item's extra-data string. getFile records
 * the key the callback now wants, then answers at once from the cache, or calls startToLoad and
 * queues a PhotosLoader. The loader fetches over URLConnection and posts a FileDownloaded to the
 * callback's Activity, which delivers on the UI thread. Both the worker and the UI runnable drop
 * results whose callback has since asked for a different key.
 */
package com.Miraria.GlobalGroupware.lazyloading;

import android.app.Activity;
import android.content.Context;

import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.android.painting.Log;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public class FileLoader {
	/**
	 * Weak keys let a callback be garbage-collected without explicit removal; the synchronized
	 * wrapper is needed because pool threads read the map while getFile writes it.
	 */
	private Map<FileLoadedCallback, String> callBacks = Collections.synchronizedMap(new WeakHashMap<FileLoadedCallback, String>());
	private ExecutorService executorService;
	private static FileLoader instance;
	private FileCache fileCache;
	
	/**
	 * Creates the shared loader on the first call; later calls ignore their context and return
	 * that same instance.
	 */
	public static FileLoader getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new FileLoader(context);
		}
		
		return instance;
	}

	
	public FileLoader(Context context)
	{
		fileCache = new FileCache(context);
		// Up to five downloads run at once; further ones wait in the pool's queue.
		executorService = Executors.newFixedThreadPool(5);
	}
	
	public void getFile(final HttpItem item, FileLoadedCallback callback)
	{
		// Recording the key first means an earlier request still in flight for this callback is
		// discarded when it finishes, since its key no longer matches.
		callBacks.put(callback, item.getExtraData().toString());
		if(fileCache.hasFile(item.getExtraData().toString()))
		{
			// A cache hit calls back synchronously on the caller's thread, without startToLoad.
			callback.onFileLoaded(item.getExtraData().toString(), fileCache.getPath(item.getExtraData().toString()));
		}
		else {
			callback.startToLoad();
			 queuePhoto(item, callback);	
		}
	}
	
	private void queuePhoto(HttpItem item, FileLoadedCallback callback) {
		FileToLoad fileToLoad = new FileToLoad(item, callback);
		executorService.submit(new PhotosLoader(fileToLoad));
	}
	
	/**
	 * Returns the cached path if the file exists; otherwise downloads into the cache file and
	 * returns its path, or null when any step fails.
	 */
	private String getFile(HttpItem item)
	{
		// The cast requires the extra data to be a String, while the other uses only need
		// toString.
		String key = (String) item.getExtraData();
		File file = fileCache.getFile(key);
		
		if(file.exists())
		{
			return file.getAbsolutePath();
		}
		else {
			OutputStream os = null;
			BufferedOutputStream bos = null;
			DataInputStream ds = null;
			boolean done = false;
			
			try {
                HttpRequestBase request = item.getRequest();
                // Only HttpPost becomes POST; every other request type is sent as GET, with the
                // request's headers copied onto the connection.
                String method = request instanceof HttpPost ? "POST" : "GET";
				URL url = request.getURI().toURL();
                URLConnection conn = url.openConnection();

                if(conn instanceof HttpsURLConnection)
                {
                    HttpsURLConnection secureConn = (HttpsURLConnection) conn;
                    secureConn.setRequestMethod(method);
                }
                else if(conn instanceof HttpURLConnection)
                {
                    ((HttpURLConnection) conn).setRequestMethod(method);

                }

                for (Header header : request.getAllHeaders()) {
                    conn.addRequestProperty(header.getName(), header.getValue());
                }

                if(method.equals("POST"))
                {
                    // Output must be enabled before getOutputStream is called, or that call fails.
                    conn.setDoOutput(true);
                }

                conn.setDoInput(true);
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);


                if(request instanceof HttpPost)
                {
                    HttpPost postRequest = (HttpPost) request;
                    if(postRequest.getEntity() != null)
                    {
                        os = conn.getOutputStream();
                        postRequest.getEntity().writeTo(os);
                        os.flush();
                    }
                }

                bos = new BufferedOutputStream(new FileOutputStream(file));
                ds = new DataInputStream(conn.getInputStream());

                Utils.CopyStream(ds, bos);
                bos.flush();
                done = true;
            }
			catch(Exception ex)
			{
                ex.printStackTrace();
            }
            finally {
                try {
                    if(os != null) os.close();
                    if(bos != null) bos.close();
                    if(ds != null) ds.close();
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
			}
			
			// Removing the partial file on failure keeps a later exists check from treating a
			// broken download as cached.
			if(!done)
			{
				file.delete();
				return null;
			}
			
			return file.getAbsolutePath(); 
		}
	}
	
	class PhotosLoader implements Runnable {
        FileToLoad fileToLoad;
        
        PhotosLoader(FileToLoad fileToLoad){
            this.fileToLoad=fileToLoad;
        }
        
        @Override
        public void run() {
        	
        	try{
        	
	        	// Checked before downloading to skip unwanted work, and again afterwards because
	        	// the callback may have switched keys during the download.
	        	if(imageViewReused(fileToLoad))
	        	{
	        		return;
	        	}
	        	
	        	String path = getFile(fileToLoad.httpItem);
	        	Log.v("FileLoader", "Loaded : " + path + " key : " + fileToLoad.httpItem.getExtraData().toString());
	            if(imageViewReused(fileToLoad))
	            {
	            	return;
	            }
	            
	            FileDownloaded fileDownloaded = new FileDownloaded(path, fileToLoad);
	            
	            Activity activity = fileToLoad.callBack.getActivity();
	            if(activity != null) 
	            {
	            	// With no Activity the result is dropped, though a file that did download
	            	// stays cached for the next getFile.
	            	activity.runOnUiThread(fileDownloaded);
	            }
        	
        	}
        	catch(Throwable ex)
        	{
        		ex.printStackTrace();
        	}
        }
    }
	
	// True when the callback has since been bound to another key or released
	boolean imageViewReused(FileToLoad item)  {
    	String tag = callBacks.get(item.callBack);
        if(tag==null || !tag.equals(item.httpItem.getExtraData().toString()))
            return true;
        return false;
    }
	
	public void clearImage(String key)
	{
		fileCache.remove(key);
	}
	
	public void clearCache()
	{
		fileCache.clear();
	}
	
	class FileDownloaded implements Runnable {
       String path;
       FileToLoad fileToLoad;
        
        public FileDownloaded(String url, FileToLoad fileToLoad){
            this.path = url;
            this.fileToLoad = fileToLoad;
        }
        
        @Override
        public void run() {
            // A third check on the UI thread, since the key can change between posting and
            // running; a null path from a failed download reports nothing.
            if(imageViewReused(fileToLoad))
                return;
            if(path!=null)
                this.fileToLoad.callBack.onFileLoaded(fileToLoad.httpItem.getExtraData().toString(), path);
        }
    }
	
	private class FileToLoad {
        public HttpItem httpItem;
        public FileLoadedCallback callBack;
        
        public FileToLoad(HttpItem item, FileLoadedCallback callback){
            this.httpItem = item;
            this.callBack = callback;
        }
    }

}
