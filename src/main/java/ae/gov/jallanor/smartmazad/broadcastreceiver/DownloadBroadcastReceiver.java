/*
 * Handles a broadcast that carries a title, a file path and a document id, and posts a
 * notification whose tap opens that file as a PDF. onReceive holds a partial wake lock while
 * addNotification builds the view intent, wraps it in a PendingIntent and posts the notification.
 * The document id serves as both the PendingIntent request code and the notification id.
 */
package ae.gov.jallanor.smartmazad.broadcastreceiver;

import ae.gov.jallanor.smartmazad.R;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.lang.reflect.Method;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

	/**
	 * These are the extra keys a sender must use; DOC_ID is read as an int and the other two as
	 * strings.
	 */
	public static String TITLE = "TITLE";
	public static String DOC_ID = "DOC_ID";
	public static String FILE_PATH = "FILE_PATH";
	

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// A null intent or a missing extras bundle ends the call without posting anything.
		if(intent == null)
		{
			 return;
		}
		
		Bundle extras = intent.getExtras();
		
		if (extras != null) {
			//$ acquire power manager wakeLock
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock mWL = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
			// The lock is held only across the synchronous addNotification call.
			mWL.acquire();
			
			// A missing DOC_ID reads as 0 and missing strings read as null. Two broadcasts with
			// the same id, say 5, post under id 5, so the second notification replaces the first.
			addNotification(context, extras.getString(TITLE), extras.getString(FILE_PATH), extras.getInt(DOC_ID));
			
			//$ Release WakeLock
			mWL.release();
		}
	}
	
	/**
	 * add the download completed notification to drawer
	 * @param context
	 * @param title
	 * @param filePath
	 * @param srNo
	 */
	private void addNotification(Context context, String title, String filePath, Integer srNo) {
		
		// Allow file:// URIs in the view intent on API 24+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				// Reflection keeps this compiling against SDKs without the method; any failure is
				// printed and ignored.
				Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
				m.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		 	 	
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			.setSmallIcon(R.mipmap.ic_launcher)
			.setContentTitle(title)
			.setPriority(NotificationCompat.PRIORITY_HIGH)
			.setDefaults(NotificationCompat.DEFAULT_ALL)
			.setAutoCancel(true)
			.setSound(soundUri)
			.setContentText(CommonFunctions.LoadLocalizedResource(context, R.string.downloaded_successfully));
		
		if(builder != null)
		{
			Intent resultIntent = new Intent(Intent.ACTION_VIEW);
			try {
				File file = new File(filePath);
				// When the path names no existing file, the intent keeps ACTION_VIEW with no data
				// or type.
				if (file.exists()) {
					resultIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				}
			} catch (Exception e) {
				// If building the File throws, for example on a null path, the intent falls back
				// to a store details link.
				resultIntent.setData(Uri.parse("market://details?id=com.adobe.reader"));
			}

			resultIntent.putExtra(DOC_ID, srNo);
			
			// FLAG_UPDATE_CURRENT with the same request code swaps the extras of an earlier
			// PendingIntent for this id rather than making a new one.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
					srNo,
					resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT
					);
			
			builder.setContentIntent(resultPendingIntent);

			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				NotificationChannel mNotificationChannel = mNotificationManager.getNotificationChannel("DHA");
				// The channel is created and attached to the builder only when the lookup returns
				// null.
				if(mNotificationChannel == null){

					String channelId = "SMART MAZAD";
					// The channel uses high importance with vibration enabled.
					NotificationChannel channel = new NotificationChannel(channelId, "Dec", NotificationManager.IMPORTANCE_HIGH);
					channel.enableVibration(true);
					mNotificationManager.createNotificationChannel(channel);
					builder.setChannelId(channelId);
				}
			}

			if(mNotificationManager != null){
				// srNo allows you to update the notification later on.
				mNotificationManager.notify(srNo, builder.build());
			}
		}
	}

}
