/*
 * Reads and writes Note rows through the Note DAO of the Database singleton, which each method
 * looks up from the Context it is given. The query and delete methods pass SQLException on to the
 * caller, while saveNoteDB catches failures and signals them only through a zero count.
 */
package com.fenrato.MobilePrayers.controller;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.fenrato.MobilePrayers.DataBase.Database;
import com.fenrato.MobilePrayers.model.Note;

import java.sql.SQLException;
import java.util.List;

public class NoteController {
    private static NoteController noteController;

    public static NoteController getSingletonInstance() {
        // Created on the first call and reused on every later one.
        if (noteController == null) {
            noteController = new NoteController();
        }
        return noteController;
    }

    /**
     * @return List of Note
     * @throws SQLException
     */
    public List<Note> getNotes(Context mContext) throws SQLException {
        return Database.getSingletonInstance(mContext).getNoteDao().queryBuilder().query();
    }

    /**
     * @return Integer
     * @throws SQLException
     */
    public int deleteAllNotes(Context mContext) throws SQLException {
        // With no where clause the delete builder removes every Note row and returns how many rows
        // went.
        return Database.getSingletonInstance(mContext).getNoteDao().deleteBuilder().delete();
    }


    /**
     * @return List<Note>
     * @throws SQLException
     */
    public List<Note> getNoteTitleCheck(String title, Context mContext) throws SQLException {
        return Database.getSingletonInstance(mContext).getNoteDao().queryBuilder().where().eq("title", title).query();
    }

    public int saveNoteDB(Note note, Context context) {
        int count = 0;
        try {
            Dao<Note, Integer> noteDao = Database.getSingletonInstance(context).getNoteDao();
            // createOrUpdate inserts or updates the row by its id; the count is the number of rows
            // changed.
            count = noteDao.createOrUpdate(note).getNumLinesChanged();

        } catch (Exception e) {
            // Any failure is printed and swallowed, so a count of 0 covers both an error and
            // nothing written.
            e.printStackTrace();
        }
        return count;
    }
}
