package com.Miraria.GlobalGroupware.archives.model;

/**
 * Attribute block of the archive detail reply; the screen reads nothing from it.
 */
public class ArchiveDetailAttr {
}
