/*
 * Robolectric tests that drive the tender screens of the app against a BackendServer obtained from
 * StandIn.server(). Each test logs in through StandIn.logIn and moves from screen to screen with
 * the StandIn helpers, checking labels, alerts and which activity is started next. Some tests
 * change or read the server's store directly, for example marking a document fee paid in place of
 * finishing the payment page. The cases cover browsing and opening a tender, a user whose tender
 * tap starts nothing, paying the document fee, and the bid form's success, no-tender and
 * validation paths.
 */
package ae.gov.jallanor.smartmazad;

import static ae.gov.jallanor.smartmazad.StandIn.alert;
import static ae.gov.jallanor.smartmazad.StandIn.await;
import static ae.gov.jallanor.smartmazad.StandIn.click;
import static ae.gov.jallanor.smartmazad.StandIn.list;
import static ae.gov.jallanor.smartmazad.StandIn.next;
import static ae.gov.jallanor.smartmazad.StandIn.tapRow;
import static ae.gov.jallanor.smartmazad.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.smartmazad.common.Constants;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

/**
 * Open tenders: browse and open one, pay its document fee, and bid on a paid tender.
 */
@RunWith(RobolectricTestRunner.class)
public class TenderJobTest {

    /**
     * Server handle set again before each test; the payment and bid tests read its payment base
     * URL and change or read its store.
     */
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StandIn.server();
    }

    /**
     * Reads a TextView's text by id below the given root; a view that is absent gives a
     * NullPointerException on getText, and a view of another type gives a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The same lookup from the activity's decor view, so an id anywhere in the window is found.
     */
    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Fakes a pull-to-refresh: down at y 10, a move to y 300, then up, 50 ms apart in event time,
     * so the drag is 290 pixels, well past SwipeRefreshLayout's 64-pixel pull distance.
     */
    private static void pull(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    @Test
    public void listsOpenTendersAndOpensOne() throws Exception {
        MainActivity home = StandIn.logIn("bidder_user", "Bidder@123");
        ListView tenders = list(home, R.id.lstOngoingBiddings, 2);
        View row = tapRow(tenders, 0);
        // The first ongoing row must show tender T-2031-101, its title and a fee of 150.
        assertTrue(text(row, R.id.lblBiddingNumber).contains("T-2031-101"));
        assertTrue(text(row, R.id.lblTitle).contains("Supply of office furniture"));
        assertTrue(text(row, R.id.lblDocumentFeeAmount).contains("150"));

        OngoingBiddingDetailsActivity details = next(home, OngoingBiddingDetailsActivity.class);
        assertEquals("Supply of office furniture", text(details, R.id.lblTenderTitle));
        // The detail screen must show the fee as "AED 150.0", while the list row only has to
        // contain 150.
        assertEquals("AED 150.0", text(details, R.id.lblDocumentFeeAmount));
        click(details, R.id.btnInvitationLetter);
        InvitationLetterActivity letter = next(details, InvitationLetterActivity.class);
        // The letter text reaches InvitationLetterActivity as an intent extra, so it is checked on
        // the intent rather than in a view.
        assertTrue(letter.getIntent().getStringExtra(Constants.KEY_INVITATION_LETTER_CONTENT).contains("office furniture"));

        // The refresh is pulled on the home screen, which is still alive after the detail screens
        // were started from it.
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeToRefreshOngoing);
        pull(swipe);
        // Refreshing must be on right after the gesture and is then awaited to turn off once the
        // reload ends.
        assertTrue(swipe.isRefreshing());
        await(() -> !swipe.isRefreshing());
    }

    @Test
    public void unpaidRegistrationKeepsTendersClosed() throws Exception {
        MainActivity home = StandIn.logIn("approved_user", "Approved@123");
        tapRow(list(home, R.id.lstOngoingBiddings, 4), 0);
        // Tapping approved_user's first ongoing tender must start no activity;
        // getNextStartedActivity gives null when nothing was started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void payingTheDocumentFeeOpensPaymentPageAndThenHidesFooter() throws Exception {
        MainActivity home = StandIn.logIn("bidder_user", "Bidder@123");
        tapRow(list(home, R.id.lstOngoingBiddings, 2), 0);
        OngoingBiddingDetailsActivity details = next(home, OngoingBiddingDetailsActivity.class);
        click(details, R.id.btnEPayment);
        // With the invitation-letter box unticked, e-payment is refused with this alert and no
        // payment screen.
        assertEquals("Please tick \"I have read the invitation letter\" before you pay.", alert());

        ((CheckBox) details.findViewById(R.id.chkIsInvitationLetterRead)).setChecked(true);
        click(details, R.id.btnEPayment);
        EPaymentActivity payment = next(details, EPaymentActivity.class);
        String page = shadowOf((WebView) payment.findViewById(R.id.webviewEpayment)).getLastLoadedUrl();
        // The WebView must load the server's ePay page with a transactionId query; the URL is also
        // the assertion message, so a failure shows it.
        assertTrue(page, page.startsWith(mServer.paymentBaseUrl() + "ePay?transactionId="));

        // The id is everything after the first '=': for ".../ePay?transactionId=abc" it is "abc".
        // Marking it paid in the store takes the place of completing the payment page.
        mServer.store().markFeePaid("bidder_user", page.substring(page.indexOf('=') + 1));
        // A new MainActivity is built so the lists are fetched again after the store change.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) again.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        list(again, R.id.lstMyBiddings, 7);
        tapRow(list(again, R.id.lstOngoingBiddings, 2), 0);
        OngoingBiddingDetailsActivity paid = next(again, OngoingBiddingDetailsActivity.class);
        // Once the fee is paid, the details screen must hide its footer.
        assertEquals(View.GONE, paid.findViewById(R.id.layoutFooter).getVisibility());
    }

    /** Opens the not-yet-bid tender from my biddings and walks to the bid form. */
    private static BidSubmitFinalStepActivity openBidForm(MainActivity home) throws Exception {
        ((ViewGroup) home.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        // My biddings sits on the second tab, which is clicked first.
        ListView mine = list(home, R.id.lstMyBiddings, 6);
        int position = 0;
        // Builds each row through the adapter until its number contains T-2031-104; the loop has
        // no bound, so it relies on that tender being in the list.
        while (!text(mine.getAdapter().getView(position, null, mine), R.id.lblBiddingNumber).contains("T-2031-104")) {
            position++;
        }
        tapRow(mine, position);
        MyBiddingDetailsActivity details = next(home, MyBiddingDetailsActivity.class);
        ((CheckBox) details.findViewById(R.id.chkIsBidBondSubmitted)).setChecked(true);
        // The bid-bond box is ticked before agreeing, then both intermediate steps are passed with
        // their proceed buttons.
        click(details, R.id.btnAgreeAndParticipate);
        BidSubmitFirstStepActivity first = next(details, BidSubmitFirstStepActivity.class);
        click(first, R.id.btnProceedToNext);
        BidSubmitSecondStepActivity second = next(first, BidSubmitSecondStepActivity.class);
        click(second, R.id.btnProceedToNext);
        return next(second, BidSubmitFinalStepActivity.class);
    }

    @Test
    public void submitsABidOnAPaidTender() throws Exception {
        MainActivity home = StandIn.logIn("bidder_user", "Bidder@123");
        BidSubmitFinalStepActivity form = openBidForm(home);
        type(form, R.id.txtBidValue, "20000");
        // The derived amount is 5% of the bid value: 20000 gives AED 1000.0.
        assertEquals("AED 1000.0", text(form, R.id.lblPercentageOfBidValue));
        type(form, R.id.txtBidBondNumber, "BB 777");
        type(form, R.id.txtBankName, "First Bank");
        click(form, R.id.btnAgreeAndSubmit);
        SubmittedBidDetailsActivity submitted = next(form, SubmittedBidDetailsActivity.class);
        assertEquals("IT network upgrade", text(submitted, R.id.lblTenderTitle));
        // After submitting, the third entry of the store's myTenders("9005") list must have
        // BiddingStatus INP.
        assertEquals("INP", mServer.store().myTenders("9005").get(2).getAsJsonObject().get("BiddingStatus").getAsString());
    }

    @Test
    public void bidWithoutAStoredTenderIsNotTaken() throws Exception {
        StandIn.logIn("bidder_user", "Bidder@123");
        // The final step is started directly, so no tender was picked on the earlier screens.
        BidSubmitFinalStepActivity form = StandIn.start(BidSubmitFinalStepActivity.class);
        type(form, R.id.txtBidValue, "20000");
        type(form, R.id.txtBidBondNumber, "BB 777");
        type(form, R.id.txtBankName, "First Bank");
        click(form, R.id.btnAgreeAndSubmit);
        // Waits until the latest dialog stops showing, and only then checks that no next screen
        // was started.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void bidFormRefusals() throws Exception {
        BidSubmitFinalStepActivity form = openBidForm(StandIn.logIn("bidder_user", "Bidder@123"));
        click(form, R.id.btnAgreeAndSubmit);
        // All missing fields are reported in one alert, one line each, in the order bond number,
        // bank name, bid value.
        assertEquals("Please enter Bid bond number.\nPlease enter Bank name.\nPlease enter Bid value.\n", alert());

        type(form, R.id.txtBidValue, "20000");
        type(form, R.id.txtBidBondNumber, "BB-777");
        type(form, R.id.txtBankName, "First_Bank");
        click(form, R.id.btnAgreeAndSubmit);
        // The hyphen and the underscore are rejected, while "BB 777" and "First Bank" pass in the
        // other tests; the bid value 20000 draws no message.
        assertEquals("Bid bond number is incorrect.\nBank name is incorrect.\n", alert());
    }
}
