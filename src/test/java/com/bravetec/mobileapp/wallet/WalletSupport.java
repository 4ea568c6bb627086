package com.bravetec.mobileapp.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bravetec.mobileapp.AppTestSupport;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.utils.Apiclass;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Steps the wallet tests share: opening Container_Activity routes, reading screens, calling the backend. */
abstract class WalletSupport extends AppTestSupport {

    /** Container_Activity with "frag_transfer" = route, as the app's callers start it. */
    static Container_Activity open(String route) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Container_Activity.class).putExtra("frag_transfer", route);
        return Robolectric.buildActivity(Container_Activity.class, i).setup().get();
    }

    static View screen(AppCompatActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return f.getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String title(AppCompatActivity a) {
        return String.valueOf(a.getSupportActionBar().getTitle());
    }

    /** The rows a RecyclerView shows, laid out. */
    static RecyclerView rows(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    static Callable<Boolean> rowsShown(final View root, final int id, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = root.findViewById(id);
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() == count;
            }
        };
    }

    /** Types into the search box the fragment put in the toolbar. */
    static void search(AppCompatActivity a, int toolbarId, String query) {
        Toolbar toolbar = a.findViewById(toolbarId);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    /** Waits for a result dialog (server_not_responding), closes it and returns its status text. */
    static String resultDialog() throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownResult() != null;
            }
        });
        Dialog d = shownResult();
        String status = ((TextView) d.findViewById(R.id.text_view_error)).getText().toString();
        d.dismiss();
        return status;
    }

    private static Dialog shownResult() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(R.id.text_view_message) != null) {
                return d;
            }
        }
        return null;
    }

    /** Waits until the prefs hold a different apiToken than before (a login in the background). */
    static void reloggedIn(final String before) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !before.equals(com.bravetec.mobileapp.MyApplication.getInstance().getFromPrefs("apiToken"));
            }
        });
    }

    /** A form POST to the backend, as another device of the user would send it. */
    static JsonElement post(String route, String... keyValues) throws Exception {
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
        assertEquals(200, c.getResponseCode());
        return new JsonParser().parse(new String(read(c.getInputStream()), "UTF-8"));
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Logs the user in on the backend alone and returns the apiToken (for a second party's steps). */
    static String token(String uid, String pwd) throws Exception {
        return post("Login", "uid", uid, "pwd", pwd).getAsJsonObject().get("apiToken").getAsString();
    }

    static String status(JsonElement answer) {
        return answer.getAsJsonObject().get("statuscode").getAsString() + ": " + answer.getAsJsonObject().get("status").getAsString();
    }
}
