/*
 * Collects the app's process-wide settings: environment flags and the host and certificate pins
 * they select, service identifiers, preference and intent key names, status code strings, input
 * validation regexes, and a few mutable values that screens share at run time. Values that depend
 * on IS_TEST_ENVIRONMENT and IS_STAGING_ENVIRONMENT are computed once, when the class is first
 * initialised, so later writes to those flags do not change them. Every non-final field is plain
 * static state that any caller in the process can read or overwrite.
 */
package ae.gov.jallanor.smartmazad.common;

import java.util.List;

public class Constants {

    //**************************************************************************************//
                                        /* TEST MODE */
    //**************************************************************************************//



    public static  boolean ENABLE_CERTIFICATE_PINNING = true;

    /**
     * Read by the final fields below and by URLManager during class initialisation, so changing it
     * at run time has no effect on values already computed; with both flags false the production
     * branch is taken.
     */
    public static boolean IS_TEST_ENVIRONMENT = false;
    public static boolean IS_STAGING_ENVIRONMENT = false;

    /**
     * Static reference fields start as null, so this stays null until some caller assigns a list.
     */
    public static List<WasselSotakMediaData> ATTACHED_FILES;

    public static Integer SELECTED_MY_TENDER_STATUS = 0;

    /**
     * 5 * 1024L evaluates to 5120; the unit depends on the code that compares against it.
     */
    public static final Long MAXIMUM_ATTACHED_FILE_SIZE = 5 * 1024L;

    public static final int MINIMUM_RANGE = 1000;
    public static final int MAXIMUM_RANGE = 9998;


    /**
     * Each key's value equals its own name, so changing a value changes the key under which data
     * is stored or passed.
     */
    public static final String KEY_PREFERENCE_NAME = "SMARTMAZAD";
    public static final String KEY_PREFS_TOKEN = "KEY_PREFS_TOKEN";
    public static final String KEY_PREFS_UDID = "KEY_PREFS_UDID";
    public static final String KEY_IS_ENGLISH = "KEY_IS_ENGLISH";
    public static final String KEY_CALL_FRAGMENT_ONE_TIME_ONLY = "KEY_CALL_FRAGMENT_ONE_TIME_ONLY";

    public static final String KEY_SELECTED_MY_TENDER_STATUS = "KEY_SELECTED_MY_TENDER_STATUS";


    public static String PAYMENT_SERVICE_NAME = "SmartMazaadRegistration";
    public static String PAYMENT_SERVICE_ID = "77";
    public static String PAYMENT_SERVICE_CLIENT = "MAZAAD";
    /**
     * The staging flag is only consulted when IS_TEST_ENVIRONMENT is true; with both false as
     * declared, the last branch is picked.
     */
    public static final String HOST_NAME = IS_TEST_ENVIRONMENT ? (IS_STAGING_ENVIRONMENT ? "eservicesstg.portal.example" : "10.1.249.91") : "eservices.portal.example";


    /**
     * The three pins use the same flags as HOST_NAME; in test mode the staging and non-staging
     * branches hold identical strings, so only the test flag changes which set is used.
     */
    public static final String HASH_1 = IS_TEST_ENVIRONMENT ? (IS_STAGING_ENVIRONMENT ? "sha256/4gzG41SOaijsJfb3A0YGs8CKy1SWQppOBNBcHK7o6go=" :"sha256/4gzG41SOaijsJfb3A0YGs8CKy1SWQppOBNBcHK7o6go="): "sha256/0Up0knAYgCBa1LMK7+VFLTwgYi5OgrHTjFH0mASgwS0=";
    public static final String HASH_2 = IS_TEST_ENVIRONMENT ? (IS_STAGING_ENVIRONMENT ? "sha256/5kJvNEMw0KjrCAu7eXY5HZdvyCS13BbA0VJG1RSP91w=" :"sha256/5kJvNEMw0KjrCAu7eXY5HZdvyCS13BbA0VJG1RSP91w="):"sha256/RRM1dGqnDFsCJXBTHky16vi1obOlCgFFn/yOhI/y+ho=";
    public static final String HASH_3 = IS_TEST_ENVIRONMENT ? (IS_STAGING_ENVIRONMENT ? "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E=" :"sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E="):"sha256/WoiWRyIOVNa9ihaBciRSC7XHjliYS9VwUGOIud4PB18=";



