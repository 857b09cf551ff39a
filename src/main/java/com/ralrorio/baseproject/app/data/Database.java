/*
 * Declares the app's SQLite file, app.db at version 1, and creates its notes and favs tables the
 * first time a database is requested and no file exists yet.
 */
package com.ralrorio.baseproject.app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's SQLite database: the notes and the favourites, created on first use. */
public class Database extends SQLiteOpenHelper {

    public Database(Context context) {
        super(context, "app.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The date column fills itself with the insert time, so a note inserted without a date
        // still gets one.
        db.execSQL("CREATE TABLE notes (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, date TEXT DEFAULT CURRENT_TIMESTAMP, content TEXT)");
        db.execSQL("CREATE TABLE favs (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
