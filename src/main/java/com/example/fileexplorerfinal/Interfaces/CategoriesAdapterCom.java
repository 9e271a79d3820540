/*
 * Callback contract an adapter uses to report item clicks, menu choices, checkbox changes and
 * multi-select visibility, each passing the file along with its media entry.
 */
package com.example.fileexplorerfinal.Interfaces;

import android.view.MenuItem;

import com.example.fileexplorerfinal.Models.MediaFiles;

import java.io.File;

public interface CategoriesAdapterCom {

    void itemClicked(File file, MediaFiles files);
    void menuItemSelected(File file, MediaFiles files, MenuItem item, int position);
    void checkBoxSelectedItem(File file, MediaFiles mediaFiles, boolean isChecked, int position);
    void multiSelect(boolean visibility);
}
