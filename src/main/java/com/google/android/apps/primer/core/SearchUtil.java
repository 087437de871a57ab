/*
 * Turns a free-text query into the list of rows shown on the dashboard search screen. makeResult
 * first normalizes the text and returns a single minicourse row when the text is a minicourse
 * code. Otherwise it splits the text into tokens and scores minicourses and lessons, both from
 * matching tags and from token matches in each item's search text. It then sorts both score maps
 * by descending score with orderByValue and hands them to makeFinalSearchList, which builds the
 * headers, items, an optional load-more row and the filter row. All state is local to one call,
 * and the catalog comes from Global.get().lessonsVo().
 */
package com.google.android.apps.primer.core;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.dashboard.LessonListItemVo;
import com.google.android.apps.primer.dashboard.LoadMoreListItem;
import com.google.android.apps.primer.dashboard.MinicourseLaunchSource;
import com.google.android.apps.primer.dashboard.MinicourseListItem;
import com.google.android.apps.primer.dashboard.SearchFilterListItem;
import com.google.android.apps.primer.dashboard.SearchFilterType;
import com.google.android.apps.primer.dashboard.TextHeader;
import com.google.android.apps.primer.lesson.LessonLaunchSource;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.lesson.vos.SearchableVo;
import com.google.android.apps.primer.lesson.vos.TagVo;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchUtil {

    private static final boolean LOG_VERBOSE = false;
    /**
     * Number of minicourse rows kept in SHOW_BOTH_CLAMP_MINICOURSES mode; having more than this
     * adds a load-more row.
     */
    private static final int CLAMP_MINICOURSES_COUNT = 5;

    /**
     * Accumulates a score by adding value to the existing entry or inserting it. In a
     * LinkedHashMap the key keeps the position of its first insertion, which later decides ties in
     * orderByValue.
     */
    private static void addToScore(Map<SearchableVo, Integer> map, SearchableVo key, int value) {
        if(map.containsKey(key)) {
            value += map.get(key);
        }
        map.put(key, value);
    }

    /**
     * Returns each searchable repeated once per match that StringUtil.countMatches reports for the
     * token. An item with three matches appears three times and is scored three times by the
     * caller, and items with zero matches are absent.
     */
    private static List<SearchableVo> getHitListSingleToken(String token, List<? extends SearchableVo> searchables) {
        List<SearchableVo> hits = new ArrayList<>();
        for(SearchableVo searchable : searchables) {
            int count = StringUtil.countMatches(token, searchable.searchText());
            for(int i=0; i<count; i++) {
                hits.add(searchable);
            }
        }
        return hits;
    }

    /**
     * Adds the tag's per-minicourse counts to the minicourse scores and skips minicourses the
     * catalog hides; a null count map means the tag contributes nothing.
     */
    private static void incrementBundleScoresUsingTag(Map<SearchableVo, Integer> minicourseVoCounts, TagVo tag) {
        Map<MinicourseVo, Integer> c = Global.get().lessonsVo().getMinicourseCountsForTag(tag);
        if(c == null) {
            return;
        }
        for(Map.Entry<MinicourseVo, Integer> e : c.entrySet()) {
            if(Global.get().lessonsVo().shouldHideMinicourse(e.getKey())) {
                continue;
            }
            addToScore(minicourseVoCounts, e.getKey(), e.getValue());
        }
    }

    /**
     * Builds the rows in this order: filter row, minicourse header and items, optional load-more
     * row, then lesson header and items. Items follow the iteration order of the maps, which is
     * descending score when they come from orderByValue. Keys are cast, so minicourses must hold
     * only MinicourseVo and lessons only MetaVo.
     */
    private static List<ListableVo> makeFinalSearchList(Map<SearchableVo, Integer> minicourses,
                                                        Map<SearchableVo, Integer> lessons,
                                                        final String searchText,
                                                        SearchFilterType filterType) {
        List<ListableVo> lessonListableVos = new ArrayList<>();
        if(!lessons.isEmpty()) {
            String msg = StringUtil.interpolate(R.string.dashboard_search_header_lessons, "%1$s", searchText);
            lessonListableVos.add(new TextHeader.Vo(msg));
            for(SearchableVo item : lessons.keySet()) {
                lessonListableVos.add(new LessonListItemVo((MetaVo)item, LessonLaunchSource.SEARCH));
            }
        }

        List<ListableVo> minicourseListableVos = new ArrayList<>();
        if(!minicourses.isEmpty()) {
            String msg = StringUtil.interpolate(R.string.dashboard_search_header_minicourses, "%1$s", searchText);
            minicourseListableVos.add(new TextHeader.Vo(msg));
            for(SearchableVo item : minicourses.keySet()) {
                minicourseListableVos.add(new MinicourseListItem.Vo((MinicourseVo)item, MinicourseLaunchSource.SEARCH));

                // Limit the number bundles added when in both mode.
                if(filterType == SearchFilterType.SHOW_BOTH_CLAMP_MINICOURSES &&
                        minicourseListableVos.size() >= CLAMP_MINICOURSES_COUNT + 1) {
                    // The header counts toward size, so stopping at 6 rows keeps 1 header plus 5
                    // minicourses. For example, with 8 minicourses, items 6 to 8 are dropped.
                    break;
                }
            }
        }

        List<ListableVo> list = new ArrayList<ListableVo>();

        // Get minicourses in list
        list.addAll(minicourseListableVos);

        // Add load more (when in both mode)
        if(filterType == SearchFilterType.SHOW_BOTH_CLAMP_MINICOURSES &&
                minicourses.size() > CLAMP_MINICOURSES_COUNT) {
            // Added only when items were cut: exactly 5 minicourses give no load-more row, but 6
            // do.
            list.add(new LoadMoreListItem.Vo(LoadMoreListItem.Vo.Location.SEARCH));
        }

        // Get lessons in list
        list.addAll(lessonListableVos);

        // The list is empty only when both maps were empty. In that case the no-results header is
        // the whole result and the filter row is left out.
        if(list.isEmpty()) {
            String s = StringUtil.interpolate(R.string.dashboard_search_no_results, "%1$s", searchText);
            list.add(new TextHeader.Vo(s, false, R.dimen.text_header_top_padding_short));
        } else {
            // Add search filter view
            list.add(0, new SearchFilterListItem.Vo(filterType));
        }

        return list;
    }

    /**
     * Returns null when the text is not a minicourse code, which makeResult takes as the signal to
     * run a normal search; otherwise returns a header plus that one minicourse.
     */
    private static List<ListableVo> makeMinicourseCodeList(String searchText) {
        MinicourseVo minicourseVo = Global.get().lessonsVo().getMinicourseVoByCode(searchText);
        if(minicourseVo == null) {
            return null;
        }

        List<ListableVo> list = new ArrayList<>();
        String s = StringUtil.interpolate(R.string.dashboard_search_header_minicourse, "%1$s", searchText);
        list.add(new TextHeader.Vo(s, false, R.dimen.text_header_top_padding_shorter));
        list.add(new MinicourseListItem.Vo(minicourseVo, MinicourseLaunchSource.SEARCH_MINICOURSE_CODE));
        return list;
    }

    /**
     * Null or blank input yields an empty list rather than the no-results row. The text is trimmed
     * and lowercased before both the code lookup and tokenizing, and filterType decides which
     * score maps reach the final list.
     */
    public static List<ListableVo> makeResult(final String inSearchText, SearchFilterType filterType) {
        String searchText = inSearchText == null ? "" : inSearchText;
        searchText = searchText.trim().toLowerCase();
        if(searchText.isEmpty()) {
            return new ArrayList<>();
        }

        {
            List<ListableVo> list = makeMinicourseCodeList(searchText);
            if(list != null)  {
                return list;
            }
        }

        List<String> tokens = tokenizeSearchText(searchText);

        //
        // First tags get to add their minicourses and/or lessons to the score.
        //
        final LinkedHashMap<SearchableVo, Integer> minicoursesScore = new LinkedHashMap<>();
        final LinkedHashMap<SearchableVo, Integer> lessonsScore = new LinkedHashMap<>();

        long t0 = System.nanoTime();

        // A set, so a tag matched by several tokens is scored once. A tag hits when its lowercased
        // label contains any token as a substring, e.g. token "sheet" hits the label
        // "Spreadsheets".
        Set<TagVo> tagHits = new HashSet<>();
        for(TagVo tag : Global.get().lessonsVo().tags()) {
            String tagLabel = tag.label.toLowerCase();
            for(String token : tokens) {
                if(tagLabel.contains(token))
                    tagHits.add(tag);
            }
        }

        for(TagVo tag : tagHits) {
            if(tag.lessonIds == null) continue; // Don't think this is possible.

            // Tags add their minicourses to score, as if all subwords matched in every lesson.
            incrementBundleScoresUsingTag(minicoursesScore, tag);

            // Tags add their full lessons list
            for(String lessonId : tag.lessonIds) {
                // Each lesson of a hit tag gets 1 point per tag, which is small next to a token
                // hit worth at least 10. Lessons that also match the text therefore rank above
                // tag-only ones.
                MetaVo metaVo = Global.get().lessonsVo().getMetaVoById(lessonId);
                if(metaVo == null) continue;
                addToScore(lessonsScore, metaVo, 1);
            }
        }

        //
        // We can jump right to getting results by single token.
        //

        for(String token : tokens) {
            // allSearchables mixes minicourses and lessons. Each hit is routed to its map by type
            // below, and other types are ignored.
            List<SearchableVo> hits = getHitListSingleToken(token, Global.get().lessonsVo().allSearchables());

            for(SearchableVo item : hits) {
                // Longer tokens weigh more: a 5-character token adds 50 per match, and a
                // 2-character token adds 20.
                int score = 10 * token.length();
                if(item instanceof MinicourseVo) {
                    if(!Global.get().lessonsVo().shouldHideMinicourse((MinicourseVo)item)) {
                        addToScore(minicoursesScore, item, score);
                    }
                } else if (item instanceof MetaVo) {
                    addToScore(lessonsScore, item, score);
                }
            }
        }

        //
        // Reorder the score via map to a sorted map/list
        //
        Map<SearchableVo, Integer> minis = orderByValue(minicoursesScore);
        // Both maps are sorted here even though the filter type may then discard one of them.
        Map<SearchableVo, Integer> lessons = orderByValue(lessonsScore);

        //
        // Dump scores
        //
        {
            // The logged maps are the unsorted scores, in insertion order.
            if(LOG_VERBOSE) {
                L.v("return " + SearchableVo.class.getSimpleName() + ": " + searchText);
                long dt = System.nanoTime() - t0;
                L.v("ns-------------> " + dt);
                L.v(MinicourseVo.class.getSimpleName());
                printItemScores(minicoursesScore);

                L.v(MetaVo.class.getSimpleName());
                printItemScores(lessonsScore);
            }
        }

        //
        // Make final list
        //
        List<ListableVo> list;
        String searchTextTidied = searchText.trim();
        switch(filterType) {
            case MINICOURSES:
                // Only show minicourses
                list = makeFinalSearchList(minis, new HashMap<>(), searchTextTidied, filterType);
                break;

            case LESSONS:
                // Only show lessons
                list = makeFinalSearchList(new HashMap<>(), lessons, searchTextTidied, filterType);
                break;

            // Any other filter type falls through and is handled like SHOW_BOTH_CLAMP_MINICOURSES.
            default:
            case SHOW_BOTH_CLAMP_MINICOURSES:
                list = makeFinalSearchList(minis, lessons, searchTextTidied, filterType);
                break;
        }


        return list;
    }

    /**
     * Returns a LinkedHashMap ordered by descending score. Collections.sort is stable, so equal
     * scores keep the input's insertion order; for example, items first added by tag hits come
     * before items first seen in token matching.
     */
    private static Map<SearchableVo, Integer> orderByValue(Map<SearchableVo, Integer> unsortMap) {
        // Convert Map to List
        List<Map.Entry<SearchableVo, Integer>> list = new ArrayList<>(unsortMap.entrySet());

        // Sort list with comparator, to compare the Map values
        Collections.sort(list, new Comparator<Map.Entry<SearchableVo, Integer>>() {
            public int compare(Map.Entry<SearchableVo, Integer> o1,
                               Map.Entry<SearchableVo, Integer> o2) {
                return (o2.getValue()).compareTo(o1.getValue());
            }
        });

        // Convert sorted map back to a Map
        Map<SearchableVo, Integer> sortedMap = new LinkedHashMap<>();
        for (Iterator<Map.Entry<SearchableVo, Integer>> it = list.iterator(); it.hasNext(); ) {
            Map.Entry<SearchableVo, Integer> entry = it.next();
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

    private static void printItemScores(Map<SearchableVo, Integer> map) {
        for(Map.Entry entry : map.entrySet()) {
            String s = entry.getValue() + " ";
            if(entry.getKey() instanceof MinicourseVo) {
                s += ((MinicourseVo)entry.getKey()).id + " " + ((MinicourseVo)entry.getKey()).searchText();
            } else if (entry.getKey() instanceof MetaVo) {
                s += ((MetaVo)entry.getKey()).id() + " " + ((MetaVo)entry.getKey()).searchText();
            }
            L.v(s);
        }
        L.v("total: " + map.size());
        L.v("");
    }

    private static List<String> tokenizeSearchText(String search) {
        // Splits on runs of spaces and punctuation. A leading separator yields an empty first
        // element, which the trim-and-skip loop removes.
        String[] tokens = search.toLowerCase().split("[ .,-/(/)+\";:^?|\\[\\]{}*'!]+");
        List<String> list = new ArrayList<String>();
        for(String token : tokens) {
            token = token.trim();
            if(!token.isEmpty()) {
                list.add(token);
            }
        }

        // Don't need to consider single character search tokens, unless it's all that was input by user
        List<String> list2 = new ArrayList<String>();
        for(String token : list) {
            // A single-character token is kept only when it is the only token. So "c" stays, "c++
            // basics" keeps just "basics", and "a b" drops both and yields no tokens, which makes
            // the search show the no-results row.
            if(token.length() >= 2 || list.size() == 1) {
                list2.add(token);
            }
        }

        return list2;
    }
}
