// Stand-in for com.github.mikephil.charting.interfaces.datasets.IPieDataSet: what a pie chart reads
// from its data set. Sizes are in dp.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public interface IPieDataSet {
    String getLabel();

    List<PieEntry> getEntries();

    int getColor(int index);

    float getSliceSpace();

    float getSelectionShift();

    float getValueLinePart1Length();

    float getValueLinePart1OffsetPercentage();

    PieDataSet.ValuePosition getYValuePosition();
}
