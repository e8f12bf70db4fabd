/*
 * Checks the SMS code sent to a user: the username arrives in the launching Intent under
 * Constants.KEY_USERNAME and is shown in a label, which both server calls later read it back from.
 * Send checks the network, requires a typed code, then calls WebcallManager.VerifyCode; an
 * authenticated reply whose auth message is SUCCESS is saved with CommonFunctions.SetUser and a
 * thank-you dialog leads on to MainActivity, while other non-null replies show the server's result
 * message in the current language. Resend calls WebcallManager.ResendUTP and reports whether the
 * SMS went out. Both calls share one progress dialog, shown before the request and hidden first
 * thing in its callback.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.User;
import ae.gov.jallanor.smartmazad.webcall.WebcallManager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VerifyCodeActivity extends BaseAppCompatActivity {

    /**
     * Holds the username from the Intent; the Send and Resend handlers read it from this label
     * rather than from the extras, so an empty label means no request is sent.
     */
    private TextView lblUsername;
    private EditText txtSMSCode;

    private Button btnSend;
    private Button btnResendSMS;

    /**
     * Created lazily by showProgress and set back to null by hideProgress after dismissal, so a
     * request after a hide builds a fresh dialog.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);

        // initializeControls must run before initializeEvents, because the event setup only
        // attaches listeners to buttons that the controls step has already looked up.
        initializeToolbar();
        initializeControls();
        initializeEvents();
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    /**
     * Left empty, so the system Back key does not leave this screen; the toolbar's up arrow is
     * routed here too and therefore does nothing either.
     */
    @Override
    public void onBackPressed() {

    }

    private void initializeToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Any failure while styling the toolbar is swallowed so the screen still opens; the
            // navigation listener below is attached regardless.
            try {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setTitle("");

                TextView lblToolbarTitle = (TextView) findViewById(R.id.lblToolbarTitle);
                lblToolbarTitle.setText(CommonFunctions.LoadLocalizedResource(this, R.string.verify_sms_code));

                // English uses the left back arrow and Arabic the right-arrow icon, following the
                // global flag set on the splash language chooser.
                Drawable backIcon = getResources().getDrawable(Constants.IS_ENGLISH_LANGUAGE ? R.mipmap.icon_arrow_back_small : R.mipmap.icon_menu_right_arrow_small);
                getSupportActionBar().setHomeAsUpIndicator(backIcon);
            } catch (Exception ex) {
            }

            // Sends the up arrow through onBackPressed so it behaves exactly like the Back key on
            // this screen.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private void initializeControls() {

        lblUsername = (TextView) findViewById(R.id.lblUsername);
        txtSMSCode = (EditText) findViewById(R.id.txtSMSCode);

        btnSend = (Button) findViewById(R.id.btnSend);
        btnResendSMS = (Button) findViewById(R.id.btnResendSMS);

        if (lblUsername != null) {

            // With no extras the label keeps its layout text; with extras but no KEY_USERNAME it
            // is set to the empty string, which later blocks both requests.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String username = extras.getString(Constants.KEY_USERNAME, "");
                lblUsername.setText(username);
            }
        }
    }

    private void initializeEvents() {

        if (btnSend != null) {

            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The network check comes first, so offline taps show only the no-connection
                    // message, with no validation and no progress dialog.
                    if (CommonFunctions.IsInternetAvailable(VerifyCodeActivity.this) == false) {
                        CommonFunctions.ShowMessageBox(VerifyCodeActivity.this, R.string.no_network_connection);
                    } else {

                        // validateInputs shows its own alert on failure, so nothing more is shown
                        // here when it returns false.
                        boolean isValidated = validateInputs();
                        if (isValidated) {

                            // Hides the keyboard before the progress dialog so it does not cover
                            // the spinner or the result dialogs.
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                            // A new manager is built for each tap from the inherited secure
                            // preferences and editor.
                            WebcallManager webcallManager = new WebcallManager(VerifyCodeActivity.this, mSecurePreferences, mEditor);

                            showProgress();

                            String smsCode = txtSMSCode.getText().toString();
                            String username = lblUsername.getText().toString();

                            // An empty username skips the request entirely; the progress dialog
                            // shown above is then only closed by a later hideProgress.
                            if (username != null && !username.isEmpty()) {
                                webcallManager.VerifyCode(username, smsCode, new WebcallManager.IVerifyCode() {
                                    @Override
                                    public void onSuccess(User user) {
                                        // Progress is hidden before any result dialog so the alert
                                        // is not drawn under the spinner.
                                        hideProgress();

                                        // A null user produces no dialog at all; the screen simply
                                        // returns to input.
                                        if (user != null) {

                                            // Only the path authenticated, auth message present
                                            // and equal to SUCCESS (case ignored) counts as
                                            // success; each other path shows the server's result
                                            // message in English or Arabic by IS_ENGLISH_LANGUAGE.
                                            boolean isAuthenticated = user.getAuthenticated();
                                            if (isAuthenticated) {
                                                if (user.getAuthMessage() != null) {
                                                    if (user.getAuthMessage().equalsIgnoreCase(Constants.AUTH_MESSAGE.SUCCESS)) {

                                                        // The user is persisted through the inherited editor
                                                        // before the thank-you dialog appears, so it is
                                                        // stored even if that dialog is never closed.
                                                        CommonFunctions.SetUser(user, mEditor);
                                                        showThankYouDialog();

                                                    } else {

                                                        new AlertDialog.Builder(VerifyCodeActivity.this)
                                                                .setTitle(CommonFunctions.LoadLocalizedResource(VerifyCodeActivity.this, R.string.app_name))
                                                                .setMessage(Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar())
                                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                    }
                                                                })
                                                                .show();

                                                    }
                                                } else {

                                                    // Reached when the auth message is null; both this
                                                    // branch and the else show the same localized result
                                                    // message.
                                                    if (Constants.AUTH_MESSAGE.INVALIDROLE.equalsIgnoreCase(user.getAuthMessage())) {

                                                        new AlertDialog.Builder(VerifyCodeActivity.this)
                                                                .setTitle(CommonFunctions.LoadLocalizedResource(VerifyCodeActivity.this, R.string.app_name))
                                                                .setMessage(Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar())
                                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                    }
                                                                })
                                                                .show();
                                                    } else {
                                                        new AlertDialog.Builder(VerifyCodeActivity.this)
                                                                .setTitle(CommonFunctions.LoadLocalizedResource(VerifyCodeActivity.this, R.string.app_name))
                                                                .setMessage(Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar())
                                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                    }
                                                                })
                                                                .show();
                                                    }
                                                }
                                            } else {

                                                // A reply with getAuthenticated() false also shows
                                                // the server's result message with a single OK that
                                                // only closes the alert.
                                                new AlertDialog.Builder(VerifyCodeActivity.this)
                                                        .setTitle(CommonFunctions.LoadLocalizedResource(VerifyCodeActivity.this, R.string.app_name))
                                                        .setMessage(Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar())
                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        })
                                                        .show();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }

        if (btnResendSMS != null) {

            btnResendSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Resend follows the same order as Send: network check, hide keyboard, show
                    // progress, then the call, but without validateInputs since no code is needed.
                    if (CommonFunctions.IsInternetAvailable(VerifyCodeActivity.this) == false) {
                        CommonFunctions.ShowMessageBox(VerifyCodeActivity.this, R.string.no_network_connection);
                    } else {

                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                        WebcallManager webcallManager = new WebcallManager(VerifyCodeActivity.this, mSecurePreferences, mEditor);

                        showProgress();

                        // The username again comes from the label, so a resend after a failed
                        // verify targets the same account.
                        String username = lblUsername.getText().toString();

                        if (username != null && !username.isEmpty()) {
                            webcallManager.ResendUTP(username, new WebcallManager.IResendUTP() {
                                @Override
                                public void onSuccess(User user) {
                                    hideProgress();

                                    if (user != null) {

                                        boolean isAuthenticated = user.getAuthenticated();
                                        if (isAuthenticated) {
                                            if (user.getAuthMessage() != null) {
                                                if (user.getAuthMessage().equalsIgnoreCase(Constants.AUTH_MESSAGE.SUCCESS)) {

                                                    // After a SUCCESS reply, getSMSCODESEND() chooses
                                                    // the message: true shows the app's localized
                                                    // sms_sent_message in a non-cancellable alert, false
                                                    // shows the server's result message.
                                                    if (user.getSMSCODESEND()) {

                                                        new AlertDialog.Builder(VerifyCodeActivity.this)
                                                                .setTitle(CommonFunctions.LoadLocalizedResource(VerifyCodeActivity.this, R.string.app_name))
                                                                .setMessage(CommonFunctions.LoadLocalizedResource(VerifyCodeActivity.this, R.string.sms_sent_message))
                                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                                .setCancelable(false)
                                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                    }

                                                                })
                                                                .show();
                                                    } else {
                                                        new AlertDialog.Builder(VerifyCodeActivity.this)
                                                                .setTitle(CommonFunctions.LoadLocalizedResource(VerifyCodeActivity.this, R.string.app_name))
                                                                .setMessage(Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar())
                                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                    }
                                                                })
                                                                .show();
                                                    }

                                                } else {

                                                    new AlertDialog.Builder(VerifyCodeActivity.this)
                                                            .setTitle(CommonFunctions.LoadLocalizedResource(VerifyCodeActivity.this, R.string.app_name))
                                                            .setMessage(Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar())
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                }
                                                            })
                                                            .show();

                                                }
                                            } else {

                                                if (Constants.AUTH_MESSAGE.INVALIDROLE.equalsIgnoreCase(user.getAuthMessage())) {

                                                    new AlertDialog.Builder(VerifyCodeActivity.this)
                                                            .setTitle(CommonFunctions.LoadLocalizedResource(VerifyCodeActivity.this, R.string.app_name))
                                                            .setMessage(Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar())
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                }
                                                            })
                                                            .show();
                                                } else {
                                                    new AlertDialog.Builder(VerifyCodeActivity.this)
                                                            .setTitle(CommonFunctions.LoadLocalizedResource(VerifyCodeActivity.this, R.string.app_name))
                                                            .setMessage(Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar())
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                }
                                                            })
                                                            .show();
                                                }
                                            }
                                        } else {

                                            new AlertDialog.Builder(VerifyCodeActivity.this)
                                                    .setTitle(CommonFunctions.LoadLocalizedResource(VerifyCodeActivity.this, R.string.app_name))
                                                    .setMessage(Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar())
                                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    })
                                                    .show();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a full-screen translucent popup with a single Done button; it is the only way forward
     * after a successful verification.
     */
    private void showThankYouDialog() {
        final Dialog alertDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.popup_registration_thank_you);
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);
        // Dims the screen behind to 60 percent, with FLAG_DIM_BEHIND added below to make it apply.
        params.dimAmount = 0.6f;
        alertDialog.getWindow().setAttributes(params);
        // Not cancellable, so Back or an outside touch cannot dismiss it; only Done moves on.
        alertDialog.setCancelable(false);
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alertDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        alertDialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        alertDialog.show();

        LinearLayout layoutInputFields = (LinearLayout) alertDialog.findViewById(R.id.layoutInputFields);
        // If the layout lacks layoutInputFields or btnDone, no listener is attached and the popup
        // stays open with no way forward.
        if (layoutInputFields != null) {

            Button btnDone = (Button) layoutInputFields.findViewById(R.id.btnDone);
            if (btnDone != null) {
                btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens MainActivity without a transition and finishes this screen, so
                        // Back from MainActivity does not return to code entry.
                        Intent i = new Intent(VerifyCodeActivity.this, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Only checks that a code was typed: for "" it builds the please_enter text with its TAG_NAME
     * placeholder replaced by the localized sms_code label, shows it and returns false; for "1234"
     * it returns true with no alert. A code of spaces is not empty and passes.
     */
    private boolean validateInputs() {
        boolean returnVal = true;

        String errorMessage = null;
        boolean canShowAlert = false;

        if (txtSMSCode.getText().toString().isEmpty()) {
            errorMessage = CommonFunctions.LoadLocalizedResource(this, R.string.please_enter)
                    .replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.sms_code));
            canShowAlert = true;
            returnVal = false;
        }

        // The flag keeps one alert per validation run, even if more checks are added that set the
        // same message variable.
        if (canShowAlert) {
            new AlertDialog.Builder(this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(this, R.string.app_name))
                    .setMessage(errorMessage)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
        }
        return returnVal;
    }

    /**
     * Reuses an existing dialog when one is still held, resetting its message and style each time;
     * any exception is printed so the caller's request still goes ahead.
     */
    private void showProgress() {
        try {
            if (mProgressDialog == null) {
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
     * The reference is cleared only when the dialog was showing; a dialog that is held but not
     * showing is kept for the next showProgress.
     */
    private void hideProgress() {
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
