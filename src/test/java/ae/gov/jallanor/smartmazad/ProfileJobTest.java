package ae.gov.jallanor.smartmazad;

import static ae.gov.jallanor.smartmazad.StandIn.alert;
import static ae.gov.jallanor.smartmazad.StandIn.click;
import static ae.gov.jallanor.smartmazad.StandIn.confirm;
import static ae.gov.jallanor.smartmazad.StandIn.next;
import static ae.gov.jallanor.smartmazad.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.securepreferences.SecurePreferences;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;

import standin.BackendServer;

/**
 * The profile, and editing it for an individual and for a company.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /** The device's file picker: answers for the one file a test picked. */
    public static class PickedFiles extends ContentProvider {
        static File sPicked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Builds a one-row cursor with exactly the requested columns; a null projection would
            // throw here, so the reader must name its columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                // The MediaStore DATA column gets the absolute path and every other column gets
                // the file name. For example, projection {"_data", "_display_name"} on
                // cache/new-passport.pdf gives {".../new-passport.pdf", "new-passport.pdf"}.
                row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? sPicked.getAbsolutePath() : sPicked.getName();
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the PDF type, whatever file was picked.
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StandIn.server();
        Robolectric.setupContentProvider(PickedFiles.class, "picked");
    }

    /**
     * Opens the drawer through HomeJobTest.openDrawer, taps the profile entry, then waits for
     * ProfileActivity to be started and builds it.
     */
    private static ProfileActivity openProfile(MainActivity home) throws Exception {
        click(HomeJobTest.openDrawer(home), R.id.btnProfile);
        return next(home, ProfileActivity.class);
    }

    /** Picks a PDF through the attachment menu and the device's picker. */
    private static void attachPdf(Activity screen, String name) throws Exception {
        // The file holds 512 zero bytes, which is the size the server log lines are expected to
        // report.
        PickedFiles.sPicked = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(PickedFiles.sPicked)) {
            out.write(new byte[512]);
        }
        // Taps the attachment button, then fires the latest popup menu's listener with the
        // open_pdf item, as if it had been tapped.
        click(screen, R.id.btnAttachment);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.open_pdf));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/1")));
    }

    private static String text(Activity screen, int id) {
        // Works for EditText fields too, since EditText is a TextView; gives the current text.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void individualUpdatesProfile() throws Exception {
        ProfileActivity profile = openProfile(StandIn.logIn("approved_user", "Approved@123"));
        assertEquals("Sara Ali Hassan", text(profile, R.id.lblFullname));
        assertEquals("0501112233", text(profile, R.id.lblMobileNumber));
        click(profile, R.id.btnRegistrationDetails);
        ProfileDetailsIndividualActivity details = next(profile, ProfileDetailsIndividualActivity.class);
        assertEquals("Sara", text(details, R.id.txtFirstName));
        type(details, R.id.txtFirstName, "Sarah");
        type(details, R.id.txtAddress, "Garden street");
        StandIn.pickUnreadable(details, R.id.open_photo);
        StandIn.pickUnreadable(details, R.id.open_pdf);
        attachPdf(details, "new-passport.pdf");
        click(details, R.id.btnRegister);
        assertEquals("Your profile has been updated.", alert());
        assertEquals("Sarah", CommonFunctions.GetUser(new SecurePreferences(details)).getFirstname());
        // The upload is logged asynchronously, so await polls for the exact line, which carries
        // the file name, the 512-byte size and the account's id.
        StandIn.await(() -> mServer.store().log().stream().anyMatch(l -> l.equals("Stored Passport document new-passport.pdf (512 bytes) for user 9001")));
    }

    @Test
    public void companyUpdatesProfileAndVerifiesAgain() throws Exception {
        ProfileActivity profile = openProfile(StandIn.logIn("bidder_user", "Bidder@123"));
        click(profile, R.id.btnRegistrationDetails);
        ProfileDetailsCompanyActivity details = next(profile, ProfileDetailsCompanyActivity.class);
        assertEquals("Obaid Contracting", text(details, R.id.txtCompany));
        // Password, its confirmation and the security answer are filled before submitting;
        // companyProfileRefusals shows that a mismatched confirmation is refused.
        type(details, R.id.txtPassword, "Bidder@123");
        type(details, R.id.txtConfirmPassword, "Bidder@123");
        type(details, R.id.txtSecurityAnswer, "Luna");
        type(details, R.id.txtAddress, "Marina");
        attachPdf(details, "licence.pdf");
        click(details, R.id.btnRegister);
        // A company update ends with an SMS notice; pressing yes must open VerifyCodeActivity for
        // the same username.
        confirm("An SMS has been sent on your registered mobile.");
        assertEquals("bidder_user", next(details, VerifyCodeActivity.class).getIntent().getStringExtra(Constants.KEY_USERNAME));
        // Checked without await, after next() has already waited for the verify screen to be
        // started.
        assertTrue(mServer.store().log().stream().anyMatch(l -> l.equals("Stored TradeLicense document licence.pdf (512 bytes) for user 9005")));
        assertTrue(mServer.store().lastSmsCode("bidder_user") != null);
    }

    @Test
    public void companyProfileRefusals() throws Exception {
        ProfileActivity profile = openProfile(StandIn.logIn("bidder_user", "Bidder@123"));
        click(profile, R.id.btnRegistrationDetails);
        ProfileDetailsCompanyActivity details = next(profile, ProfileDetailsCompanyActivity.class);
        StandIn.pickUnreadable(details, R.id.open_photo);
        StandIn.pickUnreadable(details, R.id.open_pdf);
        attachPdf(details, "licence.pdf");
        ((EditText) details.findViewById(R.id.txtFirstName)).setText("");
        type(details, R.id.txtPassword, "Bidder@123");
        // The confirmation differs from the password on purpose.
        type(details, R.id.txtConfirmPassword, "Other@1234");
        type(details, R.id.txtSecurityAnswer, "Luna");
        click(details, R.id.btnRegister);
        String message = alert();
        // The alert text is used as the failure message; both refusals must appear together in the
        // one alert.
        assertTrue(message, message.contains("Please enter First name.") && message.contains("Confirm password is incorrect."));
    }
}
