/*
 * Click callbacks for three item kinds: a Drive API file, a local File and a MediaFiles entry,
 * each with its position and flag.
 */
package com.example.fileexplorerfinal.Interfaces;

import com.example.fileexplorerfinal.Models.MediaFiles;

import java.io.File;

public interface DataObjectsListener {

    void onDataObjectClickedF(com.google.api.services.drive.model.File model, int position, boolean longClick);
    void onDataObjectClicked(File model, int position, boolean ischecked);

    void onDataObjectClickedM(MediaFiles mediaFiles, int position, boolean ischecked);
}
