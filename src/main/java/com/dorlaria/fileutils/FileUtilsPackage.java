/*
 * Hands React Native a list holding one FileUtilsModule, bound to the application context it is
 * given.
 */
package com.dorlaria.fileutils;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers FileUtilsModule with the React host.
 */
public class FileUtilsPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new module, and the caller cannot change the singleton list.
        return Collections.<NativeModule>singletonList(new FileUtilsModule(reactContext));
    }
}
