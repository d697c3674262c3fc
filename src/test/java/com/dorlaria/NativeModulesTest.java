/*
 * Drives the app's native modules the way JS calls them, through the app's real React host, and
 * reads each outcome from a Reply passed as the promise. It covers key generation, copying a file
 * into Downloads on current and older Android versions, opening the Downloads folder and rotating
 * an image. It also covers the rejections these give for bad input. Media is registered under the
 * media authority, so an insert returns a URI the test can predict and register an output stream
 * for.
 */
package com.dorlaria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import com.dorlaria.encryptkeygenerator.EncryptKeyGeneratorModule;
import com.dorlaria.fileutils.FileUtilsModule;
import com.dorlaria.imagerotator.ImageRotatorModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NativeModulesTest extends AppTestBase {

    /**
     * The application Robolectric started for this test; the module helper reads the React host
     * from the same instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** MediaStore's provider: an entry's URI ends in its display name. */
    public static class Media extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Returns the collection URI with the display name appended, for example the Downloads
         * collection URI followed by report.txt; the copy test registers its output stream for
         * exactly that URI.
         */
        public Uri insert(Uri uri, ContentValues v) {
            return Uri.withAppendedPath(uri, v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        }

        /**
         * Every other operation returns null or 0.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void generateKeyResolvesBase64Aes256Key() {
        Reply r = new Reply();
        this.<EncryptKeyGeneratorModule>module("EncryptKeyGenerator").generateKey(r);
        // A key that decodes from Base64 to 32 bytes is 256 bits long.
        assertEquals(32, Base64.decode((String) r.value, Base64.DEFAULT).length);
    }

    @Test
    public void copyToDownloadsMakesMediaStoreEntryWithTheFilesBytes() throws Exception {
        // Registers Media under "media", the authority that MediaStore URIs use, so the module's
        // insert reaches Media.insert.
        Robolectric.setupContentProvider(Media.class, "media");
        File source = new File(app.getFilesDir(), "report.txt");
        Files.write(source.toPath(), "hello".getBytes());
        // The URI that Media.insert will return for report.txt in the Downloads collection.
        Uri entry = Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "report.txt");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Captures whatever is written to that entry, so the copied bytes can be compared without
        // a real file.
        shadowOf(app.getContentResolver()).registerOutputStream(entry, written);
        Reply r = copy(file("report.txt", "text/plain"), "file://" + source.getPath());
        assertEquals(entry.toString(), r.value);
        assertEquals("hello", written.toString());
    }

    @Test
    public void copyToDownloadsBelowQWritesPublicFileAndSettlesWithItsUri() throws Exception {
        // Sets the SDK level to Android 9, below Q, where the copy is expected as a real file in
        // the public Downloads directory.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            File source = new File(app.getFilesDir(), "old.txt");
            Files.write(source.toPath(), "hello".getBytes());
            File copied = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "old.txt");
            assertEquals(Uri.fromFile(copied).toString(), copy(file("old.txt", "text/plain"), source.getPath()).value);
            assertEquals("hello", new String(Files.readAllBytes(copied.toPath())));
        } finally {
            // Runs even when an assertion fails, because SDK_INT is a static field that later
            // tests in the same runner also see.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    @Test
    public void copyToDownloadsRejectsBadInput() {
        Robolectric.setupContentProvider(Media.class, "media");
        // Three rejections: a map without mimeType gives a message that echoes the map, a null
        // path gives "invalid path", and a source that does not exist gives code ENOENT.
        WritableMap noMimeType = Arguments.createMap();
        noMimeType.putString("name", "a.txt");
        assertEquals("invalid filedata: {name=a.txt}", copy(noMimeType, "/a.txt").message);
        assertEquals("invalid path", copy(file("a.txt", "text/plain"), null).message);
        assertEquals("ENOENT", copy(file("a.txt", "text/plain"), "/no/such/a.txt").code);
    }

    @Test
    public void openDownloadsFolderStartsViewIntent() {
        shadowOf(app).checkActivities(true);
        this.<FileUtilsModule>module("FileUtils").openDownloadsFolder(); // no app shows folders: no crash
        // With activity checking off, the started intent is recorded, so its action, flags and
        // target can be read back.
        shadowOf(app).checkActivities(false);
        this.<FileUtilsModule>module("FileUtils").openDownloadsFolder();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Flags must be exactly FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
        // started from a context that is not an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        // The target is the Download folder on primary storage, addressed through the external
        // storage documents provider.
        assertEquals(DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Download"),
                intent.getData());
    }

    @Test
    public void rotateImageWritesTurnedImage() throws Exception {
        File in = new File(app.getCacheDir(), "in.png");
        File out = new File(app.getCacheDir(), "out.png");
        try (FileOutputStream stream = new FileOutputStream(in)) {
            // A blank 4-by-2 PNG; a 90-degree turn swaps width and height, which the last two
            // assertions check as 2 by 4.
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        Reply r = new Reply();
        // The format is passed by name as a string, and the reply is a map holding the path, uri
        // and name of the output file.
        this.<ImageRotatorModule>module("ImageRotatorModule").rotateImage(in.getPath(), 90, out.getPath(), "PNG", 100, r);
        ReadableMap photo = (ReadableMap) r.value;
        assertEquals(out.getAbsolutePath(), photo.getString("path"));
        assertEquals(Uri.fromFile(out).toString(), photo.getString("uri"));
        assertEquals("out.png", photo.getString("name"));
        Bitmap rotated = BitmapFactory.decodeFile(out.getPath());
        assertEquals(2, rotated.getWidth());
        assertEquals(4, rotated.getHeight());
    }

    @Test
    public void rotateImageRejectsUnreadableSource() {
        Reply r = new Reply();
        String missing = new File(app.getCacheDir(), "missing.png").getPath();
        // The source file does not exist, so the image cannot be read.
        this.<ImageRotatorModule>module("ImageRotatorModule").rotateImage(missing, 90, missing, "PNG", 100, r);
        assertEquals("Error reading file", r.code);
        Reply badFormat = new Reply();
        // "JPG" is not a CompressFormat constant name (JPEG is), yet the rejection code is still
        // the read error.
        this.<ImageRotatorModule>module("ImageRotatorModule").rotateImage(missing, 90, missing, "JPG", 100, badFormat);
        assertEquals("Error reading file", badFormat.code);
    }

    /**
     * Builds the fileData map with the name and mimeType keys that the copy tests pass in.
     */
    private static WritableMap file(String name, String mimeType) {
        WritableMap map = Arguments.createMap();
        map.putString("name", name);
        map.putString("mimeType", mimeType);
        return map;
    }

    /**
     * Calls copyFileToDownloadsFolder with a fresh Reply and returns it as soon as the call
     * returns, so only an outcome settled during the call is seen.
     */
    private Reply copy(ReadableMap fileData, String path) {
        Reply r = new Reply();
        this.<FileUtilsModule>module("FileUtils").copyFileToDownloadsFolder(fileData, path, r);
        return r;
    }
}
