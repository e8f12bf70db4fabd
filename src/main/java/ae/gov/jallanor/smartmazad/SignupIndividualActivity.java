/*
 * Runs the sign-up form for an individual account: it gathers account, contact and passport
 * details, offers server checks for the username and email, takes a photo or PDF attachment, and
 * on Register creates the user and then uploads the attachment. Security questions come from the
 * server when online and from the local string array when offline or when the server returns none.
 * The attachment lives in the shared mFileName and mFilePath fields. These are written by
 * onActivityResult or by the PDF list dialog, and read by the size check, the presence check and
 * the upload. Register runs validateInputs (presence) and then showValidationMessage (formats and
 * size) before any request goes out. A successful upload ends on VerifyCodeActivity with the
 * username, and this screen finishes.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.adapter.SecurityQuestionAdapter;
import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.common.ImageFilePath;
import ae.gov.jallanor.smartmazad.common.PdfUtils;
import ae.gov.jallanor.smartmazad.pojo.CheckEmail;
import ae.gov.jallanor.smartmazad.pojo.CheckUsername;
import ae.gov.jallanor.smartmazad.pojo.SecurityQuestion;
import ae.gov.jallanor.smartmazad.pojo.User;
import ae.gov.jallanor.smartmazad.webcall.WebcallManager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * mSecurePreferences and mEditor, passed to every WebcallManager created here, are not declared in
 * this class and so come from BaseAppCompatActivity or one of its ancestors.
 */
public class SignupIndividualActivity extends BaseAppCompatActivity
{
    /**
     * Names of the directories entered through the PDF list dialog, newest last; the "up" choice
     * pops the last name and cuts it off the end of path.
     */
    ArrayList<String> folderStack = new ArrayList<>();
    private static final String TAG = "F_PATH";
    /**
     * Root of the PDF scan, starting at the external storage directory; concatenating "" turns the
     * File into its path string. It is replaced whenever a directory entry is chosen in the
     * dialog.
     */
    private File path = new File(Environment.getExternalStorageDirectory() + "");
    /**
     * Set to false when the dialog enters a directory and back to true once folderStack is empty
     * again.
     */
    private Boolean firstLvl = true;
    /**
     * Name and absolute path of the entry last tapped in the PDF dialog, copied into mFileName and
     * mFilePath when that entry is a file.
     */
    private String chosenFileName;
    private String chosenFilePath;
    /**
     * List behind both adapter and the dialog's click handler; the handler indexes it by the
     * tapped position, so it must stay in step with the adapter built from it in loadFileList.
     */
    private List<Item> mPdfFiles;
    private ListAdapter adapter;
    private Item mSelectedItem;
    /**
     * Id passed to showDialog and removeDialog and checked in onCreateDialog.
     */
    private static final int DIALOG_LOAD_FILE = 1000;
    /**
     * Boxed Integer, but comparing it with the int requestCode unboxes it, so the test compares
     * values rather than object identity.
     */
    private static final Integer OPEN_PHOTO_REQUEST_CODE = 1001;
    private static final Integer OPEN_PDF_REQUEST_CODE = 2;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult acts only on
     * this code.
     */
    private static final int REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE = 3;

    /**
     * The current attachment. mFilePath must be a real file-system path, because the size check,
     * validateInputs and the upload all open it with new File(mFilePath).
     */
    private String mFileName;
    private String mFilePath;

    /**
     * Turned red or gray by checkForAttachedFileSize to show whether the attachment is over the
     * size limit.
     */
    private TextView lblAttachmentFileSize;
    /**
     * Both check buttons get a turquoise or red tint after a server check, depending on the
     * returned message.
     */
    private ImageButton btnCheckUsername;
    private ImageButton btnCheckEmail;
    private EditText txtUsername;
    private EditText txtPassword;
    private EditText txtConfirmPassword;
    private EditText txtEmail;
    private Spinner spnSecurityQuestions;
    private EditText txtSecurityAnswer;
    private EditText txtFirstName;
    private EditText txtMiddleName;
    private EditText txtLastName;
    private EditText txtLandlineNumber;
    private EditText txtMobileNumber;
    private EditText txtAddress;
    private EditText txtPassportNumber;
    private Button btnAttachment;
    private Button btnRegister;

