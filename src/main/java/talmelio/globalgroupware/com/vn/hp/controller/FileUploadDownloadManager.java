/*
 * Moves files between the device and the server on three independent queues (downloads, regular
 * uploads and camera uploads), and reports every step to one listener. Each queue is drained by a
 * worker thread that pulls items one at a time through a synchronized take method, so the start,
 * stop and remove calls from other threads see a consistent queue. When a worker's loop ends, its
 * finish method checks whether items arrived late: if so it starts a replacement thread, and
 * otherwise it runs the full stop routine. The stop routine resets the queue so the next start
 * call launches a fresh thread. Transfers talk to the server over HTTP POST. A result code read
 * from a custom response header decides success, and the active connection or request is kept in a
 * field so a stop or remove call can cut it off mid-transfer.
 */
package talmelio.globalgroupware.com.vn.hp.controller;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import talmelio.globalgroupware.com.vn.hp.R;
import talmelio.globalgroupware.com.vn.hp.http.HTTPController;
import talmelio.globalgroupware.com.vn.hp.http.MyHttpClient;
import talmelio.globalgroupware.com.vn.hp.http.RequestBuilder;
import talmelio.globalgroupware.com.vn.hp.log.Log;
import talmelio.globalgroupware.com.vn.hp.model.BaseItem;
import talmelio.globalgroupware.com.vn.hp.model.FileItemModel;
import talmelio.globalgroupware.com.vn.hp.model.ListFileFolderModel;
import talmelio.globalgroupware.com.vn.hp.pref.Prefs;
import talmelio.globalgroupware.com.vn.hp.util.HTTPUtils;
import com.Miraria.GlobalGroupware.utils.OSSetting;
import talmelio.globalgroupware.com.vn.hp.util.TextUtils;
import talmelio.globalgroupware.com.vn.hp.xmlparser.XMLCameraParser;
import talmelio.globalgroupware.com.vn.hp.xmlparser.XMLCreateFileKeyParser;
import talmelio.globalgroupware.com.vn.hp.xmlparser.XMLFileInfoParser;
import talmelio.globalgroupware.com.vn.hp.xmlparser.XMLParserFactory;

/**
 * This is a shared manager with three queues: downloads, uploads and camera uploads. Each queue is
 * drained by its own worker thread. Progress and results go to a single listener. Regular uploads
 * use the conn field and camera uploads use cameraConn.
 */
public class FileUploadDownloadManager {

    /**
     * Set by startDownloadThread to the download queue's size right after new items are added, and
     * returned by getDownloadItemCount; it is not updated as the worker takes items off the queue.
     */
    int count;
    // static member
    public static final int HTTP_HEADER_SUCCESS = 0;
    /**
     * Codes 0 to 4 arrive in the Miraria-result header. The negative codes are file-key statuses.
     * HTTP_HEADER_ERROR_UNKNOW is assigned in this class for exceptions and unlisted codes.
     */
    public static final int HTTP_HEADER_ERROR_SESSION = 1;
    public static final int HTTP_HEADER_ERROR_NO_PERMISSION = 2;
    public static final int HTTP_HEADER_ERROR_NO_FILES = 3;
    /**
     * uploadOneFile gets this status from the file-key request and retries with a new name instead
     * of failing the item.
     */
    public static final int HTTP_HEADER_ERROR_SAME_FILE_NAME = -1;
    /**
     * getMessageErrorUpload maps this status to the no-space message; the download message table
     * has no case for it.
     */
    public static final int HTTP_HEADER_NO_SPACE_DISK = -2;
    /**
     * Shares the no-permission upload message with code 2.
     */
    public static final int HTTP_HEADER_ERROR_NO_PERMISSION_EXT = -3;
    public static final int HTTP_HEADER_NEW_ERROR = 4;
    public static final int HTTP_HEADER_ERROR_UNKNOW = -4;

    /**
     * Passed as the type argument to every listener callback; camera uploads also report with this
     * value, so the listener sees them as regular uploads.
     */
    public static final int UPLOAD_TYPE = 1;
    public static final int DOWNLOAD_TYPE = 2;
    /**
     * Created on the first getInstances call; later calls return the same object and ignore the
     * context and listener they are given.
     */
    private static FileUploadDownloadManager instance;
    private Application app;
    /**
     * Download queue; the worker removes items from the front, and startDownloadThread either
     * appends to it or replaces it with the caller's list.
     */
    private ListFileFolderModel currentListDownload;
    /**
     * Regular upload queue, handled the same way as the download queue by startUploadThread and
     * takeUploadItem.
     */
    private ListFileFolderModel currentListUpload;
    /**
     * Camera upload queue, handled the same way by startCameraUploadThread and takeCameraItem.
     */
    private ListFileFolderModel currentCameraListUpload;
    /**
     * True means the regular upload queue is stopped: takeUploadItem returns null and the next
     * startUploadThread call starts a thread instead of appending.
     */
    private boolean isAbortedUpload;
    /**
     * The same stop flag for the camera queue.
     */
    private boolean isAbortedUploadCamera;
    /**
     * The same stop flag for the download queue.
     */
    private boolean isAbortedDownload;
    /**
     * Last computed upload percentage, shared by the three upload methods and reset to 0 at the
     * start of each.
     */
    int progress = 0;
    /**
     * Receives all callbacks, and every callback is made on a worker thread.
     */
    OnFileUploadDownloadListener listener;
    /**
     * The current regular upload worker; take and finish methods compare it with the calling
     * thread so a replaced worker stops pulling items.
     */
    private Thread workerUpload;
    /**
     * The current download worker, used in the same way as workerUpload.
     */
    private Thread workerDownload;
    /**
     * Set under the lock when an upload connection is opened, so the synchronized remove and stop
     * methods can disconnect it from another thread.
     */
    private HttpURLConnection conn;
    /**
     * Holds only the camera upload connection, so stopCameraUpload can disconnect it without
     * touching a regular upload.
     */
    private HttpURLConnection cameraConn;
    private Context context;

