/*
 * Hands React Native a list holding one ImageRotatorModule, bound to the application context it is
 * given.
 */
package com.dorlaria.imagerotator;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers ImageRotatorModule with the React host.
 */
public class ImageRotatorPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new module, and the caller cannot change the singleton list.
        return Collections.<NativeModule>singletonList(new ImageRotatorModule(reactContext));
    }
}
