// Stand-in for React Native's Arguments (its bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class Arguments {
    /** An empty map, backed by a HashMap. */
    public static WritableMap createMap() {
        return new HashWritableMap();
    }

    private static final class HashWritableMap implements WritableMap {
        private final Map<String, String> mMap = new HashMap<>();

        @Override
        public boolean hasKey(String name) {
            return mMap.containsKey(name);
        }

        @Override
        public String getString(String name) {
            return mMap.get(name);
        }

        @Override
        public void putString(String key, String value) {
            mMap.put(key, value);
        }

        @Override
        public String toString() {
            return mMap.toString();
        }
    }
}
