/*
 * Shows a summary of the tender stored in secure preferences, lets the user save its bid bond
 * template PDF to external storage, and opens the second bid step. onCreate sets up the toolbar,
 * views, click handlers and labels in that order, then requests storage permissions. A download
 * click goes to webCallDownloadFile, which needs network access, a stored user and a positive
 * document id. The response body then passes to saveFileOnDisk, and showNotification schedules an
 * immediate broadcast with the saved file's path. populateControls fills mTenderDetails, which the
 * download path reads later, so it must run before any click can start a download.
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
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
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

public class BidSubmitFirstStepActivity extends BaseAppCompatActivity {

    private TextView lblTenderTitle, lblTenderLocation, lblBiddingNumber;
    private LinearLayout layoutFooter;
    private Button btnDownloadBidBondTemplate, btnProceedToNext;
    private TenderDetails mTenderDetails;
    private ProgressDialog mProgressDialog;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so the two
     * must keep using the same constant.
     */
    private static final int REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_submit_first_step);

        //initialize our variables
        initializeToolbar();
        initializeControls();
        initializeEvents();
        populateControls();

        // The answer arrives later in onRequestPermissionsResult; the download button checks both
        // permissions again on each click, so a refusal here only blocks downloads.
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



    /**
     * On Request Permissions Result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results carrying any other request code are ignored.
        if(requestCode==REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE){

            // A refusal asks again only while the system still shows the request; once the user
            // has chosen not to be asked again, a new request would come back refused at once. A
            // cancelled request has empty results and is not asked again.
            if(grantResults.length == 2 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                //ask again while the permission is not granted
                checkForPermissions();
            }


        }

    }

    /**
     * Check For Permissions
     */
    private void checkForPermissions(){

        // Requests when either permission is missing, as the download button needs both.
        if( (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) ){

            // The order matters for onRequestPermissionsResult, where grantResults[0] is the write
            // permission and grantResults[1] the read permission.
            String permissions[]=new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * initialize Toolbar Resources
     */
    private void initializeToolbar() {

        //initialize toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);

        //bind toolbar to base application
        if (toolbar != null) {

            // Any exception during toolbar setup, such as a null support action bar or a missing
            // title view, is swallowed and leaves the toolbar partly configured; the navigation
            // listener below is still attached.
            try {

                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // Clears the activity title so that only the custom lblToolbarTitle text is shown.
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

            // Toolbar navigation takes the same path as the hardware back key, so both leave this
            // screen through onBackPressed.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BidSubmitFirstStepActivity.this.onBackPressed();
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

        btnDownloadBidBondTemplate = this.findViewById(R.id.btnDownloadBidBondTemplate);
        btnProceedToNext = this.findViewById(R.id.btnProceedToNext);
    }

    /**
     * initialize Events
     */
    private void initializeEvents() {

        // Null checks let a layout without one of these buttons load without a crash.
        if (btnDownloadBidBondTemplate != null) {

            btnDownloadBidBondTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Permissions are checked again at click time because the request made in
                    // onCreate may have been refused, or revoked since.
                    if( (ActivityCompat.checkSelfPermission(BidSubmitFirstStepActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            && (ActivityCompat.checkSelfPermission(BidSubmitFirstStepActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED) ){

                        //go ahead download the file
                        webCallDownloadFile(mTenderDetails);

                    } else {
                        // When either permission is missing, only a toast appears and no request
                        // is made.
                        Toast.makeText(BidSubmitFirstStepActivity.this, CommonFunctions.LoadLocalizedResource(BidSubmitFirstStepActivity.this, R.string.access_a_file_permission_message), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        if (btnProceedToNext != null) {

            btnProceedToNext.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // No extras are passed, because the second step reads the tender details from
                    // secure preferences on its own.
                    Intent intentBidSub = new Intent(BidSubmitFirstStepActivity.this, BidSubmitSecondStepActivity.class);
                    startActivity(intentBidSub);
                }
            });
        }
    }


    /**
     * Populate Controls
     */
    private void populateControls() {

        // A null result leaves the labels as defined in the layout and makes download clicks do
        // nothing, because webCallDownloadFile checks its argument.
        mTenderDetails = CommonFunctions.GetTenderDetails(mSecurePreferences);

        if(mTenderDetails != null){

            // The Arabic name is shown only when the language is not English and an Arabic name
            // exists. For example, with IS_ENGLISH_LANGUAGE false and getBiddingNameAR() null, the
            // English name is shown.
            if (lblTenderTitle != null)
                lblTenderTitle.setText((Constants.IS_ENGLISH_LANGUAGE || mTenderDetails.getBiddingNameAR() == null) ? mTenderDetails.getBiddingName() : mTenderDetails.getBiddingNameAR());

            if (lblTenderLocation != null)
                lblTenderLocation.setText((Constants.IS_ENGLISH_LANGUAGE || mTenderDetails.getLocationAr() == null) ? mTenderDetails.getLocationEn() : mTenderDetails.getLocationAr());

            if (lblBiddingNumber != null)
                lblBiddingNumber.setText(CommonFunctions.LoadLocalizedResource(this, R.string.bidding_no) + " " + mTenderDetails.getBiddingNumber());
            
        }

    }


    /**
     * Access the web service from here to download a file
     */
    private void webCallDownloadFile(final TenderDetails objTenderDetails) {

        // With no connection, a message box is shown and no request is sent.
        if (!CommonFunctions.IsInternetAvailable(this))
            CommonFunctions.ShowMessageBox(this, R.string.no_network_connection);
        else {


            // Without a stored user, the click is silently ignored.
            if (CommonFunctions.GetUser(mSecurePreferences) != null) {

                final WebcallManager webcallManager = new WebcallManager(BidSubmitFirstStepActivity.this, mSecurePreferences, mEditor);

                if (objTenderDetails != null) {

                    long bidBondDocumentId = objTenderDetails.getBidBond();


                    // A document id of zero or less means there is no template, so no spinner is
                    // shown and no request is made.
                    if(bidBondDocumentId > 0){

                        // The spinner is shown before the request and is hidden in onSuccess
                        // before the body is written.
                        showProgress();

                        webcallManager.DownloadFile(bidBondDocumentId, new WebcallManager.IDownloadFile() {
                            @Override
                            public void onSuccess(ResponseBody body) {
                                hideProgress();

                                if(body != null){
                                    saveFileOnDisk(body);
                                }
                            }
                        });
                    }


                }
            }
        }
    }

    /**
     * Copies the response body to SmartMazad/BidBondTemplate_<millis>.pdf under external storage
     * and returns true once the file is written and flushed. It returns false if opening, reading,
     * writing or closing throws an IOException. The millisecond timestamp gives repeated downloads
     * separate files, such as BidBondTemplate_123456.pdf and BidBondTemplate_123999.pdf.
     */
    private Boolean saveFileOnDisk(ResponseBody body) {

        try {

            Boolean result;

            File outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SmartMazad");
            // The result of mkdirs is not checked; if the folder is still missing, the
            // FileOutputStream constructor throws and the method returns false.
            if (!outFile.exists())
                outFile.mkdirs();

            //construct the target file inside this folder
            File file = new File(outFile + File.separator + "BidBondTemplate_" + (new Date()).getTime() + ".pdf");


            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Copies in chunks of 4096 bytes, so the whole file is never held in memory at
                // once.
                byte[] fileReader = new byte[4096];

                body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    // read returns -1 only at the end of the stream; a short read writes just the
                    // bytes it returned.
                    if (read == -1)
                        break;

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                //add alarm fire the notification
                showNotification(file.getAbsolutePath(), mTenderDetails.getBidBond());

                result = true;

            } catch (IOException e) {
                result = false;
            } finally {
                // A failure while closing a stream escapes this finally block to the outer catch,
                // which returns false.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }

            return result;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Schedules a broadcast to DownloadBroadcastReceiver carrying the title, file path and
     * document id. The document id is also the PendingIntent request code, and with
     * FLAG_UPDATE_CURRENT a second download of the same document replaces the extras of any
     * pending broadcast for it. Different documents get separate pending broadcasts.
     */
    private void showNotification(String filePath, Integer docId){

        // Uses elapsedRealtime to match the ELAPSED_REALTIME_WAKEUP clock used below; a trigger
        // time equal to now makes the alarm due at once.
        long currentTime = SystemClock.elapsedRealtime();

        //get the alarm manager class
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

        if(alarmManager != null){


            //create the broadcast intent
            Intent intent = new Intent(this, DownloadBroadcastReceiver.class);
            intent.putExtra(DownloadBroadcastReceiver.TITLE, CommonFunctions.LoadLocalizedResource(this, R.string.bid_bond_template));
            intent.putExtra(DownloadBroadcastReceiver.FILE_PATH, filePath);
            intent.putExtra(DownloadBroadcastReceiver.DOC_ID, docId);


            //create pending intent
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, docId, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            //set alarm
            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT )
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, currentTime, pendingIntent);
            else
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, currentTime, pendingIntent);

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

            // Failures, such as showing the dialog after the window is gone, are printed rather
            // than thrown.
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

            // Only a dialog that is showing is dismissed and released; one that exists but is not
            // showing is kept for reuse.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
