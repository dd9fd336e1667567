/*
 * Audio attachment that reuses WriteAttachment's path-based setup unchanged.
 */
package com.Miraria.GlobalGroupware.model;

public class WriteAudioAttachment extends WriteAttachment {

    public WriteAudioAttachment(String filePath) {
        super(filePath);
    }
}
