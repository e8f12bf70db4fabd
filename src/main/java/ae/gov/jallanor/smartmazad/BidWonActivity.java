/*
 * Shows the details of a won tender, read from secure preferences, and lets the user open the
 * finalizing screen, open the bidding details screen, or download the performance bond. onCreate
 * wires the views, then fills them. It also asks for both storage permissions at once, because the
 * download runs only when both are granted. A download goes through WebcallManager with a progress
 * spinner. The response body is copied into a timestamped PDF under a SmartMazad folder on
 * external storage. An alarm then fires at once with the file's title and path for
 * DownloadBroadcastReceiver.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.broadcastreceiver.DownloadBroadcastReceiver;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.LetterofInvitation;
import ae.gov.jallanor.smartmazad.pojo.TenderDetails;
import ae.gov.jallanor.smartmazad.webcall.WebcallManager;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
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

public class BidWonActivity extends BaseAppCompatActivity {

    /**
     * Created lazily in showProgress and set back to null in hideProgress, so each show after a
     * hide builds a new dialog.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The only permission request code this activity sends; onRequestPermissionsResult ignores any
     * other code.
     */
    private static final int REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE = 3;

    /**
     * Members
     */
    private TenderDetails mTenderDetails;

    /**
     * App controls
     */
    private TextView lblTenderTitle;
    private TextView lblTenderLocation;
    private TextView lblBiddingNumber;
    private TextView lblCoordinatorName;
    private TextView lblCoordinatorNumber;
    private TextView lblFloatingDate;
    private TextView lblOpeningDate;
    private TextView lblClosingDate;
    private TextView lblContractualPeriod;
    private TextView lblDocumentFeeAmount;
    private TextView lblDescription;
    private TextView lblCoordinatorEmail;
    private TextView lblServiceCharges;

    private Button btnFinalizingProcess;
    private Button btnBiddingDetails;
    private ImageView btnDownloadPerformanceBond;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initializeControls must run before initializeEvents and
        // populateControls, since both read the view fields it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_won);
        initializeToolbar();
        initializeControls();
        initializeEvents();
        populateControls();

        // Asks for storage access at startup, so the download button usually finds the permissions
        // already decided.
        checkForPermissions();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation keeps the base behaviour; the toolbar's own listener also routes its
        // navigation click to onBackPressed.
        return super.onSupportNavigateUp();
    }

    /**
     * Do stuff of onRequestPermissionsResult
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request is handled; results for any other code fall through with no
        // action.
        switch (requestCode) {
            case REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty. A refusal asks again only
                // while the system still shows the request.
                if (grantResults.length == 2
                        && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    // For example, if the user denies write access once, the rationale check is
                    // true and the request is shown again; after "never ask again" it is false, so
                    // the loop stops.
                    checkForPermissions();
                }
                return;
            }

        }
    }

    /**
     * Requests both storage permissions together, when either of them is not granted.
     */
    private void checkForPermissions() {

        // Check whether storage access is allowed
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the permission
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE);
        }
    }


    /**
     * Initialize different components on toolbar
     */
    private void initializeToolbar(){
        // When the layout has no toolbar, no title, icon or navigation listener is set.
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if(mToolbar != null) {
            try {
                //Initialize and set title
                setSupportActionBar(mToolbar);
                // Any exception in this block, such as a missing lblToolbarTitle, is swallowed,
                // leaving the remaining toolbar setup undone.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // Clears the default activity title so only the custom lblToolbarTitle text shows.
                setTitle("");

                //Set title on toolbar
                TextView lblToolbarTitle = (TextView) findViewById(R.id.lblToolbarTitle);
                lblToolbarTitle.setText(CommonFunctions.LoadLocalizedResource(BidWonActivity.this, R.string.bidings));

                //Set custom navigation button
                Drawable upArrow = getResources().getDrawable(Constants.IS_ENGLISH_LANGUAGE ? R.mipmap.icon_arrow_back_small : R.mipmap.icon_menu_right_arrow_small); //For backward compatibility icon
                upArrow.setBounds(10,10, 10 , 10);
                // The up icon follows the language flag: the back arrow for English, the
                // right-arrow icon otherwise.
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
            }
            catch (Exception ex) {}

            //Set click listener on toolbar's backward compatibility button
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // Sends the navigation click through the same back path as the hardware
                    // button.
                    onBackPressed();
                }
            });
        }
    }

    /**
     * This function is used to initialize the controls and objects
     */
    private void initializeControls() {
        // Each lookup returns null if the layout lacks that id, which is why every later use of
        // these fields is null-checked.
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

        btnFinalizingProcess = (Button) findViewById(R.id.btnFinalizingProcess);
        btnBiddingDetails = (Button) findViewById(R.id.btnBiddingDetails);
        btnDownloadPerformanceBond = (ImageView) findViewById(R.id.btnDownloadPerformanceBond);

    }

    /**
     * Initializing the control events. Write event handlers inside this function.
     */
    private void initializeEvents(){
        if (btnFinalizingProcess != null) {
            btnFinalizingProcess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // The target class name is spelled as declared elsewhere.
                    Intent intent = new Intent(BidWonActivity.this, FinilizingProcessActivity.class);
                    // The finalizing screen shows the tender's letter in the chosen language.
                    LetterofInvitation letterofInvitation = mTenderDetails == null ? null : (Constants.IS_ENGLISH_LANGUAGE ? mTenderDetails.getLetterOfInvitation() : mTenderDetails.getLetterofInvitationAR());
                    if (letterofInvitation != null)
                        intent.putExtra(Constants.KEY_INVITATION_LETTER_CONTENT, letterofInvitation.getM_StringValue());
                    // If the tender details or the chosen-language letter are missing, the screen
                    // still starts, only without the KEY_INVITATION_LETTER_CONTENT extra.
                    startActivity(intent);

                }
            });
        }
        if (btnBiddingDetails != null) {
            btnBiddingDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // Passes no extras.
                    Intent intent = new Intent(BidWonActivity.this, BidWonDetailsActivity.class);
                    startActivity(intent);

                }
            });
        }

        if (btnDownloadPerformanceBond != null) {
            btnDownloadPerformanceBond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // Permissions are checked again at click time, since the startup request may
                    // have been refused. isDraftContract is always false from this button.
                    if (ActivityCompat.checkSelfPermission(BidWonActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(BidWonActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        webCallDownloadFile(false, mTenderDetails);
                    }
                    else {
                        // With either permission missing, only a toast is shown; no new permission
                        // request is made here.
                        Toast.makeText(BidWonActivity.this, CommonFunctions.LoadLocalizedResource(BidWonActivity.this, R.string.access_a_file_permission_message), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    /**
     * This function is used to populate the controls values from POJO data
     */
    private void populateControls() {

        // Reloads the stored tender on each call; the click handlers later read mTenderDetails
        // too. When it is null, every label keeps its layout text.
        mTenderDetails = CommonFunctions.GetTenderDetails(mSecurePreferences);

        if (mTenderDetails != null) {

            if (lblTenderTitle != null) {
                // In Arabic mode the English name is used whenever the Arabic name is null. For
                // example, with no biddingNameAR the English bidding name shows in both languages.
                lblTenderTitle.setText((Constants.IS_ENGLISH_LANGUAGE || mTenderDetails.getBiddingNameAR() == null) ? mTenderDetails.getBiddingName() : mTenderDetails.getBiddingNameAR());
            }
            if (lblTenderLocation != null) {
                lblTenderLocation.setText((Constants.IS_ENGLISH_LANGUAGE || mTenderDetails.getLocationAr() == null) ? mTenderDetails.getLocationEn() : mTenderDetails.getLocationAr());
            }
            if (lblBiddingNumber != null) {
                // Prefixes the localized "bidding no" label, separated by one space.
                lblBiddingNumber.setText(CommonFunctions.LoadLocalizedResource(BidWonActivity.this, R.string.bidding_no) + " " + mTenderDetails.getBiddingNumber());
            }
            if (lblDescription != null) {
                lblDescription.setText((Constants.IS_ENGLISH_LANGUAGE || mTenderDetails.getDescriptionAR() == null) ? mTenderDetails.getDescription() : mTenderDetails.getDescriptionAR());
            }
            if (lblCoordinatorEmail != null) {
                lblCoordinatorEmail.setText(mTenderDetails.getCoordinatorEmail());
            }
            if (lblCoordinatorName != null) {
                lblCoordinatorName.setText(mTenderDetails.getCoordinatorName());
            }
            if (lblCoordinatorNumber != null) {
                lblCoordinatorNumber.setText(mTenderDetails.getCoordinatorContactNumber());
            }
            if (lblFloatingDate != null) {
                lblFloatingDate.setText(mTenderDetails.getFloatingDate());
            }
            if (lblOpeningDate != null) {
                lblOpeningDate.setText(mTenderDetails.getOpeningDate());
            }
            if (lblClosingDate != null) {
                // Uses the tender's one-line closing-date form rather than getClosingDate-style
                // multi-line text.
                lblClosingDate.setText(mTenderDetails.getClosingDateInOneLine());
            }
            if (lblContractualPeriod != null) {
                // Appends the localized years unit, so a period of 3 shows as 3 followed by that
                // word.
                lblContractualPeriod.setText(mTenderDetails.getContractualPeriod() + " " + CommonFunctions.LoadLocalizedResource(BidWonActivity.this, R.string.years));
            }
            if (lblServiceCharges != null) {
                // The currency label comes before the amount in English and after it otherwise.
                lblServiceCharges.setText((Constants.IS_ENGLISH_LANGUAGE ? CommonFunctions.LoadLocalizedResource(BidWonActivity.this, R.string.aed) + " " + mTenderDetails.getServiceCharges(): mTenderDetails.getServiceCharges() + " " + CommonFunctions.LoadLocalizedResource(BidWonActivity.this, R.string.aed)));
            }

        }
    }


    /**
     * Runs a chain of guards: internet available, a user stored, tender details present and a
     * positive performance bond id. Only the no-network case tells the user; the others return
     * silently. isDraftContract is only forwarded to saveFileOnDisk.
     */
    private void webCallDownloadFile(final Boolean isDraftContract, TenderDetails biddingDetails) {
        // Check for internet connection
        if (!CommonFunctions.IsInternetAvailable(BidWonActivity.this)) {

            // The message box is the only feedback here, and no request is sent.
            CommonFunctions.ShowMessageBox(BidWonActivity.this, R.string.no_network_connection);
        }
        else {

            if (CommonFunctions.GetUser(mSecurePreferences) != null) {

                // Built per download from the base class's preferences and editor.
                WebcallManager mWebcallManager = new WebcallManager(BidWonActivity.this, mSecurePreferences, mEditor);

                if (biddingDetails != null) {

                    // The performance bond id is the file id sent to DownloadFile. A value of zero
                    // or less skips the download before any spinner is shown.
                    long tenderId = biddingDetails.getPerformanceBind();
                    if (tenderId > 0) {

                        // Must be matched by hideProgress in the callback; only onSuccess is
                        // implemented here, so the spinner is dismissed only through that path.
                        showProgress();

                        // Download the performance bond file
                        mWebcallManager.DownloadFile(tenderId, new WebcallManager.IDownloadFile() {
                            @Override
                            public void onSuccess(ResponseBody response) {

                                // The spinner is dismissed before the null check, so it clears
                                // even when no body arrives.
                                hideProgress();

                                if (response!= null) {

                                    // Runs inside the callback, on whatever thread WebcallManager
                                    // uses to call onSuccess.
                                    saveFileOnDisk(isDraftContract, response);
                                }

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Returns true once the whole body is copied and flushed. It returns false on any IOException,
     * from opening, reading, writing or closing the streams, and from the outer try.
     */
    private Boolean saveFileOnDisk(final Boolean isDraftContract, ResponseBody body) {
        Boolean isSuccess;

        try {

            // The folder sits at the root of external storage, which is why the storage
            // permissions are needed.
            File smartMazadFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SmartMazad");

            if (!smartMazadFolder.exists()) {
                // The mkdirs result is not checked. If the folder cannot be made, opening the
                // output stream throws and the method returns false.
                smartMazadFolder.mkdirs();
            }

            String title = CommonFunctions.LoadLocalizedResource(BidWonActivity.this, R.string.performance_bond);

            // The current time in milliseconds makes each download a new file, so earlier bonds
            // are never overwritten.
            String fileName = "PerformanceBond_" + new Date().getTime() + ".pdf";

            File outputFile = new File(smartMazadFolder + File.separator + fileName);

            InputStream inputStream = null;
            OutputStream outputStream = null;
        try {
            // The body is copied in 4096-byte chunks rather than being loaded into memory whole.
            byte[] fileReader = new byte[4096];
            body.contentLength();

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(outputFile);

            while (true) {
                int read = inputStream.read(fileReader);

                // read returns -1 only at the end of the stream, which ends the copy loop.
                if (read == -1) {break;}

                // Writes only the bytes actually read. For example, a 10,000-byte file gives
                // chunks of 4096, 4096 and 1808.
                outputStream.write(fileReader, 0, read);

            }
            outputStream.flush();

                isSuccess = true;
                // The notification is scheduled only after the full copy and flush succeed; a
                // failure part-way leaves a partial file and no notification.
                showNotification(title, outputFile.getAbsolutePath(),mTenderDetails.getPerformanceBind());

        } catch (IOException e) {
            // No message is shown to the user when the copy fails.
            isSuccess = false;
        } finally {
            // Both streams are closed on every path. An IOException from close reaches the outer
            // catch and makes the result false.
            if (inputStream != null) {
                inputStream.close();
            }

            if (outputStream != null) {
                outputStream.close();
            }
        }

        return isSuccess;
    } catch (IOException e) {
            return false;
        }
    }
    /**
     * Schedule alarm manager to notify user about file downloading completed
     * @param file
     */
    private void showNotification(String title, String file, Integer notificationId) {

        // Using the current elapsed time makes the alarm due at once, so the receiver fires right
        // after scheduling.
        long startTime = SystemClock.elapsedRealtime();
        AlarmManager alarmManager = (AlarmManager) BidWonActivity.this.getSystemService(ALARM_SERVICE);

        // Check if alarm manager is not null
        if (alarmManager != null) {

            Intent intent = new Intent(BidWonActivity.this, DownloadBroadcastReceiver.class);
            intent.putExtra(DownloadBroadcastReceiver.TITLE, title);
            intent.putExtra(DownloadBroadcastReceiver.FILE_PATH, file);
            intent.putExtra(DownloadBroadcastReceiver.DOC_ID, notificationId);
            // The notification id doubles as the request code. With FLAG_UPDATE_CURRENT, a second
            // download for the same bond replaces the pending extras instead of adding another
            // pending intent.
            PendingIntent downloadIntent = PendingIntent.getBroadcast(BidWonActivity.this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Before KitKat, set is already exact. From KitKat on, setExact is needed to keep the
            // alarm from being deferred.
            int sdk = Build.VERSION.SDK_INT;
            if (sdk < Build.VERSION_CODES.KITKAT) {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime, downloadIntent);
            }
            else if (sdk == Build.VERSION_CODES.KITKAT) {

                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime, downloadIntent);
            }
            else {

                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime, downloadIntent);
            }
        }

    }

    /**
     * Shows a full-screen translucent dialog that cannot be cancelled by back or by an outside
     * touch. Its Done button is the only exit, leading to MainActivity.
     */
    private void showThankYouDialog() {

        final Dialog settingsDialog = new Dialog(BidWonActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setContentView(R.layout.popup_registration_thank_you);

        // Get layoutparams of the dialog
        WindowManager.LayoutParams lp = settingsDialog.getWindow().getAttributes();

        // Set transparent background and dimmed background behind the dialog. You can control the dim level by changing the value of dimAmount
        settingsDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);
        // Dims the activity behind the dialog to 60 percent; FLAG_DIM_BEHIND below makes the dim
        // take effect.
        lp.dimAmount = 0.60f;
        settingsDialog.getWindow().setAttributes(lp);
        settingsDialog.setCancelable(false);
        settingsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        settingsDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        settingsDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        settingsDialog.show();

        // Done is looked up inside the input container; if either view is missing, the dialog has
        // no way to close.
        LinearLayout layoutInputFieldContainer = (LinearLayout) settingsDialog.findViewById(R.id.layoutInputFields);

        if (layoutInputFieldContainer != null) {
            Button btnDone = (Button) layoutInputFieldContainer.findViewById(R.id.btnDone);
            if (btnDone != null) {
                btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Open home page
                        Intent i = new Intent(BidWonActivity.this, MainActivity.class);
                        // Opens the home screen without a transition animation.
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                        // Finishing removes this screen, so back from home does not return here.
                        finish();
                    }
                });
            }

        }
    }

    private void showProgress(){
        try{
            // Reuses the dialog if it still exists, so repeated calls before a hide do not stack
            // spinners.
            if(mProgressDialog == null){
                mProgressDialog = new ProgressDialog(this);
            }
            mProgressDialog.setMessage(CommonFunctions.LoadLocalizedResource(BidWonActivity.this, R.string.please_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            // Exceptions such as showing after the activity is gone are printed and ignored.
            mProgressDialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void hideProgress(){
        try{
            if(mProgressDialog != null && mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
                // Cleared so the next showProgress creates a fresh dialog.
                mProgressDialog = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
