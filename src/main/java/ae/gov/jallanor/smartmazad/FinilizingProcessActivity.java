/*
 * Shows an HTML invitation letter in a WebView under a toolbar whose up arrow goes back; the
 * letter arrives in the launching Intent's extras. onCreate runs the setup steps in a fixed order:
 * toolbar, then WebView settings, then loading the letter. A full-screen thank-you dialog can send
 * the user on to MainActivity and close this screen. A spinner dialog is kept in a field so one
 * method can show it and another can dismiss it later.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FinilizingProcessActivity extends BaseAppCompatActivity {

    /**
     * Null when the layout has no view with this id; every later use checks for that and then does
     * nothing.
     */
    private WebView webviewInvitationLetter;
    /**
     * Created lazily by showProgress and set back to null once dismissed, so the next show builds
     * a new dialog.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finilizing_process);

        initializeToolbar();
        // Must run before initializeEvents, which reads the WebView field that this step assigns.
        initializeControls();
        initializeEvents();
        populateControls();
    }

    @Override
    public void onBackPressed () {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp () {
        return super.onSupportNavigateUp();
    }

    private void initializeToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // Without a toolbar in the layout, no action bar, title or back handling is set up at all.
        if (toolbar == null)
            return;

        // Any failure in this block, such as a missing title view, is swallowed, and the
        // navigation listener below is still attached.
        try {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("");

            TextView lblToolbarTitle = (TextView)findViewById(R.id.lblToolbarTitle);
            lblToolbarTitle.setText(CommonFunctions.LoadLocalizedResource(this, R.string.finalizing_process));

            // The back icon follows reading direction: the left arrow for English and the
            // right-pointing arrow otherwise.
            Drawable drawable = getResources().getDrawable(Constants.IS_ENGLISH_LANGUAGE ? R.mipmap.icon_arrow_back_small : R.mipmap.icon_menu_right_arrow_small);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        } catch (Exception ex) { }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initializeControls () {
        webviewInvitationLetter = (WebView) findViewById(R.id.webviewInvitationLetter);
        if (webviewInvitationLetter != null) {
            webviewInvitationLetter.getSettings().setJavaScriptEnabled(true);
            webviewInvitationLetter.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            webviewInvitationLetter.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // From KitKat on the page is drawn on a hardware layer; older versions draw it in
            // software.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                webviewInvitationLetter.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            else
                webviewInvitationLetter.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void initializeEvents () {
        if (webviewInvitationLetter != null) {
            Bundle intentData = getIntent().getExtras();
            if (intentData != null) {
                // A missing key yields the empty default, so a missing extra and an empty string
                // both leave the WebView blank.
                String invitationLetterContent =  intentData.getString(Constants.KEY_INVITATION_LETTER_CONTENT, "");
                if (!invitationLetterContent.isEmpty()) {
                    // The letter is loaded as plain HTML text, so a '#' or '%' in it is kept as
                    // written rather than read as URL encoding.
                    webviewInvitationLetter.loadDataWithBaseURL(null, invitationLetterContent, "text/html", "UTF-8", null);
                    // Returning false lets this WebView itself open any link tapped in the letter
                    // rather than handing it to another app.
                    webviewInvitationLetter.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return false;
                        }
                    });
                }
            }
        }
    }

    private void populateControls () {
    }

    private void showThankYouDialog() {
        // The translucent, titleless theme plus the match-parent layout below make the dialog
        // cover the whole screen, and setCancelable(false) stops the back key from closing it,
        // leaving Done as the way out.
        Dialog thankYouDialog = new Dialog(FinilizingProcessActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        thankYouDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        thankYouDialog.setContentView(R.layout.popup_registration_thank_you);
        WindowManager.LayoutParams dialogParams = thankYouDialog.getWindow().getAttributes();
        thankYouDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);
        // The 0.60 dim amount only applies because FLAG_DIM_BEHIND is added below, darkening what
        // lies behind the dialog.
        dialogParams.dimAmount = 0.60f;
        thankYouDialog.getWindow().setAttributes(dialogParams);
        thankYouDialog.setCancelable(false);
        thankYouDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        thankYouDialog.getWindow().setGravity(Gravity.TOP|Gravity.RIGHT);
        thankYouDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        thankYouDialog.show();

        // Done is looked up inside layoutInputFields; if either view is missing, no listener is
        // set and the dialog has no way to close.
        LinearLayout layoutInputFields = (LinearLayout) thankYouDialog.findViewById(R.id.layoutInputFields);
        if (layoutInputFields != null) {
            Button btnDone = (Button) layoutInputFields.findViewById(R.id.btnDone);
            if (btnDone != null) {
                btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(FinilizingProcessActivity.this, MainActivity.class);
                        // FLAG_ACTIVITY_NO_ANIMATION skips the transition, and finish() removes
                        // this screen so going back from MainActivity does not return here.
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                        FinilizingProcessActivity.this.finish();
                    }
                });
            }
        }
    }

    private void showProgress () {
        try {
            // An existing dialog is reused, but its message and spinner style are applied again on
            // each call.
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

    private void hideProgress () {
        try {
            // Only a dialog that is showing is dismissed and dropped; one that exists but is
            // hidden is kept for reuse.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
