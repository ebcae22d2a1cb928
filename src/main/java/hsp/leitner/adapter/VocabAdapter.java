/*
 * Backs a ListView of vocabulary words, each row showing the word, a button that reveals its
 * meaning, and a true-answer button. Reveal state lives in each Word's clicked field, so getView
 * rebuilds the row from the model after notifyDataSetChanged. Pressing true-answer sets the word's
 * step to "2", saves it through SQLiteHandler and hides the row's word layout.
 */
package hsp.leitner.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hsp.leitner.R;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Word;

import java.util.ArrayList;
import java.util.List;

public class VocabAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<Word> navDrawerItems;
    private ArrayList<Word> disDrawerItems;
    private List<Word> disList;
    private SQLiteHandler db;
    public static int lastPosition = -1;
public boolean clicked=false;
    private View PreviousView;
    /**
     * Set by the see-answer button to the tapped row's position.
     */
    public int PreviousPosition;
    boolean lastpage=false;
    public Typeface type;

    static class ContactViewHolder{
        public TextView ques,answer,genre;
        public Button tanswer,fanswer,see;
        public RelativeLayout answerlayout,wordlayout;
    }

    public VocabAdapter(Context context, ArrayList<Word> navDrawerItems){
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount(){
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int location){
        return navDrawerItems.get(location);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(final int position,View convertView,ViewGroup parent){
        final ContactViewHolder viewHolder;
        final View finalConvertView;
        // A null convertView means a new row, which is inflated and its views cached in a
        // ContactViewHolder stored as the view's tag; otherwise the tag already holds that holder.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.vocab_layout,null);
            viewHolder = new ContactViewHolder();
            viewHolder.ques = (TextView)convertView.findViewById(R.id.ques);
            viewHolder.answerlayout = (RelativeLayout)convertView.findViewById(R.id.answerlayout);
            viewHolder.wordlayout = (RelativeLayout)convertView.findViewById(R.id.wordlayout);
            viewHolder.answer = (TextView) convertView.findViewById(R.id.answer);
            viewHolder.see = (Button) convertView.findViewById(R.id.seeasnwer);
            viewHolder.tanswer = (Button)convertView.findViewById(R.id.trueanswer);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ContactViewHolder) convertView.getTag();
        }
        final Word item = navDrawerItems.get(position);
        Typeface type=Typeface.createFromAsset(convertView.getContext().getAssets(), "fonts/isans.ttf");
        finalConvertView=convertView;
        // db is replaced on every getView, and the true-answer listener reads this field when
        // tapped, so it uses the helper from the latest getView.
        db = new SQLiteHandler(convertView.getContext());
        disDrawerItems=new ArrayList<Word>();
        viewHolder.ques.setTypeface( type);
        viewHolder.answer.setTypeface( type);
        viewHolder.tanswer.setTypeface( type);
        viewHolder.see.setTypeface( type);
        // A recycled view may come from a row that true-answer hid. Only a word that true-answer
        // moved into the Leitner box (step "2") stays hidden.
        viewHolder.wordlayout.setVisibility(item.getStep().compareTo("2") == 0 ? View.GONE : View.VISIBLE);
        viewHolder.see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeping the flag in the Word rather than in the view keeps the answer shown when
                // the row scrolls away and back; notifyDataSetChanged triggers the rebind that
                // shows it.
                item.setClicked("true");
                PreviousView = v;
                PreviousPosition = position;
                notifyDataSetChanged();


            }
        });
        // Only the exact string "true" counts as revealed; both branches set both views, so a
        // recycled row never keeps another word's state.
        if (item.isClicked().compareTo("true")==0) {


            viewHolder.answerlayout.setVisibility(View.VISIBLE);
            viewHolder.see.setVisibility(View.GONE);
            }
        else {

            viewHolder.answerlayout.setVisibility(View.GONE);
            viewHolder.see.setVisibility(View.VISIBLE);
        }

        // This listener is attached on every bind, so a recycled view's button acts on the
        // word it now shows.
        viewHolder.tanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(finalConvertView.getContext(), "این واژه به جعبه لایتنر اضافه شد", Toast.LENGTH_SHORT).show();
                // move the word into the Leitner box
                item.setStep("2");
                // The word keeps its id, text and meaning in the database, and the new step "2" is
                // written with "false" as the final argument.
                db.updateWord(item.getId(), item.getWord(), item.getMean(), item.getStep(), "false");
                // The row is hidden right away; later binds keep it hidden through the step check
                // above.
                viewHolder.wordlayout.setVisibility(View.GONE);

            }
        });

        viewHolder.ques.setText(item.getWord());
        viewHolder.answer.setText(item.getMean());
        return convertView;
    }
}
