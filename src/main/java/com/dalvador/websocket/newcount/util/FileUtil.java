/*
 * Static helpers for building and splitting paths, resolving content URIs to filesystem paths
 * through the media content resolver, choosing an unused file name, deleting directory trees, and
 * moving whole files between disk, byte arrays and streams. The byte-array read and write methods
 * and the path-to-path copy all run through the stream copyFile, which does the buffered transfer.
 * Those wrappers open and close their own streams. They turn exceptions into a null, a false or
 * nothing, and never throw.
 */
package com.dalvador.websocket.newcount.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {

    /**
     * Takes everything after the last dot and lowercases it, so "Photo.JPG" gives "jpg". With no
     * dot, lastIndexOf returns -1 and the whole name comes back lowercased.
     */
    public static final String getExtensionOfFile(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".")+1, fileName.length()).toLowerCase();
    }

    /**
     * Joins with one slash without checking for a trailing one, so "dir/" and "a.txt" give
     * "dir//a.txt".
     */
    public static final String appendPath(String filePath, String fileName) {
        return filePath + "/" + fileName;
    }

    public static final String appendPathExtension(String filePath, String extension) {
        return filePath + "." + extension;
    }

    public static String getRealFilePathFromCamera(Context context, String uriPath) {
        return getRealFilePathFromCamera(context, Uri.parse(uriPath));
    }

    public static String getRealFilePathFromCamera(Context context, Uri uri) {
        Cursor cursor = null;
        String filePath;

        try {
            String[] proj = { MediaStore.Images.Media.DATA };

            cursor = context.getContentResolver().query(uri, proj, null, null, null);

            if (cursor != null){
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if(cursor.moveToFirst()){
                    filePath = cursor.getString(column_index);
                }else{
                    filePath = uri.toString();
                    if (filePath.substring(0, 5).contains("file:")) {
                        filePath = uri.toString().substring(5);
                    }
                }
            }else{
                filePath = uri.toString();
                if (filePath.substring(0, 5).contains("file:")) {
                    filePath = uri.toString().substring(5);
                }
            }
        } catch (Exception e) {
            filePath = uri.toString();

            if (filePath.substring(0, 5).contains("file:")) {
                filePath = uri.toString().substring(5);
            }
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return Uri.decode(filePath);
    }

    public static String getRealFilePathFromGallery(Context context, String contentUri){
        return getRealFilePathFromGallery(context, Uri.parse(contentUri));
    }
    /**
     * Runs a two-step lookup. It reads the first column of the first row for the given URI and
     * takes the text after the last colon as an image ID. It then looks up that ID's DATA column
     * in the external images table. It returns "" when the first query has no row or when any step
     * throws.
     */
    public static String getRealFilePathFromGallery(Context context, Uri contentUri){
        String realPath = "";
        Cursor cursor = null;
        Cursor cursor2 = null;
        try{
            cursor2 = context.getContentResolver().query(contentUri, null, null, null, null);
            if(cursor2 != null && cursor2.moveToFirst()) {
                String id = cursor2.getString(0);
                String attachmentId = id.substring(id.lastIndexOf(":") + 1);
                // The first cursor is closed and nulled before the second query, so the finally
                // block does not close it again.
                cursor2.close();
                cursor2 = null;
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{attachmentId}, null);
                cursor.moveToFirst();
                realPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
                cursor = null;
            }
        }catch(Exception e){}
        finally {
            if(cursor != null){
                cursor.close();
            }
            if(cursor2 != null){
                cursor2.close();
            }
        }
        return realPath;
    }

    /**
     * Returns the path unchanged when nothing exists there. Otherwise it inserts "(n)" before the
     * extension, counting from 1 until the name is free. For example, "/x/a.txt", with a.txt and
     * a(1).txt present, gives "/x/a(2).txt". It only checks that the name exists and creates no
     * file.
     */
    public static String generateNewPathIfExist(String path) {
        File fileOld = new File(path);
        if (!fileOld.exists()) {
            return path;
        }
        StringBuilder builder = new StringBuilder();
        String parentPath = fileOld.getParent();
        String fileName = fileOld.getName();
        String fileExt = "";
        int lastIndexExt = fileName.lastIndexOf(".");
        if (lastIndexExt >= 0) {
            // The extension keeps its dot, so it can be appended directly after the counter. Names
            // without a dot get the counter at the end.
            fileExt = fileName.substring(lastIndexExt, fileName.length());
            fileName = fileName.substring(0, lastIndexExt);
        }
        int fileCount = 1;
        while (true) {
            builder.setLength(0);
            builder.append(fileName)
                    .append("(")
                    .append(fileCount)
                    .append(")")
                    .append(fileExt);
            File file = new File(parentPath, builder.toString());
            if (file.exists()) {
                fileCount++;
            } else {
                return file.getAbsolutePath();
            }
        }
    }

    public static boolean isSDMediaAvailable() {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;

        // Only a MEDIA_MOUNTED state returns true. A read-only mount marks the media as available
        // but not writable, so the result is still false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
        }
        return mExternalStorageAvailable && mExternalStorageWriteable;
    }

    public static void deleteFile(String filePath){
        deleteFile(new File(filePath));
    }

    /**
     * Children are deleted first, because deleting a non-empty directory fails. listFiles returns
     * null for a plain file, which ends the recursion. The results of delete are ignored.
     */
    public static void deleteFile(File file){
        if(file.exists()){
            File tempFile[] = file.listFiles();
            if(tempFile!=null){
                for(int i=0;i<tempFile.length;i++){
                    deleteFile(tempFile[i]);
                }
            }
            file.delete();
        }

    }

    public static byte[] readFile(File file) {
        return readFile(file.getAbsolutePath());
    }

    /**
     * Reads the whole file into memory. It returns null if opening or reading fails, or if closing
     * either stream throws.
     */
    public static byte[] readFile(String filePath) {
        FileInputStream is = null;
        ByteArrayOutputStream os = null;
        byte[] fileData = null;

        try {
            is = new FileInputStream(filePath);
            os = new ByteArrayOutputStream();

            copyFile(is, os);

            fileData = os.toByteArray();

        } catch (Exception e) {

        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e2) {
                fileData = null;
            }
        }


        return fileData;
    }

    public static void writeFile(File file, byte[] fileData) {
        writeFile(file.getAbsolutePath(), fileData);
    }

    /**
     * Replaces the file's contents with the given bytes. A failure is swallowed and not reported
     * to the caller.
     */
    public static void writeFile(String filePath, byte[] fileData) {
        FileOutputStream os = null;
        ByteArrayInputStream is = null;

        try {
            is = new ByteArrayInputStream(fileData);
            os = new FileOutputStream(filePath);

            copyFile(is, os);
        } catch (Exception e) {

        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e2) {

            }
        }
    }

    /**
     * Returns false when the copy fails, and also when closing either stream fails.
     */
    public static boolean copyFile(String srcFilePath, String destFilePath) {
        FileInputStream is = null;
        FileOutputStream os = null;
        boolean copied = false;

        try {
            is = new FileInputStream(srcFilePath);
            os = new FileOutputStream(destFilePath);

            copyFile(is, os);
            // Set only after the stream copy returns without throwing.
            copied = true;
        } catch (Exception e) {

        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e2) {
                copied = false;
            }
        }
        return copied;
    }

    /**
     * Copies in 10 KB reads. It flushes once more than 10000 bytes have been written since the
     * last flush, and again at the end. A first full read of 10240 bytes already passes 10000, so
     * it flushes after that chunk. Neither stream is closed here, because the caller owns both.
     */
    public static void copyFile(InputStream is, OutputStream os) throws IOException {
        final int bufferSize = 10 * 1024;
        byte[] buffer = new byte[bufferSize];

        int readBytes;
        long totalWrittenBytes = 0;

        while ((readBytes = is.read(buffer)) != -1) {
            totalWrittenBytes += readBytes;
            os.write(buffer, 0, readBytes);
            if (totalWrittenBytes > 10000) {
                os.flush();
                totalWrittenBytes = 0;
            }
        }
        os.flush();
    }

}
