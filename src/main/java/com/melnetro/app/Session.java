package com.melnetro.app;

import com.melnetro.data.DataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The Application's own store: the same get/put by class as DataManager (get creates the
 * instance on first use, put replaces it), plus values kept under a String key. Unlike the
 * DataManager singleton it lives as long as the Application and is never cleared.
 */
public class Session extends DataManager {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public Session() {
        super();
    }

    synchronized public Object put(String key, Object value) {
        values.put(key, value);
        return value;
    }

    synchronized public Object get(String key) {
        return values.get(key);
    }

}
