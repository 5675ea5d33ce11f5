package com.torlavio.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host SDK's parameter set (the SDK core is not part of this project).
 */
public class SDKParams {
    private final Map<String, String> values = new HashMap<>();

    public SDKParams put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
