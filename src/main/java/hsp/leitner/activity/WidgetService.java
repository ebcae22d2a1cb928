/*
 * Gives each bound widget list a MyWidgetIntentReceiver factory built from the application context
 * and the binding intent.
 */
package hsp.leitner.activity;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MyWidgetIntentReceiver(getApplicationContext(), intent);
    }

}
