/*
 * Builds Retrofit proxies over one private interface of form-encoded, query and multipart
 * endpoints. It exposes one public wrapper per endpoint, and each wrapper returns an unexecuted
 * Call, or null when no proxy was built. Every wrapper builds a fresh OkHttp client and Retrofit
 * instance through a private factory. The UID and token passed in are therefore fixed into that
 * one Call, and nothing is shared between calls except values read from Constants and URLManager.
 * The authenticated factories attach CustomInterceptor, which stamps identity, version and
 * authorization headers on each request before the logging interceptor and certificate pinning see
 * it. Callers must null-check the result, then execute or enqueue it themselves.
 */
package ae.gov.jallanor.smartmazad.webcall;

import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.common.URLManager;
import ae.gov.jallanor.smartmazad.common.URLParamaters;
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

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Has no fields, so an instance carries no state from one wrapper call to the next; the only
 * per-call inputs are the method arguments and the static constants.
 */
public class RestClient {
    /**
     * Builds the authenticated proxy for URLManager.BASE_URL with header injection from UID and
     * Token, BASIC logging, 30-second connect and read timeouts, and optional pinning. A new
     * OkHttpClient per call means a new connection pool and dispatcher for every returned Call.
     */
    private WebAPIInterface GetWebAPIInterface(String UID, String Token) {
        WebAPIInterface wapii = null;

        // The interceptor captures UID and Token here, so a token that changes later only takes
        // effect on the next wrapper call, never on a Call already handed out.
        CustomInterceptor customInterceptor = new CustomInterceptor(UID, Token);

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        HttpLoggingInterceptor interceptor =  new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines, not headers or bodies. Because it is
        // registered as a network interceptor below, it runs once per network attempt, including
        // redirects and retries, after the custom headers are added.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        //SHA-256 pins for the server host (primary, secondary and backup).
        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add(Constants.HOST_NAME, Constants.HASH_1)
                .add(Constants.HOST_NAME, Constants.HASH_2)
                .add(Constants.HOST_NAME, Constants.HASH_3)
                .build();

        // The two branches differ only in the certificatePinner call, so changes to timeouts or
        // interceptors must be made in both. With pinning on, a TLS connection to
        // Constants.HOST_NAME succeeds only if at least one of the three hashes matches a
        // certificate in the server's chain. Other hosts are not pinned.
        OkHttpClient client = Constants.ENABLE_CERTIFICATE_PINNING ?
                okHttpClientBuilder.addNetworkInterceptor(interceptor)
                        .certificatePinner(certificatePinner)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(customInterceptor)
                        .build()
                :
                okHttpClientBuilder.addNetworkInterceptor(interceptor)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(customInterceptor)
                        .build();
        // Retrofit's builder throws IllegalArgumentException if the base URL does not end in "/".
        // The endpoint paths in WebAPIInterface are relative, so they are appended to the path of
        // BASE_URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URLManager.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        // create() returns a dynamic proxy; each interface method's annotations are parsed on its
        // first call, so a malformed endpoint declaration fails only when its wrapper is used.
        if (retrofit != null) {
            wapii = retrofit.create(WebAPIInterface.class);
        }
        return wapii;
    }

    /**
     * Application interceptor shared by both authenticated factories. It runs once per Call,
     * before redirects and retries, and builds a new Request because OkHttp requests are
     * immutable.
     */
    private class CustomInterceptor implements Interceptor {

        private String mUID = "";
        private String mToken = "";

