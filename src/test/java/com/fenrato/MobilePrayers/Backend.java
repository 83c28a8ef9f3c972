package com.fenrato.MobilePrayers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrato.MobilePrayers.sharedPref.UserData;
import com.fenrato.MobilePrayers.view.activities.HeaderListActivity;
import com.fenrato.MobilePrayers.view.activities.MainActivity;
import com.fenrato.MobilePrayers.view.activities.SectionActivity;
import com.fenrato.MobilePrayers.view.activities.SectionTitleActivity;
import com.fenrato.MobilePrayers.view.activities.TitleActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend for tests, on the address the server.url setting names: the books of
 * stubs/books.json (listed as the answer to "books" when the test gives one), and for each user
 * action the answer the test gives. Also the helpers that the tests share.
 */
public class Backend extends Dispatcher implements AutoCloseable {
    /** A successful answer to a user action. */
    static final String SUCCESS = "{\"status\": \"Success\", \"userId\": \"7\", \"msg\": \"ok\"}";
    /** A "books" answer that shows both books on the app. */
    static final String BOTH_BOOKS = "[{\"id\": \"1\", \"showOnApp\": \"Yes\"}, {\"id\": \"2\", \"showOnApp\": \"Yes\"}]";
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new HashMap<>();
    private final JSONArray books;

    public Backend() throws IOException, JSONException {
        books = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/books.json")), StandardCharsets.UTF_8));
        server.setDispatcher(this);
        URI uri = URI.create(System.getProperty("server.url"));
        server.start(InetAddress.getByName(uri.getHost()), uri.getPort());
    }

    /** The JSON the server answers to the given action. */
    public Backend answer(String action, String json) {
        answers.put(action, json);
        return this;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String body = null;
        try {
            if (request.getPath().contains("ws/editor.php")) {
                List<String> ids = request.getRequestUrl().queryParameterValues("bookId");
                body = ids.isEmpty() || ids.get(ids.size() - 1).isEmpty() ? answers.getOrDefault("books", bookList()) : chapters(ids.get(ids.size() - 1));
            } else if (request.getPath().contains("user/index.php")) {
                body = answers.get(field(request, "action"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
    }

    private String bookList() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < books.length(); i++) {
            JSONObject book = books.getJSONObject(i);
            list.put(new JSONObject().put("id", book.get("id")).put("showOnApp", book.get("showOnApp")));
        }
        return list.toString();
    }

    private String chapters(String id) throws JSONException {
        for (int i = 0; i < books.length(); i++) {
            if (books.getJSONObject(i).getString("id").equals(id)) {
                return new JSONObject().put("bookChaptersHtml", books.getJSONObject(i).get("chapters")).toString();
            }
        }
        return "{\"bookChaptersHtml\": []}";
    }

    /** A query parameter or form field of the request. */
    public static String field(RecordedRequest request, String name) {
        String value = request.getRequestUrl().queryParameter(name);
        if (value == null) {
            value = HttpUrl.get("http://form/?" + request.getBody().clone().readUtf8()).queryParameter(name);
        }
        return value;
    }

    /** The requests received so far, in order. */
    public List<RecordedRequest> requests() throws InterruptedException {
        List<RecordedRequest> list = new ArrayList<>();
        RecordedRequest request;
        while ((request = server.takeRequest(100, TimeUnit.MILLISECONDS)) != null) {
            list.add(request);
        }
        return list;
    }

    /** The next request received with the given action. */
    public RecordedRequest request(String action) throws InterruptedException {
        RecordedRequest request;
        while ((request = server.takeRequest(5, TimeUnit.SECONDS)) != null) {
            if (action.equals(field(request, "action"))) {
                return request;
            }
        }
        throw new AssertionError("no request with action " + action);
    }

    /** Runs the main looper until the condition holds, while the network answers. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Whether a TextView under the view shows the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for the snackbar with the text. */
    public static void waitForMessage(Activity activity, String text) {
        idleUntil(() -> shows(activity.getWindow().getDecorView(), text));
    }

    /** Whether the drawer is open, once a frame drawn after its slide's time has moved it. */
    public static boolean drawerOpen(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric draws no frames: one draw lets the drawer's slide settle.
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.END);
    }

    /** Opens the drawer with the toolbar's ham. */
    public static void openDrawer(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.ham);
        assertTrue(drawerOpen(activity));
    }

