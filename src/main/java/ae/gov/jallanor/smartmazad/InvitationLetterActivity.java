/*
 * Shows an invitation letter whose HTML arrives in the starting Intent's extras under
 * Constants.KEY_INVITATION_LETTER_CONTENT. The letter is rendered in a WebView with JavaScript
 * enabled and caching turned off. onCreate sets the layout, then sets up the toolbar, configures
 * the WebView and loads the content, in that order. Toolbar navigation goes through onBackPressed.
 * Its thank-you dialog leads to MainActivity, and the progress helpers create a dialog lazily and
 * clear it after hiding it.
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

public class InvitationLetterActivity extends BaseAppCompatActivity {

    private WebView webviewInvitationLetter;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_letter);
        initializeToolbar();
        initializeControls();
        initializeEvents();
        populateControls();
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
     * Does nothing if the layout has no toolbar. Any exception during action-bar setup, such as a
     * null action bar or a missing title label, is swallowed, so the toolbar just keeps its
     * defaults. The navigation listener is set outside the try block, so it is attached even then.
     */
    private void initializeToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            try {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // Clears the default activity title so that only lblToolbarTitle shows a title.
                setTitle("");

                TextView lblToolbarTitle = (TextView) findViewById(R.id.lblToolbarTitle);
                lblToolbarTitle.setText(CommonFunctions.LoadLocalizedResource(this, R.string.invitation_letter));

                Drawable backArrow;
                // English uses the back-arrow icon; any other language uses the right-arrow icon.
                if (Constants.IS_ENGLISH_LANGUAGE)
                    backArrow = getResources().getDrawable(R.mipmap.icon_arrow_back_small);
                else
                    backArrow = getResources().getDrawable(R.mipmap.icon_menu_right_arrow_small);

                getSupportActionBar().setHomeAsUpIndicator(backArrow);

            } catch (Exception ex) {
            }

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private void initializeControls() {
        webviewInvitationLetter = (WebView) findViewById(R.id.webviewInvitationLetter);
        if (webviewInvitationLetter != null) {
            webviewInvitationLetter.getSettings().setJavaScriptEnabled(true);
            webviewInvitationLetter.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            webviewInvitationLetter.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            // KitKat (API 19) and later render the WebView on a hardware layer; older versions use
            // a software layer.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webviewInvitationLetter.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webviewInvitationLetter.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    private void initializeEvents() {
        if (webviewInvitationLetter != null) {
            // If there are no extras, or the key is absent, the default "" skips loading and
            // leaves the WebView empty.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String invitationContent = bundle.getString(Constants.KEY_INVITATION_LETTER_CONTENT, "");
                if (!invitationContent.isEmpty()) {
                    // The letter is loaded as plain HTML text in UTF-8, so a '#' or '%' in it is
                    // kept as written rather than read as URL encoding.
                    webviewInvitationLetter.loadDataWithBaseURL(null, invitationContent, "text/html", "UTF-8", null);
                    webviewInvitationLetter.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Let links load inside this WebView
                            return false;
                        }
                    });
                }
            }
        }
    }

    private void populateControls() {
    }

    /**
     * Builds a full-screen, dimmed, non-cancelable popup from popup_registration_thank_you; only
     * its Done button leaves the popup.
     */
    private void showThankYouDialog() {

        final Dialog languageSelectionDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        languageSelectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageSelectionDialog.setContentView(R.layout.popup_registration_thank_you);

        WindowManager.LayoutParams lp = languageSelectionDialog.getWindow().getAttributes();
        languageSelectionDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);
        lp.dimAmount = 0.60f;
        languageSelectionDialog.getWindow().setAttributes(lp);
        languageSelectionDialog.setCancelable(false);
        languageSelectionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        languageSelectionDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        languageSelectionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        languageSelectionDialog.show();

        LinearLayout inputFieldLayout = (LinearLayout) languageSelectionDialog.findViewById(R.id.layoutInputFields);
        if (inputFieldLayout == null) return;

        Button btnDone = (Button) inputFieldLayout.findViewById(R.id.btnDone);

        if (btnDone != null) {
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens MainActivity without a transition animation and finishes this
                    // activity, so pressing back from MainActivity does not return to the letter.
                    Intent intent = new Intent(InvitationLetterActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * Reuses the existing progress dialog or creates one, then shows an indeterminate spinner with
     * the localized please_wait text; any exception is printed and swallowed.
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
     * Dismisses the dialog only if it is showing and then sets the reference to null, so the next
     * showProgress builds a new dialog.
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
