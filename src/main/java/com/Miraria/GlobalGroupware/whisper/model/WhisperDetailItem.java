/*
 * Holds one message of a whisper conversation as shown in the detail list, with an optional
 * attached file described by the nested FileEntity. Most fields are read-only. status and
 * localFile are the only fields with setters, and the detail adapter's download callback writes
 * them as a voice attachment moves to downloading, downloaded or error. The adapter reads isme,
 * time, name, memo and the file flags to choose how each row looks.
 */
package com.Miraria.GlobalGroupware.whisper.model;

import android.text.TextUtils;

public class WhisperDetailItem {
    /**
     * Voice attachment states read by the adapter's switch. A status that matches none of the
     * handled constants, such as STATUS_UNDOWNLOAD (2) or the unset int 0, falls to the default
     * branch and starts a download. STATUS_DOWNLOADING (6) is set when a load starts, so a redraw
     * shows a loading icon rather than requesting the file again.
     */
    public static final int STATUS_DOWNLOADED = 1;
    public static final int STATUS_DOWNLOADING = 6;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_PLAYING = 5;
    public static final int STATUS_UNDOWNLOAD = 2;
    private String cn;
    private String no;
    private String from;
    private String sendtime;
    private String readtime;
    private String memo;
    private String uto;
    private String ucn;
    private String mg_readtime;
    private FileEntity file;
    /**
     * The adapter compares this with zero: a value above 0 lays the row out as sent by the current
     * user, and 0 or below as received.
     */
    private int isme;
    private String id;
    private String name;
    private String me;
    private String unique_id;
    private String time;
    private int status;
    private String localFile;

    public String getCn() {
        return cn;
    }

    public String getNo() {
        return no;
    }

    public String getFrom() {
        return from;
    }

    public String getSendtime() {
        return sendtime;
    }

    public String getReadtime() {
        return readtime;
    }

    public String getMemo() {
        return memo;
    }

    public String getUto() {
        return uto;
    }

    public String getUcn() {
        return ucn;
    }

    public String getMg_readtime() {
        return mg_readtime;
    }

    public Object getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMe() {
        return me;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public String getTime() {
        return time;
    }

    public FileEntity getFile() {
        return file;
    }

    public int getIsme() {
        return isme;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public static class FileEntity {
        private String file_no;
        private String file_cn;
        private String filename;
        private String filesize;
        private String filepath;
        private String link;
        private boolean is_office;
        private boolean is_photo;
        private String ext_map;
        private boolean is_voice;
        private String file_dir;
        private boolean remote_server;
        private boolean remote_file_exist;

        public String getFile_no() {
            return file_no;
        }

        /**
         * Replaces a null or empty value with "" and stores it, so this never returns null. URLs
         * the adapter formats from it then hold an empty segment rather than the text "null", for
         * example "/cn//" in the download path.
         */
        public String getFile_cn() {
            if (TextUtils.isEmpty(file_cn)) {
                file_cn = "";
            }
            return file_cn;
        }

        public String getFilename() {
            return filename;
        }

        public String getFilesize() {
            return filesize;
        }

        public String getFilepath() {
            return filepath;
        }

        public String getLink() {
            return link;
        }

        public boolean getIs_office() {
            return is_office;
        }

        public boolean getIs_photo() {
            return is_photo;
        }

        public String getExt_map() {
            return ext_map;
        }

        public boolean getIs_voice() {
            return is_voice;
        }

        public String getFile_dir() {
            return file_dir;
        }

        public boolean getRemote_server() {
            return remote_server;
        }

        public boolean getRemote_file_exist() {
            return remote_file_exist;
        }
    }
}
