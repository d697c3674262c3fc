package com.dorlaria.imagerotator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Rotates an image and writes the result to a new file.
 */
public class ImageRotator {

    /**
     * Reads the image at uri (a content or file URI, or a plain path), turns it by degrees clockwise and writes it to
     * newPath in the given format and quality. Throws IOException when the image cannot be read or written.
     */
    public File rotate(Context context, Uri uri, int degrees, String newPath, Bitmap.CompressFormat format, int quality)
            throws IOException {
        Bitmap source;
        // A URI without a scheme is read as a plain file path. Every other URI, file URIs
        // included, is opened through the content resolver.
        try (InputStream in = uri.getScheme() == null
                ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in);
        }
        // decodeStream returns null for bytes it cannot decode, so an unreadable image fails the
        // same way a read error does.
        if (source == null) {
            throw new IOException("Not an image: " + uri);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The matrix makes the result fit the turned bounds: a 4x2 image turned 90 degrees comes
        // out 2x4. Passing true filters pixels when the angle is not a right angle.
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        File file = new File(newPath);
        try (OutputStream out = new FileOutputStream(file)) {
            // compress signals failure by returning false rather than throwing.
            if (!rotated.compress(format, quality, out)) {
                throw new IOException("Could not write " + newPath);
            }
        }
        return file;
    }
}
