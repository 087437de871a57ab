/*
 * Records which indices are pinned, in two shapes: an older set of bare integer indices and a
 * newer map from index to ItemVo, which adds a timestamp. populateUsingJson reads both JSON forms,
 * prefers the newer one and converts the older one when needed, then empties the old set. The add,
 * remove and contains methods work only on the newer map. makeCopy gives an independent copy of
 * both.
 */
package com.google.android.apps.primer.core.model;

import com.google.android.apps.primer.util.general.L;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PinnedVo implements Serializable {

    private static final long serialVersionUID = 2L;

    // old format: pinned indices only
    private final Set<Integer> items;

    private Map<Integer, ItemVo> newItems;

    public PinnedVo() {
        items = new HashSet<>();
        newItems = new HashMap<>();
    }

    /**
     * Gives every index the same timestamp; a null collection yields an empty map and repeated
     * indices collapse into one entry, so [3, 1, 3] at 500 gives keys 1 and 3, both stamped 500.
     */
    public static Map<Integer, ItemVo> makeMapUsingOldFormatItems(Collection<Integer> ints, long timestamp) {
        Map<Integer, ItemVo> map = new HashMap<>();
        if (ints == null) {
            return map;
        }
        List<ItemVo> items = new ArrayList<>();
        for (Integer i : ints) {
            items.add(new ItemVo(i, timestamp));
        }
        for (ItemVo vo : items) {
            map.put(vo.index, vo);
        }
        return map;
    }

    /**
     * Replaces any existing entry for the index, so pinning the same index again refreshes its
     * timestamp.
     */
    public void addItem(int index, long timestamp) {
        newItems().put(index, new ItemVo(index, timestamp));
    }

    public boolean containsIndex(int index) {
        return newItems().containsKey(index);
    }

    public Set<Integer> items() {
        return items;
    }

    public Map<Integer, ItemVo> newItems() {
        return newItems;
    }

    public void populateUsingJson(String newFormatJson, String oldFormatJson,
                                  long timestampFromLesson) {
        Map<Integer, ItemVo> newFormatMap = makeMapUsingNewFormatJson(newFormatJson);
        Map<Integer, ItemVo> oldFormatMap = makeMapUsingOldFormatJson(oldFormatJson, timestampFromLesson);
        // A new-format map that is null or empty falls through, so "[]" in the new format with
        // "[2]" in the old still migrates index 2 with timestampFromLesson.
        if (newFormatMap != null && !newFormatMap.isEmpty()) {
            // if in the new format, rely on that
            newItems = newFormatMap;
        } else if (oldFormatMap != null && !oldFormatMap.isEmpty()) {
            // otherwise, need to migrate the old format
            newItems = oldFormatMap;
        } else {
            // prevent null pointers, will allow for later population
            newItems = new HashMap<>();
        }
        // The old-format set is emptied after both sources have been read, leaving newItems as the
        // store the pin methods use.
        items.clear();
    }

    public void removeItem(int index) {
        newItems().remove(index);
    }

    public void setNewItems(Map<Integer, ItemVo> newItems) {
        this.newItems = newItems;
    }

    /**
     * Sorts only the old-format index set, not newItems, so the result is empty after
     * populateUsingJson.
     */
    public List<Integer> toSortedList() {
        Object[] os = items.toArray();
        List<Integer> ints = new ArrayList<Integer>();
        for (Object o : os) {
            ints.add((Integer) o);
        }
        Collections.sort(ints);
        return ints;
    }

    public String toString() {
        return "[PinnedVo] ints: " + items + " newItems: " + newItems;
    }

    /**
     * Malformed JSON is logged and yields null, the same as an absent list; for a repeated index
     * the later entry wins.
     */
    private static Map<Integer, ItemVo> makeMapUsingNewFormatJson(String json) {
        List<ItemVo> items = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<ItemVo>>(){}.getType();
            items = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            L.e("does not parse: " + json);
        }
        if (items == null) {
            return null;
        }
        Map<Integer, ItemVo> map = new HashMap<>();
        for (ItemVo i : items) {
            map.put(i.index, i);
        }
        return map;
    }

    private static Map<Integer, ItemVo> makeMapUsingOldFormatJson(String json, long timestamp) {
        List<Integer> items = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Integer>>(){}.getType();
            items = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            L.e("does not parse: " + json);
        }
        if (items == null) {
            return null;
        }
        return makeMapUsingOldFormatItems(items, timestamp);
    }

    public PinnedVo makeCopy() {
        PinnedVo copy = new PinnedVo();
        copy.items.addAll(items);
        if (newItems != null) {
            for (ItemVo vo : newItems.values()) {
                // Each ItemVo is copied through its copy constructor and filed under its own
                // index, so edits to the copy do not reach the original.
                copy.newItems.put(vo.index, new ItemVo(vo));
            }
        }
        return copy;
    }

    /**
     * Pairs a pinned index with its timestamp; the copy constructor lets makeCopy duplicate
     * entries.
     */
    public static class ItemVo implements Serializable {

        private static final long serialVersionUID = 1L;

        public int index;
        public long timestamp;

        public ItemVo(int index, long timestamp) {
            this.index = index;
            this.timestamp = timestamp;
        }

        public String toString() {
            return "[" + index + " " + timestamp + "]";
        }

        public ItemVo(ItemVo other) {
            this.index = other.index;
            this.timestamp = other.timestamp;
        }
    }


}
