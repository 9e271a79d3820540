// Stand-in for com.github.mikephil.charting.components.Description: the chart's description label.
// No caller gives it a text, so the chart has nothing to draw for it.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
