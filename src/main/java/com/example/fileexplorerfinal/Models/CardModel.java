/*
 * Mutable holder for one card's display data: two progress values, two int fields named image and
 * background, two size strings, a title and a boolean. Each field is set once through the
 * constructor and then read or replaced through plain getters and setters, with no logic between
 * them.
 */
package com.example.fileexplorerfinal.Models;

public class CardModel {


    /**
     * Neither the constructor nor setProgress checks progress against maxprogress, so callers must
     * keep it within 0 to maxprogress themselves.
     */
    int progress;
    int maxprogress;
    int image;
    int background;
    /**
     * size and totalsize are stored as ready-made text; nothing here parses or compares them as
     * numbers.
     */
    String size;
    String totalsize;
    String title;
    /**
     * Stored alongside the progress values; nothing in this class reads it.
     */
    boolean progressbar;


    /**
     * Arguments are stored exactly as given, with no validation or null checks.
     */
    public CardModel(int progress, int maxprogress, int image, int background, String size, String totalsize, String title, boolean progressbar) {
        this.progress = progress;
        this.maxprogress = maxprogress;
        this.image = image;
        this.background = background;
        this.size = size;
        this.totalsize = totalsize;
        this.title = title;
        this.progressbar = progressbar;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMaxprogress() {
        return maxprogress;
    }

    public void setMaxprogress(int maxprogress) {
        this.maxprogress = maxprogress;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(String totalsize) {
        this.totalsize = totalsize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isProgressbar() {
        return progressbar;
    }

    public void setProgressbar(boolean progressbar) {
        this.progressbar = progressbar;
    }
}
