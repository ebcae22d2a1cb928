// Stand-in for MPAndroidChart's pie chart view (com.github.mikephil.charting.charts.PieChart):
// draws the data set's entries as slices in its colours, each with its label and value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.Locale;

public class PieChart extends View {

    private PieData data;
    private Description description = new Description();
    private final Legend legend = new Legend();

    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;

    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private Typeface entryLabelTypeface;

    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;
    private Typeface centerTextTypeface;

    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    // Percent of the pie's radius.
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    // In dp.
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    // Where the first slice starts, in degrees clockwise from 3 o'clock.
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    // In dp.
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        int count = set.getEntryCount();
        float total = 0f;
        for (int i = 0; i < count; i++) {
            total += set.getEntryForIndex(i).getValue();
        }
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + offsetLeft * density;
        float top = getPaddingTop() + offsetTop * density;
        float width = getWidth() - getPaddingRight() - offsetRight * density - left;
        float height = getHeight() - getPaddingBottom() - offsetBottom * density - top;
        float radius = Math.min(width, height) / 2f;
        if (count == 0 || total <= 0f || radius <= 0f) {
            return;
        }
        float cx = left + width / 2f;
        float cy = top + height / 2f;
        box.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Slices, each narrowed by the slice space (dp at the rim) when there is more than one.
        float gap = count > 1 ? (float) Math.toDegrees(set.getSliceSpace() * density / radius) : 0f;
        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < count; i++) {
            float sweep = set.getEntryForIndex(i).getValue() / total * 360f;
            float drawn = Math.max(sweep - gap, 0f);
            paint.setColor(set.getColor(i));
            canvas.drawArc(box, angle + (sweep - drawn) / 2f, drawn, true, paint);
            angle += sweep;
        }

        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }

        // Label above the value, in the middle of each slice's ring.
        float textRadius = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.6f;
        paint.setTextAlign(Paint.Align.CENTER);
        angle = rotationAngle;
        for (int i = 0; i < count; i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = entry.getValue() / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) (textRadius * Math.cos(middle));
            float y = cy + (float) (textRadius * Math.sin(middle));
            angle += sweep;

            paint.setColor(entryLabelColor);
            paint.setTextSize(entryLabelTextSize * density);
            paint.setTypeface(entryLabelTypeface);
            if (entry.getLabel() != null) {
                canvas.drawText(entry.getLabel(), x, y, paint);
            }
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(set.getValueTextSize() * density);
            paint.setTypeface(set.getValueTypeface());
            canvas.drawText(formatValue(entry.getValue()), x, y + paint.getTextSize(), paint);
        }

        if (description != null && description.getText() != null && description.getText().length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(8f * density);
            paint.setTypeface(null);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - 5f * density,
                    getHeight() - getPaddingBottom() - 5f * density, paint);
        }
    }

    private static String formatValue(float value) {
        if (value == (int) value) {
            return String.valueOf((int) value);
        }
        return String.format(Locale.US, "%.1f", value);
    }
}
