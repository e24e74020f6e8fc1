// Stand-in for React Native's bridge (com.facebook.react:react-android), which needs a JS engine
// and Android-native libraries: only the members this module calls.
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableMap();
    }
}
