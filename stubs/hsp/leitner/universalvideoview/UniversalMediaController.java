// Stand-in for the UniversalVideoView library's media controller, kept in the app's package:
// the framework MediaController, declared in XML next to the video view.
package hsp.leitner.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class UniversalMediaController extends MediaController {

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
