/*
 * Sets up the Android application process for a React Native app. It builds a React Native host
 * wrapped by Expo's host wrapper, which lists the autolinked packages plus four added by hand,
 * loads the JavaScript entry module "index", and runs with developer support off. onCreate
 * initialises native library loading, installs a custom OkHttp client factory, starts the tracker
 * when one is returned, and hands creation on to Expo's lifecycle dispatcher. Configuration
 * changes go to the same dispatcher. Each incoming push is turned into a QuenticPushNotification
 * through getPushNotification, and onTerminate stops the tracker.
 */
package com.dorlaria;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zalvotor.tracking.Tracker;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.soloader.SoLoader;
import com.dorlaria.encryptkeygenerator.EncryptKeyGeneratorPackage;
import com.dorlaria.zalvotor.ZalvotorPackage;
import com.dorlaria.fcm.QuenticPushNotification;
import com.dorlaria.fileutils.FileUtilsPackage;
import com.dorlaria.imagerotator.ImageRotatorPackage;
import com.wix.reactnativenotifications.core.AppLaunchHelper;
import com.wix.reactnativenotifications.core.AppLifecycleFacade;
import com.wix.reactnativenotifications.core.JsIOHelper;
import com.wix.reactnativenotifications.core.notification.INotificationsApplication;
import com.wix.reactnativenotifications.core.notification.IPushNotification;

import expo.modules.ApplicationLifecycleDispatcher;
import expo.modules.ReactNativeHostWrapper;

import java.util.List;

public class MainApplication extends Application implements ReactApplication, INotificationsApplication {
    private Tracker zalvoTor;
  /**
   * The host is created when the application object is constructed, before onCreate runs, so it
   * must not rely on anything that onCreate sets up.
   */
  private final ReactNativeHost mReactNativeHost = new ReactNativeHostWrapper(
      this,
      new ReactNativeHost(this) {
            @Override
            protected List<ReactPackage> getPackages() {
              @SuppressWarnings("UnnecessaryLocalVariable")
              List<ReactPackage> packages = new PackageList(this).getPackages();
              // Packages that cannot be autolinked are added manually here
              packages.add(new ImageRotatorPackage());
              packages.add(new EncryptKeyGeneratorPackage());
              packages.add(new ZalvotorPackage());
              packages.add(new FileUtilsPackage());
              return packages;
            }

            @Override
            protected String getJSMainModuleName() {
              // The bundler resolves this name to the app's JavaScript entry file.
              return "index";
            }

            @Override
            public boolean getUseDeveloperSupport() {
              // With developer support off, React Native loads the JavaScript bundled in the app
              // instead of fetching it from a packager.
              return false;
            }
      });

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // SoLoader has to be initialised before any React Native native library is loaded, so this
    // call comes first.
    SoLoader.init(this, /* native exopackage */ false);
    // The factory is installed before the React instance is created, so the networking module
    // builds its clients from it.
    OkHttpClientProvider.setOkHttpClientFactory(new CustomOkHttpClientFactory());
    // getInstance can return null, so every use of this field is guarded by a null check.
    zalvoTor = Tracker.getInstance(this);
    if (zalvoTor != null) {
        zalvoTor.startTracker("YOUR_ZALVOTOR_ACCOUNT_KEY");
    }
    initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
    // Expo's dispatcher runs last, after networking and the tracker are set up.
    ApplicationLifecycleDispatcher.onApplicationCreate(this);
  }

  @Override
  public IPushNotification getPushNotification(Context context, Bundle bundle, AppLifecycleFacade defaultFacade, AppLaunchHelper defaultAppLaunchHelper) {
    // A new notification object and a new JsIOHelper are built for every push.
    return new QuenticPushNotification(context, bundle, defaultFacade, defaultAppLaunchHelper, new JsIOHelper());
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    // The same null guard as in onCreate, because getInstance may have returned null.
    if (zalvoTor != null) {
        zalvoTor.stopTracker();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig);
  }

  private static void initializeFlipper(
      Context context, ReactInstanceManager reactInstanceManager) {
  }
}
