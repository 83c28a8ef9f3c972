/*
 * Takes the heading from an intent extra and fills the editor from the first local Note whose
 * title matches it. When a user ID is stored, it also asks the server for the note and replaces
 * the text if the reply carries a non-empty one. Saving writes the text to the local row first. A
 * logged-out user then leaves the screen at once, while a logged-in user's text is sent to the
 * server under a progress dialog and the screen closes only on a success reply. The note field is
 * shared by loading and saving, so a loaded note keeps its id when it is saved again.
 */
package com.fenrato.MobilePrayers.view.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.request.GetNote;
import com.fenrato.MobilePrayers.communication.request.SaveNote;
import com.fenrato.MobilePrayers.communication.response.LoginResponse;
import com.fenrato.MobilePrayers.communication.response.NoteResponse;
import com.fenrato.MobilePrayers.controller.NoteController;
import com.fenrato.MobilePrayers.model.Note;
import com.fenrato.MobilePrayers.sharedPref.UserData;
import com.fenrato.MobilePrayers.utils.Action;
import com.fenrato.MobilePrayers.utils.CommonKeys;
import com.fenrato.MobilePrayers.utils.Utils;
import com.fenrato.MobilePrayers.view.dialog.Progress;

import java.sql.SQLException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Shows and saves the note of one heading: in the local database and, when logged in, on the
 * server.
 */
public class NotesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Serves as the title of the local row and as the key sent in both server calls.
     */
    private String heading;
    private EditText etNote;
    /**
     * Either the first stored row for this heading or a new Note that has no id yet.
     */
    private Note note;
    private Progress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        setSupportActionBar(findViewById(R.id.toolbar));
        heading = getIntent().getStringExtra(CommonKeys.KEY_HEADING);
        ((TextView) findViewById(R.id.tv_header)).setText(heading);
        etNote = findViewById(R.id.et_note);
        findViewById(R.id.tv_save).setOnClickListener(this);

        // Starts as a new Note so that onClick has an object to fill even when the lookup throws
        // or finds nothing.
        note = new Note();
        try {
            List<Note> notes = NoteController.getSingletonInstance().getNoteTitleCheck(heading, this);
            // If several rows share this heading, only the first is shown and later saved.
            if (notes.size() > 0) {
                note = notes.get(0);
                etNote.setText(note.getNote());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // An empty stored user ID means logged out, in which case only the local note is shown.
        if (!UserData.getUserID(this).equals("")) {
            requestNote();
        }
    }

    private void requestNote() {
        Retrofit mRetrofit = getRetrofit();
        GetNote mGetNote = mRetrofit.create(GetNote.class);
        // Sends the user ID, the GET_NOTE action, the heading and the stored password.
        Call<NoteResponse> responseCall = mGetNote.getNote(UserData.getUserID(this), Action.GET_NOTE, heading,
                UserData.getUserPass(this));
        responseCall.enqueue(new Callback<NoteResponse>() {
            @Override
            public void onResponse(Call<NoteResponse> call, Response<NoteResponse> response) {
                if (response.isSuccessful()) {
                    NoteResponse res = response.body();
                    // Only a non-empty server note replaces the editor text, so an empty or
                    // missing one leaves the local copy showing.
                    if (res.isSuccees() && res.getNote() != null && res.getNote().length() > 0) {
                        etNote.setText(res.getNote());
                    }
                }
            }

            @Override
            public void onFailure(Call<NoteResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Title and text are set on the shared note before the local save, so requestSaveNote
        // sends the same text through note.getNote().
        note.setTitle(heading);
        note.setNote(etNote.getText().toString());
        // The local save runs before and apart from the server call, so the note stays on the
        // device even if the upload fails.
        NoteController.getSingletonInstance().saveNoteDB(note, this);
        if (UserData.getUserID(this).equals("")) {
            saved();
        } else {
            requestSaveNote(v);
        }
    }

    /**
     * v is handed to Utils.showError so that failure messages have a view to show against.
     */
    private void requestSaveNote(final View v) {
        Retrofit mRetrofit = getRetrofit();
        SaveNote mSaveNote = mRetrofit.create(SaveNote.class);
        Call<LoginResponse> responseCall = mSaveNote.saveNote(UserData.getUserID(this), Action.SAVE_NOTE, heading,
                UserData.getUserPass(this), note.getNote());

        // A new Progress dialog is made for each save and dismissed in both callbacks.
        progressDialog = new Progress();
        progressDialog.make(this);
        progressDialog.setMessage(getString(R.string.saving_note));
        progressDialog.show();

        responseCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (progressDialog != null) {
                    progressDialog.disMiss();
                }
                // Only a successful HTTP reply is examined: a success status finishes the
                // activity, a fail status shows the server's message, and any other status leaves
                // the screen as it is.
                if (response.isSuccessful()) {
                    LoginResponse res = response.body();
                    if (res.isSuccees()) {
                        saved();
                    } else if (res.isFailed()) {
                        Utils.showError(v, res.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // On a transport failure the generic error is shown and the screen stays open; the
                // text is already saved locally.
                t.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.disMiss();
                }
                Utils.showError(v, getString(R.string.error_occured));
            }
        });
    }

    /**
     * Closes the screen after a save, either straight from onClick for logged-out users or after
     * the server confirms.
     */
    private void saved() {
        Toast.makeText(this, R.string.note_saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
