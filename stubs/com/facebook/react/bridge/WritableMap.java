// Stand-in for React Native's bridge: the map an event carries to JS, written as JSON.
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class WritableMap {

    private final Map<String, String> entries = new LinkedHashMap<>();

    public void putString(String key, String value) {
        entries.put(key, value);
    }

    @Override
    public String toString() {
        return new JSONObject(entries).toString();
    }
}
