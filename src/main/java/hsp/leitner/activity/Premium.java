package hsp.leitner.activity;

import android.os.Bundle;
import android.widget.TextView;

import hsp.leitner.R;

/**
 * Upgrade screen opened by the upgrade dialogs: the lesson screen with its buy dialog open, so the
 * packages and the buy and restore paths are WordReview's own.
 */
public class Premium extends WordReview {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super builds the whole lesson screen first, so the title change and the buy dialog go on
        // top of it.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Premium");
        new BuyDialog(this).show();
    }
}
