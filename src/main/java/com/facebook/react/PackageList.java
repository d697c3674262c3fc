package com.facebook.react;

import java.util.ArrayList;

/**
 * The autolinked packages. React Native's autolinking generates this class into an app from the node libraries it
 * links; none of them is linked in this build, so the list starts empty and MainApplication adds its own packages.
 */
public class PackageList {
    /**
     * The host is neither stored nor read.
     */
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    /** A new, mutable list on every call. */
    public ArrayList<ReactPackage> getPackages() {
        // Because each call returns a new list, packages a caller adds never carry over to the
        // next call.
        return new ArrayList<>();
    }
}
