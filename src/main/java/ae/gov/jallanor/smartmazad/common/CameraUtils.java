/*
 * Lets the user pick an image from a camera app or a content provider and turns the result into a
 * JPEG file in the app's external data folder. openImageIntent builds the chooser for the caller
 * to launch, and the Intent that comes back is passed to generateImageUri. That method gets a
 * bitmap off the main thread and writes it through generateImageUriFromBitmap into a
 * timestamp-named file from getTempFile. The file Uri, or null, is handed back through
 * onImageSelectedCallback on the main thread.
 */
package ae.gov.jallanor.smartmazad.common;

import ae.gov.jallanor.smartmazad.R;
import ae.gov.jallanor.smartmazad.SmartMazad;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraUtils {
    /**
     * Receives the saved file's Uri, or null when no image could be produced.
     */
    public interface onImageSelectedCallback {
         void onImageSelected(Uri uri);
    }

    public static Intent openImageIntent(Activity activity) {
        // Camera apps able to capture an image.
        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = activity.getPackageManager();
        // One explicit intent is built per activity that can handle image capture, so each camera
        // app appears as its own entry in the chooser.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for(ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            cameraIntents.add(intent);
        }
        // Filesystem.
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, activity.getResources().getString(R.string.str_select_source));
        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        return chooserIntent;
    }

    public static void generateImageUri(Intent intent, final onImageSelectedCallback callback, final Activity activity) {
        new AsyncTask<Intent, Void, Uri>() {

            @Override
            protected Uri doInBackground(Intent... params) {
                Uri uri = null;
                Intent data = params[0];
                // A null result, or one that carries an action, is handled as a camera result;
                // anything else is treated as a picked item whose data Uri points at the image.
                boolean isCamera = data == null || data.getAction() != null;

                if (isCamera) {
                    if (data != null) {
                        // camera result carries the bitmap in its extras
                        if (data.getExtras() != null) {
                            // ACTION_IMAGE_CAPTURE started without an output location returns a
                            // small bitmap under the "data" extra.
                            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                            uri = generateImageUriFromBitmap(bitmap);
                        }
                    }
                } else {
                    if (data != null) {
                        // picked image
                        Bitmap bitmap = generateBitmapFromUri(data.getData(), activity);
                        uri = generateImageUriFromBitmap(bitmap);
                    }
                }
                return uri;
            }

            @Override
            protected void onPostExecute(Uri uri) {
                super.onPostExecute(uri);
                // Runs on the main thread, so the callback may touch views. It gets null when the
                // result was null or had no extras, or when the bitmap could not be decoded or
                // written.
                callback.onImageSelected(uri);
            }
        }.execute(intent);
    }

    /**
     * Returns null when the Uri cannot be opened; BitmapFactory also returns null for content it
     * cannot decode.
     */
    private static Bitmap generateBitmapFromUri(Uri uri, Activity activity) {
        Bitmap photo = null;
        try {
            InputStream input = activity.getContentResolver().openInputStream(uri);
            photo = BitmapFactory.decodeStream(input);
            input.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return photo;

    }

    /**
     * Writes the bitmap as JPEG at quality 80. Any failure, including a null bitmap, is caught and
     * gives null instead of a Uri.
     */
    private static Uri generateImageUriFromBitmap(Bitmap bitmap) {
        File tempFile=getTempFile();
        // The file name comes from the current millisecond, so a clash can only occur within the
        // same millisecond; an older file with that name is removed first.
        if(tempFile.exists()) {
            tempFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(tempFile);
    }

    private static File getTempFile() {
        // The folder is external storage /Android/data/<package>/smartmazad; mkdirs also creates
        // any missing parent folders.
        File photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + SmartMazad.getInstance().getPackageName() + File.separator + "smartmazad");
        if (!photoFile.exists()) {
            photoFile.mkdirs();
            // A .nomedia file tells the media scanner to skip the folder, keeping these temporary
            // photos out of the gallery. It is only added when the folder is created here.
            markAsNoMedia(photoFile);
        }
        return new File(photoFile,System.currentTimeMillis() + ".jpg");
    }

    private static void markAsNoMedia(File photoFile) {
        try {
            if (photoFile.exists()) {
                File noMedia = new File(photoFile.getAbsolutePath(), ".nomedia");
                if (!noMedia.exists()) {
                    noMedia.createNewFile();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
