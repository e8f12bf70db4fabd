/*
 * Checks the app's launch path under Robolectric. The launcher intent from the package manager
 * must resolve to SplashActivity, and the splash runs its timed intro on the main looper. After
 * that it either shows the language dialog or, with a user already stored by StandIn.logIn, starts
 * MainActivity. Each test first calls StandIn.server() so screens that call the backend get
 * answers.
 */
package ae.gov.jallanor.smartmazad;

import static ae.gov.jallanor.smartmazad.StandIn.alert;
import static ae.gov.jallanor.smartmazad.StandIn.click;
import static ae.gov.jallanor.smartmazad.StandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start: the manifest's launcher activity, with the stand-in backend running.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        StandIn.server();
    }

    /** Starts the launcher entry and plays the intro. */
    private static Activity startApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launcher entry, so the assertion below also checks
        // that the manifest points at SplashActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(SplashActivity.class, launcher);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Advances the paused main looper by five seconds of virtual time so the intro's delayed
        // posts run; an intro delay longer than that would leave the dialog unshown when the tests
        // look for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return splash;
    }

    @Test
    public void launcherEntryPlaysIntroAndAsksForLanguage() throws Exception {
        startApp();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btnEnglish));
    }

    @Test
    public void choosingArabicOpensLoginInArabic() throws Exception {
        Activity splash = startApp();
        // The language buttons are looked up inside the dialog's layoutInputFields view, not in
        // the activity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.layoutInputFields), R.id.btnArabic);
        LoginActivity login = next(splash, LoginActivity.class);
        click(login, R.id.btnLogin);
        // An empty login now answers with an alert in Arabic, which shows that the language choice
        // reached LoginActivity.
        assertEquals("يرجى إدخال معرف المستخدم.", alert());
    }

    @Test
    public void storedUserGoesStraightHome() throws Exception {
        // logIn leaves a stored user behind; the fresh splash built next starts MainActivity
        // instead of showing the language dialog.
        StandIn.logIn("pending_user", "Pending@123");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