    /**
     * The web calls' AES key, from the smartmazad.aes_key setting; blank when it is not set.
     */
    public static String AES_KEY = System.getProperty("smartmazad.aes_key", "");

    /**
     * LANGUAGE, IS_ENGLISH_LANGUAGE and IS_ENGLISH further down are separate fields, and nothing
     * here keeps them in step, so updating one leaves the others unchanged.
     */
    public static String LANGUAGE = "en";
    public static boolean IS_ENGLISH_LANGUAGE = true;

    public static String DEVICE_TYPE = "ANDROID";
    public static String APP_ID = "SMARTMAZAD";

    public static boolean IS_COMING_FROM_LOGIN = false;

    /**
     * Kept as strings and start at "0" until assigned.
     */
    public static String CURRENT_TEMPERATURE = "0";
    public static String MINIMUM_TEMPERATURE = "0";
    public static String MAXIMUM_TEMPERATURE = "0";


    public static enum MEDIA_TYPE {Photo, Video};

        public static String KEY_TENDER_DETAILS_JSON = "KEY_TENDER_DETAILS_JSON";
        public static String KEY_PENDING_PAYMENT_JSON = "KEY_PENDING_PAYMENT_JSON";
        public static String KEY_SUBMITTED_BID_DETAILS_JSON = "KEY_SUBMITTED_BID_DETAILS_JSON";
        public static String KEY_USER_JSON = "KEY_USER_JSON";
        public static String KEY_USERNAME = "KEY_USERNAME";
        public static String KEY_EPAY_URL = "KEY_EPAY_URL";
        public static String KEY_INVITATION_LETTER_CONTENT = "KEY_INVITATION_LETTER_CONTENT";
        public static String KEY_SME_REGISTRATION_APPROVED = "KEY_SME_REGISTRATION_APPROVED";
        public static String KEY_BID_SUBMISSION = "KEY_BID_SUBMISSION";
        public static String KEY_IS_ON_GOING_TAB_SELECTED = "KEY_IS_ON_GOING_TAB_SELECTED";





        /**
         * Fetched when Constants is initialised, which happens on first access to any member that
         * is not a compile-time constant, so ImagesCache.getInstance() runs at that moment.
         */
        public static ImagesCache IMAGES_CACHE = ImagesCache.getInstance();



        /**
         * Three-letter codes compared as strings; PAD also appears in PAYMENT_STATUS with the same
         * value, so a bare "PAD" does not by itself tell which group it came from.
         */
        public static class APP_STATUS {
        public final static String APR = "APR";
        public final static String PAD = "PAD";
        public final static String PEN = "PEN";
        public final static String VER = "VER";
        public final static String REJ = "REJ";
        public final static String DIS = "DIS";
        public final static String EXP = "EXP";
    }

    public static class PAYMENT_TYPE {
        public final static String REN = "REN";
        public final static String REG = "REG";
        public final static String TEN = "TEN";
        public final static String DOC = "DOC";
    }

    public static class TENDER_STATUS {
        public final static String WON = "WON";
        public final static String LOS = "LOS";
        public final static String BBR = "BBR";
        public final static String NBD = "NBD";
        public final static String INP = "INP";
    }

    public static class PAYMENT_STATUS {
        public final static String UNP = "UNP";
        public final static String PAD = "PAD";
    }

    public static class GROUP_NAME {
        public final static String TRADE_LICENSE = "TradeLicense";
        public final static String PASSPORT = "Passport";
    }

    public static class MODE_SETTINGS {
        public static final int TOKEN = 0;
        public static final int UDID = 1;
    }

