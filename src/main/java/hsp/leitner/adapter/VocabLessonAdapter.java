/*
 * Shows a grid of lesson cards titled "LESSON" plus each label from mThumbIds, with part of the
 * label in bold orange. typeId picks which stored last-opened position is compared with each
 * card's position to show the fav marker. The two-argument constructor leaves typeId at 0, so fav
 * visibility is never set and stays as the layout or a recycled card left it.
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
import hsp.leitner.activity.MainActivity;
import hsp.leitner.app.AppController;

public class VocabLessonAdapter extends RecyclerView.Adapter<VocabLessonAdapter.MyViewHolder> {

    private Context context;
    private Typeface type;
    private String[] mThumbIds;
    private int typeId = 0;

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


    public VocabLessonAdapter(Context context, String[] mThumbIds) {
        this.context = context;
        this.mThumbIds = mThumbIds;
    }

    public VocabLessonAdapter(Context context, String[] mThumbIds,int typeId) {
        this.context = context;
        this.mThumbIds = mThumbIds;
        this.typeId = typeId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.reading_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // For label "12", the uppercased text is "LESSON 12 ", with the label at indices 7 and 8.
        String str = "Lesson " + mThumbIds[position] + " ";
        str = str.toUpperCase();
        type = Typeface.createFromAsset(context.getAssets(), "fonts/raleway.ttf");

        final SpannableStringBuilder text = new SpannableStringBuilder(str);
        final ForegroundColorSpan orange = new ForegroundColorSpan(Color.parseColor("#d9772d"));
        // Indices 8 and 9 are the label's second character and the trailing space, so "2 " turns
        // orange and bold for label "12"; a one-character label leaves the string 9 characters
        // long and setSpan throws IndexOutOfBoundsException.
        text.setSpan(orange, 8, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        final StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        text.setSpan(boldStyle, 8, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.title.setText(text);
        holder.title.setTypeface(type);
        // lp and lp2 are the same object, so the title gets a height of 30% and a width of 31% of
        // MainActivity.screenWidth, truncated; a 1000-pixel-wide screen gives about 300 by 310.
        ViewGroup.LayoutParams lp = holder.title.getLayoutParams();
        lp.height = (int) (MainActivity.screenWidth * 0.30);
        ViewGroup.LayoutParams lp2 = holder.title.getLayoutParams();
        lp2.width = (int) (MainActivity.screenWidth * 0.31);
        // typeId 1: reading lessons, typeId 2: word review lessons
        if (typeId==1){
            // Setting visibility in both branches clears a marker left on a recycled card.
            if (AppController.getInstance().getPrefManger().getLastReading() == position)
            holder.fav.setVisibility(View.VISIBLE);
        else
            holder.fav.setVisibility(View.GONE);}
        else if (typeId==2){
            if (AppController.getInstance().getPrefManger().getLastWordReview() == position)
                holder.fav.setVisibility(View.VISIBLE);
            else
                holder.fav.setVisibility(View.GONE);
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


    @Override
    public long getItemId(int position) {
        return position;
    }

}
