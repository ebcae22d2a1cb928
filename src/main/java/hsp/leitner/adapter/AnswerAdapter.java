package hsp.leitner.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hsp.leitner.R;

import java.util.List;

/**
 * Rows of the keys list in the exam's answer dialog, one key a row in list order.
 */
public class AnswerAdapter extends ArrayAdapter<String> {
    private Typeface type;

    public AnswerAdapter(Context context, List<String> keys) {
        // The row layout must hold a TextView with id key; ArrayAdapter writes each string into
        // it.
        super(context, R.layout.answer_item, R.id.key, keys);
        // Loaded once here, so all rows share one Typeface instead of reading the asset per row.
        type = Typeface.createFromAsset(context.getAssets(), "fonts/raleway.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super reuses convertView when given and fills in the text; the typeface is applied on
        // top.
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.key)).setTypeface(type);
        return row;
    }
}
