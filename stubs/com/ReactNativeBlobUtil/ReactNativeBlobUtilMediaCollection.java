// Stand-in for react-native-blob-util's ReactNativeBlobUtilMediaCollection (it builds only on React Native): only the members this app calls.
package com.ReactNativeBlobUtil;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ReactNativeBlobUtil.Utils.FileDescription;
import com.facebook.react.bridge.Promise;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Files in the shared media collections (Android Q and later), through MediaStore. */
public class ReactNativeBlobUtilMediaCollection {
    /**
     * Only Download here; react-native-blob-util's enum also has Audio, Image and Video.
     */
    public enum MediaType {
        Download
    }

    // The resolver of the last createNewMediaFile, which writeToMediaFile (given no context) writes through.
    private static ContentResolver sResolver;

    /** A new, empty entry in the collection (Download is the only one here), or null when it cannot be made. */
    public static Uri createNewMediaFile(FileDescription file, MediaType mediaType, Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, file.mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + file.partialPath);
        sResolver = context.getContentResolver();
        return sResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
    }

    /** Copies the file at path into the entry; on failure rejects the promise and returns false. */
    public static boolean writeToMediaFile(Uri uri, String path, Promise promise) {
        File source = new File(ReactNativeBlobUtilUtils.normalizePath(path));
        if (!source.exists()) {
            promise.reject("ENOENT", "No such file: " + source);
            return false;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = sResolver.openOutputStream(uri)) {
            byte[] buffer = new byte[10240];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            promise.reject("EUNSPECIFIED", e.getLocalizedMessage());
            return false;
        }
    }
}
