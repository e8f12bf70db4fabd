/*
 * Lets an activity pick a PDF through the system chooser and turns the chosen content into a local
 * file URI. openPdfIntent builds a GET_CONTENT chooser; the caller starts it and passes the result
 * Intent to generatePdfUri. That method copies the content on an AsyncTask and hands the file URI,
 * or null, to the callback on the main thread. Copies go to an uploads folder under the app's
 * external Android/data path, which is marked with .nomedia when it is first created.
 */
package ae.gov.jallanor.smartmazad.common;

import ae.gov.jallanor.smartmazad.SmartMazad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PdfUtils {

    public static Intent openPdfIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        return Intent.createChooser(intent, "Select Pdf");
    }

    public static void generatePdfUri(final Intent data, final onPdfSelectedCallback callback, final Activity activity) {
        new AsyncTask<Intent, Void, Uri>() {
            protected Uri doInBackground(Intent... params) {
                Intent data = params[0];
                // A null result Intent makes the task return null, so the callback still runs and
                // receives null.
                if (data == null) {
                    return null;
                }

                //copy the picked content into a local temporary file
                return generateFileFromUri(activity, data.getData());
            }

            protected void onPostExecute(Uri pdfUri) {
                super.onPostExecute(pdfUri);
                // onPostExecute runs on the main thread, so the callback can update views
                // directly; it must not be null.
                callback.onPdfSelected(pdfUri);
            }
        }.execute(data);
    }

    /**
     * Streams the content in 1024-byte chunks until read returns -1; any exception while opening
     * or copying makes it return null instead of a URI.
     */
    private static Uri generateFileFromUri(Activity activity, Uri uri) {
        File temp = getTempFile();
        // The name comes from the current millisecond time, so a clash with an existing file
        // happens only for two calls in the same millisecond; that older file is then replaced.
        if (temp.exists()) {
            temp.delete();
        }
        try {

            InputStream inputStream = activity.getContentResolver().openInputStream(uri);
            FileOutputStream outputStream = new FileOutputStream(temp);


            byte[] buffer = new byte[1024];
            int bytesRead = inputStream.read(buffer);

            while (bytesRead != -1) {
                outputStream.write(buffer, 0, bytesRead);
                bytesRead = inputStream.read(buffer);
            }
            outputStream.flush();
            outputStream.close();

            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(temp);
    }

    private static File getTempFile() {
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator +
                SmartMazad.getInstance().getPackageName() + File.separator + "uploads"
        );
        if (!directory.exists()) {
            directory.mkdirs();
            markAsNoMedia(directory);
        }
        // The file is named from the current time in milliseconds plus ".pdf", which gives each
        // pick its own file.
        return new File(directory, System.currentTimeMillis() + ".pdf");
    }

    /**
     * Creates an empty .nomedia file so that Android's media scanner skips the folder; IO errors
     * are printed and otherwise ignored.
     */
    private static void markAsNoMedia(File dir) {
        try {
            if (dir.exists()) {
                File nomedia = new File(dir.getAbsolutePath(), ".nomedia");
                if (!nomedia.exists()) {
                    nomedia.createNewFile();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface onPdfSelectedCallback {
        void onPdfSelected(Uri uri);
    }
}
