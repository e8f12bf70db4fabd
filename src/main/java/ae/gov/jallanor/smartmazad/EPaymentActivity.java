/*
 * Hosts a WebView that loads the address passed in the KEY_EPAY_URL extra. JavaScript is enabled,
 * and a bridge object is exposed to page scripts as "Android". The page can call
 * Android.sendStatus to leave. Both that call and the Back key set KEY_CALL_FRAGMENT_ONE_TIME_ONLY
 * to true through the inherited mEditor, start MainActivity with NO_HISTORY, and finish this
 * screen. initializeControls must run before populateControls: the WebView field and the bridge
 * have to exist before the page is loaded.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EPaymentActivity extends BaseAppCompatActivity
{
    private ProgressDialog mProgressDialog;

    /**
     * Null if the layout has no webviewEpayment; then no page is loaded and the bridge is never
     * registered.
     */
    private WebView webviewEpayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epayment);
        initializeToolbar();
        initializeControls();
        initializeEvents();
        populateControls();
    }

    @Override
    public void onBackPressed() {
        // The base Back handling runs first. This screen then still stores the flag and explicitly
        // opens MainActivity, so Back always leads to the main screen, not to whatever was
        // underneath.
        super.onBackPressed();
        // call fragment ( menu one time only )
        if (mEditor != null) {
            mEditor.putBoolean(Constants.KEY_CALL_FRAGMENT_ONE_TIME_ONLY, true);
            // commit writes the preference synchronously before MainActivity starts, so the flag
            // is already stored when that screen reads it.
            mEditor.commit();
        }
        Intent mainIntent = new Intent(this, MainActivity.class);
        // NO_HISTORY keeps this MainActivity instance off the back stack once the user moves on
        // from it.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(mainIntent);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    /**
     * Sets the toolbar as the action bar with a language-dependent back arrow and the localized
     * e-pay title. Styling errors are swallowed, but the navigation listener is still attached.
     */
    private void initializeToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            try {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setTitle("");
                ((TextView) findViewById(R.id.lblToolbarTitle)).setText(CommonFunctions.LoadLocalizedResource(this, R.string.epay));
                // set back button icon according to language
                Drawable iconBackButton = getResources().getDrawable(Constants.IS_ENGLISH_LANGUAGE ? R.mipmap.icon_arrow_back_small : R.mipmap.icon_menu_right_arrow_small);
                iconBackButton.setBounds(10, 10, 10, 10);
                getSupportActionBar().setHomeAsUpIndicator(iconBackButton);
            } catch (Exception e) {
                // just ignore error
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // go back to the main screen
                    onBackPressed();
                }
            });
        }
    }

    private void initializeControls() {
        webviewEpayment = (WebView) findViewById(R.id.webviewEpayment);
        if (webviewEpayment != null) {
            WebSettings webSettings = webviewEpayment.getSettings();
            if (webSettings != null)
                webSettings.setJavaScriptEnabled(true);
            // Scripts reach this object as window.Android. Only its public methods annotated with
            // @JavascriptInterface can be called from the page.
            webviewEpayment.addJavascriptInterface(new WebAppInterface(this), "Android");
        }
    }

    private void populateControls() {

        try {
            if (webviewEpayment != null) {
                // With no extras, or an empty KEY_EPAY_URL, nothing is loaded and the WebView
                // stays blank.
                Bundle bundleExtras = getIntent().getExtras();
                if (bundleExtras != null) {
                    String epayConfigUrl = bundleExtras.getString(Constants.KEY_EPAY_URL, "");
                    if (!epayConfigUrl.isEmpty()) {
                        webviewEpayment.loadUrl(epayConfigUrl);
                        // Returning false lets the WebView itself follow link navigations, so
                        // pages keep opening inside this screen rather than in an external
                        // browser.
                        webviewEpayment.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                return false;
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /* An instance of this interface will handle messages from the WebView */
    class WebAppInterface {
        /**
         * The activity passed in from initializeControls; it is used as the context for the intent
         * that returns to MainActivity.
         */
        Context mContext;

        /* Instantiate the interface and set the context */
        public WebAppInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void showToast(String status) {
        }

        /* Called from javascript when the payment is finished; returns to the main screen */
        @JavascriptInterface
        public void sendStatus(String status) {
            // call fragment ( menu one time only )
            if (mEditor != null) {
                // The status argument is never read, so any call from the page takes the same exit
                // path as Back. The bridge invokes this on a WebView background thread, not the UI
                // thread.
                mEditor.putBoolean(Constants.KEY_CALL_FRAGMENT_ONE_TIME_ONLY, true);
                mEditor.commit();
            }
            Intent mainIntent = new Intent(mContext, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(mainIntent);
            finish();
        }
    }

    /**
     * Shows a full-screen, non-cancellable translucent dialog dimmed by 60%. Its btnDone opens
     * MainActivity without animation and finishes this screen.
     */
    private void showThankYouDialog() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_registration_thank_you);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);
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
                        Intent intentPayment = new Intent(EPaymentActivity.this, MainActivity.class);
                        intentPayment.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intentPayment);
                        finish();
                    }
                });
        }
    }

    /**
     * Reuses the held spinner dialog or creates one, sets the localized wait message, and shows
     * it. Exceptions are printed rather than thrown.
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
     * Dismisses only a visible dialog, then clears the field so the next showProgress builds a new
     * one.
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

    private void initializeEvents() {

    }
}
