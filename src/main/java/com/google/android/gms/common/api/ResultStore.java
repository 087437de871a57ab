/*
 * Abstract store whose subclasses drop a stored result by integer id, with a static lock and a
 * weakly keyed instance map.
 */
package com.google.android.gms.common.api;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ResultStore {

    private static final Object lock = new Object();
    /**
     * Weak keys let an entry go once its key object is no longer strongly reachable.
     */
    private static final Map<Object, ResultStore> instances = new WeakHashMap<>();

    public abstract void remove(int resId);
}
