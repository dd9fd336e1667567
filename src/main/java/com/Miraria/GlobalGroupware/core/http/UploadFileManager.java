/*
 * Sends queued multipart uploads one at a time on a background thread, reporting each result to
 * the delegate carried by that item. One client is built in the constructor and reused for every
 * item. Each item can contribute file parts, with URL-encoded file names, content types, extra
 * parameters and optional part names, plus text parts from its name-value data. A reply whose
 * status is outside 200 to 299 is read in full and then reported as an error. addHttpRequest, stop
 * and hasNextItem share the instance lock so a new item either reaches the running worker or
 * starts a new one.
 */
package com.Miraria.GlobalGroupware.core.http;


import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.model.WriteAttachment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Vector;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.edit.HttpMultipartMode;
import org.apache.http.entity.mime.edit.MultipartEntity;
import org.apache.http.entity.mime.edit.content.FileBody;
import org.apache.http.entity.mime.edit.content.StringBody;
import org.apache.http.params.CoreProtocolPNames;

public class UploadFileManager implements Runnable
{
	private static final String TAG = "NoteUploadFileManager";
	public static final int SYSTEM_ID_ERROR = -1;

	/**
	 * Shared through getInstance, although the public constructor can still create separate
	 * managers with their own clients.
	 */
	private static UploadFileManager instance;
	private List<HttpItem> items;
	private Thread worker;
	private boolean isAborted;
	private HttpItem currentItem;
	
	// for http client
	private HttpClient httpClient;
	/**
	 * Expect-continue is turned off so each request body is sent without first waiting for a 100
	 * response.
	 */
	private void initNewHttpClient() 
	{
		httpClient = AppEngineClient.getNoteHttpClient();
		httpClient.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
	}
	
	public UploadFileManager() {
		items = new Vector<HttpItem>();
		initNewHttpClient();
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
	
	/**
	 * Synchronized on the class, so concurrent first calls create a single instance.
	 */
	public synchronized static UploadFileManager getInstance() {
		if (instance == null) {
			instance = new UploadFileManager();
		}
		return instance;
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
					
					HttpRequestBase request = currentItem.getRequest();
					// No boundary is given, so the entity chooses its own, and no Content-Type
					// header is set by hand.
					MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

					List<WriteAttachment> files = (List<WriteAttachment>) currentItem.getExtraData();
					if(files != null) {
						for(int i=0;i<files.size();i++) {
							WriteAttachment writeAttachment = files.get(i);
							File f = new File(writeAttachment.getFilePath());
							Log.v(TAG, "uploadfile : "+f.getName());
							// The display name is URL-encoded, so a name such as my file.txt is
							// sent as my+file.txt.
							FileBody fileBody = new FileBody(
									f, URLEncoder.encode(writeAttachment.getName(), "utf-8"),
									writeAttachment.getContentType(), "utf-8");
							fileBody.setExtraParams(writeAttachment.getExtraParams());
							// Without a param, part names count from one: the first attachment
							// becomes file1. Locale.US keeps the digits ASCII.
							String name = writeAttachment.getParam() != null ? writeAttachment.getParam() : 
								String.format(Locale.US, "file%d", (i+1));
							reqEntity.addPart(name, fileBody);
						}
					}
					
					List<NameValuePair> nameValuePairs = currentItem.getData();
					if(nameValuePairs != null) {				
						// A null value is sent as an empty text part, so every name in the list
						// appears in the body.
						for (NameValuePair nvp : nameValuePairs) 
							reqEntity.addPart(nvp.getName(), new StringBody(nvp.getValue() == null ? "" : nvp.getValue(), 
									Charset.forName("utf-8")));
					}
					
					// Only entity-enclosing requests such as POST carry the parts; any other
					// request type is sent without them.
					if (request instanceof HttpEntityEnclosingRequestBase) {
						((HttpEntityEnclosingRequestBase) request).setEntity(reqEntity);
					}
	
					HttpResponse response = httpClient.execute(request);
					baos = new ByteArrayOutputStream();
					is = new DataInputStream(response.getEntity().getContent());
					byte[] data = new byte[1024];
					int readed = -1;
					// Because the flag is tested before each 1024-byte read, stop ends the loop
					// early with a partial body.
					while (!isAborted && (readed = is.read(data)) != -1) {
						baos.write(data, 0, readed);
					}

					Log.v(TAG, "data response : " + baos.toString());
					// The status is checked after the body is read and logged; a 404 goes through
					// the throw to onHttpError with the item's own id.
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode < 200 || statusCode >= 300) {
						throw new Exception("upload failed with status " + statusCode);
					}
					if (currentItem.getDelegate() != null) {
						currentItem.getDelegate().onHttpCompleted(currentItem.getId(), currentItem, baos.toByteArray());
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					if (currentItem != null && currentItem.getDelegate() != null) {
						currentItem.getDelegate().onHttpError(currentItem.getId(), currentItem);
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
			// Reached only when closing a stream in finally throws, before currentItem is cleared;
			// the item is reported under SYSTEM_ID_ERROR, this thread ends, and queued items wait
			// until the next addHttpRequest starts a new one.
			e.printStackTrace();
			if (currentItem != null && currentItem.getDelegate() != null) {
				currentItem.getDelegate().onHttpError(SYSTEM_ID_ERROR, currentItem);
			}
		}
	}
}
