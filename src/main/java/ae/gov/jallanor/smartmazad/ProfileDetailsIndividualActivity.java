/*
 * Screen that shows the stored signed-in user's profile in editable fields, lets the user attach a
 * photo or PDF, and sends the edits to the server. onCreate builds the toolbar, binds the views,
 * fills them from secure preferences and then wires the listeners, so each later step relies on
 * fields set by an earlier one. The attachment button opens a popup menu that starts a picker, and
 * onActivityResult stores the chosen file's path and display name in mFilePath and mFileName. The
 * register button checks connectivity and required fields, shows a progress dialog and calls
 * UpdateUser. On a success response it saves the returned user, shows the server's message and, if
 * a file was picked and still exists, uploads it as a passport document.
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
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class ProfileDetailsIndividualActivity extends BaseAppCompatActivity {


    /**
     * Order matters here: initializeControls must run before populateControls and
     * initializeEvents, because both read the view fields it assigns; the toolbar setup does not
     * depend on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_details_individual);

        // Hides keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token; at this point the window may not be
        // attached yet, so hiding can have no effect.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        initializeToolbar();
        initializeControls();
        populateControls();
        initializeEvents();
    }

    /**
     * Only delegates to the default behaviour; the toolbar's navigation listener also calls this,
     * so the back key and the toolbar arrow close the screen the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only delegates; the arrow tap is handled by the listener set on the toolbar in
     * initializeToolbar, which calls onBackPressed directly.
     */
    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    /**
     * Request codes that let onActivityResult tell which picker returned: 1 for the image picker
     * and 2 for the PDF picker.
     */
    private static final Integer OPEN_PHOTO_REQUEST_CODE = 1;
    private static final Integer OPEN_PDF_REQUEST_CODE = 2;

    /**
     * Last picked attachment, set only in onActivityResult and read after a successful update;
     * both must be non-empty for an upload to be attempted.
     */
    private String mFileName, mFilePath;

    /**
     * Reads the picked item's path and display name from MediaStore and remembers them for the
     * later upload. Any other request code, a cancelled pick or a pick that the provider cannot
     * describe leaves the previous selection unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OPEN_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String[] filePathColumn = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.TITLE
            };

            // The DATA column can be null for some providers; that null reaches the later File
            // check.
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            // No cursor, no row or a missing column leaves the attachment as it was.
            if (cursor == null) return;
            // The projection asks for DATA first and DISPLAY_NAME second; this check confirms the
            // cursor has them at exactly indexes 0 and 1 (getColumnIndex gives -1 when a column is
            // absent), so the fixed indexes used below read the right values.
            if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) != 0 || cursor.getColumnIndex(filePathColumn[1]) != 1) {
                cursor.close();
                return;
            }

            // Index 0 is the file path and index 1 the display name; the TITLE column is requested
            // but never read.
            int columnIndex = 0;
            String filePath = cursor.getString(columnIndex);

            columnIndex++;
            String fileName = cursor.getString(columnIndex);

            cursor.close();

            // Shows the picked name on the button, so the user can see what will be uploaded.
            if(btnAttachment != null) {
                btnAttachment.setText(fileName);
            }

            mFileName = fileName;
            mFilePath = filePath;
        } else
        if (requestCode == OPEN_PDF_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String[] filePathColumn = {
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.TITLE
            };

            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            // No cursor, no row or a missing column leaves the attachment as it was.
            if (cursor == null) return;
            if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) != 0 || cursor.getColumnIndex(filePathColumn[1]) != 1) {
                cursor.close();
                return;
            }

            int columnIndex = 0;
            String filePath = cursor.getString(columnIndex);

            columnIndex++;
            String fileName = cursor.getString(columnIndex);

            cursor.close();

            if(btnAttachment != null) {
                btnAttachment.setText(fileName);
            }

            mFileName = fileName;
            mFilePath = filePath;
        }
    }

    /**
     * All action bar setup sits inside one try, so any failure there leaves the default bar and
     * title; the navigation listener is attached outside the try, so the back arrow works either
     * way.
     */
    private void initializeToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        if(toolbar != null) {
            try {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // Clears the default activity title so only the custom centred label in
                // lblToolbarTitle shows.
                setTitle("");

                TextView lblToolbarTitle = (TextView) findViewById(R.id.lblToolbarTitle);
                lblToolbarTitle.setText(CommonFunctions.LoadLocalizedResource(this, R.string.registration_details));

                // The up icon follows the language flag: a back arrow when English is active, and
                // a right-pointing arrow otherwise.
                Drawable upArrow = getResources().getDrawable((Constants.IS_ENGLISH_LANGUAGE) ? R.mipmap.icon_arrow_back_small : R.mipmap.icon_menu_right_arrow_small);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
            }
            catch (Exception ex) {

            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Form views bound in initializeControls; any of them is null if the layout lacks that id.
     * populateControls checks each for null, but validateInputs and the register handler read them
     * directly and so assume all are present.
     */
    private EditText txtUsername, txtEmail, txtFirstName, txtMiddleName, txtLastName, txtLandlineNumber, txtMobileNumber,
            txtAddress, txtPassportNumber;
    private Button btnAttachment, btnRegister;
    private void initializeControls() {
        txtUsername = (EditText) findViewById(R.id.txtUsername);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        txtMiddleName = (EditText) findViewById(R.id.txtMiddleName);
        txtLastName = (EditText) findViewById(R.id.txtLastName);
        txtLandlineNumber = (EditText) findViewById(R.id.txtLandlineNumber);
        txtMobileNumber = (EditText) findViewById(R.id.txtMobileNumber);
        txtAddress = (EditText) findViewById(R.id.txtAddress);
        txtPassportNumber = (EditText) findViewById(R.id.txtPassportNumber);
        btnAttachment = (Button) findViewById(R.id.btnAttachment);
        btnRegister = (Button) findViewById(R.id.btnRegister);
    }

    /**
     * Fills the form from the user saved in secure preferences; if no user is stored, the fields
     * stay blank.
     */
    private void populateControls() {
        User loggedInUser = CommonFunctions.GetUser(mSecurePreferences);
        if(loggedInUser != null) {
            if(txtUsername != null)
                txtUsername.setText(loggedInUser.getUsername());

            if(txtEmail != null)
                txtEmail.setText(loggedInUser.getEmail());

            if(txtFirstName != null)
                txtFirstName.setText(loggedInUser.getFirstname());

            if(txtMiddleName != null)
                txtMiddleName.setText(loggedInUser.getMiddlename());

            if(txtLastName != null)
                txtLastName.setText(loggedInUser.getLastname());

            if(txtLandlineNumber != null)
                txtLandlineNumber.setText(loggedInUser.getLandlinenumber());

            if(txtMobileNumber != null)
                txtMobileNumber.setText(loggedInUser.getMobilenumber());

            if(txtAddress != null)
                txtAddress.setText(loggedInUser.getAddress());

            if(txtPassportNumber != null)
                txtPassportNumber.setText(loggedInUser.getPassportnumber());
        }
    }

    /**
     * The popup is built once and reused for every tap on the attachment button, since the click
     * listener only calls show on it.
     */
    private void initializeEvents() {
        if(btnAttachment != null) {
            final PopupMenu popup = new PopupMenu(ProfileDetailsIndividualActivity.this, btnAttachment);
            popup.getMenuInflater().inflate(R.menu.file_attachment_context_menu, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // A null item is ignored; the listener always returns true, so the click
                    // counts as handled.
                    if (menuItem != null) {
                        switch (menuItem.getItemId()) {
                            case R.id.open_pdf:
                                try {
                                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                    i.setType("application/pdf");
                                    // NO_HISTORY keeps the picker out of the back stack, so
                                    // returning to this screen does not leave it behind; the
                                    // result still arrives through onActivityResult.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // The PDF picker uses GET_CONTENT with a PDF mime type; if no
                                    // app can handle it, the exception is logged and nothing else
                                    // happens.
                                    startActivityForResult(i, OPEN_PDF_REQUEST_CODE);
                                } catch (ActivityNotFoundException ex) {
                                    ex.printStackTrace();
                                }

                                break;
                            case R.id.open_photo:
                                try {
                                    Intent i = new Intent(Intent.ACTION_PICK);
                                    i.setType("image/*");
                                    i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivityForResult(i, OPEN_PHOTO_REQUEST_CODE);
                                } catch (ActivityNotFoundException ex) {
                                    ex.printStackTrace();
                                }

                                break;
                            // Any other menu item falls back to the image picker and uses the
                            // photo request code.
                            default: // open photo by default
                                try {
                                    Intent i = new Intent(Intent.ACTION_PICK);
                                    i.setType("image/*");
                                    i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivityForResult(i, OPEN_PHOTO_REQUEST_CODE);
                                } catch (ActivityNotFoundException ex) {
                                    ex.printStackTrace();
                                }
                                break;
                        }
                    }
                    return true;
                }
            });

            btnAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popup != null)
                        popup.show();
                }
            });
        }

        if(btnRegister != null) {
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked first; offline, only a message box is shown and
                    // neither validation nor the web call runs.
                    if(!CommonFunctions.IsInternetAvailable(ProfileDetailsIndividualActivity.this)) {
                        CommonFunctions.ShowMessageBox(ProfileDetailsIndividualActivity.this, R.string.no_network_connection);
                    } else {
                        // Re-reads the stored user at tap time, so the id sent is whatever is
                        // saved then; with no stored user, nothing is sent, though validation
                        // still runs and may show its dialog.
                        User loggedInUser = CommonFunctions.GetUser(mSecurePreferences);

                        boolean formValid = validateInputs();
                        if(formValid && loggedInUser != null) {
                            // Hides keyboard
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(ProfileDetailsIndividualActivity.this.getWindow().getDecorView().getWindowToken(), 0);

                            // A fresh WebcallManager is built per tap with the shared preferences
                            // and editor, which later store the updated user.
                            WebcallManager webcallManager = new WebcallManager(ProfileDetailsIndividualActivity.this, mSecurePreferences, mEditor);

                            // The progress dialog stays up until the callback's first step hides
                            // it.
                            ProfileDetailsIndividualActivity.this.showProgress();

                            txtUsername.getText().toString();
                            // Arguments are positional: user id, first, middle and last name,
                            // mobile then landline, an empty string, address, passport number, a
                            // fixed literal, then false and true; reordering the form values here
                            // would send them to the wrong server fields.
                            webcallManager.UpdateUser(loggedInUser.getUserId(),
                                    txtFirstName.getText().toString(),
                                    txtMiddleName.getText().toString(),
                                    txtLastName.getText().toString(),
                                    txtMobileNumber.getText().toString(),
                                    txtLandlineNumber.getText().toString(),
                                    "",
                                    txtAddress.getText().toString(),
                                    txtPassportNumber.getText().toString(),
                                    "tradelicensenumber",
                                    false,
                                    true,
                                    new WebcallManager.IUpdateUser() {
                                        @Override
                                        public void onSuccess(User user) {
                                            // The spinner is dismissed before anything else, so it
                                            // closes whatever the response contains, including a
                                            // null user.
                                            hideProgress();

                                            // A null user ends the flow with no dialog shown.
                                            if (user != null) {
                                                if (user.getAuthenticated()) { // means the authentication process is success
                                                    if (user.getAuthMessage() != null) {
                                                        // The success marker is compared ignoring case, so
                                                        // any casing of the constant counts as success.
                                                        if (user.getAuthMessage().equalsIgnoreCase(Constants.AUTH_MESSAGE.SUCCESS)) {
                                                            // Saves the returned user so the next
                                                            // populateControls, here or on other screens, shows
                                                            // the updated values.
                                                            CommonFunctions.SetUser(user, mEditor);

                                                            String messageToDisplay = "";
                                                            // Picks the English or the other-language server
                                                            // message from the global language flag.
                                                            if(Constants.IS_ENGLISH_LANGUAGE)
                                                                messageToDisplay = user.getResult_message_en();
                                                            else
                                                                messageToDisplay = user.getResult_message_ar();

                                                            // The OK button does nothing beyond closing the
                                                            // dialog; the screen stays open after a successful
                                                            // update.
                                                            new AlertDialog.Builder(ProfileDetailsIndividualActivity.this)
                                                                    .setTitle(CommonFunctions.LoadLocalizedResource(ProfileDetailsIndividualActivity.this, R.string.app_name))
                                                                    .setMessage(messageToDisplay)
                                                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                        }
                                                                    })
                                                                    .show();



                                                            // The upload only follows a successful update and
                                                            // needs both a non-empty name and path, so a pick
                                                            // whose path column came back null or empty is
                                                            // skipped.
                                                            if (mFileName != null && mFileName.length() > 0 && mFilePath != null && mFilePath.length() > 0) {
                                                                final File file = new File(mFilePath);
                                                                // The path comes from MediaStore and may point to a
                                                                // file that no longer exists or is unreadable; in
                                                                // that case nothing is uploaded and nothing is
                                                                // reported.
                                                                if (file.exists()) {
                                                                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

                                                                    // MultipartBody.Part is used to send also the actual file name
                                                                    MultipartBody.Part body = MultipartBody.Part.createFormData("somefile", mFileName, requestFile);

                                                                    RequestBody filename = RequestBody.create(MediaType.parse("multipart/form-data"), mFileName);
                                                                    // The document type is always sent as "Passport",
                                                                    // whichever of the two pickers was used.
                                                                    RequestBody documenttypename = RequestBody.create(MediaType.parse("multipart/form-data"), "Passport");

                                                                    // The owner id comes from the server response, not
                                                                    // from the user read before the call.
                                                                    RequestBody userId = RequestBody.create(MediaType.parse("multipart/form-data"), user.getUserId());

                                                                    if (body != null) {
                                                                        WebcallManager webcallManager = new WebcallManager(ProfileDetailsIndividualActivity.this, mSecurePreferences, mEditor);
                                                                        webcallManager.DocumentUpload(userId, filename, documenttypename, body, new WebcallManager.IDocumentUploadCallback() {
                                                                            @Override
                                                                            public void onSuccess(ResponseBody responseBody) {

                                                                            }
                                                                        });
                                                                    }

                                                                }
                                                            }


                                                        } else {
                                                            // Authenticated, but the auth message is not the
                                                            // success marker: the server's message is shown and
                                                            // nothing is saved or uploaded.
                                                            new AlertDialog.Builder(ProfileDetailsIndividualActivity.this)
                                                                    .setTitle(CommonFunctions.LoadLocalizedResource(ProfileDetailsIndividualActivity.this, R.string.app_name))
                                                                    .setMessage((Constants.IS_ENGLISH_LANGUAGE) ? user.getResult_message_en() : user.getResult_message_ar())
                                                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                        }
                                                                    })
                                                                    .show();
                                                        }
                                                    } else {
                                                        // use Default message coming from server
                                                        if (Constants.AUTH_MESSAGE.INVALIDROLE.equalsIgnoreCase(user.getAuthMessage())) {
                                                            new AlertDialog.Builder(ProfileDetailsIndividualActivity.this)
                                                                    .setTitle(CommonFunctions.LoadLocalizedResource(ProfileDetailsIndividualActivity.this, R.string.app_name))
                                                                    .setMessage((Constants.IS_ENGLISH_LANGUAGE) ? user.getResult_message_en() : user.getResult_message_ar())
                                                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                        }
                                                                    })
                                                                    .show();
                                                        } else {
                                                            // Falls back to the server's message in the current
                                                            // language; the user is not saved.
                                                            new AlertDialog.Builder(ProfileDetailsIndividualActivity.this)
                                                                    .setTitle(CommonFunctions.LoadLocalizedResource(ProfileDetailsIndividualActivity.this, R.string.app_name))
                                                                    .setMessage((Constants.IS_ENGLISH_LANGUAGE) ? user.getResult_message_en() : user.getResult_message_ar())
                                                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                        }
                                                                    })
                                                                    .show();
                                                        }
                                                    }
                                                } else {
                                                    // use Default message coming from server
                                                    new AlertDialog.Builder(ProfileDetailsIndividualActivity.this)
                                                            .setTitle(CommonFunctions.LoadLocalizedResource(ProfileDetailsIndividualActivity.this, R.string.app_name))
                                                            .setMessage((Constants.IS_ENGLISH_LANGUAGE) ? user.getResult_message_en() : user.getResult_message_ar())
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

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
            });
        }
    }

    /**
     * Checks every required field and collects all missing ones into a single dialog instead of
     * stopping at the first one; middle name is not checked, so it may be left empty.
     */
    private boolean validateInputs() {
        boolean isValid = true;

        String userId = txtUsername.getText().toString();
        String email = txtEmail.getText().toString();
        String firstName = txtFirstName.getText().toString();
        String lastName = txtLastName.getText().toString();
        String landlineNumber = txtLandlineNumber.getText().toString();
        String mobileNumber = txtMobileNumber.getText().toString();
        String address = txtAddress.getText().toString();
        String passportNumber = txtPassportNumber.getText().toString();

        String errorMessage = "";
        if (userId.isEmpty()) {
            isValid = false;
            String message = CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            // The please_enter text carries a TAG_NAME placeholder that is replaced with the field
            // label, e.g. a template "Please enter TAG_NAME" with the label "Email" gives "Please
            // enter Email".
            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.user_id));
            // Each missing field adds one line, so with email and address both empty the dialog
            // shows two lines, in the order the checks run.
            errorMessage += message + "\n";
        }

        if (email.isEmpty()) {
            isValid = false;
            String message = CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.email));
            errorMessage += message + "\n";
        }

        if (firstName.isEmpty()) {
            isValid = false;
            String message = CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.first_name));
            errorMessage += message + "\n";
        }

        if (lastName.isEmpty()) {
            isValid = false;
            String message = CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.last_name));
            errorMessage += message + "\n";
        }


        if (mobileNumber.isEmpty()) {
            isValid = false;
            String message = CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.mobile_number));
            errorMessage += message + "\n";
        }

        if (landlineNumber.isEmpty()) {
            isValid = false;
            String message = CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.landline_number));
            errorMessage += message + "\n";
        }

        if (address.isEmpty()) {
            isValid = false;
            String message = CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.address));
            errorMessage += message + "\n";
        }

        if (passportNumber.isEmpty()) {
            isValid = false;
            String message = CommonFunctions.LoadLocalizedResource(this, R.string.please_enter);
            message = message.replace("TAG_NAME", CommonFunctions.LoadLocalizedResource(this, R.string.passport_number));
            errorMessage += message + "\n";
        }

        // Shows one dialog only when at least one check failed; the null listener means OK just
        // closes it.
        if (!isValid) {
            new AlertDialog.Builder(this)
                    .setTitle(CommonFunctions.LoadLocalizedResource(this, R.string.app_name))
                    .setMessage(errorMessage)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
        }

        return isValid;
    }

    /**
     * Created lazily by showProgress and set back to null by hideProgress, so each show after a
     * hide builds a new dialog.
     */
    private ProgressDialog mProgressDialog;
    private void showProgress() {
        try {
            // Reuses an existing dialog when show is called again before a hide, so repeated taps
            // do not stack spinners.
            if(mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
            }

            mProgressDialog.setMessage(CommonFunctions.LoadLocalizedResource(this, R.string.please_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            // Only dismisses a dialog that is showing, so calling this without a prior show does
            // nothing; clearing the field afterwards makes the next showProgress start fresh.
            if(mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
