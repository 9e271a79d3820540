/*
 * Callback contract for file list events: plain and long clicks, media-store item clicks, menu
 * choices, and per-item multi-select toggles. It also reports when either multi-select mode
 * changes and whether the list is empty, passing File and MediaFiles where both exist.
 */
package com.example.fileexplorerfinal.Interfaces;

import android.net.Uri;
import android.view.MenuItem;

import com.example.fileexplorerfinal.Models.MediaFiles;

import java.io.File;
import java.util.ArrayList;

public interface OnFileSelectedListener {
    void OnFileItemClick(File file, Uri uri);
    void OnFileItemLongClick(File file, int position, Uri uri, ArrayList<MediaFiles> mediaFilesArrayList);
    void OnMediaStoreFileItemClick(MediaFiles mediaFiles);
    void OnMenuitem(File file, MediaFiles mediaFiles, MenuItem item, int position);
    void OnFileItemMultiSelect(File file, MediaFiles mediaFiles, int position, boolean longClick);
    void MultiSelect(boolean multiSelect);

    void MultiSelectStaggered(boolean multiSelectStaggered);
    void ListEmpty(boolean empty);


}
