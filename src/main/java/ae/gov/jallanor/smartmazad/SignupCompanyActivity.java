/*
 * Drives company sign-up: a form collects account, contact and company details plus a
 * trade-license attachment, checks them on the device, then registers through WebcallManager. When
 * the server accepts the account, it uploads the attachment and moves on to code verification. The
 * attachment comes from the system image picker, whose result returns in onActivityResult, or from
 * an in-app dialog. That dialog lists PDF files found by a breadth-first walk of external storage:
 * loadFileList builds the list, then onCreateDialog shows it. Both routes write the shared
 * mFileName and mFilePath, which checkForAttachedFileSize, validateInputs and the upload step read
 * later. Network calls pair showProgress with hideProgress on one shared ProgressDialog.
 */
package ae.gov.jallanor.smartmazad;

import ae.gov.jallanor.smartmazad.adapter.SecurityQuestionAdapter;
import ae.gov.jallanor.smartmazad.base.BaseAppCompatActivity;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.common.ImageFilePath;
import ae.gov.jallanor.smartmazad.pojo.CheckEmail;
import ae.gov.jallanor.smartmazad.pojo.CheckUsername;
import ae.gov.jallanor.smartmazad.pojo.SecurityQuestion;
import ae.gov.jallanor.smartmazad.pojo.User;
import ae.gov.jallanor.smartmazad.webcall.WebcallManager;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.widget.CheckBox;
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
 * Activity hosting the company registration form. initializeControls fills its view fields once,
 * and the validators and the click handlers set in initializeEvents read them afterwards.
 */