    /**
     * The current camera upload worker, used in the same way as workerUpload.
     */
    private Thread camearUpload;

    public void setApp(Application app) {
        this.app = app;
    }

    /**
     * When the queue drains, onCompletedAll is sent. Any uncaught exception sends onInterupt with
     * -4 instead. Either way finishUploadWorker resets the state with stopUpload, so a later start
     * builds a new thread; items added after the loop ended go to a new worker instead.
     */
    Runnable mRunableUpload = new Runnable() {
        @Override
        public void run() {
            try {
                upload();
                // onCompletedAll is sent before finishUploadWorker runs, so the listener can hear
                // "completed" even when finishUploadWorker then starts a new worker for items that
                // arrived late.
                listener.onCompletedAll(UPLOAD_TYPE);
                finishUploadWorker(true);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onInterupt(UPLOAD_TYPE, HTTP_HEADER_ERROR_UNKNOW);
                finishUploadWorker(false);

            }
        }
    };

    /**
     * Drains the camera queue with the same completion and interruption handling as the regular
     * upload runnable, and reports under UPLOAD_TYPE.
     */
    Runnable mRunnableCamera = new Runnable() {

        @Override
        public void run() {
            try {
                cameraUpload();
                listener.onCompletedAll(UPLOAD_TYPE);
                finishCameraWorker(true);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onInterupt(UPLOAD_TYPE, HTTP_HEADER_ERROR_UNKNOW);
                finishCameraWorker(false);
            }
        }
    };

    /**
     * Drains the download queue; the end of the loop and any uncaught exception are handled the
     * same way as in the upload runnable, with DOWNLOAD_TYPE.
     */
    Runnable mRunableDownload = new Runnable() {
        @Override
        public void run() {
            try {

                download();
                listener.onCompletedAll(DOWNLOAD_TYPE);
                finishDownloadWorker(true);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onInterupt(DOWNLOAD_TYPE, HTTP_HEADER_ERROR_UNKNOW);
                finishDownloadWorker(false);

            }
        }
    };

    /**
     * All three stop flags start true, so the first start call for each queue takes the branch
     * that installs the caller's list and starts the thread.
     */
    public FileUploadDownloadManager(Context context,
            OnFileUploadDownloadListener listener) {
        this.listener = listener;
        this.context = context;
        isAbortedDownload = true;
        isAbortedUpload = true;
        isAbortedUploadCamera = true;
        currentListDownload = new ListFileFolderModel();
        currentListUpload = new ListFileFolderModel();
        currentCameraListUpload = new ListFileFolderModel();
    }

    /**
     * The session token is loaded from preferences into RequestBuilder on every call, before the
     * shared instance is returned.
     */
    public static FileUploadDownloadManager getInstances(Context context,
            OnFileUploadDownloadListener listener) {
        RequestBuilder.setToken(Prefs.getPreferren(context,
                "cloudisk_session"));
        if (instance == null)
            instance = new FileUploadDownloadManager(context, listener);
        return instance;
    }

    // download file

    private void downloadOneFile(BaseItem item) {
		// The download URL is built from the stored domain plus the post built from the item key,
		// with 0 as the second argument.
		String url = RequestBuilder.getURL(Prefs.getPreferren(context,
				"cloudisk_domain"))
				+ RequestBuilder.createPostDownload(item.mKey, 0);
		int resultCode;
		try {

			// Without a server path the item cannot be mapped to a local folder, so a file-info
			// request is sent first and the returned fullPath is stored on the item.
			if (item.fullPath == null || item.fullPath.equals("")) {
				String postFileInfo = RequestBuilder.createPostFileInfo(
						item.mKey, OSSetting.getLanguageCode());
				byte[] data = postFileInfo.getBytes();
				item.httpPost = new HttpPost(RequestBuilder.getURL(Prefs
						.getPreferren(context, "cloudisk_domain")));

				InputStream inputStream = HTTPController.getInstance()
						.requestDirectlyWithHttpPost(item.httpPost, data);
				// A null response fails the item with code 0, which getMessageErrorDownload turns
				// into the removal message.
				if (inputStream == null) {
					listener.onFailItem(DOWNLOAD_TYPE, item,
							HTTP_HEADER_SUCCESS);
					// return for terminating
					return;
				} else {
					// Parser lai
					String xml = HTTPUtils.stringFromInputStream(inputStream);
					Log.v(xml);
					XMLFileInfoParser parser = new XMLFileInfoParser();
					new XMLParserFactory().parserXML(xml, parser);
					item.fullPath = parser.getFile().fullPath;
					inputStream.close();
				}
			}
			MyHttpClient client = new MyHttpClient();
			// httPostDownload is assigned under the lock because removeDownloadItem and
			// stopDownload, which are synchronized, read it and abort it.
			synchronized (this) {
				httPostDownload = new HttpPost(url);
			}
			HttpParams param = new BasicHttpParams();
			// The request is forced to HTTP/1.0 through the client's parameter set.
			param.setParameter("http.protocol.version",
					HttpVersion.HTTP_1_0);
			httPostDownload.setParams(param);
			HttpResponse response = client.execute(httPostDownload);
			// The result comes from the Miraria-result header rather than the HTTP status. If the
			// header is missing or not a number, the exception is caught below and the item fails
			// with code 0.
			switch (resultCode = Integer.parseInt(response
					.getFirstHeader("Miraria-result").getValue())) {
			case HTTP_HEADER_SUCCESS:
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				if (is == null) {
					listener.onFailItem(DOWNLOAD_TYPE, item, resultCode);
				} else {
					// A 0 percent update goes out before any bytes are written, so the listener
					// can show the item as started.
					listener.onProgressChanged(DOWNLOAD_TYPE, item, 0);
					// setPath maps the item's server path to a local folder, and getPath returns
					// that folder for the output file.
					FileFolderManager.getInstance(context).setPath(item.fullPath);
					Log.v(FileFolderManager.getInstance(context).getPath());
					FileOutputStream fos = null;
					try {
						long fileLength = entity.getContentLength();
						// resolveInFolder throws when mName would place the file outside that
						// folder; the exception is caught below and the item fails with code 0.
						fos = new FileOutputStream(resolveInFolder(
								FileFolderManager.getInstance(context)
										.getPath(), item.mName));
						long total = 0;
						byte[] buf = new byte[1024];
						int len;
						while ((len = is.read(buf)) != -1) {
							// removeDownloadItem clears mDownloadToSDCard from another thread, and
							// this check stops the copy at the next buffer; the partial file is
							// then reported as a failure below.
							if (item.mDownloadToSDCard == false) {

								break;
							}
							fos.write(buf, 0, len);
							total += len;
							// Content length is negative when the server does not send it, and
							// then no percentage is sent; for example, 51200 of 102400 bytes gives
							// 51200*100/102400 = 50.
							if (fileLength > 0) {
								listener.onProgressChanged(DOWNLOAD_TYPE, item,
										(int) (total * 100 / fileLength));
							}
						}
						fos.close();
						if (is != null) {
							is.close();
						}

						// A transfer stopped through the flag ends up here and fails with the
						// success code 0, the same code used for removal.
						if (!item.mDownloadToSDCard) {
							listener.onFailItem(DOWNLOAD_TYPE, item,
									resultCode);
						} else {

							listener.onFinishedItem(DOWNLOAD_TYPE, item,
									resultCode);
						}

					} finally {

						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					}
				}
				break;
			// Codes 4, 1, 2 and 3 are passed on to the listener unchanged; any other header value
			// is reported as -4.
			case HTTP_HEADER_NEW_ERROR:
			case HTTP_HEADER_ERROR_SESSION:
			case HTTP_HEADER_ERROR_NO_PERMISSION:
			case HTTP_HEADER_ERROR_NO_FILES:
				listener.onFailItem(DOWNLOAD_TYPE, item, resultCode);
				break;
			default:
				listener.onFailItem(DOWNLOAD_TYPE, item,
						HTTP_HEADER_ERROR_UNKNOW);
			}

		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailItem(DOWNLOAD_TYPE, item,
					HTTP_HEADER_SUCCESS);
		}
	}

