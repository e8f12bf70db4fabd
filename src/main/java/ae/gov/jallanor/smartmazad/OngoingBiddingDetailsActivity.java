/*
 * Shows the details of one tender read from secure preferences and lets the user pay its document
 * fee. initializeControls loads the tender into mTenderDetails, and populateControls and the click
 * listeners all read that shared field. The footer with the acknowledgement checkbox and the
 * payment button is hidden when a stored pending payment shows the tender's "DOC" fee as paid.
 * Payment runs as two chained web calls. AddBiddingDetails runs first, and only when it returns a
 * positive transaction id with status "UNP" does PaymentRequest follow; on success the returned
 * ePay URL is opened in EPaymentActivity.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.AddBiddingDetails;
import ae.gov.jallanor.smartmazad.pojo.LetterofInvitation;
import ae.gov.jallanor.smartmazad.pojo.PaymentRequest;
import ae.gov.jallanor.smartmazad.pojo.PendingPayment;
import ae.gov.jallanor.smartmazad.pojo.SMPaymentDetails;
import ae.gov.jallanor.smartmazad.pojo.TenderDetails;
import ae.gov.jallanor.smartmazad.pojo.User;
import ae.gov.jallanor.smartmazad.webcall.WebcallManager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * mSecurePreferences and mEditor are not declared here; they come from BaseAppCompatActivity and
 * are passed to CommonFunctions and WebcallManager.
 */
public class OngoingBiddingDetailsActivity  extends BaseAppCompatActivity {

    /**
     * Loaded only inside initializeControls, and only when both layoutFooter and
     * chkIsInvitationLetterRead exist in the layout. If it stays null, populateControls fills
     * nothing and neither the letter button nor the payment button does anything.
     */
    private TenderDetails mTenderDetails = null;

    /**
     * Any of these labels may be null if the layout lacks its id, so every later use is guarded by
     * a null check.
     */
    private TextView lblTenderTitle = null;

    private TextView lblTenderLocation = null;

    private TextView lblBiddingNumber = null;

    private TextView lblDescription = null;

    private TextView lblCoordinatorName = null;

    private TextView lblCoordinatorEmail = null;

    private TextView lblCoordinatorNumber = null;

    private TextView lblFloatingDate = null;

    private TextView lblOpeningDate = null;

    private TextView lblClosingDate = null;

    private TextView lblContractualPeriod = null;

    private TextView lblBasicDocumentFeeAmount = null;

    private TextView lblKnowledgeDirham = null;

    private TextView lblInnovationFees = null;

    private TextView lblVat = null;

    private TextView lblDocumentFeeAmount = null;

    private Button btnInvitationLetter = null;

    private LinearLayout layoutFooter = null;

    /**
     * The user must tick this box before the payment button starts any web call; its text colour
     * also signals whether it is ticked.
     */
    private CheckBox chkIsInvitationLetterRead = null;

    private Button btnEPayment = null;

