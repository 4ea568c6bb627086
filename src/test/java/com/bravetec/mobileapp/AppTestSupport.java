package com.bravetec.mobileapp;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test steps: a fresh backend replacement for each test on the port Apiclass points at,
 * idling the main looper until a condition holds, and logging in through LoginActivity as the
 * app does.
 */
public abstract class AppTestSupport {
    private static final String RUNNING = "bravetec.test.backend";
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        Object previous = System.getProperties().get(RUNNING);
        if (previous != null) {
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

    /** The activity the app started last from the given one, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in on LoginActivity with the given user id and password and returns the home it opens. */
    public static NewHomeActivity login(String uid, String pwd) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edittext_user_id)).setText(uid);
        ((EditText) login.findViewById(R.id.edittext_password)).setText(pwd);
        login.findViewById(R.id.login_button).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        return next(login, NewHomeActivity.class);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
    }
}
