/*
 * A thin wrapper that forwards create, open and close calls to one SQLiteHandler built for the
 * given database name. It returns itself so the calls chain, e.g. new TestAdapter(ctx,
 * name).createDatabase().open().
 */
package hsp.leitner.helper;

import android.content.Context;

import java.io.IOException;

/**
 * Builds a dictionary database from its unpacked copy in /504word through SQLiteHandler.
 */
public class TestAdapter {
    private SQLiteHandler mDbHelper;

    public TestAdapter(Context context, String name) {
        mDbHelper = new SQLiteHandler(context, name);
    }

    public TestAdapter createDatabase() {
        try {
            mDbHelper.createDataBase();
        } catch (IOException e) {
            // The checked IOException is rethrown as an Error, so callers need no try block, and
            // unless they catch Error it stops the calling thread.
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    public TestAdapter createDatabase2() {
        try {
            mDbHelper.createDataBase2();
        } catch (IOException e) {
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    public TestAdapter open() {
        mDbHelper.openDataBase();
        return this;
    }

    public TestAdapter open2() {
        mDbHelper.openDataBase2();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }
}
