/*
 * Binds a list of Word cards to leitner_layout rows and turns taps on them into review results
 * written through SQLiteHandler. Each row starts with the question and a reveal button. Revealing
 * sets the Word's clicked flag and refreshes the list, after which getView shows either the answer
 * with true/false buttons and a delete icon, or the alternative notlayout. A true answer moves the
 * word to step NewLeitnerBox.box+2, a false one to step 2, and both remove it from the shared
 * list. The delete icon opens the inner Custom dialog, which removes the word from the database
 * and restarts NewLeitnerBox at box 1.
 */
package hsp.leitner.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hsp.leitner.R;
import hsp.leitner.activity.NewLeitnerBox;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Word;

import java.util.ArrayList;
import java.util.List;

public class LeitnerAdapter extends BaseAdapter {
    public boolean clicked = false;
    public int PreviousPosition;
    boolean lastpage = false;
    public static int lastPosition = -1;
    private List<Word> disList;
    private ArrayList<Word> navDrawerItems;
    private ArrayList<Word> disDrawerItems;
    private Context context;
    /**
     * Replaced by a new SQLiteHandler on every getView call. The click listeners and the Custom
     * dialog read this field when they fire, so they use whichever handler the latest bind
     * created.
     */
    private SQLiteHandler db;
    private View PreviousView;
    /**
     * Set on every bind and read by Custom.onCreate, so the dialog's text uses the font from the
     * most recent getView. The dialog is only opened from a bound row, so the field is already set
     * by then.
     */
    public Typeface fatype;
    public Typeface type;



    /**
     * The list is kept by reference, not copied, so the answer handlers' remove calls also shrink
     * the caller's list. The activity becomes the owner of the delete dialog.
     */
    public LeitnerAdapter(Context context, ArrayList<Word> navDrawerItems,Activity activity) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so after a word is removed every later row's id shifts down by
        // one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TextView ques;

        RelativeLayout answerlayout;
        RelativeLayout notlayout;
        RelativeLayout wordlayout;
        CardView cardView;
        TextView answer;
        TextView notshow;
        Button see;
        Button tanswer;
        Button fanswer;
        ImageView delete;


        // A new row is inflated and its child views are looked up once and cached in a
        // ContactViewHolder tag. Recycled rows read them back from the tag instead of calling
        // findViewById again.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.leitner_layout, null);

            ques = (TextView) convertView.findViewById(R.id.ques);
            answerlayout = (RelativeLayout) convertView.findViewById(R.id.answerlayout);
            notlayout = (RelativeLayout) convertView.findViewById(R.id.notlayout);
            wordlayout = (RelativeLayout) convertView.findViewById(R.id.wordlayout);
            cardView = (CardView) convertView.findViewById(R.id.card_view);
            answer = (TextView)convertView.findViewById(R.id.answer);
            notshow = (TextView)convertView.findViewById(R.id.nottext);
            see = (Button)convertView.findViewById(R.id.seeasnwer);
            delete= (ImageView) convertView.findViewById(R.id.delete);
            tanswer= (Button) convertView.findViewById(R.id.trueanswer);
            fanswer= (Button) convertView.findViewById(R.id.falseanswer);



