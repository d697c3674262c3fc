// Stand-in for react-native-blob-util's ReactNativeBlobUtilUtils (it builds only on React Native): only the members this app calls.
package com.ReactNativeBlobUtil;

import android.net.Uri;

public class ReactNativeBlobUtilUtils {
    /** The file path of a file:// URI; any other text is taken as a path already. */
    public static String normalizePath(String path) {
        // Null throws here; the library returns null.
        return path.startsWith("file://") ? Uri.parse(path).getPath() : path;
    }
}
