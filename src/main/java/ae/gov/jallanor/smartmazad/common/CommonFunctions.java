/*
 * Shared helpers for the screens: digit normalisation, saving and restoring session objects as
 * Gson JSON in SecurePreferences, device identity and request tokens, and locale, connectivity and
 * display queries. Each Set* store writes one JSON string under its own key and commits right
 * away, and its Get* partner reads it back. Device identity flows through GetSettings, which
 * returns the udid and derived token saved by SetSettings, creating both on first use from
 * GetUniqueDeviceID and GetFormulatedUID. The auth-token builders append a timestamp to such
 * values and encrypt the result with AESSecurity.encrypt. Only the Activity form of GetSettings
 * checks the phone-state permission before generating values.
 */
package ae.gov.jallanor.smartmazad.common;

import ae.gov.jallanor.smartmazad.R;
import ae.gov.jallanor.smartmazad.pojo.PendingPayment;
import ae.gov.jallanor.smartmazad.pojo.SubmitBidInfo;
import ae.gov.jallanor.smartmazad.pojo.TenderDetails;
import ae.gov.jallanor.smartmazad.pojo.User;
import ae.gov.jallanor.smartmazad.securepreferences.SecurePreferences;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

public class CommonFunctions {
    /**
     * Maps Arabic-Indic (U+0660–0669) and Extended Arabic-Indic (U+06F0–06F9) digits to ASCII
     * '0'–'9' and leaves every other character unchanged, so output length equals input length.
     * For U+0663: 0x0663 - (0x0660 - 0x30) = 0x33, which is '3'.
     */
    public static String ConvertNumbersIntoEnglish(String src)
    {
        char[] chars = new char[src.length()];
        for (int i = 0; i < src.length(); i++)
        {
            char ch = src.charAt(i);
            if (ch >= 0x0660 && ch <= 0x0669)
                ch -= 0x0660 - '0';
            else if (ch >= 0x06f0 && ch <= 0x06F9)
                ch -= 0x06f0 - '0';
            chars[i] = ch;
        }
        return new String(chars);
    }

    /**
     * A null editor skips the write silently; otherwise the JSON replaces any earlier value under
     * the same key.
     */
    public static void SetSubmittedBidDetails(SubmitBidInfo objSubmitBidInfo, final SecurePreferences.Editor prefsEditor) {
        String jsonSubmitBidInfo = new Gson().toJson(objSubmitBidInfo);
        if(prefsEditor!=null) {
            prefsEditor.putString(Constants.KEY_SUBMITTED_BID_DETAILS_JSON, jsonSubmitBidInfo);
            prefsEditor.commit();
        }
    }

    /**
     * Returns null when prefs is null or nothing has been stored, since Gson returns null for the
     * empty default string. The other Get* readers below behave the same way.
     */
    public static SubmitBidInfo GetSubmittedBidDetails(SecurePreferences prefs) {
        SubmitBidInfo objSubmitBidInfo = null;
        Gson gson = new Gson();
        if(prefs!=null) {
            String string = prefs.getString(Constants.KEY_SUBMITTED_BID_DETAILS_JSON, "");
            objSubmitBidInfo = gson.fromJson(string, SubmitBidInfo.class);
        }
        return objSubmitBidInfo;
    }

    public static void SetUser(User objUser, final SecurePreferences.Editor prefsEditor) {
        String json = new Gson().toJson(objUser);
        if(prefsEditor!=null) {
            prefsEditor.putString(Constants.KEY_USER_JSON, json);
            prefsEditor.commit();
        }
    }

    /**
     * GetAuthTokenVersion2 returns an empty token whenever this returns null.
     */
    public static User GetUser(SecurePreferences prefs) {
        User objUser = null;
        Gson gson = new Gson();
        if(prefs!=null) {
            String string = prefs.getString(Constants.KEY_USER_JSON,"");
            objUser = gson.fromJson(string, User.class);
        }
        return objUser;
    }

