/*
 * Holds the service base URLs and the relative endpoint paths that callers join to them. BASE_URL
 * and E_PAYMENT_BASE_URL can be overridden through JVM system properties; otherwise they, like the
 * manual URLs, are chosen from the Constants environment flags once, when URLManager is first
 * initialised. Each base URL ends with a slash and each endpoint path has no leading one, so
 * simple concatenation gives a full address.
 */
package ae.gov.jallanor.smartmazad.common;

import static ae.gov.jallanor.smartmazad.common.Constants.IS_STAGING_ENVIRONMENT;
import static ae.gov.jallanor.smartmazad.common.Constants.IS_TEST_ENVIRONMENT;

public class URLManager {

    /**
     * When the smartmazad.base_url property is set, it wins over the flag-based default whatever
     * the flags say; the default is still evaluated either way.
     */
    public static final String BASE_URL = System.getProperty("smartmazad.base_url", IS_TEST_ENVIRONMENT ? (IS_STAGING_ENVIRONMENT ? "https://eservicesstg.portal.example:8080/SMARTMAZADAPIEXT/" : "http://10.29.252.91/SMExternalWebApi/") : "https://eservices.portal.example/SmartMazadAPI/");
    /**
     * In test mode both inner branches hold the same address, so only the test flag affects the
     * default.
     */
    public static final String E_PAYMENT_BASE_URL = System.getProperty("smartmazad.e_payment_base_url", IS_TEST_ENVIRONMENT ? (IS_STAGING_ENVIRONMENT ? "https://eservicesstg.portal.example:8080/SmartApi/" : "https://eservicesstg.portal.example:8080/SmartApi/") : "https://eservices.portal.example/SmartApi/");
    /**
     * All three branches are identical, so the environment flags do not change this value.
     */
    public static final String MANUAL_USER_BASE_URL = IS_TEST_ENVIRONMENT ? (IS_STAGING_ENVIRONMENT ? "https://www.portal.example/eServices/Documents/Smart%20Mazad%20user%20manual.pdf" : "https://www.portal.example/eServices/Documents/Smart%20Mazad%20user%20manual.pdf") : "https://www.portal.example/eServices/Documents/Smart%20Mazad%20user%20manual.pdf";
    /**
     * Address of the manual for the Arabic interface; as with the English one, every branch holds
     * the same string.
     */
    public static final String MANUAL_USER_BASE_URL_AR = IS_TEST_ENVIRONMENT ? (IS_STAGING_ENVIRONMENT ? "https://www.portal.example/eServices/Documents/%D8%A7%D9%84%D9%85%D8%B2%D8%A7%D8%AF%20%D8%A7%D9%84%D8%B0%D9%83%D9%8A%20-%20%D8%AF%D9%84%D9%8A%D9%84%20%D8%A7%D9%84%D9%85%D8%B3%D8%AA%D8%AE%D8%AF%D9%85.pdf" : "https://www.portal.example/eServices/Documents/%D8%A7%D9%84%D9%85%D8%B2%D8%A7%D8%AF%20%D8%A7%D9%84%D8%B0%D9%83%D9%8A%20-%20%D8%AF%D9%84%D9%8A%D9%84%20%D8%A7%D9%84%D9%85%D8%B3%D8%AA%D8%AE%D8%AF%D9%85.pdf") : "https://www.portal.example/eServices/Documents/%D8%A7%D9%84%D9%85%D8%B2%D8%A7%D8%AF%20%D8%A7%D9%84%D8%B0%D9%83%D9%8A%20-%20%D8%AF%D9%84%D9%8A%D9%84%20%D8%A7%D9%84%D9%85%D8%B3%D8%AA%D8%AE%D8%AF%D9%85.pdf";


    //***************************************** GOOGLE MAP API *************************************

    public static final String MAP_DISTANCE_API_BASE_URL = "http://maps.googleapis.com/maps/api/";
    /**
     * Joined to MAP_DISTANCE_API_BASE_URL, it gives the directions endpoint that answers in JSON.
     */
    public static final String MAP_DISTANCE_API_URL = "directions/json";

    /**
     * Relative paths under the WassalSotak route; the base they join is chosen by the calling
     * code.
     */
    public static final String WS_SEND_EMAIL_ADDRESS = "WassalSotak/SendEmail";
    public static final String WS_SEND_SMS_ADDRESS = "WassalSotak/SendSMS";
    public static final String WS_UPLOAD_FILES_ADDRESS = "WassalSotak/UploadFiles";

    //*********************** AUTHENTICATION MANAGEMENT API *****************************************
    public static final String SIGN_IN_WITH_USERID = "SMAuthentication/Authenticatelogin";
    /**
     * These strings become URL path segments, so their exact spelling, including "Registeration",
     * must match the service routes.
     */
    public static final String GET_PASSWORD = "SMAuthentication/GetPassword";
    public static final String CHECK_USERNAME = "SMAuthentication/CheckUserName";
    public static final String CHECK_EMAIL = "SMAuthentication/CheckEmail";
    public static final String VERIFY_CODE = "Registeration/VerifyCode";
    public static final String RESEND_UTP = "Registeration/ResendUTP";
    public static final String CREATE_VALIDATE_USER = "Registeration/CreateValidateUser";
    public static final String UPDATE_USER = "Registeration/UpdateUser";
    public static final String GET_SECURITY_QUESTIONS = "SMAuthentication/GetSecurityQuestions";
    public static final String GET_PASSWORD_BY_SECURITY_ANSWER= "SMAuthentication/GetPasswordbySecurityAnswer";
    public static final String FORGET_PASSWORD_BY_SECURITY_QUESTION= "SMAuthentication/ForgetPasswordbySecurityQuestion";
    public static final String SHOW_SME_POPUP = "SMAuthentication/SHOWSMEPOPUP";
    public static final String PENDING_PAYMENT = "Registeration/PendingPayment";

   //***************************************** PAYMENT MANAGEMENT API *********************
    public static final String PAYMENT_REQUEST = "Payment/PaymentRequest";



    //********************************** TENDER API *************************************
    public static final String GET_MY_TENDERS = "TenderDetails/GetMyTenders";
    /**
     * The tender paths follow the same pattern, with one controller segment and one action segment
     * each; LOGOUT belongs with the SMAuthentication paths even though it is listed here.
     */
    public static final String GET_TENDER_DETAILS = "TenderDetails/GetTenderDetails";
    public static final String GET_REMAINING_TENDERS = "TenderDetails/GetRemainingTenders";
    public static final String GET_TENDER_DETAILS_BY_USER_AND_TENDER_IDS = "TenderDetails/GetTenderDetailsbyUserAndTenderIDs";
    /**
     * The image upload and DOCUMENT_UPLOAD both end in a "Post" action but sit under different
     * controllers.
     */
    public static final String UPLOAD_IMAGE = "Image/Post";
    public static final String GET_BIDDING_DETAILS = "TenderDetails/GetBiddingDetails";
    public static final String ADD_BIDDING_DETAILS = "TenderDetails/AddBiddingDetails";
    public static final String UPDATE_BIDDING_INFO = "TenderDetails/UpdateBiddingInfo";
    public static final String LOGOUT = "SMAuthentication/Logout";

    public static final String DOWNLOAD_FILE = "SMAuthentication/DownloadFile";
    public static final String DOCUMENT_UPLOAD = "SMProfileImage/Post";

}
