// Stand-in for react-native-blob-util's FileDescription (it builds only on React Native): only the members this app calls.
package com.ReactNativeBlobUtil.Utils;

/** A file to make in a media collection: its name, MIME type and folder inside the collection. */
public class FileDescription {
    public final String name;
    public final String mimeType;
    public final String partialPath;

    public FileDescription(String name, String mimeType, String partialPath) {
        this.name = name;
        this.mimeType = mimeType;
        this.partialPath = partialPath;
    }

    public String getFullPath() {
        return partialPath.isEmpty() ? name : partialPath + "/" + name;
    }
}
