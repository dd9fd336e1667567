/*
 * Queues multipart file uploads and sends them one at a time on a single background thread,
 * reporting each result to one shared delegate. addHttpRequest appends an item and starts the
 * worker if none is alive; run takes the head item, builds a new client unless the item asks to
 * reuse the old one, attaches each WriteAttachment file as a numbered part, executes the POST and
 * buffers the reply. addHttpRequest, stop and hasNextItem share the instance lock, so a worker
 * deciding to exit and a newly added item cannot miss each other.
 */
package com.Miraria.GlobalGroupware.core.http;

import android.content.Context;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.model.WriteAttachment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.mime.edit.FormBodyPart;
import org.apache.http.entity.mime.edit.HttpMultipartMode;
import org.apache.http.entity.mime.edit.MultipartEntity;
import org.apache.http.entity.mime.edit.content.FileBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpUploadFileManager implements Runnable
{
	private static final String TAG = "HttpManager";
	private static final String NAME_FORMAT = "file%d";
	public static final int SYSTEM_ID_ERROR = -1;

	/**
	 * Created lazily by getInstance, which is not synchronized, and bound to the Context from the
	 * first call; later Context arguments are ignored.
	 */
	private static HttpUploadFileManager instance;
	
	private List<HttpItem> items = new Vector<HttpItem>();
	private Thread worker;
	/**
	 * Set by stop and cleared by addHttpRequest; the worker checks it before each item and before
	 * each read of the response body.
	 */
	private boolean isAborted;
	private IHttpManagerDelegate delegate;
	private Context context;
	private HttpItem currentItem;
	
	// for http client
	private HttpClient httpClient;
	private HttpContext httpContext;
	private CookieStore cookieStore;
	private void initNewHttpClient() 
	{
		httpClient = new AppEngineClient(context).getNewHttpClient();
		httpContext = new BasicHttpContext();

		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, "rfc2109");
		cookieStore = new BasicCookieStore();
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}
	
	private HttpUploadFileManager(Context context) {
		this.context = context;
	}
	
	public synchronized void addHttpRequest(HttpItem item) {
		isAborted = false;
		items.add(item);
		startService();
	}
	
	private void startService() {
		if (worker == null || !worker.isAlive()) {
			worker = new Thread(this);
			worker.start();
		}
	}
	
	/**
	 * Aborts the item in flight and every queued item, then drops the worker reference so the next
	 * addHttpRequest starts a fresh thread even while the old one is finishing.
	 */
	public synchronized void stop() {
		isAborted = true;
		forceAbortCurrentItem();
		
		for(int i=0; i<items.size(); i++) {
			items.get(i).abort();
		}
		items.clear();
		worker = null;
	}
	
	private synchronized boolean hasNextItem() {
		if (!isAborted && items.size() > 0) {
			return true;
		}
		// Only the exiting worker clears the field, so a thread started after stop is not lost
		// when the old thread ends.
		if (worker == Thread.currentThread()) {
			worker = null;
		}
		return false;
	}
	
	public boolean hasCurrentItem() {
		return currentItem != null;
	}
	
	public void forceAbortCurrentItem() {
		if (currentItem != null) {
			currentItem.abort();
		}
	}
	
	public static HttpUploadFileManager getInstance(Context context) {
		if (instance == null) {
			instance = new HttpUploadFileManager(context);
		}
		return instance;
	}
	
	public void setDelegate(IHttpManagerDelegate delegate) {
		this.delegate = delegate;
	}
	
	public void run()
	{		
		try
		{
			while (hasNextItem()) 
			{
				DataInputStream is = null;
				ByteArrayOutputStream baos = null;
				try
				{
					currentItem = items.remove(0);
					HttpPost request = (HttpPost) currentItem.getRequest();
					// When the item asks to reuse the old client, the previous item's client is
					// used unchanged.
					if(!currentItem.isNeedUseOldClient())
					{
						initNewHttpClient();
					}
					
					httpClient.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
					httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
					
					// The same random boundary goes to the entity and into the Content-Type
					// header, so the header matches the delimiters in the body.
					final UUID randomUUID = UUID.randomUUID();					
					MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
							randomUUID.toString(), null);
					
					List<WriteAttachment> files = (List<WriteAttachment>) currentItem.getExtraData();
					if(files != null) {
						for(int i=0;i<files.size();i++) {
							WriteAttachment writeAttachment = files.get(i);
							File f = new File(writeAttachment.getFilePath());
							FileBody fileBody = new FileBody(f);
							// Part names count from one: the third attachment is sent as file3.
							String name = String.format(NAME_FORMAT, (i+1));
							reqEntity.addPart(new FormBodyPart(name, fileBody));
						}
					}

					request.setEntity(reqEntity);			
					request.setHeader("Content-Type", "multipart/form-data; boundary=" + randomUUID.toString());
	
					HttpResponse response = httpClient.execute(request);
					baos = new ByteArrayOutputStream();
					is = new DataInputStream(response.getEntity().getContent());
					byte[] data = new byte[1024];
					int readed = -1;
					// Because the flag is tested before each read of up to 1024 bytes, stop ends
					// the loop early, and the bytes read so far still go to onHttpCompleted.
					while (!isAborted && (readed = is.read(data)) != -1) {
						baos.write(data, 0, readed);
					}

					Log.v(TAG, "data response : " + baos.toString());
					if (delegate != null) {
						delegate.onHttpCompleted(currentItem.getId(), currentItem, baos.toByteArray());
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					if (delegate != null) {
						delegate.onHttpError(currentItem.getId(), currentItem);
					}
				}
				finally
				{
					if (baos != null) {baos.close();}
					if (is != null) {is.close();}					
					currentItem = null;
				}
			}
		} 
		catch (Exception e) 
		{
			// Reached only when closing a stream in finally throws; the item is reported under
			// SYSTEM_ID_ERROR, this thread ends, and queued items wait until the next
			// addHttpRequest starts a new one.
			e.printStackTrace();
			if (delegate != null) {
				delegate.onHttpError(SYSTEM_ID_ERROR, currentItem);
				currentItem = null;
			}
		}
	}
}
