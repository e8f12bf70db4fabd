/*
 * Broadcast receiver that reads the network info attached to a connectivity broadcast and tells a
 * single callback, set by SetNetworkReceiverCallback, whether the network is connected.
 */
package ae.gov.jallanor.smartmazad.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkReceiver extends BroadcastReceiver {

  public interface NetworkReceiverCallback {
    void OnConnected();

    void OnDisconnected();
  }

  private NetworkReceiverCallback mNetworkReceiverCallback;

  public void SetNetworkReceiverCallback(NetworkReceiverCallback mNetworkReceiverCallback) {
    this.mNetworkReceiverCallback = mNetworkReceiverCallback;
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    // Only a NetworkInfo extra in the CONNECTED state reports connected; a missing extra or any
    // other state reports disconnected, and an intent with no extras reports nothing.
    if (intent.getExtras() != null) {
      final NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
      if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
        if (mNetworkReceiverCallback != null) {
          mNetworkReceiverCallback.OnConnected();
        }
      } else {
        if (mNetworkReceiverCallback != null) {
          mNetworkReceiverCallback.OnDisconnected();
        }
      }
    }
  }
}
