/*
 * Converts calendar ctype strings between two layouts that swap the places of the owner part and
 * the folder part. "mycal" passes through both methods unchanged.
 */
package com.Miraria.GlobalGroupware.calendar;

import java.util.StringTokenizer;

public class Utils {
    /**
     * The first token's first character becomes the prefix and the rest of it becomes the owner
     * part, while the second token loses its first character. For example, "u123_c45" becomes
     * "u45_123". Input without "_" is returned as is, and a null ctype throws.
     */
    public static String convertToNewCtype(String ctype) {
        if ("mycal".equals(ctype)) {
            return ctype;
        }
        if (ctype.contains("_")) {
            StringTokenizer st = new StringTokenizer(ctype, "_");
            String _uid = null;
            String uid = null;
            if (st.hasMoreTokens()) {
                _uid = st.nextToken();
                if (_uid != null && _uid.length() > 1) {
                    uid = _uid.substring(0, 1);
                    _uid = _uid.substring(1, _uid.length());
                }
            }
            String folderId = null;
            if (st.hasMoreTokens()) {
                folderId = st.nextToken();
                if (folderId != null && folderId.length() > 1) {
                    folderId = folderId.substring(1, folderId.length());
                }
            }
            ctype = uid + folderId + "_" + _uid;
        }
        return ctype;
    }

    /**
     * Reverses convertToNewCtype and puts a "c" back before the owner part: "u45_123" becomes
     * "u123_c45". Unlike that method, it also runs on input without "_".
     */
    public static String convertToOldCtype(String ctype) {
        if ("mycal".equals(ctype)) {
            return ctype;
        }
        StringTokenizer st = new StringTokenizer(ctype, "_");
        String _uid = null;
        String uid = null;
        if (st.hasMoreTokens()) {
            _uid = st.nextToken();
            if (_uid != null && _uid.length() > 1) {
                uid = _uid.substring(0, 1);
                _uid = _uid.substring(1, _uid.length());
            }
        }
        String folderId = null;
        if (st.hasMoreTokens()) {
            folderId = st.nextToken();
        }
        ctype = uid + folderId + "_c" + _uid;
        return ctype;
    }
}
