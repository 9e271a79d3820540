// Stand-in for com.github.mikephil.charting.data.BaseDataSet: a data set's label, colours (used in
// turn, cycling) and the highlight flag.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSet {
    private final String label;
    private List<Integer> colors = List.of(Color.rgb(140, 200, 255));
    private boolean highlightEnabled = true;

    protected BaseDataSet(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /** Kept for the caller: this chart has no touch highlighting. */
    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }
}
