/*
 * Single callback reporting one file and its media entry, with its position and long-click flag.
 */
package com.example.fileexplorerfinal.Interfaces;

import com.example.fileexplorerfinal.Models.MediaFiles;

import java.io.File;

public interface OnMultiFilesSelected {

    void MultiFilesArray(File file, MediaFiles mediaFiles, int position, boolean longClick);
}
