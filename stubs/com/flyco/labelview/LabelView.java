// Stand-in for FlycoLabelView's label (com.flyco.labelview.LabelView): a small text label
// declared in XML; the app sets its text and visibility.
package com.flyco.labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LabelView extends TextView {

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
