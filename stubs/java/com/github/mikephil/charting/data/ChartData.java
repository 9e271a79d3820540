// Stand-in for com.github.mikephil.charting.data.ChartData: how the values of a chart's data are written
// (shown or not, formatter, colour, size in dp).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Value settings are held once on the data here, while the library's setters pass each one on to
 * every data set.
 */
public abstract class ChartData {
    private boolean drawValues = true;
    private ValueFormatter formatter = new ValueFormatter() {
    };
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 13f;

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setValueFormatter(ValueFormatter f) {
        if (f != null) formatter = f;
    }

    public ValueFormatter getValueFormatter() {
        return formatter;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextSize(float dp) {
        valueTextSize = dp;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
