// Stand-in for com.github.mikephil.charting.charts.PieChart: draws each entry as a slice of its share
// of the total, clockwise from the top, in the data set's colours (cycling), with transparent gaps
// between slices and a transparent hole (half the radius) when enabled. It writes the values through
// the data's formatter (inside the slices or outside on leader lines), the entry labels inside the
// slices, the centre text in the middle and the legend (colour box and label per entry, then the data
// set's label).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

/**
 * Draws only the static pie, with no touch rotation, animation or highlight drawing, unlike the
 * library's PieChart.
 */
public class PieChart extends Chart<PieData> {
    private CharSequence centerText = "";
    private float centerTextSize = 12f, entryLabelTextSize = 13f;
    private boolean drawEntryLabels = true, drawHole = true;
    private int entryLabelColor = Color.WHITE;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextSize(float dp) {
        centerTextSize = dp;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float dp) {
        entryLabelTextSize = dp;
    }

    /** Values reach the formatter as they are: no caller turns percent values on. */
    public boolean isUsePercentValuesEnabled() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        TextPaint text = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        if (data == null || data.getDataSet() == null || data.getDataSet().getEntries().isEmpty()) {
            text.setTextAlign(Paint.Align.CENTER);
            text.setTextSize(12 * d);
            text.setColor(Color.rgb(247, 189, 51));
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, text);
            return;
        }
        IPieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        RectF area = new RectF(getPaddingLeft() + extraLeft * d, getPaddingTop() + extraTop * d,
                getWidth() - getPaddingRight() - extraRight * d, getHeight() - getPaddingBottom() - extraBottom * d);
        if (getLegend().isEnabled()) drawLegend(canvas, entries, set, area, d, text);

        float total = 0;
        for (PieEntry e : entries) total += Math.max(0f, e.getValue());
        boolean outside = data.isDrawValuesEnabled() && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float half = Math.min(area.width(), area.height()) / 2f - set.getSelectionShift() * d;
        float r = Math.max(0f, outside ? half / (1f + set.getValueLinePart1Length() + 0.15f) : half);
        float cx = area.centerX(), cy = area.centerY(), hole = drawHole ? r * 0.5f : 0f;

        int layer = canvas.saveLayer(null, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clear.setStrokeWidth(set.getSliceSpace() * d);
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float angle = 270f;
        for (int i = 0; total > 0 && i < entries.size(); i++) {
            float sweep = Math.max(0f, entries.get(i).getValue()) / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
            if (set.getSliceSpace() > 0 && sweep > 0 && sweep < 360f) {
                canvas.drawLine(cx, cy, cx + r * cos(angle), cy + r * sin(angle), clear);
                canvas.drawLine(cx, cy, cx + r * cos(angle - sweep), cy + r * sin(angle - sweep), clear);
            }
        }
        // Clears the hole to transparent and draws no translucent ring around it, while the
        // library by default fills the hole white and adds a translucent circle at 55% of the
        // radius.
        if (drawHole) canvas.drawCircle(cx, cy, hole, clear);
        canvas.restoreToCount(layer);

        text.setTextAlign(Paint.Align.CENTER);
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(d);
        // Leader lines take the value text colour, while the library draws them in the data set's
        // own value line colour, black by default.
        line.setColor(data.getValueTextColor());
        float ring = (r + hole) / 2f;
        angle = 270f;
        for (int i = 0; total > 0 && i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = Math.max(0f, e.getValue()) / total * 360f, mid = angle + sweep / 2f;
            angle += sweep;
            if (sweep == 0f) continue;
            boolean label = drawEntryLabels && e.getLabel() != null, value = data.isDrawValuesEnabled();
            text.setTextSize(data.getValueTextSize() * d);
            float valueHeight = text.getFontSpacing();
            if (value && outside) {
                float inner = r * set.getValueLinePart1OffsetPercentage() / 100f, outer = r * (1f + set.getValueLinePart1Length());
                // The second leader segment is fixed at 0.15 of the radius, while the library
                // sizes it from the data set's part-two line length.
                float x1 = cx + outer * cos(mid), y1 = cy + outer * sin(mid), dir = cos(mid) >= 0 ? 1f : -1f, x2 = x1 + dir * 0.15f * r;
                Path path = new Path();
                path.moveTo(cx + inner * cos(mid), cy + inner * sin(mid));
                path.lineTo(x1, y1);
                path.lineTo(x2, y1);
                canvas.drawPath(path, line);
                text.setColor(data.getValueTextColor());
                text.setTextAlign(dir > 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                drawCentered(canvas, data.getValueFormatter().getPieLabel(e.getValue(), e), x2 + dir * 2 * d, y1, text);
                text.setTextAlign(Paint.Align.CENTER);
            }
            float x = cx + ring * cos(mid), y = cy + ring * sin(mid);
            // With both inside a slice, the entry label goes above the value here, while the
            // library draws the value at the slice point and the label one line below it.
            boolean both = label && value && !outside;
            if (value && !outside) {
                text.setColor(data.getValueTextColor());
                drawCentered(canvas, data.getValueFormatter().getPieLabel(e.getValue(), e), x, both ? y + valueHeight / 2f : y, text);
            }
            if (label) {
                text.setTextSize(entryLabelTextSize * d);
                text.setColor(entryLabelColor);
                drawCentered(canvas, e.getLabel(), x, both ? y - text.getFontSpacing() / 2f : y, text);
            }
        }

        if (centerText.length() > 0) {
            text.setTextSize(centerTextSize * d);
            text.setColor(Color.BLACK);
            int width = (int) Math.max(1f, 2f * (drawHole ? hole : r) * 0.9f);
            StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), text, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Stacks the entries, then the data set's label without a box (VERTICAL), or lines them up
     * (HORIZONTAL), at the legend's corner; unless drawn inside, it takes its room from the pie's area.
     */
    private void drawLegend(Canvas canvas, List<PieEntry> entries, IPieDataSet set, RectF area, float d, TextPaint text) {
        Legend legend = getLegend();
        // Legend text is 11 dp here, while the library's default legend text size is 10 dp.
        text.setTextSize(11 * d);
        text.setColor(Color.BLACK);
        text.setTextAlign(Paint.Align.LEFT);
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float box = 8 * d, gap = 4 * d, margin = 5 * d, row = Math.max(box, text.getFontSpacing()), w = 0;
        for (PieEntry e : entries) {
            float item = box + gap + text.measureText(String.valueOf(e.getLabel()));
            w = vertical ? Math.max(w, item) : w + item + (w > 0 ? 2 * gap : 0);
        }
        String setLabel = set.getLabel();
        if (setLabel != null) w = vertical ? Math.max(w, text.measureText(setLabel)) : w + 2 * gap + text.measureText(setLabel);
        float h = vertical ? row * (entries.size() + (setLabel != null ? 1 : 0)) : row;
        Legend.LegendHorizontalAlignment ha = legend.getHorizontalAlignment();
        Legend.LegendVerticalAlignment va = legend.getVerticalAlignment();
        if (!legend.isDrawInsideEnabled()) {
            if (vertical && ha != Legend.LegendHorizontalAlignment.CENTER) {
                if (ha == Legend.LegendHorizontalAlignment.LEFT) area.left += w + margin; else area.right -= w + margin;
            } else if (va != Legend.LegendVerticalAlignment.CENTER) {
                if (va == Legend.LegendVerticalAlignment.TOP) area.top += h + margin; else area.bottom -= h + margin;
            }
        }
        float x = ha == Legend.LegendHorizontalAlignment.LEFT ? getPaddingLeft() + margin
                : ha == Legend.LegendHorizontalAlignment.RIGHT ? getWidth() - getPaddingRight() - margin - w : (getWidth() - w) / 2f;
        float y = va == Legend.LegendVerticalAlignment.TOP ? getPaddingTop() + margin
                : va == Legend.LegendVerticalAlignment.BOTTOM ? getHeight() - getPaddingBottom() - margin - h : (getHeight() - h) / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < entries.size(); i++) {
            String label = String.valueOf(entries.get(i).getLabel());
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, y + (row - box) / 2f, x + box, y + (row + box) / 2f, paint);
            drawCentered(canvas, label, x + box + gap, y + row / 2f, text);
            if (vertical) y += row; else x += box + gap + text.measureText(label) + 2 * gap;
        }
        if (setLabel != null) drawCentered(canvas, setLabel, x, y + row / 2f, text);
    }

    /** Draws one line of text vertically centred on y. */
    private static void drawCentered(Canvas canvas, String s, float x, float y, Paint paint) {
        if (s != null) canvas.drawText(s, x, y - (paint.ascent() + paint.descent()) / 2f, paint);
    }

    private static float cos(float degrees) {
        return (float) Math.cos(Math.toRadians(degrees));
    }

    private static float sin(float degrees) {
        return (float) Math.sin(Math.toRadians(degrees));
    }
}
