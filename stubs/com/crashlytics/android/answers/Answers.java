// Stand-in for the Crashlytics Answers analytics kit (com.crashlytics.android.answers.Answers):
// events are accepted and nothing is sent.
package com.crashlytics.android.answers;

public final class Answers {

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
    }
}
