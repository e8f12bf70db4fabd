/*
 * Exercises MainActivity's drawer and Back key for a user logged in through StandIn.logIn.
 * openDrawer, which PaymentJobTest also uses, finds the toolbar's navigation button by its content
 * description and clicks it. It then asserts that the drawer is open and returns the drawer's
 * content view, so clicks can be looked up inside it.
 */
package ae.gov.jallanor.smartmazad;

import static ae.gov.jallanor.smartmazad.StandIn.click;
import static ae.gov.jallanor.smartmazad.StandIn.confirm;
import static ae.gov.jallanor.smartmazad.StandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.securepreferences.SecurePreferences;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The home screen's drawer: log out, switch language, and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    @Before
    public void setUp() throws Exception {
        StandIn.server();
    }

    /** Opens the drawer with the toolbar's navigation button. */
    static View openDrawer(MainActivity home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        ArrayList<View> buttons = new ArrayList<>();
        // The navigation button has no id of its own, so it is found by matching the toolbar's
        // navigation content description; buttons.get(0) throws if nothing matches.
        toolbar.findViewsWithText(buttons, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        buttons.get(0).performClick();
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        return home.findViewById(R.id.layoutDrawer);
    }

    @Test
    public void logOutClearsSessionAndReturnsToLogin() throws Exception {
        MainActivity home = StandIn.logIn("pending_user", "Pending@123");
        click(openDrawer(home), R.id.btnLogout);
        confirm("Do you want to log out?");
        next(home, LoginActivity.class);
        // GetUser reading null from a fresh SecurePreferences shows that log out removed the
        // stored user, not just that it left the screen.
        assertNull(CommonFunctions.GetUser(new SecurePreferences(home)));
    }

    @Test
    public void languageEntrySwitchesToArabicAndRestarts() throws Exception {
        MainActivity home = StandIn.logIn("pending_user", "Pending@123");
        click(openDrawer(home), R.id.btnLanguageSwitcher);
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Constants.LANGUAGE is read as a static field, so the switch shows here without reading
        // preferences.
        assertEquals("ar", Constants.LANGUAGE);
        // isFinishing confirms the home screen ended itself after starting SplashActivity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MainActivity home = StandIn.logIn("pending_user", "Pending@123");
        home.onBackPressed();
        confirm("Do you want to exit?");
        assertTrue(home.isFinishing());
    }
}
