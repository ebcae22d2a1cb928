// Stand-in for the UniversalVideoView library's video view, kept in the app's package.
// The framework VideoView does the work: setMediaController, setVideoPath, seekTo and start are its own.
package hsp.leitner.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