        /**
         * UID must be non-null, because OkHttp rejects a null header value and intercept would
         * then throw for every request. A null token only becomes the text "null" through string
         * concatenation. Header values containing characters outside printable ASCII are also
         * rejected with an exception.
         */
        public CustomInterceptor(String UID, String token) {
            mUID = UID;
            mToken = token;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // header() replaces any value already set under the same name, so these override any
            // header a Retrofit annotation might add. The same UID fills both the uid and DeviceId
            // headers, and Authorization is URLParamaters.Basic, one space, then the token as
            // given. For requests with a body, OkHttp's bridge step later sets Content-Type from
            // the body's own media type, so multipart uploads still go out as multipart.
            Request newRequest = request.newBuilder()
                    .header(URLParamaters.uid, mUID)
                    .header(URLParamaters.APIVERSION, "2.0")
                    .header(URLParamaters.Authorization, URLParamaters.Basic + " " + mToken)
                    .header(URLParamaters.DeviceType, Constants.DEVICE_TYPE)
                    .header(URLParamaters.Accept, "application/json")
                    .header(URLParamaters.ContentType, "application/x-www-form-urlencoded; charset=UTF-8")
                    .header(URLParamaters.DeviceId, mUID)
                    .build();
            // The response is passed back unchanged, so non-2xx statuses still reach the caller as
            // ordinary Retrofit responses carrying an error body, not as failures.
            return chain.proceed(newRequest);
        }
    }

