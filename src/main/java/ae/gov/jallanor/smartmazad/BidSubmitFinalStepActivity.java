/*
 * Collects the bid bond number, bank name and bid value for the tender that is read from secure
 * preferences, and shows 5 percent of the typed bid value live in two labels. onCreate wires
 * things up in a fixed order: views are found, then listeners are attached to the views that
 * exist, then the tender is loaded into mTenderDetails, which the submit button reads. Submitting
 * checks the network and the stored user, runs an emptiness check and then a pattern check, and
 * sends the data through WebcallManager.UpdateBiddingInfo. On a success status the result is
 * stored through mEditor and SubmittedBidDetailsActivity opens. A payment request that leads to
 * EPaymentActivity and a thank-you popup that leads to MainActivity share the same progress dialog
 * helpers.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.AddBiddingDetails;
import ae.gov.jallanor.smartmazad.pojo.PaymentRequest;
import ae.gov.jallanor.smartmazad.pojo.SubmitBidInfo;
import ae.gov.jallanor.smartmazad.pojo.TenderDetails;
import ae.gov.jallanor.smartmazad.pojo.User;
import ae.gov.jallanor.smartmazad.webcall.WebcallManager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * mSecurePreferences and mEditor are not declared here; they come from the base class and carry
 * the stored user, tender and submitted-bid data.
 */
public class BidSubmitFinalStepActivity extends BaseAppCompatActivity {

    /**
     * lblPercentageOfBidValue and lblVatValue always receive the same computed text; the text of
     * lblPercentageOfBidValue is later parsed back into the value that is submitted.
     */
    private TextView lblTenderTitle, lblTenderLocation, lblBiddingNumber, lblPercentageOfBidValue,lblVatValue;
    private EditText txtBidBondNumber, txtBankName, txtBidValue;
    private ImageButton imgTickMark;
    private Button btnBackToSecondStep, btnAgreeAndSubmit;
    private LinearLayout layoutFooter;

