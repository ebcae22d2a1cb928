package hsp.leitner.helper;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * An image view that loads its picture from a URL through Volley, or shows a bitmap it is given.
 */
public class CustomNetworkImageView extends NetworkImageView {

    /**
     * Only the XML constructor exists, so this view is created by layout inflation.
     */
    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
