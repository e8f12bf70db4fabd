/*
 * A base AppCompatActivity that sets up secure preferences, the global English/Arabic flag, and
 * network and GPS receivers for its subclasses. Unlike the other bases, it also wraps its base
 * context in a language-specific context before attachment, and it keeps its receivers private.
 * Receivers are registered in onResume and removed in onPause, and the GPS receiver gets a toast
 * callback during onCreate.
 */
package ae.gov.jallanor.smartmazad.base;

import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.common.GPSReceiver;
import ae.gov.jallanor.smartmazad.common.NetworkReceiver;
import ae.gov.jallanor.smartmazad.securepreferences.SecurePreferences;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class BaseAppCompatActivity extends AppCompatActivity {
    protected SecurePreferences mSecurePreferences;
    protected SecurePreferences.Editor mEditor;

    private NetworkReceiver networkReceiver;
    private GPSReceiver gpsReceiver;

    protected Location mLocation;
    protected LocationManager mLocationManager;

    private static final int REQUEST_CODE_LOCATION = 7;
    /**
     * Default coordinates exposed to subclasses; this class never reassigns them.
     */
    protected double mCurrentLatitude=25.244456;
    protected double mCurrentLongitude=55.317991;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSecurePreferences = new SecurePreferences(this);
        if (mSecurePreferences != null) {
            mEditor = mSecurePreferences.edit();
            // This is true unless the current language is "ar" in any letter case, and a null
            // language also counts as English. Because the value is static, it is shared by every
            // activity.
            Constants.IS_ENGLISH_LANGUAGE = CommonFunctions.GetCurrentLanguage() == null || !CommonFunctions.GetCurrentLanguage().equalsIgnoreCase("ar");
        }
        //$ Initialize Network
        networkReceiver = new NetworkReceiver();

        //$ Initialize GPS
        gpsReceiver = new GPSReceiver();
        // The anonymous callback field is already built when onCreate runs, because instance
        // initializers run at construction.
        gpsReceiver.SetGPSReceiverCallback(mGPSReceiverCallback);

    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        // attachBaseContext runs before onCreate, so resources looked up by this activity resolve
        // against the context built for Constants.LANGUAGE rather than the plain base context.
        final Context context = CommonFunctions.getAppLanguageContext(baseContext, Constants.LANGUAGE);
        super.attachBaseContext(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This undoes onResume's registrations, since unregisterReceiver throws
        // IllegalArgumentException when the receiver is not registered.
        unregisterReceiver(networkReceiver);
        unregisterReceiver(gpsReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver,filter);

        IntentFilter GPSfilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(gpsReceiver,GPSfilter);
        // The GPS receiver gets three separate registrations: provider changes, screen on and
        // screen off. One unregisterReceiver call clears them all.
        registerReceiver(gpsReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(gpsReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

    }

    //$ Network state change callback
    private NetworkReceiver.NetworkReceiverCallback mNetworkReceiverCallback = new NetworkReceiver.NetworkReceiverCallback() {
        public void OnConnected(){
            Toast.makeText(BaseAppCompatActivity.this, "Internet connection is available!", Toast.LENGTH_SHORT).show();
        }
        public void OnDisconnected(){
            Toast.makeText(BaseAppCompatActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
        }

    };

    //$ GPS state change callback
    private GPSReceiver.GPSReceiverCallback mGPSReceiverCallback = new GPSReceiver.GPSReceiverCallback() {
        public void OnConnected(){
            // These toasts show fixed English text with the activity as context.
            Toast.makeText(BaseAppCompatActivity.this, "GPS is connected !!", Toast.LENGTH_SHORT).show();
        }
        public void OnDisconnected(){
            Toast.makeText(BaseAppCompatActivity.this, "GPS is disconnected !!", Toast.LENGTH_SHORT).show();
        }

    };


}
