/*
 * Renders Notify messages as noti_layout cards showing a title, time, category, a seen icon chosen
 * by getSingleseen, and the part of the content before "###" as HTML. When a connection is
 * available, each card's image comes from the network through Volley's ImageLoader. Offline, the
 * image is decoded from a cached copy in 504word/images on external storage, named after the last
 * path segment of the image URL, or hidden if no copy exists. LoadViewTask downloads an image URL
 * into that same folder and sets the result on a holder. It shares the filename and viewHolder
 * fields with getView, and each bind overwrites them.
 */
package hsp.leitner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import hsp.leitner.R;
import hsp.leitner.activity.MessagesWeb;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.ConnectionDetector;
import hsp.leitner.helper.CustomNetworkImageView;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Notify;
import hsp.leitner.model.Word;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NotiAdapter extends BaseAdapter {
    public boolean clicked = false;
    public int PreviousPosition;
    boolean lastpage = false;
    public static int lastPosition = -1;
    private List<Word> disList;
    private List<Notify> navDrawerItems;
    private ArrayList<Word> disDrawerItems;
    private Context context;
    private SQLiteHandler db;
    private View PreviousView;
    public Typeface type;
    ContactViewHolder viewHolder;
    ConnectionDetector cd;
    /**
     * Fetched from AppController when the adapter is built; getView fetches it again if it is
     * still null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    File file;
    String filename;
    /**
     * item, file and filename describe the row bound last and are overwritten on every getView
     * call.
     */
    Notify item;

    public NotiAdapter(Context context, List<Notify> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;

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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {




        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.noti_layout, null);

            viewHolder = new ContactViewHolder();
            viewHolder.ques = (TextView) convertView
                    .findViewById(R.id.ques);
            viewHolder.answer = (TextView) convertView
                    .findViewById(R.id.answer);
            viewHolder.category = (TextView) convertView
                    .findViewById(R.id.category);
            viewHolder.date=(TextView)convertView.findViewById(R.id.date);
            viewHolder.image=(CustomNetworkImageView) convertView.findViewById(R.id.imageView);
            viewHolder.offlineimage= (ImageView) convertView.findViewById(R.id.offlineimg);
            viewHolder.seen= (ImageView) convertView.findViewById(R.id.seen);
            viewHolder.cardView = (CardView)convertView.findViewById(R.id.card_view);


            convertView.setTag(viewHolder);


        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();

        }

        // The image views' existing layout params are changed in place to 30 percent of
        // MessagesWeb.screenHeight, truncated to an int. With a screen height of 1920, both
        // heights become 576 pixels.
        ViewGroup.LayoutParams params=viewHolder.image.getLayoutParams();
        params.height=(int)(0.3*MessagesWeb.screenHeight);
       ViewGroup.LayoutParams params1=viewHolder.offlineimage.getLayoutParams();
        params1.height=(int)(0.3*MessagesWeb.screenHeight);


        item = navDrawerItems.get(position);

        // The cache file name is whatever follows the last slash of the image path. "a/b/pic.png"
        // gives "pic.png", a path with no slash is used whole, and an empty path gives an empty
        // name.
        String[] parts = item.getImage().split("/");
        filename = parts[parts.length-1];




        file = new File(Environment.getExternalStorageDirectory(),"504word/images/"+filename);

        // A singleseen value of "1" shows the double-check icon; any other value shows the single
        // check.
        if(item.getSingleseen().compareTo("1")==0){
           viewHolder.seen.setImageResource(R.drawable.ic_done_all_black_24dp);
       }else{
            viewHolder.seen.setImageResource(R.drawable.ic_done_black_36dp);
       }
        Typeface type1 = Typeface.createFromAsset(convertView.getContext().getAssets(), "fonts/raleway.ttf");
        Typeface fatype = Typeface.createFromAsset(convertView.getContext().getAssets(), "fonts/isans.ttf");



        db=new SQLiteHandler(convertView.getContext());
        disDrawerItems = new ArrayList<Word>();




        viewHolder.ques.setTypeface(fatype);
        viewHolder.answer.setTypeface(fatype);
        viewHolder.category.setTypeface(fatype);
        viewHolder.date.setTypeface(fatype);

        viewHolder.ques.setText(item.getTitle());
        viewHolder.date.setText(item.getTime());
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        // Connectivity is checked on every bind, so the same row can switch between the network
        // image and the cached one as the connection changes.
        cd = new ConnectionDetector(context);
        if(cd.isConnectingToInternet()) {
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.offlineimage.setVisibility(View.GONE);
            // If you are using NetworkImageView
            viewHolder.image.setImageUrl(navDrawerItems.get(position).getImage(), imageLoader);
        }else{
            if(file.exists()) {



                viewHolder.image.setVisibility(View.GONE);
                viewHolder.offlineimage.setVisibility(View.VISIBLE);
                // decodeFile returns null if the file cannot be decoded, which leaves the offline
                // image view empty.
                final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                viewHolder.offlineimage.setImageBitmap(bitmap);
                Log.d(" exist", file.getAbsolutePath());
            }
            else{
                viewHolder.image.setVisibility(View.GONE);
                viewHolder.offlineimage.setVisibility(View.GONE);
            }

        }




    // The content is split on the literal "###" and only the first part is displayed. Content
    // without the marker is shown whole, and empty content shows nothing.
    String[] contentParts = item.getContent().split("###");

        viewHolder.answer.setVisibility(View.VISIBLE);
            // Html.fromHtml renders the markup in that part as styled text.
            viewHolder.answer.setText(Html.fromHtml(contentParts[0]));
           viewHolder.category.setText(item.getCategory());




        return convertView;
    }


    public static class ContactViewHolder {
        public CustomNetworkImageView image;
        public ImageView offlineimage;
        public TextView ques;
        public TextView answer;
        public TextView category;
        public TextView date;
        public ImageView seen;
        CardView cardView;

    }

    /**
     * Downloads the URL in params[0] into 504word/images under filename. It returns the saved
     * file's path, or an empty string after any failure.
     */
    class LoadViewTask extends AsyncTask<String, String, String> {
        File file;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                //Create a new folder in SDcard for storing downloads
                File SDCardRoot = new File(Environment.getExternalStorageDirectory(), "504word/images");
                SDCardRoot.mkdirs();



                //create a new file, to save the downloaded file
                file = new File(SDCardRoot, filename);



                // The existing file's length, which is 0 when the file does not exist, is compared
                // with the server's Content-Length. If they match, the download is skipped and the
                // cached path is returned. For a missing file and a 5000-byte response, the
                // download runs.
                int file_size = (int) file.length();

                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);

                //connect
                urlConnection.connect();


                //lenghtOfFile is used for calculating download progress
                int lenghtOfFile = urlConnection.getContentLength();


                // Check the file size and the URL file size
                if (lenghtOfFile!=file_size) {


                    //this is where the file will be seen
                    //after the download
                    FileOutputStream f = new FileOutputStream(file);
                    //file input is from the url
                    InputStream in = urlConnection.getInputStream();

                    //here's the downloader
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    long total = 0;


                    // Reads 1024-byte chunks until read returns -1 at the end of the stream,
                    // writing each chunk and publishing the percentage so far. After 2500 of 5000
                    // bytes it reports "50".
                    while ((len1 = in.read(buffer)) > 0) {
                        total += len1; //total = total + len1
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        f.write(buffer, 0, len1);
                    }
                    f.close();
                }


                return file.getAbsolutePath();


            } catch (Exception e) {
                Log.d("Downloader", " "+e.getMessage());
            }
            return "";

        }

        /**
         * Progress percentages from doInBackground arrive here but are not displayed.
         */
        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(String text) {
            // On success the bitmap goes to the viewHolder field, which holds whichever row was
            // bound most recently when the task finishes. On failure, any partly written file is
            // deleted so the next size check starts over.
            if(!text.equals("")) {
                final Bitmap bitmap = BitmapFactory.decodeFile(text);
                viewHolder.image.setImageBitmap(bitmap);
                Log.d("fileee",file.getAbsolutePath());
            }else{
                Log.d("filee",file.getAbsolutePath());
               if(file.exists()){
                   file.delete();
               }

            }

        }
    }


}
