package ae.gov.jallanor.smartmazad.common;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked file or content Uri into the path of the file behind it.
 */
public class ImageFilePath {

    /**
     * The media store's data column for a content Uri; the Uri's own path otherwise, or when the
     * provider has no such column.
     */
    public static String getPath(Activity activity, Uri uri) {
        // Only content Uris are looked up through the resolver; file and other schemes fall
        // through to the Uri's own path.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // A negative index means the provider has no data column. An empty cursor or a
                    // null value also falls back to the Uri path.
                    if (index >= 0 && cursor.moveToFirst() && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                } finally {
                    // Runs on every exit, including the early return above.
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }
}
