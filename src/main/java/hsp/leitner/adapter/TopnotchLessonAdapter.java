/*
 * Shows the units of one book as a grid of cards titled "UNIT" plus the unit's label from
 * mThumbIds, with part of the label in bold orange. The book number given to the constructor picks
 * which of twelve stored "last unit" positions from AppController's preference manager is compared
 * with each card's position. For books 1 to 12, only the matching card shows the fav marker. Item
 * count and item IDs come straight from the array length and the position.
 */
package hsp.leitner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hsp.leitner.R;
import hsp.leitner.app.AppController;

public class TopnotchLessonAdapter extends RecyclerView.Adapter<TopnotchLessonAdapter.MyViewHolder> {

    private Context context;
    private Typeface type;
    private String[] mThumbIds;
    /**
     * Book number 1 to 12; any other value never sets fav's visibility, so it keeps whatever the
     * layout or a recycled card left.
     */
    private int book = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public Typeface type;

        ImageView fav;


        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            fav = (ImageView) view.findViewById(R.id.fav);

        }
    }


    /**
     * mThumbIds supplies one label per unit and fixes the item count; book selects the preference
     * read in onBindViewHolder.
     */
    public TopnotchLessonAdapter(Context context, String[] mThumbIds, int book) {
        this.context = context;
        this.mThumbIds = mThumbIds;
        this.book = book;

    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.topnotchlesson_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // "Unit \n " plus the label and a space, uppercased, gives "UNIT \n 05 " for label "05",
        // with the label starting at index 7.
        String str = "Unit \n " + mThumbIds[position] + " ";
        str = str.toUpperCase();
        type = Typeface.createFromAsset(context.getAssets(), "fonts/raleway.ttf");

        final SpannableStringBuilder text = new SpannableStringBuilder(str);
        final ForegroundColorSpan orange = new ForegroundColorSpan(Color.parseColor("#d9772d"));
        // Indices 6 to 8 (end 9 is exclusive) are the space before the label and its first two
        // characters, so " 05" turns orange and bold; an empty label leaves the string 8
        // characters long and setSpan throws IndexOutOfBoundsException.
        text.setSpan(orange, 6, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        final StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        text.setSpan(boldStyle, 6, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.title.setText(text);
        holder.title.setTypeface(type);
        // lp and lp2 are the same LayoutParams object, so the title gets a height of 30% and a
        // width of 31% of the screen width, truncated; a 1000-pixel-wide screen gives about 300 by
        // 310.
        ViewGroup.LayoutParams lp = holder.title.getLayoutParams();
        lp.height = (int) (AppController.getInstance().getScreenWidth() * 0.30);
        ViewGroup.LayoutParams lp2 = holder.title.getLayoutParams();
        lp2.width = (int) (AppController.getInstance().getScreenWidth() * 0.31);
        // Mark the last opened unit of the current book
        switch (book) {
            case 1:
                if (AppController.getInstance().getPrefManger().getLastTopnotch1() == position)
                    holder.fav.setVisibility(View.VISIBLE);
                else
                    holder.fav.setVisibility(View.GONE);
                break;
            case 2:
                if (AppController.getInstance().getPrefManger().getLastTopnotch2() == position)
                    holder.fav.setVisibility(View.VISIBLE);
                else
                    holder.fav.setVisibility(View.GONE);
                break;
            case 3:
                if (AppController.getInstance().getPrefManger().getLastTopnotch3() == position)
                    holder.fav.setVisibility(View.VISIBLE);
                else
                    holder.fav.setVisibility(View.GONE);
                break;
            case 4:
                if (AppController.getInstance().getPrefManger().getLastTopnotch4() == position)
                    holder.fav.setVisibility(View.VISIBLE);
                else
                    holder.fav.setVisibility(View.GONE);
                break;
            case 5:
                if (AppController.getInstance().getPrefManger().getLastTopnotch5() == position)
                    holder.fav.setVisibility(View.VISIBLE);
                else
                    holder.fav.setVisibility(View.GONE);
                break;
            case 6:
                if (AppController.getInstance().getPrefManger().getLastTopnotch6() == position)
                    holder.fav.setVisibility(View.VISIBLE);
                else
                    holder.fav.setVisibility(View.GONE);
                break;

            case 7:
                if (AppController.getInstance().getPrefManger().getLastTopnotch7() == position)
                    holder.fav.setVisibility(View.VISIBLE);
                else
                    holder.fav.setVisibility(View.GONE);
                break;
            case 8:
                if (AppController.getInstance().getPrefManger().getLastTopnotch8() == position)
                    holder.fav.setVisibility(View.VISIBLE);
                else
                    holder.fav.setVisibility(View.GONE);
                break;
            case 9:
                if (AppController.getInstance().getPrefManger().getLastTopnotch9() == position)
                    holder.fav.setVisibility(View.VISIBLE);
                else
                    holder.fav.setVisibility(View.GONE);
                break;
            case 10:
                if (AppController.getInstance().getPrefManger().getLastTopnotch10() == position)
                    holder.fav.setVisibility(View.VISIBLE);
                else
                    holder.fav.setVisibility(View.GONE);
                break;
            case 11:
                if (AppController.getInstance().getPrefManger().getLastTopnotch11() == position)
                    holder.fav.setVisibility(View.VISIBLE);
                else
                    holder.fav.setVisibility(View.GONE);
                break;
            case 12:
                if (AppController.getInstance().getPrefManger().getLastTopnotch12() == position)
                    holder.fav.setVisibility(View.VISIBLE);
                else
                    holder.fav.setVisibility(View.GONE);
                break;

        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return mThumbIds.length;
    }


    /**
     * IDs equal positions, so an item's ID changes if the array is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
