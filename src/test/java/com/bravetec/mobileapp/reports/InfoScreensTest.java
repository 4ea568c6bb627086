/*
 * Robolectric tests drive the about, contact, feedback and notification screens through
 * Container_Activity routes, against the test backend whose store the tests seed and read. Each
 * test logs in, opens a route by its fragment name and reads views from the screen root. Answers
 * arrive asynchronously, so the test waits on a condition before it asserts on them. Ledger rows
 * written by recharge and move feed the notification list. ReportsApi.of(backend.store) exposes
 * what the feedback screen sent. The later tests stop the backend, destroy screens before their
 * answers arrive, or recreate activities, and check that the screens cope.
 */
package com.bravetec.mobileapp.reports;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Callable;

import backend.ReportsApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About us, contact us, feedback and notifications. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends ReportsSupport {

    /**
     * Builds a wait condition that holds once the view's text is non-empty, so a test can idle
     * until an answer has filled that field.
     */
    private static Callable<Boolean> filled(final View root, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(root, id).isEmpty();
            }
        };
    }

    @Test
    public void aboutUsShowsVersionAndSiteNameAndLinksToTheStore() throws Exception {
        login("9000000004", "vendor123");
        Container_Activity a = open("about_us_fragment");
        View root = screen(a);
        // The version text is asserted before any wait, so it must be present as soon as the
        // screen shows; only the name below waits for the answer.
        assertEquals("Application Version 1.0", text(root, R.id.text_view_app_version));
        idleUntil(filled(root, R.id.tv_app_name));
        assertEquals("Bravetec Recharge", text(root, R.id.tv_app_name));
        assertTrue(text(root, R.id.text_view_about_us_description).startsWith("Bravetec Recharge is a recharge"));
        // Tapping update must start a VIEW intent for the app's store page. getNextStartedActivity
        // hands back the intent the activity started, or null if it started none.
        root.findViewById(R.id.button_update_app).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.bravetec.mobileapp", store.getData().toString());
    }

    @Test
    public void contactUsShowsTheCompanysDetails() throws Exception {
        login("9000000004", "vendor123");
        Container_Activity a = open("contact_us_fragment");
        View root = screen(a);
        assertEquals(a.getString(R.string.rep_contact_us), title(a));
        // Only the email field is waited on, yet all four fields are read straight after, so one
        // answer must fill them together.
        idleUntil(filled(root, R.id.text_view_email));
        assertEquals("Bravetec Recharge", text(root, R.id.text_view_company_name));
        assertEquals("support@bravetec.example.com", text(root, R.id.text_view_email));
        assertEquals("9000000999", text(root, R.id.text_view_phone));
        assertTrue(text(root, R.id.text_view_address).contains("Pune"));
    }

    @Test
    public void feedbackNeedsACategoryAndAMessage() throws Exception {
        login("9000000004", "vendor123");
        Container_Activity a = open("share_feedback_fragment");
        View root = screen(a);
        // The screen refuses a submit with no category picked and shows a toast. With position 1
        // picked but an empty message, it refuses again and sets an error on the text field
        // instead, and the store's feedback list stays empty.
        root.findViewById(R.id.button_submit).performClick();
        assertEquals(a.getString(R.string.please_select_a_valid_feedback), ShadowToast.getTextOfLatestToast());
        ((Spinner) root.findViewById(R.id.spinner_feedback)).setSelection(1);
        root.findViewById(R.id.button_submit).performClick();
        assertEquals(a.getString(R.string.enter_a_valid_reason), String.valueOf(((EditText) root.findViewById(R.id.edit_text_feedback)).getError()));
        assertTrue(ReportsApi.of(backend.store).feedback.isEmpty());

        ((EditText) root.findViewById(R.id.edit_text_feedback)).setText("  Recharges are fast  ");
        // The message is sent with spaces around it, and the store receives it trimmed. The stored
        // title comes out as the category at spinner position 1.
        root.findViewById(R.id.button_submit).performClick();
        idleUntil(toast("thank you for your feedback"));
        // A successful send finishes the activity.
        assertTrue(a.isFinishing());
        ReportsApi.Feedback f = ReportsApi.of(backend.store).feedback.get(0);
        assertEquals("Recharge", f.title);
        assertEquals("Recharges are fast", f.message);
    }

    @Test
    public void notificationsListTheUsersEventsAndClearAll() throws Exception {
        // move writes a row for each party, so the sender gets a row too; the vendor account ends
        // up with a recharge row and a credit row.
        recharge("9000000004", "AirTel", "9811111111", 100, "SUCCESS", TODAY);
        move("9000000003", "9000000004", 250, "main", "CREDIT", TODAY);
        login("9000000004", "vendor123");
        Container_Activity a = open("notification_fragment");
        View root = screen(a);
        // The notification route hides the container's toolbar.
        assertEquals(View.GONE, a.findViewById(R.id.container_toolbar).getVisibility());
        waitRows(root, R.id.recycler_view_notification, 2);
        // Row 0 is the credit, which was seeded second, and row 1 is the recharge; both carry
        // TODAY's time.
        View credit = row(root, R.id.recycler_view_notification, 0);
        assertEquals("Balance credited", text(credit, R.id.text_view_title));
        assertEquals("Rs 250.00 received from Deepak Verma in your Main Wallet", text(credit, R.id.text_view_message));
        // The row's timestamp view is hidden.
        assertEquals(View.GONE, credit.findViewById(R.id.text_view_timestamp).getVisibility());
        assertEquals("Recharge SUCCESS", text(row(root, R.id.recycler_view_notification, 1), R.id.text_view_title));

        // Clear all answers with the clear toast and closes the screen.
        root.findViewById(R.id.button_clear_all).performClick();
        idleUntil(toast(a.getString(R.string.notifications_clear)));
        assertTrue(a.isFinishing());

        // The time is one minute ahead, in the same seconds-precision shape as TODAY, so the
        // recharge falls after the clear. The reopened list then holds exactly this one row, which
        // shows that the two cleared events stay hidden.
        String later = LocalDateTime.now().plusMinutes(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        recharge("9000000004", "Jio", "7011111111", 50, "FAILED", later);
        View again = screen(open("notification_fragment"));
        waitRows(again, R.id.recycler_view_notification, 1);
        assertEquals("Recharge FAILED", text(row(again, R.id.recycler_view_notification, 0), R.id.text_view_title));

        // a payment request reaches the upline's notifications, before his older credit
        move("9000000002", "9000000003", 100, "main", "CREDIT", YESTERDAY);
        // The request is posted with the token the store holds for the vendor account. The dealer
        // then sees two rows, with the request above the credit from the day before.
        post("ADD_PAYMENT_REQUEST", "apiToken", backend.store.user("9000000004").token, "amt", "500",
                "paymentmodeid", "1", "paymentinfo", "cash");
        login("9000000003", "dealer123");
        View upline = screen(open("notification_fragment"));
        waitRows(upline, R.id.recycler_view_notification, 2);
        assertEquals("Payment request received", text(row(upline, R.id.recycler_view_notification, 0), R.id.text_view_title));
        assertEquals("Balance credited", text(row(upline, R.id.recycler_view_notification, 1), R.id.text_view_title));
    }

    @Test
    public void waitDialogsCloseWhenTheServerCannotBeReached() throws Exception {
        login("9000000004", "vendor123");
        View root = screen(open("notification_fragment"));
        // The dialog from the opening load is waited out first, so the later checks see only
        // dialogs opened after the stop.
        waitDialogClosed();
        // From here every request fails. Clear all, a fresh notification screen and the about
        // screen must each still close their wait dialog.
        backend.stop();
        root.findViewById(R.id.button_clear_all).performClick();
        waitDialogClosed();
        open("notification_fragment");
        waitDialogClosed();
        open("about_us_fragment");
        waitDialogClosed();
    }

    @Test
    public void screensLeftBeforeTheAnswerTakeItQuietly() throws Exception {
        login("9000000004", "vendor123");
        synchronized (backend.store) { // the backend answers once the screens are left
            // The about screen is torn down straight after setup, while its answer is still held
            // back.
            container("about_us_fragment").setup().pause().stop().destroy();
            ActivityController<Container_Activity> notifications = container("notification_fragment").setup();
            screen(notifications.get()).findViewById(R.id.button_clear_all).performClick();
            notifications.pause().stop().destroy();
            ActivityController<Container_Activity> feedback = container("share_feedback_fragment").setup();
            View root = screen(feedback.get());
            ((Spinner) root.findViewById(R.id.spinner_feedback)).setSelection(1);
            ((EditText) root.findViewById(R.id.edit_text_feedback)).setText("Fast");
            root.findViewById(R.id.button_submit).performClick();
            feedback.pause().stop().destroy();
        }
        // Once the block ends, the held answers arrive for screens that no longer exist. The store
        // still records exactly one feedback, the one submitted before the feedback screen was
        // destroyed.
        idleFor(1500);
        assertEquals(1, ReportsApi.of(backend.store).feedback.size());
    }

    @Test
    public void recreatedScreenKeepsItsFragmentAndEntries() throws Exception {
        // No login is done here. The text typed before recreate must reappear in the new
        // activity's field.
        ActivityController<Container_Activity> feedback = container("share_feedback_fragment").setup();
        ((EditText) screen(feedback.get()).findViewById(R.id.edit_text_feedback)).setText("Fast");
        feedback.recreate();
        assertEquals("Fast", text(screen(feedback.get()), R.id.edit_text_feedback));
        // After recreate, the notification route still hides the toolbar.
        ActivityController<Container_Activity> notifications = container("notification_fragment").setup().recreate();
        assertEquals(View.GONE, notifications.get().findViewById(R.id.container_toolbar).getVisibility());
    }
}
