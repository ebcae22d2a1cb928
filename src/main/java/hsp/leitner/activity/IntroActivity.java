/*
 * Shows the intro text and, on the start button, hands over to SplashOneTime.
 */
package hsp.leitner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import hsp.leitner.R;

/**
 * First-run intro: a short text and a button that starts the one-time setup.
 */
public class IntroActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IntroActivity.this, SplashOneTime.class));
                // Finishing here removes the intro from the back stack, so Back from the setup
                // does not return to it.
                finish();
            }
        });
    }
}
