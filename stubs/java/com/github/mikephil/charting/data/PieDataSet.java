// Stand-in for com.github.mikephil.charting.data.PieDataSet: the slices of a pie and how they are laid
// out: the gap between slices and the room kept for a highlighted slice (dp), and whether values sit
// inside the slices or outside on a leader line that starts at valueLinePart1OffsetPercentage of the
// radius and runs out for valueLinePart1Length times the radius.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends BaseDataSet implements IPieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private final List<PieEntry> entries;
    private float sliceSpace, selectionShift = 18f, part1Length = 0.3f, part1Offset = 75f;
    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(label);
        this.entries = entries;
    }

    @Override
    public List<PieEntry> getEntries() {
        return entries;
    }

    public void setSliceSpace(float dp) {
        sliceSpace = Math.max(0f, Math.min(dp, 20f));
    }

    @Override
    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSelectionShift(float dp) {
        selectionShift = dp;
    }

    @Override
    public float getSelectionShift() {
        return selectionShift;
    }

    public void setValueLinePart1Length(float fractionOfRadius) {
        part1Length = fractionOfRadius;
    }

    @Override
    public float getValueLinePart1Length() {
        return part1Length;
    }

    public void setValueLinePart1OffsetPercentage(float percentOfRadius) {
        part1Offset = percentOfRadius;
    }

    @Override
    public float getValueLinePart1OffsetPercentage() {
        return part1Offset;
    }

    public void setYValuePosition(ValuePosition position) {
        yValuePosition = position;
    }

    @Override
    public ValuePosition getYValuePosition() {
        return yValuePosition;
    }
}
