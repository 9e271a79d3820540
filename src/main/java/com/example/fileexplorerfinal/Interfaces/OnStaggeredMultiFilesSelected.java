/*
 * Parameterless callback invoked to signal a multi-selection event.
 */
package com.example.fileexplorerfinal.Interfaces;

public interface OnStaggeredMultiFilesSelected {

    void MultiSelected();
}
