// Stand-in for MPAndroidChart's pie data set (com.github.mikephil.charting.data.PieDataSet):
// the entries, their slice colours and how their values are drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private float selectionShift = 18f;
    private Typeface valueTypeface;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 17f;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public void setSelectionShift(float selectionShift) {
        this.selectionShift = selectionShift;
    }

    public void setValueTypeface(Typeface valueTypeface) {
        this.valueTypeface = valueTypeface;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    // Colours repeat when there are fewer colours than entries.
    public int getColor(int index) {
        if (colors == null || colors.isEmpty()) {
            return Color.rgb(140, 234, 255);
        }
        return colors.get(index % colors.size());
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    // In dp.
    public float getValueTextSize() {
        return valueTextSize;
    }
}
