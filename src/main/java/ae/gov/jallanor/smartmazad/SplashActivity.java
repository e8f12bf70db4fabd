/*
 * Shows the launch screen: the building image and footer run the translate animation, then a logo
 * fades in, and when that fade ends the app either opens MainActivity for a stored user with a
 * username or offers a language choice. The end listener of the translate animation drives the
 * whole sequence, so nothing after it runs if the layout has no logo view. Picking a language
 * writes the shared Constants language flags and calls CommonFunctions.SetLanguage before
 * LoginActivity starts. Cancelling the chooser finishes this activity without picking a language.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.base.BaseActivity;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.User;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SplashActivity extends BaseActivity {

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests a 32-bit RGBA surface for this window so the alpha fades on the splash images
        // are drawn with full colour depth.
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        StartAnimations();
    }

    /**
     * Chains the animations through listeners rather than timers, so every later step waits for
     * the previous animation's end callback.
     */
    private void StartAnimations() {

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        anim.reset();
        final ImageView iv = (ImageView) findViewById(R.id.building);
        final LinearLayout footerLayout = (LinearLayout) findViewById(R.id.footer_layout);
        iv.clearAnimation();
        iv.startAnimation(anim);

        Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.translate);
        anim2.reset();
        iv.clearAnimation();
        iv.startAnimation(anim2);

        anim2.reset();
        footerLayout.clearAnimation();
        footerLayout.startAnimation(anim2);

        // The listener is attached after the animation has started; it still receives
        // onAnimationEnd because the callback is only made when the run finishes.
        anim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final ImageView dhaLogo = (ImageView) findViewById(R.id.dha_logo);
                // Without a logo view in the layout the chain stops here: no logo fade, no user
                // check and no navigation.
                if (dhaLogo != null) {
                    dhaLogo.setVisibility(View.VISIBLE);

                    Animation anim = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.alpha);
                    anim.reset();
                    dhaLogo.clearAnimation();
                    dhaLogo.startAnimation(anim);

                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Reads the saved user through the secure preferences inherited from
                            // BaseActivity. A null user and a user without a username both lead to
                            // the language chooser; only a stored username goes straight to
                            // MainActivity.
                            User user = CommonFunctions.GetUser(mSecurePreferences);
                            if (user == null) {
                                showLanguageSelectionDialog();
                            } else {
                                if (user.getUsername() != null) {
                                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                    // NO_ANIMATION hands over from the splash without a window
                                    // transition.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(i);
                                    // Finishing removes the splash from the back stack, so Back
                                    // from MainActivity does not return here.
                                    finish();
                                } else {
                                    showLanguageSelectionDialog();
                                }
                            }
                        }
                    });

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
    }

    private void showLanguageSelectionDialog() {

        // A translucent full-screen dialog laid over the splash, sized to MATCH_PARENT below so
        // the popup layout fills the screen.
        final Dialog languageSelectionDialog = new Dialog(SplashActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        languageSelectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageSelectionDialog.setContentView(R.layout.popup_language_selection);
        WindowManager.LayoutParams params = languageSelectionDialog.getWindow().getAttributes();
        languageSelectionDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_themePrimary);
        // Dims what lies behind to 60 percent; the amount only takes effect because
        // FLAG_DIM_BEHIND is added a few lines down.
        params.dimAmount = 0.6f;
        languageSelectionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        languageSelectionDialog.getWindow().setAttributes(params);
        languageSelectionDialog.setCancelable(true);
        languageSelectionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        languageSelectionDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        languageSelectionDialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        languageSelectionDialog.show();

        // Back or an outside touch cancels the chooser, and cancelling finishes the splash, so the
        // app closes without a language being set.
        languageSelectionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        LinearLayout layoutInputFields = (LinearLayout) languageSelectionDialog.findViewById(R.id.layoutInputFields);

        if (layoutInputFields != null) {
            Button btnEnglish = (Button) layoutInputFields.findViewById(R.id.btnEnglish);
            Button btnArabic = (Button) layoutInputFields.findViewById(R.id.btnArabic);

            if (btnEnglish != null) {
                btnEnglish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonFunctions.GetCurrentLanguage();
                        // Sets all three language globals together; other screens read them, for
                        // example VerifyCodeActivity picks its back arrow and message language
                        // from IS_ENGLISH_LANGUAGE.
                        Constants.LANGUAGE = "en";
                        Constants.IS_ENGLISH_LANGUAGE = true;
                        Constants.IS_ENGLISH = true;


                        // Passes the same code to CommonFunctions.SetLanguage with this activity
                        // as context, after the globals are already set.
                        CommonFunctions.SetLanguage(SplashActivity.this, "en");

                        Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);

                        // The dialog is dismissed before finish() so its window is not left
                        // attached to a finishing activity.
                        if (languageSelectionDialog != null) {
                            languageSelectionDialog.dismiss();
                        }

                        finish();
                    }
                });
            }

            if (btnArabic != null) {
                btnArabic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CommonFunctions.GetCurrentLanguage();
                        // Mirror of the English handler with "ar" and both flags false; keep the
                        // two handlers in step when changing either.
                        Constants.LANGUAGE = "ar";
                        Constants.IS_ENGLISH_LANGUAGE = false;
                        Constants.IS_ENGLISH = false;


                        CommonFunctions.SetLanguage(SplashActivity.this, "ar");

                        Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);

                        if (languageSelectionDialog != null) {
                            languageSelectionDialog.dismiss();
                        }

                        finish();
                    }
                });
            }
        }
    }
}
