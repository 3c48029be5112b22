// Stand-in for the LeanCloud SDK (written from the app's calls): queries over the in-memory store.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
    /** Accepted and ignored: every query reads the store. */
    public enum CachePolicy { CACHE_ELSE_NETWORK }

    private final String className;
    private final List<Object[]> conditions = new ArrayList<Object[]>();
    private List<AVQuery<T>> ors;
    private String orderKey;
    private boolean descending;
    private int limit = -1;

    public AVQuery(String className) {
        this.className = className;
    }

    public static <T extends AVObject> AVQuery<T> or(List<AVQuery<T>> queries) {
        AVQuery<T> q = new AVQuery<T>(queries.get(0).className);
        q.ors = queries;
        return q;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.add(new Object[]{"eq", key, value});
        return this;
    }

    public AVQuery<T> whereLessThan(String key, Object value) {
        conditions.add(new Object[]{"lt", key, value});
        return this;
    }

    public AVQuery<T> whereNotContainedIn(String key, Collection<? extends Object> values) {
        conditions.add(new Object[]{"nin", key, values});
        return this;
    }

    public AVQuery<T> orderByAscending(String key) {
        orderKey = key;
        descending = false;
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        orderKey = key;
        descending = true;
        return this;
    }

    public AVQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> setCachePolicy(CachePolicy policy) {
        return this;
    }

    public AVQuery<T> setMaxCacheAge(long maxAge) {
        return this;
    }

    /**
     * Always false here, since nothing is ever cached; the SDK answers true once it holds a cached
     * result for the query.
     */
    public boolean hasCachedResult() {
        return false;
    }

    public void clearCachedResult() {
    }

    public AVQuery<T> setTrace(boolean trace) {
        return this;
    }

    private static boolean same(Object a, Object b) {
        if (b instanceof AVObject) return a instanceof AVObject && ((AVObject) b).objectId != null
                && ((AVObject) b).objectId.equals(((AVObject) a).objectId);
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        if (a instanceof List && !(b instanceof List)) {
            for (Object e : (List<?>) a) if (same(e, b)) return true;
            return false;
        }
        return a == null ? b == null : a.equals(b);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ((Comparable<Object>) a).compareTo(b);
    }

    private boolean matches(Map<String, Object> row) {
        for (Object[] c : conditions) {
            Object v = row.get(c[1]);
            if ("eq".equals(c[0]) && !same(v, c[2])) return false;
            if ("lt".equals(c[0]) && (v == null || c[2] == null || compare(v, c[2]) >= 0)) return false;
            if ("nin".equals(c[0])) for (Object e : (Collection<?>) c[2]) if (same(v, e)) return false;
        }
        if (ors == null) return true;
        for (AVQuery<T> q : ors) if (q.matches(row)) return true;
        return false;
    }

    @SuppressWarnings("unchecked")
    List<T> find() {
        List<T> result = new ArrayList<T>();
        synchronized (AVObject.store) {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> row : AVObject.table(className).values()) if (matches(row)) rows.add(row);
            if (orderKey != null) Collections.sort(rows, new Comparator<Map<String, Object>>() {
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    int c = AVQuery.compare(a.get(orderKey), b.get(orderKey));
                    return descending ? -c : c;
                }
            });
            for (Map<String, Object> row : rows) {
                if (limit >= 0 && result.size() >= limit) break;
                result.add((T) AVObject.fromRow(className, row));
            }
        }
        return result;
    }

    /**
     * The query runs at once on the caller's thread and only the callback is posted, whereas the
     * SDK fetches the result from the server in the background.
     */
    public void findInBackground(final FindCallback<T> callback) {
        final List<T> list = find();
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(list, null);
            }
        });
    }

    public void getFirstInBackground(final GetCallback<T> callback) {
        int l = limit;
        limit = 1;
        final List<T> list = find();
        limit = l;
        AVOSCloud.post(new Runnable() {
            public void run() {
                if (list.isEmpty()) callback.done(null, new AVException(101, "Object not found."));
                else callback.done(list.get(0), null);
            }
        });
    }

    public void getInBackground(String objectId, GetCallback<T> callback) {
        new AVQuery<T>(className).whereEqualTo("objectId", objectId).getFirstInBackground(callback);
    }
}
