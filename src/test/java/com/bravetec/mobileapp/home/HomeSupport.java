/*
 * Helpers for the home tests. They log in and wait for the service tiles, and reach RecyclerView
 * rows by scrolling them into view. On top of that they collect row texts, tap a row by its text,
 * wait for lists to show, check the intent an activity started, and add ledger rows to the backend
 * store. row underlies items and tap, so every list read scrolls through the whole adapter.
 */
package com.bravetec.mobileapp.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravetec.mobileapp.AppTestSupport;
import com.bravetec.mobileapp.NewHomeActivity;
import com.bravetec.mobileapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Txn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the home tests: log in and wait for the home's pages, read lists, tap rows. */
abstract class HomeSupport extends AppTestSupport {
    /**
     * The seeded vendor login, used with "vendor123".
     */
    static final String VENDOR = "9000000004";

    /** Logs in and waits until the home's pages and tiles are shown. */
    static NewHomeActivity home(String uid, String pwd) throws Exception {
        // Tiles being laid out is the sign that the home page has loaded.
        final NewHomeActivity home = login(uid, pwd);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView tiles = home.findViewById(R.id.recycler_view_services);
                return tiles != null && tiles.getChildCount() > 0;
            }
        });
        return home;
    }

    /** The row at position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Scrolls and then runs the main looper so the row is laid out and bound. Without this,
        // rows off screen have no holder and the next call throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of view id in every row of the list (scrolling through it). */
    static List<String> items(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Goes by the adapter count, not visible children, so rows that start off screen are
        // included.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Taps the row of the list whose view id shows text. */
    static void tap(RecyclerView list, int id, String text) {
        // Taps the first row whose text matches. If none matches, the error lists every row's
        // text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (((TextView) row.findViewById(id)).getText().toString().equals(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + items(list, id));
    }

    /** Waits until the list under root shows at least one row. */
    static RecyclerView shown(final View root, final int id) throws Exception {
        // Waits for laid-out children, not adapter items, so the list has actually drawn a row.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = root.findViewById(id);
                return list != null && list.getChildCount() > 0;
            }
        });
        return root.findViewById(id);
    }

    /** The intent the activity started last, checked to open type with frag extra = value. */
    static Intent started(Activity from, Class<?> type, String extra, String value) {
        // Takes the next started intent, so a second call needs a new start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
        return intent;
    }

    static ViewPager pager(Activity a, int id) {
        return a.findViewById(id);
    }

    /** A ledger row of the user, dated timestamp ("yyyy-MM-dd'T'HH:mm:ss"; null = now). */
    Txn txn(String user, String wallet, String status, String code, String opname, String mn, double amt, String timestamp) {
        // The deduction is set equal to the amount. The returned row is whatever addTxn returns
        // for it.
        Txn t = new Txn();
        t.username = user;
        t.wallet = wallet;
        t.status = status;
        t.opname = opname;
        t.providercode = code;
        t.mn = mn;
        t.amt = amt;
        t.deduction = amt;
        t.timestamp = timestamp;
        return backend.store.addTxn(t);
    }
}
