// Stand-in for MPAndroidChart's chart description (com.github.mikephil.charting.components.Description).
package com.github.mikephil.charting.components;

public class Description {

    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
