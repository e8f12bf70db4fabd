/*
 * Lists the user's paid fees, leaving out registration-type entries, taken from the pending
 * payment kept in secure preferences. onCreate sets the layout and then sets up the toolbar, looks
 * up the controls, wires events and fills the screen, in that order, because populateControls uses
 * the views found earlier. preparePaymentDetailsData builds mPaymentDetails, and populateControls
 * either gives that list to PaymentDetailsAdapter or shows the empty-message label. The file also
 * builds a full-screen thank-you dialog that leads to MainActivity, and a pair of methods that
 * show and hide one shared progress dialog.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.adapter.PaymentDetailsAdapter;
import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.PendingPayment;
import ae.gov.jallanor.smartmazad.pojo.SMPaymentDetails;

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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PaymentDetailsActivity extends BaseAppCompatActivity {

    /**
     * Starts as an empty list so populateControls can test its size even when no pending payment
     * is stored; preparePaymentDetailsData replaces it only when stored details exist.
     */
    private List<SMPaymentDetails> mPaymentDetails = new ArrayList<>();

    private ListView lstPaymentDetails;
    private PaymentDetailsAdapter mPaymentDetailsAdapter;

    private TextView lblEmptyMessage;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_details);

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
    public boolean onSupportNavigateUp()
    {
        return super.onSupportNavigateUp();
    }

    private void initializeToolbar()
    {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // If the layout has no toolbar, the whole setup is skipped, including the navigation click
        // handler.
        if(toolbar !=null){
            try {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setTitle("");

                TextView lblToolbarTitle = ((TextView)findViewById(R.id.lblToolbarTitle));
                lblToolbarTitle.setText(CommonFunctions.LoadLocalizedResource(this, R.string.payment_details));

                Drawable drawable = null;
                // The icon depends on the language flag: English gets the back arrow, and any
                // other language gets the right-pointing arrow.
                if (Constants.IS_ENGLISH_LANGUAGE) {
                    drawable = getResources().getDrawable(R.mipmap.icon_arrow_back_small);
                } else {
                    drawable = getResources().getDrawable(R.mipmap.icon_menu_right_arrow_small);
                }
                drawable.setBounds(10, 10, 10, 10);
                getSupportActionBar().setHomeAsUpIndicator(drawable);
            }catch (Exception e){
            }
            // Set outside the try block, so the arrow still acts like the Back key even if the
            // action bar setup above threw.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private void initializeControls(){
        this.lblEmptyMessage = (TextView)findViewById(R.id.lblEmptyMessage);

        this.lstPaymentDetails = (ListView)findViewById(R.id.lstPaymentDetails);

        if(this.lstPaymentDetails != null)
            this.lstPaymentDetails.setVerticalScrollBarEnabled(false);
    }

    private void initializeEvents(){

    }

    private void populateControls(){
        // With no list view, no data is loaded and the empty label keeps whatever visibility the
        // layout gives it.
        if(this.lstPaymentDetails != null) {
            this.preparePaymentDetailsData();
            // Example: three stored details, one unpaid, one paid with type "reg" and one paid
            // with type "AUC". Only the "AUC" entry passes the filter, so the label is hidden and
            // the list shows one row.
            if (this.mPaymentDetails != null && this.mPaymentDetails.size() > 0) {
                if (this.lblEmptyMessage != null)
                    this.lblEmptyMessage.setVisibility(View.GONE);

                this.mPaymentDetailsAdapter = new PaymentDetailsAdapter(this, this.mPaymentDetails);
                lstPaymentDetails.setAdapter(this.mPaymentDetailsAdapter);
            } else {
                if (this.lblEmptyMessage != null)
                    this.lblEmptyMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void preparePaymentDetailsData(){
        PendingPayment pendingPayment = CommonFunctions.GetPendingPayment(mSecurePreferences);
        if(pendingPayment != null){
            List<SMPaymentDetails> auctionPaymentDetails = pendingPayment.getSMPaymentDetails();
            if(auctionPaymentDetails != null && auctionPaymentDetails.size() > 0){
                // A new list is built on each call, so calling this again does not add the same
                // entries twice.
                this.mPaymentDetails = new ArrayList<SMPaymentDetails>();
                for(SMPaymentDetails auctionPaymentDetail : auctionPaymentDetails){
                    // Keeps an entry only when its fee-paid flag is exactly TRUE, so null counts
                    // as unpaid, and its payment type is not "REG" in any letter case.
                    if(auctionPaymentDetail != null && Boolean.TRUE.equals(auctionPaymentDetail.getFeePaid()) && !auctionPaymentDetail.getPaymentType().equalsIgnoreCase("REG")){
                        this.mPaymentDetails.add(auctionPaymentDetail);
                    }
                }
            }
        }
    }

    private void showThankYouDialog() {
        // The translucent, title-less theme plus the MATCH_PARENT layout below make the dialog
        // cover the whole screen.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_registration_thank_you);

        WindowManager.LayoutParams lpWindow = dialog.getWindow().getAttributes();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);
        // Dimming at 0.6 only takes effect together with the FLAG_DIM_BEHIND flag added below.
        lpWindow.dimAmount = 0.6f;
        dialog.getWindow().setAttributes(lpWindow);

        // Back and outside taps do not close the dialog, so the Done button is the only way out.
        dialog.setCancelable(false);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.show();

        LinearLayout layoutInputFields = dialog.findViewById(R.id.layoutInputFields);
        if(layoutInputFields != null){
            Button btnDone = layoutInputFields.findViewById(R.id.btnDone);
            if(btnDone != null){
                btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Done opens MainActivity with no transition animation and finishes this
                        // activity, so Back does not return here.
                        Intent intent = new Intent(PaymentDetailsActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }
    }

    private void showProgress(){
        try
        {
            // The same dialog is reused between calls; hideProgress clears the field, so the next
            // call after a dismissal creates a new one.
            if(mProgressDialog == null)
                mProgressDialog = new ProgressDialog(this);

            mProgressDialog.setMessage(CommonFunctions.LoadLocalizedResource(this, R.string.please_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void hideProgress(){
        try
        {
            // A dialog that exists but is not showing is kept for reuse rather than cleared.
            if(mProgressDialog != null && mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