public class SignupCompanyActivity extends BaseAppCompatActivity {
    /**
     * Request code that routes the image picker's result into the first branch of
     * onActivityResult.
     */
    private static final Integer OPEN_PHOTO_REQUEST_CODE = 0x000001;
    /**
     * Request code that selects the PDF branch of onActivityResult, which reads the path and name
     * from fixed cursor columns.
     */
    private static final Integer OPEN_PDF_REQUEST_CODE = 0x000002;
    /**
     * One request code for asking both storage permissions together; onRequestPermissionsResult
     * expects exactly two results under it.
     */
    private static final int REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE = 3;
    private static final String TAG = "F_PATH";
    /**
     * The two check buttons show the server's verdict by tinting their icon turquoise or red.
     */
    private ImageButton btnCheckUsername;
    private ImageButton btnCheckEmail;
    private EditText txtUsername;
    private EditText txtPassword;
    private EditText txtConfirmPassword;
    private EditText txtEmail;
    private EditText txtSecurityAnswer;
    private EditText txtFirstName;
    private EditText txtMiddleName;
    private EditText txtLastName;
    private EditText txtAddress;
    private EditText txtLandlineNumber;
    private EditText txtMobileNumber;
    private EditText txtFaxNumber;
    private EditText txtTradeLicenseNumber;
    private EditText txtCompany;
    /**
     * Label whose color checkForAttachedFileSize sets: red when the attachment is over the size
     * limit, gray otherwise.
     */
    private TextView lblAttachmentFileSize;
    private Button btnAttachment;
    private CheckBox chkIsSME;
    /**
     * Holds the security questions that populateControls loads; its selected item supplies the
     * question text sent at registration.
     */
    private Spinner spnSecurityQuestions;
    private Button btnRegister;
    // Stores names of traversed directories
    ArrayList<String> directoryStack = new ArrayList<String>();
    /**
     * Shared spinner dialog; hideProgress sets it to null after dismissing it, so the next
     * showProgress builds a fresh one.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Name of the current attachment, shown on btnAttachment and sent as both the upload's file
     * name and its file-name part.
     */
    private String mFileName;
    /**
     * Filesystem path of the current attachment; it stays null until a file is picked, and
     * validateInputs then reports a missing trade license.
     */
    private String mFilePath;
    // Check if the first level of the directory structure is the one showing
    private Boolean firstLvl = true;
    private Item mSelectedItem;
    /**
     * chosenFileName and chosenFilePath hold the name and path of the last row tapped in the PDF
     * dialog; they are copied into mFileName and mFilePath when that row is a file.
     */
    private String chosenFileName;
    private String chosenFilePath;
    /**
     * PDF entries found under path; the dialog's rows read this field by position, so it is
     * replaced together with adapter.
     */
    private List<Item> mPdfFiles;
    /**
     * Adapter built by loadFileList and handed to the dialog in onCreateDialog, so loadFileList
     * has to run before showDialog.
     */
    private ListAdapter adapter;
    /**
     * Id of the managed PDF-list dialog; it is passed to showDialog and removeDialog and matched
     * in onCreateDialog.
     */
    private static final int DIALOG_LOAD_FILE = 1000;
    /**
     * Directory the PDF search starts from, first the external storage root. Folder navigation in
     * the dialog moves it down and back up, and each listed display name is made relative to it.
     */
    private File path = new File(Environment.getExternalStorageDirectory() + "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_company);
        initializeToolbar();
        // Order matters: the views are looked up before populateControls fills the spinner and
        // before initializeEvents attaches listeners, since both use the fields set in
        // initializeControls.
        initializeControls();
        populateControls();
        initializeEvents();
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
     * Returns true when the attachment is larger than Constants.MAXIMUM_ATTACHED_FILE_SIZE
     * kilobytes, tinting the size label red; within the limit it tints the label gray. With no
     * label, no path or a missing file, it returns false and leaves the color as it was.
     */
    private Boolean checkForAttachedFileSize() {
        Boolean result = false;

        if (lblAttachmentFileSize != null) {
            if (mFilePath != null && mFilePath.length() > 0) {
                File file = new File(mFilePath);
                if (file.exists()) {
                    long fileSizeInBytes = file.length();
                    // Integer division rounds down, so sizes are compared in whole kilobytes:
                    // 2,100,000 bytes gives 2050 KB, and a 1,023-byte file counts as 0 KB.
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    // The comparison is strictly greater, so a file whose whole-kilobyte size
                    // equals the limit still passes.
                    if (fileSizeInKB > Constants.MAXIMUM_ATTACHED_FILE_SIZE) {
                        result = true;
                        lblAttachmentFileSize.setTextColor(getResources().getColor(R.color.app_red));
                    } else {
                        lblAttachmentFileSize.setTextColor(getResources().getColor(R.color.app_gray));
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Image picker result: the display name comes from the content provider's DISPLAY_NAME
        // column, while the filesystem path is resolved separately from the URI.
        if (requestCode == OPEN_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri selectedfile = data.getData(); //The uri with the location of the file
            String[] filePathColumn = { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE };

            Cursor cursor = this.getContentResolver().query(selectedfile, filePathColumn, null, null, null);
            // No cursor, no row or no display name leaves the attachment as it was; the path comes
            // from ImageFilePath below.
            if (cursor == null) return;
            if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[1]) < 0) {
                cursor.close();
                return;
            }

            String picturePath = cursor.getString(0);
            String pictureName = cursor.getString(cursor.getColumnIndex(filePathColumn[1]));
            cursor.close();

            if (btnAttachment != null) {
                btnAttachment.setText(pictureName);
            }

            mFileName = pictureName;
            // The path is resolved through ImageFilePath rather than read from the cursor. The
            // size check runs at once so the label color reflects the new file.
            mFilePath = ImageFilePath.getPath(this, selectedfile);
            checkForAttachedFileSize();
        } else if (requestCode == OPEN_PDF_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri selectedfile = data.getData(); //The uri with the location of the file
            String[] filePathColumn = { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE };

            Cursor cursor = this.getContentResolver().query(selectedfile, filePathColumn, null, null, null);
            // No cursor, no row or a missing column leaves the attachment as it was.
            if (cursor == null) return;
            if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) != 0 || cursor.getColumnIndex(filePathColumn[1]) != 1) {
                cursor.close();
                return;
            }

            String filePath = cursor.getString(0);
            String fileName = cursor.getString(1);
            cursor.close();

            if (btnAttachment != null) {
                btnAttachment.setText(fileName);
            }

            mFileName = fileName;
            // No size check runs in this branch; showValidationMessage calls
            // checkForAttachedFileSize again before registering, so an oversized file is still
            // rejected at that point.
            mFilePath = filePath;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length != 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, CommonFunctions.LoadLocalizedResource(this, R.string.access_a_file_permission_message) , Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Asks for write and read storage access in a single request; the outcome arrives in
     * onRequestPermissionsResult under REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE.
     */
    private void checkForPermissions() {
        // A request is made when either permission is not granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Installs the toolbar as the action bar with an empty built-in title. The localized title
     * goes into the toolbar's own label, and the up indicator depends on the interface language.
     */
    private void initializeToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Any failure while styling the toolbar is swallowed, so the navigation listener below
            // is still attached.
            try {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setTitle("");

                TextView lblToolbarTitle = (TextView) findViewById(R.id.lblToolbarTitle);
                lblToolbarTitle.setText(CommonFunctions.LoadLocalizedResource(this, R.string.register_for_company));
                Drawable arrowMenu;
                // English uses a back arrow; any other language uses the right-pointing arrow,
                // matching a right-to-left layout.
                if (Constants.IS_ENGLISH_LANGUAGE) {
                    arrowMenu = getResources().getDrawable(R.mipmap.icon_arrow_back_small);
                } else {
                    arrowMenu = getResources().getDrawable(R.mipmap.icon_menu_right_arrow_small);
                }
                getSupportActionBar().setHomeAsUpIndicator(arrowMenu);
            } catch (Exception ex) {

            }

            // The navigation icon calls onBackPressed, the same path as the hardware back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Looks up every form view once. Later code reads these fields directly, and only some call
     * sites check them for null.
     */
    private void initializeControls() {
        btnCheckUsername = (ImageButton) findViewById(R.id.btnCheckUsername);
        btnCheckEmail = (ImageButton) findViewById(R.id.btnCheckEmail);
        txtUsername = (EditText) findViewById(R.id.txtUsername);
        if (txtUsername != null) {
            // Places the cursor at the start of the username field.
            txtUsername.setSelection(0);
        }
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtSecurityAnswer = (EditText) findViewById(R.id.txtSecurityAnswer);
        txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        txtMiddleName = (EditText) findViewById(R.id.txtMiddleName);
        txtLastName = (EditText) findViewById(R.id.txtLastName);
        txtLandlineNumber = (EditText) findViewById(R.id.txtLandlineNumber);
        txtMobileNumber = (EditText) findViewById(R.id.txtMobileNumber);
        txtFaxNumber = (EditText) findViewById(R.id.txtFaxNumber);
        txtAddress = (EditText) findViewById(R.id.txtAddress);
        txtTradeLicenseNumber = (EditText) findViewById(R.id.txtTradeLicenseNumber);
        txtCompany = (EditText) findViewById(R.id.txtCompany);

        lblAttachmentFileSize = (TextView) findViewById(R.id.lblAttachmentFileSize);
        chkIsSME = (CheckBox) findViewById(R.id.chkIsSME);
        spnSecurityQuestions = (Spinner) findViewById(R.id.spnSecurityQuestions);
        btnAttachment = (Button) findViewById(R.id.btnAttachment);
        btnRegister = (Button) findViewById(R.id.btnRegister);
    }

    /**
     * Fills the security question spinner. Offline, it builds the list from the securityquestions
     * string array; online, it asks the server and falls back to the same array when the answer is
     * null or empty.
     */
    private void populateControls() {
        if (!CommonFunctions.IsInternetAvailable(SignupCompanyActivity.this)) {
            try {
                List<SecurityQuestion> list = new ArrayList<>();
                String[] securityQuestions = getResources().getStringArray(R.array.securityquestions);
                for (String question : securityQuestions) {
                    // Offline entries reuse one string as both the English and the Arabic name, so
                    // the question text sent at registration is the same in either language.
                    list.add(new SecurityQuestion(question, question));
                }
                loadSecurityQuestionsList(list);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            WebcallManager webcallManager = new WebcallManager(SignupCompanyActivity.this, mSecurePreferences, mEditor);
            // The progress dialog is hidden in onSuccess, the only callback implemented here.
            showProgress();
            webcallManager.GetSecurityQuestions(new WebcallManager.IGetSecurityQuestions() {
                @Override
                public void onSuccess(List<SecurityQuestion> list) {
                    hideProgress();
                    try {
                        // A null or empty server list is replaced by the local array, so the
                        // spinner gets entries in both cases.
                        if (list == null || list.size() <= 0) {
                            list = new ArrayList<>();
                            String[] securityQuestions = getResources().getStringArray(R.array.securityquestions);
                            for (String question : securityQuestions) {
                                list.add(new SecurityQuestion(question, question));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    loadSecurityQuestionsList(list);
                }
            });
        }
    }

    /**
     * A non-empty list is shown through SecurityQuestionAdapter; a null or empty one falls back to
     * an ArrayAdapter over the string array resource. In both cases the first entry is
     * preselected.
     */
    private void loadSecurityQuestionsList(List<SecurityQuestion> list) {
        if (list != null && list.size() > 0) {
            // The same dropdown layout serves both the closed spinner and its open list.
            SecurityQuestionAdapter dataAdapter = new SecurityQuestionAdapter(this, android.R.layout.simple_spinner_dropdown_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSecurityQuestions.setAdapter(dataAdapter);
            spnSecurityQuestions.setSelection(0);
        } else {
            // For an ArrayAdapter, getItemId returns the row position, which is the value
            // validateInputs compares with zero.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.securityquestions, android.R.layout.simple_spinner_dropdown_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSecurityQuestions.setAdapter(adapter);
            spnSecurityQuestions.setSelection(0);
        }
    }

    /**
     * Wires the username check, email check, attachment menu and register button. Each network
     * action first checks connectivity and local input and hides the keyboard, then calls
     * WebcallManager with the progress dialog shown.
     */
    private void initializeEvents() {
        if (btnCheckUsername != null) {
            btnCheckUsername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline, a message box is shown and no request is made.
                    if (!CommonFunctions.IsInternetAvailable(SignupCompanyActivity.this)) {
                        CommonFunctions.ShowMessageBox(SignupCompanyActivity.this, R.string.no_network_connection);
                    } else {
                        // An empty field is reported first; the username pattern is checked only
                        // after the keyboard is hidden.
                        if (validateUsernameInput()) {
                            // Hides the soft keyboard so it does not cover the dialogs and toast
                            // that follow.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                            if (showCheckUsernameValidationMessage()) {
                                WebcallManager webcallManager = new WebcallManager(SignupCompanyActivity.this, mSecurePreferences, mEditor);
                                // The progress dialog goes up before the request; hideProgress
                                // runs when onSuccess is called.
                                showProgress();
                                String username = txtUsername.getText().toString();
                                if (username != null && !username.isEmpty()) {
                                    // The result only tints the icon and shows the server's
                                    // message in the current language; no form field changes.
                                    webcallManager.CheckUserName(username, new WebcallManager.ICheckUserName() {
                                        @Override
                                        public void onSuccess(CheckUsername username) {
                                            hideProgress();
                                            // The icon is tinted turquoise when the server reports
                                            // success and red otherwise.
                                            if (username != null) {
                                                // The message is compared with
                                                // Constants.AUTH_MESSAGE.SUCCESS ignoring case, and
                                                // a null message takes the red branch.
                                                if (Constants.AUTH_MESSAGE.SUCCESS.equalsIgnoreCase(username.getMessage())) {
                                                    // A color filter in SRC_ATOP mode recolors the
                                                    // icon's visible pixels and keeps its shape and
                                                    // transparency.
                                                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_login_username);
                                                    drawable.setColorFilter(getResources().getColor(R.color.app_turquoise), PorterDuff.Mode.SRC_ATOP);
                                                    btnCheckUsername.setImageDrawable(drawable);
                                                } else {
                                                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_login_username);
                                                    drawable.setColorFilter(getResources().getColor(R.color.app_red), PorterDuff.Mode.SRC_ATOP);
                                                    btnCheckUsername.setImageDrawable(drawable);
                                                }

                                                // The toast text is the response's English or Arabic
                                                // message, chosen by Constants.IS_ENGLISH_LANGUAGE.
                                                Toast.makeText(SignupCompanyActivity.this, (Constants.IS_ENGLISH_LANGUAGE ? username.getResult_message_en() : username.getResult_message_ar()), Toast.LENGTH_SHORT).show();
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

        // Same flow as the username check, using the email pattern and the server's email check.
        if (btnCheckEmail != null) {
            btnCheckEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonFunctions.IsInternetAvailable(SignupCompanyActivity.this)) {
                        CommonFunctions.ShowMessageBox(SignupCompanyActivity.this, R.string.no_network_connection);
                    } else {
                        if (validateEmailInput()) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                            if (showCheckEmailValidationMessage()) {
                                WebcallManager webcallManager = new WebcallManager(SignupCompanyActivity.this, mSecurePreferences, mEditor);
                                showProgress();
                                String email = txtEmail.getText().toString();
                                if (email != null && !email.isEmpty()) {
                                    webcallManager.CheckEmail(email, new WebcallManager.ICheckEmail() {
                                        @Override
                                        public void onSuccess(CheckEmail email) {
                                            hideProgress();
                                            if (email != null) {

                                                // Here a null message leaves the icon untouched,
                                                // while the toast below is still shown.
                                                if (email.getMessage() != null) {
                                                    if (email.getMessage().equalsIgnoreCase(Constants.AUTH_MESSAGE.SUCCESS)) {
                                                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_login_email);
                                                        drawable.setColorFilter(getResources().getColor(R.color.app_turquoise), PorterDuff.Mode.SRC_ATOP);
                                                        btnCheckEmail.setImageDrawable(drawable);
                                                    } else {
                                                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_login_email);
                                                        drawable.setColorFilter(getResources().getColor(R.color.app_red), PorterDuff.Mode.SRC_ATOP);
                                                        btnCheckEmail.setImageDrawable(drawable);
                                                    }
                                                }

                                                Toast.makeText(SignupCompanyActivity.this, (Constants.IS_ENGLISH_LANGUAGE ? email.getResult_message_en() : email.getResult_message_ar()), Toast.LENGTH_SHORT).show();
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

        if (btnAttachment != null) {
            // The popup is anchored to the attachment button and built once, then reused on every
            // tap that passes the permission check.
            final PopupMenu popup = new PopupMenu(SignupCompanyActivity.this, btnAttachment);
            popup.getMenuInflater().inflate(R.menu.file_attachment_context_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item != null) {
                        // Any item other than the PDF entry falls through to the image picker,
                        // just as the photo entry does.
                        switch (item.getItemId()) {
                            case R.id.open_photo: {
                                try {
                                    Intent intent = new Intent();
                                    // Any image type is requested through ACTION_GET_CONTENT,
                                    // wrapped in a chooser with an empty title; the result comes
                                    // back under OPEN_PHOTO_REQUEST_CODE.
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(Intent.createChooser(intent, ""), OPEN_PHOTO_REQUEST_CODE);
                                } catch (ActivityNotFoundException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;
                            case R.id.open_pdf: {
                                try {
                                    // loadFileList has to run first because onCreateDialog hands
                                    // the adapter it builds to the dialog.
                                    loadFileList();
                                    showDialog(DIALOG_LOAD_FILE);
                                } catch (ActivityNotFoundException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;

                            default: {
                                try {
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(Intent.createChooser(intent, ""), OPEN_PHOTO_REQUEST_CODE);
                                } catch (ActivityNotFoundException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                    // Every item, including a null one, is reported as handled.
                    return true;
                }
            });

            btnAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu opens only when both storage permissions are already granted;
                    // otherwise the permission request is made and the tap does nothing else.
                    if (ActivityCompat.checkSelfPermission(SignupCompanyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(SignupCompanyActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (popup != null) {
                            popup.show();
                        }
                    } else {
                        checkForPermissions();
                    }
                }
            });
        }

        // Registration runs validateInputs (required fields and attachment) and then
        // showValidationMessage (formats, password rules, file size). Each shows its own dialog,
        // and the second runs only when the first passes.
        if (btnRegister != null) {
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonFunctions.IsInternetAvailable(SignupCompanyActivity.this)) {
                        CommonFunctions.ShowMessageBox(SignupCompanyActivity.this, R.string.no_network_connection);
                    } else {
                        if (validateInputs()) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                            if (showValidationMessage()) {
                                WebcallManager webcallManager = new WebcallManager(SignupCompanyActivity.this, mSecurePreferences, mEditor);
                                showProgress();

                                String username = txtUsername.getText().toString();
                                String password = txtPassword.getText().toString();
                                String comfirmPassword = txtConfirmPassword.getText().toString();
                                String email = txtEmail.getText().toString();
                                // The question is sent as text in the interface language, not as
                                // an id.
                                String securityQuestion = (Constants.IS_ENGLISH_LANGUAGE ? ((SecurityQuestion)spnSecurityQuestions.getSelectedItem()).getNameEnglish() : ((SecurityQuestion)spnSecurityQuestions.getSelectedItem()).getNameArabic());
                                String securityAnswer = txtSecurityAnswer.getText().toString();
                                String firstName = txtFirstName.getText().toString();
                                String middleName = txtMiddleName.getText().toString();
                                String lastName = txtLastName.getText().toString();
                                String landline = txtLandlineNumber.getText().toString();
                                String mobile = txtMobileNumber.getText().toString();
                                String fax = txtFaxNumber.getText().toString();
                                String address = txtAddress.getText().toString();
                                String pillOfAddress = "passportnumber";

                                String tradeLicense = txtTradeLicenseNumber.getText().toString();
                                String company = txtCompany.getText().toString();

                                // The outcome is judged in three steps: a non-null user, then
                                // getAuthenticated, then an auth message equal to SUCCESS ignoring
                                // case. Each failure shows the server's localized message in a
                                // plain dialog and leaves the form as filled.
                                webcallManager.CreateValidateUser(username, password, email, securityQuestion, securityAnswer, firstName, middleName, lastName, mobile, landline, fax, address, pillOfAddress, tradeLicense, chkIsSME.isChecked(), false, company, new WebcallManager.ICreateValidateUser() {
                                    @Override
                                    public void onSuccess(User user) {
                                        hideProgress();
                                        if (user != null) {
                                            if (user.getAuthenticated()) {

                                                if (user.getAuthMessage() != null) {
                                                    if (user.getAuthMessage().equalsIgnoreCase(Constants.AUTH_MESSAGE.SUCCESS)) {

                                                        // Only after a successful registration is the trade
                                                        // license uploaded, and only when a name and a path
                                                        // are set and the file exists.
                                                        if (mFileName != null && mFileName.length() > 0 && mFilePath != null && mFilePath.length() > 0) {
                                                            File file = new File(mFilePath);
                                                            if (file.exists()) {
                                                                // Four multipart parts are sent: the file under the
                                                                // form field "somefile", its name, the fixed
                                                                // document type "TradeLicense" and the new user's id
                                                                // as the uploader.
                                                                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                                                                MultipartBody.Part body = MultipartBody.Part.createFormData("somefile", mFileName, requestFile);

                                                                String descriptionString = mFileName;
                                                                RequestBody filename = RequestBody.create(MediaType.parse("multipart/form-data"), descriptionString);

                                                                String documentTypeString = "TradeLicense";
                                                                RequestBody documentType = RequestBody.create(MediaType.parse("multipart/form-data"), documentTypeString);

                                                                // The uploader id comes from the user the
                                                                // registration call just returned, which ties the
                                                                // document to the new account.
                                                                String uploadedBy = user.getUserId();
                                                                RequestBody uploadedById = RequestBody.create(MediaType.parse("multipart/form-data"), uploadedBy);

                                                                if (body != null) {
                                                                    // A new progress dialog is shown, because
                                                                    // hideProgress at the top of this callback dismissed
                                                                    // and cleared the one from registration.
                                                                    showProgress();
                                                                    WebcallManager webcallManager = new WebcallManager(SignupCompanyActivity.this, mSecurePreferences, mEditor);

                                                                    webcallManager.DocumentUpload(uploadedById, filename, documentType, body, new WebcallManager.IDocumentUploadCallback() {
                                                                        @Override
                                                                        public void onSuccess(ResponseBody responseBody) {
                                                                            hideProgress();

                                                                            // A null body is reported as a missing trade
                                                                            // license; any non-null body counts as a successful
                                                                            // upload.
                                                                            if (responseBody == null) {
                                                                                String message = CommonFunctions.LoadLocalizedResource(SignupCompanyActivity.this, R.string.cannot_found).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(SignupCompanyActivity.this, R.string.trade_license));
                                                                                new AlertDialog.Builder(SignupCompanyActivity.this)
                                                                                        .setTitle(CommonFunctions.LoadLocalizedResource(SignupCompanyActivity.this, R.string.app_name))
                                                                                        .setMessage(message)
                                                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                                            }
                                                                                        })
                                                                                        .show();
                                                                            } else {
                                                                                new AlertDialog.Builder(SignupCompanyActivity.this)
                                                                                        .setTitle(CommonFunctions.LoadLocalizedResource(SignupCompanyActivity.this,R.string.app_name))
                                                                                        .setMessage(CommonFunctions.LoadLocalizedResource(SignupCompanyActivity.this, R.string.sms_sent_message))
                                                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                                                        .setCancelable(false)
                                                                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                                // The entered username travels under
                                                                                                // Constants.KEY_USERNAME. finish removes this form
                                                                                                // from the back stack, so pressing back does not
                                                                                                // return to it.
                                                                                                Intent intent = new Intent(SignupCompanyActivity.this, VerifyCodeActivity.class);
                                                                                                intent.putExtra(Constants.KEY_USERNAME, username);
                                                                                                startActivity(intent);
                                                                                                finish();
                                                                                            }
                                                                                        }).show();
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }

                                                    } else {
                                                        // Authenticated, but the auth message is not
                                                        // SUCCESS: the server's localized message is shown.
                                                        new AlertDialog.Builder(SignupCompanyActivity.this)
                                                                .setTitle(CommonFunctions.LoadLocalizedResource(SignupCompanyActivity.this, R.string.app_name))
                                                                .setMessage((Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar()))
                                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                                    }
                                                                })
                                                                .show();
                                                    }
                                                } else {
                                                    // Authenticated, but the auth message is null: the
                                                    // same localized message dialog is shown.
                                                    new AlertDialog.Builder(SignupCompanyActivity.this)
                                                            .setTitle(CommonFunctions.LoadLocalizedResource(SignupCompanyActivity.this, R.string.app_name))
                                                            .setMessage((Constants.IS_ENGLISH_LANGUAGE ? user.getResult_message_en() : user.getResult_message_ar()))
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                }
                                                            })
                                                            .show();
                                                }
                                            } else {
                                                // Not authenticated: the server's localized message
                                                // is shown, and no upload or navigation follows.
                                                new AlertDialog.Builder(SignupCompanyActivity.this)
                                                        .setTitle(CommonFunctions.LoadLocalizedResource(SignupCompanyActivity.this, R.string.app_name))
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
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows a dialog and returns false when the username is empty. Any non-empty text passes here;
     * showCheckUsernameValidationMessage checks its format.
     */
    private boolean validateUsernameInput() {
        boolean result = true;

        if (txtUsername.getText().toString().isEmpty()) {
            result = false;
            // The localized please_enter string holds a TAG_NAME placeholder that is replaced with
            // the field's localized label, so one template serves every field.
            String message = CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.user_id));
            new AlertDialog.Builder(SignupCompanyActivity.this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(this, R.string.app_name))
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null).show();
        }

        return result;
    }

    /**
     * Matches the username against Constants.USERNAME_PATTERN through CommonFunctions.IsValidText
     * and shows an error dialog when it fails.
     */
    private boolean showCheckUsernameValidationMessage() {
        boolean result = true;
        String message = "";

        if (!CommonFunctions.IsValidText(txtUsername.getText(), Constants.USERNAME_PATTERN)) {
            message += CommonFunctions.LoadLocalizedResource(this, R.string.incorrect).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.username)) + "\n";
            result = false;
        }

        if (!result) {
            new AlertDialog.Builder(SignupCompanyActivity.this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(this, R.string.app_name))
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton(android.R.string.ok, null).show();
        }

        return result;
    }

    /**
     * Email counterpart of validateUsernameInput: an empty field gives a dialog and false.
     */
    private boolean validateEmailInput() {
        boolean result = true;

        if (txtEmail.getText().toString().isEmpty()) {
            result = false;
            String message = CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.email));
            new AlertDialog.Builder(SignupCompanyActivity.this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(this, R.string.app_name))
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null).show();
        }

        return result;
    }

    /**
     * Email counterpart of showCheckUsernameValidationMessage, using Constants.EMAIL_PATTERN.
     */
    private boolean showCheckEmailValidationMessage() {
        boolean result = true;
        String message = "";

        if (!CommonFunctions.IsValidText(txtEmail.getText(), Constants.EMAIL_PATTERN)) {
            message += CommonFunctions.LoadLocalizedResource(this, R.string.incorrect).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.email)) + "\n";
            result = false;
        }

        if (!result) {
            new AlertDialog.Builder(SignupCompanyActivity.this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(this, R.string.app_name))
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton(android.R.string.ok, null).show();
        }

        return result;
    }

    /**
     * Checks the format of every patterned field and the attachment size, adding one line per
     * failure so a single dialog lists them all. The names, address, security answer and trade
     * license number have no pattern check; validateInputs only checks them for emptiness.
     */
    private boolean showValidationMessage() {
        boolean result = true;
        String message = "";

        //Username
        if (!CommonFunctions.IsValidText(txtUsername.getText(), Constants.USERNAME_PATTERN)) {
            message += CommonFunctions.LoadLocalizedResource(this, R.string.incorrect).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.username)) + "\n";
            result = false;
        }

        //Password
        if (!CommonFunctions.IsValidText(txtPassword.getText(), Constants.PASSWORD_PATTERN)) {
            message += CommonFunctions.LoadLocalizedResource(this, R.string.incorrect).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.password)) + "\n";
            result = false;
        } else if (txtPassword.getText().length() < 8) {
            //Password
            message += CommonFunctions.LoadLocalizedResource(this, R.string.incorrect).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.password)) + "\n";
            result = false;
        }

        //Confirm Password
        if (!CommonFunctions.IsValidText(txtConfirmPassword.getText(), Constants.PASSWORD_PATTERN)) {
            message += CommonFunctions.LoadLocalizedResource(this, R.string.incorrect).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.confirm_password)) + "\n";
            result = false;
        } else if (txtConfirmPassword.getText().length() < 8) {
            //Confim Password
            message += CommonFunctions.LoadLocalizedResource(this, R.string.incorrect).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.confirm_password)) + "\n";
            result = false;
        }
        // check that the passwords match
        else if (!txtPassword.getText().toString().equals(txtConfirmPassword.getText().toString())) {
            message += CommonFunctions.LoadLocalizedResource(this, R.string.incorrect).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.confirm_password)) + "\n";
            result = false;
        }

        //Email
        if (!CommonFunctions.IsValidText(txtEmail.getText(), Constants.EMAIL_PATTERN)) {
            message += CommonFunctions.LoadLocalizedResource(this, R.string.incorrect).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.email)) + "\n";
            result = false;
        }

        //Landline Number
        if (!CommonFunctions.IsValidText(txtLandlineNumber.getText(), Constants.LANDLINE_PATTERN)) {
            message += CommonFunctions.LoadLocalizedResource(this, R.string.incorrect).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.landline_number)) + "\n";
            result = false;
        }

