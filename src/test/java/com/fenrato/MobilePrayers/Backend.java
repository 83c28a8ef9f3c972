package com.fenrato.MobilePrayers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend for tests, on the address the server.url setting names: the books of
 * stubs/books.json, and for each user action the answer the test gives.
 */
public class Backend extends Dispatcher implements AutoCloseable {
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
                body = ids.isEmpty() || ids.get(ids.size() - 1).isEmpty() ? bookList() : chapters(ids.get(ids.size() - 1));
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

    /** Opens the drawer with the toolbar's ham, taps the item and lets the drawer's 110 ms timers run. */
    public static void tapDrawer(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(R.id.ham);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Robolectric draws no frames: one draw lets the drawer's slide settle.
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.END));
        ((NavigationView) activity.findViewById(R.id.nvView)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Builds the activity that the given one started last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for a dialog showing the message and taps its positive button. */
    public static void tapDialogOk(String message) {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_p).performClick();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
