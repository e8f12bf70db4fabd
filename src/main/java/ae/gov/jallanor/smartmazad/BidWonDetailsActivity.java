/*
 * Shows the details of a won tender, read from secure preferences, and lets the user download one
 * of its documents as a PDF. onCreate wires up the toolbar, views and click handler, fills the
 * labels, and then asks for storage read and write access. A tap on the specification button, once
 * both permissions are held, goes to webCallDownloadFile. That method shows a spinner, fetches the
 * file by id through WebcallManager, and on success passes the body to saveFileOnDisk, which
 * streams it into a timestamped PDF and schedules an immediate alarm broadcasting the title, path
 * and id to DownloadBroadcastReceiver. mTenderDetails is set once in populateControls and read
 * again by the click handler and saveFileOnDisk.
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
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.NonNull;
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

public class BidWonDetailsActivity extends BaseAppCompatActivity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so only
     * results of this storage request are handled there.
     */
    private final static int REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE = 3;

    /**
     * Assigned in populateControls; stays null when no tender is stored, in which case the labels
     * keep their layout text and a download does nothing.
     */
    private TenderDetails mTenderDetails;

    private Button btnTechnicalContractualSpecification;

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

    /**
     * Created lazily by showProgress and set back to null by hideProgress, so each download after
     * a completed one builds a fresh dialog.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_won_details);

        initializeToolbar();
        initializeControls();
        initializeEvents();

        // Must run after initializeControls, because it skips any label field that is still null.
        populateControls();

        //region Assign Permissions
        checkForPermissions();
        //endregion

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
     * A refused request is asked again straight away while the system still shows the request,
     * that is until access is given or the user chooses not to be asked again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE) {
            // Re-asking needs exactly two results; an empty array, as returned when the request is
            // interrupted, ends the loop. The rationale check is true only after a plain denial,
            // not after the user has chosen not to be asked again.
            if (grantResults.length == 2 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                checkForPermissions();
            }
        }

    }

    private void checkForPermissions() {

        // If either permission is missing, both are requested together, so the results arrive as
        // WRITE first and READ second, matching the indexes checked in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(BidWonDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(BidWonDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(BidWonDetailsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE);

        }
    }

    private void initializeToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {

            // Any failure here, such as a missing action bar or title view, is swallowed. The
            // toolbar is then left unstyled, but the navigation listener below is still set.
            try {
                //region Common toolbar settings
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setTitle("");

                TextView lblToolbarTitle = (TextView) findViewById(R.id.lblToolbarTitle);
                lblToolbarTitle.setText(CommonFunctions.LoadLocalizedResource(BidWonDetailsActivity.this, R.string.bidding_details));

                //Set home icon back arrow (language aware)
                Drawable drawable = getResources().getDrawable(Constants.IS_ENGLISH_LANGUAGE ? R.mipmap.icon_arrow_back_small : R.mipmap.icon_menu_right_arrow_small);
                drawable.setBounds(10, 10, 10, 10);
                getSupportActionBar().setHomeAsUpIndicator(drawable);
                //endregion
            } catch (Exception e) {
            }

            // The toolbar's up arrow goes through onBackPressed, so it behaves the same as the
            // hardware back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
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

        btnTechnicalContractualSpecification = (Button) findViewById(R.id.btnTechnicalContractualSpecification);
    }

    private void initializeEvents() {

        if (btnTechnicalContractualSpecification != null) {
            btnTechnicalContractualSpecification.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    // Checked again on each tap, since access can be revoked from system settings
                    // after onCreate. When access is missing, only a toast is shown and no new
                    // request is made. Passing false selects the technical specification file
                    // rather than the draft contract.
                    if (ActivityCompat.checkSelfPermission(BidWonDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(BidWonDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        //Download document if all the required permissions are granted
                        webCallDownloadFile(false, mTenderDetails);
                    } else {
                        Toast.makeText(BidWonDetailsActivity.this, CommonFunctions.LoadLocalizedResource(BidWonDetailsActivity.this, R.string.access_a_file_permission_message), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void populateControls() {

        // Loads the tender saved in secure preferences; every label below is filled only when that
        // tender and the label's view both exist.
        mTenderDetails = CommonFunctions.GetTenderDetails(mSecurePreferences);

        if (mTenderDetails != null) {

            if (lblTenderTitle != null) {
                // The Arabic name is used only when the app is not in English and an Arabic value
                // exists. Otherwise it falls back to the English name, so a tender without an
                // Arabic title still shows a title in Arabic mode.
                lblTenderTitle.setText(Constants.IS_ENGLISH_LANGUAGE || mTenderDetails.getBiddingNameAR() == null ? mTenderDetails.getBiddingName() : mTenderDetails.getBiddingNameAR());
            }

            if (lblTenderLocation != null) {
                lblTenderLocation.setText(Constants.IS_ENGLISH_LANGUAGE || mTenderDetails.getLocationAr() == null ? mTenderDetails.getLocationEn() : mTenderDetails.getLocationAr());
            }

            if (lblBiddingNumber != null) {
                lblBiddingNumber.setText(CommonFunctions.LoadLocalizedResource(BidWonDetailsActivity.this, R.string.bidding_no) + " " + mTenderDetails.getBiddingNumber());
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
                // Shows the period followed by the localized word for years, for example "3"
                // followed by that word.
                lblContractualPeriod.setText(mTenderDetails.getContractualPeriod() + " " + CommonFunctions.LoadLocalizedResource(BidWonDetailsActivity.this, R.string.years));
            }

            if (lblBidBond != null) {
                // In English the localized currency label comes before the amount (label, then
                // 500); in other languages it follows the amount (500, then label). The two labels
                // below follow the same rule.
                lblBidBond.setText((Constants.IS_ENGLISH_LANGUAGE ? (CommonFunctions.LoadLocalizedResource(BidWonDetailsActivity.this, R.string.aed)) + " " + mTenderDetails.getPercentageOfBidValue() : mTenderDetails.getPercentageOfBidValue() + " " + CommonFunctions.LoadLocalizedResource(BidWonDetailsActivity.this, R.string.aed)));
            }

            if (lblDocumentFeeAmount != null) {
                lblDocumentFeeAmount.setText(Constants.IS_ENGLISH_LANGUAGE ? (CommonFunctions.LoadLocalizedResource(BidWonDetailsActivity.this, R.string.aed)) + " " + mTenderDetails.getDocumentsFees() : mTenderDetails.getDocumentsFees() + " " + (CommonFunctions.LoadLocalizedResource(BidWonDetailsActivity.this, R.string.aed)));
            }

            if (lblBiddingPrice != null) {
                lblBiddingPrice.setText(Constants.IS_ENGLISH_LANGUAGE ? (CommonFunctions.LoadLocalizedResource(BidWonDetailsActivity.this, R.string.aed)) + " " + mTenderDetails.getBidBondAmount() : mTenderDetails.getBidBondAmount() + " " + (CommonFunctions.LoadLocalizedResource(BidWonDetailsActivity.this, R.string.aed)));
            }
        }
    }

    /**
     * Downloads file from the endpoint
     */
    private void webCallDownloadFile(final Boolean isDraftContract, TenderDetails tenderDetails) {
        // When offline, a message box is shown and nothing else happens; when no user is stored,
        // the method silently does nothing.
        if (!CommonFunctions.IsInternetAvailable(BidWonDetailsActivity.this)) {
            CommonFunctions.ShowMessageBox(BidWonDetailsActivity.this, R.string.no_network_connection);
        } else if (CommonFunctions.GetUser(mSecurePreferences) != null) {

            //Web call manager
            WebcallManager webcallManager = new WebcallManager(BidWonDetailsActivity.this, mSecurePreferences, mEditor);

            if (tenderDetails != null) {

                //get fileId
                long fileId = isDraftContract ? tenderDetails.getDraftCont() : tenderDetails.getTechContSpec();

                // An id of zero or less means the tender has no such document, so no progress is
                // shown and no request is sent.
                if (fileId > 0) {
                    //Show progress
                    showProgress();

                    // Only a success callback is supplied; the spinner is hidden there before the
                    // body is saved.
                    webcallManager.DownloadFile(fileId, new WebcallManager.IDownloadFile() {
                        @Override
                        public void onSuccess(ResponseBody body) {

                            //Hide progress
                            hideProgress();

                            //Handle the response
                            if (body != null) {
                                // The flag is passed on so the file name, notification title and
                                // notification id all match the document that was requested.
                                saveFileOnDisk(isDraftContract, body);
                            }


                        }
                    });
                }
            }
        }
    }

    /**
     * Write downloaded file to disk
     *
     * @param body downloaded response body
     * @return true if the file was written
     */
    private Boolean saveFileOnDisk(Boolean isDraftContract, ResponseBody body) {
        try {

            // All downloads go into one fixed folder at the root of external storage, created on
            // first use along with any missing parent folders.
            File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "SmartMazad");

            if (!directory.exists()) {
                directory.mkdirs();
            }

            String technicalContractFilename = CommonFunctions.LoadLocalizedResource(BidWonDetailsActivity.this, R.string.technical_contractual_specifications);

            File destinationFile = null;

            // The flag picks both the notification title and the file prefix. The current time in
            // milliseconds is appended (for example DraftContract_<millis>.pdf), so repeated
            // downloads of the same document create new files instead of overwriting.
            if (isDraftContract) {
                technicalContractFilename = CommonFunctions.LoadLocalizedResource(BidWonDetailsActivity.this, R.string.draft_contract);

                destinationFile = new File(directory + File.separator + "DraftContract_" + new Date().getTime() + ".pdf");
            } else {
                technicalContractFilename = CommonFunctions.LoadLocalizedResource(BidWonDetailsActivity.this, R.string.technical_contractual_specifications);

                destinationFile = new File(directory + File.separator + "Technical_Contractual_Specification_" + new Date().getTime() + ".pdf");
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // The stream is copied in chunks of 4096 bytes, so the whole document is never
                // held in memory at once.
                byte[] fileReader = new byte[4096];

                body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(destinationFile);

                while (true) {
                    // read returns the number of bytes filled, up to 4096, or -1 at end of stream.
                    // Only that many bytes are written, so a short last chunk of, say, 1000 bytes
                    // does not also write leftover bytes from the previous chunk.
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                // Flushed before the notification is scheduled, so the file is complete when the
                // receiver points at its path. The document id is taken from mTenderDetails, which
                // is the same object the click handler passed in.
                outputStream.flush();

                //Show notification once downloading is completed
                showNotification(technicalContractFilename, destinationFile.getAbsolutePath(), isDraftContract ? mTenderDetails.getDraftCont() : mTenderDetails.getTechContSpec());

                return true;
            } catch (IOException e) {
                return false;
            } finally {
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

    private void showNotification(String technicalContractFilename, String filePath, Integer docId) {
        // Using the current elapsed time as the trigger makes the alarm fire at once, waking the
        // device if needed.
        long notificationTime = SystemClock.elapsedRealtime();
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Intent intent = new Intent(BidWonDetailsActivity.this, DownloadBroadcastReceiver.class);
            intent.putExtra(DownloadBroadcastReceiver.TITLE, technicalContractFilename);
            intent.putExtra(DownloadBroadcastReceiver.FILE_PATH, filePath);
            intent.putExtra(DownloadBroadcastReceiver.DOC_ID, docId);

            // The document id serves as the request code with FLAG_UPDATE_CURRENT. A second
            // download of the same document reuses the pending intent with its extras replaced by
            // the newer title and path, while different ids stay separate.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(BidWonDetailsActivity.this, docId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Before KitKat, set is already exact; from KitKat on, set may be deferred, so
            // setExact is used to keep the notification immediate.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, notificationTime, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, notificationTime, pendingIntent);
            }
        }
    }

    /**
     * Builds a full-screen translucent, non-cancelable dialog, so back presses do not close it.
     * Its Done button opens MainActivity without an animation and finishes this activity.
     */
    private void showThankYouDialog() {
        Dialog dialog = new Dialog(BidWonDetailsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.popup_registration_thank_you);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);
        // The 0.6 dim level only takes effect together with the FLAG_DIM_BEHIND flag added below.
        wmlp.dimAmount = 0.6f;

        dialog.getWindow().setAttributes(wmlp);
        dialog.setCancelable(false);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.show();

        // Done is looked up inside the layoutInputFields container, and its listener is attached
        // only when both the container and the button are found.
        LinearLayout popupRegistrationThankYou = (LinearLayout) dialog.findViewById(R.id.layoutInputFields);

        if (popupRegistrationThankYou != null) {

            Button btnDone = (Button) popupRegistrationThankYou.findViewById(R.id.btnDone);
            if (btnDone != null) {

                btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mainIntent = new Intent(BidWonDetailsActivity.this, MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        startActivity(mainIntent);
                        BidWonDetailsActivity.this.finish();
                    }
                });
            }
        }
    }

    private void showProgress() {
        try {
            // The existing dialog is reused if one is still held, so a second call before
            // hideProgress shows that same dialog again.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(BidWonDetailsActivity.this);
            }

            mProgressDialog.setMessage(CommonFunctions.LoadLocalizedResource(BidWonDetailsActivity.this, R.string.please_wait));

            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);

            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            // Dismissal happens only if the dialog is showing, and the field is cleared so the
            // next showProgress builds a new one. Exceptions, for example from a window already
            // gone, are printed instead of thrown.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
