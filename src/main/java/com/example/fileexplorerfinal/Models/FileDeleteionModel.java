/*
 * Value object that pairs a File, its MediaFiles entry and a list position. Equality and hashing
 * cover all three fields, so instances can act as set members or map keys.
 */
package com.example.fileexplorerfinal.Models;

import java.io.File;
import java.util.Objects;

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

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null.
        if (!(o instanceof FileDeleteionModel)) return false;
        FileDeleteionModel m = (FileDeleteionModel) o;
        // Objects.equals tolerates a null file or files; how MediaFiles compares depends on its
        // own equals.
        return position == m.position && Objects.equals(file, m.file) && Objects.equals(files, m.files);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals; changing a field through a setter after inserting the object
        // into a hash set alters this value, so the entry can no longer be found.
        return Objects.hash(file, files, position);
    }
}
