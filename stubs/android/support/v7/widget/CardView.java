// Stand-in for the support CardView (android.support.v7.widget.CardView): a FrameLayout drawn as a
// raised card with rounded corners (white unless a plain background colour or setCardBackgroundColor
// says otherwise).
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private final GradientDrawable mCard = new GradientDrawable();

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mCard.setCornerRadius(2 * density);
        Drawable background = getBackground();
        if (background == null || background instanceof ColorDrawable) {
            mCard.setColor(background == null ? Color.WHITE : ((ColorDrawable) background).getColor());
            setBackground(mCard);
        }
        if (getElevation() == 0) {
            setElevation(2 * density);
        }
    }

    public void setCardBackgroundColor(int color) {
        mCard.setColor(color);
        if (getBackground() != mCard) {
            setBackground(mCard);
        }
    }
}
