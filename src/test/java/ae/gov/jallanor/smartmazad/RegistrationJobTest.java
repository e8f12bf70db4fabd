/*
 * Drives sign-up from the login screen for individuals and companies, the validation refusals, and
 * SMS code verification under Robolectric against the BackendServer. openSignup opens the login
 * screen, taps sign-up, picks the account kind in the dialog, and waits until the
 * security-question spinner holds four entries. fillPerson and fillCompany then fill the form.
 * attachPdf writes a PDF to external storage and selects it by name from the app's own list
 * dialog. Outcomes are checked through alert texts, the started VerifyCodeActivity and its
 * username extra, the server store's log, the record returned for a verified code, and recorded
 * SMS codes.
 */
package ae.gov.jallanor.smartmazad;

import static ae.gov.jallanor.smartmazad.StandIn.alert;
import static ae.gov.jallanor.smartmazad.StandIn.await;
import static ae.gov.jallanor.smartmazad.StandIn.click;
import static ae.gov.jallanor.smartmazad.StandIn.confirm;
import static ae.gov.jallanor.smartmazad.StandIn.next;
import static ae.gov.jallanor.smartmazad.StandIn.start;
import static ae.gov.jallanor.smartmazad.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.securepreferences.SecurePreferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.BackendServer;

/**
 * Sign-up as an individual or a company from the login screen, and the code verification.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobTest {

    /**
     * Created once by StandIn.server and reset on each later setUp call.
     */
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StandIn.server();
    }

    /** Opens the sign-up screen of the given kind from the login screen's sign-up popup. */
    private static <T extends Activity> T openSignup(int kindButton, Class<T> type) throws Exception {
        // Each call starts a fresh login screen, so one test can open several sign-up screens in
        // turn.
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btnSignUp);
        // The kind buttons sit inside the latest dialog's layoutInputFields view, so the click
        // searches from there.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.layoutInputFields), kindButton);
        T signup = next(login, type);
        Spinner questions = signup.findViewById(R.id.spnSecurityQuestions);
        // The spinner is filled asynchronously. Waiting for exactly four entries makes sure
        // positions 0 and 1 exist before fillPerson selects 1 or the refusal test resets to 0.
        await(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 4);
        return signup;
    }

    /** Attaches a PDF from shared storage through the attachment menu's in-app picker. */
    private static void attachPdf(Activity signup, String name, int kilobytes) throws Exception {
        // The file goes in the external storage root, where the in-app picker lists files; mkdirs
        // creates that directory if it is absent.
        File pdf = new File(Environment.getExternalStorageDirectory(), name);
        pdf.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // Writes kilobytes × 1024 zero bytes. 1 gives 1024 bytes, and 5200 gives 5,324,800
            // bytes, which signupRefusals expects to exceed the screen's limit.
            out.write(new byte[kilobytes * 1024]);
        }
        click(signup, R.id.btnAttachment);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.open_pdf));
        // The picker is an AlertDialog listing file names; every row whose text equals name is
        // clicked. If no row matches, nothing is picked and nothing fails here.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < picker.getListView().getCount(); i++) {
            if (picker.getListView().getAdapter().getItem(i).toString().equals(name)) {
                shadowOf(picker).clickOnItem(i);
            }
        }
        // Cleared so that a later alert() does not take the picker for the latest alert.
        ShadowAlertDialog.reset();
    }

    /**
     * Fills the fields both kinds share: the given username and e-mail, a matching password pair,
     * spinner position 1 with its answer, names, and mobile and landline numbers.
     */
    private static void fillPerson(Activity signup, String username, String email) {
        type(signup, R.id.txtUsername, username);
        type(signup, R.id.txtPassword, "NewPass@123");
        type(signup, R.id.txtConfirmPassword, "NewPass@123");
        type(signup, R.id.txtEmail, email);
        ((Spinner) signup.findViewById(R.id.spnSecurityQuestions)).setSelection(1);
        type(signup, R.id.txtSecurityAnswer, "Al Noor");
        type(signup, R.id.txtFirstName, "Nora");
        type(signup, R.id.txtLastName, "Khan");
        type(signup, R.id.txtMobileNumber, "0501234567");
        type(signup, R.id.txtLandlineNumber, "042345678");
    }

    /**
     * Adds the company-only fields and a 1 KB licence.pdf, so the company form is complete after
     * this call alone.
     */
    private static void fillCompany(Activity signup, String username, String email) throws Exception {
        fillPerson(signup, username, email);
        type(signup, R.id.txtCompany, "Khan Trading");
        type(signup, R.id.txtTradeLicenseNumber, "TL 12345");
        type(signup, R.id.txtAddress, "Port area");
        type(signup, R.id.txtFaxNumber, "042345679");
        attachPdf(signup, "licence.pdf", 1);
    }

    @Test
    public void individualSignsUpAndIsSentToVerification() throws Exception {
        SignupIndividualActivity signup = openSignup(R.id.btnIndividual, SignupIndividualActivity.class);
        fillPerson(signup, "nora_khan", "nora@mail.example");
        type(signup, R.id.txtPassportNumber, "P9998887");
        type(signup, R.id.txtAddress, "Al Barsha");
        attachPdf(signup, "passport.pdf", 1);
        click(signup, R.id.btnRegister);
        confirm("A verification code has been sent to your mobile by SMS.");
        VerifyCodeActivity verify = next(signup, VerifyCodeActivity.class);
        assertEquals("nora_khan", verify.getIntent().getStringExtra(Constants.KEY_USERNAME));
        assertTrue(mServer.store().log().stream().anyMatch(l -> l.startsWith("Stored Passport document passport.pdf")));
        // Verifying with the last SMS code returns the stored record. The fax number, never typed
        // on the individual form, comes back as an empty string.
        JsonObject stored = mServer.store().verifyCode("nora_khan", mServer.store().lastSmsCode("nora_khan"));
        assertEquals("Al Barsha", stored.get("address").getAsString());
        assertEquals("", stored.get("faxnumber").getAsString());
    }

    @Test
    public void companySignsUpAndIsSentToVerification() throws Exception {
        SignupCompanyActivity signup = openSignup(R.id.btnCompany, SignupCompanyActivity.class);
        fillCompany(signup, "khan_trading", "trade@mail.example");
        click(signup, R.id.btnRegister);
        confirm("A verification code has been sent to your mobile by SMS.");
        assertEquals("khan_trading", next(signup, VerifyCodeActivity.class).getIntent().getStringExtra(Constants.KEY_USERNAME));
        // Matches only the start of the log line, so the size is not checked here.
        assertTrue(mServer.store().log().stream().anyMatch(l -> l.startsWith("Stored TradeLicense document licence.pdf")));
    }

    @Test
    public void signupRefusals() throws Exception {
        SignupIndividualActivity signup = openSignup(R.id.btnIndividual, SignupIndividualActivity.class);
        // An unreadable photo pick leaves the attachment label as it was, and the empty form is
        // then submitted.
        StandIn.pickUnreadable(signup, R.id.open_photo);
        click(signup, R.id.btnRegister);
        // All empty-field refusals arrive together in one alert.
        String empty = alert();
        assertTrue(empty, empty.contains("Please enter User ID.") && empty.contains("Please enter Passport number.")
                && empty.contains("Select a security question") && empty.contains("Please attach Passport copy."));

        // "ab" and "not-an-email" fail the username and e-mail checks. Confirmation and mobile are
        // then overwritten with bad values, and a 5200 KB file is attached.
        fillPerson(signup, "ab", "not-an-email");
        type(signup, R.id.txtConfirmPassword, "OtherPass@123");
        type(signup, R.id.txtMobileNumber, "12345");
        type(signup, R.id.txtPassportNumber, "P9998887");
        attachPdf(signup, "big.pdf", 5200);
        click(signup, R.id.btnRegister);
        String wrong = alert();
        assertTrue(wrong, wrong.contains("Username is incorrect.") && wrong.contains("Confirm password is incorrect.")
                && wrong.contains("E-mail is incorrect.") && wrong.contains("Mobile number is incorrect.")
                && wrong.contains("The attached file is larger than the limit."));

        // A fresh screen for the duplicate case, using a username the server already holds.
        signup = openSignup(R.id.btnIndividual, SignupIndividualActivity.class);
        fillPerson(signup, "approved_user", "other@mail.example");
        // The availability check answers with a toast after a server call, hence the await.
        click(signup, R.id.btnCheckUsername);
        await(() -> "The user name is already taken.".equals(ShadowToast.getTextOfLatestToast()));
        type(signup, R.id.txtPassportNumber, "P9998887");
        attachPdf(signup, "passport.pdf", 1);
        click(signup, R.id.btnRegister);
        // Submitting anyway is refused by the server as well.
        assertEquals("The user name or e-mail is already registered.", alert());

        SignupCompanyActivity company = openSignup(R.id.btnCompany, SignupCompanyActivity.class);
        fillCompany(company, "prompt_trading", "prompt@mail.example");
        ((Spinner) company.findViewById(R.id.spnSecurityQuestions)).setSelection(0);
        StandIn.pickUnreadable(company, R.id.open_photo);
        // The spinner was reset to position 0 after fillCompany, so the only refusal left is the
        // security-question prompt; trim drops whitespace around it.
        click(company, R.id.btnRegister);
        assertEquals("Select a security question", alert().trim());
        // No SMS code is recorded for a refused sign-up.
        assertNull(mServer.store().lastSmsCode("prompt_trading"));
    }

    @Test
    public void verifyCodeChecksTheSentCodeAndOpensHome() throws Exception {
        // Built directly with the username extra, skipping sign-up.
        VerifyCodeActivity verify = org.robolectric.Robolectric.buildActivity(VerifyCodeActivity.class,
                new android.content.Intent().putExtra(Constants.KEY_USERNAME, "unverified_user")).setup().get();
        // A code the server did not send must be refused.
        type(verify, R.id.txtSMSCode, "0000");
        click(verify, R.id.btnSend);
        assertEquals("The verification code is not correct.", alert());

        // Resending records a new code, which lastSmsCode then reads.
        click(verify, R.id.btnResendSMS);
        assertEquals("A verification code has been sent to your mobile by SMS.", alert());

        type(verify, R.id.txtSMSCode, mServer.store().lastSmsCode("unverified_user"));
        click(verify, R.id.btnSend);
        // Waits for the success dialog that carries btnDone.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnDone) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.layoutInputFields), R.id.btnDone);
        next(verify, MainActivity.class);
        // After Done, the verified user is saved in SecurePreferences and home opens.
        assertEquals("unverified_user", CommonFunctions.GetUser(new SecurePreferences(verify)).getUsername());
    }
}
