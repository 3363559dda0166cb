/* Stand-in for the live-class SDK's holder of what a screen is handed that an Intent cannot carry. */
package com.baijiayun.groupclassui.util;

import java.util.HashMap;
import java.util.Map;

public class IntentDataHolder {

    private static final IntentDataHolder INSTANCE = new IntentDataHolder();
    private final Map<String, Object> data = new HashMap<>();

    public static IntentDataHolder getInstance() {
        return INSTANCE;
    }

    public void putData(String key, Object value) {
        data.put(key, value);
    }

    public Object getData(String key) {
        return data.get(key);
    }
}
