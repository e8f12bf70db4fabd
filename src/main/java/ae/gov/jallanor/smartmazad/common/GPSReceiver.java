/*
 * Broadcast receiver that, on each broadcast it gets, checks whether the GPS location provider is
 * enabled and reports the answer to a single callback, set by SetGPSReceiverCallback, as
 * OnConnected or OnDisconnected.
 */
package ae.gov.jallanor.smartmazad.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public class GPSReceiver extends BroadcastReceiver {

  public interface GPSReceiverCallback {
    void OnConnected();

    void OnDisconnected();
  }

  private GPSReceiverCallback mGPSReceiverCallback;

  public void SetGPSReceiverCallback(GPSReceiverCallback mGPSReceiverCallback) {
    this.mGPSReceiverCallback = mGPSReceiverCallback;
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    if (lm != null) {
      if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        if (mGPSReceiverCallback != null) {
          mGPSReceiverCallback.OnConnected();
        }
      } else {
        if (mGPSReceiverCallback != null) {
          mGPSReceiverCallback.OnDisconnected();
        }
      }
    } else {
      if (mGPSReceiverCallback != null) {
        mGPSReceiverCallback.OnDisconnected();
      }
    }
  }
}
