/*
 * Holds process-wide singletons. onCreate stores the instance in a static field and getInstance
 * hands it out, so other classes reach the shared preference manager, Volley request queue and
 * image loader through it. Each of the three is built on first request and then reused. The image
 * loader depends on the request queue and creates it if needed. getInstance returns null until the
 * platform has run onCreate.
 */
package hsp.leitner.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import hsp.leitner.helper.PrefManager;

/**
 * The application: one Volley queue and image loader, and the stored preferences.
 */
public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();
    /** The store this build is for: "1" is a store with in-app billing. */
    public static String shopCenterId = "1";
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private PrefManager pref;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public PrefManager getPrefManger() {
        if (pref == null) {
            pref = new PrefManager(this);
        }
        return pref;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // LruCache's default sizeOf counts each entry as 1, so this holds up to 20 bitmaps
            // whatever their byte size and evicts the least recently used one.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, so RequestQueue.cancelAll(TAG) would match all requests
        // sent through here.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
}
