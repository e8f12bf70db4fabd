/*
 * A base FragmentActivity that gives subclasses secure preferences, an editor, a static language
 * flag, and network and GPS receivers. The receivers are protected, so subclasses can reach them
 * directly. Receivers are created in onCreate, registered in onResume and unregistered in onPause,
 * which keeps them active only between those two calls.
 */
package ae.gov.jallanor.smartmazad.base;

import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.common.GPSReceiver;
import ae.gov.jallanor.smartmazad.common.NetworkReceiver;
import ae.gov.jallanor.smartmazad.securepreferences.SecurePreferences;

import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class BaseFragmentActivity extends FragmentActivity {
    protected SecurePreferences mSecurePreferences;
    protected SecurePreferences.Editor mEditor;

    protected NetworkReceiver networkReceiver;
    protected GPSReceiver gpsReceiver;

    protected Location mLocation;
    protected LocationManager mLocationManager;
    private static final int REQUEST_CODE_LOCATION = 7;

    /**
     * Initial coordinates left for subclasses to read or replace.
     */
    protected double mCurrentLatitude=25.244456;
    protected double mCurrentLongitude=55.317991;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSecurePreferences = new SecurePreferences(this);
        if (mSecurePreferences != null) {
            mEditor = mSecurePreferences.edit();
            // For example, "Ar" makes the flag false, while "fr" or a null language leaves it
            // true. The static flag is overwritten each time any base activity is created.
            Constants.IS_ENGLISH_LANGUAGE = CommonFunctions.GetCurrentLanguage() == null || !CommonFunctions.GetCurrentLanguage().equalsIgnoreCase("ar");
        }
        //$ Initialize Network
        networkReceiver = new NetworkReceiver();

        //$ Initialize GPS
        gpsReceiver = new GPSReceiver();
        // The GPS callback field was set when the instance was constructed, which happens before
        // onCreate.
        gpsReceiver.SetGPSReceiverCallback(mGPSReceiverCallback);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These calls rely on onResume having registered both receivers, since unregistering one
        // that is not registered throws IllegalArgumentException.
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
        registerReceiver(gpsReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        // One GPS receiver holds three registrations, and the single unregister call in onPause
        // removes them together.
        registerReceiver(gpsReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

    }

    //$ Network state change callback
    private NetworkReceiver.NetworkReceiverCallback mNetworkReceiverCallback = new NetworkReceiver.NetworkReceiverCallback() {
        public void OnConnected(){
            Toast.makeText(BaseFragmentActivity.this, "Internet connection is available!", Toast.LENGTH_SHORT).show();
        }
        public void OnDisconnected(){
            Toast.makeText(BaseFragmentActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
        }

    };

    //$ GPS state change callback
    private GPSReceiver.GPSReceiverCallback mGPSReceiverCallback = new GPSReceiver.GPSReceiverCallback() {
        public void OnConnected(){
            // The toast uses this activity as its context and shows for the short duration.
            Toast.makeText(BaseFragmentActivity.this, "GPS is connected !!", Toast.LENGTH_SHORT).show();
        }
        public void OnDisconnected(){
            Toast.makeText(BaseFragmentActivity.this, "GPS is disconnected !!", Toast.LENGTH_SHORT).show();
        }

    };
}
