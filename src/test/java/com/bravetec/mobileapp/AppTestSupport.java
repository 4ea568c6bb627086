/*
 * Base class for the app tests. Before each test it replaces any running backend with a new one
 * seeded from stubs/backend/seed.json, keeps it in a system property, and stops it after the test.
 * Helpers drive Robolectric's paused main looper by hand, idling it in short slices with real
 * sleeps in between so answers from network threads can arrive and reach the main thread. The
 * other helpers build activities from the intents the app started, fill and tap views, and call
 * the backend directly as another client would.
 */
package com.bravetec.mobileapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test steps: a fresh backend replacement for each test on the port Apiclass points at,
 * idling the main looper until a condition holds, and logging in through LoginActivity as the
 * app does.
 */
public abstract class AppTestSupport {
    /**
     * System property key under which the running backend is kept; the property outlives the test
     * instance, so the next test can find and stop a backend left running.
     */
    private static final String RUNNING = "bravetec.test.backend";
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        Object previous = System.getProperties().get(RUNNING);
        if (previous != null) {
            // Called reflectively rather than through a cast to Backend, which would fail if the
            // stored object's class came from another class loader.
            previous.getClass().getMethod("stop").invoke(previous);
        }
        int port = URI.create(System.getProperty("bravetec.api.base", "http://127.0.0.1:8085/")).getPort();
        backend = Backend.start(port, Paths.get("stubs/backend/seed.json"));
        System.getProperties().put(RUNNING, backend);
        // the user has allowed the phone-state permission that LoginActivity asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.getProperties().remove(RUNNING);
    }

    /** Runs the main looper and waits for network answers until the condition holds (10 s at most). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Each pass idles the main looper, then checks. A final check after 10 s fails the test
        // with a message unless the condition came true at the deadline.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not reached in time", condition.call());
    }

    /** Idles the main looper for a while, for answers that change nothing a test can wait on. */
    public static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Holds once the activity has started another one (for idleUntil). */
    public static Callable<Boolean> started(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so next() can still take it afterwards.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        };
    }

    /** The activity the app started last from the given one, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent, so each started activity is taken once. An
        // intent without a component fails with a NullPointerException at the class check.
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        // setup() runs create, start, post-create, resume and visible on the built activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in on LoginActivity with the given user id and password and returns the home it opens. */
    public static NewHomeActivity login(String uid, String pwd) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edittext_user_id)).setText(uid);
        ((EditText) login.findViewById(R.id.edittext_password)).setText(pwd);
        login.findViewById(R.id.login_button).performClick();
        // Waits for the activity the login screen starts once the backend answers, then requires
        // it to be NewHomeActivity.
        idleUntil(started(login));
        return next(login, NewHomeActivity.class);
    }

    /** Records each request the app adds from now on to its one shared request queue. */
    public static List<Request<?>> queuedOnAppQueue() {
        final List<Request<?>> queued = new ArrayList<>();
        // The listener stays registered on the application's queue, so the returned list keeps
        // growing with every later request queued while the app instance lives.
        MyApplication.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    queued.add(request);
                }
            }
        });
        return queued;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Container_Activity with "frag_transfer" = route, as the app's callers start it, not yet created. */
    public static ActivityController<Container_Activity> container(String route) {
        // Only the intent and controller are built; callers choose how far to drive the lifecycle.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Container_Activity.class).putExtra("frag_transfer", route);
        return Robolectric.buildActivity(Container_Activity.class, i);
    }

    /** The route's Container_Activity, created and resumed (then idled 50 ms). */
    public static Container_Activity open(String route) throws Exception {
        Container_Activity a = container(route).setup().get();
        // The 50 ms idle runs work the screen posted on creation and answers arriving in that
        // time.
        idleFor(50);
        return a;
    }

    /** Opens the route, taps the view with this id (0: none) and leaves the screen before the backend answers. */
    public void leaveBeforeTheAnswer(String route, int tap) throws Exception {
        // The backend lock is released only after destroy, so anything the screen requested is
        // answered after its fragment is gone. idleFor(500) then delivers those late answers, so
        // their callbacks run against the destroyed screen.
        synchronized (backend.store) { // the backend answers only once the screen is left
            ActivityController<Container_Activity> c = container(route).setup();
            if (tap != 0) {
                screen(c.get()).findViewById(tap).performClick();
            }
            c.pause().stop().destroy();
        }
        idleFor(500);
    }

    /** Detaches and attaches the fragment, so it builds its view again as on a return from the back stack. */
    public static void buildViewAgain(FragmentManager fm, Fragment f) throws Exception {
        // commitNow runs each transaction at once: detach destroys the fragment's view, and attach
        // creates it again.
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        waitDialogClosed();
    }

    /** Waits until the dialog shown last (the wait dialog) is closed. */
    public static void waitDialogClosed() throws Exception {
        // ShadowDialog.getLatestDialog() must not be null, so some dialog must have been shown. An
        // earlier dialog that is already closed ends the wait at once.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The view of the fragment the activity shows in its frame_container. */
    public static View screen(AppCompatActivity a) {
        // Fails with a NullPointerException if no fragment sits in frame_container.
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    public static String title(AppCompatActivity a) {
        // String.valueOf turns a null title into "null".
        return String.valueOf(a.getSupportActionBar().getTitle());
    }

    /** A form POST to the backend, as another device of the user would send it. */
    public static JsonElement post(String route, String... keyValues) throws Exception {
        // Key-value pairs follow format=json and the values are form-encoded, so post("x", "name",
        // "a b") sends "format=json&name=a+b". An odd number of arguments throws
        // ArrayIndexOutOfBoundsException.
        StringBuilder body = new StringBuilder("format=json");
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Apiclass.BASE + route).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream os = c.getOutputStream();
        os.write(body.toString().getBytes("UTF-8"));
        os.close();
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        return new JsonParser().parse(new String(read(c.getInputStream()), "UTF-8"));
    }

    /** All bytes of the stream, which is closed then. */
    public static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
