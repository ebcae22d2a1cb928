package hsp.leitner.activity;

import android.support.v4.app.Fragment;

/**
 * Word-order exercise: one TopnotchDarhamFragment page per phrase. Started with no extras, so it
 * shows the file's first lesson. Its pages speak through SingleTopnotchWrite.textToSpeech, which
 * this screen sets up as SingleTopnotchWrite does.
 */
public class SingleDarham extends SingleTopnotchWrite {

    @Override
    String title() {
        // This title replaces the missing-letter title in the inherited toolbar.
        return "ترتیب کلمات";
    }

    @Override
    Fragment page(int i, boolean lastpage) {
        // These pages share the parent's wordItems and answerList, so answers keep the same word
        // index.
        return new TopnotchDarhamFragment(i, wordItems, lastpage, answerList);
    }
}
