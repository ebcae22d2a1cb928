/*
 * One-time setup screen that unpacks bundled data to external storage and builds local databases
 * on the first run, or goes straight to MainActivity on later runs. On the first run it starts
 * Unzipp, which extracts an asset archive off the main thread. Unzipp then, on the UI thread,
 * creates the fa_en database, imports words from an asset SQL file and, if an extracted file named
 * oxfoard exists, chains UnzippOxfoard to unpack that archive and build its database. Each path
 * ends by dismissing the progress dialog, storing the first-time flag and opening MainActivity.
 * The two unpack methods write to the same folder and reuse the zipfile field.
 */
package hsp.leitner.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;

import hsp.leitner.R;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.ConnectionDetector;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.helper.TestAdapter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SplashOneTime extends Activity {
    public static int screenHeight;
    public static int screenWidth;
    String mLine;
    /**
     * Holds the output file of the entry being extracted; both unpack methods overwrite it for
     * each entry.
     */
    File zipfile;
    boolean setupDone;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    private SQLiteHandler db;
    private ProgressDialog pDialog;
    /**
     * Read from the "shop" extra and passed on to MainActivity under the key "isShop"; it stays
     * false when the intent has no extras.
     */
    private boolean isShop = false;
    public ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isShop = extras.getBoolean("shop");
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        setupDone = AppController.getInstance().getPrefManger().getNewFirst();
        cd = new ConnectionDetector(getApplicationContext());


        db = new SQLiteHandler(getApplicationContext());
        pDialog = new ProgressDialog(this);


        // false means first run: unpacking begins; true forwards at once without showing the
        // progress dialog.
        if (!setupDone) {


            // execute returns at once; the unpacking and everything chained after it continues
            // asynchronously.
            new Unzipp().execute();

            // The flag is stored right after the task is started, before unpacking completes, so
            // the next launch forwards to MainActivity however this run ended.
            AppController.getInstance().getPrefManger().storeNewFirstTime();


        } else {

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("isShop", isShop);
            startActivity(intent);
            finish();


        }


    }

    /**
     * Extracts every entry of the asset fa_en.zip into the 504word folder on external storage,
     * replacing files that already exist; it returns false after any IOException and true
     * otherwise.
     */
    private boolean unpackZip() {
        InputStream is;
        ZipInputStream zis = null;
        try {
            String filename;
            is = getAssets().open("fa_en.zip");
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            // Data is copied through a 1024-byte buffer, so a 2500-byte entry needs at least three
            // reads, for example 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();
                Log.d("unzipp", filename + " -");



                File direct = new File(Environment.getExternalStorageDirectory(), "504word");
                // mkdirs runs for each entry and does nothing when the folder already exists.
                direct.mkdirs();

                zipfile = new File(direct, filename);
                // skip entries that would land outside the target folder
                if (!zipfile.getCanonicalPath().startsWith(direct.getCanonicalPath() + File.separator)) {
                    zis.closeEntry();
                    continue;
                }
                // Deleting and recreating the file makes the extracted entry replace the old
                // contents instead of being appended to them.
                if (zipfile.exists()) {
                    zipfile.delete();

                }
                zipfile.createNewFile();

                FileOutputStream fout = new FileOutputStream(zipfile);

                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    // Closing in finally releases the file even when the copy throws, before the
                    // error moves on to the outer catch.
                    fout.close();
                }
                zis.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // closed also when a read or write error stops the unpacking
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Same extraction as unpackZip, but the archive is read from the file path + zipname; the two
     * are joined directly, so path must end with a separator, as in ".../504word/" + "oxfoard".
     */
    private boolean unpackZip2(String path, String zipname) {
        InputStream is;
        ZipInputStream zis = null;
        try {
            String filename;

            is = new FileInputStream(path + zipname);

            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();
                Log.d("unzipp", filename + " -");




                File direct = new File(Environment.getExternalStorageDirectory(), "504word");
                direct.mkdirs();

                zipfile = new File(direct, filename);
                // skip entries that would land outside the target folder
                if (!zipfile.getCanonicalPath().startsWith(direct.getCanonicalPath() + File.separator)) {
                    zis.closeEntry();
                    continue;
                }
                if (zipfile.exists()) {
                    zipfile.delete();

                }
                zipfile.createNewFile();
                FileOutputStream fout = new FileOutputStream(zipfile);


                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
                zis.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // closed also when a read or write error stops the unpacking
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }


    /**
     * Joins the asset's lines without separators and passes the text to addWord; after an
     * IOException it passes whatever was read so far.
     */
    private void readFileFromAssets(String name) {

        StringBuilder buf = null;
        try {
            buf = new StringBuilder();
            InputStream json = getAssets().open(name);
            BufferedReader in = new BufferedReader(new InputStreamReader(json, "UTF-8"));
            mLine = in.readLine();
            while (mLine != null) {
                buf.append(mLine);

                mLine = in.readLine();

            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        db.addWord(buf.toString());

    }

    /**
     * Shows the progress dialog, unpacks on a worker thread, then does the database setup and
     * navigation on the UI thread.
     */
    public class Unzipp extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Three lines joined with "\n" are set as the dialog text, which is shown before the
            // background work begins.
            String add = "در حال بارگذاری اولیه ...";
            add += "\n" + "ممکن است کمی طول بکشد . ";
            add += "\n" + "لطفا کمی صبر کنید.";
            pDialog.setMessage(add);

            pDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // The boolean result is ignored and any exception is swallowed, so onPostExecute
                // runs the database setup even when extraction failed.
                unpackZip();
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {


            // Runs on the UI thread: the database is created, opened and closed once before the
            // word import.
            TestAdapter faEnDb = new TestAdapter(getApplicationContext(), "fa_en");
            faEnDb.createDatabase();
            faEnDb.open();
            faEnDb.close();
            // The word import also runs on the UI thread while the progress dialog is still shown.
            readFileFromAssets("words.sql");


            // Checks for a file named oxfoard, with no extension, in the extraction folder; only
            // if it exists does the second archive step run.
            File oxfoard = new File(Environment.getExternalStorageDirectory() + "/504word/", "oxfoard");

            if (oxfoard.exists()) {
                Log.d("unzip oxfoard", "start");
                new UnzippOxfoard().execute();
            } else {
                pDialog.dismiss();

                // The first-time flag is stored only once all setup work on this path has
                // finished.
                AppController.getInstance().getPrefManger().storeFirstTime();


                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();

            }
        }
    }

    public class UnzippOxfoard extends AsyncTask<String, String, String> {
        /**
         * Set in doInBackground and read in onPostExecute; it keeps its default of false when
         * unpackZip2 throws.
         */
        boolean isziped;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // Reads the oxfoard file as a zip archive and extracts its entries into the same
                // 504word folder.
                isziped = unpackZip2(Environment.getExternalStorageDirectory() + "/504word/", "oxfoard");

            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (isziped) {

                File zip = new File(Environment.getExternalStorageDirectory() + "/504word/", "oxfoard.zip");
                zip.delete();


                // Uses the createDatabase2 and open2 variants for the oxfoard database, then
                // closes it at once.
                TestAdapter oxfordDb = new TestAdapter(getApplicationContext(), "oxfoard");
                oxfordDb.createDatabase2();
                oxfordDb.open2();
                oxfordDb.close();

                Log.d("unzip oxfoard", "end");
                pDialog.dismiss();

                AppController.getInstance().getPrefManger().storeFirstTime();


                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();


            } else {

                // When extraction fails, the oxfoard database is not built, but the flag is still
                // stored and MainActivity still opens.
                pDialog.dismiss();

                AppController.getInstance().getPrefManger().storeFirstTime();


                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();

            }

        }

        /**
         * Builds a dialog with the given message and a single positive button wired to okListener;
         * it has no cancel button.
         */
        private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
            new AlertDialog.Builder(getApplicationContext())
                    .setMessage(message)
                    .setPositiveButton("ارتباط با پشتیبانی", okListener)
                    .create()
                    .show();
        }
    }


}
