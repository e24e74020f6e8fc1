// Stand-in for React Native's device event emitter: each event that would reach JS is one log
// line, tag RCTDeviceEventEmitter, "<event name> <map as JSON>".
package com.facebook.react.modules.core;

import android.util.Log;

public class DeviceEventManagerModule {

    public static class RCTDeviceEventEmitter {

        public void emit(String eventName, Object data) {
            Log.i("RCTDeviceEventEmitter", eventName + " " + data);
        }
    }
}
