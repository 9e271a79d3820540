/*
 * Immutable event that carries the name of one received file.
 */
package com.example.fileexplorerfinal;

public class FileReceivedEvent {
    public final String filename;

    public FileReceivedEvent(String filename) {
        this.filename = filename;
    }
}
