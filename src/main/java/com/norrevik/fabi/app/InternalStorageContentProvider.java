/*
 * Exposes one image file, tem_posmobile.jpg, to other apps through a content URI built from the
 * package name. The file sits at the external storage root when that storage is mounted, otherwise
 * in the app's files directory. onCreate creates the file if it is absent, and openFile hands it
 * out for reading and writing. The requested URI only matters to getType, which maps a .jpg or
 * .jpeg ending to image/jpeg.
 */
package com.norrevik.fabi.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class InternalStorageContentProvider extends ContentProvider {
    public static final String FILE_NAME = "tem_posmobile.jpg";
    private static final HashMap<String, String> MIME_TYPES = new HashMap<>();

    /**
     * Built when the class loads, which calls App.getInstance(), so the App instance must already
     * exist at that point.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + App.getInstance().getPackageName() + "/");


    static {
        MIME_TYPES.put(".jpg", "image/jpeg");
        MIME_TYPES.put(".jpeg", "image/jpeg");
    }

    /**
     * Tạo file khi nó chưa tồn tại và thông báo cho ngữ cảnh của nó.
     */
    @Override
    public final boolean onCreate() {
        try {
            File file;
            // openFile makes the same mounted check, so both methods resolve the same path as long
            // as the storage state does not change between them.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                file = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
            } else {
                file = new File(getContext().getFilesDir(), FILE_NAME);
            }
            if (!file.exists()) {
                file.createNewFile();
                // Observers are notified only when the file is newly made; an existing file
                // returns true with no notice.
                getContext().getContentResolver().notifyChange(CONTENT_URI, null);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, reporting that the provider failed to start.
        return false;
    }

    @Override
    public final String getType(Uri uri) {
        String path = uri.toString();
        // Matching is on the whole URI string and is case sensitive: a URI ending in '.jpg' gives
        // image/jpeg, while one ending in '.JPG' gives null. The two suffixes can't both match, so
        // map order does not matter.
        for (String extension : MIME_TYPES.keySet()) {
            if (path.endsWith(extension)) {
                return (MIME_TYPES.get(extension));
            }
        }
        return null;
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
        } else {
            file = new File(getContext().getFilesDir(), FILE_NAME);
        }
        if (file.exists()) {
            // The requested mode is not consulted; the file always opens for reading and writing.
            return (ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE));
        }
        // A missing file is reported with the URI's path, not the file's path.
        throw new FileNotFoundException(uri.getPath());
    }

    //Các API này không làm gì.
    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String s, String[] as) {
        return 0;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
                              String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String selectionArgs[]) {
        return 0;
    }

}
