package com.Miraria.GlobalGroupware.whisper.model;

/**
 * The attachment of a conversation row, named as the row shows it: its file name, else the
 * memo.
 */
public class ViewAttachment {
    private final String name;

    public ViewAttachment(WhisperDetailItem item) {
        name = item.getFile() != null ? item.getFile().getFilename() : item.getMemo();
    }
}
