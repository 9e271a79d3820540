package com.example.fileexplorerfinal.Models;

import android.net.Uri;

/**
 * One MediaStore row, given in column order: _ID, TITLE, DISPLAY_NAME, SIZE, DURATION, DATA,
 * DATE_ADDED, DATE_MODIFIED, then the table uri. Every value is kept as the text it came in as,
 * so getSize returns "2048", not a number, and may be null.
 */
public class MediaFiles {
    String id;
    String title;
    String displayName;
    String size;
    String duration;
    /**
     * The DATA column, an absolute file path.
     */
    String path;
    String dateAdded;
    String dateModified;
    Uri uri;

    public MediaFiles(String id, String title, String displayName, String size, String duration, String path, String dateAdded, String dateModified, Uri uri) {
        this.id = id;
        this.title = title;
        this.displayName = displayName;
        this.size = size;
        this.duration = duration;
        this.path = path;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getDatelastmodified() {
        return dateModified;
    }
}