    public static void SetTenderDetails(TenderDetails objTenderDetails, final SecurePreferences.Editor prefsEditor) {
        String json = new Gson().toJson(objTenderDetails);
        if(prefsEditor!=null) {
            prefsEditor.putString(Constants.KEY_TENDER_DETAILS_JSON, json);
            prefsEditor.commit();
        }
    }

    public static TenderDetails GetTenderDetails(SecurePreferences prefs) {
        TenderDetails objTenderDetail = null;
        Gson gson = new Gson();
        if(prefs!=null) {
            String string = prefs.getString(Constants.KEY_TENDER_DETAILS_JSON,"");
            objTenderDetail = gson.fromJson(string, TenderDetails.class);
        }
        return objTenderDetail;
    }

    public static void SetPendingPayment(PendingPayment objPendingPayment, final SecurePreferences.Editor prefsEditor) {
        String jsonPendingPayment = new Gson().toJson(objPendingPayment);
        if(prefsEditor!=null) {
            prefsEditor.putString(Constants.KEY_PENDING_PAYMENT_JSON, jsonPendingPayment);
            prefsEditor.commit();
        }
    }

    public static PendingPayment GetPendingPayment(SecurePreferences prefs) {
        PendingPayment objPendingPayment = null;
        Gson gson = new Gson();
        if(prefs!=null) {
            String string = prefs.getString(Constants.KEY_PENDING_PAYMENT_JSON,"");
            objPendingPayment = gson.fromJson(string, PendingPayment.class);
        }
        return objPendingPayment;
    }
    /**
     * The transaction id is the current time in milliseconds as decimal text. Any failure is
     * swallowed, leaving whatever value was stored before.
     */
    public static void SetTransactionId(final SecurePreferences.Editor prefsEditor) {
        try {
            if (prefsEditor != null) {
                Calendar c = Calendar.getInstance();
                String transactionId=String.valueOf(c.getTimeInMillis());
                prefsEditor.putString(Constants.WASSEL_SOTAK_TRANSACION_ID_KEY, transactionId);
                prefsEditor.commit();
            }
        }catch (Exception ex){
        }
    }

    /**
     * Returns an empty string when prefs is null, nothing was stored, or the read throws.
     */
    public static String GetTransactionId(final SharedPreferences prefs) {
        String transactionId = "";
        try {
            if (prefs != null) {
                transactionId = prefs.getString(Constants.WASSEL_SOTAK_TRANSACION_ID_KEY, "");
            }
        }catch (Exception ex){}
        return transactionId;
    }

    /**
     * nextInt(8999) yields 0..8998, so codes run from 1000 to 9998 and always have four digits. 0
     * is returned only if the generator throws.
     */
    public static Integer GenerateVerificationCode(){
        Integer intOTP=0;
        try {
            Random r = new SecureRandom();
            intOTP=1000+r.nextInt(8999);
        }catch (Exception e){
        }
        return intOTP;
    }

