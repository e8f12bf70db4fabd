/*
 * Runs a two-step password recovery. Submit checks the network and that the username is not empty,
 * then asks WebcallManager for the account's security question. On a success status, a full-screen
 * dialog shows that question and collects an answer. The answer is sent with the saved username
 * and question, and on success a confirmation dialog leads back to LoginActivity. The fields
 * mUsername, mSecurityQuestion and mSecurityAnswer carry state between the two server calls, so
 * the answer call depends on the question call having stored the first two. Any non-success status
 * from either call is shown in an alert, with the server message in the current app language.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.ForgotPassword;
import ae.gov.jallanor.smartmazad.pojo.SecurityQuestionResponse;
import ae.gov.jallanor.smartmazad.uicontorls.DubaiButton;
import ae.gov.jallanor.smartmazad.uicontorls.DubaiEditText;
import ae.gov.jallanor.smartmazad.uicontorls.DubaiTextView;
import ae.gov.jallanor.smartmazad.webcall.WebcallManager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ForgotPasswordActivity extends BaseAppCompatActivity {

    private Button btnSubmit;
    private Button btnBack;
    private EditText txtUsername;

    /**
     * Holds the username as it was typed when submit was pressed; the answer call reads it through
     * getUsername, not from the edit text, so later edits to the field do not change which account
     * the answer is sent for.
     */
    private String mUsername;
    /**
     * Set only when the question call returns a success status; it is sent back to the server
     * together with the answer.
     */
    private String mSecurityQuestion;
    private String mSecurityAnswer;

    /**
     * Created lazily by showProgress and set back to null by hideProgress, so each show after a
     * hide builds a new dialog.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeControls looks up its views, and the views must
        // exist before initializeEvents attaches listeners to them.
        setContentView(R.layout.activity_forgot_password);
        initializeControls();
        initializeEvents();
    }

    /**
     * Returns without calling super, so the system back key does nothing on this screen; leaving
     * goes through btnBack, which calls finish, or through the login button in the final dialog.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    private void initializeControls() {
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnBack = (Button) findViewById(R.id.btnBack);
        txtUsername = (EditText) findViewById(R.id.txtUsername);
    }

    private void initializeEvents() {

        // Each listener is attached only if its button exists in the layout, so a layout without
        // one of them does not throw here.
        if (btnSubmit != null) {
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The network is checked before validation, so an offline user sees only the
                    // network message and no empty-field alert.
                    if (!CommonFunctions.IsInternetAvailable(ForgotPasswordActivity.this)) {
                        CommonFunctions.ShowMessageBox(ForgotPasswordActivity.this, R.string.no_network_connection);
                    } else if (validateInputs()) {
                        // Hides the soft keyboard using the decor view's window token before the
                        // progress spinner appears.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                        WebcallManager webcallManager = new WebcallManager(ForgotPasswordActivity.this, mSecurePreferences, mEditor);
                        showProgress();

                        String txtUsernameVal = txtUsername.getText().toString();
                        if (txtUsernameVal == null || txtUsernameVal.isEmpty()) return;

                        setUsername(txtUsernameVal);

                        // The second argument is !IS_ENGLISH_LANGUAGE, so it is true whenever the
                        // app language is not English; only onSuccess is implemented for the
                        // callback.
                        webcallManager.GetForgetPasswordbySecurityQuestion(txtUsernameVal, !Constants.IS_ENGLISH_LANGUAGE,
                                new WebcallManager.GetForgetPasswordbySecurityQuestion() {
                                    @Override
                                    public void onSuccess(SecurityQuestionResponse securityQuestionResponse) {
                                        // The spinner is hidden before any branch, so it goes away
                                        // for success and error statuses alike; a null response
                                        // then shows nothing further.
                                        hideProgress();

                                        if (securityQuestionResponse != null) {
                                            if (securityQuestionResponse.getResult_status() != null
                                                    && !securityQuestionResponse.getResult_status().isEmpty()) {

                                                // The status is compared to
                                                // Constants.AUTH_MESSAGE.SUCCESS ignoring case, so a
                                                // status that differs only in letter case still
                                                // counts as success.
                                                if (securityQuestionResponse.getResult_status().equalsIgnoreCase(Constants.AUTH_MESSAGE.SUCCESS)) {

                                                    // The question is stored before the dialog opens
                                                    // because the answer call later reads it through
                                                    // getSecurityQuestion.
                                                    setSecurityQuestion(securityQuestionResponse.getPasswordQuestion());
                                                    showSecurityAnswerDialog(securityQuestionResponse.getPasswordQuestion());

                                                } else {
                                                    // Any other non-empty status shows the server's
                                                    // message in the current language; the button's
                                                    // handler is empty, so it only closes the alert.
                                                    new android.support.v7.app.AlertDialog.Builder(ForgotPasswordActivity.this)
                                                            .setTitle(CommonFunctions.LoadLocalizedResource(ForgotPasswordActivity.this,
                                                                    R.string.app_name))
                                                            .setMessage(Constants.IS_ENGLISH_LANGUAGE ?
                                                                    securityQuestionResponse.getResult_message_en() :
                                                                    securityQuestionResponse.getResult_message_ar())
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                }
                                                            })
                                                            .show();

                                                }
                                            } else {
                                                // A null or empty status still uses the response's
                                                // message fields for the alert text.
                                                new android.support.v7.app.AlertDialog.Builder(ForgotPasswordActivity.this)
                                                        .setTitle(CommonFunctions.LoadLocalizedResource(ForgotPasswordActivity.this,
                                                                R.string.app_name))
                                                        .setMessage(Constants.IS_ENGLISH_LANGUAGE ?
                                                                securityQuestionResponse.getResult_message_en() :
                                                                securityQuestionResponse.getResult_message_ar())
                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                            }
                                                        })
                                                        .show();
                                            }
                                        }
                                    }
                                });
                    }
                }
            });
        }

        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * Returns false only when the username text is empty; text made only of spaces passes. The
     * alert message comes from the please_enter string, with its TAG_NAME placeholder replaced by
     * the localized username_or_email label.
     */
    private boolean validateInputs() {

        boolean valid = true;

        //Validate empty username
        if (txtUsername.getText().toString().isEmpty()) {
            valid = false;
            String msg = CommonFunctions.LoadLocalizedResource(this, R.string.please_enter)
                    .replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.username_or_email));
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(this, R.string.app_name))
                    .setMessage(msg)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
        }

        return valid;
    }

    /**
     * Final confirmation after a successful answer. It is not cancelable, so it can be closed only
     * through btnBackToLogin, which dismisses it, opens LoginActivity without a transition
     * animation and finishes this activity.
     */
    private void showForgotPasswordDialog() {

        final Dialog forgotPasswordDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        forgotPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        forgotPasswordDialog.setContentView(R.layout.popup_forgot_password);

        // The window attributes are read, their dim amount is set to 0.60, and they are written
        // back; FLAG_DIM_BEHIND makes that dim amount take effect.
        WindowManager.LayoutParams lp = forgotPasswordDialog.getWindow().getAttributes();
        forgotPasswordDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);
        lp.dimAmount = 0.60f;
        forgotPasswordDialog.getWindow().setAttributes(lp);
        forgotPasswordDialog.setCancelable(false);
        forgotPasswordDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        forgotPasswordDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        forgotPasswordDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        forgotPasswordDialog.show();

        // The child views are looked up inside layoutInputFields; if that container is missing,
        // the method returns after the dialog is already shown.
        LinearLayout inputFieldLayout = (LinearLayout) forgotPasswordDialog.findViewById(R.id.layoutInputFields);
        if (inputFieldLayout == null) return;

        Button btnBackToLogin = (Button) inputFieldLayout.findViewById(R.id.btnBackToLogin);
        TextView lblUsernameOrEmail = (TextView) inputFieldLayout.findViewById(R.id.lblUsernameOrEmail);

        if (lblUsernameOrEmail != null) {
            // Wraps the current edit-text value in double quotes, so an input of user shows as
            // "user"; it reads the field, not mUsername.
            lblUsernameOrEmail.setText("\"" + txtUsername.getText() + "\"");
        }

        if (btnBackToLogin != null) {
            btnBackToLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (forgotPasswordDialog != null) forgotPasswordDialog.dismiss();

                    Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * Collects the security answer. This dialog is cancelable, so the back key closes it and
     * returns to the username form. Here the button with id btnBackToLogin acts as the submit
     * button for the answer.
     */
    private void showSecurityAnswerDialog(String securityQuestion) {

        final Dialog securityAnswerDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        securityAnswerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        securityAnswerDialog.setContentView(R.layout.popup_enter_security_ans);

        WindowManager.LayoutParams lp = securityAnswerDialog.getWindow().getAttributes();
        securityAnswerDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);
        lp.dimAmount = 0.60f;
        securityAnswerDialog.getWindow().setAttributes(lp);
        securityAnswerDialog.setCancelable(true);
        securityAnswerDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        securityAnswerDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        securityAnswerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        securityAnswerDialog.show();

        LinearLayout inputFieldLayout = (LinearLayout) securityAnswerDialog.findViewById(R.id.layoutInputFields);
        if (inputFieldLayout == null) return;

        DubaiButton btnBackToLogin = (DubaiButton) inputFieldLayout.findViewById(R.id.btnBackToLogin);
        DubaiTextView lblSecurityQuestion = (DubaiTextView) inputFieldLayout.findViewById(R.id.lblSecurityQuestion);
        final DubaiEditText txtSecurityAns = (DubaiEditText) inputFieldLayout.findViewById(R.id.txtSecurityAnswer);

        if (lblSecurityQuestion != null) {
            if (securityQuestion != null && !securityQuestion.isEmpty()) {
                // append adds to whatever label text the layout already holds, after a space. When
                // the server question is null or empty, the your_password_question string is
                // appended instead.
                lblSecurityQuestion.append(" " + securityQuestion);
            } else {
                lblSecurityQuestion.append(" " + getString(R.string.your_password_question));
            }
        }

        if (btnBackToLogin != null) {
            btnBackToLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The network is rechecked on each tap, because the connection may have
                    // dropped since the first call.
                    if(!CommonFunctions.IsInternetAvailable(ForgotPasswordActivity.this)) {
                        CommonFunctions.ShowMessageBox(ForgotPasswordActivity.this, R.string.no_network_connection);
                    } else {

                        // A null field or an empty answer goes to the else branch, which shows a
                        // please_enter alert naming your_password_answer.
                        if(txtSecurityAns != null && !txtSecurityAns.getText().toString().isEmpty()) {
                            setSecurityAnswer(txtSecurityAns.getText().toString());

                            WebcallManager webcallManager = new WebcallManager(ForgotPasswordActivity.this, mSecurePreferences, mEditor);
                            // Sends the username and question stored in the first step along with
                            // the answer just saved; the language flag follows the same rule as in
                            // the question call.
                            webcallManager.GetPasswordbySecurityAnswer(getUsername(), getSecurityQuestion(), getSecurityAnswer(), !Constants.IS_ENGLISH_LANGUAGE,
                                    new WebcallManager.GetPasswordbySecurityAnswer() {
                                        @Override
                                        public void onSuccess(ForgotPassword forgotPassword) {

                                            // If the response is null or its status is empty,
                                            // nothing is shown and the answer dialog stays open.
                                            if (forgotPassword != null && forgotPassword.getResult_status() != null
                                                    && !forgotPassword.getResult_status().isEmpty()) {

                                                if (forgotPassword.getResult_status().equalsIgnoreCase(Constants.AUTH_MESSAGE.SUCCESS)) {
                                                    // On success the confirmation dialog is shown first,
                                                    // and only then is the answer dialog dismissed.
                                                    showForgotPasswordDialog();

                                                    if (securityAnswerDialog != null) securityAnswerDialog.dismiss();

                                                } else {
                                                    new android.support.v7.app.AlertDialog.Builder(ForgotPasswordActivity.this)
                                                            .setTitle(CommonFunctions.LoadLocalizedResource(ForgotPasswordActivity.this,
                                                                    R.string.app_name))
                                                            .setMessage(Constants.IS_ENGLISH_LANGUAGE ?
                                                                    forgotPassword.getResult_message_en() :
                                                                    forgotPassword.getResult_message_ar())
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                }
                                                            })
                                                            .show();
                                                }
                                            }
                                        }
                                    });

                        } else {
                            String msg = CommonFunctions.LoadLocalizedResource(ForgotPasswordActivity.this, R.string.please_enter)
                                    .replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(ForgotPasswordActivity.this, R.string.your_password_answer));
                            new android.support.v7.app.AlertDialog.Builder(ForgotPasswordActivity.this)
                                    .setTitle(CommonFunctions.LoadLocalizedResource(ForgotPasswordActivity.this, R.string.app_name))
                                    .setMessage(msg)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setNegativeButton(android.R.string.ok, null)
                                    .show();
                        }

                    }
                }
            });
        }
    }

    /**
     * Reuses the existing dialog if there is one, otherwise creates it, then sets an indeterminate
     * spinner with the localized please_wait text. Any exception is printed and swallowed, so it
     * cannot crash the click handler.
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
     * Dismisses the dialog only if it is showing, then drops the reference so the next
     * showProgress builds a new one; any exception is printed and swallowed.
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

    /**
     * Plain accessors for the recovery state; each setter is called in the flow before the answer
     * call reads the value back.
     */
    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public String getSecurityQuestion() {
        return mSecurityQuestion;
    }

    public void setSecurityQuestion(String securityQuestion) {
        this.mSecurityQuestion = securityQuestion;
    }

    public String getSecurityAnswer() {
        return mSecurityAnswer;
    }

    public void setSecurityAnswer(String securityAnswer) {
        this.mSecurityAnswer = securityAnswer;
    }
}
