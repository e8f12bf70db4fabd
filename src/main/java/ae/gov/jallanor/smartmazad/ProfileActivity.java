/*
 * Shows the signed-in user's profile from the User kept in secure preferences and opens a details
 * screen that matches the account type. onCreate sets the layout and then sets up the toolbar,
 * looks up the views, wires the buttons and fills the labels, in that order, because the later
 * steps read fields set by initializeControls. populateControls writes the username, full name and
 * mobile number into their labels. The registration-details button reads the stored user again on
 * each tap and opens the individual or the company details activity. A pair of helper methods show
 * and hide one shared progress dialog.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.User;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ProfileActivity extends BaseAppCompatActivity {

    private Button btnRegistrationDetails;
    private Button btnRequestRegistrationCertificate;

    private TextView lblUsername;
    private TextView lblFullname;
    private TextView lblMobileNumber;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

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
    public boolean onSupportNavigateUp()
    {
        return super.onSupportNavigateUp();
    }

    private void initializeToolbar()
    {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // If the layout has no toolbar, the whole setup is skipped, including the navigation click
        // handler.
        if(toolbar !=null){
            try {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setTitle("");

                TextView lblToolbarTitle = ((TextView)findViewById(R.id.lblToolbarTitle));
                lblToolbarTitle.setText(CommonFunctions.LoadLocalizedResource(this, R.string.profile));

                Drawable drawable = null;
                // The icon depends on the language flag: English gets the back arrow, and any
                // other language gets the right-pointing arrow.
                if (Constants.IS_ENGLISH_LANGUAGE) {
                    drawable = getResources().getDrawable(R.mipmap.icon_arrow_back_small);
                } else {
                    drawable = getResources().getDrawable(R.mipmap.icon_menu_right_arrow_small);
                }
                drawable.setBounds(10, 10, 10, 10);
                getSupportActionBar().setHomeAsUpIndicator(drawable);
            }catch (Exception e){
            }
            // Outside the try block, so the arrow still goes back even if the action bar setup
            // above threw.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private void initializeControls(){
        this.btnRegistrationDetails = (Button)findViewById(R.id.btnRegistrationDetails);
        this.btnRequestRegistrationCertificate = (Button)findViewById(R.id.btnRequestRegistrationCertificate);

        this.lblUsername = (TextView)findViewById(R.id.lblUsername);
        this.lblFullname = (TextView)findViewById(R.id.lblFullname);
        this.lblMobileNumber = (TextView)findViewById(R.id.lblMobileNumber);
    }

    private void initializeEvents(){
        // Each listener is attached only if its button exists in the layout.
        if(this.btnRegistrationDetails != null){
            this.btnRegistrationDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user is read at tap time rather than in onCreate, so the choice follows
                    // whatever user is stored now. If no user is stored, the tap does nothing.
                    User user = CommonFunctions.GetUser(mSecurePreferences);
                    if(user != null){
                        // A true individual flag opens the individual details screen, and false
                        // opens the company details screen.
                        if(user.getIsindividual()){
                            Intent profileDetailsIntent = new Intent(ProfileActivity.this, ProfileDetailsIndividualActivity.class);
                            startActivity(profileDetailsIntent);
                        }else{
                            Intent profileDetailsIntent = new Intent(ProfileActivity.this, ProfileDetailsCompanyActivity.class);
                            startActivity(profileDetailsIntent);
                        }
                    }
                }
            });
        }

        if(this.btnRequestRegistrationCertificate != null){
            this.btnRequestRegistrationCertificate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    private void populateControls(){
        // If no user is stored, all three labels keep their layout text.
        User user = CommonFunctions.GetUser(mSecurePreferences);
        if(user != null){
            if(this.lblUsername != null){
                String username = user.getUsername();
                // A null or empty value leaves the label's existing text in place instead of
                // blanking it. The same rule applies to the full name and the mobile number below.
                if(username != null && username.length() > 0)
                    this.lblUsername.setText(username);
            }
            if(this.lblFullname != null){
                String fullName = user.getFullName();
                if(fullName != null && fullName.length() > 0)
                    this.lblFullname.setText(fullName);
            }
            if(this.lblMobileNumber != null){
                String mobinenumber = user.getMobilenumber();
                if(mobinenumber != null && mobinenumber.length() > 0)
                    this.lblMobileNumber.setText(mobinenumber);
            }
        }
    }

    private void showProgress(){
        try
        {
            // The same dialog is reused between calls; hideProgress clears the field, so the next
            // call after a dismissal creates a new one.
            if(mProgressDialog == null)
                mProgressDialog = new ProgressDialog(this);

            mProgressDialog.setMessage(CommonFunctions.LoadLocalizedResource(this, R.string.please_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void hideProgress(){
        try
        {
            // A dialog that exists but is not showing is kept for reuse rather than cleared.
            if(mProgressDialog != null && mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
