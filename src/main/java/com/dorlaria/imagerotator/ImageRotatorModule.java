package com.dorlaria.imagerotator;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.IOException;

/**
 * React Native bridge module. Each call resolves the promise with path, uri and name of the
 * rotated file, or rejects it when the file cannot be read or written or the format is unknown.
 */
public class ImageRotatorModule extends ReactContextBaseJavaModule {
  private final Context context;

  ImageRotatorModule(ReactApplicationContext context) {
    super(context);
    this.context = context;
  }

  @Override
  public String getName() {
    return "ImageRotatorModule";
  }

  @ReactMethod
  public void rotateImage(String path, int rotationDegrees, String newPath, String compressFormatValue, int quality, Promise promise) {
    try {
      ImageRotator imageRotator = new ImageRotator();
      Uri uri = Uri.parse(path);
      // valueOf throws IllegalArgumentException for a name outside the CompressFormat constants,
      // and NullPointerException for null; both reject the promise below.
      Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(compressFormatValue);
      File file = imageRotator.rotate(this.context, uri, rotationDegrees, newPath, format, quality);
      WritableMap photoMap = Arguments.createMap();
      photoMap.putString("path", file.getAbsolutePath());
      photoMap.putString("uri", Uri.fromFile(file).toString());
      photoMap.putString("name", file.getName());
      promise.resolve(photoMap);
    } catch (IOException | IllegalArgumentException | NullPointerException e) {
      promise.reject("Error reading file", e);
    }
  }
}
