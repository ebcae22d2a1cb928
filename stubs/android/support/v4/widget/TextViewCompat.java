// Stand-in for the support-library TextViewCompat (android.support.v4.widget.TextViewCompat).
// Auto-size calls go to the framework TextView (Android 8 and later).
package android.support.v4.widget;

import android.os.Build;
import android.widget.TextView;

public final class TextViewCompat {

    private TextViewCompat() {
    }

    public static void setAutoSizeTextTypeUniformWithConfiguration(TextView textView,
            int autoSizeMinTextSize, int autoSizeMaxTextSize, int autoSizeStepGranularity, int unit) {
        if (Build.VERSION.SDK_INT >= 26) {
            textView.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize,
                    autoSizeMaxTextSize, autoSizeStepGranularity, unit);
        }
    }
}
