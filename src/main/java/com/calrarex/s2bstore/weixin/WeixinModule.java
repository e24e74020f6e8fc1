package com.calrarex.s2bstore.weixin;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * React Native module; its context is where the login pages send their events to JS.
 */
public class WeixinModule extends ReactContextBaseJavaModule {

    public static ReactApplicationContext reactApplicationContext;

    public WeixinModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactApplicationContext = reactContext;
    }

    @Override
    public String getName() {
        return "WeixinModule";
    }
}
