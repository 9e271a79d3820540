// Stand-in for com.github.mikephil.charting.utils.ColorTemplate: two ready colour lists, one of strong
// colours and one of pastel ones, all distinct.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] MATERIAL_COLORS = {0xFF43A047, 0xFFFFB300, 0xFFE53935, 0xFF1E88E5};
    public static final int[] VORDIPLOM_COLORS = {0xFFB39DDB, 0xFF80CBC4, 0xFFFFAB91, 0xFFF48FB1, 0xFFBCAAA4};
}
