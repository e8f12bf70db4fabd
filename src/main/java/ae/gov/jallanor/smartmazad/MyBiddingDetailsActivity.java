/*
 * A screen that shows the details of one stored tender and lets the user download its two PDF
 * documents or continue to bid submission. onCreate builds the screen in a fixed order: toolbar,
 * view lookups, listeners, then labels filled from the TenderDetails held in the secure
 * preferences, then a storage permission request. A download tap checks storage permissions, then
 * webCallDownloadFile fetches the document through WebcallManager while a spinner shows.
 * saveFileOnDisk copies the response body into a timestamped file, and showNotification schedules
 * an immediate alarm broadcast to DownloadBroadcastReceiver carrying the file's title, path and
 * id. The agree button only opens BidSubmitFirstStepActivity once the bid bond checkbox is ticked.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.broadcastreceiver.DownloadBroadcastReceiver;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.TenderDetails;
import ae.gov.jallanor.smartmazad.webcall.WebcallManager;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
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
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import okhttp3.ResponseBody;

/**
 * mSecurePreferences and mEditor, used below, come from BaseAppCompatActivity and are not declared
 * here.
 */
public class MyBiddingDetailsActivity extends BaseAppCompatActivity {

    /**
     * The same request code is used by checkForPermissions and both download buttons, so
     * onRequestPermissionsResult cannot tell which of them asked.
     */
    private static final int REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE = 3;

    private TextView lblTenderTitle;
    private TextView lblTenderLocation;
    private TextView lblBiddingNumber;
    private TextView lblDescription;
    private TextView lblCoordinatorEmail;
    private TextView lblCoordinatorName;
    private TextView lblCoordinatorNumber;
    private TextView lblFloatingDate;
    private TextView lblOpeningDate;
    private TextView lblClosingDate;
    private TextView lblContractualPeriod;
    private TextView lblServiceCharges;
    private TextView lblDocumentFeeAmount;

    private Button btnTechnicalContractualSpecification;
    private Button btnDraftContract;
    private Button btnAgreeAndParticipate;

    private CheckBox chkIsBidBondSubmitted;
    private LinearLayout layoutFooter;

    /**
     * Set once in populateControls and read later by both download listeners and by saveFileOnDisk
     * for the notification's document id; it stays null if no tender details are stored.
     */
    private TenderDetails mTenderDetails;

