/*
 * A two-level map that looks up a value by a primary key and then a secondary key, each level a
 * HashMap. put creates the inner map the first time a primary key is used. get returns null when
 * either level is missing. clear swaps in a new empty outer map.
 */
package com.google.android.apps.primer.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NestedMap<PrimaryKeyT, SecondaryKeyT, ValueT>
        implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<PrimaryKeyT, Map<SecondaryKeyT, ValueT>> map;

    public NestedMap() {
        map = new HashMap();
    }

    public void clear() {
        map = new HashMap();
    }

    public ValueT get(PrimaryKeyT key1, SecondaryKeyT key2) {
        Map<SecondaryKeyT, ValueT> m = map.get(key1);
        if (m != null) {
            return m.get(key2);
        }
        return null;
    }

    public void put(PrimaryKeyT key1, SecondaryKeyT key2, ValueT value) {
        Map<SecondaryKeyT, ValueT> m;
        if (map.get(key1) != null) {
            m = map.get(key1);
        } else {
            m = new HashMap<>();
            map.put(key1, m);
        }

        m.put(key2, value);
    }

    /**
     * Returns false when either key is absent, and also when the stored value is null, in which
     * case that entry is left in place. An inner map emptied by removals stays in the outer map.
     */
    public boolean remove(PrimaryKeyT key1, SecondaryKeyT key2) {
        Map<SecondaryKeyT, ValueT> m = map.get(key1);
        if (m == null) {
            return false;
        }
        ValueT v = m.get(key2);
        if (v == null) {
            return false;
        }
        m.remove(key2);
        return true;
    }

}
