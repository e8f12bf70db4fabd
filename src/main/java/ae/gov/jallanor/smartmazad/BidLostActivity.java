/*
 * Shows a tender's details, read from secure preferences through a shared helper, along with a
 * message giving the winning bid amount. onCreate sets the layout, then sets up the toolbar, looks
 * up the views, runs an empty event hook and fills the labels, in that order, because filling
 * writes into the views that the lookup stores in fields. Text follows the global language flag,
 * which decides whether Arabic names are used and whether the currency label goes before or after
 * each amount. It also holds a full-screen dialog whose Done button opens MainActivity, plus show
 * and hide helpers for a spinner dialog.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.TenderDetails;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BidLostActivity extends BaseAppCompatActivity {


    /**
     * Created on first use by showProgress and reset to null by hideProgress, so the next
     * showProgress builds a new dialog.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Filled in populateControls; when it is null, every label keeps the text it was inflated
     * with.
     */
    private TenderDetails mTenderDetails;
    private TextView lblTenderTitle;
    private TextView lblTenderLocation;
    private TextView lblBiddingNumber;
    private TextView lblBidBond;
    private TextView lblFloatingDate;
    private TextView lblOpeningDate;
    private TextView lblClosingDate;
    private TextView lblContractualPeriod;
    private TextView lblDocumentFeeAmount;
    private TextView lblBiddingPrice;
    private TextView lblWinningBidValue;

	/*
	 * Activity Override Methods
	 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_lost);

        // The views must be looked up before populateControls runs, because it only writes to the
        // fields that initializeControls sets.
        initializeToolbar();
        initializeControls();
        initializeEvents();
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

    /*
     * Private Methods
     */

    private void initializeToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // If any step of the title or icon setup throws, the remaining styling is skipped
            // silently, but the navigation listener below is still attached because it sits
            // outside this try.
            try {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setTitle("");
                TextView mTextViewTitle = ((TextView) findViewById(R.id.lblToolbarTitle));
                mTextViewTitle.setText(CommonFunctions.LoadLocalizedResource(this, R.string.bidings));

                // English uses the back-arrow icon, and any other language uses the right-arrow
                // icon.
                Drawable upArrow = getResources().getDrawable(Constants.IS_ENGLISH_LANGUAGE ?
                        R.mipmap.icon_arrow_back_small : R.mipmap.icon_menu_right_arrow_small);
                upArrow.setBounds(10, 10, 10, 10);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
            } catch (Exception ex) {
            }

            // The toolbar's navigation tap goes through onBackPressed, the same path as the
            // hardware back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BidLostActivity.this.onBackPressed();
                }
            });
        }
    }

    private void initializeControls() {
        lblTenderTitle = (TextView) findViewById(R.id.lblTenderTitle);
        lblTenderLocation = (TextView) findViewById(R.id.lblTenderLocation);
        lblBiddingNumber = (TextView) findViewById(R.id.lblBiddingNumber);
        lblBidBond = (TextView) findViewById(R.id.lblBidBond);
        lblFloatingDate = (TextView) findViewById(R.id.lblFloatingDate);
        lblOpeningDate = (TextView) findViewById(R.id.lblOpeningDate);
        lblClosingDate = (TextView) findViewById(R.id.lblClosingDate);
        lblContractualPeriod = (TextView) findViewById(R.id.lblContractualPeriod);
        lblDocumentFeeAmount = (TextView) findViewById(R.id.lblDocumentFeeAmount);
        lblBiddingPrice = (TextView) findViewById(R.id.lblBiddingPrice);
        lblWinningBidValue = (TextView) findViewById(R.id.lblWinningBidValue);
    }

    private void initializeEvents() {

    }

    private void populateControls() {
        // Each label below is null-checked, so a layout that lacks any of these views still fills
        // the rest.
        mTenderDetails = CommonFunctions.GetTenderDetails(mSecurePreferences);

        if(mTenderDetails != null) {
            if (lblWinningBidValue != null) {
                // The TAG_NAME placeholder in the localized message is replaced with the integer
                // part of the winning amount, and a null amount shows 0; for example, 12500.75
                // becomes "12500" because intValue drops the fraction.
                String mMessage = CommonFunctions.LoadLocalizedResource(this, R.string.winning_bid_value_message).
                        replace("TAG_NAME", "" + (mTenderDetails.getWinneramount() == null ? 0 :
                                mTenderDetails.getWinneramount().intValue()));
                lblWinningBidValue.setText(mMessage);
            }

            // The Arabic name is used only when the language flag is off and an Arabic value
            // exists; otherwise the English name is shown, so a missing Arabic name falls back to
            // English.
            if (lblTenderTitle != null)
                lblTenderTitle.setText(Constants.IS_ENGLISH_LANGUAGE || mTenderDetails.getBiddingNameAR() == null ?
                        mTenderDetails.getBiddingName() : mTenderDetails.getBiddingNameAR());

            if (lblTenderLocation != null)
                lblTenderLocation.setText(Constants.IS_ENGLISH_LANGUAGE || mTenderDetails.getLocationAr() == null ?
                        mTenderDetails.getLocationEn() : mTenderDetails.getLocationAr());

            // The "bidding no" label followed by the number.
            if (lblBiddingNumber != null)
                lblBiddingNumber.setText(CommonFunctions.LoadLocalizedResource(this, R.string.bidding_no) + " " + mTenderDetails.getBiddingNumber());

            if (lblFloatingDate != null)
                lblFloatingDate.setText(mTenderDetails.getFloatingDate());

            if (lblOpeningDate != null)
                lblOpeningDate.setText(mTenderDetails.getOpeningDate());

            if (lblClosingDate != null)
                lblClosingDate.setText(mTenderDetails.getClosingDateInOneLine());

            // The period is followed by the localized word for years, so a value of 3 shows as "3
            // " plus that word.
            if (lblContractualPeriod != null)
                lblContractualPeriod.setText(mTenderDetails.getContractualPeriod() + " " + CommonFunctions.LoadLocalizedResource(this, R.string.years));

            // In English the currency label comes first, as label + " " + value; otherwise the
            // value comes first and the label after it.
            if (lblBidBond != null)
                lblBidBond.setText(Constants.IS_ENGLISH_LANGUAGE ?
                        CommonFunctions.LoadLocalizedResource(this, R.string.aed) + " " + mTenderDetails.getPercentageOfBidValue() :
                        mTenderDetails.getPercentageOfBidValue() + " " + CommonFunctions.LoadLocalizedResource(this, R.string.aed)
                );

            // Uses the same currency-label ordering as the bid bond field above.
            if (lblDocumentFeeAmount != null)
                lblDocumentFeeAmount.setText(Constants.IS_ENGLISH_LANGUAGE ?
                        CommonFunctions.LoadLocalizedResource(this, R.string.aed) + " " + mTenderDetails.getDocumentsFees() :
                        mTenderDetails.getDocumentsFees() + " " + CommonFunctions.LoadLocalizedResource(this, R.string.aed)
                );

            // The same ordering applies here, with the value taken from getBidBondAmount.
            if (lblBiddingPrice != null)
                lblBiddingPrice.setText(Constants.IS_ENGLISH_LANGUAGE ?
                        CommonFunctions.LoadLocalizedResource(this, R.string.aed) + " " + mTenderDetails.getBidBondAmount() :
                        mTenderDetails.getBidBondAmount() + " " + CommonFunctions.LoadLocalizedResource(this, R.string.aed)
                );
        }
    }

    /*
     * Pop-up events
     */

    private void showThankYouDialog() {
        // A translucent theme with no title lets the popup layout fill the screen over a dimmed
        // activity.
        final Dialog mPopupDialogBox = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mPopupDialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPopupDialogBox.setContentView(R.layout.popup_registration_thank_you);

        WindowManager.LayoutParams lpWindow = mPopupDialogBox.getWindow().getAttributes();

        mPopupDialogBox.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);

        // Sets the dim level behind the dialog; it applies only with FLAG_DIM_BEHIND, which is
        // added below.
        lpWindow.dimAmount = 0.6f;
        mPopupDialogBox.getWindow().setAttributes(lpWindow);
        // The dialog cannot be cancelled, so back presses and outside taps do not close it; only
        // the Done button leaves the screen.
        mPopupDialogBox.setCancelable(false);
        mPopupDialogBox.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mPopupDialogBox.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        mPopupDialogBox.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mPopupDialogBox.show();

        // The popup's views are looked up after show(), and missing views are null-checked, so a
        // layout without them leaves the dialog open with no way out.
        LinearLayout linearLayout = (LinearLayout) mPopupDialogBox.findViewById(R.id.layoutInputFields);

        if (linearLayout != null) {
            Button btnEvent = (Button) linearLayout.findViewById(R.id.btnDone);
            if (btnEvent != null) {
                btnEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens MainActivity without a transition animation and finishes this
                        // activity, so back does not return here.
                        Intent intent = new Intent(BidLostActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Reuses the existing dialog when there is one; any exception is printed and does not reach
     * the caller.
     */
    private void showProgress() {
        try {
            if (mProgressDialog == null)
                mProgressDialog = new ProgressDialog(BidLostActivity.this);
            mProgressDialog.setMessage(CommonFunctions.LoadLocalizedResource(this, R.string.please_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            // The dialog is dismissed only while it is showing, and the field is cleared after
            // dismissal so a later showProgress creates a new one.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
