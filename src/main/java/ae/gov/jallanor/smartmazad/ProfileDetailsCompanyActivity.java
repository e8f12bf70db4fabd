/*
 * Runs a company registration form: it fills the fields from the stored user, lets the user attach
 * a trade-license image or PDF, checks the input, and then registers the user with the server
 * before uploading the attachment. onCreate sets things up in a fixed order: toolbar, view lookup,
 * pre-fill, then listeners. The picker result sets mFileName and mFilePath in onActivityResult.
 * validateInputs and the Register handler both read those two fields. The Register click checks
 * connectivity, then validation, then calls CreateValidateUser. Only when that reports SUCCESS
 * does DocumentUpload run, and a successful upload leads on to VerifyCodeActivity with the
 * username.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.User;
import ae.gov.jallanor.smartmazad.webcall.WebcallManager;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Holds a single form whose views are looked up once in initializeControls and read again on each
 * Register click. The chosen attachment is kept in mFileName and mFilePath from the picker result
 * until the upload.
 */
public class ProfileDetailsCompanyActivity extends BaseAppCompatActivity {

    private EditText txtUsername;
    private EditText txtPassword;
    private EditText txtConfirmPassword;
    private EditText txtEmail;
    private EditText txtSecurityAnswer;
    private EditText txtFirstName;
    private EditText txtMiddleName;
    private EditText txtLastName;
    private EditText txtLandlineNumber;
    private EditText txtMobileNumber;
    private EditText txtFaxNumber;
    private EditText txtAddress;
    private EditText txtTradeLicenseNumber;
    private CheckBox chkIsSME;
    private EditText txtCompanyName;
    private Button btnAttachment;
    private Button btnRegister;
    private ProgressDialog mProgressDialog;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. These
     * Integer constants are unboxed when compared with the int requestCode, so photo picks come
     * back as 1 and PDF picks as 2.
     */
    private static final Integer OPEN_PHOTO_REQUEST_CODE=1;
    private static final Integer OPEN_PDF_REQUEST_CODE=2;
    /**
     * Display name and filesystem path of the picked attachment. Both stay null until a pick
     * succeeds, and a later pick overwrites both. validateInputs requires the path to name an
     * existing file, and the upload sends that file under the display name.
     */
    private String mFileName;
    private String mFilePath;
    /**
     * Hides the soft keyboard, then runs setup in a fixed order. populateControls and
     * initializeEvents both read the view fields that initializeControls assigns, so they must run
     * after it. The toolbar setup needs none of those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details_company);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        initializeToolbar();
        initializeControls();
        populateControls();
        initializeEvents();
    }

    /**
     * Only delegates to the base class. The toolbar navigation listener set in initializeToolbar
     * calls this method, so both the system back key and the toolbar arrow end up here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Delegates to the base class. The toolbar arrow does not depend on this, because
     * initializeToolbar gives it its own click listener that calls onBackPressed.
     */
    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    /**
     * Handles both picker results the same way. It queries the returned content URI for a file
     * path and a display name, shows the name on the attachment button, and stores both in
     * mFileName and mFilePath. A result with another request code, or one that is not RESULT_OK
     * (such as a cancelled picker), is ignored and keeps the earlier attachment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OPEN_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri returnUri = data.getData();

            String filePath = null;
            String filename = null;
            // The projection lists DATA first and DISPLAY_NAME second, so the checks below can
            // read them at the fixed indexes 0 and 1. TITLE is requested but never read.
            String[] filePathColumn = { MediaStore.Images.Media.DATA,MediaStore.Images.Media.DISPLAY_NAME,MediaStore.Images.Media.TITLE };

            Cursor cursor = getContentResolver().query( returnUri, filePathColumn, null,null, null);
            // Only the first row is read; a pick returns a single item.
            // No cursor, no row or a missing column leaves the attachment as it was.
            if (cursor == null) return;
            // getColumnIndex returns -1 for a column the provider did not return. A URI that
            // carries no DATA column therefore fails this test and is dropped as if nothing had
            // been picked.
            if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) != 0 || cursor.getColumnIndex(filePathColumn[1]) != 1) {
                cursor.close();
                return;
            }
            // Index 0 is the filesystem path that validateInputs and the upload open as a File.
            // Index 1 is the display name, shown on the button and sent as the document name and
            // multipart filename.
            filePath=cursor.getString(0);
            filename = cursor.getString(1);
            cursor.close();

            if(btnAttachment!=null)
            {
                btnAttachment.setText(filename);
            }
            // Name and path are stored only after the cursor was read successfully, so a failed
            // query never updates one of them without the other.
            mFileName=filename;
            mFilePath=filePath;
        }
        else if (requestCode == OPEN_PDF_REQUEST_CODE && resultCode == RESULT_OK) {
            // Same query, checks and storage as the photo branch, with the same column constants.
            // The provider behind the chosen PDF must return those columns for the pick to be
            // kept.
            Uri returnUri = data.getData();

            String filePath = null;
            String filename = null;
            String[] filePathColumn = { MediaStore.Images.Media.DATA,MediaStore.Images.Media.DISPLAY_NAME,MediaStore.Images.Media.TITLE };

            Cursor cursor = getContentResolver().query( returnUri, filePathColumn, null,null, null);
            // No cursor, no row or a missing column leaves the attachment as it was.
            if (cursor == null) return;
            if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) != 0 || cursor.getColumnIndex(filePathColumn[1]) != 1) {
                cursor.close();
                return;
            }
            filePath=cursor.getString(0);
            filename = cursor.getString(1);
            cursor.close();

            if(btnAttachment!=null)
            {
                btnAttachment.setText(filename);
            }
            mFileName=filename;
            mFilePath=filePath;
        }
    }
    /**
     * Makes the toolbar the action bar with an up arrow and replaces the default title with the
     * localized label text. It then chooses the up icon by language and routes the arrow to
     * onBackPressed. Without a toolbar view in the layout, none of this happens.
     */
    private void initializeToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            try {
            setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // The default title is cleared so that only the custom lblToolbarTitle text
                // appears.
                setTitle("");
                TextView lblToolbarTitle = (TextView) findViewById(R.id.lblToolbarTitle);

                lblToolbarTitle.setText(CommonFunctions.LoadLocalizedResource(this, R.string.registration_details));

                // English uses the back-arrow icon; any other language uses the right-arrow icon.
                if (Constants.IS_ENGLISH_LANGUAGE) {
                    Drawable upIcon = getResources().getDrawable(R.mipmap.icon_arrow_back_small);
                    getSupportActionBar().setHomeAsUpIndicator(upIcon);
                } else {
                    Drawable upIcon = getResources().getDrawable(R.mipmap.icon_menu_right_arrow_small);
                    getSupportActionBar().setHomeAsUpIndicator(upIcon);
                }
            } catch (Exception ex) {

            }
            // Attached outside the try block. Any exception above, such as a missing title label,
            // is caught and ignored, and the arrow still navigates back.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }
    /**
     * Looks up every form view once and stores it in a field. findViewById returns null for an id
     * that is not in the layout, and populateControls and the button setup check for that.
     */
    private void initializeControls() {
        txtUsername=(EditText)findViewById(R.id.txtUsername);
        txtPassword=(EditText)findViewById(R.id.txtPassword);
        txtConfirmPassword=(EditText)findViewById(R.id.txtConfirmPassword);
        txtEmail=(EditText)findViewById(R.id.txtEmail);
        txtSecurityAnswer=(EditText)findViewById(R.id.txtSecurityAnswer);

        txtFirstName=(EditText)findViewById(R.id.txtFirstName);
        txtMiddleName=(EditText)findViewById(R.id.txtMiddleName);
        txtLastName=(EditText)findViewById(R.id.txtLastName);
        txtLandlineNumber=(EditText)findViewById(R.id.txtLandlineNumber);
        txtMobileNumber=(EditText)findViewById(R.id.txtMobileNumber);
        txtFaxNumber=(EditText)findViewById(R.id.txtFaxNumber);
        txtCompanyName=(EditText)findViewById(R.id.txtCompany);

        txtAddress=(EditText)findViewById(R.id.txtAddress);
        txtTradeLicenseNumber=(EditText)findViewById(R.id.txtTradeLicenseNumber);
        chkIsSME=(CheckBox)findViewById(R.id.chkIsSME);
        btnAttachment=(Button)findViewById(R.id.btnAttachment);
        btnRegister=(Button)findViewById(R.id.btnRegister);

    }
    /**
     * Copies the stored user's profile into the form so the user edits existing values. With no
     * stored user, the fields keep their layout defaults. Password, confirm password and security
     * answer are never filled, so they must be typed on each visit.
     */
    private void populateControls() {

        // mSecurePreferences is inherited from BaseAppCompatActivity. CommonFunctions.GetUser
        // reads the saved User from it, and the null check below covers the case where it yields
        // none.
        User user= CommonFunctions.GetUser(mSecurePreferences);
        if(user!=null)
        {
            if(txtUsername!=null)
            {
                txtUsername.setText(user.getUsername());
            }
            if(txtEmail!=null)
            {
                txtEmail.setText(user.getEmail());
            }
            if(txtFirstName!=null)
            {
                txtFirstName.setText(user.getFirstname());
            }
            if(txtMiddleName!=null)
            {
                txtMiddleName.setText(user.getMiddlename());
            }
            if(txtLastName!=null)
            {
                txtLastName.setText(user.getLastname());
            }
            if(txtLandlineNumber!=null)
            {
                txtLandlineNumber.setText(user.getLandlinenumber());
            }
            if(txtMobileNumber!=null)
            {
                txtMobileNumber.setText(user.getMobilenumber());
            }
            if(txtFaxNumber!=null)
            {
                txtFaxNumber.setText(user.getFaxnumber());
            }
            if(txtCompanyName!=null)
            {
                txtCompanyName.setText(user.getCompanyName());
            }
            if(txtAddress!=null)
            {
                txtAddress.setText(user.getAddress());
            }
            if(txtTradeLicenseNumber!=null)
            {
                txtTradeLicenseNumber.setText(user.getTradelicensenumber());
            }
            if(chkIsSME!=null)
            {
                chkIsSME.setChecked(user.getIssme());
            }
        }
    }

