/*
 * Stand-in for the support library's FileProvider (no registry here serves the support library):
 * a ContentProvider that opens the files lying under the roots named in its
 * android.support.FILE_PROVIDER_PATHS meta-data, a content Uri's path being the file's path below
 * the root.
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class FileProvider extends ContentProvider {

    private final List<File> mRoots = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // The real provider throws SecurityException when exported or not granting Uri
        // permissions; this one checks neither.
        super.attachInfo(context, info);
        try {
            ProviderInfo withMeta = context.getPackageManager().resolveContentProvider(info.authority, PackageManager.GET_META_DATA);
            XmlResourceParser parser = withMeta.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
            while (parser != null && parser.next() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlResourceParser.START_TAG || parser.getAttributeValue(null, "path") == null) {
                    continue;
                }
                // Only external-path and cache-path are mapped; any other tag falls back to the
                // files directory.
                File base = "external-path".equals(parser.getName()) ? Environment.getExternalStorageDirectory()
                        : "cache-path".equals(parser.getName()) ? context.getCacheDir() : context.getFilesDir();
                mRoots.add(new File(base, parser.getAttributeValue(null, "path")));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to read the file provider paths", e);
        }
    }

    private File getFile(Uri uri) throws FileNotFoundException {
        // The path's name segment is not used to pick a root, as in the real provider; each root
        // is tried with the whole path.
        for (File root : mRoots) {
            File file = new File(root, uri.getPath());
            if (file.exists()) {
                return file;
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored and the file is always read-only, unlike the real provider.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            File file = getFile(uri);
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The real provider deletes the file here; this one throws.
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
