/*
 * Tests the my-biddings tab of MainActivity for the bidder_user account, whose list holds six
 * tenders. The helpers find rows by tender number: position builds each row view and matches
 * lblBiddingNumber, row builds that row, and open taps it and returns the next activity of the
 * expected class. The tests check the filter buttons, the views each status gives a row, and which
 * screen each status opens. They also check the finalizing letter's HTML, the storage permission
 * prompts on each screen, and a download that ends in a notification opening a saved PDF.
 */
package ae.gov.jallanor.smartmazad;

import static ae.gov.jallanor.smartmazad.StandIn.await;
import static ae.gov.jallanor.smartmazad.StandIn.click;
import static ae.gov.jallanor.smartmazad.StandIn.list;
import static ae.gov.jallanor.smartmazad.StandIn.next;
import static ae.gov.jallanor.smartmazad.StandIn.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.smartmazad.broadcastreceiver.DownloadBroadcastReceiver;
import ae.gov.jallanor.smartmazad.pojo.TenderDetails;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;

/**
 * My biddings: the list and its filter, each state's screen, the finalizing letter and the
 * document downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBiddingsJobTest {

    @Before
    public void setUp() throws Exception {
        StandIn.server();
    }

    private static ListView myBiddings(MainActivity home) throws Exception {
        ((ViewGroup) home.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        return list(home, R.id.lstMyBiddings, 6);
    }

    private static int position(ListView list, String number) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView, so the lookup does not depend on
            // which rows the list currently shows.
            View row = list.getAdapter().getView(i, null, list);
            // contains allows text around the number, and the first matching row wins: searching
            // "T-2031-10" would stop at whichever of 102, 103 or 104 comes first in adapter order.
            if (((TextView) row.findViewById(R.id.lblBiddingNumber)).getText().toString().contains(number)) {
                return i;
            }
        }
        // The error carries the number searched for, so a failure shows which tender was absent.
        throw new AssertionError(number);
    }

    private static View row(ListView list, String number) {
        // Returns a newly built view, not the one on screen.
        return list.getAdapter().getView(position(list, number), null, list);
    }

    /** Opens the screen of the row with that tender number. */
    private static <T extends Activity> T open(MainActivity home, ListView list, String number, Class<T> type) throws Exception {
        tapRow(list, position(list, number));
        return next(home, type);
    }

    @Test
    public void listShowsEachStateAndFilters() throws Exception {
        MainActivity home = StandIn.logIn("bidder_user", "Bidder@123");
        ListView list = myBiddings(home);
        // T-2031-103's row shows the bid bond requirement message, and T-2025-203's row shows that
        // its closing date has passed.
        assertEquals(View.VISIBLE, row(list, "T-2031-103").findViewById(R.id.layoutBidBondRequirementMessage).getVisibility());
        assertEquals(View.VISIBLE, row(list, "T-2025-203").findViewById(R.id.lblClosingDatePassed).getVisibility());

        click(home, R.id.btnWonBiddings);
        // Won leaves one row, not-bidded three and All six; the on-progress and lost filters are
        // only checked to contain their tender.
        assertEquals(1, list.getAdapter().getCount());
        row(list, "T-2025-201");
        click(home, R.id.btnOnProgressBiddings);
        row(list, "T-2031-102");
        click(home, R.id.btnLostBiddings);
        row(list, "T-2025-202");
        click(home, R.id.btnNotBiddedBiddings);
        assertEquals(3, list.getAdapter().getCount());
        click(home, R.id.btnAllBiddings);
        assertEquals(6, list.getAdapter().getCount());

        // A status the list does not know gets no colour and no bid bond message, even on a
        // recycled row that showed one.
        TenderDetails unknown = (TenderDetails) list.getAdapter().getItem(position(list, "T-2031-104"));
        // setBiddingStatus changes the adapter's own item, so the next getView for that position
        // draws the unknown status.
        unknown.setBiddingStatus("XYZ");
        View recycled = row(list, "T-2031-103");
        // Passing the view built for T-2031-103, whose message was visible, as convertView checks
        // that the adapter resets the message to GONE.
        list.getAdapter().getView(position(list, "T-2031-104"), recycled, list);
        assertEquals(View.GONE, recycled.findViewById(R.id.layoutBidBondRequirementMessage).getVisibility());
    }

    @Test
    public void eachStateOpensItsScreen() throws Exception {
        MainActivity home = StandIn.logIn("bidder_user", "Bidder@123");
        ListView list = myBiddings(home);
        // Status to screen: won opens BidWonActivity, lost opens BidLostActivity, T-2031-102 and
        // T-2031-103 open SubmittedBidDetailsActivity, and T-2031-104 opens
        // MyBiddingDetailsActivity.
        BidWonActivity won = open(home, list, "T-2025-201", BidWonActivity.class);
        click(won, R.id.btnBiddingDetails);
        next(won, BidWonDetailsActivity.class);
        BidLostActivity lost = open(home, list, "T-2025-202", BidLostActivity.class);
        // The lost screen puts the winning bid from the server, 41000, inside its sentence.
        assertEquals("The winning bid value is 41000.", ((TextView) lost.findViewById(R.id.lblWinningBidValue)).getText().toString());
        open(home, list, "T-2031-102", SubmittedBidDetailsActivity.class);
        open(home, list, "T-2031-103", SubmittedBidDetailsActivity.class);
        open(home, list, "T-2031-104", MyBiddingDetailsActivity.class);

        // Earlier starts are cleared so that the null below means this tap started nothing.
        shadowOf(home).clearNextStartedActivities();
        tapRow(list, position(list, "T-2025-203"));
        // T-2025-203, the tender past its closing date, opens no screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void finalizingShowsTheWonTendersLetter() throws Exception {
        MainActivity home = StandIn.logIn("bidder_user", "Bidder@123");
        BidWonActivity won = open(home, myBiddings(home), "T-2025-201", BidWonActivity.class);
        click(won, R.id.btnFinalizingProcess);
        FinilizingProcessActivity finalizing = next(won, FinilizingProcessActivity.class);
        WebView letter = finalizing.findViewById(R.id.webviewInvitationLetter);
        // The colour's '#' stays part of the letter; it is not read as URL encoding.
        assertEquals("<p style='color:#1a5276'>Award letter: your bid for the clinic construction was accepted.</p>",
                shadowOf(letter).getLastLoadDataWithBaseURL().data);
    }

    /** Refuses the screen's storage request as one who chose never to be asked again. */
    private static void refuseStorageForGood(Activity screen) {
        assertFalse(StandIn.asksAgainAfter(screen, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED));
    }

    @Test
    public void storageIsAskedForWhileEitherPermissionIsMissing() throws Exception {
        MainActivity home = StandIn.logIn("bidder_user", "Bidder@123");
        ListView list = myBiddings(home);
        // Before any permission is denied, opening this screen requests no permission.
        assertNull(shadowOf(open(home, list, "T-2031-104", MyBiddingDetailsActivity.class)).getLastRequestedPermission());

        // Only WRITE_EXTERNAL_STORAGE is withdrawn, yet every screen below still asks, because
        // each one asks while either storage permission is missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BidWonActivity won = open(home, list, "T-2025-201", BidWonActivity.class);
        refuseStorageForGood(won);
        click(won, R.id.btnBiddingDetails);
        refuseStorageForGood(next(won, BidWonDetailsActivity.class));
        refuseStorageForGood(open(home, list, "T-2031-102", SubmittedBidDetailsActivity.class));
        MyBiddingDetailsActivity details = open(home, list, "T-2031-104", MyBiddingDetailsActivity.class);
        refuseStorageForGood(details);
        ((CheckBox) details.findViewById(R.id.chkIsBidBondSubmitted)).setChecked(true);
        click(details, R.id.btnAgreeAndParticipate);
        refuseStorageForGood(next(details, BidSubmitFirstStepActivity.class));

        // A plain refusal, which the system still asks about, is asked about again.
        shadowOf(details.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        assertTrue(StandIn.asksAgainAfter(details, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED));
    }

    @Test
    public void downloadSavesPdfAndNotifies() throws Exception {
        MainActivity home = StandIn.logIn("bidder_user", "Bidder@123");
        ListView list = myBiddings(home);
        SubmittedBidDetailsActivity noDocument = open(home, list, "T-2031-103", SubmittedBidDetailsActivity.class);
        // Clicking the specification button for T-2031-103, a tender with no document, must not
        // throw before the real download starts.
        click(noDocument, R.id.btnTechnicalContractualSpecification);

        BidWonActivity won = open(home, list, "T-2025-201", BidWonActivity.class);
        click(won, R.id.btnDownloadPerformanceBond);
        AlarmManager alarms = (AlarmManager) won.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);
        // await polls until an alarm is scheduled; Robolectric does not fire alarms by itself, so
        // the test sends the alarm's PendingIntent and then idles the main looper to deliver it.
        await(() -> shadowAlarms.peekNextScheduledAlarm() != null);
        shadowAlarms.peekNextScheduledAlarm().operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // 5202 is the notification id; the same number comes back as the DOC_ID extra of the
        // intent that opens the file.
        Notification notification = shadowOf(notifications).getNotification(5202);
        assertEquals("Performance bond", shadowOf(notification).getContentTitle().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("application/pdf", open.getType());
        File pdf = new File(open.getData().getPath());
        // The PDF is saved in a SmartMazad folder directly under external storage.
        assertTrue(pdf.getParentFile().equals(new File(Environment.getExternalStorageDirectory(), "SmartMazad")));
        // ISO-8859-1 maps each byte to one char, so text inside the raw PDF bytes can be searched
        // without a decoding error.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("Performance bond, clinic construction"));
        assertEquals(5202, open.getIntExtra(DownloadBroadcastReceiver.DOC_ID, 0));
    }
}
