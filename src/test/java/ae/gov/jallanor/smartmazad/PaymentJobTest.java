/*
 * Tests what MainActivity does with the registration answer the server gives each account.
 * awaitStatus polls until the pending payment stored in SecurePreferences carries the expected
 * status code. showsPopupWith scans every dialog shown so far for one still showing that contains
 * a given view id, which is how the popups are told apart. The tests cover the fee popup and
 * payment page, the one-time SME approval popup, the rejection popup, the stored tab choice, the
 * payment details list and its empty message, and the contact-us call with and without the phone
 * permission.
 */
package ae.gov.jallanor.smartmazad;

import static ae.gov.jallanor.smartmazad.StandIn.await;
import static ae.gov.jallanor.smartmazad.StandIn.click;
import static ae.gov.jallanor.smartmazad.StandIn.confirm;
import static ae.gov.jallanor.smartmazad.StandIn.next;
import static ae.gov.jallanor.smartmazad.StandIn.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.fragments.MyBiddingsFragment;
import ae.gov.jallanor.smartmazad.pojo.SMPaymentDetails;
import ae.gov.jallanor.smartmazad.securepreferences.SecurePreferences;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import standin.BackendServer;

/**
 * The home screen's answers to the registration status, the fee payment, the payment details and
 * contact us.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobTest {

    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StandIn.server();
    }

    /** Waits until the home screen has stored the answer about the given status. */
    private static void awaitStatus(MainActivity home, String status) throws Exception {
        // A fresh SecurePreferences is read on each poll so the check sees what the activity
        // committed; the null check comes first, so getRegisterationStatus is never called on a
        // missing payment.
        await(() -> CommonFunctions.GetPendingPayment(new SecurePreferences(home)) != null
                && status.equals(CommonFunctions.GetPendingPayment(new SecurePreferences(home)).getRegisterationStatus()));
    }

    private static boolean showsPopupWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also returns dialogs already dismissed, so isShowing is checked as
            // well.
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void approvedUserPaysRegistrationFee() throws Exception {
        MainActivity home = StandIn.logIn("approved_user", "Approved@123");
        View epay = popup(R.id.btnEpay);
        // The amount label carries a leading space before 500.
        assertEquals(" 500", ((TextView) epay.findViewById(R.id.lblPayableAmount)).getText().toString());
        click(epay, R.id.btnEpay);
        EPaymentActivity payment = next(home, EPaymentActivity.class);
        WebView page = payment.findViewById(R.id.webviewEpayment);
        // The page loads from the server's payment base address with transaction id 70001 as a
        // query parameter.
        assertEquals(mServer.paymentBaseUrl() + "ePay?transactionId=70001", shadowOf(page).getLastLoadedUrl());

        // The billing stand-in answers unpaid: the page reports back and the popup comes again.
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        // The object registered under the name Android is called by reflection, the way the page's
        // script would call it, with the status UNPAID.
        Method sendStatus = bridge.getClass().getMethod("sendStatus", String.class);
        sendStatus.setAccessible(true);
        sendStatus.invoke(bridge, "UNPAID");
        // Clearing the recorded dialogs first means the popup found next is the new one, not the
        // one shown before the payment.
        ShadowDialog.reset();
        next(payment, MainActivity.class);
        popup(R.id.btnEpay);

        // Once the fee is marked paid in the server store, a new MainActivity gets status PAD and
        // shows no fee popup.
        mServer.store().markFeePaid("approved_user", "70001");
        ShadowDialog.reset();
        MainActivity paid = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitStatus(paid, "PAD");
        assertFalse(showsPopupWith(R.id.btnEpay));
    }

    @Test
    public void smeApprovalPopupIsShownOnce() throws Exception {
        MainActivity home = StandIn.logIn("sme_company", "SmeUser@123");
        click(popup(R.id.btnBackToHome), R.id.btnBackToHome);
        // Closing the SME popup stores KEY_SME_REGISTRATION_APPROVED as true, and a later home
        // screen then leaves the popup unshown.
        assertTrue(new SecurePreferences(home).getBoolean(Constants.KEY_SME_REGISTRATION_APPROVED, false));
        // Waits until the server holds a pending payment for the account and the popup is gone
        // before building a new home screen.
        await(() -> mServer.store().pendingPayment("sme_company") != null && !showsPopupWith(R.id.btnBackToHome));

        ShadowDialog.reset();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitStatus(again, "PAD");
        assertFalse(showsPopupWith(R.id.btnBackToHome));
    }

    @Test
    public void rejectedUserSeesRejectionPendingUserNothing() throws Exception {
        StandIn.logIn("rejected_user", "Rejected@123");
        // The rejected account gets a popup with btnOK, and after OK it is no longer showing.
        click(popup(R.id.btnOK), R.id.btnOK);
        assertFalse(showsPopupWith(R.id.btnOK));

        ShadowDialog.reset();
        MainActivity pending = StandIn.logIn("pending_user", "Pending@123");
        awaitStatus(pending, "PEN");
        // For status PEN, no popup containing layoutInputFields is showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.layoutInputFields) != null));
    }

    @Test
    public void tabChoiceIsStoredAndRestored() throws Exception {
        MainActivity home = StandIn.logIn("pending_user", "Pending@123");
        awaitStatus(home, "PEN");
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        ViewPager pager = home.findViewById(R.id.viewpager);
        // The tabs are then clicked by child index: 0 for the first and 1 for the second.
        assertEquals(2, tabs.getChildCount());
        ((ViewGroup) tabs).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Tab 1 stores false under KEY_IS_ON_GOING_TAB_SELECTED and tab 0 stores true; each
        // default passed is the opposite value, so a missing entry fails the check.
        assertFalse(new SecurePreferences(home).getBoolean(Constants.KEY_IS_ON_GOING_TAB_SELECTED, true));

        ((ViewGroup) tabs).getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(new SecurePreferences(home).getBoolean(Constants.KEY_IS_ON_GOING_TAB_SELECTED, false));

        // A page shown before it is attached waits for its start.
        new MyBiddingsFragment().setUserVisibleHint(true);
        // The stored choice is still true, so the unattached fragment wrote nothing.
        assertTrue(new SecurePreferences(home).getBoolean(Constants.KEY_IS_ON_GOING_TAB_SELECTED, false));
    }

    @Test
    public void paymentDetailsListPaidFeesOtherThanRegistration() throws Exception {
        MainActivity home = StandIn.logIn("bidder_user", "Bidder@123");
        awaitStatus(home, "PAD");
        click(HomeJobTest.openDrawer(home), R.id.btnPaymentDetails);
        PaymentDetailsActivity details = next(home, PaymentDetailsActivity.class);
        ListView list = details.findViewById(R.id.lstPaymentDetails);
        // bidder_user has six paid fees besides registration; the first row is T-2031-102 with
        // transaction 881102.
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.lblBiddingNumber)).getText().toString().endsWith("T-2031-102"));
        assertEquals("Maintenance of air conditioning", ((TextView) row.findViewById(R.id.lblTitle)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.lblTransactionNumber)).getText().toString().contains("881102"));
        // An unpaid row drawn on a recycled view shows its own fee.
        ((SMPaymentDetails) list.getAdapter().getItem(1)).setFeePaid(false);
        // Item 1 is drawn into row 0's view, so the label must change to Unpaid and the T-2031-102
        // number must be gone.
        list.getAdapter().getView(1, row, list);
        assertEquals("Unpaid", ((TextView) row.findViewById(R.id.lblDetails)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.lblBiddingNumber)).getText().toString().endsWith("T-2031-102"));

        MainActivity pending = StandIn.logIn("pending_user", "Pending@123");
        awaitStatus(pending, "PEN");
        click(HomeJobTest.openDrawer(pending), R.id.btnPaymentDetails);
        PaymentDetailsActivity none = next(pending, PaymentDetailsActivity.class);
        // pending_user has no such fees, so the list gives way to a visible empty message.
        assertEquals(View.VISIBLE, none.findViewById(R.id.lblEmptyMessage).getVisibility());
        assertEquals("No payments found.", ((TextView) none.findViewById(R.id.lblEmptyMessage)).getText().toString());
    }

    @Test
    public void contactUsCallsANumberOrAsksForPermission() throws Exception {
        MainActivity home = StandIn.logIn("pending_user", "Pending@123");
        click(HomeJobTest.openDrawer(home), R.id.btnContactUs);
        ContactUsActivity contact = next(home, ContactUsActivity.class);
        // The first CALL_PHONE request is denied and the screen does not ask again.
        assertFalse(StandIn.asksAgainAfter(contact, PackageManager.PERMISSION_DENIED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(contact, R.id.lblWithinUAE);
        // The confirm dialog names the number; with the permission granted, confirming starts
        // ACTION_CALL for tel:8000000.
        confirm("Do you want to call 8000000?");
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:8000000", call.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(contact, R.id.lblOutsideUAE);
        confirm("Do you want to call +97140000000?");
        // Drains every started intent to check that none is a call once the permission is
        // withdrawn; a toast asks for the permission instead.
        for (Intent started; (started = shadowOf(contact).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_CALL.equals(started.getAction()));
        }
        assertEquals("Allow phone calls to call this number.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
