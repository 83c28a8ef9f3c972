/*
 * Robolectric tests of the note opened from a reader's note icon. Logged in, the note is fetched
 * from the server and saved back to it; logged out, it is kept only on the device through
 * NoteController and replaced when saved again. Each test starts logged out, and after saving it
 * pauses and resumes the reader so the icon is redrawn as page_selected.
 */
package com.fenrato.MobilePrayers;

import android.app.Activity;
import android.widget.EditText;

import com.fenrato.MobilePrayers.controller.NoteController;
import com.fenrato.MobilePrayers.model.Note;
import com.fenrato.MobilePrayers.sharedPref.UserData;
import com.fenrato.MobilePrayers.view.activities.NotesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static com.fenrato.MobilePrayers.Backend.SUCCESS;
import static com.fenrato.MobilePrayers.Backend.drawable;
import static com.fenrato.MobilePrayers.Backend.home;
import static com.fenrato.MobilePrayers.Backend.idleUntil;
import static com.fenrato.MobilePrayers.Backend.logIn;
import static com.fenrato.MobilePrayers.Backend.next;
import static com.fenrato.MobilePrayers.Backend.reader;
import static com.fenrato.MobilePrayers.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    @Before
    public void loggedOut() {
        UserData.clear(getApplication());
    }

    /** Taps the reader's note icon and gives the NotesActivity it opened. */
    private static Activity note(Activity reader) {
        reader.findViewById(R.id.iv_file).performClick();
        return next(reader, NotesActivity.class).get();
    }

    private static void save(Activity notes, String text) {
        ((EditText) notes.findViewById(R.id.et_note)).setText(text);
        // Saving finishes the notes activity, which callers check or wait for.
        notes.findViewById(R.id.tv_save).performClick();
    }

    @Test
    public void noteIconOpensTheNoteOfTheHeadingAndSavesItLocallyAndOnTheServer() throws Exception {
        try (Backend backend = new Backend()) {
            logIn();
            backend.answer("getNote", "{\"status\": \"Success\", \"note\": \"From the server\"}")
                    .answer("setNote", SUCCESS);
            ActivityController<? extends Activity> reader = reader(home(), 0);
            // Before any note exists the icon is the plain note drawable.
            assertEquals(R.drawable.note, drawable(reader.get(), R.id.iv_file));

            Activity notes = note(reader.get());
            assertEquals("Morning Prayer", text(notes, R.id.tv_header));
            // Opening the notes sends getNote with the heading's title and user id; the server's
            // text fills the editor only after the reply, hence the wait.
            RecordedRequest get = backend.request("getNote");
            assertEquals("Morning Prayer", Backend.field(get, "prayerTitle"));
            assertEquals("7", Backend.field(get, "userId"));
            idleUntil(() -> text(notes, R.id.et_note).equals("From the server"));

            save(notes, "Keep me humble");
            RecordedRequest set = backend.request("setNote");
            assertEquals("Morning Prayer", Backend.field(set, "prayerTitle"));
            assertEquals("Keep me humble", Backend.field(set, "note"));
            // Saving sends setNote, shows the note_saved toast and finishes; after the reader
            // resumes, its icon marks the heading as having a note.
            idleUntil(notes::isFinishing);
            assertEquals(notes.getString(R.string.note_saved), ShadowToast.getTextOfLatestToast());
            reader.pause().resume();
            assertEquals(R.drawable.page_selected, drawable(reader.get(), R.id.iv_file));
        }
    }

    @Test
    public void loggedOutTheNoteIsKeptLocallyAndSavingAgainUpdatesIt() throws Exception {
        try (Backend backend = new Backend()) {
            // Logged out, position 1 opens the reader on Psalm of Thanks.
            ActivityController<? extends Activity> reader = reader(home(), 1);
            Activity notes = note(reader.get());
            assertEquals("Psalm of Thanks", text(notes, R.id.tv_header));
            save(notes, "First thoughts");
            // Logged out, saving finishes at once, with no server round trip to wait for.
            assertTrue(notes.isFinishing());
            reader.pause().resume();
            assertEquals(R.drawable.page_selected, drawable(reader.get(), R.id.iv_file));

            notes = note(reader.get());
            assertEquals("First thoughts", text(notes, R.id.et_note));
            save(notes, "Second thoughts");
            // One stored note for the title, holding the second text, shows that saving again
            // replaced the note instead of adding one.
            List<Note> saved = NoteController.getSingletonInstance().getNoteTitleCheck("Psalm of Thanks", notes);
            assertEquals(1, saved.size());
            assertEquals("Second thoughts", saved.get(0).getNote());
            // Every request went to editor.php, the path of Home's book requests, so logged out no
            // note request was sent.
            for (RecordedRequest request : backend.requests()) {
                assertTrue(request.getPath().contains("editor.php"));
            }
        }
    }
}
