/*
 * Shows the contact phone numbers and lets the user call one directly. onCreate builds the
 * toolbar, finds the three number labels, gives each a click listener, and then asks for the
 * CALL_PHONE permission. Tapping a label opens a Yes/No dialog whose localized message has the
 * label's text put in place of "TAG_NAME". Yes dials that same text straight away through
 * ACTION_CALL, but only if CALL_PHONE is granted at that moment; otherwise a toast is shown.
 * Labels must be looked up before events are wired, because initializeEvents skips any label field
 * that is still null.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ContactUsActivity extends BaseAppCompatActivity
{
    /**
     * Spinner dialog shared by showProgress and hideProgress; null means none has been created
     * yet, or the last one was dismissed.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Each label's visible text serves two purposes: it is the number shown in the confirmation
     * message and the digits placed after "tel:" in the call intent.
     */
    private TextView lblOutsideUAE;
    private TextView lblWithinUAE;
    private TextView lblContactAndPurchaseNumber;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so the answer
     * to the permission request can be told apart from other results.
     */
    private static final int REQUEST_CODE_CALL_PHONE = 1;   // The request code

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById in the steps below reads from
        // it.
        setContentView(R.layout.activity_contact_us);
        initializeToolbar();
        initializeControls();
        initializeEvents();
        populateControls();
        // Runs last, so the permission prompt appears over a screen that is already laid out and
        // wired. If the permission is already granted, nothing is asked.
        checkForPermissions();
    }

    // ask again for the CALL_PHONE permission if it was not granted, while the system still shows the request
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // A single denial with "don't ask again" unticked leaves the rationale flag true, so
            // the request is shown again. Once the user ticks "don't ask again", the flag turns
            // false and the loop stops. In that case the only remaining feedback is the toast
            // shown when a call is confirmed.
            case REQUEST_CODE_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty, and it is not asked again.
                if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE))
                    checkForPermissions();
                // Results for any other request code reach no case and are ignored.
                return;
            }
        }
    }

    private void checkForPermissions() {
        // Only asks when the permission is missing. The answer arrives later and asynchronously in
        // onRequestPermissionsResult under code 1, not as a return value here.
        if (ActivityCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ContactUsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_PHONE);
        }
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
     * Sets the toolbar as the action bar with a back arrow and a localized custom title. The arrow
     * icon points left for English and uses the right-arrow icon otherwise. Any exception inside
     * the try block, such as a missing title view, is swallowed, so the toolbar may be left partly
     * set up.
     */
    private void initializeToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            try {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // Clears the built-in title so only the custom lblToolbarTitle text is visible.
                setTitle("");
                ((TextView) findViewById(R.id.lblToolbarTitle)).setText(CommonFunctions.LoadLocalizedResource(this, R.string.contact_us));
                // set back button icon according to language
                Drawable iconBackButton = getResources().getDrawable(Constants.IS_ENGLISH_LANGUAGE ? R.mipmap.icon_arrow_back_small : R.mipmap.icon_menu_right_arrow_small);
                iconBackButton.setBounds(10, 10, 10, 10);
                getSupportActionBar().setHomeAsUpIndicator(iconBackButton);
            } catch (Exception e) {
                // just ignore error
            }
            // This is outside the try block, so the navigation arrow still behaves like the Back
            // key even when the styling above threw.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * If the layout lacks an id, the field stays null; initializeEvents then attaches no listener
     * to it.
     */
    private void initializeControls() {
        lblOutsideUAE = (TextView)findViewById(R.id.lblOutsideUAE);
        lblWithinUAE = (TextView)findViewById(R.id.lblWithinUAE);
        lblContactAndPurchaseNumber = (TextView)findViewById(R.id.lblContactAndPurchaseNumber);
    }

    private void populateControls() {

    }

    /**
     * All three blocks follow the same flow and differ only in which label they read. For example,
     * if a label shows 800123, the message template has every "TAG_NAME" replaced by 800123, and
     * confirming starts ACTION_CALL with the URI tel:800123.
     */
    private void initializeEvents() {
        if (lblOutsideUAE != null) {
            lblOutsideUAE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String confirmationMessage = CommonFunctions.LoadLocalizedResource(ContactUsActivity.this, R.string.make_a_call_confirmation_message);
                    confirmationMessage = confirmationMessage.replace("TAG_NAME", lblOutsideUAE.getText());
                    // The No button gets a null listener, so pressing it only closes the dialog.
                    new AlertDialog.Builder(ContactUsActivity.this)
                            .setTitle(CommonFunctions.LoadLocalizedResource(ContactUsActivity.this, R.string.app_name))
                            .setMessage(confirmationMessage)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The permission is checked again at tap time, because the
                                    // user may have denied or revoked it after onCreate.
                                    // ACTION_CALL dials with no further confirmation, and the
                                    // platform refuses it without CALL_PHONE.
                                    if (ContextCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                                        callIntent.setData(Uri.parse("tel:" + lblOutsideUAE.getText()));
                                        startActivity(callIntent);
                                    } else {
                                        // alert permission required
                                        Toast.makeText(ContactUsActivity.this, CommonFunctions.LoadLocalizedResource(ContactUsActivity.this, R.string.make_a_call_permission_message), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.no, null).show();
                }
            });
        }
        // Same confirm-then-call flow as the label above, using this label's text for both the
        // message and the number.
        if (lblWithinUAE != null) {
            lblWithinUAE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String confirmationMessage = CommonFunctions.LoadLocalizedResource(ContactUsActivity.this, R.string.make_a_call_confirmation_message);
                    confirmationMessage = confirmationMessage.replace("TAG_NAME", lblWithinUAE.getText());
                    new AlertDialog.Builder(ContactUsActivity.this)
                            .setTitle(CommonFunctions.LoadLocalizedResource(ContactUsActivity.this, R.string.app_name))
                            .setMessage(confirmationMessage)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (ContextCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                                        callIntent.setData(Uri.parse("tel:" + lblWithinUAE.getText()));
                                        startActivity(callIntent);
                                    } else {
                                        // alert permission required
                                        Toast.makeText(ContactUsActivity.this, CommonFunctions.LoadLocalizedResource(ContactUsActivity.this, R.string.make_a_call_permission_message), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.no, null).show();
                }
            });
        }
        // Same confirm-then-call flow, using this third label's text.
        if (lblContactAndPurchaseNumber != null) {
            lblContactAndPurchaseNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String confirmationMessage = CommonFunctions.LoadLocalizedResource(ContactUsActivity.this, R.string.make_a_call_confirmation_message);
                    confirmationMessage = confirmationMessage.replace("TAG_NAME", lblContactAndPurchaseNumber.getText());
                    new AlertDialog.Builder(ContactUsActivity.this)
                            .setTitle(CommonFunctions.LoadLocalizedResource(ContactUsActivity.this, R.string.app_name))
                            .setMessage(confirmationMessage)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (ContextCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                                        callIntent.setData(Uri.parse("tel:" + lblContactAndPurchaseNumber.getText()));
                                        startActivity(callIntent);
                                    } else {
                                        // alert permission required
                                        Toast.makeText(ContactUsActivity.this, CommonFunctions.LoadLocalizedResource(ContactUsActivity.this, R.string.make_a_call_permission_message), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.no, null).show();
                }
            });
        }
    }

    /**
     * Shows a full-screen, translucent dialog that cannot be cancelled. Its only exit is btnDone
     * inside layoutInputFields, which opens MainActivity without a transition animation and
     * finishes this screen. If either view is missing from the popup layout, no listener is
     * attached.
     */
    private void showThankYouDialog() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_registration_thank_you);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);
        // The 60% dimming takes effect only because FLAG_DIM_BEHIND is added below.
        wmlp.dimAmount = 0.6f;
        dialog.getWindow().setAttributes(wmlp);
        dialog.setCancelable(false);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
        // take reference for controls
        LinearLayout layoutInputFields = (LinearLayout) dialog.findViewById(R.id.layoutInputFields);
        if (layoutInputFields != null) {
            Button btnDone = (Button) layoutInputFields.findViewById(R.id.btnDone);
            if (btnDone != null)
                btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intentPayment = new Intent(ContactUsActivity.this, MainActivity.class);
                        intentPayment.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intentPayment);
                        finish();
                    }
                });
        }
    }

    /**
     * Reuses the existing dialog when the field is non-null; otherwise it creates one, and then it
     * refreshes the message and style before showing. Exceptions are printed, not thrown, so a
     * failed show does not crash the caller.
     */
    private void showProgress() {
        try {
            if (mProgressDialog == null)
                mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(CommonFunctions.LoadLocalizedResource(this, R.string.please_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the field only after a visible dialog is dismissed, so the next showProgress builds a
     * fresh one. A dialog that exists but is not showing is kept.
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