    /**
     * Both paths are made canonical so that "..", "." and symbolic links are resolved before the
     * containment check; for example, folder /sdcard/x with name ../y gives /sdcard/y, which fails
     * the check and throws.
     */
    private static File resolveInFolder(String folder, String name)
            throws IOException {
        File dir = new File(folder).getCanonicalFile();
        File target = new File(dir, name).getCanonicalFile();
        String dirPath = dir.getPath();
        // The trailing separator keeps a sibling such as /sdcard/xy from passing as inside
        // /sdcard/x, and it also rejects an empty name, which resolves to the folder itself.
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        if (!target.getPath().startsWith(dirPath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Registers a camera file with the server under a path built from the device model and the
     * file name, reads back how many bytes the server already holds, and sends only the rest from
     * that offset.
     */
    private void uploadFromCamera(BaseItem item) {
        progress = 0;
        FileInputStream inStream = null;
        DataOutputStream outputStream = null;
        // The token is reloaded from preferences before the registration request and again before
        // the upload URL is built.
        RequestBuilder.setToken(Prefs.getPreferren(context,
                "cloudisk_session"));
        try {

            String postCameraUpload = RequestBuilder
                    .createPostCameraUpload(Build.MODEL, item.mName,
                            item.mSize, "/Camera/" + Build.MODEL
                                    + "/"
                                    + item.mName);
            byte[] data = postCameraUpload.getBytes();
            if (context == null) {
                Log.v("context is null");
            } else {
                Log.v("Token loaded");
            }
            item.httpPost = new HttpPost(RequestBuilder.getURL(Prefs
                    .getPreferren(context, "cloudisk_domain")));
            InputStream inputStream = HTTPController.getInstance()
                    .requestDirectlyWithHttpPost(item.httpPost, data);
            if (inputStream != null) {
                String xml = HTTPUtils.stringFromInputStream(inputStream);
                Log.v(xml);
                XMLCameraParser parser = new XMLCameraParser();
                new XMLParserFactory().parserXML(xml, parser);

                // size already stored on the server
                long existSize = Long.parseLong(parser.mSize);

                // The key and parent key returned by registration are stored on the item; the key
                // goes into the upload URL.
                item.mKey = parser.mKey;
                item.mPKey = parser.mPKey;
                try {
                    inStream = new FileInputStream(item.fullPath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    listener.onFailItem(UPLOAD_TYPE, item,
                            HTTP_HEADER_ERROR_UNKNOW);
                    return;
                }
                URL url;
                try {
                    RequestBuilder.setToken(Prefs.getPreferren(context,
                            "cloudisk_session"));
                    // The byte count already stored goes into the upload URL, cast to int, as the
                    // resume offset.
                    String urlServerPath = RequestBuilder.getURLHttp(Prefs
                            .getPreferren(context,
                                    "cloudisk_domain"))
                            + RequestBuilder.createPostUpload(item.mKey, (int) existSize);
                    Log.v(urlServerPath);
                    url = new URL(urlServerPath);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    listener.onFailItem(UPLOAD_TYPE, item,
                            HTTP_HEADER_ERROR_UNKNOW);
                    return;
                }
                // Camera uploads keep their own connection in cameraConn, so stopCameraUpload
                // disconnects only the camera transfer.
                HttpURLConnection conn;
                synchronized (this) {
                    conn = (HttpURLConnection) url.openConnection();
                    cameraConn = conn;
                }
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/stream");
                conn.setRequestProperty("Connection", "Keep-Alive");
                // The body length is the full size minus what the server holds; for example, an
                // mSize of "5000" with 2000 bytes stored gives a 3000-byte body and a
                // Content-Length of 3000.
                long newSize = Long.parseLong(item.mSize) - existSize;
                // The bytes the server already holds are not sent again.
                long skipped = 0;
                // InputStream.skip may skip fewer bytes than asked, so it is called repeatedly; a
                // result of 0 or less, as at end of file, ends the loop early.
                while (skipped < existSize) {
                    long n = inStream.skip(existSize - skipped);
                    if (n <= 0) {
                        break;
                    }
                    skipped += n;
                }
                conn.setRequestProperty("Content-Length",
                        String.valueOf(newSize));
                // With fixed-length streaming the connection expects exactly newSize body bytes,
                // cast to int.
                conn.setFixedLengthStreamingMode((int) newSize);
                conn.connect();
                outputStream = new DataOutputStream(
                        conn.getOutputStream());
                switch (Integer.parseInt("0")) {
                case HTTP_HEADER_SUCCESS:

                    // Each read is capped at 1024 bytes and sized by available(), and the buffer
                    // is allocated once at the first size.
                    int bytesAvailable = Math.min(inStream.available(), 1024);
                    long fileLength = Long.parseLong(item.mSize);
                    byte[] buf = new byte[bytesAvailable];
                    int len = inStream.read(buf, 0, bytesAvailable);
                    // total starts at the skipped count, so the percentage covers the whole file;
                    // for example, 2000 skipped of 5000 plus a first 1024-byte chunk gives
                    // 3024*100/5000 = 60.
                    long total = skipped;
                    long currentTimeMillis = 0;
                    while (len > 0) {
                        try {
                            outputStream.write(buf, 0, bytesAvailable);
                            outputStream.flush();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        bytesAvailable = Math.min(inStream.available(), 1024);
                        total += len;
                        len = inStream.read(buf, 0, bytesAvailable);
                        progress = (int) (total * 100 / fileLength);
                        // currentTimeMillis starts at 0, so the first chunk always sends an
                        // update; after that, updates are sent at most once a second.
                        if (System.currentTimeMillis()
                                - currentTimeMillis >= 1000) {
                            currentTimeMillis = System.currentTimeMillis();
                            listener.onProgressChanged(UPLOAD_TYPE, item,
                                    progress);
                        }
                    }

                    // Opening the input stream waits for the server's response, so the result
                    // header is available to uploadRefused.
                    conn.getInputStream().close();
                    if (uploadRefused(conn, item)) {
                        break;
                    }
                    // The final percentage is sent even if the last chunk fell inside the
                    // one-second window and was not reported.
                    listener.onProgressChanged(UPLOAD_TYPE, item, progress);
                    outputStream.flush();
                    outputStream.close();
                    inStream.close();
                    conn.disconnect();
                    // cameraConn is cleared after a normal finish so a later stopCameraUpload has
                    // nothing to disconnect.
                    cameraConn = null;
                    listener.onFinishedItem(UPLOAD_TYPE, item,
                            HTTP_HEADER_SUCCESS);
                    break;
                case HTTP_HEADER_ERROR_SESSION:
                case HTTP_HEADER_ERROR_NO_PERMISSION:
                case HTTP_HEADER_ERROR_NO_FILES:
                    listener.onFailItem(UPLOAD_TYPE, item,
                            HTTP_HEADER_SUCCESS);
                    break;
                default:
                    break;
                }

            } else {
                inputStream.close();
                listener.onFailItem(UPLOAD_TYPE, item, HTTP_HEADER_SUCCESS);
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailItem(UPLOAD_TYPE, item, HTTP_HEADER_SUCCESS);
        } finally {
            IOUtils.closeQuietly(outputStream);
            IOUtils.closeQuietly(inStream);
        }
    }

    // upload file
    private void uploadOneFile(BaseItem item) {
        progress = 0;
        FileInputStream inStream = null;
        DataOutputStream outputStream = null;
        try {

            String postCreateFileKey = RequestBuilder.createPostGetFileKey(
                    item.mName, item.mSize, item.mPKey);
            byte[] data = postCreateFileKey.getBytes();
            item.httpPost = new HttpPost(RequestBuilder.getURL(Prefs
                    .getPreferren(context, "cloudisk_domain")));
            InputStream inputStream = HTTPController.getInstance()
                    .requestDirectlyWithHttpPost(item.httpPost, data);
            if (inputStream != null) {
                String xml = HTTPUtils.stringFromInputStream(inputStream);
                Log.v(xml);
                XMLCreateFileKeyParser parser = new XMLCreateFileKeyParser();
                new XMLParserFactory().parserXML(xml, parser);
                int status = parser.status;

                // Status 1 means the key was created; any other status is handled in the else
                // branch below.
                if (parser.status == 1) {
                    inputStream.close();
                    try {
                        inStream = new FileInputStream(item.fullPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        listener.onFailItem(UPLOAD_TYPE, item,
                                HTTP_HEADER_ERROR_UNKNOW);
                        return;
                    }
                    item.mKey = parser.getFile().mKey;
                    Log.v("Server return Size   " + parser.getFile().mSize);
                    URL url;
                    try {
                        String urlServerPath = RequestBuilder.getURLHttp(Prefs
                                .getPreferren(context,
                                        "cloudisk_domain"))
                                + RequestBuilder.createPostUpload(
                                item.mKey, 0);
                        Log.v(urlServerPath);
                        url = new URL(urlServerPath);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        listener.onFailItem(UPLOAD_TYPE, item,
                                HTTP_HEADER_ERROR_UNKNOW);
                        return;
                    }
                    // The connection is stored under the lock so removeUploadItem and stopUpload
                    // can disconnect it during the transfer.
                    synchronized (this) {
                        conn = (HttpURLConnection) url.openConnection();
                    }
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type",
                            "application/stream");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Content-Length", item.mSize);
                    // Above API level 13 the Connection header is set again to close, which
                    // replaces the Keep-Alive value set just before.
                    if (Build.VERSION.SDK_INT > 13) {
						conn.setRequestProperty("Connection", "close");
					}
                    long realSize = Long.parseLong(item.mSize);
                    // The declared size must match the bytes written, because the connection is in
                    // fixed-length mode.
                    conn.setFixedLengthStreamingMode((int) realSize);
                    conn.connect();

                    outputStream = new DataOutputStream(
                            conn.getOutputStream());

                    switch (Integer.parseInt("0")) {
                    case HTTP_HEADER_SUCCESS:

                        int bytesAvailable = Math.min(
                                inStream.available(), 1024);

                        long fileLength = Long.parseLong(item.mSize);
                        byte[] buf = new byte[bytesAvailable];
                        int len = inStream.read(buf, 0, bytesAvailable);
                        long total = 0;
                        long currentTimeMillis = 0;
                        // removeUploadItem clears mUploadToSDCard from another thread, which ends
                        // this loop at the next chunk.
                        while (len > 0 && item.mUploadToSDCard == true) {
                            try {
                                outputStream.write(buf, 0, bytesAvailable);
                                outputStream.flush();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                            bytesAvailable = Math.min(
                                    inStream.available(), 1024);
                            total += len;
                            len = inStream.read(buf, 0, bytesAvailable);
                            // For example, total 2048 of a 4096-byte file gives 2048*100/4096 =
                            // 50.
                            progress = (int) (total * 100 / fileLength);
                            if (System.currentTimeMillis()
                                    - currentTimeMillis >= 1000) {
                                currentTimeMillis = System
                                        .currentTimeMillis();
                                listener.onProgressChanged(UPLOAD_TYPE, item,
                                        progress);
                            }
                        }

                        conn.getInputStream().close();
                        if (uploadRefused(conn, item)) {
                            // The field is cleared after a refusal so that stopUpload and the
                            // remove methods do not disconnect it again.
                            conn = null;
                            break;
                        }

                        listener.onProgressChanged(UPLOAD_TYPE, item, progress);
                        outputStream.flush();
                        outputStream.close();
                        inStream.close();
                        conn.disconnect();
                        conn = null;

                        // A transfer stopped through the flag fails with code 0.
                        if (!item.mUploadToSDCard) {
                            listener.onFailItem(UPLOAD_TYPE, item,
                                    HTTP_HEADER_SUCCESS);
                        } else {
                            item.mUploadToSDCard = false;
                            String path = FileFolderManager
                                    .getInstance(context).path;
                            // A file-info request for the new key returns the server path, and
                            // that path decides the local folder for the copy.
                            String postFileInfo = RequestBuilder
                                    .createPostFileInfo(item.mKey,
                                            OSSetting.getLanguageCode());
                            byte[] data2 = postFileInfo.getBytes();
                            item.httpPost = new HttpPost(
                                    RequestBuilder.getURL(Prefs
                                            .getPreferren(
                                                    context,
                                                    "cloudisk_domain")));
                            inputStream = HTTPController.getInstance()
                                    .requestDirectlyWithHttpPost(item.httpPost,
                                            data2);
                            if (inputStream != null) {
                                xml = HTTPUtils.stringFromInputStream(inputStream);
                                Log.v(xml);
                                XMLFileInfoParser parser2 = new XMLFileInfoParser();
                                new XMLParserFactory().parserXML(xml,
                                        parser2);
                                String tempPath = parser2.getFile().fullPath;
                                FileFolderManager.getInstance(context).setPath(
                                        tempPath);
                                inputStream.close();
                                // keep a local copy of the uploaded file
                                FileFolderManager
                                        .getInstance(context)
                                        .copyfile(
                                                item.fullPath,
                                                FileFolderManager
                                                        .getInstance(context)
                                                        .getPath()
                                                        + "/" + item.mName);
                                // fullPath switches to the server path only after the copy,
                                // because the copy reads from the old local fullPath.
                                item.fullPath = tempPath;
                                listener.onProgressChanged(UPLOAD_TYPE, item,
                                        100);
                                listener.onFinishedItem(UPLOAD_TYPE, item,
                                        HTTP_HEADER_SUCCESS);
                            } else {
                                listener.onFailItem(UPLOAD_TYPE, item,
                                        HTTP_HEADER_ERROR_UNKNOW);
                            }

                        }

                        break;
                    case HTTP_HEADER_ERROR_SESSION:
                    case HTTP_HEADER_ERROR_NO_PERMISSION:
                    case HTTP_HEADER_ERROR_NO_FILES:
                        listener.onFailItem(UPLOAD_TYPE, item,
                                HTTP_HEADER_SUCCESS);
                        break;
                    default:
                        break;
                    }

                } else {
                    inputStream.close();
                    // On a name clash the item is renamed, the listener is told, and the whole key
                    // request runs again through recursion; this repeats until the server returns
                    // a different status.
                    if (status == HTTP_HEADER_ERROR_SAME_FILE_NAME) {
                        // same file name exists: retry with a new name
                        item.mName = TextUtils.getNewFileName(item.mName);
                        listener.onReDownloadUploadItem(UPLOAD_TYPE, item);
                        uploadOneFile(item);
                    } else {

                        // Other statuses go to the listener unchanged; for example, -2 becomes the
                        // no-space message in getMessageErrorUpload.
                        listener.onFailItem(UPLOAD_TYPE, item, status);
                    }
                }
            } else {
                // A null response to the key request fails the item with code 0.
                listener.onFailItem(UPLOAD_TYPE, item, HTTP_HEADER_SUCCESS);
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailItem(UPLOAD_TYPE, item, HTTP_HEADER_SUCCESS);
        } finally {
            IOUtils.closeQuietly(outputStream);
            IOUtils.closeQuietly(inStream);
        }
    }

    /**
     * Uploads an item that already has a file key, so no key request is sent; the local source is
     * mName inside the folder FileFolderManager maps from fullPath, not fullPath itself, and it is
     * sent whole from offset 0.
     */
    private void uploadOneFileWithExistFileKey(BaseItem item) {
        progress = 0;
        FileInputStream inStream = null;
        DataOutputStream outputStream = null;
        try {
            try {
                FileFolderManager.getInstance(context).setDefault();
                FileFolderManager.getInstance(context).setPath(item.fullPath);
                inStream = new FileInputStream(
                        FileFolderManager.getInstance(context).getPath() + "/"
                                + item.mName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                listener.onFailItem(UPLOAD_TYPE, item,
                        HTTP_HEADER_ERROR_UNKNOW);
                return;
            }
            URL url;
            try {
                String urlServerPath = RequestBuilder.getURLHttp(Prefs
                        .getPreferren(context,
                                "cloudisk_domain"))
                        + RequestBuilder
                                .createPostUpload(item.mKey, 0);
                Log.v(urlServerPath);
                url = new URL(urlServerPath);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                listener.onFailItem(UPLOAD_TYPE, item,
                        HTTP_HEADER_ERROR_UNKNOW);
                return;
            }
            synchronized (this) {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/stream");
            conn.setRequestProperty("Connection", "Keep-Alive");
            long realSize = Long.parseLong(item.mSize);
            // Unlike uploadOneFile, no Content-Length header is set by hand; the fixed-length mode
            // supplies the size.
            conn.setFixedLengthStreamingMode((int) realSize);
            conn.connect();

            outputStream = new DataOutputStream(
                    conn.getOutputStream());
            int bytesAvailable = Math.min(inStream.available(), 1024);

            long fileLength = Long.parseLong(item.mSize);
            byte[] buf = new byte[bytesAvailable];
            int len = inStream.read(buf, 0, bytesAvailable);
            long total = 0;
            long currentTimeMillis = 0;
            while (len > 0 && item.mUploadToSDCard == true) {
                try {
                    outputStream.write(buf, 0, bytesAvailable);
                    outputStream.flush();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                bytesAvailable = Math.min(inStream.available(), 1024);
                total += len;
                len = inStream.read(buf, 0, bytesAvailable);
                progress = (int) (total * 100 / fileLength);
                if (System.currentTimeMillis() - currentTimeMillis >= 1000) {
                    currentTimeMillis = System.currentTimeMillis();
                    listener.onProgressChanged(UPLOAD_TYPE, item,
                            progress);
                }
            }

            conn.getInputStream().close();
            // On refusal the method returns at once; the finally block still closes both streams.
            if (uploadRefused(conn, item)) {
                conn = null;
                return;
            }
            listener.onProgressChanged(UPLOAD_TYPE, item, progress);
            outputStream.flush();
            outputStream.close();
            inStream.close();
            conn.disconnect();
            conn = null;
            // A cleared flag means the item was removed mid-transfer, so it fails with code 0
            // instead of being finished.
            if (!item.mUploadToSDCard) {
                listener.onFailItem(UPLOAD_TYPE, item, HTTP_HEADER_SUCCESS);
            } else {
                listener.onProgressChanged(UPLOAD_TYPE, item, 100);
                listener.onFinishedItem(UPLOAD_TYPE, item,
                        HTTP_HEADER_SUCCESS);
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailItem(UPLOAD_TYPE, item, HTTP_HEADER_SUCCESS);
        } finally {
            IOUtils.closeQuietly(outputStream);
            IOUtils.closeQuietly(inStream);
        }
    }

    /**
     * Pulls items until takeUploadItem returns null; a file with an empty or null key gets a new
     * key first, and non-file items go to uploadOneFolder, whose body is empty.
     */
    private void upload() {
        BaseItem item;
        while ((item = takeUploadItem()) != null) {
            if (item instanceof FileItemModel) {
                listener.onStartDownloadUpload(UPLOAD_TYPE, item, 0);
                if (item.mKey == null || item.mKey.equals("")) {
                    uploadOneFile(item);
                } else {
                    uploadOneFileWithExistFileKey(item);
                }
            } else {
                uploadOneFolder(item);
            }
        }
    }

    /**
     * Non-file items taken from the camera queue are dropped without any callback.
     */
    private void cameraUpload() {
        BaseItem item;
        while ((item = takeCameraItem()) != null) {
            if (item instanceof FileItemModel) {
                listener.onStartDownloadUpload(UPLOAD_TYPE, item, 0);
                uploadFromCamera(item);
            }
        }
    }

    /**
     * Non-file items go to downloadOneFolder, whose body is empty, so they produce no callbacks.
     */
    private void download() {
        BaseItem item;
        while ((item = takeDownloadItem()) != null) {
            if (item instanceof FileItemModel) {
                listener.onStartDownloadUpload(DOWNLOAD_TYPE, item, 0);
                downloadOneFile(item);
            } else {
                downloadOneFolder(item);
            }
        }
    }

    /**
     * Clears the item's download flag so a running copy loop stops, takes the item off the queue,
     * deletes its local file, and aborts the single shared download request unless the item is
     * marked as waiting.
     */
    public synchronized void removeDownloadItem(BaseItem item) {
        try {
            item.mDownloadToSDCard = false;
            currentListDownload.getList().remove(item);

            // The local file to delete is mName inside the folder mapped from fullPath, without
            // creating that folder.
            if (item.fullPath != null && !item.fullPath.equals("")) {
                FileFolderManager.getInstance(context).setPathNoCreateFolder(
                        item.fullPath);
                FileFolderManager.getInstance(context).removeFile(
                        FileFolderManager.getInstance(context).getPath() + "/"
                                + item.mName);
            }
            item.cancelDownloadUpload();

            // The request is aborted only when the item is not flagged as waiting, and the field
            // is cleared so it is not aborted twice.
            if (!item.mWaitingDownloadToSDCard && httPostDownload != null
                    && !httPostDownload.isAborted()) {
                httPostDownload.abort();
                httPostDownload = null;
            }
            item.mWaitingDownloadToSDCard = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like removeUploadItem, but keeps the local file in place.
     */
    public synchronized void removeUploadItemWithExistFileKey(BaseItem item) {
        try {

            item.mUploadToSDCard = false;
            currentListUpload.getList().remove(item);
        	item.cancelDownloadUpload();

            if (!item.mWaitingUploadToSDCard) {
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }

            }
            item.mWaitingUploadToSDCard = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized void removeUploadItem(BaseItem item) {
        try {

            item.mUploadToSDCard = false;
            currentListUpload.getList().remove(item);

            // fullPath is read without a null check; a null value throws, which the catch below
            // absorbs before the connection is touched.
            if (!item.fullPath.equals("")) {
                FileFolderManager.getInstance(context).setPathNoCreateFolder(
                        item.fullPath);
                FileFolderManager.getInstance(context).removeFile(
                        FileFolderManager.getInstance(context).getPath() + "/"
                                + item.mName);
            }
            item.cancelDownloadUpload();

            if (!item.mWaitingUploadToSDCard) {
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }

            }
            item.mWaitingUploadToSDCard = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the current worker is running and the queue is not stopped, the new items are appended to
     * the live queue; otherwise the caller's list becomes the queue and the thread is started. A
     * stopped worker was set to null, so this creates a fresh thread.
     */
    public synchronized void startDownloadThread(
            ListFileFolderModel currentListDownload) {
        if (workerDownload == null)
            workerDownload = new Thread(mRunableDownload);
        if (workerDownload.isInterrupted()==false
        		&& isAbortedDownload==false) {
			this.currentListDownload.add(currentListDownload);
		} else{
			this.currentListDownload = currentListDownload;
	        isAbortedDownload = false;
	        workerDownload.start();
		}
        // count takes the queue size at this moment, including any items still waiting from
        // before.
        count = this.currentListDownload.getCount();
    }

    /**
     * Same append-or-start logic as startDownloadThread, for the regular upload queue.
     */
    public synchronized void startUploadThread(
            ListFileFolderModel currentListUpload) {
        if (workerUpload == null)
            workerUpload = new Thread(mRunableUpload);
        if (workerUpload.isInterrupted()==false
        		&& isAbortedUpload==false) {
			this.currentListUpload.add(currentListUpload);
		} else{
			this.currentListUpload = currentListUpload;
	        isAbortedUpload = false;
	        workerUpload.start();
		}
    }
    
    /**
     * Same append-or-start logic, for the camera queue.
     */
    public synchronized void startCameraUploadThread(ListFileFolderModel currentCameraListUpload) {
        if (camearUpload == null)
            camearUpload = new Thread(mRunnableCamera);
        if (camearUpload.isInterrupted()==false
        		&& isAbortedUploadCamera==false) {
			this.currentCameraListUpload.add(currentCameraListUpload);
		} else{
			this.currentCameraListUpload = currentCameraListUpload;
	        isAbortedUploadCamera = false;
	        camearUpload.start();
		}
    }

    /**
     * Setting the flag first makes takeDownloadItem return null, and nulling the worker makes a
     * later finishDownloadWorker from the old thread return without acting.
     */
    public synchronized void stopDownload() {
        try {
            Log.v("Stop download File");
            isAbortedDownload = true;
            if (workerDownload != null && !workerDownload.isInterrupted()) {
                workerDownload.interrupt();
            }
            workerDownload = null;
            // removeDownloadItem takes each item out of the list, so the loop walks backward to
            // keep the remaining indices valid; for example, a count of 3 visits 2, 1, 0.
            for (int i = currentListDownload.getCount() - 1; i >= 0; i--) {
                removeDownloadItem(currentListDownload.getItem(i));
            }
            currentListDownload.clear();
            if (httPostDownload != null && !httPostDownload.isAborted()) {
                httPostDownload.abort();
                httPostDownload = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    public synchronized void stopCameraUpload() {
        try {
            Log.v("Stop upload File");
            isAbortedUploadCamera = true;
            if (camearUpload != null && !camearUpload.isInterrupted()) {
                camearUpload.interrupt();
            }
            camearUpload = null;
            // Each camera item goes to removeUploadItem, which clears its upload flag and deletes
            // its local copy; the camera list itself is emptied by clear below.
            for (int i = 0; i < currentCameraListUpload.getCount(); i++) {
                removeUploadItem(currentCameraListUpload.getItem(i));
            }
            currentCameraListUpload.clear();
            // Disconnecting here interrupts a camera transfer that is blocked in a write or read.
            if (cameraConn != null) {
                cameraConn.disconnect();
                cameraConn = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
        
    public synchronized void stopUpload() {
        try {
            Log.v("Stop upload File");
            isAbortedUpload = true;
            if (workerUpload != null && !workerUpload.isInterrupted()) {
                workerUpload.interrupt();
            }
            workerUpload = null;
            // Walks backward for the same reason as stopDownload, since removeUploadItem shrinks
            // currentListUpload.
            for (int i = currentListUpload.getCount() - 1; i >= 0; i--) {
                removeUploadItem(currentListUpload.getItem(i));
            }
            currentListUpload.clear();
            // Any regular upload still in progress loses its connection and fails inside its own
            // method.
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Ends the calling download worker under the lock. A worker that has been replaced does
     * nothing. When keepQueued is true and items were added after the loop ended, a new worker
     * takes them instead of the queue being stopped.
     */
    private synchronized void finishDownloadWorker(boolean keepQueued) {
        // Only the current worker may restart or stop the queue; a thread replaced by stopDownload
        // or an earlier restart just exits.
        if (workerDownload != Thread.currentThread()) {
            return;
        }
        // Items added by startDownloadThread after takeDownloadItem returned null would otherwise
        // sit unprocessed, so a new worker is started for them.
        if (keepQueued && !isAbortedDownload
                && currentListDownload.getCount() > 0) {
            workerDownload = new Thread(mRunableDownload);
            workerDownload.start();
            return;
        }
        // Stopping even after success sets the flag and clears the worker, so the next
        // startDownloadThread call starts a new thread.
        stopDownload();
    }

    /**
     * Returns null when the queue is stopped, when the caller is not the current worker, or when
     * the queue is empty; otherwise it removes and returns the head, so items run first in, first
     * out.
     */
    private synchronized BaseItem takeDownloadItem() {
        if (isAbortedDownload || workerDownload != Thread.currentThread()
                || currentListDownload.getCount() == 0) {
            return null;
        }
        return currentListDownload.remove(0);
    }

    /** The same as finishDownloadWorker, for the upload worker. */
    private synchronized void finishUploadWorker(boolean keepQueued) {
        if (workerUpload != Thread.currentThread()) {
            return;
        }
        // Items added after takeUploadItem returned null get a new worker.
        if (keepQueued && !isAbortedUpload && currentListUpload.getCount() > 0) {
            workerUpload = new Thread(mRunableUpload);
            workerUpload.start();
            return;
        }
        stopUpload();
    }

    /**
     * Same rules as takeDownloadItem, for the regular upload queue.
     */
    private synchronized BaseItem takeUploadItem() {
        if (isAbortedUpload || workerUpload != Thread.currentThread()
                || currentListUpload.getCount() == 0) {
            return null;
        }
        return currentListUpload.remove(0);
    }

    /** The same as finishDownloadWorker, for the camera worker. */
    private synchronized void finishCameraWorker(boolean keepQueued) {
        if (camearUpload != Thread.currentThread()) {
            return;
        }
        // Items added after takeCameraItem returned null get a new worker.
        if (keepQueued && !isAbortedUploadCamera
                && currentCameraListUpload.getCount() > 0) {
            camearUpload = new Thread(mRunnableCamera);
            camearUpload.start();
            return;
        }
        stopCameraUpload();
    }

    /**
     * Same rules as takeDownloadItem, for the camera queue.
     */
    private synchronized BaseItem takeCameraItem() {
        if (isAbortedUploadCamera || camearUpload != Thread.currentThread()
                || currentCameraListUpload.getCount() == 0) {
            return null;
        }
        return currentCameraListUpload.remove(0);
    }

    /**
     * Reads an upload's Miraria-result header. A code other than success fails the item and
     * disconnects; no header counts as success.
     */
    private boolean uploadRefused(HttpURLConnection connection, BaseItem item) {
        // A header that is not a number throws NumberFormatException, which the calling upload
        // method catches and reports as code 0.
        String resultHeader = connection.getHeaderField("Miraria-result");
        if (resultHeader == null
                || Integer.parseInt(resultHeader) == HTTP_HEADER_SUCCESS) {
            return false;
        }
        connection.disconnect();
        // The header value is passed to the listener unchanged, so the upload message table
        // decides the text.
        listener.onFailItem(UPLOAD_TYPE, item, Integer.parseInt(resultHeader));
        return true;
    }

    /**
     * Returns the size recorded at the last startDownloadThread call, not the number of items
     * still queued.
     */
    public int getDownloadItemCount() {
        return count;
    }

    public static String getMessageSuccessDownload(Context context) {
        return context.getString(R.string.download_success);
    }

    public static String getMessageSuccessUpload(Context context) {
        return context.getString(R.string.upload_success);
    }

    /**
     * Codes 3 and 4 share the no-files message, 0 gives the removal message, and every other code,
     * including -4, gives the unknown-error message.
     */
    public static String getMessageErrorDownload(Context context,
            int errorCode) {
        switch (errorCode) {
        case HTTP_HEADER_ERROR_NO_PERMISSION:
            return context.getString(R.string.download_error_no_permission);
        case HTTP_HEADER_ERROR_SESSION:
            return context.getString(R.string.download_error_session);
        case HTTP_HEADER_ERROR_NO_FILES:
        case HTTP_HEADER_NEW_ERROR:
            return context.getString(R.string.download_error_no_files);
        case 0:
            return context.getString(R.string.download_error_remove);
        default:
            return context.getString(R.string.download_error_unknow);
        }
    }

    /**
     * Codes 2 and -3 share the no-permission message, and -1 has no case of its own, so it falls
     * to the unknown-error message.
     */
    public static String getMessageErrorUpload(Context context, int errorCode) {
        switch (errorCode) {
        case HTTP_HEADER_ERROR_NO_PERMISSION:
        case HTTP_HEADER_ERROR_NO_PERMISSION_EXT:
            return context.getString(R.string.upload_error_no_permission);
        case HTTP_HEADER_ERROR_SESSION:
            return context.getString(R.string.upload_error_session);
        case HTTP_HEADER_NO_SPACE_DISK:
            return context.getString(R.string.upload_error_no_space);
        case HTTP_HEADER_ERROR_NO_FILES:
        case HTTP_HEADER_NEW_ERROR:
            return context.getString(R.string.upload_error_no_files);
        case 0:
            return context.getString(R.string.upload_error_remove);
        default:
            return context.getString(R.string.upload_error_unknow);
        }
    }

    // folders are skipped
    private void downloadOneFolder(BaseItem baseItem) {

    }

    // folders are skipped
    private void uploadOneFolder(BaseItem baseItem) {

    }

    /**
     * The current download request, written under the lock in downloadOneFile and aborted by
     * removeDownloadItem or stopDownload from another thread.
     */
    private HttpPost httPostDownload;

    /**
     * Every callback is made on a worker thread, with type set to UPLOAD_TYPE or DOWNLOAD_TYPE.
     */
    public static interface OnFileUploadDownloadListener {
        /**
         * This class always passes 0 as messageCode.
         */
        void onStartDownloadUpload(int type, BaseItem item,
                int messageCode);

        /**
         * progress is a percentage computed as bytes done times 100 over the total size.
         */
        void onProgressChanged(int type, BaseItem item, int progress);

        /**
         * This class always passes 0, the success code, as messageCode.
         */
        void onFinishedItem(int type, BaseItem item, int messageCode);

        /**
         * Sent when a worker's queue runs dry, before the finish method decides whether to restart
         * the worker or stop.
         */
        void onCompletedAll(int type);

        /**
         * This class sends only -4, when a worker's loop throws an uncaught exception.
         */
        void onInterupt(int type, int errorCode);

        /**
         * messageCode is a result-header code, a file-key status, -4, or 0 for removal, exceptions
         * and empty responses.
         */
        void onFailItem(int type, BaseItem item, int messageCode);

        /**
         * Sent only when an upload is retried after a same-name status, with mName already changed
         * to the new name.
         */
        void onReDownloadUploadItem(int type, BaseItem item);
    }
}