    /**
     * Created lazily by showProgress and reset to null by hideProgress, so each wait after a
     * dismissal builds a new dialog.
     */
    private ProgressDialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ongoing_bidding_details);

        // initializeControls must run before populateControls, because it is the only place
        // mTenderDetails is loaded. Swapping the two would leave every label empty.
        initializeToolbar();
        initializeControls();
        initializeEvents();
        populateControls();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        return super.onSupportNavigateUp();
    }

    private void initializeToolbar()
    {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null)
        {
            try
            {
                setSupportActionBar(mToolbar);
                // Any exception here or in the styling below is swallowed, leaving the toolbar
                // with its default title and indicator.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setTitle("");

                TextView lblToolbarTitle = (TextView) findViewById(R.id.lblToolbarTitle);
                lblToolbarTitle.setText(CommonFunctions.LoadLocalizedResource(this, R.string.bidings));

                // English uses the back arrow for "up"; other languages use the right-pointing
                // arrow, so the icon points toward the start of the reading direction.
                Drawable icon_arrow_back_small = getResources().getDrawable(Constants.IS_ENGLISH_LANGUAGE ? R.mipmap.icon_arrow_back_small : R.mipmap.icon_menu_right_arrow_small);
                getSupportActionBar().setHomeAsUpIndicator(icon_arrow_back_small);
            }
            catch (Exception ex)
            {

            }

            // Registered outside the try block, so back navigation still works even if the styling
            // above failed.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });
        }
    }

    private void initializeControls()
    {
        lblTenderTitle = (TextView) findViewById(R.id.lblTenderTitle);
        lblTenderLocation = (TextView) findViewById(R.id.lblTenderLocation);
        lblBiddingNumber = (TextView) findViewById(R.id.lblBiddingNumber);
        lblCoordinatorName = (TextView) findViewById(R.id.lblCoordinatorName);
        lblCoordinatorNumber = (TextView) findViewById(R.id.lblCoordinatorNumber);
        lblFloatingDate = (TextView) findViewById(R.id.lblFloatingDate);
        lblOpeningDate = (TextView) findViewById(R.id.lblOpeningDate);
        lblClosingDate = (TextView) findViewById(R.id.lblClosingDate);
        lblContractualPeriod = (TextView) findViewById(R.id.lblContractualPeriod);
        lblBasicDocumentFeeAmount = (TextView) findViewById(R.id.lblBasicDocumentFeeAmount);
        lblKnowledgeDirham = (TextView) findViewById(R.id.lblKnowledgeDirham);
        lblInnovationFees = (TextView) findViewById(R.id.lblInnovationFees);
        lblVat = (TextView) findViewById(R.id.lblVat);
        lblDocumentFeeAmount = (TextView) findViewById(R.id.lblDocumentFeeAmount);
        lblDescription = (TextView) findViewById(R.id.lblDescription);
        lblCoordinatorEmail = (TextView) findViewById(R.id.lblCoordinatorEmail);
        btnInvitationLetter = (Button) findViewById(R.id.btnInvitationLetter);
        if(btnInvitationLetter != null)
        {
            // The arrow choice is the reverse of the toolbar's, so this icon points toward the end
            // of the reading direction. It is tinted with app_green.
            Drawable icon_right_arrow_small = getResources().getDrawable(Constants.IS_ENGLISH_LANGUAGE ? R.mipmap.icon_menu_right_arrow_small : R.mipmap.icon_arrow_back_small);
            icon_right_arrow_small.setColorFilter(getResources().getColor(R.color.app_green), PorterDuff.Mode.SRC_ATOP);

            // Placed at the trailing side of the text: right for English, left otherwise.
            if(Constants.IS_ENGLISH_LANGUAGE)
                btnInvitationLetter.setCompoundDrawablesWithIntrinsicBounds(null, null, icon_right_arrow_small, null);
            else
                btnInvitationLetter.setCompoundDrawablesWithIntrinsicBounds(icon_right_arrow_small, null, null, null);

            // ORing the flag adds the underline while keeping any paint flags already set.
            btnInvitationLetter.setPaintFlags(btnInvitationLetter.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        layoutFooter = (LinearLayout) findViewById(R.id.layoutFooter);
        btnEPayment = (Button) findViewById(R.id.btnEPayment);

        chkIsInvitationLetterRead = (CheckBox) findViewById(R.id.chkIsInvitationLetterRead);

        if(layoutFooter != null && chkIsInvitationLetterRead != null)
        {
            // The tender is only looked up when the footer views exist, since the paid-fee check
            // below needs them to hide.
            mTenderDetails = CommonFunctions.GetTenderDetails(mSecurePreferences);
            if (mTenderDetails != null)
            {
                PendingPayment pendingPayment = CommonFunctions.GetPendingPayment(mSecurePreferences);
                if(pendingPayment != null)
                {
                    List<SMPaymentDetails> smPaymentDetailsList = pendingPayment.getSMPaymentDetails();
                    if(smPaymentDetailsList != null && smPaymentDetailsList.size() > 0)
                    {
                        // Hide the payment footer once the document fee of this tender is paid
                        for(SMPaymentDetails smPaymentDetails : smPaymentDetailsList)
                        {
                            // A match needs all three: the same tender id, a payment type equal to
                            // "DOC" ignoring case, and the fee marked paid. For example, tender id
                            // 42 with an entry {tenderid 42, type "doc", feePaid true} hides both
                            // the checkbox and the footer. Null entries are skipped, and the loop
                            // stops at the first match.
                            if((smPaymentDetails != null) && (mTenderDetails.getId().equals(smPaymentDetails.getTenderid())) && smPaymentDetails.getPaymentType().equalsIgnoreCase("DOC") && smPaymentDetails.getFeePaid())
                            {
                                chkIsInvitationLetterRead.setVisibility(View.GONE);
                                layoutFooter.setVisibility(View.GONE);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void initializeEvents()
    {
        if(btnInvitationLetter != null)
        {
            btnInvitationLetter.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mTenderDetails != null)
                    {
                        LetterofInvitation letterofInvitation = null;
                        // English picks the English letter and any other language the Arabic one.
                        // If the chosen letter is null, the click does nothing.
                        if (Constants.IS_ENGLISH_LANGUAGE)
                            letterofInvitation = mTenderDetails.getLetterOfInvitation();
                        else
                            letterofInvitation = mTenderDetails.getLetterofInvitationAR();

                        if (letterofInvitation != null)
                        {
                            Intent intent = new Intent(OngoingBiddingDetailsActivity.this, InvitationLetterActivity.class);
                            // Only the letter's string value is passed on, under
                            // KEY_INVITATION_LETTER_CONTENT.
                            intent.putExtra(Constants.KEY_INVITATION_LETTER_CONTENT, letterofInvitation.getM_StringValue());
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        if(chkIsInvitationLetterRead != null)
        {
            chkIsInvitationLetterRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Gray marks an acknowledged letter. Red is also applied when the payment
                    // button is pressed while the box is unticked.
                    if(isChecked)
                        chkIsInvitationLetterRead.setTextColor(getResources().getColor(R.color.app_gray));
                    else
                        chkIsInvitationLetterRead.setTextColor(getResources().getColor(R.color.app_red));
                }
            });
        }

        if(btnEPayment != null)
        {
            btnEPayment.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(chkIsInvitationLetterRead != null)
                    {
                        // Only a ticked box leads to webCallAddBiddingDetails. An unticked box
                        // turns the text red and shows an explanation instead.
                        if(chkIsInvitationLetterRead.isChecked())
                        {
                            if (mTenderDetails != null)
                                webCallAddBiddingDetails(mTenderDetails);
                        }
                        else
                        {
                            chkIsInvitationLetterRead.setTextColor(getResources().getColor(R.color.app_red));

                            final String tag = CommonFunctions.LoadLocalizedResource(OngoingBiddingDetailsActivity.this, R.string.invitation_letter_check_message);
                            String formatStr = CommonFunctions.LoadLocalizedResource(OngoingBiddingDetailsActivity.this, R.string.kindly_mark_before_payment_message);
                            // The localized message holds the placeholder TAG_NAME, which is
                            // replaced with the localized checkbox caption so the dialog names the
                            // exact box to tick.
                            formatStr = formatStr.replace("TAG_NAME", tag);

                            new AlertDialog.Builder(OngoingBiddingDetailsActivity.this)
                                    .setTitle(CommonFunctions.LoadLocalizedResource(OngoingBiddingDetailsActivity.this, R.string.app_name))
                                    .setMessage(formatStr)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                                    {
                                        // The OK button only closes the dialog; the user must tick
                                        // the box and press the payment button again.
                                        public void onClick(DialogInterface dialog, int which)
                                        {

                                        }

                                    })
                                    .show();
                        }
                    }
                }
            });
        }
    }

    private void populateControls()
    {
        if(mTenderDetails != null)
        {
            if(lblTenderTitle != null)
                lblTenderTitle.setText(Constants.IS_ENGLISH_LANGUAGE || mTenderDetails.getBiddingNameAR() == null ? mTenderDetails.getBiddingName() : mTenderDetails.getBiddingNameAR());

            if(lblTenderLocation != null)
                lblTenderLocation.setText(Constants.IS_ENGLISH_LANGUAGE || mTenderDetails.getLocationAr() == null ? mTenderDetails.getLocationEn() : mTenderDetails.getLocationAr());

            if(lblBiddingNumber != null)
                lblBiddingNumber.setText(CommonFunctions.LoadLocalizedResource(this, R.string.bidding_no) + " " + mTenderDetails.getBiddingNumber());

            if(lblDescription != null)
                lblDescription.setText(Constants.IS_ENGLISH_LANGUAGE || mTenderDetails.getDescriptionAR() == null ? mTenderDetails.getDescription() : mTenderDetails.getDescriptionAR());

            if(lblCoordinatorEmail != null)
                lblCoordinatorEmail.setText(mTenderDetails.getCoordinatorEmail());

            if(lblCoordinatorName != null)
                lblCoordinatorName.setText(mTenderDetails.getCoordinatorName());

            if(lblCoordinatorNumber != null)
                lblCoordinatorNumber.setText(mTenderDetails.getCoordinatorContactNumber());

            if(lblFloatingDate != null)
                lblFloatingDate.setText(mTenderDetails.getFloatingDate());

            if(lblOpeningDate != null)
                lblOpeningDate.setText(mTenderDetails.getOpeningDate());

            if(lblClosingDate != null)
                lblClosingDate.setText(mTenderDetails.getClosingDateInOneLine());

            if(lblContractualPeriod != null)
                lblContractualPeriod.setText(mTenderDetails.getContractualPeriod() + " " + CommonFunctions.LoadLocalizedResource(this, R.string.years));

            if(lblBasicDocumentFeeAmount != null)
                lblBasicDocumentFeeAmount.setText(Constants.IS_ENGLISH_LANGUAGE ? CommonFunctions.LoadLocalizedResource(this, R.string.aed) + " " + mTenderDetails.getBasicDocumentsFees() : mTenderDetails.getBasicDocumentsFees() + " " + CommonFunctions.LoadLocalizedResource(this, R.string.aed));

            if(lblKnowledgeDirham != null)
                lblKnowledgeDirham.setText(Constants.IS_ENGLISH_LANGUAGE ? CommonFunctions.LoadLocalizedResource(this, R.string.aed) + " " + mTenderDetails.getKnowledgeDirhamFee() : mTenderDetails.getKnowledgeDirhamFee() + " " + CommonFunctions.LoadLocalizedResource(this, R.string.aed));

            if(lblInnovationFees != null)
                lblInnovationFees.setText(Constants.IS_ENGLISH_LANGUAGE ? CommonFunctions.LoadLocalizedResource(this, R.string.aed) + " " + mTenderDetails.getInnovationFee() : mTenderDetails.getInnovationFee() + " " + CommonFunctions.LoadLocalizedResource(this, R.string.aed));

            if(lblVat != null)
                lblVat.setText(Constants.IS_ENGLISH_LANGUAGE ? CommonFunctions.LoadLocalizedResource(this, R.string.aed) + " " + mTenderDetails.getVATValue() : mTenderDetails.getVATValue() + " " + CommonFunctions.LoadLocalizedResource(this, R.string.aed));

            if(lblDocumentFeeAmount != null)
                lblDocumentFeeAmount.setText(Constants.IS_ENGLISH_LANGUAGE ? CommonFunctions.LoadLocalizedResource(this, R.string.aed) + " " + mTenderDetails.getDocumentsFees() : mTenderDetails.getDocumentsFees() + " " + CommonFunctions.LoadLocalizedResource(this, R.string.aed));
        }
    }

    private void webCallAddBiddingDetails(final TenderDetails tenderDetails)
    {
        // Without a connection only a message box is shown, and no progress dialog or request is
        // started.
        if(!CommonFunctions.IsInternetAvailable(this))
            CommonFunctions.ShowMessageBox(this,  R.string.no_network_connection);
        else
        {
            User user = CommonFunctions.GetUser(mSecurePreferences);
            if (user != null)
            {
                WebcallManager webcallManager = new WebcallManager(this, mSecurePreferences, mEditor);

                String userid = user.getUserId();
                // A non-positive id is sent as "0"; for example, id 17 is sent as "17" and id -1
                // as "0".
                String biddingid = tenderDetails.getId().intValue() > 0 ? tenderDetails.getId().toString() : "0" ;
                // The float id is always sent empty from this screen.
                String floatid = "";
                // A null document fee is sent as "0"; otherwise the fee's own toString form is
                // used.
                String amount = tenderDetails.getDocumentsFees() != null ? tenderDetails.getDocumentsFees().toString() : "0";
                String serviceName = Constants.PAYMENT_SERVICE_NAME;
                String serviceID = Constants.PAYMENT_SERVICE_ID;
                String applicationName = Constants.PAYMENT_SERVICE_CLIENT;

                // An empty or null user id sends nothing, and no progress dialog is shown.
                if(userid != null && userid.length() > 0)
                {
                    showProgress();

                    webcallManager.AddBiddingDetails(userid, biddingid, floatid, amount, serviceName, serviceID, applicationName, new WebcallManager.IAddBiddingDetails() {
                        @Override
                        public void onSuccess(AddBiddingDetails addBiddingDetails)
                        {
                            // The dialog is hidden before the result is checked, so it closes
                            // whatever the outcome.
                            hideProgress();

                            // The payment step follows only for a positive transaction id and a
                            // status of "UNP" in any case. Any other status ends the flow with no
                            // further message.
                            if(addBiddingDetails != null && addBiddingDetails.getBusinessTransactionId().intValue() > 0)
                            {
                                String paymentStatus = addBiddingDetails.getPaymentStatus();
                                if(paymentStatus != null && !paymentStatus.isEmpty())
                                {
                                   if(paymentStatus.equalsIgnoreCase("UNP"))
                                        webCallPaymentRequest(addBiddingDetails);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    private void webCallPaymentRequest(final AddBiddingDetails addBiddingDetails)
    {
        if(!CommonFunctions.IsInternetAvailable(this))
            CommonFunctions.ShowMessageBox(this,  R.string.no_network_connection);
        else
        {
            User user = CommonFunctions.GetUser(mSecurePreferences);
            if (user != null)
            {
                WebcallManager webcallManager = new WebcallManager(this, mSecurePreferences, mEditor);

                // This call sends the username, whereas AddBiddingDetails above sends the user id.
                String userid = user.getUsername();
                // String concatenation turns the transaction id into its decimal text, for example
                // 1234 becomes "1234".
                String businessTransactionId = "" + addBiddingDetails.getBusinessTransactionId();
                // The fee is sent through floatValue, so a fee of 150 becomes "150.0".
                String amount = "" + addBiddingDetails.getDocumentsFees().floatValue();
                String serviceName = Constants.PAYMENT_SERVICE_NAME;
                String serviceID = Constants.PAYMENT_SERVICE_ID;
                String applicationName = Constants.PAYMENT_SERVICE_CLIENT;

                if(userid != null && userid.length() > 0)
                {
                    showProgress();

                    webcallManager.PaymentRequest(userid, businessTransactionId, amount, serviceName, serviceID, applicationName, new WebcallManager.IPaymentRequest() {
                        @Override
                        public void onSuccess(PaymentRequest paymentRequest)
                        {
                            hideProgress();

                            if (paymentRequest != null)
                            {
                                // A null status leads to no navigation and no message.
                                if (paymentRequest != null && paymentRequest.getStatus() != null)
                                {
                                    // The status is compared with Constants.AUTH_MESSAGE.SUCCESS
                                    // ignoring case. A match opens EPaymentActivity with the
                                    // returned ePay URL; any other non-null status shows the
                                    // error_payment alert.
                                    if (paymentRequest.getStatus().equalsIgnoreCase(Constants.AUTH_MESSAGE.SUCCESS))
                                    {
                                        if(paymentRequest.getStatus() != null)
                                        {
                                            Intent intent = new Intent(OngoingBiddingDetailsActivity.this, EPaymentActivity.class);
                                            intent.putExtra(Constants.KEY_EPAY_URL, paymentRequest.getePayURL());
                                            startActivity(intent);
                                        }
                                    }
                                    else
                                    {
                                        new AlertDialog.Builder(OngoingBiddingDetailsActivity.this)
                                                .setTitle(CommonFunctions.LoadLocalizedResource(OngoingBiddingDetailsActivity.this, R.string.app_name))
                                                .setMessage(R.string.error_payment)
                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                .setPositiveButton(android.R.string.ok, null).show();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds a full-screen translucent dialog that cannot be cancelled, so its Done button is the
     * only way to leave it.
     */
    private void showThankYouDialog()
    {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_registration_thank_you);

        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);
        // With FLAG_DIM_BEHIND added below, the content behind the dialog is dimmed to 60 percent.
        wlmp.dimAmount = 0.6f;
        dialog.getWindow().setAttributes(wlmp);
        dialog.setCancelable(false);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        // MATCH_PARENT in both directions makes the dialog cover the whole window.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.show();
        // The Done button is looked up inside layoutInputFields; if either view is missing, the
        // dialog has no way to close.
        LinearLayout layoutSucess = (LinearLayout) dialog.findViewById(R.id.layoutInputFields);
        if (layoutSucess != null) {

            Button btnDone = (Button) layoutSucess.findViewById(R.id.btnDone);
            if (btnDone != null) {
                btnDone.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent mainActivity = new Intent(OngoingBiddingDetailsActivity.this, MainActivity.class);
                        // setFlags replaces any existing flags, leaving only the no-animation flag
                        // on this intent.
                        mainActivity.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(mainActivity);
                        // Finishing removes this details screen, so back from MainActivity does
                        // not return to it.
                        finish();
                    }
                });
            }
        }
    }

    private void showProgress()
    {
        try
        {
            // An existing dialog is reused, and only its message, style and indeterminate mode are
            // reapplied before showing.
            if (mProgressDialog == null)
                mProgressDialog = new ProgressDialog(this);

            mProgressDialog.setMessage(CommonFunctions.LoadLocalizedResource(this, R.string.please_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        }
        catch (Exception ex)
        {
            // Failures while showing are printed and not rethrown, so the web call still goes
            // ahead without a spinner.
            ex.printStackTrace();
        }
    }

    private void hideProgress()
    {
        try
        {
            // A dialog that exists but is not showing is left as is and reused by the next
            // showProgress.
            if (mProgressDialog != null && mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
                // Clearing the reference makes the next showProgress create a fresh dialog.
                mProgressDialog = null;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
