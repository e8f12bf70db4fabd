/*
 * Wraps the app's server requests so a screen can start one with plain arguments and get back a
 * single typed result through a small listener interface. Each request method first gathers what
 * it sends, on the calling thread: a newly built auth token from CommonFunctions and, in all
 * methods but Logout, a device id made from a stored setting plus Constants.APP_ID. It then asks a
 * new RestClient for a Retrofit Call and enqueues it. The Retrofit callback checks the HTTP status
 * and forwards the parsed body. Most methods report at least some errors by passing null to that
 * same onSuccess method, so receivers treat null as failure. The held Activity supplies the
 * context for tokens, settings and dialogs, while the SecurePreferences feed the token only in
 * DocumentUpload and UploadImage.
 */
package ae.gov.jallanor.smartmazad.webcall;

import ae.gov.jallanor.smartmazad.R;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.AddBiddingDetails;
import ae.gov.jallanor.smartmazad.pojo.CheckEmail;
import ae.gov.jallanor.smartmazad.pojo.CheckUsername;
import ae.gov.jallanor.smartmazad.pojo.ForgotPassword;
import ae.gov.jallanor.smartmazad.pojo.Logout;
import ae.gov.jallanor.smartmazad.pojo.PaymentRequest;
import ae.gov.jallanor.smartmazad.pojo.PendingPayment;
import ae.gov.jallanor.smartmazad.pojo.SecurityQuestion;
import ae.gov.jallanor.smartmazad.pojo.SecurityQuestionResponse;
import ae.gov.jallanor.smartmazad.pojo.ShowSmePopup;
import ae.gov.jallanor.smartmazad.pojo.SubmitBidInfo;
import ae.gov.jallanor.smartmazad.pojo.TenderDetails;
import ae.gov.jallanor.smartmazad.pojo.User;
import ae.gov.jallanor.smartmazad.securepreferences.SecurePreferences;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance can serve many requests at a time. The fields are set only by the constructor and
 * nothing per request is stored on the object, so overlapping calls do not interfere, and their
 * replies arrive in whatever order the server answers.
 */
public class WebcallManager {

    /**
     * Serves as the Context for building tokens and looking up the UDID setting, and as the owner
     * of the dialogs SigninWithUserId shows. Each pending anonymous callback keeps this manager,
     * and so this Activity, reachable until its request ends.
     */
    private Activity mActivity;
    /**
     * Read only by DocumentUpload and UploadImage, which hand it to
     * CommonFunctions.GetAuthTokenVersion2; every other method builds its token from
     * Constants.APP_ID instead.
     */
    SecurePreferences mSecurePreferences;
    SecurePreferences.Editor mEditor;

    /**
     * Stores the three references as given. Nothing is checked or sent here, so the first network
     * traffic comes with the first call to a request method.
     */
    public WebcallManager(Activity mActivity, SecurePreferences mSecurePreferences, SecurePreferences.Editor mEditor) {
        this.mActivity = mActivity;
        this.mSecurePreferences = mSecurePreferences;
        this.mEditor = mEditor;
    }

    /**
     * Listener for GetPassword. Despite the method name, it is also called with null when the
     * transport fails, so the receiver has to null-check the item before reading it.
     */
    public interface IGetPassowrd {
        void onSuccess(ForgotPassword item);
    }

