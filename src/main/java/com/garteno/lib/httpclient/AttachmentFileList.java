/*
 * Keeps an ordered list of attachment entries with no repeated file path. Each entry has a path, a
 * name, a size, a fixed application/octet-stream content type and an int type tag. Entries can be
 * added from a path (name and size read from disk), from explicit values, or as ready objects.
 * generateHashMapFile keys the entries of one type by a prefix plus their 1-based position in the
 * list.
 */
package com.garteno.lib.httpclient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AttachmentFileList {

    public static class AttachmentFile {

        private String filePath;
        private String fileName;
        private long fileSize;
        private String contentType;
        private int type;

        /**
         * The type defaults to 0, which is not TYPE_DEFAULT (2). Such entries only match a lookup
         * for type 0.
         */
        public AttachmentFile(String filePath, String fileName, long fileSize) {
            this(filePath, fileName, fileSize, 0);
        }

        public AttachmentFile(String filePath, String fileName, long fileSize, int type) {
            this.filePath = filePath;
            this.fileName = fileName;
            this.fileSize = fileSize;
            this.contentType = "application/octet-stream";
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public long getFileSize() {
            return fileSize;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getContentType() {
            return contentType;
        }

        public int getType() {
            return type;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            AttachmentFile file = (AttachmentFile) obj;

            // Equality compares only filePath, so two entries with the same path but different
            // names or sizes count as the same attachment. filePath must be non-null here.
            return filePath.equals(file.filePath);
        }
    }

    private static final int TYPE_BASE = 1;
    /**
     * Shifting TYPE_BASE left by one gives 2.
     */
    public static final int TYPE_DEFAULT = TYPE_BASE << 1;

    protected ArrayList<AttachmentFile> listFiles;

    public AttachmentFileList() {
        listFiles = new ArrayList<>();
    }

    /**
     * contains uses the path-only equals. A later entry with a path already in the list is ignored
     * and the first entry is kept.
     */
    public void addAttachment(AttachmentFile file) {
        if (!listFiles.contains(file)) {
            listFiles.add(file);
        }
    }

    public void addAttachment(List<AttachmentFile> files) {
        for (AttachmentFile file : files) {
            addAttachment(file);
        }
    }

    public void addAttachments(List<String> files) {
        for (String file : files) {
            addAttachment(file);
        }
    }

    public void addAttachment(String filePath) {
        File file = new File(filePath);
        // The name and size are read from disk at the time of the call. File.length gives 0 for a
        // missing file.
        addAttachment(filePath, file.getName(), file.length());
    }

    public void addAttachment(String filePath, String fileName, long fileSize) {
        addAttachment(new AttachmentFile(filePath, fileName, fileSize));
    }

    public void removeAttachment(AttachmentFile file) {
        if (listFiles.contains(file)) {
            listFiles.remove(file);
        }
    }

    /**
     * Keys use the position in the whole list, not among matching entries, so numbers can skip.
     * With prefix "file", types 0, 2 and 0, and type 0 requested, the keys are "file1" and
     * "file3".
     */
    protected HashMap<String, AttachmentFile> generateHashMapFile(String nameTagPattern, int type) {
        HashMap<String, AttachmentFile> listUploadFiles = new HashMap<>();
        for (int i = 0; i < listFiles.size(); i++) {
            AttachmentFile attachmentFile = listFiles.get(i);
            if (attachmentFile.getType() == type) {
                listUploadFiles.put(String.format(Locale.ENGLISH, "%s%d", nameTagPattern, i+1), attachmentFile);
            }

        }

        return listUploadFiles;
    }

    public int getSize() {
        if (listFiles != null) {
            return listFiles.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the internal list itself. Changes a caller makes to it skip the duplicate check in
     * addAttachment.
     */
    public ArrayList<AttachmentFile> getAttachments() {
        return listFiles;
    }
}
