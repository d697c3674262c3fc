/*
 * Exposes two actions to JavaScript as "FileUtils": opening the shared Downloads folder in a file
 * browser, and copying a local file into Downloads. The copy first checks the file data map and
 * the path. On Android 10 (API 29) and later it creates the entry through the blob-util media
 * collection helpers. On older versions it creates a plain file in the public Downloads directory
 * with createNewMediaFile and streams the bytes into it with writeFile. The promise is rejected
 * when validation or file creation fails, and it is resolved with the new entry's URI string only
 * when the write reports success.
 */
package com.dorlaria.fileutils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.ReactNativeBlobUtil.ReactNativeBlobUtilMediaCollection;
import com.ReactNativeBlobUtil.ReactNativeBlobUtilUtils;
import com.ReactNativeBlobUtil.Utils.FileDescription;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtilsModule extends ReactContextBaseJavaModule {

    /**
     * This context is used both to start the folder viewer and by the media collection helper.
     */
    private final ReactApplicationContext context;

    public FileUtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "FileUtils";
    }

    @ReactMethod
    public void openDownloadsFolder() {
        // The Downloads folder as a document of the external storage provider, which the folder
        // type below belongs to.
        Uri selectedUri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:" + Environment.DIRECTORY_DOWNLOADS);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(selectedUri, "vnd.android.document/directory");
        // NEW_TASK is needed because the activity is started from an application context, not from
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app on this device shows folders, so nothing is opened.
            }
        }
    }

    @ReactMethod
    public void copyFileToDownloadsFolder(ReadableMap fileData, String fullPath, Promise promise) {
        // Both keys must be present. The whole map is put into the error text so the caller can
        // see what was sent.
        if(!fileData.hasKey("name") || !fileData.hasKey("mimeType")) {
            promise.reject(
                "FileUtils.copyFileToDownloadsFolder",
                "invalid filedata: " + fileData.toString()
            );
            return;
        }

        if (fullPath == null) {
            promise.reject(
                    "FileUtils.copyFileToDownloadsFolder",
                    "invalid path"
            );
            return;
        }

        FileDescription file = new FileDescription(
                fileData.getString("name"),
                fileData.getString("mimeType"),
                ""
        );

        // From API 29 the copy goes through the media collection. Older versions write straight to
        // the public directory path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri mediaFile = ReactNativeBlobUtilMediaCollection.createNewMediaFile(
                    file,
                    ReactNativeBlobUtilMediaCollection.MediaType.Download,
                    context
            );
            if (mediaFile == null) {
                promise.reject(
                        "FileUtils.copyFileToDownloadsFolder",
                        "File could not be created"
                );
                return;
            }

            // When the helper reports failure, resolve is skipped; whether the promise is rejected
            // then is up to the helper.
            boolean success = ReactNativeBlobUtilMediaCollection.writeToMediaFile(mediaFile, fullPath, promise);
            if (success) {
                promise.resolve(mediaFile.toString());
            }
        } else {
            Uri mediaFile = createNewMediaFile(file);
            if (mediaFile == null) {
                promise.reject(
                        "FileUtils.copyFileToDownloadsFolder",
                        "File could not be created"
                );
                return;
            }
            // On failure writeFile settles the promise itself, so resolve is called only on
            // success, as above.
            if (writeFile(mediaFile.toString(), fullPath, promise)) {
                promise.resolve(mediaFile.toString());
            }
        }
    }

    // Creates an empty file in the public downloads folder, replacing an existing one
    public Uri createNewMediaFile(FileDescription file) {
        // This is reached only on the pre-API 29 branch of copyFileToDownloadsFolder.
        File storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        boolean exists = true;
        // The directory is created only when it is missing, and exists records whether that
        // worked.
        if (!storageDirectory.exists()) {
            exists = storageDirectory.mkdirs();
        }
        // A null return makes the caller reject with "File could not be created".
        if (!exists || !storageDirectory.canWrite()) {
            return null;
        }
        File newFile = new File(storageDirectory.getPath() + "/" + file.getFullPath());
        // The old file is removed first because createNewFile returns false when the file already
        // exists, which would make this method return null.
        if (newFile.exists()) {
            boolean deleted = newFile.delete();
            if (!deleted) {
                return null;
            }
        }
        try {
            // createNewFile returns false if a file with the same name appeared between the delete
            // and this call.
            boolean created = newFile.createNewFile();
            if (created) {
                return Uri.fromFile(newFile);
            } else {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
    }

    // Copies the file at path to destPath and returns true; on failure rejects the promise and
    // returns false
    static boolean writeFile(String destPath, String path, final Promise promise) {
        // Both streams start as null so that finally closes only the ones that were actually
        // opened.
        InputStream in = null;
        OutputStream out = null;
        int read = 0;

        try {
            File dest = new File(ReactNativeBlobUtilUtils.normalizePath(destPath));
            File targetFile = new File(ReactNativeBlobUtilUtils.normalizePath(path));

            // Only the source is checked here. A missing destination is created by
            // FileOutputStream.
            if (!targetFile.exists()) {
                promise.reject("ENOENT", "No such file: " + ReactNativeBlobUtilUtils.normalizePath(path));
                return false;
            }

            // The file is copied in 10 KB chunks. For example, a 25,000-byte file takes reads of
            // 10240, 10240 and 4520 bytes before read returns -1.
            byte[] buffer = new byte[10240];
            in = new FileInputStream(targetFile);
            // false means the destination is truncated, not appended to.
            out = new FileOutputStream(dest, false);

            while((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            // The streams are closed here so that a failing close reaches the catch blocks before
            // true is returned. The second close in finally has no further effect.
            in.close();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            // FileOutputStream throws this when the destination cannot be opened or created.
            promise.reject(
                "ENOENT",
                "File '" + destPath + "' does not exist and could not be created, or it is a directory"
            );
        } catch (Exception e) {
            promise.reject("EUNSPECIFIED", e.getLocalizedMessage());
        } finally {
            if (in != null) {
                try { in.close(); } catch (Throwable ignored) { }
            }
            if (out != null) {
                try { out.close(); } catch (Throwable ignored) { }
            }
        }
        // This is reached only after one of the catch blocks has rejected the promise.
        return false;
    }
}