            ContactViewHolder viewHolder = new ContactViewHolder(ques,answer,notshow,see,fanswer,
                    tanswer,answerlayout,wordlayout,notlayout,delete,cardView,0);
            convertView.setTag(viewHolder);


        } else {
            ContactViewHolder viewHolder = (ContactViewHolder) convertView.getTag();
            ques = viewHolder.ques;
            answerlayout = viewHolder.answerlayout;
            notlayout=viewHolder.notlayout;
            wordlayout=viewHolder.wordlayout;
            cardView = viewHolder.cardView;
            answer=viewHolder.answer;
            notshow=viewHolder.notshow;
            see=viewHolder.see;
            delete=viewHolder.delete;
            tanswer=viewHolder.tanswer;
            fanswer=viewHolder.fanswer;
        }

        // The item is final so each listener attached below captures it. Listeners are reattached
        // on every bind, so a recycled row's buttons act on the word it now shows.
        final Word item = navDrawerItems.get(position);

        // Both fonts are loaded from assets on every bind; fatype also goes to the answer buttons
        // and to the delete dialog.
        type = Typeface.createFromAsset(convertView.getContext().getAssets(), "fonts/raleway.ttf");
        fatype = Typeface.createFromAsset(convertView.getContext().getAssets(), "fonts/isans.ttf");



        db=new SQLiteHandler(convertView.getContext());

        disDrawerItems = new ArrayList<Word>();


        ques.setTypeface(type);
       answer.setTypeface(fatype);
        notshow.setTypeface(fatype);
        tanswer.setTypeface(fatype);
        fanswer.setTypeface(fatype);
        see.setTypeface(type);


        see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The revealed state lives on the Word, not on the view, so it survives recycling.
                // notifyDataSetChanged makes getView rebind and pick the revealed layout below.
                item.setClicked("true");
                PreviousView = view;
                PreviousPosition = position;
                notifyDataSetChanged();
            }
        });

        // There are three states. Not revealed shows only the see button. Revealed with getNotshow
        // equal to "show" shows the answer block and the delete icon. Revealed with any other
        // value shows notlayout instead. compareTo returning 0 means the strings are equal, and a
        // null from either getter would throw here.
        if (item.isClicked().compareTo("true")==0) {
            if(item.getNotshow().compareTo("show")==0) {

                answerlayout.setVisibility(View.VISIBLE);
               delete.setVisibility(View.VISIBLE);
                see.setVisibility(View.GONE);
                notlayout.setVisibility(View.GONE);
            }else{
                see.setVisibility(View.GONE);
                notlayout.setVisibility(View.VISIBLE);
                answerlayout.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
            }
        }else {

            answerlayout.setVisibility(View.GONE);
           delete.setVisibility(View.GONE);
            see.setVisibility(View.VISIBLE);
            notlayout.setVisibility(View.GONE);
        }
        // A row hidden by an answer is shown again for the word it is bound to now.
        wordlayout.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.VISIBLE);
        tanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The new step is the current box number plus two, kept as a string: with
              // NewLeitnerBox.box at 1 the word is saved with step "3". The model is updated first
              // so that getStep passes the new value to updateWord.
              item.setStep(String.valueOf(NewLeitnerBox.box+2));
              db.updateWord(item.getId(),item.getWord(),
                      item.getMean(),item.getStep(),"false");
                // The card is hidden and the word leaves navDrawerItems, so the rows rebind
                // without it.
                wordlayout.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
                navDrawerItems.remove(item);
                notifyDataSetChanged();
                Snackbar.make(v, "به جعبه ی بعدی اضافه شد", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        fanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "به جعبه ی اول منتقل شد", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
               // A wrong answer always writes step "2", whatever box the word was in. The
               // in-memory step is left unchanged, since the item is removed from the list right
               // after.
               db.updateWord(item.getId(),item.getWord(),
                    item.getMean(),"2","false");
                wordlayout.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
                // The word leaves the list, and the rebound rows are made visible again.
                navDrawerItems.remove(item);
                notifyDataSetChanged();
            }
        });



        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The dialog is owned by the activity given to the constructor and holds this row's
              // word for the delete.
              Custom custom =   new Custom(activity,item);
            custom.show();



            }
        });




        ques.setText(item.getWord());
        answer.setText(item.getMean());



        return convertView;
    }

    /**
     * Caches a row's child views so getView can rebind without lookups; the int passed as
     * visibility is stored alongside them.
     */
    static class ContactViewHolder {
        public TextView ques;
        public TextView answer;
        public TextView notshow;
        public Button see;
        public Button fanswer;
        public Button tanswer;
        public RelativeLayout answerlayout;
        public RelativeLayout wordlayout;
        public RelativeLayout notlayout;
        public ImageView play;
        public ImageView delete;
        CardView cardView;
        int visibility;

        public ContactViewHolder() {

        }

        public ContactViewHolder(TextView ques, TextView answer,
                                 TextView notshow, Button see, Button fanswer, Button tanswer, RelativeLayout answerlayout,
                                 RelativeLayout wordlayout,
                                 RelativeLayout notlayout, ImageView delete, CardView cardView,
                                 int visibility) {

            this.ques = ques;
            this.answer = answer;
            this.notshow = notshow;
            this.see = see;
            this.fanswer = fanswer;
            this.tanswer = tanswer;
            this.answerlayout = answerlayout;
            this.wordlayout = wordlayout;
            this.notlayout = notlayout;
            this.delete = delete;
            this.cardView=cardView;
            this.visibility = visibility;
        }
    }


    Activity activity;

    /**
     * Declared as an inner, non-static class so it can use the adapter's db and fatype fields
     * directly.
     */
    public class Custom extends Dialog implements
            View.OnClickListener {

        public Activity c;
        public Dialog d;
        Button yes, no;
        TextView textmean,textword,textadd;
        EditText word;
        EditText mean;
        private final Word item;

        public Custom(Activity a, Word item) {
            super(a);
            this.c = a;
            this.item =item;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to run before setContentView, because Android throws when a
            // window feature is requested after the content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_delete);
            d =   new Dialog(getContext());
            yes = (Button) findViewById(R.id.yes);
            no = (Button) findViewById(R.id.no);
            textmean = (TextView) findViewById(R.id.mean);

            textmean.setTypeface(fatype);


            yes.setOnClickListener(this);
            no.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yes:
                    // The row is deleted by its word text rather than by its id.
                    db.deleteWord(item.getWord());
                    Toast.makeText(getContext(), "این واژه از جعبه لایتنر حذف شد .", Toast.LENGTH_SHORT).show();
                    // After a delete, NewLeitnerBox is restarted with box 1 and the current activity
                    // is finished. The old list is discarded rather than updated in place.
                    Intent intent =new Intent(c, NewLeitnerBox.class);
                    intent.putExtra("box",1);
                    getContext().startActivity(intent);
                    // The dialog is dismissed before its owner activity finishes, so its window is
                    // not left attached to a finishing activity.
                    dismiss();
                    c.finish();
                    break;
                case R.id.no:
                    // Cancelling only closes the dialog; the word and the list stay unchanged.
                    dismiss();
                    break;
                default:
                    break;
            }


            }

    }

}