    /**
     * Identical client setup to the authenticated factory but pointed at
     * URLManager.E_PAYMENT_BASE_URL; PaymentRequest is the only wrapper that calls it.
     */
    private WebAPIInterface GetPaymentWebAPIInterface(String UID, String Token) {
        WebAPIInterface wapii = null;

        CustomInterceptor customInterceptor = new CustomInterceptor(UID, Token);

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        HttpLoggingInterceptor interceptor =  new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        //SHA-256 pins for the server host (primary, secondary and backup).
        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add(Constants.HOST_NAME, Constants.HASH_1)
                .add(Constants.HOST_NAME, Constants.HASH_2)
                .add(Constants.HOST_NAME, Constants.HASH_3)
                .build();

        OkHttpClient client = Constants.ENABLE_CERTIFICATE_PINNING ?
                okHttpClientBuilder.addNetworkInterceptor(interceptor)
                        .certificatePinner(certificatePinner)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(customInterceptor)
                        .build()
                :
                okHttpClientBuilder.addNetworkInterceptor(interceptor)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(customInterceptor)
                        .build();
        // Pins apply only to HOST_NAME, so whether payment traffic is pinned depends on whether
        // the host of E_PAYMENT_BASE_URL equals it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URLManager.E_PAYMENT_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        if (retrofit != null) {
            wapii = retrofit.create(WebAPIInterface.class);
        }
        return wapii;
    }

    /**
     * Builds a proxy against E_PAYMENT_BASE_URL without CustomInterceptor, so its requests carry
     * no uid, Authorization, version or device headers. Any exception thrown while building is
     * caught and the method returns null, so its result must be null-checked.
     */
    private WebAPIInterface GetWebAPIInterface() {
        WebAPIInterface wapii = null;
        try {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            HttpLoggingInterceptor interceptor =  new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            //SHA-256 pins for the server host (primary, secondary and backup).
            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add(Constants.HOST_NAME, Constants.HASH_1)
                    .add(Constants.HOST_NAME, Constants.HASH_2)
                    .add(Constants.HOST_NAME, Constants.HASH_3)
                    .build();

            // Same two-branch pinning choice as the authenticated factories, minus the application
            // interceptor.
            OkHttpClient client = Constants.ENABLE_CERTIFICATE_PINNING ?
                    httpClient.addNetworkInterceptor(interceptor)
                            .certificatePinner(certificatePinner)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .build()
                    :
                    httpClient.addNetworkInterceptor(interceptor)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .build();
            // For example, a payment URL lacking its trailing slash would throw here, be caught
            // below and produce a null return instead of a crash.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URLManager.E_PAYMENT_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client).build();

            if (retrofit != null) {
                wapii = retrofit.create(WebAPIInterface.class);
            }
        } catch (Exception e) {
        }
        return wapii;
    }

    /**
     * Client for the public maps API base URL, with no pinning and no custom headers. BODY logging
     * is added as an application interceptor, so full headers and bodies are logged once per call.
     */
    private WebAPIInterface GetWebAPIInterfaceForGoogleAPI() {
        WebAPIInterface wapii = null;
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        HttpLoggingInterceptor interceptor =  new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient.addInterceptor(interceptor);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://maps.googleapis.com/maps/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build()).build();

        if(retrofit != null)
            wapii = retrofit.create(WebAPIInterface.class);

        return  wapii;
    }

    /**
     * Logout sends only Username and the separate strDeviceID argument as form fields. UID still
     * goes out in the uid and DeviceId headers through the interceptor, and DeviceType and AppId
     * travel only as headers.
     */
    public Call<Logout> Logout(String strUsername,String strDeviceID,String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        // Each wrapper returns null instead of throwing when its factory yields no proxy; this
        // ternary pattern repeats in every wrapper below.
        return (null != wapii) ?
                wapii.Logout(strUsername, strDeviceID)
                : null;
    }

    /**
     * The DeviceId form field reuses the header UID, and the API key is posted beside the username
     * and password. Retrofit URL-encodes each value into the form body.
     */
    public Call<User> SigninWithUserId(String strUsername, String strPassword,String strAPIKEY,String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.SigninWithUserid(UID, Constants.DEVICE_TYPE, Constants.APP_ID, strAPIKEY, strUsername, strPassword)
                : null;
    }

    /**
     * The user id is posted under lowercase "userid"; field names are sent exactly as declared in
     * WebAPIInterface, and casing varies from endpoint to endpoint.
     */
    public Call<ShowSmePopup> ShowSmePopup(String strUserID,String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.ShowSmePopup(UID, Constants.DEVICE_TYPE, Constants.APP_ID, strUserID)
                : null;
    }

    /**
     * IsArabic is boxed. Retrofit sends it as "true" or "false", and a null value drops the Arabic
     * field from the body entirely instead of sending an empty value.
     */
    public Call<ForgotPassword> GetPassword(String strUserID, Boolean IsArabic,String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.GetPassword(UID, Constants.DEVICE_TYPE, Constants.APP_ID, strUserID, IsArabic)
                : null;
    }

    /**
     * The username is posted under the inpuserNameoremail field, and the JSON reply is mapped by
     * Gson into a SecurityQuestionResponse.
     */
    public Call<SecurityQuestionResponse> ForgetPasswordbySecurityQuestion(String strUsername, Boolean IsArabic,String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.ForgetPasswordbySecurityQuestion(UID, Constants.DEVICE_TYPE, Constants.APP_ID, strUsername, IsArabic)
                : null;
    }

    /**
     * Username, question text and answer travel as separate form fields, passed through exactly as
     * given, with the same null-drops-field rule for IsArabic.
     */
    public Call<ForgotPassword> GetPasswordbySecurityAnswer(String strUserName,String strQuestion,String strAnswer, Boolean IsArabic,String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.GetPasswordbySecurityAnswer(UID, Constants.DEVICE_TYPE, Constants.APP_ID, strUserName, strQuestion, strAnswer, IsArabic)
                : null;
    }

    /**
     * Only device identity is posted. Gson maps a JSON array reply into the list, and a reply of
     * any other shape makes conversion fail, so the Call reports a failure instead of a response.
     */
    public Call<List<SecurityQuestion>> GetSecurityQuestions(String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.GetSecurityQuestions(UID, Constants.DEVICE_TYPE, Constants.APP_ID)
                : null;
    }

    /**
     * Posts only the username, plus device identity, to CheckUserName.
     */
    public Call<CheckUsername> CheckUserName(String strUsername, String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.CheckUserName(UID, Constants.DEVICE_TYPE, Constants.APP_ID, strUsername)
                : null;
    }

    /**
     * The email address is posted under the field name UserId.
     */
    public Call<CheckEmail> CheckEmail(String strEmail, String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.CheckEmail(UID, Constants.DEVICE_TYPE, Constants.APP_ID, strEmail)
                : null;
    }

    /**
     * Of the nineteen arguments, the last two feed the headers. The rest are posted as form
     * fields, together with a fixed version "2.0" and an Arabic flag derived from the app
     * language.
     */
    public Call<User> CreateValidateUser(String strUserName, String strPassword, String strEmail, String strSecurityQuestionID, String strSecurityAnswer,
                                         String strFirstName, String strMiddleName, String strLastName, String strMobileNumber, String strLandlineNumber,
                                         String strFaxNumber, String strAddress, String strPassportNumber, String strTradeLicenseNumber, Boolean IsSMEYes,
                                         Boolean IsIndividualYes, String strCompanyName, String UID, String Token
    ) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        // Arabic is the negation of IS_ENGLISH_LANGUAGE: with the app in English it sends
        // Arabic=false. Arguments bind by position, and almost all are Strings or Booleans, so
        // swapping two would still compile but post values under the wrong field names.
        return (null != wapii) ?
                wapii.CreateValidateUser(UID, Constants.DEVICE_TYPE, Constants.APP_ID, "2.0", !Constants.IS_ENGLISH_LANGUAGE, strUserName, strPassword,strEmail,
                        strSecurityQuestionID, strSecurityAnswer,strFirstName,strMiddleName,strLastName,strMobileNumber,strLandlineNumber,strFaxNumber,
                        strAddress, strPassportNumber, strTradeLicenseNumber, IsSMEYes, IsIndividualYes, strCompanyName)
                : null;
    }

    /**
     * Uses the registration field set without username, password, email, security question, answer
     * and company name, and adds the userId being updated.
     */
    public Call<User> UpdateUser(String strUserID, String strFirstName, String strMiddleName, String strLastName, String strMobileNumber, String strLandlineNumber,
                                 String strFaxNumber,String strAddress,String strPassportNumber, String strTradeLicenseNumber, Boolean IsSMEYes, Boolean IsIndividualYes,
                                 String UID, String Token
    ) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        // Same positional-binding caution and the same fixed "2.0" and language-derived Arabic
        // values as in CreateValidateUser.
        return (null != wapii) ?
                wapii.UpdateUser(UID,  Constants.DEVICE_TYPE, Constants.APP_ID, "2.0", !Constants.IS_ENGLISH_LANGUAGE, strUserID, strFirstName, strMiddleName, strLastName, strMobileNumber, strLandlineNumber, strFaxNumber,
                        strAddress, strPassportNumber, strTradeLicenseNumber, IsSMEYes, IsIndividualYes)
                : null;
    }

    /**
     * Posts the username and strUDF1 under the UDF1 field; the reply is mapped to a User.
     */
    public Call<User> VerifyCode(String strUserName, String strUDF1, String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.VerifyCode(UID, Constants.DEVICE_TYPE, Constants.APP_ID, strUserName, strUDF1)
                : null;
    }

    /**
     * Posts only the username; the reply is mapped to a User, as with VerifyCode.
     */
    public Call<User> ResendUTP(String strUserName,String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.ResendUTP(UID, Constants.DEVICE_TYPE, Constants.APP_ID, strUserName)
                : null;
    }

    public Call<ResponseBody> DocumentUpload(String UID, String Token, RequestBody id, RequestBody fileName, RequestBody groupName, MultipartBody.Part imagePath) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.DocumentUpload(imagePath,fileName, groupName, id)
                : null;
    }

    /**
     * Goes to BASE_URL through the ordinary authenticated factory, not the payment one, and posts
     * only the username.
     */
    public Call<PendingPayment> PendingPayment(String strUserName,String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.PendingPayment(UID, Constants.DEVICE_TYPE, Constants.APP_ID, strUserName)
                : null;
    }

    /**
     * strUserId is posted as userName, and strClientId as serviceClient. ChargeAmount is sent as
     * the caller's string unchanged, so its formatting is the caller's job.
     */
    public Call<PaymentRequest> PaymentRequest(String strUserId, String strandTransactionId,String ChargeAmount ,String ServiceName,
                                               String ServiceId,  String strClientId,String UID, String Token) {
        WebAPIInterface wapii = GetPaymentWebAPIInterface(UID, Token);

        // strandTransactionId fills both the SPTRN and transactionId fields.
        return (null != wapii) ?
                wapii.PaymentRequest(UID, Constants.DEVICE_TYPE, Constants.APP_ID, strUserId, strandTransactionId, strandTransactionId, ChargeAmount, ServiceName, ServiceId, strClientId)
                : null;
    }

    /**
     * GET request, so the identity values are appended to the URL as query parameters, e.g.
     * TenderDetails/GetTenderDetails?DeviceId=…&DeviceType=…&AppId=…, with any null value left
     * out.
     */
    public Call<List<TenderDetails>> GetTenderDetails(String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.GetTenderDetails(UID, Constants.DEVICE_TYPE, Constants.APP_ID)
                : null;
    }

    /**
     * Posts the user id under "Userid" and expects a JSON array of tenders.
     */
    public Call<List<TenderDetails>> GetRemainingTenders(String strUserID,String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.GetRemainingTenders(UID, Constants.DEVICE_TYPE, Constants.APP_ID, strUserID)
                : null;
    }

    /**
     * Same request shape as GetRemainingTenders, sent to GetMyTenders.
     */
    public Call<List<TenderDetails>> GetMyTenders(String strUserID,String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.GetMyTenders(UID, Constants.DEVICE_TYPE, Constants.APP_ID, strUserID)
                : null;
    }

    /**
     * Expects a single JSON object, not an array, mapped to one TenderDetails.
     */
    public Call<TenderDetails> GetTenderDetailsbyUserAndTenderIDs(String strUserId, String TenderID,String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.GetTenderDetailsbyUserAndTenderIDs(UID, Constants.DEVICE_TYPE, Constants.APP_ID, strUserId, TenderID)
                : null;
    }

    public Call<ResponseBody> DownloadFile(String UID, String Token, long lngDocID) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.DownloadFile(lngDocID)
                : null;
    }

    /**
     * Posts strBidValue as PercentageOfBidValue, strBidAmt as BidBondAmount and strBidNum as
     * BidBondNumber; in AddBiddingDetails strBidValue maps to BidAmount instead.
     */
    public Call<SubmitBidInfo> UpdateBiddingInfo(String strUserID, String strTenderID, String strBidValue, String strBidAmt, String strBidNum, String strBankName, String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.UpdateBiddingInfo(UID, Constants.DEVICE_TYPE, Constants.APP_ID, strUserID, strTenderID, strBidValue, strBidAmt, strBidNum, strBankName)
                : null;
    }

    /**
     * GET with identity as query parameters; the raw body is returned for the caller to parse.
     */
    public Call<ResponseBody> GetBiddingDetails(String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.GetBiddingDetails(UID, Constants.DEVICE_TYPE, Constants.APP_ID)
                : null;
    }

    /**
     * Posts strBidAmt as BidBondAmount, strBidNum as BidBondNumber, strServiceCharges as
     * ServiceCharges and strBidValue as BidAmount, with the user id under a capitalised "UserId".
     */
    public Call<AddBiddingDetails> AddBiddingDetails(String strUserID, String strTenderID, String strBidAmt, String strBidNum, String strBankName, String strServiceCharges, String strBidValue, String UID, String Token) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.AddBiddingDetails(UID, Constants.DEVICE_TYPE, Constants.APP_ID, strUserID, strTenderID, strBidAmt, strBidNum, strBankName, strServiceCharges, strBidValue)
                : null;
    }

    /**
     * Posts to Image/Post with GroupName and Id parts only; unlike DocumentUpload there is no
     * FileName part.
     */
    public Call<ResponseBody> UploadImage(String UID, String Token, MultipartBody.Part imagePath, RequestBody groupName, RequestBody id) {
        WebAPIInterface wapii = GetWebAPIInterface(UID, Token);

        return (null != wapii) ?
                wapii.UploadImage(imagePath, groupName, id)
                : null;
    }

    /**
     * uid and authorization play the roles of UID and Token for the headers. lang, the mobile
     * number and the verification code are posted as form fields.
     */
    public Call<ResponseBody> WS_PostSendSMSWebAPI(String uid,String authorization, String lang, String MobileNumber, String SMSVerificationCode) {
        WebAPIInterface wapii = GetWebAPIInterface(uid, authorization);

        return (null != wapii) ?
                wapii.postSendSMSWebAPI(uid, Constants.DEVICE_TYPE, Constants.APP_ID, lang, MobileNumber, SMSVerificationCode)
                : null;
    }

    /**
     * Retrofit writes multipart parts in parameter order, so the body holds transactionID, then
     * FileName, then the file.
     */
    public Call<ResponseBody> WS_UploadFile(String uid, String authorization,RequestBody _transactionID, RequestBody _fileName, MultipartBody.Part imagePath) {
        WebAPIInterface wapii = GetWebAPIInterface(uid, authorization);

        return (null != wapii) ?
                wapii.uploadFile(_transactionID,_fileName, imagePath)
                : null;
    }

    /**
     * All six strings pass through unchanged under lowercase-initial field names, and any null
     * argument is left out of the form.
     */
    public Call<ResponseBody> WS_PostSendEmailWebAPI(String uid,String authorization, String lang ,
                                                     String TransactionID ,String TypeClassification,  String Location,
                                                     String Description,  String MobileNumber) {
        WebAPIInterface wapii = GetWebAPIInterface(uid, authorization);

        return (null != wapii) ?
                wapii.postSendEmailWebAPI(uid, Constants.DEVICE_TYPE, Constants.APP_ID, lang, TransactionID, TypeClassification, Location, Description,MobileNumber)
                : null;
    }




    private interface WebAPIInterface {
        @FormUrlEncoded
        @POST("SMAuthentication/Authenticatelogin")
        Call<User> SigninWithUserid(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,
                                    @Field("AppId") String strAppID, @Field("APIKey") String strAPIKEY,
                                   @Field("Username") String strUsername,
                                   @Field("Password") String strPassword);

        /**
         * The Arabic Boolean is sent as text; the parameter's str prefix does not make it a
         * String.
         */
        @FormUrlEncoded
        @POST("SMAuthentication/GetPassword")
        Call<ForgotPassword> GetPassword(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,
                                         @Field("AppId") String strAppID,@Field("UserId") String strUserID,
                                         @Field("Arabic") Boolean strIsArabic);

        /**
         * Reply type differs from GetPassword: a SecurityQuestionResponse instead of a
         * ForgotPassword.
         */
        @FormUrlEncoded
        @POST("SMAuthentication/ForgetPasswordbySecurityQuestion")
        Call<SecurityQuestionResponse> ForgetPasswordbySecurityQuestion(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,
                                                                        @Field("AppId") String strAppID,@Field("inpuserNameoremail") String strInputUserNameOrEmail,
                                                                        @Field("Arabic") Boolean strIsArabic);

        /**
         * Field names here are camel-case (userName, passwordQuestion, passwordAnswer), unlike the
         * capitalised Username used elsewhere.
         */
        @FormUrlEncoded
        @POST("SMAuthentication/GetPasswordbySecurityAnswer")
        Call<ForgotPassword> GetPasswordbySecurityAnswer(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,
                                                         @Field("AppId") String strAppID,@Field("userName") String strUserName,
                                                         @Field("passwordQuestion") String strQuestion,
                                                         @Field("passwordAnswer") String strAnswer,
                                                         @Field("Arabic") Boolean strIsArabic);

        /**
         * Posts identity only and expects a JSON array.
         */
        @FormUrlEncoded
        @POST("SMAuthentication/GetSecurityQuestions")
        Call<List<SecurityQuestion>> GetSecurityQuestions(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,
                                                          @Field("AppId") String strAppID);

        /**
         * Sent to SMAuthentication/CheckUserName.
         */
        @FormUrlEncoded
        @POST("SMAuthentication/CheckUserName")
        Call<CheckUsername> CheckUserName(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,
                                          @Field("AppId") String strAppID,@Field("Username") String strUsername);

        /**
         * The email value is bound to the UserId field.
         */
        @FormUrlEncoded
        @POST("SMAuthentication/CheckEmail")
        Call<CheckEmail> CheckEmail(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,
                                    @Field("AppId") String strAppID,@Field("UserId") String strEmail);

        /**
         * Twenty-two fields, bound by parameter position; the wrapper must keep exactly this
         * order.
         */
        @FormUrlEncoded
        @POST("Registeration/CreateValidateUser")
        Call<User> CreateValidateUser(
                @Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,@Field("AppId") String strAppID,
                @Field("Version") String strVersion,
                @Field("Arabic") Boolean strIsArabic,
                @Field("username") String strUsername,@Field("password") String strPassword,
                @Field("email") String strEmail, @Field("securityquestion") String strSecurityQuestion,
                @Field("securityanswer") String strSecurityAnswer,@Field("firstname") String strFirstName,
                @Field("middlename") String strMiddleName, @Field("lastname") String strLastName,
                @Field("mobilenumber") String strMobileNumber, @Field("landlinenumber") String strLandlineNumber,
                @Field("faxnumber") String strFaxNumber,@Field("address") String strAddress,
                @Field("passportnumber") String strPassport, @Field("tradelicensenumber") String strTradeLicenseNumber,
                @Field("issme") Boolean IsMESYes, @Field("isindividual") Boolean IsIndividualYes,
                @Field("CompanyName") String CompanyName
        );

        /**
         * Seventeen fields, also positional; userId identifies the account being updated.
         */
        @FormUrlEncoded
        @POST("Registeration/UpdateUser")
        Call<User> UpdateUser(
                @Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,
                @Field("AppId") String strAppID,
                @Field("Version") String strVersion,
                @Field("Arabic") Boolean strIsArabic,
                @Field("userId") String strUserID,
                @Field("firstname") String strFirstName,
                @Field("middlename") String strMiddleName, @Field("lastname") String strLastName,
                @Field("mobilenumber") String strMobileNumber, @Field("landlinenumber") String strLandlineNumber,
                @Field("faxnumber") String strFaxNumber,@Field("address") String strAddress,
                @Field("passportnumber") String strPassport, @Field("tradelicensenumber") String strTradeLicenseNumber,
                @Field("issme") Boolean IsMESYes, @Field("isindividual") Boolean IsIndividualYes
        );

        /**
         * Registeration/VerifyCode, with the Username and UDF1 fields.
         */
        @FormUrlEncoded
        @POST("Registeration/VerifyCode")
        Call<User> VerifyCode(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,@Field("AppId") String strAppID,
                              @Field("Username") String strUserName, @Field("UDF1") String strUDF1
        );

        /**
         * Registeration/ResendUTP, posting the username only.
         */
        @FormUrlEncoded
        @POST("Registeration/ResendUTP")
        Call<User> ResendUTP(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,@Field("AppId") String strAppID,
                             @Field("Username") String strUserName
        );

        /**
         * Registeration/PendingPayment, posting the username only.
         */
        @FormUrlEncoded
        @POST("Registeration/PendingPayment")
        Call<PendingPayment> PendingPayment(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,@Field("AppId") String strAppID,
                                            @Field("Username") String strUserName
        );

        @POST("SMAuthentication/Logout")
        @FormUrlEncoded
        Call<Logout> Logout(@Field("Username") String strUsername,@Field("DeviceId") String strDeviceId);

        @GET("TenderDetails/GetTenderDetails")
        Call<List<TenderDetails>> GetTenderDetails(@Query("DeviceId") String strDeviceId,@Query("DeviceType") String strDeviceType,@Query("AppId") String strAppID);

        @POST("TenderDetails/GetRemainingTenders")
        @FormUrlEncoded
        Call<List<TenderDetails>> GetRemainingTenders(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,
                                                      @Field("AppId") String strAppID,@Field("Userid") String strUserID);

        @POST("TenderDetails/GetMyTenders")
        @FormUrlEncoded
        Call<List<TenderDetails>> GetMyTenders(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,
                                               @Field("AppId") String strAppID,@Field("Userid") String strUserID);

        @POST("TenderDetails/GetTenderDetailsbyUserAndTenderIDs")
        @FormUrlEncoded
        Call<TenderDetails> GetTenderDetailsbyUserAndTenderIDs(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,
                                                               @Field("AppId") String strAppID,
                                                               @Field("Userid") String strUserId,@Field("TenderId") String strTendorID);

        /**
         * The long is turned into its decimal text for the DOCID query parameter.
         */
        @GET("SMAuthentication/DownloadFile")
        Call<ResponseBody> DownloadFile(@Query("DOCID") long strDocID);

        /**
         * Field name is lowercase "userid".
         */
        @FormUrlEncoded
        @POST("SMAuthentication/SHOWSMEPOPUP")
        Call<ShowSmePopup> ShowSmePopup(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,
                                        @Field("AppId") String strAppID,@Field("userid") String strUserID);

        /**
         * Resolved against E_PAYMENT_BASE_URL when called through GetPaymentWebAPIInterface.
         */
        @POST("Payment/PaymentRequest")
        @FormUrlEncoded
        Call<PaymentRequest> PaymentRequest(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,
                                            @Field("AppId") String strAppID,
                                            @Field("userName") String strUserName,@Field("SPTRN") String strSPTRN,
                                            @Field("transactionId") String strTransactionID,@Field("ChargeAmount") String strChargeAmount,
                                            @Field("ServiceName") String strServiceName,@Field("serviceId") String strServiceId,
                                            @Field("serviceClient") String strServiceClient);

        /**
         * Seven positional fields follow the three identity fields.
         */
        @POST("TenderDetails/UpdateBiddingInfo")
        @FormUrlEncoded
        Call<SubmitBidInfo> UpdateBiddingInfo(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,
                                              @Field("AppId") String strAppID,
                                              @Field("userid") String strUserId,@Field("TenderId") String strTendorID,
                                              @Field("PercentageOfBidValue") String strBidValue,
                                              @Field("BidBondAmount") String strBondAmount,@Field("BidBondNumber") String strBondNumber,
                                              @Field("BankName") String strBankName);

        /**
         * ResponseBody reply, so Gson is not involved.
         */
        @GET("TenderDetails/GetBiddingDetails")
        Call<ResponseBody> GetBiddingDetails(@Query("DeviceId") String strDeviceId,@Query("DeviceType") String strDeviceType,
                                       @Query("AppId") String strAppID);

        /**
         * Field order: identity, UserId, TenderId, bond amount and number, bank, service charges,
         * bid amount.
         */
        @POST("TenderDetails/AddBiddingDetails")
        @FormUrlEncoded
        Call<AddBiddingDetails> AddBiddingDetails(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,
                                                  @Field("AppId") String strAppID,
                                                  @Field("UserId") String strUserId,@Field("TenderId") String strTendorID,
                                                  @Field("BidBondAmount") String strBondAmount,@Field("BidBondNumber") String strBondNumber,
                                                  @Field("BankName") String strBankName,@Field("ServiceCharges") String strServiceCharges,
                                                  @Field("BidAmount") String strBidValue
        );

        @Multipart
        @POST("SMProfileImage/Post")
        Call<ResponseBody> DocumentUpload(@Part MultipartBody.Part file, @Part("FileName") RequestBody fileName, @Part("GroupName") RequestBody groupName, @Part("Id") RequestBody Id);

        /**
         * Two named parts follow the file part.
         */
        @Multipart
        @POST("Image/Post")
        Call<ResponseBody> UploadImage(@Part MultipartBody.Part file, @Part("GroupName") RequestBody groupName, @Part("Id") RequestBody Id);

        /**
         * Posts lang, MobileNumber and SMSVerificationCode as form fields.
         */
        @FormUrlEncoded
        @POST("WassalSotak/SendSMS")
        Call<ResponseBody> postSendSMSWebAPI(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,
                                             @Field("AppId") String strAppID,
                                             @Field("lang") String lang, @Field("MobileNumber") String MobileNumber, @Field("SMSVerificationCode") String SMSVerificationCode);

        /**
         * The file part comes last here, unlike the two upload methods above.
         */
        @Multipart
        @POST("WassalSotak/UploadFiles")
        Call<ResponseBody> uploadFile(@Part("transactionID") RequestBody _transactionID, @Part("FileName") RequestBody _fileName, @Part MultipartBody.Part file);


        /**
         * Posts the report fields transactionID, typeClassification, location, description and
         * mobileNumber.
         */
        @FormUrlEncoded
        @POST("WassalSotak/SendEmail")
        Call<ResponseBody> postSendEmailWebAPI(@Field("DeviceId") String strDeviceId,@Field("DeviceType") String strDeviceType,
                                              @Field("AppId") String strAppID,
                                              @Field("lang") String lang, @Field("transactionID") String TransactionID,
                                              @Field("typeClassification") String TypeClassification,
                                              @Field("location") String Location, @Field("description") String Description, @Field("mobileNumber") String MobileNumber
        );


    }
}
