/*
 * Runs the sign-in screen. It reads a user ID and password and checks that neither is empty. It
 * then calls WebcallManager.SigninWithUserId behind a spinner and routes on the returned User:
 * some logins go to MainActivity after the user is stored through the base class's mEditor,
 * verification cases go to VerifyCodeActivity with the typed username, and the rest show the
 * server's message in English or Arabic. Other buttons open forgot-password, a popup to choose an
 * individual or company sign-up, and a language-specific user manual URL. Back asks for
 * confirmation, and a new intent rebuilds the screen.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.common.URLManager;
import ae.gov.jallanor.smartmazad.pojo.User;
import ae.gov.jallanor.smartmazad.webcall.WebcallManager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class LoginActivity extends BaseAppCompatActivity {

    private EditText txtUsername;
    private EditText txtPassword;
    private Button btnLogin;
    private Button btnForgotPassword;
    private Button btnSignUp;
    private Button btnUserManual;
    /**
     * Created lazily by showProgress and set back to null by hideProgress after dismissal, so each
     * login attempt after a finished one builds a fresh dialog.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Order matters: initializeEvents only attaches listeners to buttons that
        // initializeControls found, so running it first would leave every button without a
        // listener.
        initializeControls();
        initializeEvents();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The delayed recreate is posted from the UI thread, so the Handler made inside binds to
        // the main looper and the rebuild runs there about 100 ms after the new intent arrives.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Recreating runs onCreate again, which inflates the layout anew and
                        // rebinds all listeners; text typed in the fields is not carried over by
                        // this code.
                        LoginActivity.this.recreate();
                    }
                }, 100);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen closes only through the Yes button; if
        // building the dialog throws, the exception is swallowed and back does nothing.
        try {
            new AlertDialog.Builder(this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(LoginActivity.this, R.string.app_name))
                    .setMessage(CommonFunctions.LoadLocalizedResource(LoginActivity.this, R.string.exit_message))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }

                    })
                    .setNegativeButton(R.string.no, null).show();
        }
        catch (Exception ex) {

        }
    }

    /**
     * findViewById returns null for an id absent from the inflated layout, which is why each
     * button below is checked before use here and in initializeEvents.
     */
    private void initializeControls() {
        txtUsername = (EditText) findViewById(R.id.txtUsername);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnForgotPassword = (Button) findViewById(R.id.btnForgotPassword);
        if (btnForgotPassword != null) {
            // OR-ing the underline flag into the current paint flags keeps the existing ones, so
            // only the underline is added and the button reads like a link.
            btnForgotPassword.setPaintFlags(btnForgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        btnUserManual = (Button) findViewById(R.id.btnUserManual);
        if (btnUserManual != null) {
            btnUserManual.setPaintFlags(btnUserManual.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    private void initializeEvents() {
        if (btnLogin != null) {
            btnLogin.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // When there is no connection, control skips straight to the no-network
                    // message; the return after this block keeps that message from showing once a
                    // connection exists.
                    if (CommonFunctions.IsInternetAvailable(LoginActivity.this)) {
                        // validateInputs shows its own dialog for an empty field and returns
                        // false, in which case this click does nothing more.
                        if (validateInputs()) {
                            // close the keyboard:
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            // The decor view's window token lets the soft keyboard be hidden no
                            // matter which field has focus.
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                            // The manager is given the secure preferences and editor held by the
                            // base class; the same mEditor is later passed to
                            // CommonFunctions.SetUser.
                            WebcallManager webcallManager = new WebcallManager(LoginActivity.this, mSecurePreferences, mEditor);
                            // The spinner stays up until hideProgress runs at the start of
                            // onSuccess.
                            showProgress();

                            // Kept final so the callback can put the typed username into the
                            // VerifyCodeActivity intent.
                            final String username = txtUsername.getText().toString();
                            String pass = txtPassword.getText().toString();

                            // Mirrors the checks in validateInputs, which has already passed at
                            // this point, so the request is normally sent.
                            if (username != null && !username.isEmpty() && pass != null && !pass.isEmpty()) {
                                webcallManager.SigninWithUserId(username, pass, new WebcallManager.ISigninWithUserId() {
                                    @Override
                                    public void onSuccess(final User user) {
                                        hideProgress();

                                        // A null user only hides the spinner; no dialog or
                                        // navigation follows.
                                        if (user != null) {

                                            if (user.getAuthenticated()) {
                                                // For an authenticated user, a non-null auth message
                                                // is matched case-insensitively against SUCCESS
                                                // and VERIFYCODE. Any other non-null message shows
                                                // the server's message. A null message skips this
                                                // block. The constant-first equalsIgnoreCase calls
                                                // below then get null, return false, and end in the
                                                // generic dialog.
                                                if (user.getAuthMessage() != null) {
                                                    if (user.getAuthMessage().equalsIgnoreCase(Constants.AUTH_MESSAGE.SUCCESS)) {

                                                        // The user is stored before MainActivity starts;
                                                        // finish then removes the login screen so back from
                                                        // the main screen does not return here.
                                                        CommonFunctions.SetUser(user, mEditor);
                                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                        startActivity(intent);
                                                        finish();
                                                    } else if (user.getAuthMessage().equalsIgnoreCase(Constants.AUTH_MESSAGE.VERIFYCODE)) {
                                                        Intent intent = new Intent(LoginActivity.this, VerifyCodeActivity.class);
                                                        // The typed username, not a server value, is passed
                                                        // under KEY_USERNAME; finish drops the login screen
                                                        // from the back stack.
                                                        intent.putExtra(Constants.KEY_USERNAME, username);
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        // Any other non-null message shows the server's
                                                        // result text, English or Arabic per
                                                        // IS_ENGLISH_LANGUAGE; the OK listener does nothing
                                                        // beyond closing the dialog.
                                                        new AlertDialog.Builder(LoginActivity.this)
                                                                .setTitle(CommonFunctions.LoadLocalizedResource(LoginActivity.this, R.string.app_name))
                                                                .setMessage((Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar()))
                                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int whichButton) {

                                                                    }
                                                                })
                                                                .show();
                                                    }
                                                }
                                                else if (Constants.AUTH_MESSAGE.INVALIDROLE.equalsIgnoreCase(user.getAuthMessage())) {
                                                    new AlertDialog.Builder(LoginActivity.this)
                                                            .setTitle(CommonFunctions.LoadLocalizedResource(LoginActivity.this, R.string.app_name))
                                                            .setMessage((Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar()))
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                                }
                                                            })
                                                            .show();
                                                }
                                                else if (Constants.AUTH_MESSAGE.VERIFYCODE.equalsIgnoreCase(user.getAuthMessage())) {
                                                    Intent intent = new Intent(LoginActivity.this, VerifyCodeActivity.class);
                                                    intent.putExtra(Constants.KEY_USERNAME, username);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                                else {
                                                    new AlertDialog.Builder(LoginActivity.this)
                                                            .setTitle(CommonFunctions.LoadLocalizedResource(LoginActivity.this, R.string.app_name))
                                                            .setMessage((Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar()))
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                                }
                                                            })
                                                            .show();
                                                }
                                            }
                                            else {
                                                // An unauthenticated user only goes to verification
                                                // or a dialog. Comparing constant-first means a null
                                                // auth message returns false instead of throwing, so
                                                // it ends in the dialog below.
                                                if (Constants.AUTH_MESSAGE.VERIFYCODE.equalsIgnoreCase(user.getAuthMessage())) {
                                                    Intent intent = new Intent(LoginActivity.this, VerifyCodeActivity.class);
                                                    intent.putExtra(Constants.KEY_USERNAME, username);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                                else {
                                                    // Shows the server's explanation for the failed
                                                    // login in the active language; the user stays on
                                                    // this screen to try again.
                                                    new AlertDialog.Builder(LoginActivity.this)
                                                            .setTitle(CommonFunctions.LoadLocalizedResource(LoginActivity.this, R.string.app_name))
                                                            .setMessage((Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar()))
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                                }
                                                            })
                                                            .show();
                                                }
                                            }

                                        }
                                    }
                                });
                            }
                        }
                        return;
                    }
                    // Reached only when IsInternetAvailable returned false.
                    CommonFunctions.ShowMessageBox(LoginActivity.this, R.string.no_network_connection);
                }
            });
        }

        if (btnForgotPassword != null) {
            btnForgotPassword.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The login screen is not finished here, so back from forgot-password returns
                    // to it.
                    Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }
            });
        }

        if (btnSignUp != null) {
            btnSignUp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Sign-up first asks for the account type; the popup starts the matching
                    // registration screen.
                    showUserTypeSelectionDialog();
                }
            });
        }

        if (btnUserManual != null) {
            btnUserManual.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The manual URL is picked by the language flag and opened with ACTION_VIEW,
                    // handing it to whichever app handles that link.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((Constants.IS_ENGLISH_LANGUAGE ? URLManager.MANUAL_USER_BASE_URL : URLManager.MANUAL_USER_BASE_URL_AR)));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Checks the user ID before the password, so with both empty only the user-id prompt appears
     * and false is returned. Text is not trimmed, so a field of spaces counts as filled.
     */
    private boolean validateInputs() {

        boolean isValid = false;

        String username = txtUsername.getText().toString();
        String pass = txtPassword.getText().toString();

        if (username.isEmpty()) {
            String message = CommonFunctions.LoadLocalizedResource(LoginActivity.this, R.string.please_enter);
            // The shared please_enter string holds a TAG_NAME placeholder that is replaced with
            // the localized field name, so one template serves both prompts.
            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(LoginActivity.this, R.string.user_id));
            new AlertDialog.Builder(LoginActivity.this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(LoginActivity.this, R.string.app_name))
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null).show();
        } else if (pass.isEmpty()) {
            String message = CommonFunctions.LoadLocalizedResource(LoginActivity.this, R.string.please_enter);
            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(LoginActivity.this, R.string.password));
            new AlertDialog.Builder(LoginActivity.this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(LoginActivity.this, R.string.app_name))
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void setSelectionButton(Button selectedButton, Button unSelectedButton) {

        selectedButton.setTextColor(getResources().getColor(R.color.white));
        selectedButton.setBackgroundColor(getResources().getColor(R.color.app_turquoise));
        unSelectedButton.setTextColor(getResources().getColor(R.color.app_turquoise));
        unSelectedButton.setBackgroundColor(getResources().getColor(R.color.app_light_gray));
    }

    private void showUserTypeSelectionDialog() {

        // A translucent, title-less theme with a full-screen layout lets the popup draw over the
        // whole login screen with its own semi-transparent background.
        final Dialog userTypeSelectionDialog = new Dialog(LoginActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        userTypeSelectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        userTypeSelectionDialog.setContentView(R.layout.popup_user_type_selection);
        WindowManager.LayoutParams wmlp = userTypeSelectionDialog.getWindow().getAttributes();
        userTypeSelectionDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);

        wmlp.dimAmount = 0.6f;
        // The animation style and the 0.6 dim amount are set on the attributes, then applied to
        // the window by setAttributes; FLAG_DIM_BEHIND below makes the dim take effect.
        userTypeSelectionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        userTypeSelectionDialog.getWindow().setAttributes(wmlp);
        // Being cancelable lets back or a touch outside close the popup without picking a type.
        userTypeSelectionDialog.setCancelable(true);
        userTypeSelectionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        userTypeSelectionDialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        userTypeSelectionDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        userTypeSelectionDialog.show();

        // The choice buttons are looked up only after setContentView; if this container is absent,
        // no listeners are set and the popup can only be cancelled.
        final LinearLayout layoutInputFields = (LinearLayout) userTypeSelectionDialog.findViewById(R.id.layoutInputFields);

        if (layoutInputFields != null) {

            RadioButton btnIndividual = (RadioButton) layoutInputFields.findViewById(R.id.btnIndividual);
            RadioButton btnCompany = (RadioButton) layoutInputFields.findViewById(R.id.btnCompany);
            if (btnIndividual != null) {
                btnIndividual.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // The sign-up screen starts first and the popup is dismissed after,
                        // leaving the login screen beneath the new activity.
                        Intent intent = new Intent(LoginActivity.this, SignupIndividualActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);

                        if (userTypeSelectionDialog != null) {
                            userTypeSelectionDialog.dismiss();
                        }
                    }
                });

            }

            if (btnCompany != null) {
                btnCompany.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Same flow as the individual option but opens the company registration
                        // screen.
                        Intent intent = new Intent(LoginActivity.this, SignupCompanyActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);

                        if (userTypeSelectionDialog != null) {
                            userTypeSelectionDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    private void showProgress() {
        try {
            // An existing dialog is reused, so the message and style are simply reapplied before
            // showing.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(LoginActivity.this);
            }
            mProgressDialog.setMessage(CommonFunctions.LoadLocalizedResource(LoginActivity.this, R.string.please_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            // Dismissing only when showing avoids acting on a dialog that was never shown;
            // clearing the field makes the next showProgress build a new one.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