    /**
     * Wires the two buttons. The attachment button opens a popup menu that starts a photo or PDF
     * picker. The Register button runs the network check, validation, and then the
     * create-then-upload request chain.
     */
    private void initializeEvents() {
        if (btnAttachment != null) {
            // The popup is built once, anchored to the attachment button, and reused; each click
            // only shows it again.
            final PopupMenu popup = new PopupMenu(ProfileDetailsCompanyActivity.this, btnAttachment);
            popup.getMenuInflater().inflate(R.menu.file_attachment_context_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item != null) {
                        switch (item.getItemId()) {
                            case R.id.open_photo:
                                try {
                                    Intent photo = new Intent(Intent.ACTION_PICK);
                                    photo.setType("image/*");
                                    // FLAG_ACTIVITY_NO_HISTORY keeps the picker activity out of
                                    // the history stack once the user leaves it.
                                    photo.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivityForResult(photo, OPEN_PHOTO_REQUEST_CODE);
                                } catch (ActivityNotFoundException e) {
                                    // When no app can handle the intent, startActivityForResult
                                    // throws ActivityNotFoundException. It is only logged, and the
                                    // current attachment stays as it was.
                                    e.printStackTrace();
                                }
                                break;
                            case R.id.open_pdf:
                                try {
                                    // ACTION_GET_CONTENT with application/pdf asks for content of
                                    // the PDF type. The chosen URI comes back under
                                    // OPEN_PDF_REQUEST_CODE.
                                    Intent pdf = new Intent(Intent.ACTION_GET_CONTENT);
                                    pdf.setType("application/pdf");
                                    pdf.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivityForResult(pdf, OPEN_PDF_REQUEST_CODE);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Any other menu item id falls back to the photo picker.
                            default:
                                try {
                                    Intent photo = new Intent(Intent.ACTION_PICK);
                                    photo.setType("image/*");
                                    photo.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivityForResult(photo, OPEN_PHOTO_REQUEST_CODE);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                                break;

                        }
                    }
                    // Returning true marks every click as handled, including the case of a null
                    // item.
                    return true;
                }
            });
            btnAttachment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (popup != null) {
                        popup.show();
                    }
                }
            });
        }
        if(btnRegister!=null) {
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked before validation. When offline, only the no-network
                    // message appears and no field errors are shown.
                    if (!CommonFunctions.IsInternetAvailable(ProfileDetailsCompanyActivity.this)) {
                        CommonFunctions.ShowMessageBox(ProfileDetailsCompanyActivity.this, R.string.no_network_connection);
                        return;
                    }
                    // validateInputs shows its own alert listing every problem, so a false result
                    // needs nothing more here.
                    if (validateInputs()) {

                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                        // Each click builds its own WebcallManager from the inherited preferences
                        // and editor. The progress dialog shown next is hidden again only when the
                        // create callback reaches onSuccess.
                        WebcallManager webcallManager = new WebcallManager(ProfileDetailsCompanyActivity.this, mSecurePreferences, mEditor);
                        showProgress();
                        // username is final because the upload-success dialog, an anonymous class
                        // several levels down, passes it to VerifyCodeActivity.
                        final String username = txtUsername.getText().toString();
                        String password = txtPassword.getText().toString();
                        String confirmPassword = txtConfirmPassword.getText().toString();
                        String email=txtEmail.getText().toString();
                        String securityquestion = "";
                        String securityanswer=txtSecurityAnswer.getText().toString();
                        String firstname=txtFirstName.getText().toString();
                        String middlename=txtMiddleName.getText().toString();
                        String lastname=txtLastName.getText().toString();
                        String landlineNumber=txtLandlineNumber.getText().toString();
                        String mobileNumber=txtMobileNumber.getText().toString();
                        String faxNumber=txtFaxNumber.getText().toString();
                        String address=txtAddress.getText().toString();
                        String passportnumber="passportnumber";
                        String tradelicensenumber=txtTradeLicenseNumber.getText().toString();
                        // isMale is always sent as false, while isSME comes from the checkbox.
                        Boolean isMale=false;
                        Boolean isSME=chkIsSME.isChecked();
                        String companyName=txtCompanyName.getText().toString();
                        // Arguments are positional. Mobile number goes before landline number, and
                        // isSME before isMale, so any reordering here must be checked against
                        // CreateValidateUser's signature.
                        webcallManager.CreateValidateUser(username, password, email, securityquestion, securityanswer, firstname, middlename, lastname, mobileNumber, landlineNumber, faxNumber, address, passportnumber, tradelicensenumber, isSME, isMale,companyName, new WebcallManager.ICreateValidateUser() {
                            @Override
                            public void onSuccess(User user) {
                                // The spinner is dismissed first, so every later dialog in this
                                // callback appears over the form. A null user ends the flow with
                                // nothing else shown.
                                hideProgress();
                                if (user != null) {
                                    // Only an authenticated user whose auth message equals
                                    // SUCCESS, ignoring case, moves on to the upload. Every other
                                    // outcome shows the server's result message in the current
                                    // language.
                                    if (user.getAuthenticated()) {
                                        if (user.getAuthMessage() != null) {
                                            if (user.getAuthMessage().equalsIgnoreCase(Constants.AUTH_MESSAGE.SUCCESS)) {

                                                // These checks repeat part of validateInputs, which
                                                // already required an existing file before the
                                                // request was sent. If any of them fails here, the
                                                // flow ends without another dialog.
                                                if(mFileName!=null && mFileName.length()>0 && mFilePath !=null && mFilePath.length()>0)
                                                {
                                                    File file = new File(mFilePath);
                                                    if(file.exists()) {

                                                        // The upload is a multipart request with four parts.
                                                        // They are the file under the form name somefile
                                                        // with the display name as filename, the document
                                                        // name, the fixed type TradeLicense, and the new
                                                        // user's id from the create response.
                                                        RequestBody photo = MultipartBody.create(MediaType.parse("multipart/form-data"), file);
                                                        MultipartBody.Part photoPart = MultipartBody.Part.createFormData("somefile", mFileName, photo);
                                                        RequestBody docname = MultipartBody.create(MediaType.parse("multipart/form-data"), mFileName);
                                                        RequestBody type = MultipartBody.create(MediaType.parse("multipart/form-data"), "TradeLicense");
                                                        RequestBody userid = MultipartBody.create(MediaType.parse("multipart/form-data"), user.getUserId());
                                                        if(photoPart!=null)
                                                        {
                                                            // A separate WebcallManager is created for the
                                                            // upload. Inside this callback it shadows the outer
                                                            // variable of the same name.
                                                            WebcallManager webcallManager= new WebcallManager(ProfileDetailsCompanyActivity.this, mSecurePreferences, mEditor);
                                                            webcallManager.DocumentUpload(userid, docname, type, photoPart, new WebcallManager.IDocumentUploadCallback() {
                                                                @Override
                                                                public void onSuccess(ResponseBody response) {
                                                                    // Any non-null response counts as success, and the
                                                                    // user is told that an SMS was sent. Confirming
                                                                    // opens VerifyCodeActivity with the username, then
                                                                    // finishes this screen so that Back does not return
                                                                    // to the form.
                                                                    if(response!=null) {
                                                                        new AlertDialog.Builder(ProfileDetailsCompanyActivity.this)
                                                                                .setTitle(CommonFunctions.LoadLocalizedResource(ProfileDetailsCompanyActivity.this, R.string.app_name))
                                                                                .setMessage("An SMS has been sent on your registered mobile.")
                                                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                        Intent intent = new Intent(ProfileDetailsCompanyActivity.this, VerifyCodeActivity.class);
                                                                                        intent.putExtra(Constants.KEY_USERNAME, username);
                                                                                        startActivity(intent);
                                                                                        finish();
                                                                                    }
                                                                                }).show();
                                                                    }
                                                                    else
                                                                    {
                                                                        // A null response shows the localized cannot-found
                                                                        // text with TAG_NAME replaced by the trade-license
                                                                        // label. The user stays on the form and can press
                                                                        // Register again.
                                                                        String errorMessage= CommonFunctions.LoadLocalizedResource(ProfileDetailsCompanyActivity.this, R.string.cannot_found);
                                                                        errorMessage=errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(ProfileDetailsCompanyActivity.this, R.string.trade_license));
                                                                        new AlertDialog.Builder(ProfileDetailsCompanyActivity.this)
                                                                                .setTitle(CommonFunctions.LoadLocalizedResource(ProfileDetailsCompanyActivity.this, R.string.app_name))
                                                                                .setMessage(errorMessage)
                                                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                    }
                                                                                }).show();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Authenticated, but with a non-null auth message
                                                // other than SUCCESS. The server's own message is
                                                // shown in English or Arabic, depending on the
                                                // language flag.
                                                new AlertDialog.Builder(ProfileDetailsCompanyActivity.this)
                                                        .setTitle(CommonFunctions.LoadLocalizedResource(ProfileDetailsCompanyActivity.this, R.string.app_name))
                                                        .setMessage(Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar())
                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        }).show();
                                            }
                                        } else if (Constants.AUTH_MESSAGE.INVALIDROLE.equalsIgnoreCase(user.getAuthMessage())) {
                                            // Reached when the auth message equals INVALIDROLE,
                                            // ignoring case. Because the constant is the receiver,
                                            // a null auth message yields false rather than an
                                            // exception and falls through to the last branch,
                                            // which shows the same server message.
                                            new AlertDialog.Builder(ProfileDetailsCompanyActivity.this)
                                                    .setTitle(CommonFunctions.LoadLocalizedResource(ProfileDetailsCompanyActivity.this, R.string.app_name))
                                                    .setMessage(Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar())
                                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    }).show();
                                        } else {
                                            new AlertDialog.Builder(ProfileDetailsCompanyActivity.this)
                                                    .setTitle(CommonFunctions.LoadLocalizedResource(ProfileDetailsCompanyActivity.this, R.string.app_name))
                                                    .setMessage(Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar())
                                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    }).show();
                                        }
                                    } else {
                                        // A user who is not authenticated also gets the server's
                                        // result message in the current language and stays on the
                                        // form.
                                        new AlertDialog.Builder(ProfileDetailsCompanyActivity.this)
                                                .setTitle(CommonFunctions.LoadLocalizedResource(ProfileDetailsCompanyActivity.this, R.string.app_name))
                                                .setMessage(Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar())
                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                }).show();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Checks only that the username is non-empty. On failure it shows its own alert with the
     * please-enter text for the user id and returns false; otherwise it returns true without a
     * dialog.
     */
    private boolean validateUsernameInput() {

        boolean isValid=true;

        if (txtUsername.getText().toString().isEmpty()) {
            isValid=false;
            String errorMessage= CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            errorMessage=errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.user_id));
            new AlertDialog.Builder(this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(this, R.string.app_name))
                    .setMessage(errorMessage)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null).show();

        }

        return isValid;
    }

    /**
     * Same pattern as the username check, applied to the email field with the email label in the
     * message.
     */
    private boolean validateEmailInput() {

        boolean isValid=true;

        if (txtEmail.getText().toString().isEmpty()) {
            isValid=false;
            String errorMessage= CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            errorMessage=errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.email));
            new AlertDialog.Builder(this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(this, R.string.app_name))
                    .setMessage(errorMessage)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null).show();

        }

        return isValid;
    }

    /**
     * Checks every required field and the attachment in one pass and collects one line per problem
     * into a single message. The user sees all errors in one alert rather than one at a time.
     * Middle name and company name are not checked, and the SME box is never required. The method
     * returns false whenever at least one line was added.
     */
    private boolean validateInputs() {
        boolean isValid = true;
        // Each template is appended, and then TAG_NAME is replaced across the whole accumulated
        // string. Earlier lines already had their tag replaced, so only the new line changes. For
        // example, with a file attached, an empty username and a 5-character password give two
        // lines: the please-enter text with the user-id label, then the incorrect text with the
        // password label.
        String errorMessage="";
        String username=txtUsername.getText().toString();
        String password=txtPassword.getText().toString();
        String confirmPassword=txtConfirmPassword.getText().toString();
        String email=txtEmail.getText().toString();
        String securityanswer=txtSecurityAnswer.getText().toString();
        String firstname=txtFirstName.getText().toString();
        String lastname=txtLastName.getText().toString();
        String landlineNumber=txtLandlineNumber.getText().toString();
        String mobileNumber=txtMobileNumber.getText().toString();
        String faxNumber=txtFaxNumber.getText().toString();
        String address=txtAddress.getText().toString();
        String tradelicensenumber=txtTradeLicenseNumber.getText().toString();

        // The attachment is checked first. A null path (nothing picked) and a path whose file no
        // longer exists both add the same please-attach line for the trade license.
        if(mFilePath==null) {
            isValid = false;
            errorMessage += CommonFunctions.LoadLocalizedResource(this, R.string.please_attach);
            errorMessage=errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.trade_license));
            errorMessage+="\n";
        }
        else {
            File file=new File(mFilePath);
            if(!file.exists()) {
                isValid = false;
                errorMessage += CommonFunctions.LoadLocalizedResource(this, R.string.please_attach);
                errorMessage=errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.trade_license));
                errorMessage+="\n";
            }
        }
        if(username.isEmpty()) {
            isValid = false;
            errorMessage += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            errorMessage=errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.user_id));
            errorMessage+="\n";
        }

        if(password.isEmpty()) {
            isValid = false;
            errorMessage += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            errorMessage = errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.password));
            errorMessage+="\n";
        }
        else if (password.length()< 8)
        {
            // A non-empty password shorter than 8 characters is flagged as incorrect: 7 characters
            // fail and 8 pass. Length is the only rule applied to its content.
            isValid = false;
            errorMessage += CommonFunctions.LoadLocalizedResource(this, R.string.incorrect);
            errorMessage = errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.password));
            errorMessage+="\n";
        }

        if(confirmPassword.isEmpty()) {
            isValid = false;
            errorMessage += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            errorMessage=errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.confirm_password));
            errorMessage+="\n";
        }
        else {
            // A mismatch is reported only when a password was entered. An empty password with a
            // filled confirmation gives just the missing-password line. A short password that
            // matches its confirmation gives only the incorrect-password line.
            if(!password.isEmpty() && !password.equals(confirmPassword)) {
                isValid = false;
                errorMessage += CommonFunctions.LoadLocalizedResource(this, R.string.incorrect);
                errorMessage=errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.confirm_password));
                errorMessage+="\n";
            }
        }

        // Email is only checked for being non-empty; its format is not examined.
        if(email.isEmpty()) {
            isValid = false;
            errorMessage += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            errorMessage=errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.email));
            errorMessage+="\n";
        }

        if(securityanswer.isEmpty()) {
            isValid = false;
            errorMessage += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            errorMessage=errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.security_answer));
            errorMessage+="\n";
        }
        if(firstname.isEmpty()) {
            isValid = false;
            errorMessage += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            errorMessage=errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.first_name));
            errorMessage+="\n";
        }

        if(lastname.isEmpty()) {
            isValid = false;
            errorMessage += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            errorMessage=errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.last_name));
            errorMessage+="\n";
        }
        // Mobile, landline and fax numbers are all required and only checked for being non-empty.
        // Their lines appear in this order whatever the layout order.
        if(mobileNumber.isEmpty()) {
            isValid = false;
            errorMessage += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            errorMessage=errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.mobile_number));
            errorMessage+="\n";
        }
        if(landlineNumber.isEmpty()) {
            isValid = false;
            errorMessage += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            errorMessage=errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.landline_number));
            errorMessage+="\n";
        }
        if(faxNumber.isEmpty()) {
            isValid = false;
            errorMessage += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            errorMessage=errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.fax_number));
            errorMessage+="\n";
        }
        if(address.isEmpty()) {
            isValid = false;
            errorMessage += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            errorMessage=errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.address));
            errorMessage+="\n";
        }
        if(tradelicensenumber.isEmpty()) {
            isValid = false;
            errorMessage += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            errorMessage=errorMessage.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.trade_license_number));
            errorMessage+="\n";
        }
        // One alert lists all collected lines. Each line ends with a newline, so the message also
        // ends with a trailing newline.
        if (!isValid) {
            new AlertDialog.Builder(this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(this, R.string.app_name))
                    .setMessage(errorMessage)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null).show();
        }
        return isValid;
    }

    /**
     * Reuses the existing dialog if there is one, or creates a new one, then shows an
     * indeterminate spinner with the localized please-wait text. Any exception is logged and
     * swallowed, so a failed show never stops the request that follows.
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
     * showProgress builds a new one. A dialog that exists but is not showing is kept and reused by
     * the next showProgress.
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
