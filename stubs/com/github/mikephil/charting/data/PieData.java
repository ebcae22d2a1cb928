// Stand-in for MPAndroidChart's pie data (com.github.mikephil.charting.data.PieData): holds one data set;
// the value text settings apply to it.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setValueTextColor(int color) {
        dataSet.setValueTextColor(color);
    }

    public void setValueTypeface(Typeface typeface) {
        dataSet.setValueTypeface(typeface);
    }

    // In dp.
    public void setValueTextSize(float size) {
        dataSet.setValueTextSize(size);
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