    /** Opens the drawer, taps the item and lets the drawer's 110 ms timers run. */
    public static void tapDrawer(Activity activity, int item) {
        openDrawer(activity);
        ((NavigationView) activity.findViewById(R.id.nvView)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Builds, with the intent it made, the activity the given one started last, checking its class. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The dialog shown last that still shows, progress dialogs left out. */
    private static Dialog topDialog() {
        Dialog top = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            top = shown.isShowing() && !(shown instanceof ProgressDialog) ? shown : top;
        }
        return top;
    }

    /** Waits until the topmost dialog shows the message and taps its positive button. */
    public static void tapDialogOk(String message) {
        idleUntil(() -> topDialog() != null && shows(topDialog().getWindow().getDecorView(), message));
        topDialog().findViewById(R.id.btn_p).performClick();
    }

    /** Stores user 7 as logged in. */
    public static void logIn() {
        UserData.persistUserID(getApplication(), "7");
        UserData.persistUserPass(getApplication(), "secret");
        UserData.persistUserEmail(getApplication(), "ann@example.org");
    }

    /** MainActivity with its home list loaded. */
    public static Activity home() {
        return home(3);
    }

    /** MainActivity once its home list holds the given number of chapters. */
    public static Activity home(int chapters) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == chapters);
        return main;
    }

    /** Taps a row of the activity's RecyclerView once it is filled; gives the activity back. */
    public static Activity tapRow(Activity activity, int id, int position) {
        RecyclerView list = activity.findViewById(id);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        HomeTest.row(list, position, R.id.tv_index);
        list.getChildAt(position).performClick();
        return activity;
    }

    /** Taps the home list's chapter and builds the activity it opens, checking its class. */
    public static <T extends Activity> T chapter(Activity main, int position, Class<T> type) {
        return next(tapRow(main, R.id.rv_list, position), type).get();
    }

    /** From the home list, the reader of chapter 1's first section or chapter 2's first subsection. */
    public static ActivityController<? extends Activity> reader(Activity main, int chapter) {
        if (chapter == 0) {
            return next(tapRow(chapter(main, 0, SectionActivity.class), R.id.list, 0), TitleActivity.class);
        }
        Activity headers = chapter(main, 1, HeaderListActivity.class);
        touch(headers(headers, 4000), 1);
        return next(headers, SectionTitleActivity.class);
    }

    /** Destroys the fragment's view and builds it again, as the back stack does, leaving the fragment. */
    public static void rebuildView(Fragment fragment) {
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    /** Lays the view out 480 pixels wide and the given height high. */
    public static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    /** A ListView (or the one in a HeaderListView), laid out. */
    public static ListView list(View view, int height) {
        ListView list = (ListView) (view instanceof ListView ? view : ((ViewGroup) view).getChildAt(0));
        layOut(list, height);
        return list;
    }

    /** The laid out ListView of the HeaderListView the activity shows. */
    public static ListView headers(Activity activity, int height) {
        return list(((ViewGroup) activity.findViewById(R.id.flContent)).getChildAt(0), height);
    }

    /** A finger's tap on a ListView row, as the touch screen gives it. */
    public static void touch(ListView list, int position) {
        float x = 10, y = list.getChildAt(position).getTop() + 10;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The text of the activity's TextView. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawable resource the view's background was made from. */
    public static int drawable(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The colour of a row's strip. */
    public static int color(View row) {
        return ((ColorDrawable) row.findViewById(R.id.v_color).getBackground()).getColor();
    }

    /** Which of Previous and Next are shown. */
    public static String buttons(Activity activity) {
        return (activity.findViewById(R.id.tv_previous).isShown() ? "Previous " : "")
                + (activity.findViewById(R.id.tv_next).isShown() ? "Next" : "");
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