    /**
     * Created lazily by showProgress and reset to null by hideProgress, so each spinner after a
     * dismissal is a fresh dialog.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bidding_details);

        initializeToolbar();

        // initializeControls must run before initializeEvents and populateControls, because both
        // skip any view field that is still null, so listeners and text would silently be missing.
        initializeControls();
        initializeEvents();

        populateControls();

        checkForPermissions();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This result handler is shared by every permission request in this screen, because they
        // all use the same request code. When a request is refused, it asks again through
        // checkForPermissions while the system still shows the request; a cancelled request
        // has empty results and is not asked again.
        if (requestCode == REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE) {
            // Two results are expected because checkForPermissions and both buttons always request
            // WRITE and READ together; any other length falls into the first, empty branch and
            // nothing further happens.
            if (grantResults.length != 2 || (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // A granted permission does not start a download here; the user has to tap the
                // download button again.
                checkForPermissions();

            }
        }
    }

    /**
     * Requests storage access when WRITE or READ is missing.
     */
    private void checkForPermissions() {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

            // Both permissions are requested in one call even when only one is missing; the answer
            // comes back through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * If the layout has no toolbar, none of this setup runs and navigation relies on the system
     * back button.
     */
    private void initializeToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {

            try {

                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // Clears the default action bar title so only the custom lblToolbarTitle text is
                // visible.
                setTitle("");

                TextView lblToolbarTitle = (TextView) findViewById(R.id.lblToolbarTitle);
                lblToolbarTitle.setText(CommonFunctions.LoadLocalizedResource(this, R.string.bidings));

                // The indicator icon depends on the language flag: English uses the back arrow,
                // any other language uses the right arrow icon.
                Drawable drawable = getResources().getDrawable(Constants.IS_ENGLISH_LANGUAGE ?
                        R.mipmap.icon_arrow_back_small :
                        R.mipmap.icon_menu_right_arrow_small);
                drawable.setBounds(10, 10, 10, 10);
                getSupportActionBar().setHomeAsUpIndicator(drawable);

            } catch (Exception ex) {
            }

            // Attached outside the try block, so the navigation tap still goes back even if part
            // of the styling above threw and was swallowed.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private void initializeControls() {

        lblTenderTitle = (TextView) findViewById(R.id.lblTenderTitle);
        lblTenderLocation = (TextView) findViewById(R.id.lblTenderLocation);

        lblBiddingNumber = (TextView) findViewById(R.id.lblBiddingNumber);
        lblCoordinatorName = (TextView) findViewById(R.id.lblCoordinatorName);
        lblCoordinatorNumber = (TextView) findViewById(R.id.lblCoordinatorNumber);
        lblFloatingDate = (TextView) findViewById(R.id.lblFloatingDate);
        lblOpeningDate = (TextView) findViewById(R.id.lblOpeningDate);
        lblClosingDate = (TextView) findViewById(R.id.lblClosingDate);
        lblContractualPeriod = (TextView) findViewById(R.id.lblContractualPeriod);
        lblDocumentFeeAmount = (TextView) findViewById(R.id.lblDocumentFeeAmount);

        lblDescription = (TextView) findViewById(R.id.lblDescription);
        lblCoordinatorEmail = (TextView) findViewById(R.id.lblCoordinatorEmail);
        lblServiceCharges = (TextView) findViewById(R.id.lblServiceCharges);

        btnTechnicalContractualSpecification = (Button) findViewById(R.id.btnTechnicalContractualSpecification);
        btnDraftContract = (Button) findViewById(R.id.btnDraftContract);
        layoutFooter = (LinearLayout) findViewById(R.id.layoutFooter);
        btnAgreeAndParticipate = (Button) findViewById(R.id.btnAgreeAndParticipate);
        chkIsBidBondSubmitted = (CheckBox) findViewById(R.id.chkIsBidBondSubmitted);
    }

    /**
     * Each listener is only attached when its view was found, so a layout lacking a view just
     * loses that action instead of crashing.
     */
    private void initializeEvents() {

        if(btnTechnicalContractualSpecification != null)
            btnTechnicalContractualSpecification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both storage permissions must be granted; false selects the technical and
                    // contractual specification document in webCallDownloadFile.
                    if (ActivityCompat.checkSelfPermission(MyBiddingDetailsActivity.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(MyBiddingDetailsActivity.this,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE) ==
                                    PackageManager.PERMISSION_GRANTED) {

                        webCallDownloadFile(
                                false,
                                mTenderDetails);

                    } else {

                        // The download is not queued; after granting, the user must tap again, and
                        // the toast explains why nothing was downloaded this time.
                        ActivityCompat.requestPermissions(MyBiddingDetailsActivity.this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE);

                        Toast.makeText(MyBiddingDetailsActivity.this,
                                CommonFunctions.LoadLocalizedResource(MyBiddingDetailsActivity.this,
                                        R.string.access_a_file_permission_message), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });

        if(btnDraftContract != null)
            btnDraftContract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same flow as the specification button, except true selects the draft
                    // contract document.
                    if (ActivityCompat.checkSelfPermission(MyBiddingDetailsActivity.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(MyBiddingDetailsActivity.this,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE) ==
                                    PackageManager.PERMISSION_GRANTED) {

                        webCallDownloadFile(
                                true,
                                mTenderDetails);

                    } else {

                        ActivityCompat.requestPermissions(MyBiddingDetailsActivity.this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE);

                        Toast.makeText(MyBiddingDetailsActivity.this,
                                CommonFunctions.LoadLocalizedResource(MyBiddingDetailsActivity.this,
                                        R.string.access_a_file_permission_message), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });

        if(chkIsBidBondSubmitted != null)
            chkIsBidBondSubmitted.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    // The text colour mirrors the checkbox state: gray once ticked, red when
                    // cleared, matching the red mark the agree button sets on a failed attempt.
                    if (isChecked) {
                        (chkIsBidBondSubmitted).setTextColor(
                                MyBiddingDetailsActivity.this.getResources().getColor(R.color.app_gray));
                    } else {
                        (chkIsBidBondSubmitted).setTextColor(
                                MyBiddingDetailsActivity.this.getResources().getColor(R.color.app_red));
                    }
                }
            });


        if(btnAgreeAndParticipate != null)
            btnAgreeAndParticipate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With no checkbox in the layout the agree button does nothing at all.
                    if(chkIsBidBondSubmitted != null) {
                        if(chkIsBidBondSubmitted.isChecked()) {

                            Intent iBidSubmitFirstStepActivity = new Intent(MyBiddingDetailsActivity.this, BidSubmitFirstStepActivity.class);
                            startActivity(iBidSubmitFirstStepActivity);
                        }
                        else {

                            chkIsBidBondSubmitted.setTextColor(getResources().getColor(R.color.app_red));

                            String errorMessage = CommonFunctions
                                    .LoadLocalizedResource(MyBiddingDetailsActivity.this, R.string.kindly_mark_before_proceed_message);

                            // The localized prompt contains a TAG_NAME placeholder that is
                            // replaced by the localized bid bond text, so one message template can
                            // name different items.
                            errorMessage = errorMessage.replace("TAG_NAME",
                                    CommonFunctions
                                            .LoadLocalizedResource(MyBiddingDetailsActivity.this, R.string.submitting_bid_bond_message));

                            // The OK handler is empty; the alert dialog closes itself when the
                            // button is pressed.
                            new AlertDialog
                                    .Builder(MyBiddingDetailsActivity.this)
                                    .setTitle(CommonFunctions
                                            .LoadLocalizedResource(MyBiddingDetailsActivity.this, R.string.app_name))
                                    .setMessage(errorMessage)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                        }})
                                    .show();
                        }
                    }
                }
            });
    }

    /**
     * Fills the labels from the tender stored in the secure preferences; if none is stored, every
     * label keeps its layout text and mTenderDetails stays null.
     */
    private void populateControls() {

        mTenderDetails = CommonFunctions.GetTenderDetails(mSecurePreferences);

        if(mTenderDetails != null) {

            // Arabic text is used only when the language is not English and the Arabic value is
            // non-null; a null Arabic value falls back to the English one, and the same rule
            // applies to location and description.
            if(lblTenderTitle != null)
                lblTenderTitle.setText(Constants.IS_ENGLISH_LANGUAGE || mTenderDetails.getBiddingNameAR() == null?
                    mTenderDetails.getBiddingName():
                    mTenderDetails.getBiddingNameAR());

            if(lblTenderLocation != null)
                lblTenderLocation.setText(Constants.IS_ENGLISH_LANGUAGE  || mTenderDetails.getLocationAr() == null?
                        mTenderDetails.getLocationEn():
                        mTenderDetails.getLocationAr());

            if(lblBiddingNumber != null)
                lblBiddingNumber.setText(CommonFunctions.LoadLocalizedResource(this, R.string.bidding_no) + " " + mTenderDetails.getBiddingNumber());

            if(lblDescription != null)
                lblDescription.setText(Constants.IS_ENGLISH_LANGUAGE  || mTenderDetails.getDescriptionAR() == null?
                        mTenderDetails.getDescription():
                        mTenderDetails.getDescriptionAR());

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

            // The period is shown as the raw value followed by the localized years word, for
            // example 3 gives "3 " plus that word.
            if(lblContractualPeriod != null)
                lblContractualPeriod.setText(mTenderDetails.getContractualPeriod() +
                        " " +
                        CommonFunctions.LoadLocalizedResource(this, R.string.years));

            // The R.string.aed text goes before the amount in English and after it otherwise; an
            // amount of 500 gives the aed text then " 500" in English, and "500 " then the aed
            // text in the other language.
            if(lblServiceCharges != null)
                lblServiceCharges.setText(Constants.IS_ENGLISH_LANGUAGE?
                        CommonFunctions.LoadLocalizedResource(this, R.string.aed) + " " +
                                mTenderDetails.getServiceCharges():
                        mTenderDetails.getServiceCharges() + " " +
                                CommonFunctions.LoadLocalizedResource(this, R.string.aed));
        }
    }

    /**
     * Each guard that fails ends the call quietly except the network check, which shows a message;
     * no user, no tender or a document id of 0 or less sends no request and shows no spinner.
     */
    private void webCallDownloadFile(final Boolean isDraftContract, TenderDetails tenderDetails) {

        if (!CommonFunctions.IsInternetAvailable(this)) {
            CommonFunctions.ShowMessageBox(this, R.string.no_network_connection);
        } else {

            if (CommonFunctions.GetUser(mSecurePreferences) != null) {

                WebcallManager webcallManager =
                        new WebcallManager(this, mSecurePreferences, mEditor);

                if (tenderDetails != null) {

                    long photoDownloadId = 0;

                    // The flag picks which id of the tender to download, for example a draft id of
                    // 0 with a valid specification id means only the specification button does
                    // anything.
                    if (isDraftContract) {
                        photoDownloadId = tenderDetails.getDraftCont();
                    } else {
                        photoDownloadId = tenderDetails.getTechContSpec();
                    }

                    if (photoDownloadId > 0) {

                        showProgress();

                        webcallManager.DownloadFile(photoDownloadId,
                                new WebcallManager.IDownloadFile() {
                                    @Override
                                    public void onSuccess(ResponseBody responseBody) {

                                        // The spinner is hidden before the file is written, and
                                        // only the success callback is handled here.
                                        hideProgress();

                                        if (responseBody != null) {

                                            // A null body skips saving, so no file and no
                                            // notification are produced.
                                            saveFileOnDisk(isDraftContract, responseBody);
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Returns true only after the whole body is copied and the notification is scheduled; an
     * IOException while opening, copying or closing yields false.
     */
    private Boolean saveFileOnDisk(final Boolean isDraftContract, ResponseBody responseBody) {

        try {

            // Files go into a SmartMazad folder at the root of external storage, which is why both
            // storage permissions are checked first; mkdirs creates it on first use.
            final File rootPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "SmartMazad");
            if (!rootPath.exists()) {
                rootPath.mkdirs();
            }

            String notificationTitle = CommonFunctions
                    .LoadLocalizedResource(MyBiddingDetailsActivity.this, R.string.technical_contractual_specifications);

            final File destinationFile;
            if (isDraftContract) {

                notificationTitle = CommonFunctions
                        .LoadLocalizedResource(MyBiddingDetailsActivity.this, R.string.draft_contract);

                // The name is a fixed prefix plus the current time in milliseconds, such as
                // DraftContract_ followed by the millisecond count and .pdf, so downloads at
                // different milliseconds get different files.
                destinationFile = new File(rootPath + File.separator + "DraftContract" + "_" + new Date().getTime()
                        + ".pdf");

            } else {

                notificationTitle = CommonFunctions
                        .LoadLocalizedResource(MyBiddingDetailsActivity.this, R.string.technical_contractual_specifications);

                destinationFile = new File(rootPath + File.separator + "Technical_Contractual_Specification" + "_"
                        + new Date().getTime() + ".pdf");
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Copies in chunks of up to 4096 bytes; a 10000-byte body might be read as 4096,
                // 4096 and 1808 bytes, and then read returns -1, which ends the loop.
                byte[] fileReader = new byte[4096];
                responseBody.contentLength();

                inputStream = responseBody.byteStream();
                outputStream = new FileOutputStream(destinationFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                // The document id comes from mTenderDetails, not from the tender passed to
                // webCallDownloadFile; both callers pass that same field, so the ids agree.
                showNotification(
                        notificationTitle,
                        destinationFile.getAbsolutePath(),
                        isDraftContract ? mTenderDetails.getDraftCont() :
                        mTenderDetails.getTechContSpec());

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // Closing happens in the finally block; an IOException thrown by close is caught
                // by the outer handler, so the method then returns false even after a full copy.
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

    /**
     * Rather than posting a notification directly, this hands the title, path and id to
     * DownloadBroadcastReceiver through an alarm that fires right away.
     */
    private void showNotification(String title, String filePath, Integer documentId) {

        // Taken from elapsed realtime to match the ELAPSED_REALTIME_WAKEUP alarm type; since it is
        // the current moment, the alarm is due immediately.
        long when = SystemClock.elapsedRealtime();

        AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (mAlarmManager != null) {
            Intent intent = new Intent(this, DownloadBroadcastReceiver.class);
            intent.putExtra(DownloadBroadcastReceiver.TITLE, title);
            intent.putExtra(DownloadBroadcastReceiver.FILE_PATH, filePath);
            intent.putExtra(DownloadBroadcastReceiver.DOC_ID, documentId);

            // The document id doubles as the request code, so different documents get separate
            // pending intents, while downloading the same document again reuses its pending intent
            // and FLAG_UPDATE_CURRENT replaces the extras with the newest file path.
            PendingIntent pIntent = PendingIntent.getBroadcast(
                    this, documentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // From KitKat on, set may deliver alarms late, so setExact keeps the broadcast
            // immediate on those versions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, when, pIntent);
            } else {
                //if it is Kitkat
                mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, when, pIntent);
            }
        }
    }

    private void showThankYouDialog() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_registration_thank_you);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);
        lp.dimAmount=0.6f; // Dim level. 0.0 - no dim, 1.0 - completely opaque
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(false);

        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();

        LinearLayout layoutInputFields = (LinearLayout) dialog.findViewById(R.id.layoutInputFields);

        if(layoutInputFields != null) {

            Button btnDone = (Button) layoutInputFields.findViewById(R.id.btnDone);

            if(btnDone != null) {
                btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent iDashboarActivity = new Intent(MyBiddingDetailsActivity.this, MainActivity.class);
                        iDashboarActivity.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        startActivity(iDashboarActivity);

                        MyBiddingDetailsActivity.this.finish();

                    }
                });
            }
        }
    }

    /**
     * Reuses an existing dialog if one is still held, otherwise creates one; any exception from
     * showing is printed instead of thrown.
     */
    private void showProgress() {

        try {
            if(mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
            }

            mProgressDialog.setMessage(CommonFunctions.LoadLocalizedResource(this, R.string.please_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);

            mProgressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dismisses only a dialog that is actually showing, then drops it so the next showProgress
     * creates a new one.
     */
    private void hideProgress() {

        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {

                mProgressDialog.dismiss();
                mProgressDialog = null;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
