/*
 * Callbacks for three sort commands and a query taking a name string.
 */
package com.example.fileexplorerfinal.Interfaces;

public interface SortInterface {

    void sortAlphabetic();
    void sortBySize();
    void getResults(String name);
    void sortByModified();
}
