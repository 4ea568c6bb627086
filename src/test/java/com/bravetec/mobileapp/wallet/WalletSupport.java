/*
 * Helps the wallet tests with what Robolectric does not do on its own: a RecyclerView has row
 * views only after a layout pass, results arrive in a custom dialog, and a background login
 * changes the apiToken. So these helpers lay views out, poll through idleUntil, read the prefs,
 * and get a second user's apiToken from the backend.
 */
package com.bravetec.mobileapp.wallet;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bravetec.mobileapp.AppTestSupport;
import com.bravetec.mobileapp.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Steps the wallet tests share: opening Container_Activity routes, reading screens, calling the backend. */
abstract class WalletSupport extends AppTestSupport {

    /** The rows a RecyclerView shows, laid out. */
    static RecyclerView rows(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // A fixed width of 1080 and a height of up to 20000 let every row of these short lists be
        // laid out. Without measure and layout the RecyclerView has no child views, and getChildAt
        // returns null.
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
                // The count must match exactly, so a list that loads more rows than expected keeps
                // the wait going instead of passing.
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() == count;
            }
        };
    }

    /** Types into the search box the fragment put in the toolbar. */
    static void search(AppCompatActivity a, int toolbarId, String query) {
        // setQuery with submit false only changes the text, so any filtering the tests see comes
        // from the query-text listener.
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
        // The dialog is dismissed after reading, so a later call cannot return the same dialog,
        // because shownResult skips dialogs that are no longer showing.
        Dialog d = shownResult();
        String status = ((TextView) d.findViewById(R.id.text_view_error)).getText().toString();
        d.dismiss();
        return status;
    }

    private static Dialog shownResult() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the end so the most recently shown dialog wins when several are open.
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
                // before must not be null, or equals throws; while the token stays the same the
                // wait goes on.
                return !before.equals(com.bravetec.mobileapp.MyApplication.getInstance().getFromPrefs("apiToken"));
            }
        });
    }

    /** Logs the user in on the backend alone and returns the apiToken (for a second party's steps). */
    static String token(String uid, String pwd) throws Exception {
        // Throws NullPointerException if the Login answer has no apiToken, because get returns
        // null and getAsString is then called on it.
        return post("Login", "uid", uid, "pwd", pwd).getAsJsonObject().get("apiToken").getAsString();
    }
}
