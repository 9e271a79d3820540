package com.example.fileexplorerfinal.Models;

import java.io.File;

/**
 * A File, its MediaFiles entry and its list position, kept together as one deletion record.
 */
public class FileDeleteionModel {

    File file;
    MediaFiles files;
    int position;

    public FileDeleteionModel(File file, MediaFiles files, int position) {
        this.file = file;
        this.files = files;
        this.position = position;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public MediaFiles getFiles() {
        return files;
    }

    public void setFiles(MediaFiles files) {
        this.files = files;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
