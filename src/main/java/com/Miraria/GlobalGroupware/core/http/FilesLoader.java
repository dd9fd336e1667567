/*
 * Reads or writes files in the app's private "defl" directory on one background thread. A caller
 * submits a FileItem: if it carries no content, the named file is read and its bytes go to the
 * item's delegate through onHttpCompleted. If it does carry content, that text is written over the
 * file and no success callback is made. Any failure in either mode is reported through
 * onHttpError. Static helpers check whether a file exists in that directory and delete the whole
 * directory.
 */
package com.Miraria.GlobalGroupware.core.http;

import android.content.Context;

import com.Miraria.GlobalGroupware.utils.FileUtils;
import com.Miraria.GlobalGroupware.utils.StorageHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FilesLoader
{

    private static final String TAG = "FilesLoader";

    public static final int SYSTEM_ID_ERROR = -1;

    private ExecutorService executorService;

    private Context context;

    private static FilesLoader instance = null;

    /** Thư mục chứa file mặc định của app */
    private static final String DEFAULT_DIR = "defl";

    /**
     * The Context passed on the first call is kept for the life of the instance; later arguments
     * are ignored.
     */
    public static FilesLoader getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new FilesLoader(context);
        }
        return instance;
    }

    private FilesLoader(Context context)
    {
        this.context = context;
        // A single thread means submitted items run one at a time, in the order they were
        // submitted.
        executorService = Executors.newFixedThreadPool(1);
    }

    /**
     * Returns at once; the outcome arrives later on the worker thread through the item's delegate.
     */
    public synchronized void addHttpRequest(FileItem fileItem)
    {
        FileLoader fileLoader = new FileLoader(fileItem);
        executorService.submit(fileLoader);
    }

    /**
     * Kiểm tra file có tồn tại hay không
     * 
     * @param context
     *            Application context
     * @param path
     *            đường dẫn file cần kiểm tra
     * @return true nếu file tồn tại
     */
    public static boolean fileExist(Context context, String path)
    {
        // The path is resolved relative to the private directory, which getDir creates if it is
        // absent.
        File dir = context.getDir(DEFAULT_DIR, Context.MODE_PRIVATE);
        File file = new File(dir, path);

        return file.exists();
    }

    /**
     * Xóa tất cả các files bên trong
     * 
     * @param context
     *            Applilcation context
     * @return true nếu thành công
     */
    public static boolean dropFiles(Context context)
    {
        final File dir = context.getDir(DEFAULT_DIR, Context.MODE_PRIVATE);

        // After the directory is removed, the next getDir call here or in a loader recreates it
        // empty.
        return StorageHelper.deleteDir(dir);
    }

    class FileLoader implements Runnable
    {
        private FileItem item;

        FileLoader(FileItem item)
        {
            this.item = item;
        }

        @Override
        public void run()
        {
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try
            {
                File dir = context.getDir(DEFAULT_DIR, Context.MODE_PRIVATE);
                final File file = new File(dir, item.getFileName());

                // Null content selects read mode; any non-null string, even an empty one, selects
                // write mode and truncates the file.
                if (item.getContent() == null)
                {
                    fileInputStream = new FileInputStream(file);
                    final byte[] data = FileUtils.readFile(fileInputStream);

                    // getDelegate() yields a reference whose get() can return null, and in that
                    // case the data read is dropped.
                    final IHttpManagerDelegate delegate = item.getDelegate().get();
                    if (delegate != null)
                    {
                        delegate.onHttpCompleted(item.getId(), item, data);
                    }

                    fileInputStream.close();
                }
                else
                {
                    if (!file.exists())
                    {
                        file.createNewFile();
                    }

                    fileOutputStream = new FileOutputStream(file);

                    final String data = item.getContent();
                    // getBytes() encodes the text with the platform default charset.
                    fileOutputStream.write(data.getBytes());
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            }
            catch (Throwable e)
            {
                // Catching Throwable also routes errors to the delegate; a missing file in read
                // mode ends up here as onHttpError.
                e.printStackTrace();

                IHttpManagerDelegate delegate = item.getDelegate().get();
                if (delegate != null)
                {
                    delegate.onHttpError(item.getId(), item);
                }
            }
            finally
            {
                // The streams may already be closed on the normal path; closing them again here
                // covers the case where an exception skipped those calls.
                try
                {
                    if (fileInputStream != null)
                    {
                        fileInputStream.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    if (fileOutputStream != null)
                    {
                        fileOutputStream.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
