/*
 * A base Activity that sets up shared preference access, the global language flag, and network and
 * GPS broadcast receivers for its subclasses. onCreate opens the secure preferences and their
 * editor, then builds both receivers and hands the GPS receiver a callback that shows toasts.
 * onResume registers the receivers and onPause unregisters them, so they only listen while the
 * activity is in the foreground.
 */
package ae.gov.jallanor.smartmazad.base;

import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.common.GPSReceiver;
import ae.gov.jallanor.smartmazad.common.NetworkReceiver;
import ae.gov.jallanor.smartmazad.securepreferences.SecurePreferences;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.Toast;

public class BaseActivity extends Activity {
    protected SecurePreferences mSecurePreferences;
    protected SecurePreferences.Editor mEditor;

    protected NetworkReceiver networkReceiver;
    protected GPSReceiver gpsReceiver;

    protected Location mLocation;
    protected LocationManager mLocationManager;
    private PendingIntent pendingIntent;
    private static final int REQUEST_CODE_LOCATION = 7;

    /**
     * Starting coordinates that subclasses can read or overwrite, since nothing in this class
     * changes them.
     */
    protected double mCurrentLatitude=25.244456;
    protected double mCurrentLongitude=55.317991;

    public static final int NOTIFICATION_ID = 0;
    NotificationManager mNotificationManager;
    Notification mNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSecurePreferences = new SecurePreferences(this);
        if (mSecurePreferences != null) {
            mEditor = mSecurePreferences.edit();
            // The flag is English unless the current language equals "ar" in any case: "AR" gives
            // false, while "en" or null gives true. The flag is a shared static, so the activity
            // created last sets it for every screen.
            Constants.IS_ENGLISH_LANGUAGE = CommonFunctions.GetCurrentLanguage() == null || !CommonFunctions.GetCurrentLanguage().equalsIgnoreCase("ar");
        }
        //$ Initialize Network
        networkReceiver = new NetworkReceiver();

        //$ Initialize GPS
        gpsReceiver = new GPSReceiver();
        // Field initializers run while the activity is constructed, before the system calls
        // onCreate, so the callback passed here is already built.
        gpsReceiver.SetGPSReceiverCallback(mGPSReceiverCallback);

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This must stay paired with the registrations in onResume, because unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered.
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
        // The GPS receiver is registered once for each of three filters, and the single
        // unregisterReceiver call in onPause removes all of them.
        registerReceiver(gpsReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(gpsReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    //$ Network state change callback
    private NetworkReceiver.NetworkReceiverCallback mNetworkReceiverCallback = new NetworkReceiver.NetworkReceiverCallback() {
        public void OnConnected(){
            Toast.makeText(BaseActivity.this, "Internet connection is available!", Toast.LENGTH_SHORT).show();
        }
        public void OnDisconnected(){
            Toast.makeText(BaseActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
        }

    };

    //$ GPS state change callback
    private GPSReceiver.GPSReceiverCallback mGPSReceiverCallback = new GPSReceiver.GPSReceiverCallback() {
        public void OnConnected(){
            // Each toast uses the activity as its context, and the text stays in English whatever
            // the language flag says.
            Toast.makeText(BaseActivity.this, "GPS is connected !!", Toast.LENGTH_SHORT).show();
        }
        public void OnDisconnected(){
            Toast.makeText(BaseActivity.this, "GPS is disconnected !!", Toast.LENGTH_SHORT).show();
        }

    };

}
