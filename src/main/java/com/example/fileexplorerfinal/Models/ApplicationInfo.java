package com.example.fileexplorerfinal.Models;

/**
 * One installed app: its data directory, its package name and its size in bytes. Not to be mixed
 * up with android.content.pm.ApplicationInfo.
 */
public class ApplicationInfo {
    String path;
    String name;
    long size;

    public ApplicationInfo(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
