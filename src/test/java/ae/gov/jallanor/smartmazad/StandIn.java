package ae.gov.jallanor.smartmazad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.smartmazad.common.Constants;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * Test helper: the stand-in backend on 127.0.0.1 with the app's settings pointed at it, and the
 * steps a person takes on the screens.
 */
final class StandIn {

    /**
     * One server for the whole JVM, shared by every test. Later server() calls reseed it.
     */
    private static BackendServer sServer;

    private StandIn() {
    }

    /** The stand-in backend, freshly seeded, with the app in English and its permissions granted. */
    static synchronized BackendServer server() throws Exception {
        if (sServer == null) {
            // Port 0 takes any free port; baseUrl reports the one actually bound.
            sServer = new BackendServer(0);
            sServer.start();
            // A fresh random 32-byte key for each JVM, passed Base64-encoded.
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            System.setProperty("smartmazad.base_url", sServer.baseUrl());
            System.setProperty("smartmazad.e_payment_base_url", sServer.paymentBaseUrl());
            System.setProperty("smartmazad.aes_key", Base64.getEncoder().encodeToString(key));
            // The phone's VM: Retrofit then hands its callbacks to the main looper, as on a device.
            System.setProperty("java.vm.name", "Dalvik");
        } else {
            // Reseeds instead of starting anew, so the URLs and key already set stay valid.
            sServer.reset();
        }
        // Drops dialogs from an earlier test, so alert() cannot return a stale one.
        ShadowAlertDialog.reset();
        Locale.setDefault(Locale.US);
        // These statics outlive a test in the same JVM, so they are reset to English and the first
        // status every time.
        Constants.LANGUAGE = "en";
        Constants.SELECTED_MY_TENDER_STATUS = 0;
        Constants.IS_ENGLISH_LANGUAGE = true;
        Constants.IS_ENGLISH = true;
        // Granted up front so screens do not stop at permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return sServer;
    }

    /** Runs the main looper until the condition holds, while web calls are answered. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds. The 20 ms sleeps let the server thread answer between looper
        // runs.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs posted callbacks before checking, so answers that have arrived are applied.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the activity to start the given one, and starts it. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        final Intent[] started = new Intent[1];
        // Only peeks while waiting. The next line consumes the intent, so a later call sees the
        // activity started after it.
        await(() -> (started[0] = shadowOf(from).peekNextStartedActivity()) != null);
        shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Built from the started intent, so extras such as the username reach the new screen.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull(view);
        view.performClick();
        // Runs the work the click handler posted before returning.
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** Waits for an alert other than a progress spinner, and gives its message. */
    static String alert() throws InterruptedException {
        return shadowOf(alertDialog()).getMessage().toString();
    }

    static AlertDialog alertDialog() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cleared, so the next call waits for a dialog shown after this one.
        ShadowAlertDialog.reset();
        return dialog;
    }

    /** Waits for an alert with the given message and presses its "yes" button. */
    static void confirm(String message) throws InterruptedException {
        AlertDialog dialog = alertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for a showing popup that holds the given view, and gives its input fields. */
    static View popup(int id) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        // Gives the popup's input-field layout, not the view that was waited for.
        return ShadowDialog.getLatestDialog().findViewById(R.id.layoutInputFields);
    }

    /** Waits for a list to show the given number of rows. */
    static ListView list(Activity activity, int id, int rows) throws InterruptedException {
        ListView list = activity.findViewById(id);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** Taps a list row, and gives the row's view. */
    static View tapRow(ListView list, int position) {
        // A fresh row view, built without a recycled view and not attached to the list.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
        return row;
    }

    /** Answers the screen's last permission request with the given results; tells whether it asked again. */
    static boolean asksAgainAfter(Activity screen, int... results) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertNotNull(asked);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // Compared by identity: a new request object means the screen asked again.
        return asked != shadowOf(screen).getLastRequestedPermission();
    }

    /** Picks, through the attachment menu, an item that no provider describes; the attachment stays. */
    static void pickUnreadable(Activity screen, int item) {
        TextView attachment = screen.findViewById(R.id.btnAttachment);
        String before = attachment.getText().toString();
        click(screen, R.id.btnAttachment);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // No provider serves the "nowhere" authority, so the screen's lookup finds nothing.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        assertEquals(before, attachment.getText().toString());
    }

    /** Logs in through the login screen and gives the home screen it opens. */
    static MainActivity logIn(String username, String password) throws InterruptedException {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.txtUsername, username);
        type(login, R.id.txtPassword, password);
        click(login, R.id.btnLogin);
        return next(login, MainActivity.class);
    }
}
