// Stand-in for the ShowcaseView library's overlay (com.github.amlcurran.showcaseview.ShowcaseView).
// The app only names the type in its listener callbacks and never builds one.
package com.github.amlcurran.showcaseview;

import android.content.Context;
import android.widget.RelativeLayout;

public class ShowcaseView extends RelativeLayout {

    public ShowcaseView(Context context) {
        super(context);
    }
}
