/*
 * Extends AutoCompleteTextView so that its own filtering ignores the typed text, leaving the
 * dropdown to show whatever list its adapter holds.
 */
package hsp.leitner.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class CustomAutoCompleteView extends AutoCompleteTextView {

    public CustomAutoCompleteView(Context context) {
        super(context);

    }


    public CustomAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // this is how to disable AutoCompleteTextView filter
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // Filtering always runs with an empty string, so the adapter is never asked to narrow its
        // list by what the user typed.
        super.performFiltering("", keyCode);
    }

    @Override
    protected void replaceText(CharSequence text) {
        super.replaceText(text);

    }


}