    /**
     * Stays null until populateControls runs, and stays null if no tender is stored; in that case
     * submitting sends the bidding id "0".
     */
    private TenderDetails mTenderDetails;
    /**
     * Created lazily by showProgress and set back to null by hideProgress, so one instance exists
     * at a time.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_submit_final_step);

        initializeToolbar();

        // Must run before initializeEvents, because listeners are attached only to views found
        // here.
        initializeControls();

        initializeEvents();

        // Runs last and fills mTenderDetails, which the submit listener reads when it is clicked,
        // not when it is attached.
        populateControls();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    //toolbar setup
    private void initializeToolbar() {

        // If the layout has no toolbar, no action bar or up navigation is set.
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        if(toolbar != null){
            // Any exception here is swallowed, for example a null action bar or a missing title
            // view, and the navigation listener below is still attached.
            try {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // Clears the default title so that only the custom lblToolbarTitle text shows.
                setTitle("");

                TextView tvToolbarTitle = (TextView)findViewById(R.id.lblToolbarTitle);
                tvToolbarTitle.setText(CommonFunctions.LoadLocalizedResource(this, R.string.bidings));

                // The icon depends on the language: a back arrow for English and a right arrow
                // otherwise, to suit right-to-left layouts.
                Drawable drawableBackArrow = this.getResources().getDrawable(Constants.IS_ENGLISH_LANGUAGE ? R.mipmap.icon_arrow_back_small : R.mipmap.icon_menu_right_arrow_small);
                getSupportActionBar().setHomeAsUpIndicator(drawableBackArrow);
            } catch (Exception ex) {}

            // Toolbar navigation goes through onBackPressed, so it behaves the same as the
            // hardware back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BidSubmitFinalStepActivity.this.onBackPressed();
                }
            });
        }
    }

    private void initializeControls(){

        imgTickMark = (ImageButton) findViewById(R.id.imgTickMark);
        if(imgTickMark != null){
            Drawable drawableImage = getResources().getDrawable(R.mipmap.icon_bid_won_finalizing_tick);
            // SRC_ATOP paints white only where the icon has pixels, so the tick shape is kept.
            drawableImage.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            imgTickMark.setImageDrawable(drawableImage);
        }

        lblTenderTitle = (TextView) findViewById(R.id.lblTenderTitle);
        lblTenderLocation = (TextView) findViewById(R.id.lblTenderLocation);

        lblBiddingNumber = (TextView) findViewById(R.id.lblBiddingNumber);
        lblPercentageOfBidValue = (TextView) findViewById(R.id.lblPercentageOfBidValue);

        txtBidBondNumber = (EditText) findViewById(R.id.txtBidBondNumber);
        txtBankName = (EditText) findViewById(R.id.txtBankName);
        txtBidValue = (EditText) findViewById(R.id.txtBidValue);

        layoutFooter = (LinearLayout) findViewById(R.id.layoutFooter);
        btnBackToSecondStep = (Button) findViewById(R.id.btnBackToSecondStep);
        btnAgreeAndSubmit = (Button) findViewById(R.id.btnAgreeAndSubmit);
        lblVatValue = (TextView) findViewById(R.id.lblVatValue);

    }

    private void initializeEvents(){
        if(btnBackToSecondStep != null){
            btnBackToSecondStep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing removes this screen and returns to whichever activity started it,
                    // without sending anything.
                    BidSubmitFinalStepActivity.this.finish();
                }
            });
        }

        if(btnAgreeAndSubmit != null){
            btnAgreeAndSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mTenderDetails at click time, so a null tender still reaches the web
                    // call and is sent as id "0".
                    webCallUpdateBiddingInfo(mTenderDetails);
                }
            });
        }

        // The live amount preview is attached only when the input and both labels exist.
        if(txtBidValue != null && lblPercentageOfBidValue != null && lblVatValue != null){
            txtBidValue.addTextChangedListener(new TextWatcher(){
                public void afterTextChanged(Editable s) {
                    // Clearing the field resets both labels to the placeholder string, since
                    // onTextChanged skips empty text.
                    if(s.length() == 0){
                        lblPercentageOfBidValue.setText(CommonFunctions.LoadLocalizedResource(BidSubmitFinalStepActivity.this, R.string.percentage_of_bid_value));
                        lblVatValue.setText(CommonFunctions.LoadLocalizedResource(BidSubmitFinalStepActivity.this, R.string.percentage_of_bid_value));
                    }
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                // Recomputes the preview on every edit of non-empty text.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length() > 0){
                        Double bidValue = Double.parseDouble(s.toString());
                        Double percentageOfBidValue = bidValue / 100;
                        // Computes 5 percent of the bid; for example 2000 becomes 20.0 after
                        // dividing by 100 and then 100.0 after multiplying by 5.0.
                        Double finalValue = percentageOfBidValue * 5.0;

                        // English puts the aed resource before the amount and other languages put
                        // it after, for example "<aed> 100.0" versus "100.0 <aed>". The separating
                        // space must match what webCallUpdateBiddingInfo strips.
                        String finalAmount = Constants.IS_ENGLISH_LANGUAGE ? CommonFunctions.LoadLocalizedResource(BidSubmitFinalStepActivity.this, R.string.aed) + " " + finalValue : finalValue + " " + CommonFunctions.LoadLocalizedResource(BidSubmitFinalStepActivity.this, R.string.aed);
                        lblPercentageOfBidValue.setText(finalAmount);
                        lblVatValue.setText(finalAmount);
                    }
                }
            });
        }
    }

    private void populateControls(){
        // When nothing is stored, the three labels keep their layout text.
        mTenderDetails = CommonFunctions.GetTenderDetails(mSecurePreferences);
        if(mTenderDetails != null){
            if(lblTenderTitle != null){
                // The Arabic name is used only when the language is not English and that name is
                // non-null; otherwise the English name is shown.
                lblTenderTitle.setText(Constants.IS_ENGLISH_LANGUAGE || mTenderDetails.getBiddingNameAR() == null ? mTenderDetails.getBiddingName() : mTenderDetails.getBiddingNameAR());
            }

            if(lblTenderLocation != null){
                lblTenderLocation.setText(Constants.IS_ENGLISH_LANGUAGE || mTenderDetails.getLocationAr() == null ? mTenderDetails.getLocationEn() : mTenderDetails.getLocationAr());
            }

            if(lblBiddingNumber != null){
                lblBiddingNumber.setText(CommonFunctions.LoadLocalizedResource(this, R.string.bidding_no) + " " + mTenderDetails.getBiddingNumber());
            }
        }
    }

    //------------------------- webcall --------------------------

    private void webCallUpdateBiddingInfo(TenderDetails tenderDetails){
        //first check network connection
        if (!CommonFunctions.IsInternetAvailable(this)) {
            // Returns before any input is checked, so only the network message appears.
            CommonFunctions.ShowMessageBox(this, R.string.no_network_connection);
            return;
        }

        User mUser = CommonFunctions.GetUser(mSecurePreferences);
        // A missing stored user makes the submit click do nothing. Otherwise the checks run in
        // order: emptiness first, then the keyboard is hidden, then the pattern check. Each
        // failing check shows its own dialog and stops the submit.
        if (mUser != null) {
            //validate inputs locally
            if(!validateInputs()) return;

            //hiding keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard so that the validation dialog and the progress spinner are not
            // covered.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

            if(!showCheckBidNumberValidationMessage()) return;

            // A new manager is built on each submit with the shared preferences and editor.
            WebcallManager mWebcallManager = new WebcallManager(this, mSecurePreferences, mEditor);

            String userId = mUser.getUserId();
            // A missing or non-positive tender id is sent as "0".
            String biddingId = tenderDetails != null && tenderDetails.getId() != null && tenderDetails.getId() > 0 ? tenderDetails.getId().toString() : "0";
            String finalizingBankName = txtBankName.getText().toString();
            String biddingValue = txtBidValue.getText().toString();
            String finalizingBankNumber = txtBidBondNumber.getText().toString();

            // The submitted VAT value is the label text without its currency part. In English
            // "<aed> 100.0" loses the prefix "<aed> ", and otherwise "100.0 <aed>" loses " <aed>",
            // which leaves "100.0". The replace pattern mirrors the format built in the text
            // watcher.
            String vatValue = lblPercentageOfBidValue.getText().toString();
            vatValue = vatValue.replace(Constants.IS_ENGLISH_LANGUAGE ? CommonFunctions.LoadLocalizedResource(this, R.string.aed) + " " : " " + CommonFunctions.LoadLocalizedResource(this, R.string.aed), "");

            // An empty or null user id returns silently after all dialogs have passed, before the
            // spinner appears.
            if (userId == null || userId.length() <= 0) return;

            // The spinner is hidden only in onSuccess, which is the only callback this listener
            // implements.
            showProgress();
            mWebcallManager.UpdateBiddingInfo(userId, biddingId, vatValue, biddingValue, finalizingBankNumber, finalizingBankName, new WebcallManager.IUpdateBiddingInfo() {
                @Override
                public void onSuccess(SubmitBidInfo result) {
                    hideProgress();

                    // A null result or null status ends the flow with no message; the spinner has
                    // already been hidden.
                    if (result == null || result.getResult_status() == null) return;

                    // The status is compared case-insensitively with the success constant; any
                    // other status shows nothing.
                    if (result.getResult_status().equalsIgnoreCase(Constants.AUTH_MESSAGE.SUCCESS)) {
                        // The result is stored before the next activity starts, and this activity
                        // is not finished, so back returns here.
                        CommonFunctions.SetSubmittedBidDetails(result, mEditor);

                        Intent iSubmittedBidDetailsActivity = new Intent(BidSubmitFinalStepActivity.this, SubmittedBidDetailsActivity.class);
                        // Marks the details screen as being opened straight after a submission.
                        iSubmittedBidDetailsActivity.putExtra(Constants.KEY_BID_SUBMISSION, true);
                        startActivity(iSubmittedBidDetailsActivity);
                    }
                }
            });
        }
    }

    /**
     * Checks both text fields against Constants.BID_PATTERN and collects one line per failure,
     * with TAG_NAME in the "incorrect" text replaced by the field name. It returns true only if
     * both pass and shows a single combined alert otherwise.
     */
    private boolean showCheckBidNumberValidationMessage() {
        boolean toReturn = true;
        String toAlert = "";
        String bidBondNumber = txtBidBondNumber.getText().toString();
        if (!CommonFunctions.IsValidText(bidBondNumber, Constants.BID_PATTERN)) {
            toAlert += CommonFunctions.LoadLocalizedResource(this, R.string.incorrect).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.bid_bond_number)) + "\n";
            toReturn = false;
        }

        String bankName = txtBankName.getText().toString();
        if (!CommonFunctions.IsValidText(bankName, Constants.BID_PATTERN)) {
            toAlert += CommonFunctions.LoadLocalizedResource(this, R.string.incorrect).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.bank_name)) + "\n";
            toReturn = false;
        }

        if (!toReturn) {
            new AlertDialog.Builder(BidSubmitFinalStepActivity.this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(this, R.string.app_name))
                    .setMessage(toAlert)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
        }
        return toReturn;
    }

    /**
     * Checks only for empty text in the three fields, so whitespace-only input passes here.
     * Messages are collected the same way as in the pattern check and shown in one alert.
     */
    private boolean validateInputs() {
        boolean toReturn = true;
        String toAlert = "";
        String bidBondNumber = txtBidBondNumber.getText().toString();
        if (bidBondNumber.isEmpty()) {
            toAlert += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.bid_bond_number)) + "\n";
            toReturn = false;
        }

        String bankName = txtBankName.getText().toString();
        if (bankName.isEmpty()) {
            toAlert += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.bank_name)) + "\n";
            toReturn = false;
        }

        String bidValue = txtBidValue.getText().toString();
        if (bidValue.isEmpty()) {
            toAlert += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.bid_value)) + "\n";
            toReturn = false;
        }

        if (!toReturn) {
            new AlertDialog.Builder(BidSubmitFinalStepActivity.this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(this, R.string.app_name))
                    .setMessage(toAlert)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
        }
        return toReturn;
    }

    /**
     * Starts an online payment for the given bidding details and opens the returned ePay URL in
     * EPaymentActivity.
     */
    private void webCallPaymentRequest(AddBiddingDetails pDetails){
        //first check network connection
        if(!CommonFunctions.IsInternetAvailable(this)){
            CommonFunctions.ShowMessageBox(this, R.string.no_network_connection);
            return;
        }

        // for validation of the user, checking the user to be not NULL.
        User mUser = CommonFunctions.GetUser(mSecurePreferences);
        // A missing user ends the call silently, after the network check has passed.
        if(mUser == null) return;

        WebcallManager mWebcallManager = new WebcallManager(this, mSecurePreferences, mEditor);

        String userName = mUser.getUsername();
        // Concatenating with "" turns whatever the getters return into the text the web call
        // takes.
        String businessId = pDetails.getBusinessTransactionId() + "";
        String docFees = pDetails.getDocumentsFees() + "";

        // Returns before the spinner is shown, so no dialog needs hiding.
        if(userName == null || userName.length() <= 0) return;

        showProgress();
        // Besides the user's data, the request sends a fixed label plus the service id and client
        // constants.
        mWebcallManager.PaymentRequest(userName, businessId, docFees, "SmartMazaadBidding", Constants.PAYMENT_SERVICE_ID, Constants.PAYMENT_SERVICE_CLIENT, new WebcallManager.IPaymentRequest() {
            @Override
            public void onSuccess(PaymentRequest result) {
                //validate web call
                hideProgress();

                // A null result or null status does nothing; success opens the payment page, and
                // any other status shows the error_payment alert.
                if(result != null && result.getStatus() != null){
                    if(result.getStatus().equalsIgnoreCase(Constants.AUTH_MESSAGE.SUCCESS)){
                        //success
                        Intent iEPaymentActivity = new Intent(BidSubmitFinalStepActivity.this, EPaymentActivity.class);
                        iEPaymentActivity.putExtra(Constants.KEY_EPAY_URL, result.getePayURL());
                        startActivity(iEPaymentActivity);
                    } else {
                        //errors
                        new AlertDialog.Builder(BidSubmitFinalStepActivity.this)
                                .setTitle(CommonFunctions.LoadLocalizedResource(BidSubmitFinalStepActivity.this, R.string.app_name))
                                .setMessage(R.string.error_payment)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.ok, null).show();
                    }
                }
            }
        });
    }

    private void showThankYouDialog(){
        // The translucent, title-less theme, together with the full-size layout set below, makes
        // the popup cover the whole screen.
        Dialog popup = new Dialog(BidSubmitFinalStepActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(R.layout.popup_registration_thank_you);
        WindowManager.LayoutParams params = popup.getWindow().getAttributes();
        popup.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);
        // 0.6 dims the content behind the popup, which FLAG_DIM_BEHIND enables.
        params.dimAmount = 0.6f;
        popup.getWindow().setAttributes(params);
        // Not cancelable, so back and outside taps do nothing, and the Done button is the only way
        // out.
        popup.setCancelable(false);
        popup.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        popup.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        // MATCH_PARENT in both directions fills the screen, so the right-top gravity above has no
        // visible effect.
        popup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The Done button is looked up after show, once the content view has been inflated into
        // the dialog.
        popup.show();

        LinearLayout layoutInputFields = (LinearLayout)popup.findViewById(R.id.layoutInputFields);
        if(layoutInputFields != null){
            Button btnDone = (Button)layoutInputFields.findViewById(R.id.btnDone);
            if(btnDone != null){
                btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Done opens MainActivity without a transition animation and finishes this
                        // screen.
                        Intent iMainActivity = new Intent(BidSubmitFinalStepActivity.this, MainActivity.class);
                        iMainActivity.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(iMainActivity);

                        BidSubmitFinalStepActivity.this.finish();
                    }
                });
            }
        }
    }

    //show progress bar
    private void showProgress(){
        try{
            // creating the progress bar
            if(mProgressDialog == null)
                mProgressDialog = new ProgressDialog(this);
            // getting the progress bar ready
            mProgressDialog.setMessage(CommonFunctions.LoadLocalizedResource(this, R.string.please_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            // showing the progress bar
            mProgressDialog.show();
        }catch(Exception ex){ ex.printStackTrace(); }
    }

    //hide progress bar
    private void hideProgress(){
        try{
            // Dismisses only a dialog that is showing; a call with nothing shown leaves the field
            // unchanged.
            if(mProgressDialog != null && mProgressDialog.isShowing()){
                // hiding the progress bar
                mProgressDialog.dismiss();
                // Clearing the reference makes the next showProgress build a new dialog for the
                // current window.
                mProgressDialog = null;
            }
        }catch(Exception ex){ ex.printStackTrace(); }
    }
}
