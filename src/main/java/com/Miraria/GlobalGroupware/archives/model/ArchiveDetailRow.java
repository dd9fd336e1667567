package com.Miraria.GlobalGroupware.archives.model;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The archived document's page, sent HTML-escaped under "content".
 */
public class ArchiveDetailRow {
    private String content;

    public String getHTMLDecode() {
        return StringEscapeUtils.unescapeHtml(content);
    }
}
