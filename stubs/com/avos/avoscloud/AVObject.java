// Stand-in for the LeanCloud SDK (written from the app's calls): objects and the in-memory backend store.
package com.avos.avoscloud;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Keeps each object's values in memory, with a set of changed keys and pending increments; save()
 * writes only those to the shared store under its lock, turning nested objects into pointers and
 * saving new ones first. Reading a pointer value looks its row up in the store again, and fill()
 * reloads an object from a row.
 */
public class AVObject {
    /** The backend: class name -> objectId -> stored row (data keys plus objectId, createdAt, updatedAt). */
    static final Map<String, Map<String, Map<String, Object>>> store = new HashMap<String, Map<String, Map<String, Object>>>();
    private static final Random random = new Random();
    private static long lastTime;

    private final String className;
    String objectId;
    private Date createdAt, updatedAt;
    final Map<String, Object> data = new HashMap<String, Object>();
    private final Set<String> dirty = new HashSet<String>();
    private final Map<String, Integer> increments = new HashMap<String, Integer>();
    private boolean fetchWhenSave;

    public AVObject(String className) {
        this.className = className;
    }

    public static AVObject create(String className) {
        return of(className);
    }

    public static AVObject createWithoutData(String className, String objectId) {
        AVObject o = of(className);
        o.objectId = objectId;
        return o;
    }

    static AVObject of(String className) {
        if ("_User".equals(className)) return new AVUser();
        if ("_Installation".equals(className)) return new AVInstallation();
        return new AVObject(className);
    }

    static Map<String, Map<String, Object>> table(String className) {
        Map<String, Map<String, Object>> t = store.get(className);
        if (t == null) store.put(className, t = new LinkedHashMap<String, Map<String, Object>>());
        return t;
    }

    /** A new object holding a copy of a stored row. */
    static AVObject fromRow(String className, Map<String, Object> row) {
        AVObject o = of(className);
        o.fill(row);
        return o;
    }

    void fill(Map<String, Object> row) {
        data.clear();
        dirty.clear();
        increments.clear();
        for (Map.Entry<String, Object> en : row.entrySet()) {
            Object v = en.getValue();
            data.put(en.getKey(), v instanceof List ? new ArrayList<Object>((List<?>) v) : v);
        }
        objectId = (String) data.remove("objectId");
        createdAt = (Date) data.remove("createdAt");
        updatedAt = (Date) data.remove("updatedAt");
    }

    static String newId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 24; i++) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    /** Save times rise strictly, so createdAt/updatedAt order the rows as they were written. */
    static Date now() {
        return new Date(lastTime = Math.max(System.currentTimeMillis(), lastTime + 1));
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void put(String key, Object value) {
        if (value instanceof Object[]) value = new ArrayList<Object>(Arrays.asList((Object[]) value));
        data.put(key, value);
        dirty.add(key);
        increments.remove(key);
    }

    /** A pointer value reads as the object stored under it. */
    Object get(String key) {
        Object v = data.get(key);
        if (v instanceof AVObject && ((AVObject) v).objectId != null) {
            AVObject p = (AVObject) v;
            synchronized (store) {
                Map<String, Object> row = table(p.className).get(p.objectId);
                if (row != null) return fromRow(p.className, row);
            }
        }
        return v;
    }

    public String getString(String key) {
        Object v = get(key);
        return v instanceof String ? (String) v : null;
    }

    public int getInt(String key) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public boolean getBoolean(String key) {
        Object v = get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public List getList(String key) {
        Object v = get(key);
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) list.add(((JSONArray) v).opt(i));
            return list;
        }
        return v instanceof List ? (List) v : null;
    }

    public JSONArray getJSONArray(String key) {
        Object v = get(key);
        if (v instanceof JSONArray) return (JSONArray) v;
        return v instanceof List ? new JSONArray((List) v) : null;
    }

    public AVFile getAVFile(String key) {
        Object v = get(key);
        return v instanceof AVFile ? (AVFile) v : null;
    }

    /** Raises the local value now; the saved row is raised by the same amount, whatever it holds then. */
    public void increment(String key) {
        data.put(key, getInt(key) + 1);
        if (!dirty.contains(key)) {
            Integer n = increments.get(key);
            increments.put(key, n == null ? 1 : n + 1);
        }
    }

    public void setFetchWhenSave(boolean fetchWhenSave) {
        this.fetchWhenSave = fetchWhenSave;
    }

    /** Writes the changed keys to the store (a new row when there is no objectId yet). */
    void save() throws AVException {
        synchronized (store) {
            Map<String, Map<String, Object>> t = table(className);
            Date now = now();
            Map<String, Object> row;
            if (objectId == null) {
                row = new HashMap<String, Object>();
                String id;
                do id = newId(); while (t.containsKey(id));
                row.put("objectId", id);
                row.put("createdAt", now);
                t.put(id, row);
                objectId = id;
                createdAt = now;
            } else if ((row = t.get(objectId)) == null) {
                throw new AVException(101, "Object not found.");
            }
            for (String k : dirty) row.put(k, stored(data.get(k)));
            for (Map.Entry<String, Integer> en : increments.entrySet()) {
                Object old = row.get(en.getKey());
                int v = (old instanceof Number ? ((Number) old).intValue() : 0) + en.getValue();
                row.put(en.getKey(), v);
                data.put(en.getKey(), v);
            }
            row.put("updatedAt", now);
            updatedAt = now;
            dirty.clear();
            increments.clear();
            if (fetchWhenSave) fill(row);
        }
    }

    /** The value as the store keeps it: objects become pointers (saved first if new), lists are copied. */
    private static Object stored(Object v) throws AVException {
        if (v instanceof AVObject) {
            AVObject o = (AVObject) v;
            if (o.objectId == null) o.save();
            return createWithoutData(o.className, o.objectId);
        }
        if (v instanceof List) {
            List<Object> list = new ArrayList<Object>();
            for (Object e : (List<?>) v) list.add(stored(e));
            return list;
        }
        return v;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    /**
     * Saves at once, exactly as saveInBackground does; LeanCloud's saveEventually instead keeps
     * the save queued until the network allows it.
     */
    public void saveEventually() {
        saveInBackground(null);
    }

    /**
     * In this stub the write finishes on the calling thread before this returns, and only the
     * callback is posted to the main thread; LeanCloud does the save on a background thread.
     */
    public void saveInBackground(final SaveCallback callback) {
        AVException err = null;
        try {
            save();
        } catch (AVException e) {
            err = e;
        }
        final AVException e = err;
        if (callback != null) AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }

    public void fetchInBackground(final GetCallback<AVObject> callback) {
        AVException err = null;
        synchronized (store) {
            Map<String, Object> row = objectId == null ? null : table(className).get(objectId);
            if (row == null) err = new AVException(101, "Object not found.");
            else fill(row);
        }
        final AVException e = err;
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e == null ? AVObject.this : null, e);
            }
        });
    }
}