    /**
     * Sends Username and isEnglish through RestClient.GetPassword and forwards the ForgotPassword
     * body. The listener hears from this method in only two cases: a 2xx reply, whose body may
     * itself be null, and a transport failure, which gives null. Any other status, and a null Call
     * from RestClient, end without calling it.
     */
    public void GetPassword(String Username, Boolean isEnglish, final IGetPassowrd iGetPassowrd) {
        // Built anew for each request on the calling thread, just before the Call is created,
        // rather than cached on the manager.
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        // Joins the stored UDID setting and the app id with a hyphen; a setting of abc with an
        // APP_ID of 7 gives the value abc-7.
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<ForgotPassword> call = new RestClient().GetPassword(Username, isEnglish, DeviceId, strAuthToken);
        // RestClient can hand back no Call; the method then returns quietly and the listener is
        // never told.
        if (call == null)
            return;
        // enqueue returns at once and runs the request in the background. On Android, Retrofit
        // posts onResponse and onFailure back to the main thread, which is what lets handlers such
        // as the sign-in dialogs touch the Activity.
        call.enqueue(new Callback<ForgotPassword>() {
            @Override
            public void onResponse(Call<ForgotPassword> call, Response<ForgotPassword> response) {
                int status = response.code();
                // Admits codes 200 through 300 inclusive, and isSuccessful below narrows that to
                // 200 through 299. A 204 passes both checks, a 300 passes this check but fails the
                // next, and a 404 fails here.
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        // body() is null when the server sends no content, as on a 204, so even a
                        // success can hand null to the listener.
                        ForgotPassword item = response.body();
                        if (iGetPassowrd != null) {
                            iGetPassowrd.onSuccess(item);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ForgotPassword> call, Throwable t) {
                if (iGetPassowrd != null) {
                    iGetPassowrd.onSuccess(null);
                }
            }
        });
    }

    /**
     * Shares its name with the method below. Java keeps type names and method names apart, so both
     * resolve, and the interface's one method receives the SecurityQuestionResponse or null.
     */
    public interface GetForgetPasswordbySecurityQuestion {
        void onSuccess(SecurityQuestionResponse item);
    }

    /**
     * Sends Username and isEnglish through RestClient.ForgetPasswordbySecurityQuestion, whose name
     * lacks this method's leading Get, and forwards the SecurityQuestionResponse. Outcomes match
     * GetPassword: the body on a 2xx reply, null after a transport failure, and no call at all for
     * any other status.
     */
    public void GetForgetPasswordbySecurityQuestion(String Username, Boolean isEnglish, final GetForgetPasswordbySecurityQuestion iGetForgetPasswordbySecurityQuestion) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<SecurityQuestionResponse> call = new RestClient().ForgetPasswordbySecurityQuestion(Username, isEnglish, DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<SecurityQuestionResponse>() {
            @Override
            public void onResponse(Call<SecurityQuestionResponse> call, Response<SecurityQuestionResponse> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        SecurityQuestionResponse item = response.body();
                        if (iGetForgetPasswordbySecurityQuestion != null) {
                            iGetForgetPasswordbySecurityQuestion.onSuccess(item);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SecurityQuestionResponse> call, Throwable t) {
                if (iGetForgetPasswordbySecurityQuestion != null) {
                    iGetForgetPasswordbySecurityQuestion.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for GetPasswordbySecurityAnswer. It receives the same ForgotPassword type as
     * IGetPassowrd but is a separate interface, so one listener object cannot be passed to both
     * methods, though one lambda body fits either.
     */
    public interface GetPasswordbySecurityAnswer {
        void onSuccess(ForgotPassword item);
    }

    /**
     * Sends the question text and the answer exactly as the caller gives them, with no trimming or
     * case change, together with Username and isEnglish. A 2xx reply forwards its ForgotPassword
     * body, a transport failure forwards null, and other statuses call nothing.
     */
    public void GetPasswordbySecurityAnswer(String Username, String SecurityQuestion, String SecurityAnswer, Boolean isEnglish, final GetPasswordbySecurityAnswer iGetPasswordbySecurityAnswer) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<ForgotPassword> call = new RestClient().GetPasswordbySecurityAnswer(Username, SecurityQuestion, SecurityAnswer, isEnglish, DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<ForgotPassword>() {
            @Override
            public void onResponse(Call<ForgotPassword> call, Response<ForgotPassword> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        ForgotPassword item = response.body();
                        if (iGetPasswordbySecurityAnswer != null) {
                            iGetPasswordbySecurityAnswer.onSuccess(item);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ForgotPassword> call, Throwable t) {
                if (iGetPasswordbySecurityAnswer != null) {
                    iGetPasswordbySecurityAnswer.onSuccess(null);
                }
            }
        });
    }

    /**
     * Listener for ShowSmePopup. Null here stands for every kind of failure, with no way to tell a
     * rejected status from a lost connection.
     */
    public interface IShowSmePopup {
        void onSuccess(ShowSmePopup item);
    }

    /**
     * Sends Username and forwards the ShowSmePopup body. Unlike the password methods, every
     * outcome after enqueue reaches the listener: the body on 200 through 299, and null for a 300,
     * for any other status and for a transport failure.
     */
    public void ShowSmePopup(String Username, final IShowSmePopup iShowSmePopup) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        // Here ShowSmePopup in a type position names the imported pojo, and
        // RestClient().ShowSmePopup is RestClient's method. Type and method names are resolved
        // separately, so this class's own method of the same name does not get in the way.
        Call<ShowSmePopup> call = new RestClient().ShowSmePopup(Username, DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<ShowSmePopup>() {
            @Override
            public void onResponse(Call<ShowSmePopup> call, Response<ShowSmePopup> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        ShowSmePopup item = response.body();
                        if (iShowSmePopup != null) {
                            iShowSmePopup.onSuccess(item);
                        }
                    } else {
                        if (iShowSmePopup != null) {
                            iShowSmePopup.onSuccess(null);
                        }
                    }
                } else {
                    if (iShowSmePopup != null) {
                        iShowSmePopup.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ShowSmePopup> call, Throwable t) {
                if (iShowSmePopup != null) {
                    iShowSmePopup.onSuccess(null);
                }
            }
        });
    }

    /**
     * Listener for Logout; it gets the parsed Logout body or null.
     */
    public interface ILogout {
        void onSuccess(Logout item);
    }

    /**
     * Nothing here clears stored credentials, preferences or session state; the manager only sends
     * the request. The listener decides what to reset, whether it gets the body or null from the
     * error and failure paths.
     */
    public void Logout(String Username, String UMT, final ILogout iLogout) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        // UMT is passed twice, as the second and third arguments, and unlike the other methods no
        // DeviceId is computed for this request.
        Call<Logout> call = new RestClient().Logout(Username, UMT, UMT, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<Logout>() {
            @Override
            public void onResponse(Call<Logout> call, Response<Logout> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        Logout item = response.body();
                        if (iLogout != null) {
                            iLogout.onSuccess(item);
                        }
                    } else {
                        if (iLogout != null) {
                            iLogout.onSuccess(null);
                        }
                    }
                } else {
                    if (iLogout != null) {
                        iLogout.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<Logout> call, Throwable t) {
                if (iLogout != null) {
                    iLogout.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for SigninWithUserId. By the time it runs, a dialog may already be on screen, since
     * the error paths show one before calling it.
     */
    public interface ISigninWithUserId {
        void onSuccess(User item);
    }

    /**
     * Sends Username and Password together with an API key, DeviceId and token, and forwards the
     * User body. It is the only method here that shows UI itself. Each HTTP reply that yields no
     * usable User gets an alert with the reply's reason phrase, and the listener then gets null; a
     * transport failure shows nothing.
     */
    public void SigninWithUserId(String Username, String Password, final ISigninWithUserId iSigninWithUserId) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        // CommonFunctions.GetAPIKey is read from the Activity on every sign-in and sent along with
        // the password.
        Call<User> call = new RestClient().SigninWithUserId(Username, Password, CommonFunctions.GetAPIKey(mActivity), DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        User item = response.body();
                        // A 2xx reply without a body still takes the success branch. The alert
                        // appears first and the listener is then called with that null item, so
                        // receivers cannot rely on a 2xx meaning a User.
                        if (item == null) {
                            // response.message() is the reason phrase from the status line. HTTP/2
                            // replies carry none, which leaves the alert with only its title.
                            new AlertDialog.Builder(mActivity)
                                    .setTitle(CommonFunctions.LoadLocalizedResource(mActivity, R.string.app_name))
                                    .setMessage(response.message())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                        // Left empty because an AlertDialog closes itself when its
                                        // positive button is tapped.
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    }).show();
                        }
                        if (iSigninWithUserId != null) {
                            iSigninWithUserId.onSuccess(item);
                        }
                    } else {
                        // Status 300 lands here: the same alert, then null to the listener.
                        new AlertDialog.Builder(mActivity)
                                .setTitle(CommonFunctions.LoadLocalizedResource(mActivity, R.string.app_name))
                                .setMessage(response.message())
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).show();
                        if (iSigninWithUserId != null) {
                            iSigninWithUserId.onSuccess(null);
                        }
                    }
                } else {
                    // Codes below 200 or above 300, for example 401 or 503, land here with the
                    // same alert and a null item.
                    new AlertDialog.Builder(mActivity)
                            .setTitle(CommonFunctions.LoadLocalizedResource(mActivity, R.string.app_name))
                            .setMessage(response.message())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                    if (iSigninWithUserId != null) {
                        iSigninWithUserId.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (iSigninWithUserId != null) {
                    iSigninWithUserId.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for CheckUserName, given the CheckUsername body or null.
     */
    public interface ICheckUserName {
        void onSuccess(CheckUsername item);
    }

    /**
     * Sends UserName and forwards the CheckUsername body, with null for any HTTP error or
     * transport failure. The Call stays local and nothing throttles calls, so invoking this on
     * each keystroke sends a request each time, and the replies may come back in any order.
     */
    public void CheckUserName(String UserName, final ICheckUserName iCheckUserName) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<CheckUsername> call = new RestClient().CheckUserName(UserName, DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<CheckUsername>() {
            @Override
            public void onResponse(Call<CheckUsername> call, Response<CheckUsername> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        CheckUsername item = response.body();
                        if (iCheckUserName != null) {
                            iCheckUserName.onSuccess(item);
                        }
                    } else {
                        if (iCheckUserName != null) {
                            iCheckUserName.onSuccess(null);
                        }
                    }
                } else {
                    if (iCheckUserName != null) {
                        iCheckUserName.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckUsername> call, Throwable t) {
                if (iCheckUserName != null) {
                    iCheckUserName.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for CheckEmail, given the CheckEmail body or null.
     */
    public interface ICheckEmail {
        void onSuccess(CheckEmail item);
    }

    /**
     * The single String, named UserName, is sent unchanged as the first argument of
     * RestClient.CheckEmail. As with CheckUserName, every outcome reaches the listener, and once
     * sent the request cannot be cancelled from here, even if the Activity closes first.
     */
    public void CheckEmail(String UserName, final ICheckEmail iCheckEmail) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<CheckEmail> call = new RestClient().CheckEmail(UserName, DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<CheckEmail>() {
            @Override
            public void onResponse(Call<CheckEmail> call, Response<CheckEmail> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        CheckEmail item = response.body();
                        if (iCheckEmail != null) {
                            iCheckEmail.onSuccess(item);
                        }
                    } else {
                        if (iCheckEmail != null) {
                            iCheckEmail.onSuccess(null);
                        }
                    }
                } else {
                    if (iCheckEmail != null) {
                        iCheckEmail.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckEmail> call, Throwable t) {
                if (iCheckEmail != null) {
                    iCheckEmail.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for CreateValidateUser, receiving the User from a 2xx reply or null after a
     * transport failure.
     */
    public interface ICreateValidateUser {
        void onSuccess(User item);
    }

    /**
     * Seventeen caller values, then DeviceId and the token, go to RestClient.CreateValidateUser in
     * this exact order. Most are Strings, so two swapped adjacent arguments still compile and send
     * the wrong data. The two Booleans come as isEmailChecked then isMobileChecked, the reverse of
     * UpdateUser. Statuses outside 200 through 299 end without any call to the listener.
     */
    public void CreateValidateUser(String NationalID, String FullName, String EmailId, String Mobile, String Username, String userPassword, String CityName, String TradeLicenseNumber, String SecurityQuestion, String SecurityAnswer, String UnifiedRegistrationNumber, String SubscriberCode, String CustomerCode, String PassportNumber, Boolean isEmailChecked, Boolean isMobileChecked, String LanguageLevel, final ICreateValidateUser iCreateValidateUser) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<User> call = new RestClient().CreateValidateUser(NationalID, FullName, EmailId, Mobile, Username, userPassword, CityName, TradeLicenseNumber, SecurityQuestion, SecurityAnswer, UnifiedRegistrationNumber, SubscriberCode, CustomerCode, PassportNumber, isEmailChecked, isMobileChecked, LanguageLevel, DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        User item = response.body();
                        if (iCreateValidateUser != null) {
                            iCreateValidateUser.onSuccess(item);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (iCreateValidateUser != null) {
                    iCreateValidateUser.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for UpdateUser, receiving the User or null.
     */
    public interface IUpdateUser {
        void onSuccess(User item);
    }

    /**
     * Twelve caller values, then DeviceId and the token, go to RestClient.UpdateUser in order.
     * Here the flags run isMobileChecked then isEmailChecked, and UMT sits between
     * UnifiedRegistrationNumber and the flags. Every outcome after enqueue reaches the listener,
     * with null for HTTP errors and transport failures.
     */
    public void UpdateUser(String Username, String MobileNo, String EmailID, String City, String TradeLicenseNumber, String Password, String SecurityQuestion, String SecurityAnswer, String UnifiedRegistrationNumber, String UMT, Boolean isMobileChecked, Boolean isEmailChecked, final IUpdateUser iUpdateUser) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<User> call = new RestClient().UpdateUser(Username, MobileNo, EmailID, City, TradeLicenseNumber, Password, SecurityQuestion, SecurityAnswer, UnifiedRegistrationNumber, UMT, isMobileChecked, isEmailChecked, DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        User item = response.body();
                        if (iUpdateUser != null) {
                            iUpdateUser.onSuccess(item);
                        }
                    } else {
                        if (iUpdateUser != null) {
                            iUpdateUser.onSuccess(null);
                        }
                    }
                } else {
                    if (iUpdateUser != null) {
                        iUpdateUser.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (iUpdateUser != null) {
                    iUpdateUser.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for VerifyCode, receiving a User or null.
     */
    public interface IVerifyCode {
        void onSuccess(User item);
    }

    /**
     * Sends UserName and Code. Code stays a String, so leading zeros reach the server as typed. A
     * 2xx reply forwards its User body, a transport failure forwards null, and any other status
     * leaves the listener uncalled.
     */
    public void VerifyCode(String UserName, String Code, final IVerifyCode iVerifyCode) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<User> call = new RestClient().VerifyCode(UserName, Code, DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        User item = response.body();
                        if (iVerifyCode != null) {
                            iVerifyCode.onSuccess(item);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (iVerifyCode != null) {
                    iVerifyCode.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for ResendUTP, receiving a User or null.
     */
    public interface IResendUTP {
        void onSuccess(User item);
    }

    /**
     * Sends only UserName, and each call sends a new request with nothing here limiting repeats.
     * The listener hears of a 2xx reply or a transport failure, but not of any other status.
     */
    public void ResendUTP(String UserName, final IResendUTP iResendUTP) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<User> call = new RestClient().ResendUTP(UserName, DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        User item = response.body();
                        if (iResendUTP != null) {
                            iResendUTP.onSuccess(item);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (iResendUTP != null) {
                    iResendUTP.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for DocumentUpload. The ResponseBody it receives is an open OkHttp body, which the
     * receiver reads and then closes.
     */
    public interface IDocumentUploadCallback {
        void onSuccess(ResponseBody item);
    }

    /**
     * Takes multipart pieces the caller has already built and forwards them after DeviceId and the
     * token, in the order langId, userId, documentValue, filePart. Like the password methods, it
     * reports only 2xx replies and transport failures.
     */
    public void DocumentUpload(RequestBody langId, RequestBody userId, RequestBody documentValue, MultipartBody.Part filePart, final IDocumentUploadCallback iDocumentUploadCallback) {
        // This token comes from GetAuthTokenVersion2 with the held SecurePreferences, not from the
        // APP_ID-based function most other methods use.
        String strAuthToken = CommonFunctions.GetAuthTokenVersion2(this.mActivity, mSecurePreferences);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<ResponseBody> call = new RestClient().DocumentUpload(DeviceId, strAuthToken, langId, userId, documentValue, filePart);
        if (call == null)
            return;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        ResponseBody item = response.body();
                        if (iDocumentUploadCallback != null) {
                            iDocumentUploadCallback.onSuccess(item);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (iDocumentUploadCallback != null) {
                    iDocumentUploadCallback.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for GetSecurityQuestions, given the parsed list or null.
     */
    public interface IGetSecurityQuestions {
        void onSuccess(List<SecurityQuestion> item);
    }

    /**
     * Sends nothing beyond DeviceId and the token and forwards the List of SecurityQuestion as
     * parsed. Null arrives for an HTTP error, a status of 300 or a transport failure, so a null
     * list and an empty one mean different things to the receiver.
     */
    public void GetSecurityQuestions(final IGetSecurityQuestions iGetSecurityQuestions) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<List<SecurityQuestion>> call = new RestClient().GetSecurityQuestions(DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<List<SecurityQuestion>>() {
            @Override
            public void onResponse(Call<List<SecurityQuestion>> call, Response<List<SecurityQuestion>> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        List<SecurityQuestion> item = response.body();
                        if (iGetSecurityQuestions != null) {
                            iGetSecurityQuestions.onSuccess(item);
                        }
                    } else {
                        if (iGetSecurityQuestions != null) {
                            iGetSecurityQuestions.onSuccess(null);
                        }
                    }
                } else {
                    if (iGetSecurityQuestions != null) {
                        iGetSecurityQuestions.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<SecurityQuestion>> call, Throwable t) {
                if (iGetSecurityQuestions != null) {
                    iGetSecurityQuestions.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for PendingPayment, given the body or null.
     */
    public interface IPendingPayment {
        void onSuccess(PendingPayment item);
    }

    /**
     * Sends only UMT, with DeviceId and the token. A 2xx reply forwards its PendingPayment body,
     * which may be null, a transport failure forwards null, and other statuses are not reported.
     */
    public void PendingPayment(String UMT, final IPendingPayment iPendingPayment) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<PendingPayment> call = new RestClient().PendingPayment(UMT, DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<PendingPayment>() {
            @Override
            public void onResponse(Call<PendingPayment> call, Response<PendingPayment> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        PendingPayment item = response.body();
                        if (iPendingPayment != null) {
                            iPendingPayment.onSuccess(item);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PendingPayment> call, Throwable t) {
                if (iPendingPayment != null) {
                    iPendingPayment.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for PaymentRequest, given the body or null.
     */
    public interface IPaymentRequest {
        void onSuccess(PaymentRequest item);
    }

    /**
     * Inside this method, PaymentRequest in Call<PaymentRequest> still names the imported pojo,
     * because a method name never hides a type name. The six caller values go in order before
     * DeviceId and the token. As with PendingPayment, only 2xx replies and transport failures
     * reach the listener.
     */
    public void PaymentRequest(String PaymentSubscriberCode, String PaymentCategoryName, String PaymentPaymentCode, String PaymentDescription, String UMT, String NationalID, final IPaymentRequest iPaymentRequest) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<PaymentRequest> call = new RestClient().PaymentRequest(PaymentSubscriberCode, PaymentCategoryName, PaymentPaymentCode, PaymentDescription, UMT, NationalID, DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<PaymentRequest>() {
            @Override
            public void onResponse(Call<PaymentRequest> call, Response<PaymentRequest> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        PaymentRequest item = response.body();
                        if (iPaymentRequest != null) {
                            iPaymentRequest.onSuccess(item);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PaymentRequest> call, Throwable t) {
                if (iPaymentRequest != null) {
                    iPaymentRequest.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for AddBiddingDetails, given the body or null.
     */
    public interface IAddBiddingDetails {
        void onSuccess(AddBiddingDetails item);
    }

    /**
     * Price is sent as a String, so its format, including the decimal separator, is whatever the
     * caller produced; nothing here parses, checks or rounds it. Seven values, UMT first, go
     * before DeviceId and the token, and every outcome reaches the listener, with null on errors.
     */
    public void AddBiddingDetails(String UMT, String IdUser, String IdTender, String Price, String EmailId, String Mobile, String TransactionNo, final IAddBiddingDetails iAddBiddingDetails) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<AddBiddingDetails> call = new RestClient().AddBiddingDetails(UMT, IdUser, IdTender, Price, EmailId, Mobile, TransactionNo, DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<AddBiddingDetails>() {
            @Override
            public void onResponse(Call<AddBiddingDetails> call, Response<AddBiddingDetails> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        AddBiddingDetails item = response.body();
                        if (iAddBiddingDetails != null) {
                            iAddBiddingDetails.onSuccess(item);
                        }
                    } else {
                        if (iAddBiddingDetails != null) {
                            iAddBiddingDetails.onSuccess(null);
                        }
                    }
                } else {
                    if (iAddBiddingDetails != null) {
                        iAddBiddingDetails.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<AddBiddingDetails> call, Throwable t) {
                if (iAddBiddingDetails != null) {
                    iAddBiddingDetails.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for GetTenderDetails, given the parsed list or null. IGetRemainingTenders and
     * IGetMyTenders have the same shape but are distinct types.
     */
    public interface IGetTenderDetails {
        void onSuccess(List<TenderDetails> item);
    }

    /**
     * Takes no input beyond DeviceId and the token and forwards the List of TenderDetails, with
     * null for HTTP errors, status 300 and transport failures.
     */
    public void GetTenderDetails(final IGetTenderDetails iGetTenderDetails) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<List<TenderDetails>> call = new RestClient().GetTenderDetails(DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<List<TenderDetails>>() {
            @Override
            public void onResponse(Call<List<TenderDetails>> call, Response<List<TenderDetails>> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        List<TenderDetails> item = response.body();
                        if (iGetTenderDetails != null) {
                            iGetTenderDetails.onSuccess(item);
                        }
                    } else {
                        if (iGetTenderDetails != null) {
                            iGetTenderDetails.onSuccess(null);
                        }
                    }
                } else {
                    if (iGetTenderDetails != null) {
                        iGetTenderDetails.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<TenderDetails>> call, Throwable t) {
                if (iGetTenderDetails != null) {
                    iGetTenderDetails.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for GetRemainingTenders, given the list or null.
     */
    public interface IGetRemainingTenders {
        void onSuccess(List<TenderDetails> item);
    }

    /**
     * Follows the same flow as GetTenderDetails, with UserCode sent first. The list is passed
     * through as parsed, with no filtering or sorting here.
     */
    public void GetRemainingTenders(String UserCode, final IGetRemainingTenders iGetRemainingTenders) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<List<TenderDetails>> call = new RestClient().GetRemainingTenders(UserCode, DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<List<TenderDetails>>() {
            @Override
            public void onResponse(Call<List<TenderDetails>> call, Response<List<TenderDetails>> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        List<TenderDetails> item = response.body();
                        if (iGetRemainingTenders != null) {
                            iGetRemainingTenders.onSuccess(item);
                        }
                    } else {
                        if (iGetRemainingTenders != null) {
                            iGetRemainingTenders.onSuccess(null);
                        }
                    }
                } else {
                    if (iGetRemainingTenders != null) {
                        iGetRemainingTenders.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<TenderDetails>> call, Throwable t) {
                if (iGetRemainingTenders != null) {
                    iGetRemainingTenders.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for GetMyTenders, given the list or null.
     */
    public interface IGetMyTenders {
        void onSuccess(List<TenderDetails> item);
    }

    /**
     * Sends UserCode and forwards the server's List of TenderDetails unchanged; every failure path
     * gives null.
     */
    public void GetMyTenders(String UserCode, final IGetMyTenders iGetMyTenders) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<List<TenderDetails>> call = new RestClient().GetMyTenders(UserCode, DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<List<TenderDetails>>() {
            @Override
            public void onResponse(Call<List<TenderDetails>> call, Response<List<TenderDetails>> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        List<TenderDetails> item = response.body();
                        if (iGetMyTenders != null) {
                            iGetMyTenders.onSuccess(item);
                        }
                    } else {
                        if (iGetMyTenders != null) {
                            iGetMyTenders.onSuccess(null);
                        }
                    }
                } else {
                    if (iGetMyTenders != null) {
                        iGetMyTenders.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<TenderDetails>> call, Throwable t) {
                if (iGetMyTenders != null) {
                    iGetMyTenders.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for GetTenderDetailsbyUserAndTenderIDs, receiving one TenderDetails or null.
     */
    public interface IGetTenderDetailsbyUserAndTenderIDs {
        void onSuccess(TenderDetails item);
    }

    /**
     * Sends UserCode then TenderId, both as Strings, and forwards a single TenderDetails object
     * rather than a list. Each HTTP error, a status of 300 and a transport failure all reach the
     * listener as null.
     */
    public void GetTenderDetailsbyUserAndTenderIDs(String UserCode, String TenderId, final IGetTenderDetailsbyUserAndTenderIDs iGetTenderDetailsbyUserAndTenderIDs) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<TenderDetails> call = new RestClient().GetTenderDetailsbyUserAndTenderIDs(UserCode, TenderId, DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<TenderDetails>() {
            @Override
            public void onResponse(Call<TenderDetails> call, Response<TenderDetails> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        TenderDetails item = response.body();
                        if (iGetTenderDetailsbyUserAndTenderIDs != null) {
                            iGetTenderDetailsbyUserAndTenderIDs.onSuccess(item);
                        }
                    } else {
                        if (iGetTenderDetailsbyUserAndTenderIDs != null) {
                            iGetTenderDetailsbyUserAndTenderIDs.onSuccess(null);
                        }
                    }
                } else {
                    if (iGetTenderDetailsbyUserAndTenderIDs != null) {
                        iGetTenderDetailsbyUserAndTenderIDs.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<TenderDetails> call, Throwable t) {
                if (iGetTenderDetailsbyUserAndTenderIDs != null) {
                    iGetTenderDetailsbyUserAndTenderIDs.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for DownloadFile. A non-null item is an open ResponseBody; the receiver reads its
     * bytes, for instance through byteStream, and then closes it.
     */
    public interface IDownloadFile {
        void onSuccess(ResponseBody item);
    }

    /**
     * DeviceId and the token go first and the long Id last, the reverse of the order the JSON
     * requests above use. Every outcome reaches the listener.
     */
    public void DownloadFile(long Id, final IDownloadFile iDownloadFile) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<ResponseBody> call = new RestClient().DownloadFile(DeviceId, strAuthToken, Id);
        if (call == null)
            return;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        ResponseBody item = response.body();
                        // Both branches send the same value: a non-null body goes forward, and the
                        // else branch sends null, which item already holds.
                        if (item != null) {
                            if (iDownloadFile != null) {
                                iDownloadFile.onSuccess(item);
                            }
                        } else {
                            if (iDownloadFile != null) {
                                iDownloadFile.onSuccess(null);
                            }
                        }
                    } else {
                        if (iDownloadFile != null) {
                            iDownloadFile.onSuccess(null);
                        }
                    }
                } else {
                    if (iDownloadFile != null) {
                        iDownloadFile.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (iDownloadFile != null) {
                    iDownloadFile.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for UpdateBiddingInfo, given a SubmitBidInfo or null.
     */
    public interface IUpdateBiddingInfo {
        void onSuccess(SubmitBidInfo item);
    }

    /**
     * Carries the same bid values as AddBiddingDetails minus UMT, in the order IdUser, IdTender,
     * Price, EmailId, Mobile, TransactionNo. It forwards a SubmitBidInfo rather than an
     * AddBiddingDetails, and every outcome reaches the listener.
     */
    public void UpdateBiddingInfo(String IdUser, String IdTender, String Price, String EmailId, String Mobile, String TransactionNo, final IUpdateBiddingInfo iUpdateBiddingInfo) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<SubmitBidInfo> call = new RestClient().UpdateBiddingInfo(IdUser, IdTender, Price, EmailId, Mobile, TransactionNo, DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<SubmitBidInfo>() {
            @Override
            public void onResponse(Call<SubmitBidInfo> call, Response<SubmitBidInfo> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        SubmitBidInfo item = response.body();
                        // As in DownloadFile, this null check does not change what the listener
                        // gets.
                        if (item != null) {
                            if (iUpdateBiddingInfo != null) {
                                iUpdateBiddingInfo.onSuccess(item);
                            }
                        } else {
                            if (iUpdateBiddingInfo != null) {
                                iUpdateBiddingInfo.onSuccess(null);
                            }
                        }
                    } else {
                        if (iUpdateBiddingInfo != null) {
                            iUpdateBiddingInfo.onSuccess(null);
                        }
                    }
                } else {
                    if (iUpdateBiddingInfo != null) {
                        iUpdateBiddingInfo.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<SubmitBidInfo> call, Throwable t) {
                if (iUpdateBiddingInfo != null) {
                    iUpdateBiddingInfo.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for GetBiddingDetails. It receives the raw ResponseBody, unparsed, so decoding is
     * left to the receiver.
     */
    public interface IGetBiddingDetails {
        void onSuccess(ResponseBody item);
    }

    /**
     * Sends only DeviceId and the token, and the reply is not converted to a pojo. Null reaches
     * the listener for HTTP errors, status 300 and transport failures.
     */
    public void GetBiddingDetails(final IGetBiddingDetails iGetBiddingDetails) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<ResponseBody> call = new RestClient().GetBiddingDetails(DeviceId, strAuthToken);
        if (call == null)
            return;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        ResponseBody item = response.body();
                        if (iGetBiddingDetails != null) {
                            iGetBiddingDetails.onSuccess(item);
                        }
                    } else {
                        if (iGetBiddingDetails != null) {
                            iGetBiddingDetails.onSuccess(null);
                        }
                    }
                } else {
                    if (iGetBiddingDetails != null) {
                        iGetBiddingDetails.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (iGetBiddingDetails != null) {
                    iGetBiddingDetails.onSuccess(null);
                }
            }
        });
    }


    /**
     * Listener for UploadImage. onSuccess takes no argument, so the reply body is never handed on.
     */
    public interface IUploadImage {
        void onSuccess();
    }

    /**
     * Sends the caller-built image part, then StrUmt and StrUserCode, after DeviceId and a token
     * from GetAuthTokenVersion2. The listener runs only when a 2xx reply carries a body; every
     * other outcome, including transport failure, ends without a call.
     */
    public void UploadImage(MultipartBody.Part imageFile, RequestBody StrUmt, RequestBody StrUserCode, final IUploadImage iUploadImage) {
        String strAuthToken = CommonFunctions.GetAuthTokenVersion2(this.mActivity, mSecurePreferences);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<ResponseBody> call = new RestClient().UploadImage(DeviceId, strAuthToken, imageFile, StrUmt, StrUserCode);
        if (call == null)
            return;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        ResponseBody item = response.body();
                        // A 2xx reply without content, such as a 204, has a null body here and so
                        // ends without calling the listener.
                        if (item != null) {
                            if (iUploadImage != null) {
                                iUploadImage.onSuccess();
                            }
                        }
                    }
                }
            }

            // Left empty, so a lost connection is not reported to anyone.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    /**
     * Listener for WS_PostSendSMSWebAPI. Its method is named PostSendSMSWebAPI rather than
     * onSuccess, and it gets the raw ResponseBody.
     */
    public interface IPostSendSMSWebAPICallback {
        void PostSendSMSWebAPI(ResponseBody item);
    }

    /**
     * Sends the mobile number with both an English and an Arabic message body in one request. Only
     * a 2xx reply reaches the listener; other statuses and transport failures call nothing, so a
     * receiver waiting on this callback gets no signal in those cases.
     */
    public void WS_PostSendSMSWebAPI(String strMobileNo, String strSmsBodyEnglish, String strSmsBodyArabic, final IPostSendSMSWebAPICallback iPostSendSMSWebAPICallback) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<ResponseBody> call = new RestClient().WS_PostSendSMSWebAPI(DeviceId, strAuthToken, strMobileNo, strSmsBodyEnglish, strSmsBodyArabic);
        if (call == null)
            return;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        ResponseBody item = response.body();
                        if (iPostSendSMSWebAPICallback != null) {
                            iPostSendSMSWebAPICallback.PostSendSMSWebAPI(item);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    /**
     * Listener for WS_UploadFile. Its method is named UploadFile, and it gets the raw
     * ResponseBody.
     */
    public interface IUploadFileCallback {
        void UploadFile(ResponseBody item);
    }

    /**
     * A multipart upload that, unlike DocumentUpload and UploadImage, uses the APP_ID-based token.
     * id and strType go before the file part, even though the part is named strFileName. Only 2xx
     * replies reach the listener.
     */
    public void WS_UploadFile(RequestBody id, RequestBody strType, MultipartBody.Part strFileName, final IUploadFileCallback iUploadFileCallback) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<ResponseBody> call = new RestClient().WS_UploadFile(DeviceId, strAuthToken, id, strType, strFileName);
        if (call == null)
            return;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        ResponseBody item = response.body();
                        if (iUploadFileCallback != null) {
                            iUploadFileCallback.UploadFile(item);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    /**
     * Listener for WS_PostSendEmailWebAPI. Its method is named PostSendEmailWebAPI, and it gets
     * the raw ResponseBody.
     */
    public interface IPostSendEmailWebAPICallback {
        void PostSendEmailWebAPI(ResponseBody item);
    }

    /**
     * Sends six Strings after DeviceId and the token, in the order strMailTo, strhdnTxtFileName,
     * txtSubject, txtMessage, txtUploadedFileName, txtFileToLocation; nothing here checks the
     * address. A 2xx reply forwards its body, which may be null, and every other outcome,
     * including transport failure, calls nothing.
     */
    public void WS_PostSendEmailWebAPI(String strMailTo, String strhdnTxtFileName, String txtSubject, String txtMessage, String txtUploadedFileName, String txtFileToLocation, final IPostSendEmailWebAPICallback iPostSendEmailWebAPICallback) {
        String strAuthToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(this.mActivity, Constants.APP_ID);
        String DeviceId = CommonFunctions.GetSettings(mActivity, Constants.MODE_SETTINGS.UDID) + "-" + Constants.APP_ID;
        Call<ResponseBody> call = new RestClient().WS_PostSendEmailWebAPI(DeviceId, strAuthToken, strMailTo, strhdnTxtFileName, txtSubject, txtMessage, txtUploadedFileName, txtFileToLocation);
        if (call == null)
            return;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int status = response.code();
                if (status > 199 && status < 301) {
                    if (response.isSuccessful()) {
                        ResponseBody item = response.body();
                        if (iPostSendEmailWebAPICallback != null) {
                            iPostSendEmailWebAPICallback.PostSendEmailWebAPI(item);
                        }
                    }
                }
            }

            // Left empty like the other WS_ methods, so failures end here without any signal.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


}
