/*
 * Runs the home screen: a navigation drawer, a two-tab pager of bidding lists, and popups driven
 * by the user's pending-payment status. onCreate binds the views, builds the toolbar toggle and
 * the pager, and asks for storage permission. Each onResume calls webCallPendingPayment, whose
 * success callback saves the response, rebuilds the pager once, wires the tab listener and hands
 * off to populateControls. populateControls picks a popup from the registration status: the ePay
 * popup leads on to webCallPaymentRequest, and the SME approval popup leads on to
 * webCallShowSMEPopup. State shared between these steps lives in the inherited mSecurePreferences
 * and mEditor: the selected tab, a one-time pager flag and an SME approval flag.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.common.URLManager;
import ae.gov.jallanor.smartmazad.fragments.MyBiddingsFragment;
import ae.gov.jallanor.smartmazad.fragments.OnGoingBiddingsFragment;
import ae.gov.jallanor.smartmazad.pojo.Logout;
import ae.gov.jallanor.smartmazad.pojo.PaymentRequest;
import ae.gov.jallanor.smartmazad.pojo.PendingPayment;
import ae.gov.jallanor.smartmazad.pojo.SMPaymentDetails;
import ae.gov.jallanor.smartmazad.pojo.ShowSmePopup;
import ae.gov.jallanor.smartmazad.pojo.User;
import ae.gov.jallanor.smartmazad.webcall.WebcallManager;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/*
* Home page
*/
public class MainActivity extends BaseAppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set by initializeControls and left null when the layout has no drawer. The back button, the
     * toolbar setup and the logout flow all check it before use.
     */
    private DrawerLayout drawerLayout;
    /**
     * Holds the two bidding fragments. When it is null, pager setup is skipped both in onCreate
     * and after a pending-payment response.
     */
    private ViewPager viewPager;
    /**
     * Reassigned each time the pager is rebuilt. initializeViewPager and selectTabOnCondition do
     * nothing while it is null.
     */
    private TabLayout tabLayout;
    /**
     * Created lazily by showProgress and set back to null by hideProgress once dismissed, so the
     * next showProgress builds a new one. Overlapping web calls share this single instance.
     */
    private ProgressDialog mProgressDialog;

    /**
     * initializeControls must run before initializeToolbar and the pager block, because both read
     * the drawerLayout and viewPager fields it fills. The pager built here may be rebuilt once
     * more when the first pending-payment response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        initializeControls();
        initializeEvents();

        initializeToolbar();

        if (viewPager != null) {
            setupViewPager(viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            if (tabLayout != null) {
                tabLayout.setupWithViewPager(viewPager);
            }
        }

        // The SDK check guards the call to requestPermissions, which Activity only has from API
        // 23. Because of short-circuit order, the ActivityCompat check runs first on every
        // version. The request code passed is 10.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        }
    }

    /**
     * The pending-payment check runs on every return to the foreground, so status popups can show
     * again after coming back from another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        webCallPendingPayment();
    }

    @Override
    public void onBackPressed() {

        // With the drawer open, back only closes the drawer. Otherwise it asks for a yes/no exit
        // confirmation, where Yes finishes the activity and No just closes the dialog. With no
        // drawer in the layout, the confirmation is shown straight away.
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                // Any exception while building or showing the dialog is swallowed, so the back
                // press then has no visible effect.
                try {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle(CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.app_name))
                            .setMessage(CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.exit_message))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }

                            }).setNegativeButton(R.string.no, null).show();
                } catch (Exception e) {
                }
            }
        } else {
            try {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.app_name))
                        .setMessage(CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.exit_message))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }

                        }).setNegativeButton(R.string.no, null).show();
            } catch (Exception e) {
            }
        }
    }

    /*
    * Check pending payment
    */
    private void webCallPendingPayment() {

        // When offline, a message box appears on every resume and nothing else runs, so the tabs
        // and popups stay as they were.
        if (!CommonFunctions.IsInternetAvailable(MainActivity.this)) {
            CommonFunctions.ShowMessageBox(MainActivity.this, R.string.no_network_connection);
            return;
        }

        // A missing stored user or an empty username ends the check silently. These guards come
        // before showProgress, so no spinner is opened for these cases.
        User user = CommonFunctions.GetUser(mSecurePreferences);
        if (user != null) {
            final WebcallManager webcallManager = new WebcallManager(MainActivity.this, mSecurePreferences, mEditor);
            String userName = user.getUsername();

            if (userName == null || userName.isEmpty()) {
                return;
            }

            // Only an onSuccess callback is supplied, and it is the one place that hides the
            // spinner.
            showProgress();
            webcallManager.PendingPayment(userName, new WebcallManager.IPendingPayment() {
                @Override
                public void onSuccess(PendingPayment pendingPayment) {
                    hideProgress();

                    // Saves the response through mEditor before any of the UI work below.
                    CommonFunctions.SetPendingPayment(pendingPayment, mEditor);

                    // The key defaults to true, so the pager is rebuilt on the first success while
                    // the key is absent, and the key is then stored as false. Later responses skip
                    // the rebuild. Clearing the stored preferences makes the rebuild happen again.
                    Boolean isFirstTime = mSecurePreferences.getBoolean(Constants.KEY_CALL_FRAGMENT_ONE_TIME_ONLY, true);
                    if (isFirstTime) {
                        if (viewPager != null) {
                            setupViewPager(viewPager);
                            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
                            if (tabLayout != null) {
                                tabLayout.setupWithViewPager(viewPager);
                            }
                        }
                        mEditor.putBoolean(Constants.KEY_CALL_FRAGMENT_ONE_TIME_ONLY, false);
                        // commit writes synchronously, so the flag is already saved before the
                        // next onResume can read it.
                        mEditor.commit();
                    }

                    // Runs on every successful response. setOnTabSelectedListener replaces the
                    // listener set earlier rather than adding another, so repeated calls do not
                    // stack handlers.
                    initializeViewPager();
                    // populateControls always ends by calling selectTabOnCondition, which restores
                    // the saved tab after any rebuild above.
                    populateControls(pendingPayment);
                }
            });
        }
    }

    /*
    * Initialize viewpager events
    */
    private void initializeViewPager() {

        // Each selection saves which tab is active (true for position 0, false for any other) and
        // then re-applies it through selectTabOnCondition. For example, tapping the second tab
        // (position 1) stores false, and the helper then moves to position 1. If mEditor is null,
        // nothing is stored or synced.
        if (tabLayout != null) {
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab.getPosition() == 0) {
                        if (mEditor != null) {
                            mEditor.putBoolean(Constants.KEY_IS_ON_GOING_TAB_SELECTED, true);
                            mEditor.commit();
                            selectTabOnCondition();
                        }
                    } else {
                        if (mEditor != null) {
                            mEditor.putBoolean(Constants.KEY_IS_ON_GOING_TAB_SELECTED, false);
                            mEditor.commit();
                            selectTabOnCondition();
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /*
    * Select tab on condition
    */
    private void selectTabOnCondition() {
        // The key defaults to true, so with nothing saved the first tab is chosen. Only positions
        // 0 and 1 can result, matching the two fragments that setupViewPager adds.
        Boolean isOnGoingTabActive = mSecurePreferences.getBoolean(Constants.KEY_IS_ON_GOING_TAB_SELECTED, true);
        if (tabLayout != null && viewPager != null) {
            int position = 0;
            if (!isOnGoingTabActive) {
                position = 1;
            }
            // Both views are moved so the tab indicator and the visible page agree.
            tabLayout.setScrollPosition(position, 0f, true);
            viewPager.setCurrentItem(position);
        }
    }

    /*
    * Call Payment request webservice
    */
    private void webCallPaymentRequest(SMPaymentDetails smPaymentDetail) {

        // Uses the same network and username guards as the pending-payment check. The transaction
        // id and the fee come from the chosen payment detail, while the service name, id and
        // client are fixed constants.
        if (!CommonFunctions.IsInternetAvailable(MainActivity.this)) {
            CommonFunctions.ShowMessageBox(MainActivity.this, R.string.no_network_connection);
            return;
        }

        User user = CommonFunctions.GetUser(mSecurePreferences);
        if (user != null) {
            final WebcallManager webcallManager = new WebcallManager(MainActivity.this, mSecurePreferences, mEditor);
            String userName = user.getUsername();
            String bizTranId = smPaymentDetail.getBusinessTranactionId();
            String feeAmount = smPaymentDetail.getFeeAmount();
            String servicename = Constants.PAYMENT_SERVICE_NAME;
            String serviceId = Constants.PAYMENT_SERVICE_ID;
            String serviceClient = Constants.PAYMENT_SERVICE_CLIENT;
            if (userName == null || userName.length() <= 0) {
                return;
            }

            showProgress();
            // A status equal to SUCCESS (ignoring case) opens EPaymentActivity with the returned
            // ePay URL under KEY_EPAY_URL. Any other non-null status shows a generic payment
            // error. A null response or a null status only hides the spinner.
            webcallManager.PaymentRequest(userName, bizTranId, feeAmount, servicename, serviceId, serviceClient, new WebcallManager.IPaymentRequest() {
                @Override
                public void onSuccess(PaymentRequest paymentRequest) {
                    hideProgress();

                    if (paymentRequest != null && paymentRequest.getStatus() != null) {
                        if (paymentRequest.getStatus().equalsIgnoreCase(Constants.AUTH_MESSAGE.SUCCESS)) {
                            Intent intent = new Intent(MainActivity.this, EPaymentActivity.class);
                            intent.putExtra(Constants.KEY_EPAY_URL, paymentRequest.getePayURL());
                            startActivity(intent);
                        } else {
                            new AlertDialog.Builder(MainActivity.this)
                                    .setTitle(CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.app_name))
                                    .setMessage(R.string.error_payment)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton(android.R.string.ok, null).show();
                        }
                    }
                }
            });
        }
    }

    /*
    * Call ShowSmePopup webservice
    */
    private void webCallShowSMEPopup() {

        // Unlike the other calls, this one shows no message and no spinner: when offline it is
        // skipped without notice. It is keyed by the user id rather than the username.
        if (!CommonFunctions.IsInternetAvailable(MainActivity.this)) {
            return;
        }

        User user = CommonFunctions.GetUser(mSecurePreferences);
        if (user != null) {
            final WebcallManager webcallManager = new WebcallManager(MainActivity.this, mSecurePreferences, mEditor);
            String userId = user.getUserId();

            if (userId == null || userId.isEmpty()) {
                return;
            }

            // The callback is empty, so nothing is done with the response.
            webcallManager.ShowSmePopup(userId, new WebcallManager.IShowSmePopup() {
                @Override
                public void onSuccess(ShowSmePopup showSmePopup) {
                }
            });
        }
    }

    /**
     * Every item only closes the drawer, which is looked up by id here rather than through the
     * field. Returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        item.getItemId();
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    /*
    * Initialize toolbar
    */
    private void initializeToolbar() {

        // Runs only when both the toolbar and the drawer exist. The built-in title is cleared so
        // that the custom lblToolbarTitle view shows the localized home text instead.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null && drawerLayout != null) {
            // An exception during action bar setup is swallowed, and the drawer toggle below is
            // still created.
            try {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setTitle("");
                TextView textView = (TextView) findViewById(R.id.lblToolbarTitle);
                if (textView != null) {
                    textView.setText(CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.home));
                }
            } catch (Exception e) {
            }

            // Both description resource ids are passed as 0. Registering the toggle as the drawer
            // listener makes the icon follow the drawer, and syncState sets the icon to the
            // drawer's current open or closed state. setDrawerListener replaces any earlier
            // listener.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawerLayout, toolbar, 0, 0);
            drawerLayout.setDrawerListener(toggle);
            toggle.syncState();
        }
    }

    /*
    * Initialize userinterface controls
    */
    private void initializeControls() {

        // The drawer button listeners are wired as soon as the drawer is found, before the toolbar
        // is set up.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            setNavigationMenuEvents(drawerLayout);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    /*
    * Populate controls
    */
    private void populateControls(PendingPayment pendingPayment) {

        // No popup is considered unless the user, the response and the status are all present. The
        // saved tab is restored at the end in every case.
        User user = CommonFunctions.GetUser(mSecurePreferences);

        if (user != null && pendingPayment != null && pendingPayment.getRegisterationStatus() != null) {
            // Statuses are compared ignoring case. PEN, VER, EXP, DIS and any unlisted code take
            // no action.
            if (pendingPayment.getRegisterationStatus().equalsIgnoreCase("PEN")
                    || pendingPayment.getRegisterationStatus().equalsIgnoreCase("VER")) {

            } else if (pendingPayment.getRegisterationStatus().equalsIgnoreCase("APR")) {
                // For APR, each unpaid detail of type REG opens its own ePay popup, so several
                // matches stack. SME users are skipped, as are fees that are null or exactly the
                // text "0". For example, a fee of "0.00" does not equal "0", so it still shows a
                // popup.
                if (pendingPayment != null && pendingPayment.getSMPaymentDetails() != null) {
                    for (SMPaymentDetails smPaymentDetail : pendingPayment.getSMPaymentDetails()) {
                        if (smPaymentDetail != null && !smPaymentDetail.getFeePaid() && smPaymentDetail.getPaymentType().equalsIgnoreCase("REG")) {
                            if (user.getIssme()) {
                                continue;
                            }
                            if (smPaymentDetail.getFeeAmount() == null || smPaymentDetail.getFeeAmount().equalsIgnoreCase("0")) {
                                continue;
                            }
                            showEPayDialog(smPaymentDetail);
                        }
                    }
                }
            } else if (pendingPayment.getRegisterationStatus().equalsIgnoreCase("PAD")) {
                // For PAD, approval popups appear only when the user has getShowRegForSme set and
                // the approval flag is not yet stored. One popup opens per unpaid REG detail. The
                // flag is set by that popup's button, which stops the popups on later checks.
                if (user.getShowRegForSme()) {
                    Boolean isApproved = mSecurePreferences.getBoolean(Constants.KEY_SME_REGISTRATION_APPROVED, false);
                    if (!isApproved) {
                        if (pendingPayment != null && pendingPayment.getSMPaymentDetails() != null) {
                            for (SMPaymentDetails smPaymentDetail : pendingPayment.getSMPaymentDetails()) {
                                if (smPaymentDetail != null && !smPaymentDetail.getFeePaid() && smPaymentDetail.getPaymentType().equalsIgnoreCase("REG")) {
                                    showSMERegistrationApprovalDialog();
                                }
                            }
                        }
                    }
                }
            } else if (pendingPayment.getRegisterationStatus().equalsIgnoreCase("EXP")) {

            } else if (pendingPayment.getRegisterationStatus().equalsIgnoreCase("REJ")) {
                // For REJ, the rejection popup appears every time the check runs, which means each
                // resume while online.
                showRegistrationRejectionDialog();
            } else if (pendingPayment.getRegisterationStatus().equalsIgnoreCase("DIS")) {

            }
        }

        selectTabOnCondition();
    }

    /*
    * Show EPay dialog and its events
    */
    private void showEPayDialog(final SMPaymentDetails smPaymentDetails) {

        // Builds a full-screen translucent dialog with no title, dimmed behind at 0.6 and animated
        // with DialogAnimation. It is cancelable, so pressing back closes it without paying, and
        // it comes back on the next resume while the fee is still unpaid.
        final Dialog popupDialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.setContentView(R.layout.popup_epay_registration);

        final WindowManager.LayoutParams wmlp = popupDialog.getWindow().getAttributes();
        popupDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);
        wmlp.dimAmount = 0.6f;
        popupDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        popupDialog.getWindow().setAttributes(wmlp);
        popupDialog.setCancelable(true);
        popupDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        popupDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        popupDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupDialog.show();

        LinearLayout layoutInputFields = (LinearLayout) popupDialog.findViewById(R.id.layoutInputFields);
        if (layoutInputFields != null) {

            // A space pads the fee before the amount in English and after it in Arabic. For
            // example, a fee of "500" becomes " 500" or "500 ".
            TextView lblPayableAmount = (TextView) layoutInputFields.findViewById(R.id.lblPayableAmount);
            if (lblPayableAmount != null) {
                lblPayableAmount.setText(Constants.IS_ENGLISH_LANGUAGE ? " " + smPaymentDetails.getFeeAmount() : smPaymentDetails.getFeeAmount() + " ");
            }

            // The popup is dismissed first, and then the payment request starts for this payment
            // detail.
            Button btnEPay = (Button) layoutInputFields.findViewById(R.id.btnEpay);
            if (btnEPay != null) {
                btnEPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (popupDialog != null) {
                            popupDialog.dismiss();
                        }

                        webCallPaymentRequest(smPaymentDetails);
                    }
                });
            }
        }
    }

    /*
    * Show SME Registration approval dialog
    */
    private void showSMERegistrationApprovalDialog() {

        // Uses the same full-screen, dimmed and cancelable setup as the ePay popup. Closing it
        // with back leaves the approval flag unset, so it appears again on the next check.
        final Dialog popupDialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.setContentView(R.layout.popup_registration_sme_user);

        final WindowManager.LayoutParams wmlp = popupDialog.getWindow().getAttributes();
        popupDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);
        wmlp.dimAmount = 0.6f;
        popupDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        popupDialog.getWindow().setAttributes(wmlp);
        popupDialog.setCancelable(true);
        popupDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        popupDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        popupDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupDialog.show();

        LinearLayout layoutInputFields = (LinearLayout) popupDialog.findViewById(R.id.layoutInputFields);
        if (layoutInputFields != null) {

            // The approval flag is committed before the dialog closes and before the server call.
            // It stays set even when that call is skipped for lack of network.
            Button btnEPay = (Button) layoutInputFields.findViewById(R.id.btnBackToHome);
            if (btnEPay != null) {
                btnEPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mEditor.putBoolean(Constants.KEY_SME_REGISTRATION_APPROVED, true);
                        mEditor.commit();

                        if (popupDialog != null) {
                            popupDialog.dismiss();
                        }

                        webCallShowSMEPopup();
                    }
                });
            }
        }
    }

    /*
    * Show registration rejection dialog
    */
    private void showRegistrationRejectionDialog() {

        // Uses the same full-screen popup setup. Nothing is stored, so the popup returns for as
        // long as the status stays REJ.
        final Dialog popupDialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.setContentView(R.layout.popup_registration_rejection);

        final WindowManager.LayoutParams wmlp = popupDialog.getWindow().getAttributes();
        popupDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);
        wmlp.dimAmount = 0.6f;
        popupDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        popupDialog.getWindow().setAttributes(wmlp);
        popupDialog.setCancelable(true);
        popupDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        popupDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        popupDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupDialog.show();

        LinearLayout layoutInputFields = (LinearLayout) popupDialog.findViewById(R.id.layoutInputFields);
        if (layoutInputFields != null) {

            // The OK button only closes the popup.
            Button btnOK = (Button) layoutInputFields.findViewById(R.id.btnOK);
            if (btnOK != null) {
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupDialog != null) {
                            popupDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /*
    * Validate inputs
    */
    private boolean validateInputs() {
        // Returns false after showing a localized message whose TAG_NAME placeholder is replaced
        // with the label of the missing item. Returns true when no user is stored at all. The
        // device id is the UDID setting, a hyphen, then APP_ID.
        User user = CommonFunctions.GetUser(mSecurePreferences);
        if (user != null) {
            String username = user.getUsername();
            String udid = CommonFunctions.GetSettings(MainActivity.this, Constants.MODE_SETTINGS.UDID);
            String device_id = udid + "-" + Constants.APP_ID;
            if (username == null) {
                String strNoInfoCannotTransfer = CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.cannot_found);
                String strUsername = CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.user_id);
                strNoInfoCannotTransfer = strNoInfoCannotTransfer.replace("TAG_NAME", strUsername);
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.app_name))
                        .setMessage(strNoInfoCannotTransfer)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setNegativeButton(android.R.string.ok, null).show();
                return false;
            } else if (device_id == null) {
                String strNoInfoCannotTransfer = CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.cannot_found);
                String strUsername = CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.device_id);
                strNoInfoCannotTransfer = strNoInfoCannotTransfer.replace("TAG_NAME", strUsername);
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.app_name))
                        .setMessage(strNoInfoCannotTransfer)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setNegativeButton(android.R.string.ok, null).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Called from onCreate with an empty body, so all event wiring happens in
     * setNavigationMenuEvents and initializeViewPager.
     */
    private void initializeEvents() {
    }

    /*
    * Setup viewpager
    */
    private void setupViewPager(ViewPager viewpager) {

        // Creates a new adapter and new fragment instances on each call. The order fixes position
        // 0 as ongoing biddings and position 1 as my biddings, which the tab logic relies on.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new OnGoingBiddingsFragment(), CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.on_going_biddings));
        adapter.addFragment(new MyBiddingsFragment(), CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.my_biddings));
        viewpager.setAdapter(adapter);
    }

    /*
    * Viewpager Adapter
    */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Parallel lists kept the same length by addFragment, so a position indexes the matching
         * fragment and title in both.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment manager holds no fragment yet for
         * the position. Otherwise it reuses the attached one.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /*
    * Show progressbar
    */
    private void showProgress() {
        // Reuses a dialog that is still open and resets its message and spinner style. Any
        // exception is printed rather than thrown.
        try {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(MainActivity.this);
            }
            mProgressDialog.setMessage(CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.please_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
    * Hide progressbar
    */
    private void hideProgress() {
        // The field is set to null only when the dialog was showing. A dialog that exists but is
        // hidden is kept and reused by showProgress.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
    * Initialize navigation menu events
    */
    private void setNavigationMenuEvents(final DrawerLayout drawerLayout) {

        // Every button closes the drawer before acting. Buttons missing from the layout are
        // skipped one by one, and no listener is wired at all without layoutDrawer.
        RelativeLayout layoutDrawer = (RelativeLayout) drawerLayout.findViewById(R.id.layoutDrawer);
        if (layoutDrawer != null) {

            Button btnProfile = (Button) layoutDrawer.findViewById(R.id.btnProfile);
            if (btnProfile != null) {
                btnProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawers();
                        }
                        Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                        startActivity(intent);
                    }
                });
            }

            Button btnPaymentDetails = (Button) layoutDrawer.findViewById(R.id.btnPaymentDetails);
            if (btnPaymentDetails != null) {
                btnPaymentDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawers();
                        }
                        Intent intent = new Intent(MainActivity.this, PaymentDetailsActivity.class);
                        startActivity(intent);
                    }
                });
            }

            Button btnContactUs = (Button) layoutDrawer.findViewById(R.id.btnContactUs);
            if (btnContactUs != null) {
                btnContactUs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawers();
                        }
                        Intent intent = new Intent(MainActivity.this, ContactUsActivity.class);
                        startActivity(intent);
                    }
                });
            }

            Button btnUserManual = (Button) layoutDrawer.findViewById(R.id.btnUserManual);
            if (btnUserManual != null) {
                btnUserManual.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawers();
                        }
                        // Opens the user manual in an external viewer, using the English or Arabic
                        // URL according to IS_ENGLISH_LANGUAGE.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.IS_ENGLISH_LANGUAGE ? URLManager.MANUAL_USER_BASE_URL : URLManager.MANUAL_USER_BASE_URL_AR));
                        startActivity(browserIntent);
                    }
                });
            }

            Button btnLanguageSwitcher = (Button) layoutDrawer.findViewById(R.id.btnLanguageSwitcher);
            if (btnLanguageSwitcher != null) {

                // Adds the underline flag to the existing paint flags so the other text flags are
                // kept.
                btnLanguageSwitcher.setPaintFlags(btnLanguageSwitcher.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                btnLanguageSwitcher.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawers();
                        }

                        // Any current language containing "en" switches to Arabic, and anything
                        // else switches to English. For example, "en_US" becomes "ar". The static
                        // language flags are updated before SetLanguage, and then the app restarts
                        // through SplashActivity and this screen finishes so the screens load in
                        // the new locale.
                        String currentLanguage = CommonFunctions.GetCurrentLanguage();
                        String locale = "en";

                        if (currentLanguage.contains("en")) {
                            locale = "ar";
                            Constants.LANGUAGE = "ar";
                            Constants.IS_ENGLISH_LANGUAGE = false;
                            Constants.IS_ENGLISH = false;
                        } else {
                            locale = "en";
                            Constants.LANGUAGE = "en";
                            Constants.IS_ENGLISH_LANGUAGE = true;
                            Constants.IS_ENGLISH = true;
                        }

                        CommonFunctions.SetLanguage(MainActivity.this, locale);

                        Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            Button btnLogout = (Button) layoutDrawer.findViewById(R.id.btnLogout);
            if (btnLogout != null) {
                btnLogout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Logout runs in this order: network check, validateInputs, keyboard
                        // hiding, then a confirmation dialog. Only Yes on that dialog starts the
                        // server call.
                        if (!CommonFunctions.IsInternetAvailable(MainActivity.this)) {
                            CommonFunctions.ShowMessageBox(MainActivity.this, R.string.no_network_connection);
                            return;
                        }

                        if (!validateInputs()) {
                            return;
                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // Uses the window token of the activity's decor view to close any
                        // open keyboard before the confirmation dialog appears.
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                        final User user = CommonFunctions.GetUser(mSecurePreferences);
                        if (user != null) {

                            new AlertDialog.Builder(MainActivity.this)
                                    .setTitle(CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.app_name))
                                    .setMessage(CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.logout_message))
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            final WebcallManager webcallManager = new WebcallManager(MainActivity.this, mSecurePreferences, mEditor);
                                            if (drawerLayout != null) {
                                                drawerLayout.closeDrawers();
                                            }

                                            showProgress();
                                            String userName = user.getUsername();

                                            String udid = CommonFunctions.GetSettings(MainActivity.this, Constants.MODE_SETTINGS.UDID);
                                            // Builds the device id the same way validateInputs
                                            // does: the UDID setting, a hyphen, then APP_ID.
                                            String device_id = udid + "-" + Constants.APP_ID;

                                            if (userName == null || userName.length() <= 0) {
                                                return;
                                            }
                                            if (device_id == null || device_id.length() <= 0) {
                                                return;
                                            }

                                            // A message equal to SUCCESS (ignoring case) clears
                                            // the stored preferences and starts LoginActivity with
                                            // NEW_TASK and CLEAR_TASK, which drops the back stack.
                                            // Any other message, or a null one, shows the server's
                                            // result text in the current language, and its OK
                                            // button only closes the dialog. A null response only
                                            // hides the spinner.
                                            webcallManager.Logout(userName, device_id, new WebcallManager.ILogout() {
                                                @Override
                                                public void onSuccess(Logout logout) {

                                                    hideProgress();

                                                    if (logout == null) {
                                                        return;
                                                    }

                                                    if (logout.getMessage() != null) {
                                                        if (logout.getMessage().equalsIgnoreCase(Constants.AUTH_MESSAGE.SUCCESS)) {

                                                            if (mEditor != null) {
                                                                mEditor.clear();
                                                                mEditor.commit();
                                                            }
                                                            Intent i = new Intent(MainActivity.this, LoginActivity.class);
                                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            startActivity(i);
                                                            finish();
                                                        } else {
                                                            new AlertDialog.Builder(MainActivity.this)
                                                                    .setTitle(CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.app_name))
                                                                    .setMessage(Constants.IS_ENGLISH_LANGUAGE ? logout.getResult_message_en() : logout.getResult_message_ar())
                                                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                        }
                                                                    }).show();
                                                        }
                                                    } else {
                                                        new AlertDialog.Builder(MainActivity.this)
                                                                .setTitle(CommonFunctions.LoadLocalizedResource(MainActivity.this, R.string.app_name))
                                                                .setMessage(Constants.IS_ENGLISH_LANGUAGE ? logout.getResult_message_en() : logout.getResult_message_ar())
                                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                    }
                                                                }).show();
                                                    }
                                                }
                                            });
                                        }

                                    }).setNegativeButton(R.string.no, null).show();
                        }
                    }
                });
            }
        }
    }
}
