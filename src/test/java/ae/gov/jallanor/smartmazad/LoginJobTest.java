/*
 * Covers LoginActivity. A good log in stores the user in SecurePreferences and opens MainActivity,
 * while each kind of bad input gets its own alert and stores nothing. An unverified account is
 * sent to VerifyCodeActivity with its user name, and the user manual button opens the manual's
 * address in a viewer. Every test starts the server with StandIn.server() first.
 */
package ae.gov.jallanor.smartmazad;

import static ae.gov.jallanor.smartmazad.StandIn.alert;
import static ae.gov.jallanor.smartmazad.StandIn.click;
import static ae.gov.jallanor.smartmazad.StandIn.next;
import static ae.gov.jallanor.smartmazad.StandIn.start;
import static ae.gov.jallanor.smartmazad.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.common.URLManager;
import ae.gov.jallanor.smartmazad.securepreferences.SecurePreferences;

import android.Manifest;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Before
    public void setUp() throws Exception {
        StandIn.server();
    }

    @Test
    public void logInStoresUserAndOpensHome() throws Exception {
        MainActivity home = StandIn.logIn("approved_user", "Approved@123");
        // A new SecurePreferences over the application context reads the same file the login wrote
        // to, so this checks the stored copy of the user.
        assertEquals("9001", CommonFunctions.GetUser(new SecurePreferences(RuntimeEnvironment.getApplication())).getUserId());

        // The device id made earlier still signs the calls once the phone-state permission is withdrawn.
        String udid = CommonFunctions.GetSettings(home, Constants.MODE_SETTINGS.UDID);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(udid, CommonFunctions.GetSettings(home, Constants.MODE_SETTINGS.UDID));
    }

    @Test
    public void logInRefusals() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btnLogin);
        // The checks run in order: user id first, then password, then the server's verdict; each
        // click is refused at the first check that fails.
        assertEquals("Please enter User ID.", alert());

        type(login, R.id.txtUsername, "approved_user");
        click(login, R.id.btnLogin);
        assertEquals("Please enter Password.", alert());

        type(login, R.id.txtPassword, "Wrong@123");
        click(login, R.id.btnLogin);
        assertEquals("The user name or password is incorrect.", alert());

        // The password field still holds Wrong@123 here, so an unknown name is reported as such
        // even with a password present.
        type(login, R.id.txtUsername, "nobody_here");
        click(login, R.id.btnLogin);
        assertEquals("The user name does not exist.", alert());
        // After four refused attempts no user was stored.
        assertNull(CommonFunctions.GetUser(new SecurePreferences(login)));
    }

    @Test
    public void unverifiedAccountOpensVerifyCode() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.txtUsername, "unverified_user");
        type(login, R.id.txtPassword, "Unverified@123");
        click(login, R.id.btnLogin);
        VerifyCodeActivity verify = next(login, VerifyCodeActivity.class);
        // The user name reaches VerifyCodeActivity as the KEY_USERNAME extra.
        assertEquals("unverified_user", verify.getIntent().getStringExtra(Constants.KEY_USERNAME));
    }

    @Test
    public void userManualOpensManualAddress() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btnUserManual);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The intent's data is compared as text, so it must equal URLManager.MANUAL_USER_BASE_URL
        // exactly.
        assertEquals(URLManager.MANUAL_USER_BASE_URL, intent.getDataString());
    }
}
