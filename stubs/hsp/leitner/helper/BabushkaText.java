// Stand-in for the BabushkaText library (a TextView built from styled pieces), kept in the app's package.
// display() joins the pieces into one text, each with its own colour and relative size.
package hsp.leitner.helper;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BabushkaText extends TextView {

    private final List<Piece> pieces = new ArrayList<>();

    public BabushkaText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPiece(Piece piece) {
        pieces.add(piece);
    }

    public Piece getPiece(int index) {
        return pieces.get(index);
    }

    public void display() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Piece piece : pieces) {
            int start = builder.length();
            builder.append(piece.text);
            int end = builder.length();
            builder.setSpan(new ForegroundColorSpan(piece.textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(piece.textSizeRelative), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }

    public static class Piece {

        private String text;
        private final int textColor;
        private final float textSizeRelative;

        private Piece(Builder builder) {
            text = builder.text;
            textColor = builder.textColor;
            textSizeRelative = builder.textSizeRelative;
        }

        // Takes effect on the next display().
        public void setText(String text) {
            this.text = text;
        }

        public static class Builder {

            private final String text;
            private int textColor = Color.BLACK;
            private float textSizeRelative = 1f;

            public Builder(String text) {
                this.text = text;
            }

            public Builder textColor(int textColor) {
                this.textColor = textColor;
                return this;
            }

            public Builder textSizeRelative(float textSizeRelative) {
                this.textSizeRelative = textSizeRelative;
                return this;
            }

            public Piece build() {
                return new Piece(this);
            }
        }
    }
}
