/*
 * Keeps the app's local SQLite storage: a helper-managed database holding leitner review rows, two
 * word tables, messages, notes and folders. It also copies whole database files between the
 * 504word folder on external storage and the app's database directory. Most data methods open a
 * connection through getWritableDatabase or getReadableDatabase, run one statement or query, and
 * build Word, Notify, Note or Folder objects from cursor columns read by position. They then close
 * the connection before returning. The static DB_PATH is set by the constructors and read by the
 * copy, open and backup methods, so an instance must be built before backupDatabase is called.
 * Leitner rows carry a step stored as text, and the query methods fetch step values '1' through
 * '7' one at a time; messages carry seen and singleseen flags that the update and count methods
 * set and read.
 */
package hsp.leitner.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import hsp.leitner.model.Folder;
import hsp.leitner.model.Note;
import hsp.leitner.model.Notify;
import hsp.leitner.model.Word;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Because it extends SQLiteOpenHelper, the framework calls onCreate the first time the helper's
 * file is opened, and onUpgrade when the stored version is below DATABASE_VERSION.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    private static final String TAG = SQLiteHandler.class.getSimpleName();

    // Database Version
    private static final int DATABASE_VERSION = 23;
    // Database Name
    private static final String DATABASE_NAME = "android_leitner";
    /**
     * A prebuilt file that createDataBase copies in from external storage and openDataBase opens
     * directly by path, outside the helper's own onCreate and onUpgrade handling.
     */
    public static final String DATABASE_NAME2 = "fa_en";
    /**
     * The second prebuilt file, copied by createDataBase2 and opened by openDataBase2 in the same
     * way.
     */
    private static final String DATABASE_NAME3 = "oxfoard";

    // Table names
    private static final String TABLE_LEITNER = "leitner";

    /**
     * Searched by SearchWord, and by getWord when fa is false; it has the same five columns as
     * farsiword.
     */
    private static final String TABLE_WORD = "word";

    private static final String TABLE_FAWORD = "farsiword";

    /**
     * Rows here are keyed by the id the caller gives addMessage, not by one SQLite assigns.
     */
    private static final String TABLE_MESSAGE = "message";

    private static final String TABLE_NOTE = "note";

    private static final String TABLE_FOLDER = "folder";

    // Table column names
    private static final String KEY_ID = "id";
    private static final String KEY_WORD = "word";
    /**
     * Declared TEXT, so every step query compares it against quoted strings such as '2'.
     */
    private static final String KEY_STEP = "step";
    private static final String KEY_MEAN = "mean";
    /**
     * The column is named created_at in every table; the leitner queries sort on it in getWordTime
     * and the filter query.
     */
    private static final String KEY_TIME = "created_at";
    /**
     * Only the message table has this second time column, which addMessage fills with the local
     * time at insert.
     */
    private static final String KEY_TIMEE = "time";

    private static final String KEY_CLICK = "click";

    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_CATEGORY = "category";
    /**
     * Set per message by updateSingleMessage and counted by getUnreaded, apart from seen, which
     * updateMessage sets for all rows at once.
     */
    private static final String KEY_SINGLESEEN = "singleseen";
    private static final String KEY_SEEN = "seen";
    /**
     * Ties a note to a folder's id; deleteFolder removes only the folder row, so notes keep their
     * folderId.
     */
    private static final String KEY_FOLDER_ID = "folderId";

    private static final String USER_ID = "id";
    private static final String USER_FNAME = "fname";
    private static final String USER_LNAME = "lname";
    private static final String USER_UID = "uid";

    /**
     * Result list shared by the Word queries; each call assigns a new list here and returns it, so
     * a list a caller got earlier is not changed by later calls.
     */
    private ArrayList<Word> catDrawerItems;
    /**
     * Filled and returned by getMessages in the same way.
     */
    private ArrayList<Notify> NotiDrawerItems;
    /**
     * Filled and returned by getFolders.
     */
    private ArrayList<Folder> folderDrawerItems;
    /**
     * Filled and returned by getSingleNote.
     */
    private ArrayList<Note> noteDrawerItems;

    /**
     * Connection from openDataBase or openDataBase2, separate from the helper's own; close() shuts
     * it along with the helper's connection.
     */
    private SQLiteDatabase mDataBase;

    /**
     * onCreate fills these schema strings with plain CREATE TABLE text, and onUpgrade overwrites
     * the note and folder ones with IF NOT EXISTS versions.
     */
    String CREATE_MESSAGE_TABLE;

    private String CREATE_NOTE_TABLE ;

    private String CREATE_FOLDER_TABLE;

    /**
     * Static, so all instances and the static backupDatabase share it; the constructor that ran
     * last sets it, and it stays empty until one runs.
     */
    private static String DB_PATH = "";

    /**
     * Sets DB_PATH to the directory of the android_leitner database file, followed by a slash.
     */
    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        }
        else
        {
            DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        }
    }

    /**
     * Opens the helper under the given file name, but still sets DB_PATH from android_leitner's
     * directory, so the copy and open methods keep writing to that same folder.
     */
    public SQLiteHandler(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        }
        else
        {
            DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        }
    }



    /**
     * Copies fa_en from the 504word folder into DB_PATH. Calling getReadableDatabase and then
     * close first makes the helper create its own database, and with it the databases directory
     * the copy writes into; closing releases that connection before the copy. The existence check
     * is only logged, so the copy runs each time and overwrites any file already there.
     */
    public void createDataBase() throws IOException
    {
        boolean mDataBaseExist = checkDataBase();
        Log.d("data exist", mDataBaseExist + " -");
        this.getReadableDatabase();
        this.close();
        try
        {
            copyDataBase();
            Log.d("DAATAA", "createDatabase database created");
        }
        catch (IOException mIOException)
        {
            // A failed copy reaches the caller as java.lang.Error, not as the declared
            // IOException, so a caller catching IOException will not catch it.
            throw new Error("ErrorCopyingDataBase");
        }
    }

    /**
     * Follows the same steps as createDataBase but ends in copyDataBase2 for the oxfoard file; its
     * logged existence check still looks at fa_en.
     */
    public void createDataBase2() throws IOException
    {
        boolean mDataBaseExist = checkDataBase();
        Log.d("data exist", mDataBaseExist + " -");
        this.getReadableDatabase();
        this.close();
        try
        {
            copyDataBase2();
            Log.d("DAATAA", "createDatabase database created");
        }
        catch (IOException mIOException)
        {
            throw new Error("ErrorCopyingDataBase");
        }
    }

    /**
     * Reports whether a file named fa_en is already in DB_PATH, whichever copy is about to run.
     */
    private boolean checkDataBase()
    {
        boolean checkDB = false;
        try
        {
            String myPath = DB_PATH + DATABASE_NAME2;
            File dbfile = new File(myPath);
            checkDB = dbfile.exists();
        }
        catch(SQLiteException e)
        {
        }
        return checkDB;
    }

    /**
     * The input stream opens before the output, so a missing source throws FileNotFoundException
     * before any target file is created or truncated. The loop copies 1024-byte chunks until read
     * returns -1 at end of file.
     */
    private void copyDataBase() throws IOException
    {

        File sdcard = new File(Environment.getExternalStorageDirectory()+"/504word/", DATABASE_NAME2);

        FileInputStream mInput = new FileInputStream(sdcard);

        String outFileName = DB_PATH + DATABASE_NAME2;
        // Opening the output truncates any file already at that path, so the copy replaces it
        // whole.
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        int mLength;
        try {
            while ((mLength = mInput.read(mBuffer))>0)
            {
                mOutput.write(mBuffer, 0, mLength);
            }
            mOutput.flush();
        } finally {
            // The streams are closed also when an exception stops the copy part way.
            mOutput.close();
            mInput.close();
        }
    }

    /**
     * Same chunked copy as copyDataBase, reading and writing a file named oxfoard.
     */
    private void copyDataBase2() throws IOException
    {

        File sdcard = new File(Environment.getExternalStorageDirectory()+"/504word/", DATABASE_NAME3);

        FileInputStream mInput = new FileInputStream(sdcard);

        String outFileName = DB_PATH + DATABASE_NAME3;
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        int mLength;
        try {
            while ((mLength = mInput.read(mBuffer))>0)
            {
                mOutput.write(mBuffer, 0, mLength);
            }
            mOutput.flush();
        } finally {
            mOutput.close();
            mInput.close();
        }
    }


    /**
     * Opens fa_en straight from its path with CREATE_IF_NECESSARY, so a missing file gives a new
     * empty database rather than an error. openDatabase throws instead of returning null, so a
     * normal return gives true.
     */
    public boolean openDataBase() throws SQLException
    {
        String myPath = DB_PATH + DATABASE_NAME2;
        mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return mDataBase != null;
    }

    /**
     * Same for the oxfoard file; the new handle replaces whatever mDataBase held.
     */
    public boolean openDataBase2() throws SQLException
    {
        String myPath = DB_PATH + DATABASE_NAME3;
        mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return mDataBase != null;
    }

    @Override
    public synchronized void close()
    {
        // Closes the database opened by path as well as the helper's connection; createDataBase
        // and createDataBase2 call this to release the helper database before copying.
        if(mDataBase != null)
            mDataBase.close();
        super.close();
    }

    /**
     * Overwrites the android_leitner file in DB_PATH with a file from the 504word folder, where
     * dbPath is a name resolved inside that folder.
     */
    public boolean importDatabase(String dbPath) throws IOException {

        Log.d("import", "import " + dbPath);

        File backupDir = new File(Environment.getExternalStorageDirectory()+"/504word/");
        File sdcard = new File(backupDir, dbPath);
        // Canonical paths resolve .. segments and links, so a name such as ../other.db lands
        // outside 504word and is refused. Adding File.separator to the prefix also refuses the
        // folder itself and a sibling such as 504wordX.
        if (!sdcard.getCanonicalPath().startsWith(backupDir.getCanonicalPath() + File.separator)) {
            throw new IOException("Backup file is outside the backup folder: " + dbPath);
        }

        // Open the backup file as the input stream
        FileInputStream mInput = new FileInputStream(sdcard);

        // The target is the helper's own database file, so later helper calls read the imported
        // content.
        String outFileName = DB_PATH + DATABASE_NAME;

        Log.d("outfile", outFileName);

        // Open the local db as the output stream
        OutputStream mOutput = new FileOutputStream(outFileName);
        // Transfer bytes from the input file to the output file
        byte[] mBuffer = new byte[1024];
        int mLength;
        try {
            while ((mLength = mInput.read(mBuffer)) > 0) {
                mOutput.write(mBuffer, 0, mLength);
            }
            mOutput.flush();
        } finally {
            // Close the streams
            mOutput.close();
            mInput.close();
        }

        // The buffer is always 1024 bytes long, so this returns true whenever the copy ends
        // without an exception.
        return mBuffer.length > 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the cursor positions getMessages reads, from 0 for id
        // through 8 for time.
        CREATE_MESSAGE_TABLE = "CREATE TABLE " + TABLE_MESSAGE + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_TITLE + " TEXT ,"
                + KEY_CONTENT + " TEXT, "
                + KEY_IMAGE + " TEXT, "
                + KEY_SINGLESEEN + " BOOLEAN ,"
                + KEY_SEEN + " BOOLEAN , "
                + KEY_CATEGORY + " TEXT, "
                + KEY_TIME + " DATETIME , "
                + KEY_TIMEE + " DATETIME  "

                + " )";


        // Positions 0 to 4 (id, title, content, folderId, created_at) are the indexes
        // getSingleNote reads.
        CREATE_NOTE_TABLE = "CREATE TABLE " + TABLE_NOTE + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_TITLE + " TEXT ,"
                + KEY_CONTENT + " TEXT , "
                + KEY_FOLDER_ID + " INTEGER, "
                + KEY_TIME + " DATETIME "
                + " )";


        // getFolders reads id, title and created_at at positions 0, 1 and 2.
        CREATE_FOLDER_TABLE = "CREATE TABLE " + TABLE_FOLDER + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_TITLE + " TEXT ,"
                + KEY_TIME + " DATETIME "
                + " )";


        // word and farsiword share five columns, which SearchWord, SearchFaWord and getWord read
        // at positions 0 to 4.
        String CREATE_WORD_TABLE = "CREATE TABLE "+ TABLE_WORD + "("
                + KEY_ID + " INTEGER PRIMARY KEY ,"
                + KEY_WORD + " TEXT ,"
                + KEY_MEAN + " TEXT,"
                + KEY_STEP + " TEXT,"
                +KEY_CLICK + " BOOLEAN "
                + " )";

        String CREATE_FAWORD_TABLE = "CREATE TABLE "+ TABLE_FAWORD + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_WORD + " TEXT ,"
                + KEY_MEAN + " TEXT,"
                + KEY_STEP + " TEXT,"
                +KEY_CLICK + " BOOLEAN "
                + " )";

        // Leitner rows add created_at at position 5, which getWordTime and the step queries pass
        // on as the Word's time.
        String CREATE_LEITNER_TABLE = "CREATE TABLE "+ TABLE_LEITNER + "("

                + KEY_ID + " INTEGER PRIMARY KEY ,"
                + KEY_WORD + " TEXT ,"
                + KEY_MEAN + " TEXT,"
                + KEY_STEP + " TEXT,"
                + KEY_CLICK + " BOOLEAN , "
                + KEY_TIME + " DATETIME "
                + " )";


        // An INTEGER PRIMARY KEY column is the rowid, so an insert without an id gets the next
        // free rowid.
        db.execSQL(CREATE_WORD_TABLE);
        db.execSQL(CREATE_FAWORD_TABLE);
        db.execSQL(CREATE_LEITNER_TABLE);
        db.execSQL(CREATE_MESSAGE_TABLE);
        db.execSQL(CREATE_NOTE_TABLE);
        db.execSQL(CREATE_FOLDER_TABLE);



        Log.d(TAG, "Database tables created");
    }

    /**
     * Only note and folder are made, where they are missing, so a version change keeps all notes
     * and folders as well as words, leitner rows and messages.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Same columns as the note schema in onCreate, so fresh and upgraded databases hold notes
        // at the same positions.
        CREATE_NOTE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTE + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_TITLE + " TEXT ,"
                + KEY_CONTENT + " TEXT , "
                + KEY_FOLDER_ID + " INTEGER, "
                + KEY_TIME + " DATETIME "
                + " )";


        CREATE_FOLDER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_FOLDER + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_TITLE + " TEXT ,"
                + KEY_TIME + " DATETIME "
                + " )";

        db.execSQL(CREATE_NOTE_TABLE);
        db.execSQL(CREATE_FOLDER_TABLE);
    }


    /**
     * Copies the android_leitner file from DB_PATH into the 504word folder under the same name,
     * overwriting an earlier backup. Being static, it uses whatever DB_PATH the last constructor
     * set; before any constructor runs, the path is only the bare file name.
     */
    public static boolean backupDatabase() throws IOException {

        //Open your local db as the input stream
        String inFileName = DB_PATH + DATABASE_NAME;
        File dbFile = new File(inFileName);
        FileInputStream fis = new FileInputStream(dbFile);

        // The 504word folder must already exist, because FileOutputStream does not create parent
        // directories and throws FileNotFoundException.
        String outFileName = Environment.getExternalStorageDirectory()+"/504word/" + DATABASE_NAME;

        // Open the backup file as the output stream
        OutputStream output = new FileOutputStream(outFileName);
        // Transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            Log.d("BACKUP", "back");

            output.flush();
        } finally {
            //Close the streams
            output.close();
            fis.close();
        }

        // buffer.length is fixed at 1024, so every copy that finishes takes the true branch.
        if (buffer.length > 0) {
            return true;
        }
        return false;

    }

    /**
     * Runs the caller's SQL text unchanged against the helper database; as execSQL requires, it
     * must be a single statement that returns no rows.
     */
    public void addWord(String query) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query);
        Log.d("Succses","su");
        db.close();
    }
    
    /**
     * Returns every folder, highest id first, as Folder objects built from id, title and
     * created_at.
     */
    public ArrayList<Folder> getFolders() {
        HashMap<String, String> wordList = new HashMap<String, String>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Select All Query
        String query = "SELECT  * FROM " + TABLE_FOLDER +" ORDER BY id DESC";

        Cursor cursor = database.rawQuery(query, null);

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        folderDrawerItems = new ArrayList<Folder>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Rows loop
                wordList.put("id", cursor.getString(0));
                wordList.put("title", cursor.getString(1));
                wordList.put("created_at", cursor.getString(2));

                // One map is reused for all rows, and wordList2 holds that same map each time, so
                // wordList2.get(0) always reads the values just put for the current row.
                wordList2.add(wordList);

                folderDrawerItems.add(new Folder(wordList2.get(0).get("id"),wordList2.get(0).get("title"),wordList2.get(0).get("created_at")));


            } while (cursor.moveToNext());
        }



        //Closes the cursor.
        cursor.close();
        // Closing the database that getReadableDatabase returned closes the helper's shared
        // connection; the next helper call opens it again.
        database.close();
        return folderDrawerItems;

    }

    /**
     * Inserts a folder with the given title, stamped with the local time. The id comes from rowid
     * assignment, and insert's -1 on failure only shows in the log.
     */
    public void addFolder(String folder) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, folder);
        values.put(KEY_TIME, getDateTime());

        // Inserting Row
        long id = db.insert(TABLE_FOLDER, null, values);
        db.close(); // Closing database connection

        Log.d(TAG, "New user inserted into sqlite: " + id);
    }

    /**
     * folder holds the folder's id, bound as text and matched against the INTEGER id column.
     */
    public void deleteFolder(String folder) {
        SQLiteDatabase db = this.getWritableDatabase();

        long id = db.delete(TABLE_FOLDER, KEY_ID + " = ?", new String[]{String.valueOf(folder)});
        db.close();
        Log.d(TAG, "word deleted from sqlite: " + id);
    }



    /**
     * Returns the notes whose folderId equals id, newest id first. The id is bound as text, and
     * the INTEGER column's affinity converts it, so "3" matches a stored 3.
     */
    public ArrayList<Note> getSingleNote(String id) {
        HashMap<String, String> wordList = new HashMap<String, String>();
        String query = "SELECT  * FROM " + TABLE_NOTE+" WHERE folderId = ? ORDER BY id DESC";
        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(id)});

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        noteDrawerItems = new ArrayList<Note>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Rows loop
                wordList.put("id", cursor.getString(0));
                wordList.put("title", cursor.getString(1));
                wordList.put("content", cursor.getString(2));
                wordList.put("folderId", cursor.getString(3));
                wordList.put("created_at", cursor.getString(4));

                wordList2.add(wordList);

                noteDrawerItems.add(new Note(wordList2.get(0).get("id"),wordList2.get(0).get("title"),wordList2.get(0).get("content"),wordList2.get(0).get("folderId"),wordList2.get(0).get("created_at")));


            } while (cursor.moveToNext());
        }

        //Closes the cursor.
        cursor.close();
        database.close();
        return noteDrawerItems;

    }


    /**
     * Rewrites the title, content and folder of note id and restamps created_at with the local
     * time, so moving a note also refreshes its time. Integer.parseInt throws
     * NumberFormatException for a non-numeric id before any row changes.
     */
    public void updateSingleNote(String id,String title,String content, String folderId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, title);
        values.put(KEY_CONTENT, content);
        values.put(KEY_FOLDER_ID, folderId);
        values.put(KEY_TIME, getDateTime());


        // Updating Row
        long mid = db.update(TABLE_NOTE, values, KEY_ID +" = " +Integer.parseInt(id), null);
        db.close(); // Closing database connection

        Log.d(TAG, "Old user inserted into sqlite: " + mid);
    }


    /**
     * Under the INTEGER affinity of folderId, numeric text such as "3" is stored as the integer 3,
     * which getSingleNote then matches.
     */
    public void addNote(String name,String desc, String folderId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, name);
        values.put(KEY_CONTENT, desc);
        values.put(KEY_FOLDER_ID, folderId);
        values.put(KEY_TIME, getDateTime());


        // Inserting Row
        long id = db.insert(TABLE_NOTE, null, values);
        db.close(); // Closing database connection

        Log.d(TAG, "New user inserted into sqlite: " + id);
    }

    /**
     * word holds the note's id; the number of deleted rows only goes to the log.
     */
    public void deleteNote(String word) {
        SQLiteDatabase db = this.getWritableDatabase();

        long id = db.delete(TABLE_NOTE, KEY_ID + " = ?", new String[]{String.valueOf(word)});
        db.close();
        Log.d(TAG, "word deleted from sqlite: " + id);
    }

    /**
     * Adds a leitner row with the given step and click, and with created_at set one day before the
     * current local time.
     */
    public void addWord(String word,String mean,String step,String click) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_WORD, word);
        values.put(KEY_MEAN, mean);
        values.put(KEY_STEP, step);
        values.put(KEY_CLICK, click);
        // Store the word as created one day ago
        String time = getDateTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(format.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.add(Calendar.DAY_OF_MONTH, -1);
        time = format.format(cal.getTime());

        Log.d("times",time+" -");

        values.put(KEY_TIME,time);


        // Inserting Row
        long id = db.insert(TABLE_LEITNER, null, values);
        Log.d("Succses","su"+id);
        db.close(); // Closing database connection
    }
    /**
     * Overwrites word, mean, step and click for row idd but leaves created_at as it was, unlike
     * updateWord. idd is also written into id, which keeps the same value.
     */
    public void editWord(String idd,String word,String mean,String step,String click) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_WORD, word);
        values.put(KEY_MEAN, mean);
        values.put(KEY_STEP, step);
        values.put(KEY_CLICK, click);
        values.put(KEY_ID, idd);


        // Updating Row
        long id = db.update(TABLE_LEITNER, values, KEY_ID +" = " +Integer.parseInt(idd), null);
        db.close(); // Closing database connection

        Log.d(TAG, "Old user inserted into sqlite: " + id);
    }

    /**
     * Gives the local time in a fixed-width yyyy-MM-dd HH:mm:ss form. Every field is zero-padded
     * and ordered from year down, so comparing these strings as text orders them by time, which
     * the created_at sorts rely on.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Removes the single leitner row with this id, if there is one.
     */
    public void deleteWord(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        long mid = db.delete(TABLE_LEITNER, KEY_ID +"=" + id, null);
        db.close();
        Log.d(TAG, "New user inserted into sqlite: " + mid);
    }



    /**
     * Removes messages whose created_at text sorts at or before SQLite's datetime('now','-20
     * days'), a UTC time in yyyy-MM-dd HH:MM:SS form. The comparison is textual, so it orders rows
     * by time only when created_at uses that same layout.
     */
    public void deleteOldMessages() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_MESSAGE + " WHERE created_at <= datetime('now','-20 days')");
    }


    /**
     * Empties the leitner table in one statement; the table and its schema stay.
     */
    public void deleteAllLeitner() {
        SQLiteDatabase db = this.getWritableDatabase();

        // Delete All Rows
        db.execSQL("delete from "+ TABLE_LEITNER);

        db.close();
    }

    /**
     * Matches on the word text with =, so every leitner row holding exactly that text is deleted,
     * duplicates included, and letter case must match.
     */
    public void deleteWord(String word) {
        SQLiteDatabase db = this.getWritableDatabase();

        long id = db.delete(TABLE_LEITNER, KEY_WORD + " = ?", new String[]{String.valueOf(word)});
        db.close();
        Log.d(TAG, "word deleted from sqlite: " + id);
    }


    /**
     * Like editWord, but also restamps created_at with the local time, which moves the row to the
     * end of getWordTime's oldest-first order for its step.
     */
    public void updateWord(String id,String word,String mean,String step,String click) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_WORD, word);
        values.put(KEY_MEAN, mean);
        values.put(KEY_STEP, step);
        values.put(KEY_CLICK, click);
        values.put(KEY_TIME, getDateTime());
        values.put(KEY_ID, id);


        // Updating Row
        long mid = db.update(TABLE_LEITNER, values, KEY_ID +" = " +Integer.parseInt(id), null);
        db.close(); // Closing database connection

        Log.d(TAG, "Old user inserted into sqlite: " + mid);
    }

    /**
     * Stores a message under the caller's id with both flags false, created_at from timeDB and
     * time from the local clock. False is stored as 0, which the seen = 0 and singleseen = 0
     * filters match. A duplicate id breaks the primary key, so insert returns -1 and no row is
     * written.
     */
    public void addMessage(String id,String msg,String contents,String img,String cat,String timeDB) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_TITLE, msg);
        values.put(KEY_CONTENT, contents);
        values.put(KEY_IMAGE, img);
        values.put(KEY_CATEGORY, cat);
        values.put(KEY_SINGLESEEN, false);
        values.put(KEY_SEEN, false);
        values.put(KEY_TIME, timeDB);
        values.put(KEY_TIMEE, getDateTime());

        // Inserting Row
        long mid = db.insert(TABLE_MESSAGE, null, values);
        db.close(); // Closing database connection

        Log.d(TAG, "New user inserted into sqlite: " + mid);
    }

    /**
     * Returns the largest message id as text, or "0" when the table is empty. SQLite column names
     * ignore case, so ID selects the id column.
     */
    public String getLastId() {
        String lid;
        String query = "SELECT  ID FROM " + TABLE_MESSAGE +" ORDER BY id DESC" + " LIMIT 1";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);

        if (cursor != null && cursor.moveToFirst()) {
            lid = cursor.getString(0);
        }
        else
        {
            lid= "0";
        }
        cursor.close();
        database.close();

        return lid;

    }

    /**
     * Returns the leitner row at the given step with the earliest created_at, or null when the
     * step has no rows. Every matching row is read into catDrawerItems, and only the first is
     * returned.
     */
    public Word getWordTime(String step) {
        HashMap<String, String> wordList = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM "
                + TABLE_LEITNER
                + " WHERE step=?"
                +"  "
                + "ORDER BY "
                + KEY_TIME
                + " ASC ";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(step)});

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        catDrawerItems = new ArrayList<Word>();
        if (cursor.moveToFirst()) {
            do {
                // Rows loop
                wordList.put("id", cursor.getString(0));
                wordList.put("word", cursor.getString(1));
                wordList.put("mean", cursor.getString(2));
                wordList.put("step", cursor.getString(3));
                wordList.put("click", cursor.getString(4));
                wordList.put("time", cursor.getString(5));




                wordList2.add(wordList);

                catDrawerItems.add(new Word(wordList2.get(0).get("id"),wordList2.get(0).get("word"), wordList2.get(0).get("mean"),wordList2.get(0).get("step"),wordList2.get(0).get("click"),wordList2.get(0).get("time")));
            } while (cursor.moveToNext());
        }

        //Closes the cursor.
        cursor.close();
        database.close();
        if(catDrawerItems.size()>0)
        {
            return catDrawerItems.get(0);
        }

        return null;

    }

    /**
     * Returns all messages, highest id first. Notify receives created_at before category, the
     * reverse of their column positions 6 and 7.
     */
    public ArrayList<Notify> getMessages() {
        HashMap<String, String> wordList = new HashMap<String, String>();
        // Select All Query
        String query = "SELECT  * FROM " + TABLE_MESSAGE+" ORDER BY id DESC";
        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.rawQuery(query, null);

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        NotiDrawerItems = new ArrayList<Notify>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Rows loop
                wordList.put("id", cursor.getString(0));
                wordList.put("title", cursor.getString(1));
                wordList.put("content", cursor.getString(2));
                wordList.put("image", cursor.getString(3));
                wordList.put("singleseen", cursor.getString(4));
                wordList.put("seen", cursor.getString(5));
                wordList.put("category", cursor.getString(6));
                wordList.put("created_at", cursor.getString(7));
                wordList.put("time", cursor.getString(8));

                wordList2.add(wordList);

                NotiDrawerItems.add(new Notify(wordList2.get(0).get("id"),wordList2.get(0).get("title"),wordList2.get(0).get("content"),wordList2.get(0).get("image"),wordList2.get(0).get("singleseen"),wordList2.get(0).get("seen"),wordList2.get(0).get("created_at"),wordList2.get(0).get("category"),wordList2.get(0).get("time")));
                Log.d("FAVSSS", cursor.getString(0) + cursor.getString(5) + cursor.getString(6));

            } while (cursor.moveToNext());
        }

        //Closes the cursor.
        cursor.close();
        database.close();
        return NotiDrawerItems;

    }


    /**
     * Marks every message still at seen = 0 as seen; true is stored as 1, so a second call matches
     * nothing.
     */
    public void updateMessage() {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_SEEN, true);



        // Updating Rows
        long mid = db.update(TABLE_MESSAGE, values, KEY_SEEN +" = 0" , null);
        db.close(); // Closing database connection

        Log.d(TAG, "Old user inserted into sqlite: " + mid);
    }

    /**
     * Sets singleseen on one message and leaves seen as it was, so getUnreaded and getRowCount
     * follow separate flags.
     */
    public void updateSingleMessage(String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_SINGLESEEN, true);

        // Updating Row
        long mid = db.update(TABLE_MESSAGE, values, KEY_ID +" = " +Integer.parseInt(id), null);
        db.close(); // Closing database connection

        Log.d(TAG, "Old user inserted into sqlite: " + mid);
    }


    /**
     * Prefix search on the en column of the table the caller names, returning up to 20 rows in en
     * order. The table name is joined into the SQL text and only the pattern is bound. LIMIT 0,20
     * skips no rows and takes 20. Columns 0 to 4 become the Word by position, and its time is left
     * empty.
     */
    public ArrayList<Word> SearchWordA(String word,String table) {
        HashMap<String, String> wordList = new HashMap<String, String>();
        String query = "SELECT * FROM "+table;
        query += " WHERE en LIKE ?";
        query  += " ORDER BY en ASC";
        query   += " LIMIT 0,20";
        SQLiteDatabase database = this.getReadableDatabase();

        // For input "ab" the pattern is "ab%", which also matches "About", because LIKE ignores
        // ASCII case; a % or _ in the input acts as a wildcard.
        Cursor cursor = database.rawQuery(query, new String[]{word + "%"});

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        catDrawerItems = new ArrayList<Word>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Rows loop
                wordList.put("id", cursor.getString(0));
                wordList.put("word", cursor.getString(1));
                wordList.put("mean", cursor.getString(2));
                wordList.put("step", cursor.getString(3));
                wordList.put("click", cursor.getString(4));

                wordList2.add(wordList);

                catDrawerItems.add(new Word(wordList2.get(0).get("id"),wordList2.get(0).get("word"), wordList2.get(0).get("mean"),wordList2.get(0).get("step"),wordList2.get(0).get("click"),""));


            } while (cursor.moveToNext());
        }

        //Closes the cursor.
        cursor.close();
        database.close();
        return catDrawerItems;

    }

    /**
     * Looks up a leitner row with LIKE but adds no wildcard, so the whole text must match,
     * ignoring ASCII case, while a % or _ in the input still acts as a wildcard. It returns column
     * 1, the stored word, of the first match, or a single space when nothing matches.
     */
    public String getSingleWord(String word) {

        Log.d("word select", word);
        HashMap<String, String> wordList = new HashMap<String, String>();
        String query = "SELECT  * FROM " + TABLE_LEITNER +" WHERE word LIKE ?";

        Log.d("query", query);
        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(word)});

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        String res = " ";
        if (cursor.moveToFirst()) {
            res = cursor.getString(1);
            Log.d("res",res+" -");
        }
        //Closes the cursor.
        cursor.close();
        database.close();
        return res;


    }


    /**
     * Exact, case-sensitive match on en in the named table; the first row comes back as a Word
     * with empty time, or null when none match.
     */
    public Word SearchSingleWordA(String word,String table) {
        HashMap<String, String> wordList = new HashMap<String, String>();
        String query = "SELECT * FROM "+table;
        query += " WHERE en = ?";
        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(word)});

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        catDrawerItems = new ArrayList<Word>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Rows loop
                wordList.put("id", cursor.getString(0));
                wordList.put("word", cursor.getString(1));
                wordList.put("mean", cursor.getString(2));
                wordList.put("step", cursor.getString(3));
                wordList.put("click", cursor.getString(4));

                wordList2.add(wordList);

                catDrawerItems.add(new Word(wordList2.get(0).get("id"),wordList2.get(0).get("word"), wordList2.get(0).get("mean"),wordList2.get(0).get("step"),wordList2.get(0).get("click"),""));


            } while (cursor.moveToNext());
        }

        //Closes the cursor.
        cursor.close();
        database.close();
        if(catDrawerItems.size()>0)
        {
            return catDrawerItems.get(0);
        }

        return null;
    }

    /**
     * Returns every leitner row at step '1' in whatever order SQLite yields, since there is no
     * ORDER BY.
     */
    public ArrayList<Word> getWordDetails() {
        HashMap<String, String> wordList = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_LEITNER + " WHERE step='1'";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        catDrawerItems = new ArrayList<Word>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Rows loop
                wordList.put("id", cursor.getString(0));
                wordList.put("word", cursor.getString(1));
                wordList.put("mean", cursor.getString(2));
                wordList.put("step", cursor.getString(3));
                wordList.put("click", cursor.getString(4));
                wordList.put("time", cursor.getString(5));




                wordList2.add(wordList);

                catDrawerItems.add(new Word(wordList2.get(0).get("id"),wordList2.get(0).get("word"), wordList2.get(0).get("mean"),wordList2.get(0).get("step"),wordList2.get(0).get("click"),wordList2.get(0).get("time")));


            } while (cursor.moveToNext());
        }

        //Closes the cursor.
        cursor.close();
        database.close();
        return catDrawerItems;

    }

    /**
     * Rows at step '2', sorted by word with NOCASE, so "apple" and "Apple" sort together ahead of
     * "banana".
     */
    public ArrayList<Word> getWordDetailsStep1() {
        HashMap<String, String> wordList = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_LEITNER + " WHERE step='2' ORDER BY word COLLATE NOCASE ASC;";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        catDrawerItems = new ArrayList<Word>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Rows loop
                wordList.put("id", cursor.getString(0));
                wordList.put("word", cursor.getString(1));
                wordList.put("mean", cursor.getString(2));
                wordList.put("step", cursor.getString(3));
                wordList.put("click", cursor.getString(4));
                wordList.put("time", cursor.getString(5));




                wordList2.add(wordList);

                catDrawerItems.add(new Word(wordList2.get(0).get("id"),wordList2.get(0).get("word"), wordList2.get(0).get("mean"),wordList2.get(0).get("step"),wordList2.get(0).get("click"),wordList2.get(0).get("time")));


            } while (cursor.moveToNext());
        }

        //Closes the cursor.
        cursor.close();
        database.close();
        return catDrawerItems;

    }


    /**
     * Rows at step '2' sorted by the filter: "old" puts the oldest created_at first, "new" the
     * newest first, and "atoz" and "ztoa" sort by word ignoring ASCII case. Only these four values
     * build a query, and filter must not be null, since compareTo is called on it.
     */
    public ArrayList<Word> getWordDetailsStep1WithFilter(String filter) {
        HashMap<String, String> wordList = new HashMap<String, String>();
        String selectQuery ="";
        if(filter.compareTo("old")==0)
            selectQuery ="SELECT  * FROM " + TABLE_LEITNER + " WHERE step='2' ORDER BY created_at ASC;";
        else if(filter.compareTo("new")==0)
            selectQuery ="SELECT  * FROM " + TABLE_LEITNER + " WHERE step='2' ORDER BY created_at DESC;";
        else if(filter.compareTo("atoz")==0)
            selectQuery ="SELECT  * FROM " + TABLE_LEITNER + " WHERE step='2' ORDER BY word COLLATE NOCASE ASC;";
        else if(filter.compareTo("ztoa")==0)
            selectQuery ="SELECT  * FROM " + TABLE_LEITNER + " WHERE step='2' ORDER BY word COLLATE NOCASE DESC;";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        catDrawerItems = new ArrayList<Word>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Rows loop
                wordList.put("id", cursor.getString(0));
                wordList.put("word", cursor.getString(1));
                wordList.put("mean", cursor.getString(2));
                wordList.put("step", cursor.getString(3));
                wordList.put("click", cursor.getString(4));
                wordList.put("time", cursor.getString(5));




                wordList2.add(wordList);

                catDrawerItems.add(new Word(wordList2.get(0).get("id"),wordList2.get(0).get("word"), wordList2.get(0).get("mean"),wordList2.get(0).get("step"),wordList2.get(0).get("click"),wordList2.get(0).get("time")));


            } while (cursor.moveToNext());
        }

        //Closes the cursor.
        cursor.close();
        database.close();
        return catDrawerItems;

    }


    /**
     * Same row mapping as getWordDetails, for step '3' and with no ordering.
     */
    public ArrayList<Word> getWordDetailsStep2() {
        HashMap<String, String> wordList = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_LEITNER + " WHERE step='3'";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        catDrawerItems = new ArrayList<Word>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Rows loop
                wordList.put("id", cursor.getString(0));
                wordList.put("word", cursor.getString(1));
                wordList.put("mean", cursor.getString(2));
                wordList.put("step", cursor.getString(3));
                wordList.put("click", cursor.getString(4));
                wordList.put("time", cursor.getString(5));




                wordList2.add(wordList);

                catDrawerItems.add(new Word(wordList2.get(0).get("id"),wordList2.get(0).get("word"), wordList2.get(0).get("mean"),wordList2.get(0).get("step"),wordList2.get(0).get("click"),wordList2.get(0).get("time")));


            } while (cursor.moveToNext());
        }

        //Closes the cursor.
        cursor.close();
        database.close();
        return catDrawerItems;

    }

    /**
     * Same row mapping, for step '4'.
     */
    public ArrayList<Word> getWordDetailsStep3() {
        HashMap<String, String> wordList = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_LEITNER + " WHERE step='4'";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        catDrawerItems = new ArrayList<Word>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Rows loop
                wordList.put("id", cursor.getString(0));
                wordList.put("word", cursor.getString(1));
                wordList.put("mean", cursor.getString(2));
                wordList.put("step", cursor.getString(3));
                wordList.put("click", cursor.getString(4));
                wordList.put("time", cursor.getString(5));




                wordList2.add(wordList);

                catDrawerItems.add(new Word(wordList2.get(0).get("id"),wordList2.get(0).get("word"), wordList2.get(0).get("mean"),wordList2.get(0).get("step"),wordList2.get(0).get("click"),wordList2.get(0).get("time")));


            } while (cursor.moveToNext());
        }

        //Closes the cursor.
        cursor.close();
        database.close();
        return catDrawerItems;

    }

    /**
     * Same row mapping, for step '5'.
     */
    public ArrayList<Word> getWordDetailsStep4() {

        HashMap<String, String> wordList = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_LEITNER + " WHERE step='5'";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        catDrawerItems = new ArrayList<Word>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Rows loop
                wordList.put("id", cursor.getString(0));
                wordList.put("word", cursor.getString(1));
                wordList.put("mean", cursor.getString(2));
                wordList.put("step", cursor.getString(3));
                wordList.put("click", cursor.getString(4));
                wordList.put("time", cursor.getString(5));




                wordList2.add(wordList);

                catDrawerItems.add(new Word(wordList2.get(0).get("id"),wordList2.get(0).get("word"), wordList2.get(0).get("mean"),wordList2.get(0).get("step"),wordList2.get(0).get("click"),wordList2.get(0).get("time")));


            } while (cursor.moveToNext());
        }

        //Closes the cursor.
        cursor.close();
        database.close();
        return catDrawerItems;

    }

    /**
     * Same row mapping, for step '6'.
     */
    public ArrayList<Word> getWordDetailsStep5() {
        HashMap<String, String> wordList = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_LEITNER + " WHERE step='6'";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        catDrawerItems = new ArrayList<Word>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Rows loop
                wordList.put("id", cursor.getString(0));
                wordList.put("word", cursor.getString(1));
                wordList.put("mean", cursor.getString(2));
                wordList.put("step", cursor.getString(3));
                wordList.put("click", cursor.getString(4));
                wordList.put("time", cursor.getString(5));




                wordList2.add(wordList);

                catDrawerItems.add(new Word(wordList2.get(0).get("id"),wordList2.get(0).get("word"), wordList2.get(0).get("mean"),wordList2.get(0).get("step"),wordList2.get(0).get("click"),wordList2.get(0).get("time")));


            } while (cursor.moveToNext());
        }

        //Closes the cursor.
        cursor.close();
        database.close();
        return catDrawerItems;

    }

    /**
     * Same row mapping, for step '7', the highest step value any query here reads.
     */
    public ArrayList<Word> getWordsLearned() {
        HashMap<String, String> wordList = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_LEITNER + " WHERE step='7'";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        catDrawerItems = new ArrayList<Word>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Rows loop
                wordList.put("id", cursor.getString(0));
                wordList.put("word", cursor.getString(1));
                wordList.put("mean", cursor.getString(2));
                wordList.put("step", cursor.getString(3));
                wordList.put("click", cursor.getString(4));
                wordList.put("time", cursor.getString(5));




                wordList2.add(wordList);

                catDrawerItems.add(new Word(wordList2.get(0).get("id"),wordList2.get(0).get("word"), wordList2.get(0).get("mean"),wordList2.get(0).get("step"),wordList2.get(0).get("click"),wordList2.get(0).get("time")));


            } while (cursor.moveToNext());
        }

        //Closes the cursor.
        cursor.close();
        database.close();
        return catDrawerItems;

    }

    /**
     * Prefix search in the word table, returning up to 25 rows sorted by word; input "ab" becomes
     * the bound pattern "ab%".
     */
    public ArrayList<Word> SearchWord(String word) {
        HashMap<String, String> wordList = new HashMap<String, String>();
        String query = "";
        query += "SELECT * FROM "+TABLE_WORD;
        query += " WHERE word LIKE ?";
        query  += " ORDER BY word ASC";
        query   += " LIMIT 0,25";
        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.rawQuery(query, new String[]{word + "%"});

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        catDrawerItems = new ArrayList<Word>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Rows loop
                wordList.put("id", cursor.getString(0));
                wordList.put("word", cursor.getString(1));
                wordList.put("mean", cursor.getString(2));
                wordList.put("step", cursor.getString(3));
                wordList.put("click", cursor.getString(4));

                wordList2.add(wordList);

                catDrawerItems.add(new Word(wordList2.get(0).get("id"),wordList2.get(0).get("word"), wordList2.get(0).get("mean"),wordList2.get(0).get("step"),wordList2.get(0).get("click"),""));


            } while (cursor.moveToNext());
        }

        //Closes the cursor.
        cursor.close();
        database.close();
        return catDrawerItems;

    }

    /**
     * Same prefix search over farsiword. The time entry put into the map is not passed on, because
     * the Word gets an empty time directly.
     */
    public ArrayList<Word> SearchFaWord(String word) {
        HashMap<String, String> wordList = new HashMap<String, String>();
        String query = "";
        query += "SELECT * FROM "+TABLE_FAWORD;
        query += " WHERE word LIKE ?";
        query  += " ORDER BY word ASC";
        query   += " LIMIT 0,25";
        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.rawQuery(query, new String[]{word + "%"});

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        catDrawerItems = new ArrayList<Word>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Rows loop
                wordList.put("id", cursor.getString(0));
                wordList.put("word", cursor.getString(1));
                wordList.put("mean", cursor.getString(2));
                wordList.put("step", cursor.getString(3));
                wordList.put("click", cursor.getString(4));

                wordList.put("time","");
                wordList2.add(wordList);

                catDrawerItems.add(new Word(wordList2.get(0).get("id"),wordList2.get(0).get("word"), wordList2.get(0).get("mean"),wordList2.get(0).get("step"),wordList2.get(0).get("click"),""));


            } while (cursor.moveToNext());
        }

        //Closes the cursor.
        cursor.close();
        database.close();
        return catDrawerItems;

    }



    /**
     * fa picks the table: false searches word and true searches farsiword. Matching is exact with
     * =, and the first row is returned, or null when none match.
     */
    public Word getWord(String wordSearch, boolean fa) {
        HashMap<String, String> wordList = new HashMap<String, String>();
        String query = "";
        if(!fa) {
            query += "SELECT * FROM " + TABLE_WORD;
            query += " WHERE word= ?";
        }
        else
        {
            query += "SELECT * FROM " + TABLE_FAWORD;
            query += " WHERE word= ?";
        }
        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(wordSearch)});

        ArrayList<HashMap<String, String>> wordList2 = new ArrayList<HashMap<String, String>>();
        catDrawerItems = new ArrayList<Word>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Rows loop
                wordList.put("id", cursor.getString(0));
                wordList.put("word", cursor.getString(1));
                wordList.put("mean", cursor.getString(2));
                wordList.put("step", cursor.getString(3));
                wordList.put("click", cursor.getString(4));

                wordList.put("time","");
                wordList2.add(wordList);

                catDrawerItems.add(new Word(wordList2.get(0).get("id"),wordList2.get(0).get("word"), wordList2.get(0).get("mean"),wordList2.get(0).get("step"),wordList2.get(0).get("click"),""));


            } while (cursor.moveToNext());
        }

        //Closes the cursor.
        cursor.close();
        database.close();
        if(catDrawerItems.size()>0)
        {
            return catDrawerItems.get(0);
        }
        return null;
    }


    /**
     * Counts messages still at seen = 0 whose created_at text sorts after datetime('now','-7
     * day'), a UTC time. The rows are counted through the cursor rather than with COUNT.
     */
    public int getRowCount() {
        int rowCount;
        String query = "SELECT  * FROM " + TABLE_MESSAGE +" WHERE seen = 0 " +
                " AND created_at > " +
                "(SELECT DATETIME('now', '-7 day'))";
        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.rawQuery(query, null);


        rowCount = cursor.getCount();
        database.close();

        cursor.close();

        return rowCount;
    }



    /**
     * Counts every message with singleseen = 0, whatever its age.
     */
    public int getUnreaded() {
        int rowCount;
        String query = "SELECT  * FROM " + TABLE_MESSAGE +" WHERE singleseen = 0";
        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.rawQuery(query, null);


        rowCount = cursor.getCount();
        Log.d("getUnreaded ",rowCount+" -");
        database.close();

        cursor.close();

        return rowCount;
    }

    /**
     * Deletes all rows of the word table
     * */
    public void deleteAllWords() {
        // A null where clause makes delete remove every row of the word table; farsiword and
        // leitner are left as they are.
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete(TABLE_WORD, null, null);
        db.close();

        Log.d(TAG, "Deleted all user info from sqlite");
    }
    /**
     * Placed between elements by convertArrayToString and used by convertStringToArray to split
     * them again.
     */
    public static String strSeparator = "__,__";
    /**
     * Joins the elements with the separator and adds none after the last: {"a","b","c"} gives
     * "a__,__b__,__c". String concatenation turns a null element into the text null.
     */
    public static String convertArrayToString(String[] array){
        String str = "";
        for (int i = 0;i<array.length; i++) {
            str = str+array[i];
            // Do not append the separator after the last element
            if(i<array.length-1){
                str = str+strSeparator;
            }
        }
        return str;
    }
    /**
     * split takes a regex, but the separator has no regex metacharacters, so it splits on the
     * literal text: "a__,__b__,__c" gives {"a","b","c"}. Trailing empty pieces are dropped, and an
     * element that itself held the separator comes back as several elements.
     */
    public static  String[] convertStringToArray(String str){
        String[] arr = str.split(strSeparator);
        return arr;
    }
}
