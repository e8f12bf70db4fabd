/*
 * Shows the details of a tender bid, either right after a bid is submitted or when an existing bid
 * is opened, and lets the user download the technical contractual specification as a PDF. onCreate
 * sets up the toolbar, looks up the views, attaches the download button listener, fills the labels
 * from records that CommonFunctions reads out of mSecurePreferences, and asks for storage
 * permissions when they are missing. A download runs in this order: the permission check at click
 * time, then webCallDownloadFile fetching the file by id through WebcallManager, then
 * saveFileOnDisk streaming it into a SmartMazad folder on external storage, then showNotification
 * scheduling an immediate alarm broadcast to DownloadBroadcastReceiver with the saved path.
 * mTenderDetails is set by populateControls and read later by the download and save steps to pick
 * the file id.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.broadcastreceiver.DownloadBroadcastReceiver;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.SubmitBidInfo;
import ae.gov.jallanor.smartmazad.pojo.TenderDetails;
import ae.gov.jallanor.smartmazad.webcall.WebcallManager;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import okhttp3.ResponseBody;

/**
 * Activity whose state is its view references, the tender and submitted-bid records loaded once at
 * creation, and a progress dialog that showProgress and hideProgress share.
 */
public class SubmittedBidDetailsActivity extends BaseAppCompatActivity {

    /**
     * populateControls fills these. Each stays null if the layout lacks its id, which is why every
     * use is guarded.
     */
    private TextView lblTenderTitle, lblTenderLocation, lblBiddingNumber, lblFloatingDate, lblOpeningDate, lblClosingDate, lblContractualPeriod, lblDocumentFeeAmount, lblBidBond, lblBiddingPrice, lblBidBondStatusMessage;
    private Button btnTechnicalContractualSpecification;

