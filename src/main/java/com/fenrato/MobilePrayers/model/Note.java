/*
 * ORMLite entity stored in the note table: a generated integer id plus the title and the note
 * text. NotesActivity looks a note up by its heading and saves it through NoteController.
 */
package com.fenrato.MobilePrayers.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "note")
public class Note {
    /**
     * Stays 0 on a new object; ORMLite assigns the value when the row is inserted.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "note")
    private String note;

    public Note() {
        // ORMLite needs a no-arg constructor
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
