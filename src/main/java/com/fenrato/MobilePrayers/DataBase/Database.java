/*
 * ORMLite open helper for the app's SQLite file, which holds a single note table of Note rows. One
 * instance per application context is kept in a static field, and getNoteDao creates the Note DAO
 * on first use and caches it. Creating the database makes the table, and any version upgrade drops
 * the table and recreates it empty.
 */
package com.fenrato.MobilePrayers.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrato.MobilePrayers.model.Note;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class Database extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "mobileprayers.db";
    /**
     * Raising this value makes onUpgrade run on existing installs, and that drops every stored
     * note.
     */
    private static final int DATABASE_VERSION = 1;

    private static Database mInstance;

    private final Context mContext;
    private Dao<Note, Integer> mNoteDao;

    private Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Always keys the instance to the application context, so passing an activity still returns
     * the shared helper and never holds on to that activity.
     */
    public static synchronized Database getSingletonInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Rebuilt when the application changes (each Robolectric test has a new one).
        if (mInstance == null || mInstance.mContext != appContext) {
            mInstance = new Database(appContext);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Note.class);
        } catch (SQLException e) {
            // Wrapped as unchecked because this override cannot declare SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        try {
            // The true argument ignores errors such as a missing table; onCreate then builds a
            // fresh, empty table.
            TableUtils.dropTable(connectionSource, Note.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }

    /**
     * Cached per Database instance, so an instance rebuilt by getSingletonInstance looks up its
     * own DAO.
     */
    public Dao<Note, Integer> getNoteDao() throws SQLException {
        if (mNoteDao == null) {
            mNoteDao = getDao(Note.class);
        }
        return mNoteDao;
    }
}