    /**
     * Set in both branches of populateControls. Stays null when CommonFunctions.GetTenderDetails
     * returns null, and then webCallDownloadFile requests nothing.
     */
    private TenderDetails mTenderDetails;
    /**
     * Loaded only when the screen is opened from a bid submission; in the view branch it stays
     * null.
     */
    private SubmitBidInfo mSubmitBidInfo;
    /**
     * showProgress creates it on demand and hideProgress sets it back to null after dismissing it,
     * so the next show after a hide builds a new dialog.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Passed to requestPermissions so that onRequestPermissionsResult can ignore results that
     * belong to other requests.
     */
    private static final int REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitted_bid_details);

        // These steps run after setContentView because each one looks up views in the inflated
        // layout. initializeEvents needs the button that initializeControls found, and
        // populateControls needs the labels.
        initializeToolbar();
        initializeControls();
        initializeEvents();
        populateControls();
        // Runs after the screen is filled. The download button checks permissions again on its
        // own, so a denial here only blocks downloads.
        checkForPermissions();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, MainActivity is started explicitly and this activity is
        // finished. FLAG_ACTIVITY_NO_HISTORY keeps MainActivity out of the history stack once the
        // user leaves it. The toolbar navigation listener also routes here.
        Intent intent = new Intent(SubmittedBidDetailsActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Only defers to the superclass. Toolbar navigation clicks go through the listener set in
        // initializeToolbar instead.
        return super.onSupportNavigateUp();
    }

    private void checkForPermissions() {
        // A request is made when either storage permission is missing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested together, so the result array has two entries in this
            // order, which onRequestPermissionsResult relies on.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, which Android returns when the request is interrupted,
        // fails the length check, and nothing is retried.
        if (requestCode == REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE) {
            // Ask again unless the permissions were granted, while the system still shows the request
            if (grantResults.length == 2 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // shouldShowRequestPermissionRationale returns false once the user picks "don't
                // ask again", so the repeated requests stop there. Only the write permission is
                // checked for this.
                checkForPermissions();
            }
        }
    }

    private void initializeToolbar() {
        // The toolbar is optional. Without it there is no back arrow and no navigation listener.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Any exception from action bar setup, the title lookup or icon loading is caught and
            // ignored. The navigation listener below is still attached either way.
            try {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                // Clears the default activity title so that only the localized text in
                // lblToolbarTitle shows.
                setTitle("");

                TextView lblToolbarTitle = (TextView) findViewById(R.id.lblToolbarTitle);
                lblToolbarTitle.setText(CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.bidings));

                // The arrow follows the language: the back-arrow icon when IS_ENGLISH_LANGUAGE is
                // true, otherwise the right-arrow icon.
                Drawable backArrowIcon = getResources().getDrawable(Constants.IS_ENGLISH_LANGUAGE ? (R.mipmap.icon_arrow_back_small) : (R.mipmap.icon_menu_right_arrow_small));
                backArrowIcon.setBounds(10, 10, 10, 10);
                getSupportActionBar().setHomeAsUpIndicator(backArrowIcon);


            } catch (Exception e) {

            }
            // Sends toolbar navigation clicks to onBackPressed, so the toolbar arrow and the
            // hardware back key both end at MainActivity.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private void initializeControls() {
        // findViewById returns null for ids that are absent from the layout, so each field here
        // may be null.
        lblTenderTitle = (TextView) findViewById(R.id.lblTenderTitle);
        lblTenderLocation = (TextView) findViewById(R.id.lblTenderLocation);
        lblBiddingNumber = (TextView) findViewById(R.id.lblBiddingNumber);
        lblFloatingDate = (TextView) findViewById(R.id.lblFloatingDate);
        lblOpeningDate = (TextView) findViewById(R.id.lblOpeningDate);
        lblClosingDate = (TextView) findViewById(R.id.lblClosingDate);
        lblContractualPeriod = (TextView) findViewById(R.id.lblContractualPeriod);
        lblDocumentFeeAmount = (TextView) findViewById(R.id.lblDocumentFeeAmount);
        lblBidBond = (TextView) findViewById(R.id.lblBidBond);
        lblBiddingPrice = (TextView) findViewById(R.id.lblBiddingPrice);
        lblBidBondStatusMessage = (TextView) findViewById(R.id.lblBidBondStatusMessage);
        btnTechnicalContractualSpecification = (Button) findViewById(R.id.btnTechnicalContractualSpecification);
    }

    private void initializeEvents() {
        if (btnTechnicalContractualSpecification != null) {
            btnTechnicalContractualSpecification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both permissions are checked again at click time because the user may have
                    // denied the startup request or revoked a permission later. When either is
                    // missing, only a toast is shown.
                    if (ActivityCompat.checkSelfPermission(SubmittedBidDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(SubmittedBidDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // Passing false makes webCallDownloadFile use the technical contractual
                        // specification id rather than the draft contract id.
                        webCallDownloadFile(false, mTenderDetails);
                    } else {
                        Toast.makeText(SubmittedBidDetailsActivity.this, CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.access_a_file_permission_message), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void populateControls() {
        Bundle requestBundle = getIntent().getExtras();
        // Stays false when there are no extras, and getBoolean also returns false when the key is
        // absent, so both cases lead to the view branch.
        Boolean isFromBidSubmission = false;
        if (requestBundle != null) {
            isFromBidSubmission = requestBundle.getBoolean(Constants.KEY_BID_SUBMISSION);
            if (isFromBidSubmission) {
                // The dialog is shown before the labels are filled. It is full screen and not
                // cancelable, so it stays on top until its back button is pressed.
                showBidSubmissionDialog();

                if (mEditor != null) {
                    // Sets KEY_CALL_FRAGMENT_ONE_TIME_ONLY to true. commit writes the value
                    // synchronously before the method goes on.
                    mEditor.putBoolean(Constants.KEY_CALL_FRAGMENT_ONE_TIME_ONLY, true);
                    mEditor.commit();
                }

            }
        }

        // In the submission branch, the title, number, dates, fees, bid bond and price come from
        // SubmitBidInfo, while location and contractual period come from TenderDetails. If either
        // record is null, no label is filled and each keeps its layout text.
        if (isFromBidSubmission) {
            //Bid submission process
            mSubmitBidInfo = CommonFunctions.GetSubmittedBidDetails(mSecurePreferences);
            mTenderDetails = CommonFunctions.GetTenderDetails(mSecurePreferences);
            if (mTenderDetails != null && mSubmitBidInfo != null) {
                if (lblTenderTitle != null) {
                    // Name choice: the English name when IS_ENGLISH_LANGUAGE is true, otherwise
                    // the Arabic name, falling back to English only when the Arabic value is null.
                    // An empty Arabic string is shown as it is.
                    lblTenderTitle.setText(Constants.IS_ENGLISH_LANGUAGE ? mSubmitBidInfo.getBiddingName() : (mSubmitBidInfo.getBiddingNameAr() == null) ? mSubmitBidInfo.getBiddingName() : mSubmitBidInfo.getBiddingNameAr());
                }
                if (lblTenderLocation != null) {
                    lblTenderLocation.setText(Constants.IS_ENGLISH_LANGUAGE ? mTenderDetails.getLocationEn() : (mTenderDetails.getLocationAr() == null) ? mTenderDetails.getLocationEn() : mTenderDetails.getLocationAr());
                }
                if (lblBiddingNumber != null) {
                    lblBiddingNumber.setText(CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.bidding_no) + " " + mSubmitBidInfo.getBiddingNumber());
                }
                if (lblFloatingDate != null) {
                    lblFloatingDate.setText(mSubmitBidInfo.getFloatingDate());
                }
                if (lblOpeningDate != null) {
                    lblOpeningDate.setText(mSubmitBidInfo.getOpeningDate());
                }
                if (lblClosingDate != null) {
                    lblClosingDate.setText(mSubmitBidInfo.getClosingDateInOneLine());
                }
                if (lblContractualPeriod != null) {
                    lblContractualPeriod.setText(mTenderDetails.getContractualPeriod() + " " + CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.years));
                }
                if (lblBidBond != null) {
                    // The currency string goes before the amount in English and after it
                    // otherwise. For a value of 500 this gives "<aed> 500" or "500 <aed>". This
                    // label shows getPercentageOfBidValue, and lblBiddingPrice below shows
                    // getBidBondAmount.
                    lblBidBond.setText((Constants.IS_ENGLISH_LANGUAGE ? (CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.aed) + " " + mSubmitBidInfo.getPercentageOfBidValue()) : (mSubmitBidInfo.getPercentageOfBidValue() + " " + CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.aed))));
                }
                if (lblDocumentFeeAmount != null) {
                    lblDocumentFeeAmount.setText((Constants.IS_ENGLISH_LANGUAGE ? CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.aed) + " " + mSubmitBidInfo.getDocumentsFees() : mSubmitBidInfo.getDocumentsFees() + " " + CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.aed)));
                }
                if (lblBiddingPrice != null) {
                    lblBiddingPrice.setText((Constants.IS_ENGLISH_LANGUAGE ? CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.aed) + " " + mSubmitBidInfo.getBidBondAmount() : mSubmitBidInfo.getBidBondAmount() + " " + CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.aed)));
                }

                if (lblBidBondStatusMessage != null) {
                    // A bond status of "N" in any case shows the prompt to submit the bid bond
                    // template. Every other value shows the success message.
                    if (mSubmitBidInfo.getBidBondSubmittedStatus().equalsIgnoreCase("N")) {
                        lblBidBondStatusMessage.setText(CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.submit_bid_bond_template_to_complete_bidding_message));
                    } else {
                        lblBidBondStatusMessage.setText(CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.bid_submission_successfull_message));
                    }
                }
            }
        } else {
            //View Bid Details
            mTenderDetails = CommonFunctions.GetTenderDetails(mSecurePreferences);
            // The view branch reads only TenderDetails and follows the same label rules, with each
            // value taken from the tender record.
            if (mTenderDetails != null) {
                if (lblTenderTitle != null) {
                    lblTenderTitle.setText(Constants.IS_ENGLISH_LANGUAGE ? mTenderDetails.getBiddingName() : (mTenderDetails.getBiddingNameAR() == null) ? mTenderDetails.getBiddingName() : mTenderDetails.getBiddingNameAR());
                }
                if (lblTenderLocation != null) {
                    lblTenderLocation.setText(Constants.IS_ENGLISH_LANGUAGE ? mTenderDetails.getLocationEn() : (mTenderDetails.getLocationAr() == null) ? mTenderDetails.getLocationEn() : mTenderDetails.getLocationAr());
                }
                if (lblBiddingNumber != null) {
                    lblBiddingNumber.setText(CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.bidding_no) + " " + mTenderDetails.getBiddingNumber());
                }
                if (lblFloatingDate != null) {
                    lblFloatingDate.setText(mTenderDetails.getFloatingDate());
                }
                if (lblOpeningDate != null) {
                    lblOpeningDate.setText(mTenderDetails.getOpeningDate());
                }
                if (lblClosingDate != null) {
                    lblClosingDate.setText(mTenderDetails.getClosingDateInOneLine());
                }
                if (lblContractualPeriod != null) {
                    lblContractualPeriod.setText(mTenderDetails.getContractualPeriod() + " " + CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.years));
                }
                if (lblBidBond != null) {
                    lblBidBond.setText((Constants.IS_ENGLISH_LANGUAGE ? (CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.aed) + " " + mTenderDetails.getPercentageOfBidValue()) : (mTenderDetails.getPercentageOfBidValue() + " " + CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.aed))));
                }
                if (lblDocumentFeeAmount != null) {
                    lblDocumentFeeAmount.setText((Constants.IS_ENGLISH_LANGUAGE ? CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.aed) + " " + mTenderDetails.getDocumentsFees() : mTenderDetails.getDocumentsFees() + " " + CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.aed)));
                }
                if (lblBiddingPrice != null) {
                    lblBiddingPrice.setText((Constants.IS_ENGLISH_LANGUAGE ? CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.aed) + " " + mTenderDetails.getBidBondAmount() : mTenderDetails.getBidBondAmount() + " " + CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.aed)));
                }

                if (lblBidBondStatusMessage != null) {
                    String biddingStatus = mTenderDetails.getBiddingStatus();
                    // Status mapping: "BBR" in any case shows the bid bond prompt, while "INP" and
                    // every other status show the success message. For example, "bbr" gives the
                    // prompt and "XYZ" gives success.
                    if (biddingStatus.equalsIgnoreCase("INP")) {
                        lblBidBondStatusMessage.setText(CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.bid_submission_successfull_message));
                    } else if (biddingStatus.equalsIgnoreCase("BBR")) {
                        lblBidBondStatusMessage.setText(CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.submit_bid_bond_template_to_complete_bidding_message));
                    } else {
                        lblBidBondStatusMessage.setText(CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.bid_submission_successfull_message));
                    }
                }
            }
        }
    }

    private void showBidSubmissionDialog() {
        // Full-screen translucent dialog with no title. It is made non-cancelable below, so only
        // btnBack closes it.
        final Dialog languageSelectionDialog = new Dialog(SubmittedBidDetailsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        languageSelectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageSelectionDialog.setContentView(R.layout.popup_submitted_bid);

        WindowManager.LayoutParams windowLayoutParams = languageSelectionDialog.getWindow().getAttributes();
        languageSelectionDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);

        windowLayoutParams.dimAmount = 0.6f;
        // getAttributes returns the window's own params object, so windowAnimations set here and
        // dimAmount set above are both applied by setAttributes.
        languageSelectionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        languageSelectionDialog.getWindow().setAttributes(windowLayoutParams);
        languageSelectionDialog.setCancelable(false);
        languageSelectionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        languageSelectionDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        languageSelectionDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        languageSelectionDialog.show();

        // btnBack is looked up inside layoutInputFields. If either view is missing, no dismiss
        // listener is attached.
        LinearLayout layoutInputFields = (LinearLayout) languageSelectionDialog.findViewById(R.id.layoutInputFields);
        if (layoutInputFields != null) {

            Button btnBack = (Button) layoutInputFields.findViewById(R.id.btnBack);
            if (btnBack != null) {
                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (languageSelectionDialog != null) {
                            languageSelectionDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    private void webCallDownloadFile(final Boolean isDraftContract, final TenderDetails mTenderDetails) {
        // Without a connection, a message box is shown and nothing is requested.
        if (!CommonFunctions.IsInternetAvailable(SubmittedBidDetailsActivity.this)) {
            CommonFunctions.ShowMessageBox(SubmittedBidDetailsActivity.this, R.string.no_network_connection);
            return;
        }

        // Goes ahead only when a user record is stored in preferences. Otherwise it returns
        // silently.
        if (CommonFunctions.GetUser(mSecurePreferences) != null) {
            WebcallManager webcallManager = new WebcallManager(SubmittedBidDetailsActivity.this, mSecurePreferences, mEditor);
            if (mTenderDetails != null) {

                // A file id of 0 or less means there is no document. For example, a
                // getTechContSpec value of 0 skips both the request and the progress dialog.
                long fileId = isDraftContract ? mTenderDetails.getDraftCont() : mTenderDetails.getTechContSpec();
                if (fileId > 0) {
                    // The progress dialog is shown before the asynchronous call and hidden in
                    // onSuccess, before the body is saved.
                    showProgress();
                    webcallManager.DownloadFile(fileId, new WebcallManager.IDownloadFile() {
                        @Override
                        public void onSuccess(ResponseBody responseBody) {
                            hideProgress();
                            if (responseBody != null) {
                                // A null body is dropped after the progress dialog is hidden, and
                                // no file is written.
                                saveFileOnDisk(isDraftContract, responseBody);
                            }
                        }
                    });
                }
            }
        }
    }

    private Boolean saveFileOnDisk(Boolean isDraftContract, ResponseBody body) {
        try {
            // The folder is the external storage root plus "SmartMazad". The mkdirs result is not
            // checked; if the folder cannot be made, FileOutputStream throws an IOException and
            // the method returns false.
            File SmartMazadFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SmartMazad");
            if (!SmartMazadFolder.exists()) {
                SmartMazadFolder.mkdirs();
            }
            String title = CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.technical_contractual_specifications);
            File destinationFile;

            if (isDraftContract) {
                title = CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.draft_contract);
                // The millisecond timestamp in the name makes each download a new file, for
                // example DraftContract_<millis>.pdf, so earlier downloads are not overwritten.
                destinationFile = new File(SmartMazadFolder + File.separator + "DraftContract_" + new Date().getTime() + ".pdf");
            } else {
                title = CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.technical_contractual_specifications);
                destinationFile = new File(SmartMazadFolder + File.separator + "Technical_Contractual_Specification_" +  new Date().getTime() + ".pdf");
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // The body is copied in chunks of at most 4096 bytes, so the whole file is never
                // held in memory.
                byte[] fileReader = new byte[4096];

                body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(destinationFile);

                while (true) {
                    // read returns -1 at end of stream. Only the count actually read is written,
                    // because any chunk may be shorter than the buffer.
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();
                // The notification is scheduled only after the full copy and flush. Its id comes
                // from the mTenderDetails field, using the same choice webCallDownloadFile made.
                showNotification(title, destinationFile.getAbsolutePath(), isDraftContract ? mTenderDetails.getDraftCont() : mTenderDetails.getTechContSpec());

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // Both streams are closed here. An IOException thrown while closing replaces even
                // an earlier return of true, and the outer catch turns it into false.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    private void showNotification(String title, String localFilePath, Integer docId) {
        // Using the current elapsedRealtime as the trigger time with ELAPSED_REALTIME_WAKEUP makes
        // the alarm due at once, so the broadcast fires right away.
        long when = SystemClock.elapsedRealtime();
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Intent intent = new Intent(SubmittedBidDetailsActivity.this, DownloadBroadcastReceiver.class);
            intent.putExtra(DownloadBroadcastReceiver.TITLE, title);
            intent.putExtra(DownloadBroadcastReceiver.FILE_PATH, localFilePath);
            intent.putExtra(DownloadBroadcastReceiver.DOC_ID, docId);

            // docId serves as the request code, and FLAG_UPDATE_CURRENT is set. Two downloads of
            // the same document therefore share one PendingIntent, and its extras are replaced
            // with the newest title and path.
            PendingIntent sender = PendingIntent.getBroadcast(SubmittedBidDetailsActivity.this, docId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Before KitKat, set delivered at the exact time. From KitKat on, set may be deferred,
            // so setExact is used instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, when, sender);
            } else {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, when, sender);
            }
        }
    }

    private void showThankYouDialog() {
        final Dialog languageSelectionDialog = new Dialog(SubmittedBidDetailsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        languageSelectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageSelectionDialog.setContentView(R.layout.popup_registration_thank_you);

        WindowManager.LayoutParams windowLayoutParams = languageSelectionDialog.getWindow().getAttributes();
        languageSelectionDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);

        windowLayoutParams.dimAmount = 0.6f;
        languageSelectionDialog.getWindow().setAttributes(windowLayoutParams);
        languageSelectionDialog.setCancelable(false);
        languageSelectionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        languageSelectionDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        languageSelectionDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        languageSelectionDialog.show();

        LinearLayout layoutInputFields = (LinearLayout) languageSelectionDialog.findViewById(R.id.layoutInputFields);
        if (layoutInputFields != null) {

            Button btnDone = (Button) layoutInputFields.findViewById(R.id.btnDone);
            if (btnDone != null) {
                btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SubmittedBidDetailsActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }
    }

    private void showProgress() {
        try {
            // An existing dialog is reused, and its message and style are applied again on each
            // call. Any exception from building or showing it is printed and ignored.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
            }
            mProgressDialog.setMessage(CommonFunctions.LoadLocalizedResource(SubmittedBidDetailsActivity.this, R.string.please_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            // Does nothing when no dialog exists or it is not showing. After dismissing, the field
            // is cleared so that the next showProgress builds a fresh dialog.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
