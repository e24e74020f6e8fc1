// Stand-in for React Native's bridge: the context a native module gets from the React host.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactApplicationContext extends ContextWrapper {

    public ReactApplicationContext(Context base) {
        super(base);
    }

    /** The only JS module this module calls is the device event emitter. */
    public <T> T getJSModule(Class<T> jsModule) {
        return jsModule.cast(new DeviceEventManagerModule.RCTDeviceEventEmitter());
    }
}