    /**
     * Empty until some caller assigns it at run time.
     */
    public static String REGISTRATION_ID = "";
        public static final String SENDER_ID_KEY = "SENDER_ID";
        public static final String REGISTRATION_ID_KEY = "REGISTRATION_ID_KEY";
        public static final String SENDER_ID = "YOUR_SENDER_ID";
        public static final String SERVER_URL = "https://eservicesstg.portal.example:8080/SmartPhoneWebMVCTest/POC_PushNotificationSite/AndroidPhone.aspx";
        public static final String SERVER_URL_KEY = "SERVER_URL_KEY";

        public static final String NOTIFICATION_BADGE_SHOW_KEY = "NOTIFICATION_BADGE_SHOW_KEY";


    /**
     * Shared counters that start at 5 and 0 on each process start and are reset only when a caller
     * writes them.
     */
    public static Integer TOTAL_NUMBER_OF_FILES = 5;

    public static Integer TOTAL_ATTACHED_FILES = 0;

        /**
         * The star lets an empty string match; otherwise only ASCII letters, digits and spaces are
         * allowed, so "AB 12" passes and "AB-12" fails.
         */
        public static final String BID_PATTERN = "[0-9A-Za-z ]*";
        /**
         * Extends the bid character set with Arabic letters U+0621 to U+064A; it also matches
         * empty input.
         */
        public static final String COMPANY_PATTERN = "[0-9A-Za-z\u0621-\u064A ]*";

        public static final String WASSEL_SOTAK_NUMBER = "800342";


        public static final String WASSEL_SOTAK_MOBILE_KEY = "WASSEL_SOTAK_MOBILE_KEY";
        public static final String WASSEL_SOTAK_TRANSACION_ID_KEY = "WASSEL_SOTAK_TRANSACION_ID_KEY";



        public static String CAME_FROM_ATTACHMENT_SCREEN_KEY = "CAME_FROM_ATTACHMENT_SCREEN_KEY";

        public static boolean IS_ENGLISH = true;

        /**
         * Requires 5 to 20 letters, digits or underscores: "ab_12" matches, while "ab-12" and "ab"
         * fail.
         */
        public static final String  USERNAME_PATTERN = "^[a-zA-Z0-9_]{5,20}$";
        /**
         * The lookaheads demand at least one digit, one lowercase letter, one uppercase letter and
         * one of @#$%^&+=, plus no whitespace, within 8 to 20 characters: "Abcdef1@" matches, and
         * "abcdef1@" fails because it has no capital letter.
         */
        public static final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{8,20}$";
        public static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$" ;
        /**
         * The prefix is "+971", "0" or "00971", followed by one of 2, 3, 4, 6, 7 or 9, or by 5 and
         * one of 0, 1, 2, 4, 5, 6 or 8, then seven digits; "0501234567" matches as 0, 5, 0,
         * 1234567.
         */
        public static final String MOBILE_PATTERN ="^(?:\\+971|0(0971)?)(?:[234679]|5[0124568])[0-9]{7}$";
        /**
         * Same as MOBILE_PATTERN except that 58 is not allowed after the prefix, so
         * "+971581234567" passes as a mobile number but fails here.
         */
        public static final String LANDLINE_PATTERN = "^(?:\\+971|0(0971)?)(?:[234679]|5[012456])[0-9]{7}$";

        public static class AUTH_MESSAGE {
        public static String DUPLICATEUSERNAME = "DUPLICATEUSERNAME";
        public static  String FAILURE ="FAILURE";
        public static  String HEALTHCARDEXIST ="HEALTHCARDEXIST";
        public static  String INVALIDROLE = "INVALIDROLE";
        public static  String NOPHC ="NOPHC";
        public static  String NOTLINKED ="NOTLINKED";
        public static  String SUCCESS = "SUCCESS";
        public static  String USERDOESNTEXISTS = "USERDOESNTEXISTS";
        public static  String VERIFYCODE = "VERIFYCODE";
        public static  String WRONGAPPID = "WRONGAPPID";
        public static  String NOTREGISTEREDINSMARTMAZAD = "NOTREGISTEREDINSMARTMAZAD";
    }




}