    /**
     * The pattern is compiled on every call, and matches() requires the whole input to match, not
     * just part of it. A malformed pattern throws PatternSyntaxException.
     */
    public static boolean IsValidText(
            CharSequence s, String pattern) {
        Pattern p=Pattern.compile(pattern);
        if(p!=null) {
            return p.matcher(s).matches();
        }
        else{
            return false;
        }
    }
    /**
     * The OK button has no listener, so it only dismisses the dialog.
     */
    public static void ShowMessageBox(Activity activity, int msgId){
        new AlertDialog.Builder(activity)
                .setTitle(CommonFunctions.LoadLocalizedResource(activity,R.string.app_name))
                .setMessage(CommonFunctions.LoadLocalizedResource(activity,msgId))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNegativeButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The plaintext is "<udid>-<serviceId>" followed directly by the time as MM/dd/yyyy HH-mm-ss,
     * with no separator. Locale.ENGLISH keeps the digits ASCII even after SetLanguage changes the
     * default locale. The key is chosen by Constants.IS_TEST_ENVIRONMENT. The result is empty only
     * if encryption throws NoSuchAlgorithmException.
     */
    public static String GetAuthTokenWithDateTimeNoWrapVersion2(Context context, String serviceId){
        String token="";
        String strCurrentDate= new SimpleDateFormat("MM/dd/yyyy HH-mm-ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        String appDataWithPrefix=GetSettings(context, Constants.MODE_SETTINGS.UDID)+"-"+serviceId;
        try {
            token=AESSecurity.encrypt(appDataWithPrefix +""+strCurrentDate, Constants.IS_TEST_ENVIRONMENT ? "" : Constants.AES_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Returns the stored token or udid for the given mode; when the requested one is missing,
     * SetSettings generates and stores both. Any other mode returns an empty string.
     */
    public static String GetSettings(Context context, int mode){
        SecurePreferences prefs = new SecurePreferences(context);
        String retVal="";
        String token=prefs.getString(Constants.KEY_PREFS_TOKEN,"");
        String udid=prefs.getString(Constants.KEY_PREFS_UDID,"");
        switch(mode){
            case Constants.MODE_SETTINGS.TOKEN:{
                retVal=token !="" && token!=null?token:SetSettings(context, mode);
                break;
            }
            case Constants.MODE_SETTINGS.UDID:{
                retVal=udid != "" && udid!=null?udid:SetSettings(context, mode);
                break;
            }
        }
        return retVal;
    }

    /**
     * Both values are regenerated and saved together, so the stored token is always the one
     * derived from the stored udid. Returns whichever value mode asks for.
     */
    public static String SetSettings(Context context, int mode){
        String udid= GetUniqueDeviceID(context);
        String token=GetFormulatedUID(context,udid);
        final SecurePreferences.Editor prefsEditor = new SecurePreferences(context).edit();
        prefsEditor.putString(Constants.KEY_PREFS_UDID,udid);
        prefsEditor.putString(Constants.KEY_PREFS_TOKEN,token);
        prefsEditor.commit();
        return mode==Constants.MODE_SETTINGS.TOKEN?token:udid;
    }

    /**
     * Prefixing "" turns a null device id, SIM serial or Android id into the text "null", so
     * hashCode never sees null. The UUID's high 64 bits are the sign-extended Android id hash. The
     * low 64 bits hold the device id hash in the upper half and the SIM serial hash in the lower
     * half; for example, hash2 = 1 and hash3 = -1 give 0x00000001FFFFFFFF. getDeviceId requires
     * READ_PHONE_STATE.
     */
    public static String GetUniqueDeviceID(Context activity) {
        TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice="" + tm.getDeviceId();
        String tmSerial=""+ tm.getSimSerialNumber();
        String androidId =""+ Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        long hash1=androidId.hashCode();
        long hash2=tmDevice.hashCode();
        long hash3=tmSerial.hashCode();
        UUID d1 = new UUID(hash1, (hash2 << 32) | (hash3 & 0xffffffffL));
        return d1.toString();
    }

    /**
     * Builds a 12-character string by interleaving fixed digits with single characters from the
     * UUID's five groups, which have 8-4-4-4-12 hex digits. It takes index 7 of group 0, index 2
     * of groups 1 and 2, index 1 of group 3, and indexes 3 and 5 of group 4. Input not in UUID
     * form throws from split or substring.
     */
    private static String GetFormulatedUID(Context context, String uuid){
        String[] strArr=uuid.split("-");
        return "7"+strArr[0].substring(7,8)+"2"+strArr[1].substring(2,3)+"2"+strArr[2].substring(2,3)+"1"+strArr[3].substring(1,2)+"3"+strArr[4].substring(3,4)+"5"+strArr[4].substring(5,6);
    }

    /**
     * Encrypts the saved user's token followed by the timestamp, using the same format and key
     * choice as GetAuthTokenWithDateTimeNoWrapVersion2. Returns an empty string when no user is
     * stored.
     */
    public static String GetAuthTokenVersion2(Activity activity, SecurePreferences prefs){
        String token="";
        String strCurrentDate= new SimpleDateFormat("MM/dd/yyyy HH-mm-ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        String appDataWithPrefix=GetSettings(activity, Constants.MODE_SETTINGS.UDID)+"-"+Constants.APP_ID;
        try {
            User objUser=CommonFunctions.GetUser(prefs);
            if(objUser!=null){
                token=AESSecurity.encrypt(objUser.getToken() +""+strCurrentDate, Constants.IS_TEST_ENVIRONMENT ? "" : Constants.AES_KEY);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Activity overload with the same plaintext layout as the Context version. It differs only in
     * that GetSettings here goes through the permission check.
     */
    public static String GetAuthTokenWithDateTimeNoWrapVersion2(Activity context, String serviceId){
        String token="";
        String strCurrentDate= new SimpleDateFormat("MM/dd/yyyy HH-mm-ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        String appDataWithPrefix=GetSettings(context, Constants.MODE_SETTINGS.UDID)+"-"+serviceId;
        try {
            token=AESSecurity.encrypt(appDataWithPrefix +""+strCurrentDate, Constants.IS_TEST_ENVIRONMENT ? "" : Constants.AES_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Request code 2 identifies this READ_PHONE_STATE request in the activity's permission result.
     * requestPermissions does not wait for the user's answer, so when the permission is missing
     * the stored value is returned, and that value is empty if nothing was saved yet.
     */
    public static String GetSettings(Activity context, int mode){
        SecurePreferences prefs = new SecurePreferences(context);
        String retVal="";
        String token=prefs.getString(Constants.KEY_PREFS_TOKEN,"");
        String udid=prefs.getString(Constants.KEY_PREFS_UDID,"");
        int permissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
            // a value made earlier still serves; without the permission no new one can be made
            retVal = mode == Constants.MODE_SETTINGS.TOKEN ? token : udid;
        }else {
            switch (mode) {
                case Constants.MODE_SETTINGS.TOKEN: {
                    retVal = token != "" && token != null ? token : SetSettings(context, mode);
                    break;
                }
                case Constants.MODE_SETTINGS.UDID: {
                    retVal = udid != "" && udid != null ? udid : SetSettings(context, mode);
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * Same steps as the Context version; in this class it is reached from GetSettings(Activity)
     * only once the permission is granted.
     */
    public static String SetSettings(Activity context, int mode){
        String udid= GetUniqueDeviceID(context);
        String token=GetFormulatedUID(context,udid);
        final SecurePreferences.Editor prefsEditor = new SecurePreferences(context).edit();
        prefsEditor.putString(Constants.KEY_PREFS_UDID,udid);
        prefsEditor.putString(Constants.KEY_PREFS_TOKEN,token);
        prefsEditor.commit();
        return mode==Constants.MODE_SETTINGS.TOKEN?token:udid;
    }

    /**
     * Same derivation as the Context overload, but it gets TelephonyManager from the activity's
     * base context.
     */
    public static String GetUniqueDeviceID(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice="" + tm.getDeviceId();
        String tmSerial=""+ tm.getSimSerialNumber();
        String androidId =""+ Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        long hash1=androidId.hashCode();
        long hash2=tmDevice.hashCode();
        long hash3=tmSerial.hashCode();
        UUID d1 = new UUID(hash1, (hash2 << 32) | (hash3 & 0xffffffffL));
        return d1.toString();
    }

    /**
     * Same character selection as the Context overload.
     */
    private static String GetFormulatedUID(Activity context, String uuid){
        String[] strArr=uuid.split("-");
        return "7"+strArr[0].substring(7,8)+"2"+strArr[1].substring(2,3)+"2"+strArr[2].substring(2,3)+"1"+strArr[3].substring(1,2)+"3"+strArr[4].substring(3,4)+"5"+strArr[4].substring(5,6);
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1 to compare against a 1-based birth month. One
     * year is taken off while this year's birthday is still ahead, e.g. birth month 6 day 20
     * against today month 6 day 10.
     */
    private static int getAge(int nYearOfBirth, int nMonthOfBirth, int nDayOfBirth) {
        Calendar today = Calendar.getInstance();
        int nTodayYear = today.get(Calendar.YEAR);
        int nTodayMonth = today.get(Calendar.MONTH)+1;
        int nTodayDay = today.get(Calendar.DAY_OF_MONTH);
        int age = nTodayYear - nYearOfBirth;
        if ((nMonthOfBirth > nTodayMonth) || (nMonthOfBirth == nTodayMonth && nDayOfBirth>nTodayDay)) {
            age--;
        }
        return age;
    }

    public static String LoadLocalizedResource(Context context,int fieldID){
        return context.getResources().getString(fieldID);
    }
    /**
     * Returns the version code as text, or an empty string if the package lookup fails.
     */
    public static String GetVersionCode(Context context){
        String versionCode="";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if(pInfo!=null) {
                versionCode=""+pInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return  versionCode;
    }
    /**
     * Empty string if the lookup fails; it can also be null when the package declares no version
     * name.
     */
    public static String GetVersionName(Context context){
        String versionName="";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if(pInfo!=null) {
                versionName=pInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return  versionName;
    }

    /**
     * Counts CONNECTED and CONNECTING as available; any other state, or no active network, gives
     * false.
     */
    public static boolean IsInternetAvailable(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(conManager!=null && conManager.getActiveNetworkInfo()!=null) {
            if (conManager.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED
                    || conManager.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTING) {
                return true;
            } else if (conManager.getActiveNetworkInfo().getState() == NetworkInfo.State.DISCONNECTED) {
                return false;
            }
        }
        return false;
    }

    /**
     * Any status other than SUCCESS counts as unavailable, including ones the user could resolve
     * by updating.
     */
    public static boolean IsGooglePlayServiceAvailable(Activity activity) {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        return status==ConnectionResult.SUCCESS;
    }

    /**
     * Width in pixels of the default display, as reported by its metrics.
     */
    public static int GetScreenWidth(Activity activity){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;

    }
    public static int GetScreenHeight(Activity activity){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;

    }
    /**
     * Returns the Locale.toString form, such as "en_US" or "ar", rather than only the language
     * code.
     */
    public static String GetCurrentLanguage(){
        return Locale.getDefault().toString();
    }

    /**
     * Changes both the JVM default locale and the application resources' configuration; the new
     * Configuration carries only the locale.
     */
    public static void SetLanguage(Activity activity, String language){
        //Change Language Here
        if (activity != null) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            if (activity.getApplicationContext().getResources() != null) {
                activity.getApplicationContext().getResources().updateConfiguration(config, activity.getApplicationContext().getResources().getDisplayMetrics());
            }
        }
    }

    /**
     * On Android N and later it returns a new context built from the changed configuration, and
     * that context must be used to load localized resources. On earlier versions the shared
     * application resources are updated in place and the same context is returned.
     */
    public static Context getAppLanguageContext(Context context, String language) {
        String languageFirstTwo = language.toLowerCase();
        Context returnContext;
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        Locale changeLocale = new Locale(languageFirstTwo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(changeLocale);
            LocaleList localeList = new LocaleList(changeLocale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            returnContext = context.createConfigurationContext(configuration);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(changeLocale);
            returnContext = context;
        } else {
            configuration.locale = changeLocale;
            returnContext = context;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            resources.updateConfiguration(configuration, null);
        }
        return returnContext;
    }

    /**
     * Also copies the stored registration id into the static Constants.REGISTRATION_ID, so other
     * code reading that field sees the latest saved value. The result is empty when none is
     * stored.
     */
    public static String GetAPIKey(Activity activity){
        SecurePreferences prefs = new SecurePreferences(activity);
        Constants.REGISTRATION_ID=prefs.getString(Constants.REGISTRATION_ID_KEY,"");
        return Constants.REGISTRATION_ID;
    }

    private static void clearAllSession(){
    }
}
