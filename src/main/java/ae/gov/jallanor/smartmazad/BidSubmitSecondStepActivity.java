/*
 * Second bid step: shows the same tender summary as the first step, read again from secure
 * preferences. It offers a button that finishes this screen and one that opens the final step.
 * onCreate sets up the toolbar, views, click handlers and labels in that order. mTenderDetails,
 * filled by populateControls, also decides whether the proceed button does anything.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.TenderDetails;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BidSubmitSecondStepActivity extends BaseAppCompatActivity {

    private TextView lblTenderTitle, lblTenderLocation, lblBiddingNumber;
    private LinearLayout layoutFooter;
    private Button btnBackToFirstStep, btnProceedToNext;

    private ProgressDialog mProgressDialog;
    private TenderDetails mTenderDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_submit_second_step);

        //initialize our variables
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


    /**
     * initialize Toolbar Resources
     */
    private void initializeToolbar() {

        //initialize toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);

        //bind toolbar to base application
        if (toolbar != null) {

            // Any exception during toolbar setup is swallowed; the navigation listener below is
            // still attached.
            try {

                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setTitle("");

                TextView lblToolbarTitle = findViewById(R.id.lblToolbarTitle);
                lblToolbarTitle.setText(CommonFunctions.LoadLocalizedResource(this, R.string.bidings));

                Drawable drawableArrow;

                // English uses the back arrow icon; any other language uses the right-pointing
                // arrow icon.
                if(Constants.IS_ENGLISH_LANGUAGE)
                    drawableArrow = getResources().getDrawable(R.mipmap.icon_arrow_back_small);
                else
                    drawableArrow = getResources().getDrawable(R.mipmap.icon_menu_right_arrow_small);

                drawableArrow.setBounds(10,10,10,10);
                getSupportActionBar().setHomeAsUpIndicator(drawableArrow);

            } catch (Exception e) {

            }

            // Toolbar navigation takes the same path as the hardware back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BidSubmitSecondStepActivity.this.onBackPressed();
                }
            });
        }
    }


    /**
     * initialize Controls
     */
    private void initializeControls() {

        lblTenderTitle = this.findViewById(R.id.lblTenderTitle);
        lblTenderLocation = this.findViewById(R.id.lblTenderLocation);
        lblBiddingNumber = this.findViewById(R.id.lblBiddingNumber);

        layoutFooter = this.findViewById(R.id.layoutFooter);

        btnBackToFirstStep = this.findViewById(R.id.btnBackToFirstStep);
        btnProceedToNext = this.findViewById(R.id.btnProceedToNext);


    }

    /**
     * initialize Events
     */
    private void initializeEvents() {


        // Null checks let a layout without one of these buttons load without a crash.
        if (btnBackToFirstStep != null) {

            btnBackToFirstStep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Finishing returns to the screen that started this one; no result is sent
                    // back.
                    BidSubmitSecondStepActivity.this.finish();
                }
            });
        }


        if (btnProceedToNext != null) {

            btnProceedToNext.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // If no tender details were loaded, the proceed click does nothing; no extras
                    // are passed, so the next step depends on stored state.
                    if(mTenderDetails != null){
                        Intent intentBidSub = new Intent(BidSubmitSecondStepActivity.this, BidSubmitFinalStepActivity.class);
                        startActivity(intentBidSub);
                    }
                }
            });
        }
    }


    /**
     * Populate Controls
     */
    private void populateControls() {

        // A null result leaves the labels as defined in the layout and disables the proceed
        // action.
        mTenderDetails = CommonFunctions.GetTenderDetails(mSecurePreferences);

        if(mTenderDetails != null){

            // The Arabic text is used only when the language is not English and the Arabic value
            // exists; otherwise the English value is shown.
            if (lblTenderTitle != null)
                lblTenderTitle.setText((Constants.IS_ENGLISH_LANGUAGE || mTenderDetails.getBiddingNameAR() == null) ? mTenderDetails.getBiddingName() : mTenderDetails.getBiddingNameAR());

            if (lblTenderLocation != null)
                lblTenderLocation.setText((Constants.IS_ENGLISH_LANGUAGE || mTenderDetails.getLocationAr() == null) ? mTenderDetails.getLocationEn() : mTenderDetails.getLocationAr());

            if (lblBiddingNumber != null)
                lblBiddingNumber.setText(CommonFunctions.LoadLocalizedResource(this, R.string.bidding_no) + " " + mTenderDetails.getBiddingNumber());

        }
    }


    /**
     * show Progress
     */
    private void showProgress() {

        try {

            // An existing dialog is reused; hideProgress sets the field back to null, so the next
            // call builds a fresh one.
            if (mProgressDialog == null)
                mProgressDialog = new ProgressDialog(this);

            mProgressDialog.setMessage(CommonFunctions.LoadLocalizedResource(this, R.string.please_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);

            // Failures while showing are printed rather than thrown.
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * hide Progress
     */
    private void hideProgress() {

        try {

            // Only a dialog that is showing is dismissed and released; one that is not showing is
            // kept for reuse.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