        //Mobile Number
        if (!CommonFunctions.IsValidText(txtMobileNumber.getText(), Constants.MOBILE_PATTERN)) {
            message += CommonFunctions.LoadLocalizedResource(this, R.string.incorrect).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.mobile_number)) + "\n";
            result = false;
        }

        //Fax Number
        if (!CommonFunctions.IsValidText(txtFaxNumber.getText(), Constants.LANDLINE_PATTERN)) {
            message += CommonFunctions.LoadLocalizedResource(this, R.string.incorrect).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.fax_number)) + "\n";
            result = false;
        }

        //Company
        if (!CommonFunctions.IsValidText(txtCompany.getText(), Constants.COMPANY_PATTERN)) {
            message += CommonFunctions.LoadLocalizedResource(this, R.string.incorrect).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.company_name)) + "\n";
            result = false;
        }

        //Attached file size
        Boolean showMsg = checkForAttachedFileSize();
        if (showMsg) {
            message += CommonFunctions.LoadLocalizedResource(this, R.string.maximum_attached_file_limit_message) + "\n";
            result = false;
        }


        if (!result) {
            new AlertDialog.Builder(SignupCompanyActivity.this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(this, R.string.app_name))
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton(android.R.string.ok, null).show();
        }

        return result;
    }

    /**
     * First pass before registering: every required field must be non-empty, a security question
     * must be chosen and an attachment must exist on disk. Messages accumulate, so an empty
     * username and an empty email give two lines in one dialog.
     */
    private boolean validateInputs() {
        boolean result = true;
        String message = "";

        String username = txtUsername.getText().toString();
        String password = txtPassword.getText().toString();
        String comfirmPassword = txtConfirmPassword.getText().toString();
        String email = txtEmail.getText().toString();
        // For an ArrayAdapter the item id is the position, so with the resource fallback the
        // preselected first entry reads as 0 and is reported as no choice.
        long secuirityQuestionId = spnSecurityQuestions.getSelectedItemId();
        String securityAnswer = txtSecurityAnswer.getText().toString();
        // The middle name is the only name field that is not required, so it is not read here.
        String firstName = txtFirstName.getText().toString();
        String lastName = txtLastName.getText().toString();
        String landline = txtLandlineNumber.getText().toString();
        String mobile = txtMobileNumber.getText().toString();
        String fax = txtFaxNumber.getText().toString();
        String address = txtAddress.getText().toString();
        String company = txtCompany.getText().toString();

        String tradeLicense = txtTradeLicenseNumber.getText().toString();

        if (username.isEmpty()) {
            result = false;
            message += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.user_id)) + "\n";
        }
        if (password.isEmpty()) {
            result = false;
            message += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.password)) + "\n";
        }
        if (comfirmPassword.isEmpty()) {
            result = false;
            message += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.confirm_password)) + "\n";
        }
        if (email.isEmpty()) {
            result = false;
            message += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.email)) + "\n";
        }
        if (secuirityQuestionId == 0) {
            result = false;
            message += CommonFunctions.LoadLocalizedResource(this, R.string.selectsecquestion).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.security_question)) + "\n";
        }
        if (securityAnswer.isEmpty()) {
            result = false;
            message += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.security_answer)) + "\n";
        }
        if (firstName.isEmpty()) {
            result = false;
            message += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.first_name)) + "\n";
        }

        if (lastName.isEmpty()) {
            result = false;
            message += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.last_name)) + "\n";
        }
        if (landline.isEmpty()) {
            result = false;
            message += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.landline_number)) + "\n";
        }
        if (mobile.isEmpty()) {
            result = false;
            message += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.mobile_number)) + "\n";
        }
        if (fax.isEmpty()) {
            result = false;
            message += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.fax_number)) + "\n";
        }
        if (address.isEmpty()) {
            result = false;
            message += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.address)) + "\n";
        }

        if (company.isEmpty()) {
            result = false;
            message += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.company_name)) + "\n";
        }
        if (tradeLicense.isEmpty()) {
            result = false;
            message += CommonFunctions.LoadLocalizedResource(this, R.string.please_enter).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.trade_license_number)) + "\n";
        }

        // Only mFilePath is checked: a path whose file has since been removed is reported the same
        // as no attachment.
        if (mFilePath == null) {
            result = false;
            message += CommonFunctions.LoadLocalizedResource(this, R.string.please_attach).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.trade_license)) + "\n";
        } else {
            File file = new File(mFilePath);
            if (!file.exists()) {
                result = false;
                message += CommonFunctions.LoadLocalizedResource(this, R.string.please_attach).replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.trade_license)) + "\n";
            }
        }

        if (!result) {
            new AlertDialog.Builder(SignupCompanyActivity.this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(this, R.string.app_name))
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null).show();
        }

        return result;
    }

    /**
     * Collects every file under directory whose name ends in ".pdf" or ".PDF", walking subfolders
     * breadth-first with a queue instead of recursion. Mixed-case endings such as ".Pdf" do not
     * match.
     */
    private List<Item> getAllPDFFiles(File directory) {
        List<Item> pdfFilesList = new ArrayList<Item>();

        // When the current path does not exist, the search is skipped and the list comes back
        // empty.
        if (path.exists()) {

            Queue<File> queue = new LinkedList<>();

            if (directory.listFiles() != null) {
                List<File> initialFiles = Arrays.asList(directory.listFiles());
                queue.addAll(initialFiles);

                // Each dequeued entry is either expanded, with a folder's children added to the
                // tail, or tested as a file, so top-level files come before deeper ones.
                while (!queue.isEmpty()) {
                    File currentFile = queue.remove();

                    if (currentFile.isDirectory()) {
                        File[] filesInCurrentFolder = currentFile.listFiles();
                        // unreadable directories return null
                        if (filesInCurrentFolder != null) {
                            queue.addAll(Arrays.asList(filesInCurrentFolder));
                        }
                    } else {
                        if (currentFile.getName().endsWith(".pdf") || currentFile.getName().endsWith(".PDF")) {
                            // The display name is the path relative to path: with path
                            // /storage/emulated/0 and a file /storage/emulated/0/Download/a.pdf,
                            // it becomes Download/a.pdf.
                            String displayName = currentFile.getAbsolutePath().replace(path.getAbsolutePath()+"/","");
                            pdfFilesList.add(new Item(currentFile.getName(), currentFile.getAbsolutePath(), displayName, R.drawable.ic_pdf_file));
                        }
                    }
                }
            }
        }

        return pdfFilesList;
    }

    /**
     * Rebuilds mPdfFiles from path and wraps it in an adapter whose rows show the relative display
     * name beside the item's icon.
     */
    private void loadFileList() {
        mPdfFiles = getAllPDFFiles(path);

        // getView reads the current mPdfFiles field by position rather than the adapter's own
        // item, so the field and the adapter's list need to be the same list.
        adapter = new ArrayAdapter<Item>(this, android.R.layout.simple_list_item_1, mPdfFiles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Creating view
                View view = super.getView(position, convertView, parent);

                TextView textView = (TextView) view.findViewById(android.R.id.text1);

                if (textView != null) {
                    // Configuring text view
                    textView.setCompoundDrawablesWithIntrinsicBounds(mPdfFiles.get(position).icon, 0, 0, 0);
                    // The 5 dp padding is converted to pixels and rounded: at density 2.0 it is
                    // 10.5, truncated to 10 px; at density 1.5 it is exactly 8 px.
                    textView.setCompoundDrawablePadding((int) (5 * getResources().getDisplayMetrics().density + 0.5f));
                    // The row shows the relative display name, not the bare file name that
                    // toString returns.
                    textView.setText(mPdfFiles.get(position).GetDisplayName());
                }

                return view;
            }
        };
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SignupCompanyActivity.this);

        if (mPdfFiles == null) {
            // With no list built yet, a dialog with no title and no rows is returned.
            return builder.create();
        }

        if (mPdfFiles.size() < 0) {
            return builder.create();
        }

        switch (id) {
            case DIALOG_LOAD_FILE: {
                builder.setTitle(CommonFunctions.LoadLocalizedResource(SignupCompanyActivity.this, R.string.app_name));
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's position, used to index the same list the
                        // adapter displays.
                        mSelectedItem = mPdfFiles.get(which);
                        chosenFileName = mSelectedItem.GetFileName();
                        chosenFilePath = mSelectedItem.GetFilePath();

                        // Folder option
                        File sel = new File(path + "/" + chosenFileName);

                        if (sel.isDirectory()) {
                            firstLvl = false;

                            // Adds chosen directory to list
                            directoryStack.add(chosenFileName);

                            // Folders cannot be loaded is this is not done
                            mPdfFiles = null;

                            // path moves into the chosen folder, so the next listing and its
                            // display names are relative to that folder.
                            path = new File(sel + "");

                            // Loads subdirectory
                            loadFileList();

                            // removeDialog discards the cached managed dialog, so showDialog calls
                            // onCreateDialog again with the new adapter instead of reopening the
                            // old one.
                            removeDialog(DIALOG_LOAD_FILE);
                            showDialog(DIALOG_LOAD_FILE);
                        }
                        else if (chosenFileName.equalsIgnoreCase("up") && !sel.exists()) {
                            // present directory removed from list
                            String s = directoryStack.remove(directoryStack.size() - 1);

                            // path modified to exclude present directory
                            path = new File(path.toString().substring(0, path.toString().lastIndexOf(s)));

                            // The path is cut at the last occurrence of the popped folder name:
                            // /sdcard/Docs with Docs on the stack becomes /sdcard/, which File
                            // reads as /sdcard.
                            mPdfFiles = null;

                            // if there are no more directories in the list, then
                            // its the first level
                            if (directoryStack.isEmpty()) {
                                firstLvl = true;
                            }

                            // Refresh list
                            loadFileList();

                            removeDialog(DIALOG_LOAD_FILE);
                            showDialog(DIALOG_LOAD_FILE);
                        }
                        // File picked
                        else {
                            // A file row becomes the attachment: its full path and bare name
                            // replace mFilePath and mFileName, the button shows the name, and the
                            // size label is rechecked.
                            mFilePath = chosenFilePath;
                            mFileName = chosenFileName;

                            if (btnAttachment != null) {
                                btnAttachment.setText(mFileName);
                            }

                            checkForAttachedFileSize();
                        }
                    }
                });
                break;
            }
        }

        return builder.show();
    }

    /**
     * One row of the PDF list: the bare file name, the absolute path, the path relative to the
     * search root, and an icon resource drawn beside the text.
     */
    private class Item {
        public String fileName;
        public String filePath;
        public String displayName;
        public int icon;

        public Item(String file, String path, String dispayName, Integer icon) {
            this.fileName = file;
            this.filePath = path;
            this.displayName = dispayName;
            this.icon = R.drawable.ic_pdf_file;
        }

        @Override
        public String toString() {
            // ArrayAdapter's default row text would be this bare name; the overridden getView
            // replaces it with the display name.
            return fileName;
        }

        public String GetDisplayName() {
            return displayName;
        }

        public String GetFileName() {
            return fileName;
        }

        public String GetFilePath() {
            return filePath;
        }
    }

    /**
     * Shows the shared spinner with a localized wait message, creating it again if hideProgress
     * cleared it. Exceptions are printed and otherwise ignored.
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
     * Dismisses and forgets the dialog only while it is showing; a call when nothing is shown has
     * no effect.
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
