/*
 * Callback that receives a title string when a card is clicked.
 */
package com.example.fileexplorerfinal.Interfaces;

public interface CardSelectedListener {

    void onCardClickedListener(String title);
}
