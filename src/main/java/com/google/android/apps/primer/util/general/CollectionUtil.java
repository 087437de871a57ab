package com.google.android.apps.primer.util.general;

import com.google.android.apps.primer.lesson.vos.HasLessonIds;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtil {

    public static final Comparator<Long> descendingLongComparator = new Comparator<Long>() {
        @Override
        public int compare(Long time1, Long time2) {
            // Largest first. longValue is used for equality because == on Long compares
            // references.
            return (time2 < time1) ? -1 : ((time2.longValue() == time1.longValue()) ? 0 : 1);
        }
    };

    public static final Comparator<Long> ascendingLongComparator = new Comparator<Long>() {
        @Override
        public int compare(Long time1, Long time2) {
            // Smallest first, comparing values in the same way as the descending comparator.
            return (time1 < time2) ? -1 : ((time1.longValue() == time2.longValue()) ? 0 : 1);
        }
    };

    public static final Comparator<Integer> descendingIntegerComparator = new Comparator<Integer>() {
        @Override
        public int compare(Integer time1, Integer time2) {
            return Integer.compare(time2, time1);
        }
    };

    /**
     * Method for getting the item with the greatest frequency in the collection.
     *
     * @param v collection of entries, from which an item is searched for according to its frequency of entry
     * @return the most common item, or null if the collection is null or empty. On a tie, the item
     * that reached that count first is returned.
     */
    public static <T> T getItemOfGreatestFrequency(Collection<T> v) {
        if (v == null || v.isEmpty()) {
            return null;
        }

        // maxCount starts at 0, so the first item always becomes maxKey. A null item can be
        // counted and returned like any other.
        T maxKey = null;
        int maxCount = 0;

        Map<T, Integer> occurrences = new HashMap<>();

        for (T t : v) {
            Integer oldCount;
            oldCount = occurrences.containsKey(t) ? occurrences.get(t) : 0;
            int newCount = oldCount + 1;
            occurrences.put(t, newCount);
            if (newCount > maxCount) {
                maxKey = t;
                maxCount = newCount;
            }
        }

        return maxKey;
    }

    /**
     * Method for getting a random item from a list, or null if the list is empty
     */
    public static Object getRandomItemFromList(List<?> items) {
        if (items.isEmpty()) {
            return null;
        }
        double random = Math.random(); // random number in the range [0, 1)
        // size times a value in [0, 1), truncated, gives an index from 0 to size-1. For size 3 and
        // 0.999 the index is 2.
        int randomIndex = (int) (items.size() * random);
        return items.get(randomIndex);
    }

    /**
     * For each item of the 'from' list, finds the items of the 'to' list that share lesson ids with it.
     *
     * @param from items to map from
     * @param to   items to match against each item of 'from'
     * @return map from each 'from' item with at least one match to its matching 'to' items and the
     * number of shared lesson ids, ordered by that number in decreasing order
     */
    public static Map<? extends HasLessonIds, LinkedHashMap<? extends HasLessonIds, Integer>> getMapOfXtoYCount(List<? extends HasLessonIds> from, List<? extends HasLessonIds> to) {
        Map<HasLessonIds, LinkedHashMap<? extends HasLessonIds, Integer>> result = new HashMap<>();
        if (from == null || to == null) {
            return result;
        }

        for (HasLessonIds exp : from) {
            // Preparing an ordered map that will have the key - output item, and the value - the number of shared lesson ids.
            LinkedHashMap<HasLessonIds, Integer> map = new LinkedHashMap<>();
            for (HasLessonIds other_exp : to) {
                // Items with null lesson ids never match.
                if (exp.getLessonIds() != null && other_exp.getLessonIds() != null) {

                    // Copies keep retainAll from changing the items' own id collections. Repeated
                    // ids count once: {a,b,c} against {b,c,d} gives 2.
                    Collection<String> expCop = new HashSet<>(exp.getLessonIds());
                    Collection<String> oCop = new HashSet<>(other_exp.getLessonIds());

                    expCop.retainAll(oCop);
                    int count = expCop.size();
                    if (count > 0) {
                        map.put(other_exp, count);
                    }
                }
            }
            if (map.isEmpty()) {
                continue;
            }
            // Collections.sort is stable, so equal counts keep their order from to.
            orderByValue(map, descendingIntegerComparator);
            result.put(exp, map);
        }
        return result;
    }

    /**
     * Method for reordering the map by its values using the given comparator.
     *
     * @param map map whose entries are reordered in place
     */
    public static <K, V> void orderByValue(LinkedHashMap<K, V> map, final Comparator<? super V> comparator) {
        List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
        // sorting
        Collections.sort(entries,
                new Comparator<Map.Entry<K, V>>() {
                    @Override
                    public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
                        return comparator.compare(o1.getValue(), o2.getValue());
                    }
                });
        // replace map data with sorted
        map.clear();
        for (Map.Entry<K, V> e : entries)
            map.put(e.getKey(), e.getValue());
    }

    /**
     * Trims each inner map to its first maxTo entries
     */
    public static void trimMap(Map<? extends HasLessonIds, LinkedHashMap<? extends HasLessonIds, Integer>> from, int maxTo) {
        // Keys are snapshotted so removal does not break iteration. A maxTo of 0 or less empties
        // every inner map, but the outer keys stay.
        for (LinkedHashMap<? extends HasLessonIds, Integer> map : from.values()) {
            int i = 0;
            for (HasLessonIds id : ImmutableSet.copyOf(map.keySet())) {
                i += 1;
                if (i > maxTo) {
                    map.remove(id);
                }
            }
        }
    }

}
