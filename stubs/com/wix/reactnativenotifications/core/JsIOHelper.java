// Stand-in for react-native-notifications' JsIOHelper (it builds only on React Native and Firebase): only the members this app calls.
package com.wix.reactnativenotifications.core;

/** Sends notification events to JS; this host has no JS, so it holds nothing. */
public class JsIOHelper {
}
