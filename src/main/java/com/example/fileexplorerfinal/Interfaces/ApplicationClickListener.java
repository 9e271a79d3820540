/*
 * Callback contract for a long click on a named file path and for picking a menu option on it.
 */
package com.example.fileexplorerfinal.Interfaces;

import android.view.MenuItem;

public interface ApplicationClickListener {

    void OnFileItemLongClick(String path, String name, int position);
    void OptionSelected(String path, String name, int position, MenuItem item);
}
