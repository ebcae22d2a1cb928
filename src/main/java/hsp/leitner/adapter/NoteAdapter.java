/*
 * Shows a list of Note objects as read-only note2_layout rows, each with the note's title and its
 * time converted by SCalender.getCurrentShamsidate, both in the isans font. getView inflates or
 * recycles a row, keeps its holder in the viewHolder field and fills it from notes at the given
 * position.
 */
package hsp.leitner.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import hsp.leitner.R;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.ConnectionDetector;
import hsp.leitner.helper.SCalender;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Note;
import hsp.leitner.model.Word;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends BaseAdapter {
    public boolean clicked = false;
    public int PreviousPosition;
    boolean lastpage = false;
    public static int lastPosition = -1;
    private List<Word> disList;
    private List<Note> notes;
    private ArrayList<Word> disDrawerItems;
    private Context context;
    private SQLiteHandler db;
    private View PreviousView;
    public Typeface type;
    /**
     * Holds the holder of the row being bound. getView assigns it before any use, so it only has
     * meaning during a bind.
     */
    ContactViewHolder viewHolder;
    ConnectionDetector cd;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    File file;
    String filename;
    Note item;

    /**
     * The list is kept by reference, so its size and order at bind time decide what the rows show.
     */
    public NoteAdapter(Context context, List<Note> notes) {
        this.context = context;
        this.notes = notes;

    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow a note if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {




        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.note2_layout, null);

            // Only title and date are looked up, so the holder's cardView stays null.
            viewHolder = new ContactViewHolder();
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.title);
            viewHolder.date=(TextView)convertView.findViewById(R.id.date);



            convertView.setTag(viewHolder);


        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();

        }

        Typeface type1 = Typeface.createFromAsset(convertView.getContext().getAssets(), "fonts/raleway.ttf");
        Typeface fatype = Typeface.createFromAsset(convertView.getContext().getAssets(), "fonts/isans.ttf");



        db=new SQLiteHandler(convertView.getContext());
        disDrawerItems = new ArrayList<Word>();





        viewHolder.title.setTypeface(fatype);
        viewHolder.date.setTypeface(fatype);




        viewHolder.title.setText(notes.get(position).getTitle());
        // The date text is derived from the note's stored time on each bind rather than cached in
        // the holder.
        viewHolder.date.setText(SCalender.getCurrentShamsidate(notes.get(position).getTime()));






        return convertView;
    }


    public static class ContactViewHolder {

        public TextView title;
        public TextView date;
        CardView cardView;

    }





}