    /**
     * Created lazily by showProgress and set back to null by hideProgress, so a show that follows
     * a hide builds a fresh dialog.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The controls must be looked up before populateControls fills the spinner and before
     * initializeEvents attaches listeners; both depend on the fields set by initializeControls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup_individual);

        initializeToolbar();

        initializeControls();

        populateControls();

        initializeEvents();
    }

    /**
     * Also reached from the toolbar's navigation click set up in initializeToolbar.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        return super.onSupportNavigateUp();
    }

    /**
     * Handles only the two request codes with RESULT_OK. A cancelled pick or any other code leaves
     * the current attachment and button label as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == OPEN_PHOTO_REQUEST_CODE && resultCode == RESULT_OK)
        {
            // With RESULT_OK the picker is expected to supply a data Intent carrying the chosen
            // Uri.
            Uri returnUri = data.getData();

            // The order matters: column 0 is read by position below, and the display name is
            // looked up through project[1].
            String[] project =
                    {
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.TITLE
            };

            Cursor cursor = getContentResolver().query(returnUri, project, null, null, null);
            // No cursor, no row or no display name leaves the attachment as it was; the path comes
            // from ImageFilePath below.
            if (cursor == null) return;
            if (!cursor.moveToFirst() || cursor.getColumnIndex(project[1]) < 0) {
                cursor.close();
                return;
            }

            String path = cursor.getString(0);

            // The display name becomes the button label. It is also the filename sent in the
            // multipart upload.
            String name = cursor.getString(cursor.getColumnIndex(project[1]));

            // Closed before the path lookup so the cursor is not held open.
            cursor.close();

            if (btnAttachment != null) { btnAttachment.setText(name); }

            mFileName = name;

            // ImageFilePath turns the content Uri into a path that File can open. If it yields
            // null, the size check skips the file and validateInputs reports the passport copy as
            // missing.
            mFilePath = ImageFilePath.getPath(this, returnUri);

            // Recolours the size label at once; the return value is ignored here, and Register
            // checks the size again through showValidationMessage.
            checkForAttachedFileSize();
        }
        else if (requestCode == OPEN_PDF_REQUEST_CODE && resultCode == RESULT_OK)
        {
            // PdfUtils hands back the resulting Uri through onPdfSelected; a null Uri leaves the
            // attachment unchanged.
            PdfUtils.generatePdfUri(data, new PdfUtils.onPdfSelectedCallback()
            {
                @Override
                public void onPdfSelected(Uri generatedPdfUri)
                {
                    if (generatedPdfUri != null)
                    {
                        // Name and path are both set to the Uri's path, so the button shows the
                        // full path. The size label is not recoloured here, but Register still
                        // runs the size check.
                        mFilePath = generatedPdfUri.getPath();

                        mFileName = generatedPdfUri.getPath();

                        if (btnAttachment != null) { btnAttachment.setText(mFileName); }
                    }

                }
            }, SignupIndividualActivity.this);
        }
    }

    /**
     * Only the storage request is handled. Nothing reopens the attachment menu after a grant, so
     * the user taps the attachment button again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE:
            {
                // If request is cancelled, the result arrays are empty.
                if (!(grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED))
                {
                    Toast.makeText(this, CommonFunctions.LoadLocalizedResource(this, R.string.access_a_file_permission_message), Toast.LENGTH_SHORT).show();
                }

                // Returning here keeps control from falling out of the case block.
                return;
            }
        }
    }

    /**
     * Requests both storage permissions when either of them is not granted.
     */
    private void checkForPermissions()
    {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // The answer arrives in onRequestPermissionsResult under
            // REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE, with WRITE first and READ second in the
            // results.
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE);
        }

    }

    /**
     * If the layout has no toolbar, nothing is set up. Inside, any exception from the action bar,
     * title view or drawable lookup is swallowed so onCreate carries on, and the navigation
     * listener is still attached afterwards.
     */
    private void initializeToolbar()
    {
        //Initialize Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if(toolbar != null)
        {
            try
            {
                setSupportActionBar(toolbar);

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                // The built-in title is cleared because the localized title is shown in
                // lblToolbarTitle instead.
                setTitle("");

                TextView lblTitle = (TextView)findViewById(R.id.lblToolbarTitle);

                lblTitle.setText(CommonFunctions.LoadLocalizedResource(this, R.string.register_for_individual));

                // English gets a back arrow and any other language gets a right-pointing arrow, so
                // the home icon points the way the text reads.
                Drawable drawableImage = getResources().getDrawable(Constants.IS_ENGLISH_LANGUAGE ? R.mipmap.icon_arrow_back_small : R.mipmap.icon_menu_right_arrow_small);

                getSupportActionBar().setHomeAsUpIndicator(drawableImage);
            }
            catch (Exception ex) { }

            // Tapping the navigation icon takes the same path as the hardware back button.
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * findViewById returns null for an id missing from the layout. The listener setup null-checks
     * the buttons, but the validation methods read the text fields without checks.
     */
    private void initializeControls()
    {
        btnCheckUsername = (ImageButton)findViewById(R.id.btnCheckUsername);
        btnCheckEmail = (ImageButton)findViewById(R.id.btnCheckEmail);
        txtUsername = (EditText)findViewById(R.id.txtUsername);

        // Places the cursor at the start of the username field.
        if (txtUsername != null) { txtUsername.setSelection(0); }

        txtPassword = (EditText)findViewById(R.id.txtPassword);
        txtConfirmPassword = (EditText)findViewById(R.id.txtConfirmPassword);
        txtEmail = (EditText)findViewById(R.id.txtEmail);
        txtSecurityAnswer = (EditText)findViewById(R.id.txtSecurityAnswer);
        txtFirstName = (EditText)findViewById(R.id.txtFirstName);
        txtMiddleName = (EditText)findViewById(R.id.txtMiddleName);
        txtLastName = (EditText)findViewById(R.id.txtLastName);
        txtLandlineNumber = (EditText)findViewById(R.id.txtLandlineNumber);
        txtMobileNumber = (EditText)findViewById(R.id.txtMobileNumber);
        txtAddress = (EditText)findViewById(R.id.txtAddress);
        txtPassportNumber = (EditText)findViewById(R.id.txtPassportNumber);
        lblAttachmentFileSize = (TextView)findViewById(R.id.lblAttachmentFileSize);
        spnSecurityQuestions = (Spinner)findViewById(R.id.spnSecurityQuestions);
        btnAttachment = (Button) findViewById(R.id.btnAttachment);
        btnRegister = (Button)findViewById(R.id.btnRegister);
    }

    /**
     * Both branches end in loadSecurityQuestionsList. The offline branch builds the list from the
     * local string array, and the online branch asks the server, falling back to the same array
     * when the reply is null or empty.
     */
    private void populateControls()
    {
        if (!CommonFunctions.IsInternetAvailable(this))
        {
            try
            {
                List<SecurityQuestion> securityQuestionsList = new ArrayList<>();

                String[] securityQuestions = getResources().getStringArray(R.array.securityquestions);

                for (String st : securityQuestions)
                {
                    // Local entries use the same text for both names, so Register sends the same
                    // question string in either language.
                    securityQuestionsList.add(new SecurityQuestion(st, st));
                }

                loadSecurityQuestionsList(securityQuestionsList);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            WebcallManager webcallManager = new WebcallManager(this, mSecurePreferences, mEditor);

            // The progress dialog stays up until onSuccess calls hideProgress.
            showProgress();

            webcallManager.GetSecurityQuestions(new WebcallManager.IGetSecurityQuestions()
            {
                @Override
                public void onSuccess(List<SecurityQuestion> securityQuestionsList)
                {
                    hideProgress();

                    try
                    {
                        // A null or empty server list is swapped for the local array, so the
                        // spinner gets SecurityQuestion items whenever that array has entries.
                        if (securityQuestionsList == null || securityQuestionsList.size() <= 0)
                        {
                            securityQuestionsList = new ArrayList<>();

                            String[] securityQuestions = getResources().getStringArray(R.array.securityquestions);

                            for (String st : securityQuestions)
                            {
                                securityQuestionsList.add(new SecurityQuestion(st, st));
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    // Runs even when building the fallback threw, so the list passed on may be
                    // partly filled, empty or still null.
                    loadSecurityQuestionsList(securityQuestionsList);
                }
            });
        }
    }

    /**
     * A non-empty list gets a SecurityQuestionAdapter; a null or empty list gets a plain
     * CharSequence adapter over the local array. Register casts the selected item to
     * SecurityQuestion, so only the first branch gives it items of that type.
     */
    private void loadSecurityQuestionsList(List<SecurityQuestion> securityQuestionsList)
    {
        if (securityQuestionsList != null && securityQuestionsList.size() > 0)
        {
            SecurityQuestionAdapter dataAdapter = new SecurityQuestionAdapter(this, android.R.layout.simple_spinner_dropdown_item, securityQuestionsList);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spnSecurityQuestions.setAdapter(dataAdapter);

            // validateInputs rejects a selected item id of 0. For the plain ArrayAdapter the id
            // equals the position, so this initial selection counts as no choice.
            spnSecurityQuestions.setSelection(0);
        }
        else
        {
            ArrayAdapter<CharSequence> dataAdapter = ArrayAdapter.createFromResource(this, R.array.securityquestions, android.R.layout.simple_spinner_dropdown_item);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spnSecurityQuestions.setAdapter(dataAdapter);

            spnSecurityQuestions.setSelection(0);
        }
    }

    /**
     * Each of the three network buttons follows the same order: network check, empty-field check,
     * hide the keyboard, format check, progress dialog, then the request. Each check shows its own
     * dialog and stops the chain.
     */
    private void initializeEvents()
    {
        if (btnCheckUsername != null)
        {
            btnCheckUsername.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Offline taps get a message box and send nothing.
                    boolean isNetworkAvailable = CommonFunctions.IsInternetAvailable(SignupIndividualActivity.this);

                    if (!isNetworkAvailable)
                    {
                        CommonFunctions.ShowMessageBox(SignupIndividualActivity.this, R.string.no_network_connection);
                    }
                    else
                    {
                        boolean isValid = validateUsernameInput();

                        if (isValid)
                        {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

                            // The keyboard is dismissed before the format-check dialog or progress
                            // dialog appears.
                            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                            // Shows its own dialog on a pattern mismatch, so a failure here needs
                            // no further message.
                            isValid = showCheckUsernameValidationMessage();

                            if (isValid)
                            {
                                WebcallManager webcallManager = new WebcallManager(SignupIndividualActivity.this, mSecurePreferences, mEditor);

                                // validateUsernameInput has already rejected an empty field, so
                                // userID is non-empty below and the request always follows this
                                // progress dialog.
                                showProgress();

                                String userID = txtUsername.getText().toString();

                                if (userID != null && !userID.isEmpty())
                                {
                                    webcallManager.CheckUserName(userID, new WebcallManager.ICheckUserName()
                                    {
                                        @Override
                                        public void onSuccess(CheckUsername checkUsername)
                                        {
                                            hideProgress();

                                            if (checkUsername != null)
                                            {
                                                if (checkUsername.getMessage() != null)
                                                {
                                                    // A SUCCESS message, compared without case, tints
                                                    // the icon turquoise; any other non-null message
                                                    // tints it red. A null message leaves the icon as it
                                                    // was.
                                                    if (checkUsername.getMessage().equalsIgnoreCase(Constants.AUTH_MESSAGE.SUCCESS))
                                                    {
                                                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_login_username);

                                                        drawable.setColorFilter(getResources().getColor(R.color.app_turquoise), PorterDuff.Mode.SRC_ATOP);

                                                        btnCheckUsername.setImageDrawable(drawable);
                                                    }
                                                    else
                                                    {
                                                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_login_username);

                                                        drawable.setColorFilter(getResources().getColor(R.color.app_red), PorterDuff.Mode.SRC_ATOP);

                                                        btnCheckUsername.setImageDrawable(drawable);
                                                    }
                                                }

                                                // The server's result message is shown in the
                                                // current language whether or not the message field
                                                // was present.
                                                Toast.makeText(SignupIndividualActivity.this, (Constants.IS_ENGLISH_LANGUAGE ?
                                                        checkUsername.getResult_message_en() : checkUsername.getResult_message_ar()), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            });
        }

        if (btnCheckEmail != null)
        {
            btnCheckEmail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    boolean isNetworkAvailable = CommonFunctions.IsInternetAvailable(SignupIndividualActivity.this);

                    if (!isNetworkAvailable)
                    {
                        CommonFunctions.ShowMessageBox(SignupIndividualActivity.this, R.string.no_network_connection);
                    }
                    else
                    {
                        // Same order as the username check, using the email field and
                        // EMAIL_PATTERN.
                        boolean isValid = validateEmailInput();

                        if (isValid)
                        {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

                            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                            isValid = showCheckEmailValidationMessage();

                            if (isValid)
                            {
                                WebcallManager webcallManager = new WebcallManager(SignupIndividualActivity.this, mSecurePreferences, mEditor);

                                showProgress();

                                final String email = txtEmail.getText().toString();

                                if (email != null && !email.isEmpty())
                                {
                                    webcallManager.CheckEmail(email, new WebcallManager.ICheckEmail()
                                    {
                                        @Override
                                        public void onSuccess(CheckEmail checkEmail)
                                        {
                                            hideProgress();

                                            if (checkEmail != null)
                                            {
                                                if (checkEmail.getMessage() != null)
                                                {
                                                    // A SUCCESS message tints the email icon turquoise
                                                    // and any other message tints it red; a null message
                                                    // leaves the tint unchanged.
                                                    if (checkEmail.getMessage().equalsIgnoreCase(Constants.AUTH_MESSAGE.SUCCESS))
                                                    {
                                                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_login_email);

                                                        drawable.setColorFilter(getResources().getColor(R.color.app_turquoise), PorterDuff.Mode.SRC_ATOP);

                                                        btnCheckEmail.setImageDrawable(drawable);
                                                    }
                                                    else
                                                    {
                                                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_login_email);

                                                        drawable.setColorFilter(getResources().getColor(R.color.app_red), PorterDuff.Mode.SRC_ATOP);

                                                        btnCheckEmail.setImageDrawable(drawable);
                                                    }
                                                }

                                                // Shows the server's result text in the current
                                                // language after any tint change.
                                                Toast.makeText(SignupIndividualActivity.this, Constants.IS_ENGLISH_LANGUAGE ? checkEmail.getResult_message_en() : checkEmail.getResult_message_ar(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            });
        }

        if (btnAttachment != null)
        {
            // The popup is built once, anchored to the attachment button, and reused on every tap.
            final PopupMenu popup = new PopupMenu(this, btnAttachment);
            popup.getMenuInflater().inflate(R.menu.file_attachment_context_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    if (item != null)
                    {
                        switch (item.getItemId())
                        {
                            // Opens the system content picker for images; the choice comes back to
                            // onActivityResult under OPEN_PHOTO_REQUEST_CODE.
                            case R.id.open_photo:
                            {
                                try
                                {
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(Intent.createChooser(intent, ""), OPEN_PHOTO_REQUEST_CODE);
                                }
                                catch (ActivityNotFoundException ex)
                                {
                                    ex.printStackTrace();
                                }
                                break;
                            }
                            // Scans storage for PDFs on the calling thread and then shows the list
                            // dialog built in onCreateDialog.
                            case R.id.open_pdf:
                            {
                                try
                                {
                                    loadFileList();

                                    showDialog(DIALOG_LOAD_FILE);
                                }
                                catch (ActivityNotFoundException ex)
                                {
                                    ex.printStackTrace();
                                }
                                break;
                            }
                            // Any other menu item behaves like the photo choice.
                            default:
                            {
                                try
                                {
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(Intent.createChooser(intent, ""), OPEN_PHOTO_REQUEST_CODE);
                                }
                                catch (ActivityNotFoundException ex)
                                {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }

                    // The click is reported as handled for every item, including a null one.
                    return true;
                }
            });

            btnAttachment.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The popup appears only when both storage permissions are already granted;
                    // otherwise the permission request is made and the user must tap again.
                    if (ActivityCompat.checkSelfPermission(SignupIndividualActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(SignupIndividualActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    {
                        if (popup != null)
                        {
                            popup.show();
                        }
                    }
                    else
                    {
                        checkForPermissions();
                    }
                }
            });
        }

        // Register runs validateInputs (required fields and attachment), then
        // showValidationMessage (formats, password match, size), then CreateValidateUser; only
        // after a successful create does the attachment upload run.
        if (btnRegister != null)
        {
            btnRegister.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    boolean isNetworkAvailable = CommonFunctions.IsInternetAvailable(SignupIndividualActivity.this);

                    if (!isNetworkAvailable)
                    {
                        CommonFunctions.ShowMessageBox(SignupIndividualActivity.this, R.string.no_network_connection);
                    }
                    else
                    {
                        // Presence failures are all listed in one dialog, and the format checks
                        // run only once every required field is filled.
                        boolean isValid = validateInputs();

                        if (isValid)
                        {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

                            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                            isValid = showValidationMessage();

                            if (isValid)
                            {
                                WebcallManager webcallManager = new WebcallManager(SignupIndividualActivity.this, mSecurePreferences, mEditor);

                                showProgress();

                                // username is final because the dialog that opens
                                // VerifyCodeActivity reads it later.
                                final String username = txtUsername.getText().toString();
                                String password = txtPassword.getText().toString();
                                String confirmPassword = txtConfirmPassword.getText().toString();
                                final String email = txtEmail.getText().toString();
                                // The question text sent depends on the UI language; the cast
                                // requires the spinner to hold SecurityQuestion items.
                                String securityQuestion = (Constants.IS_ENGLISH_LANGUAGE ? ((SecurityQuestion) spnSecurityQuestions.getSelectedItem()).getNameEnglish() : ((SecurityQuestion) spnSecurityQuestions.getSelectedItem()).getNameArabic());
                                String securityAnswer = txtSecurityAnswer.getText().toString();
                                String firstName = txtFirstName.getText().toString();
                                String middleName = txtMiddleName.getText().toString();
                                String lastName = txtLastName.getText().toString();
                                String landlineNumber = txtLandlineNumber.getText().toString();
                                String mobileNumber = txtMobileNumber.getText().toString();
                                // User id and trade licence value are fixed for an individual
                                // signup.
                                String address = txtAddress.getText().toString();
                                String passportNumber = txtPassportNumber.getText().toString();
                                String tradeLicenseNumber = "tradelicensenumber";
                                boolean isValidatedByDNE = false;
                                boolean isUserValidated = true;
                                String userId = "";

                                // Create-user arguments are positional, so mobile comes before
                                // landline, the fax number is empty and passport comes after
                                // address. Keep this order in step with CreateValidateUser's
                                // signature.
                                webcallManager.CreateValidateUser(username, password, email, securityQuestion, securityAnswer, firstName, middleName, lastName, mobileNumber, landlineNumber, "", address, passportNumber, tradeLicenseNumber, isValidatedByDNE, isUserValidated, userId, new WebcallManager.ICreateValidateUser()
                                {
                                    @Override
                                    public void onSuccess(User user)
                                    {
                                        // The outcome decides what happens. A null user shows
                                        // nothing more. An unauthenticated user gets a dialog with
                                        // the server's message. An authenticated user with a
                                        // SUCCESS auth message goes on to the upload, and any
                                        // other auth message shows the server's text.
                                        hideProgress();

                                        if (user != null)
                                        {
                                            if (user.getAuthenticated())
                                            {
                                                if (user.getAuthMessage() != null)
                                                {
                                                    if (user.getAuthMessage().equalsIgnoreCase(Constants.AUTH_MESSAGE.SUCCESS))
                                                    {
                                                        // validateInputs already required a file at
                                                        // mFilePath, so this normally holds. If the name or
                                                        // file is gone by now, no upload, dialog or
                                                        // navigation follows the create.
                                                        if (mFileName != null && mFileName.length() > 0 && mFilePath != null && mFilePath.length() > 0)
                                                        {
                                                            File file = new File(mFilePath);

                                                            if (file.exists())
                                                            {
                                                                MultipartBody.Part multipartBody = null;

                                                                // The whole file is the body of the file part, sent
                                                                // with the multipart/form-data media type.
                                                                final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

                                                                // The file goes under the form field "somefile",
                                                                // with mFileName as its filename.
                                                                multipartBody = MultipartBody.Part.createFormData("somefile", mFileName, requestFile);

                                                                // The text parts carry the file name, the fixed
                                                                // document type "Passport" and the user id returned
                                                                // by the create call.
                                                                RequestBody fileName = RequestBody.create(MediaType.parse("multipart/form-data"), mFileName);

                                                                RequestBody docType = RequestBody.create(MediaType.parse("multipart/form-data"), "Passport");

                                                                RequestBody userIdentifier = RequestBody.create(MediaType.parse("multipart/form-data"), user.getUserId());

                                                                if (multipartBody != null)
                                                                {
                                                                    // A second progress cycle; the first was hidden when
                                                                    // CreateValidateUser returned.
                                                                    showProgress();

                                                                    WebcallManager webcallManager = new WebcallManager(SignupIndividualActivity.this, mSecurePreferences, mEditor);

                                                                    webcallManager.DocumentUpload(userIdentifier, fileName, docType, multipartBody, new WebcallManager.IDocumentUploadCallback()
                                                                    {
                                                                        @Override
                                                                        public void onSuccess(ResponseBody responseBody)
                                                                        {
                                                                            hideProgress();

                                                                            // Any non-null response body counts as success,
                                                                            // which leads to the non-cancelable SMS-sent dialog;
                                                                            // a null body shows the not-found message and keeps
                                                                            // the user on this screen.
                                                                            if (responseBody != null)
                                                                            {
                                                                                new AlertDialog.Builder(SignupIndividualActivity.this)
                                                                                        .setTitle(CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.app_name))
                                                                                        .setMessage(CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.sms_sent_message))
                                                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                                                        .setCancelable(false)
                                                                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                                                                                        {
                                                                                            public void onClick(DialogInterface dialog, int which)
                                                                                            {
                                                                                                // The verification screen gets the username under
                                                                                                // KEY_USERNAME.
                                                                                                Intent intent = new Intent(SignupIndividualActivity.this, VerifyCodeActivity.class);

                                                                                                intent.putExtra(Constants.KEY_USERNAME, username);

                                                                                                startActivity(intent);

                                                                                                // Finishing removes the sign-up form from the back
                                                                                                // stack, so back from verification does not return
                                                                                                // to it.
                                                                                                finish();
                                                                                            }
                                                                                        }).show();

                                                                            }
                                                                            else
                                                                            {
                                                                                // Localized templates hold a TAG_NAME placeholder
                                                                                // that is swapped for the field's localized label;
                                                                                // the same pattern runs through every validation
                                                                                // message here.
                                                                                String message = CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.cannot_found);

                                                                                message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.attach_passport_copy));

                                                                                new AlertDialog.Builder(SignupIndividualActivity.this)
                                                                                        .setTitle(CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.app_name))
                                                                                        .setMessage(message)
                                                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                                                                                        {

                                                                                            public void onClick(DialogInterface dialog, int which)
                                                                                            {
                                                                                                //do nothing
                                                                                            }
                                                                                        }).show();
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }
                                                    }
                                                    else
                                                    {
                                                        // An authenticated reply whose auth message is not
                                                        // SUCCESS shows the server's result text in the
                                                        // current language and leaves the form as it is.
                                                        new AlertDialog.Builder(SignupIndividualActivity.this)
                                                                .setTitle(CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.app_name))
                                                                .setMessage((Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar()))
                                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                                                                {

                                                                    public void onClick(DialogInterface dialog, int which)
                                                                    {
                                                                        //do nothing
                                                                    }
                                                                }).show();
                                                    }
                                                }
                                                else if (Constants.AUTH_MESSAGE.INVALIDROLE.equalsIgnoreCase(user.getAuthMessage()))
                                                {
                                                    new AlertDialog.Builder(SignupIndividualActivity.this)
                                                            .setTitle(CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.app_name))
                                                            .setMessage((Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar()))
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                                                            {

                                                                public void onClick(DialogInterface dialog, int which)
                                                                {
                                                                    //do nothing
                                                                }
                                                            }).show();
                                                }
                                                else
                                                {
                                                    new AlertDialog.Builder(SignupIndividualActivity.this)
                                                            .setTitle(CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.app_name))
                                                            .setMessage((Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar()))
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                                                            {

                                                                public void onClick(DialogInterface dialog, int which)
                                                                {
                                                                    //do nothing
                                                                }
                                                            }).show();
                                                }
                                            }
                                            else
                                            {
                                                // A reply with getAuthenticated() false also shows
                                                // the server's own message, and the user stays on
                                                // the form.
                                                new AlertDialog.Builder(SignupIndividualActivity.this)
                                                        .setTitle(CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.app_name))
                                                        .setMessage((Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar()))
                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                                                        {

                                                            public void onClick(DialogInterface dialog, int which)
                                                            {
                                                                //do nothing
                                                            }
                                                        }).show();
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
    }

    /**
     * Returns true when the attachment is over the limit, despite the variable's name, and
     * recolours the label to match. It returns false when the label, path or file is missing, so
     * without the label view no size limit is applied.
     */
    private Boolean checkForAttachedFileSize()
    {
        Boolean valid = false;

        if (lblAttachmentFileSize != null && mFilePath != null && mFilePath.length() > 0)
        {
            File file = new File(mFilePath);

            if (file.exists())
            {
                // Integer division truncates. For example, 1,500 bytes becomes 1 KB and anything
                // under 1,024 bytes becomes 0, so the comparison works in whole kilobytes.
                long lengthInKB = (file.length() / 1024);

                // Strictly greater, so a file of exactly MAXIMUM_ATTACHED_FILE_SIZE KB still
                // passes.
                if (lengthInKB > Constants.MAXIMUM_ATTACHED_FILE_SIZE)
                {
                    valid = true;

                    lblAttachmentFileSize.setTextColor(getResources().getColor(R.color.app_red));
                }
                else
                {
                    lblAttachmentFileSize.setTextColor(getResources().getColor(R.color.app_gray));
                }
            }
        }

        return valid;
    }

    /**
     * Checks only that the username is non-empty; the format is checked afterwards by
     * showCheckUsernameValidationMessage.
     */
    private boolean validateUsernameInput()
    {
        boolean valid = true;

        if (txtUsername.getText().toString().isEmpty())
        {
            String message = CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.please_enter);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.user_id));

            new AlertDialog.Builder(this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.app_name))
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();

            valid = false;
        }

        return valid;
    }

    /**
     * Checks the username against USERNAME_PATTERN and shows a single dialog on failure.
     */
    private boolean showCheckUsernameValidationMessage()
    {
        boolean valid = true;

        boolean isUsernameValid = CommonFunctions.IsValidText(txtUsername.getText(), Constants.USERNAME_PATTERN);

        String message = "";

        if (!isUsernameValid)
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.incorrect);

            // replace runs over the whole message so far. Since each earlier line had its
            // placeholder replaced already, only the newly appended template changes.
            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.username));

            message = message + "\n";

            valid = false;
        }

        if (!valid)
        {
            new AlertDialog.Builder(this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.app_name))
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
        }

        return valid;
    }

    /**
     * Checks only that the email is non-empty before the format check.
     */
    private boolean validateEmailInput()
    {
        boolean valid = true;

        if (txtEmail.getText().toString().isEmpty())
        {
            String message = CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.please_enter);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.email));

            new AlertDialog.Builder(this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.app_name))
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();

            valid = false;
        }

        return valid;
    }

    /**
     * Checks the email against EMAIL_PATTERN and shows a single dialog on failure.
     */
    private boolean showCheckEmailValidationMessage()
    {
        boolean valid = true;

        boolean isEmailValid = CommonFunctions.IsValidText(txtEmail.getText(), Constants.EMAIL_PATTERN);

        String message = "";

        if (!isEmailValid)
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.incorrect);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.email));

            message = message + "\n";

            valid = false;
        }

        if (!valid)
        {
            new AlertDialog.Builder(this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.app_name))
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
        }

        return valid;
    }

    /**
     * Every failed format check adds one line, and all lines go out together in one dialog. The
     * mobile number and email are always checked, and the landline only when filled in. Password
     * and confirmation need the pattern, at least 8 characters and equal text, and an over-limit
     * attachment adds the size message.
     */
    private boolean showValidationMessage()
    {
        boolean valid = true;

        boolean isUsernameValid = CommonFunctions.IsValidText(txtUsername.getText(), Constants.USERNAME_PATTERN);

        String message = "";

        if (!isUsernameValid)
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.incorrect);

            // Each template's TAG_NAME is replaced right after it is appended, so earlier lines
            // keep their own labels when later ones are added.
            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.username));

            message = message + "\n";

            valid = false;
        }

        boolean isPasswordValid = CommonFunctions.IsValidText(txtPassword.getText(), Constants.PASSWORD_PATTERN);

        if (!isPasswordValid)
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.incorrect);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.password));

            message = message + "\n";

            valid = false;
        }
        else
        {
            // The length rule applies only after the pattern passes, so a password fails with at
            // most one line, under the password label.
            if (txtPassword.getText().length() < 8)
            {
                message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.incorrect);

                message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.password));

                message = message + "\n";

                valid = false;
            }
        }

        boolean isConfirmPasswordValid = CommonFunctions.IsValidText(txtConfirmPassword.getText(), Constants.PASSWORD_PATTERN);

        if (!isConfirmPasswordValid)
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.incorrect);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.confirm_password));

            message = message + "\n";

            valid = false;
        }
        else
        {
            // The confirmation is compared with the password only when it passes both the pattern
            // and the length check; a mismatch is reported under the confirm-password label, not
            // as a separate message.
            if (txtConfirmPassword.getText().length() < 8)
            {
                message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.incorrect);

                message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.confirm_password));

                message = message + "\n";

                valid = false;
            }
            else
            {
                // Plain equals, so case and whitespace differences count as a mismatch.
                if (!txtPassword.getText().toString().equals(txtConfirmPassword.getText().toString()))
                {
                    message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.incorrect);

                    message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.confirm_password));

                    message = message + "\n";

                    valid = false;
                }
            }
        }

        boolean isEmailValid = CommonFunctions.IsValidText(txtEmail.getText(), Constants.EMAIL_PATTERN);

        if (!isEmailValid)
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.incorrect);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.email));

            message = message + "\n";

            valid = false;
        }

        // Landline is optional: an empty field skips LANDLINE_PATTERN entirely.
        if (txtLandlineNumber.getText() != null && !txtLandlineNumber.getText().toString().isEmpty())
        {
            boolean isLandlineNumberValid = CommonFunctions.IsValidText(txtLandlineNumber.getText(), Constants.LANDLINE_PATTERN);

            if (!isLandlineNumberValid)
            {
                message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.incorrect);

                message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.landline_number));

                message = message + "\n";

                valid = false;
            }
        }

        // Mobile number has no empty-field exemption; validateInputs has already required it.
        boolean isMobilePhoneNumberValid = CommonFunctions.IsValidText(txtMobileNumber.getText(), Constants.MOBILE_PATTERN);

        if (!isMobilePhoneNumberValid)
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.incorrect);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.mobile_number));

            message = message + "\n";

            valid = false;
        }

        // checkForAttachedFileSize returns true for an oversized file, and it also recolours the
        // size label as a side effect.
        if (checkForAttachedFileSize())
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.maximum_attached_file_limit_message);

            message = message + "\n";

            valid = false;
        }

        if (!valid)
        {
            new AlertDialog.Builder(this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.app_name))
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
        }

        return valid;
    }

    /**
     * Collects a "please enter" or "please attach" line for each missing required field and shows
     * them all in one dialog. Middle name, landline and address are not required here.
     */
    private boolean validateInputs()
    {
        boolean valid = true;

        String username = txtUsername.getText().toString();
        String password = txtPassword.getText().toString();
        String confirmPassword = txtConfirmPassword.getText().toString();
        String email = txtEmail.getText().toString();
        // Read as an item id rather than a position. For the plain ArrayAdapter these are equal,
        // so the first entry reads as 0 and counts as no question chosen.
        long securityQuestion = spnSecurityQuestions.getSelectedItemId();
        String SecurityAnswer = txtSecurityAnswer.getText().toString();
        String firstName = txtFirstName.getText().toString();
        String lastName = txtLastName.getText().toString();
        String mobileNumber = txtMobileNumber.getText().toString();
        String passportNumber = txtPassportNumber.getText().toString();

        String message = "";

        if (username.isEmpty())
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.please_enter);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.user_id));

            message = message + "\n";

            valid = false;
        }

        if (password.isEmpty())
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.please_enter);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.password));

            message = message + "\n";

            valid = false;
        }

        if (confirmPassword.isEmpty())
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.please_enter);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.confirm_password));

            message = message + "\n";

            valid = false;
        }

        if (email.isEmpty())
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.please_enter);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.email));

            message = message + "\n";

            valid = false;
        }

        if (securityQuestion == 0)
        {
            // Uses its own template, with TAG_NAME set to the security-question label.
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.selectsecquestion);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.security_question));

            message = message + "\n";

            valid = false;
        }

        if (SecurityAnswer.isEmpty())
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.please_enter);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.security_answer));

            message = message + "\n";

            valid = false;
        }

        if (firstName.isEmpty())
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.please_enter);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.first_name));

            message = message + "\n";

            valid = false;
        }

        if (lastName.isEmpty())
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.please_enter);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.last_name));

            message = message + "\n";

            valid = false;
        }

        if (mobileNumber.isEmpty())
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.please_enter);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.mobile_number));

            message = message + "\n";

            valid = false;
        }

        if (passportNumber.isEmpty())
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.please_enter);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.passport_number));

            message = message + "\n";

            valid = false;
        }

        // A null path means nothing was attached. A non-null path must point at an existing file;
        // an empty path also fails, because new File("").exists() is false.
        if (mFilePath == null)
        {
            message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.please_attach);

            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.passport_copy));

            message = message + "\n";

            valid = false;
        }
        else
        {
            File checkFileExists = new File(mFilePath);

            if (!checkFileExists.exists())
            {
                message = message + CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.please_attach);

                message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.passport_copy));

                message = message + "\n";

                valid = false;
            }
        }

        if (!valid)
        {
            new AlertDialog.Builder(this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.app_name))
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
        }

        return valid;
    }

    /**
     * Breadth-first walk of the whole tree under path, using a queue seeded with its direct
     * children. A missing root or an unlistable root gives an empty list. Only names ending in
     * ".pdf" or ".PDF" match, so mixed case such as ".Pdf" is skipped.
     */
    private List<Item> getAllPDFFiles(File path)
    {
        List<Item> mListFile = new ArrayList<>();

        if (!path.exists())
        {
            return mListFile;
        }
        else
        {
            Queue<File> files = new LinkedList<>();

            if (path.listFiles() != null)
            {
                files.addAll(Arrays.asList(path.listFiles()));

                while (!files.isEmpty())
                {
                    // Directories add their children to the back of the queue, so shallower files
                    // are listed before deeper ones.
                    File file = files.remove();

                    if (file.isDirectory())
                    {
                        // Unreadable directories return null
                        File[] children = file.listFiles();

                        if (children != null)
                        {
                            files.addAll(Arrays.asList(children));
                        }
                    }
                    else
                    {
                        if (file.getName().endsWith(".pdf") || file.getName().endsWith(".PDF"))
                        {
                            // The display text is the absolute path with the root prefix removed.
                            // For example, root /storage/emulated/0 and file
                            // /storage/emulated/0/Download/a.pdf give "Download/a.pdf".
                            File pdfRootDirectory = new File(path.getAbsolutePath() + "/");

                            File currentPdfDirectory = file;

                            String modifiedPdfDirectoryText = currentPdfDirectory.getAbsolutePath().replace(pdfRootDirectory.getAbsolutePath() + "/", "");

                            // Each item keeps the bare name, the absolute path and the
                            // root-relative display path.
                            mListFile.add(new Item(file.getName(), file.getAbsolutePath(), modifiedPdfDirectoryText, R.drawable.ic_pdf_file));
                        }
                    }
                }
            }
        }

        return mListFile;
    }

    /**
     * Rescans from the current path and wraps the result in an adapter for the dialog. The default
     * ArrayAdapter text would come from toString, which is the bare file name, so getView swaps in
     * the display path.
     */
    private void loadFileList()
    {
        mPdfFiles = getAllPDFFiles(path);

        adapter = new ArrayAdapter<Item>(this, android.R.layout.simple_list_item_1, mPdfFiles)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);

                TextView textView = (TextView) view.findViewById(android.R.id.text1);

                if (textView != null)
                {
                    // The icon is drawn at the start side of the row's text.
                    textView.setCompoundDrawablesWithIntrinsicBounds(mPdfFiles.get(position).icon, 0, 0, 0);

                    // Converts 5dp to pixels, rounding by adding 0.5 before truncating. Density
                    // 2.0 gives 10.5, which becomes 10 px; density 1.5 gives 8.0, which becomes 8
                    // px.
                    int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);

                    textView.setCompoundDrawablePadding(dp5);

                    textView.setText(mPdfFiles.get(position).GetDisplayName());
                }

                return view;
            }
        };
    }

    /**
     * The Activity keeps the dialog it gets per id and reuses it on later showDialog calls. That
     * is why the directory branches call removeDialog before showDialog, forcing this method to
     * build a new dialog from the new list.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        // With no scan done yet, an empty dialog is returned.
        if (mPdfFiles == null) { return builder.create(); }

        if (mPdfFiles.size() < 0) { return builder.create(); }

        // Any other id falls through to an empty builder, which is shown and returned as is.
        if (id == DIALOG_LOAD_FILE)
        {
            builder.setTitle(CommonFunctions.LoadLocalizedResource(SignupIndividualActivity.this, R.string.app_name));

            builder.setAdapter(adapter, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // which is the tapped row position, matching the index into mPdfFiles that the
                    // adapter was built on.
                    mSelectedItem = mPdfFiles.get(which);

                    chosenFileName = mSelectedItem.GetFileName();

                    chosenFilePath = mSelectedItem.GetFilePath();

                    // sel joins the current root with the bare file name. Only a directory found
                    // at that spot takes the first branch, and only a name of "up" with nothing at
                    // that spot takes the second.
                    File sel = new File(path + "/" + chosenFileName);

                    if (sel.isDirectory())
                    {
                        // Entering a directory pushes its name, moves the root there, rescans, and
                        // rebuilds the dialog for the new list.
                        firstLvl = false;

                        folderStack.add(chosenFileName);

                        mPdfFiles = null;

                        path = new File(sel + "");

                        loadFileList();

                        removeDialog(DIALOG_LOAD_FILE);

                        showDialog(DIALOG_LOAD_FILE);
                    }
                    else if (chosenFileName.equalsIgnoreCase("up") && !sel.exists())
                    {
                        // Going up pops the last directory name and cuts path at its last
                        // occurrence. For example, /sdcard/Docs with "Docs" becomes "/sdcard/",
                        // which File normalises to /sdcard.
                        String s = folderStack.remove(folderStack.size() - 1);

                        path = new File(path.toString().substring(0, path.toString().lastIndexOf(s)));

                        mPdfFiles = null;

                        if (folderStack.isEmpty()) { firstLvl = true; }

                        loadFileList();

                        removeDialog(DIALOG_LOAD_FILE);

                        showDialog(DIALOG_LOAD_FILE);
                    }
                    else
                    {
                        // A picked file becomes the attachment, using its absolute path and bare
                        // name, and its size is checked at once.
                        mFilePath = chosenFilePath;
                        mFileName = chosenFileName;

                        if (btnAttachment != null) { btnAttachment.setText(mFileName); }

                        checkForAttachedFileSize();
                    }
                }
            });
        }

        // show() creates and displays the dialog and returns it for the Activity to keep under
        // this id.
        return builder.show();
    }

    /**
     * One PDF found by the scan: the bare name for toString and attachment naming, the absolute
     * path for upload, and the root-relative path for display.
     */
    private class Item
    {
        public String fileName;
        public String filePath;
        public String displayName;
        public int icon;

        public Item(String fileName, String filePath, String fileDisplayName, Integer iconPath)
        {
            this.fileName = fileName;
            this.filePath = filePath;
            this.displayName = fileDisplayName;
            // Every item gets the PDF drawable as its icon, whatever value is passed in.
            this.icon = R.drawable.ic_pdf_file;
        }

        @Override
        public String toString()
        {
            return fileName;
        }

        public String GetDisplayName()
        {
            return displayName;
        }

        public String GetFileName()
        {
            return fileName;
        }

        public String GetFilePath()
        {
            return filePath;
        }
    }

    /**
     * Reuses the existing dialog if one is still held and calls show again on it. Any exception is
     * printed instead of thrown, so a failed show does not stop the request that follows.
     */
    private void showProgress()
    {
        try
        {
            if (mProgressDialog == null) {mProgressDialog = new ProgressDialog(this);}

            mProgressDialog.setMessage(CommonFunctions.LoadLocalizedResource(this, R.string.please_wait));

            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            mProgressDialog.setIndeterminate(true);

            mProgressDialog.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Dismisses and drops the dialog only while it is showing. A dialog that exists but is hidden
     * is kept, and the next showProgress reuses it.
     */
    private void hideProgress()
    {
        try
        {
            if (mProgressDialog != null && mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();

                mProgressDialog = null;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
