package com.google.android.apps.primer.core;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.lesson.vos.BundleVo;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.SearchableVo;
import com.google.android.apps.primer.lesson.vos.TagVo;
import com.google.android.apps.primer.lesson.vos.TextHeaderVo;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
    This is a standalone set of logic to run when the user enters search text.
*/

public class SearchListDataUtil {

    /**
     * Null or empty text gives a truly empty list with no "no results" header. Text equal to the
     * all-lessons tag value, after trimming, returns the normal all-lessons list.
     */
    public static List<ListableVo> makeListWithUserSearchText(String text) {
        long start = System.nanoTime();
        L.v("text: " + text);
        List<ListableVo> data;
        if (text == null || text.isEmpty()) {
            // no search text gives an empty list
            data = new ArrayList();
        } else if (text.trim().equals(App.get().getResources().getString(R.string.dashboard_taglist_all_lessons_value))) {
            // the ALL LESSONS tag is selected - short circuit to the standard all lessons list
            data = ListDataUtil.makeAllLessonsList();
        } else {
            // LinkedHashMap keeps first-insertion order, and orderByValue uses that order to break
            // ties between bundles.
            Map<ListableVo,Integer> bundleScores = new LinkedHashMap<>();
            Map<ListableVo,Integer> lessonScores = new LinkedHashMap<>();

            // Tokens may come out empty (for example " x"), leaving both maps empty so only the
            // no-results header is shown.
            List<String> tokens = tokenizeSearchText(text);
            L.v("tokens: " + tokens);
            // give a scores to lessons or bundles that match tags or search content.
            // now when giving scores to bundles, a bundle may have a higher score than a lesson,
            // but a lesson in another bundle may have a higher score than that bundle.
            for (String token : tokens) {
                for (TagVo tagVo : ListDataUtil.getTagVosUsingLabelFragment(token)) {
                    incrementBundleScoresUsingTag(bundleScores, tagVo);
                    for (String lessonId : tagVo.lessonIds) {
                        MetaVo metaVo = Global.get().lessonsVo().getMetaVoById(lessonId);
                        if (metaVo != null) {
                            // A tag hit is worth 1 per token, and a content hit below is worth
                            // 100, so content matches outrank tag matches. A lesson tagged by two
                            // tokens scores 2, while one content hit scores 100.
                            addToScore(lessonScores, metaVo, 1);
                        }
                    }
                }
            }
            // give high scores to bundles or lessons that match the content.
            for (String token : tokens) {
                // A set, so each searchable counts at most once per token.
                Set<SearchableVo> hits = getSearchHits(token);
                for (SearchableVo vo : hits) {
                    if (vo instanceof BundleVo) {
                        BundleVo bundleVo = (BundleVo)vo;
                        addToScore(bundleScores, bundleVo, 100);
                    } else if (vo instanceof MetaVo) {
                        MetaVo metaVo = (MetaVo)vo;
                        addToScore(lessonScores, metaVo, 100);
                    }
                }
            }
            // sort them independently and then combine the lists
            bundleScores = orderByValue(bundleScores);
            lessonScores = orderByValue(lessonScores);
            // Score dumps are logged only in DEV builds.
            if (Constants.buildType() == Constants.BuildType.DEV) {
                printItemScores(bundleScores);
                printItemScores(lessonScores);
            }
            data = makeFinalList(bundleScores, lessonScores, text.trim());
            int total = data.size();
            long end = System.nanoTime();
            // Converts nanoseconds to ms: 2,500,000 ns gives 2.5 ms.
            float ms = (float)(end - start) / 1000000f;
            L.v("total: " + total + " " + ms + "ms");
        }
        return data;
    }

    /**
     * Adds to any existing score. Re-putting an existing key does not move it in a LinkedHashMap,
     * so the first hit fixes its tie order.
     */
    private static void addToScore(Map<ListableVo, Integer> map, ListableVo vo, int score) {
        if (map.containsKey(vo)) {
            score += map.get(vo);
        }
        map.put(vo, score);
        if (Constants.buildType() == Constants.BuildType.DEV) {
            if (vo instanceof BundleVo) {
                String id = ((BundleVo) vo).id;
                L.v(id + " " + score);
            } else if (vo instanceof MetaVo) {
                String id = ((MetaVo)vo).id();
                L.v(id + " " + score);
            }
        }
    }

    private static void incrementBundleScoresUsingTag(Map<ListableVo,Integer> map, TagVo tagVo) {
        // increment the bundle's score by the number of lessons
        // that are found in the bundle that has the matching tag.
        Map<BundleVo,Integer> bundleScores = Global.get().lessonsVo().getBundleCountsForTag(tagVo);
        // Tags with no bundle counts are skipped.
        if (bundleScores != null) {
            for (Map.Entry<BundleVo,Integer> entry : bundleScores.entrySet()) {
                addToScore(map, entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Bundles always come before lessons. "[PMRTERM]" in each header is replaced by the trimmed
     * search text. The no-results header appears only when both maps are empty.
     */
    private static List<ListableVo> makeFinalList(Map<ListableVo,Integer> bundles, Map<ListableVo,Integer> lessons, String searchText) {
        List<ListableVo> data = new ArrayList<>();
        // bundles header
        if (!bundles.isEmpty()) {
            // add the bundles section header
            String title = StringUtil.interpolate(R.string.dashboard_search_header_bundles, "[PMRTERM]", searchText);
            data.add(new TextHeaderVo(title));
            data.addAll(bundles.keySet());
        }
        // lessons header
        if (!lessons.isEmpty()) {
            // add the lessons section header
            String title = StringUtil.interpolate(R.string.dashboard_search_header_lessons, "[PMRTERM]", searchText);
            data.add(new TextHeaderVo(title));
            data.addAll(lessons.keySet());
        }
        if (data.isEmpty()) {
            // filtered list is empty
            String title = StringUtil.interpolate(R.string.dashboard_search_no_results, "[PMRTERM]", searchText);
            data.add(new TextHeaderVo(title));
        }
        return data;
    }

    private static Set<SearchableVo> getSearchHits(String token) {
        Set<SearchableVo> hits = new LinkedHashSet<>();
        for (SearchableVo vo : Global.get().lessonsVo().allSearchables()) {
            // Plain substring test against the lowercased token.
            if (vo.searchText().contains(token)) {
                hits.add(vo);
            }
        }
        return hits;
    }

    /**
     * Splits on runs of spaces, dots, commas and hyphens. "Go-to market, a" gives go, to, market,
     * a, and "a" is then dropped as a 1-char token.
     */
    private static List<String> tokenizeSearchText(String text) {
        String[] parsedTokens = text.toLowerCase().split("[ .,-]+");
        // cleanup whitespace and empty strings
        List<String> tokens = new ArrayList<>();
        for (String str : parsedTokens) {
            str = str.trim();
            if (!str.isEmpty()) {
                tokens.add(str);
            }
        }
        // if the split gave more than one part, drop the 1 char tokens
        if (parsedTokens.length != 1) {
            List<String> trimmed = new ArrayList<>();
            for (String str : tokens) {
                if (str.length() < 2) {
                    continue;
                }
                trimmed.add(str);
            }
            tokens = trimmed;
        }
        return tokens;
    }

    private static void printItemScores(Map<ListableVo,Integer> map) {
        for (Map.Entry<ListableVo,Integer> entry : map.entrySet()) {
            String txt = entry.getValue() + " ";
            if (entry.getKey() instanceof BundleVo) {
                txt += ((BundleVo) entry.getKey()).id + " " + ((BundleVo) entry.getKey()).title;
            } else if (entry.getKey() instanceof MetaVo) {
                txt += ((MetaVo)entry.getKey()).id() + " " + ((MetaVo)entry.getKey()).title();
            }
            L.v(txt);
        }
        int total = map.size();
        L.v("total: " + total);
    }

    /**
     * Sorts by descending score. Ties between two lessons use phase order, and any other tie keeps
     * the input order.
     */
    public static Map<ListableVo, Integer> orderByValue(Map<ListableVo, Integer> map) {

        List<Map.Entry<ListableVo, Integer>> list = new LinkedList<>(map.entrySet());
        // Snapshot taken before the in-place sort, so the indexes reflect the original insertion
        // order.
        final LinkedList<Map.Entry<ListableVo, Integer>> preserveOrderCopy = new LinkedList<>(list);
        Collections.sort(list, new Comparator<Map.Entry<ListableVo, Integer>>() {
            @Override
            public int compare(Map.Entry<ListableVo, Integer> o1,
                               Map.Entry<ListableVo, Integer> o2) {
                int diff = (o2.getValue()).compareTo(o1.getValue());
                if (diff == 0) {
                    // we have a tie with o1 and o2, either do a phase order if both lessons
                    // or do an index comparison if a bundle
                    if (o1.getKey() instanceof MetaVo && o2.getKey() instanceof MetaVo) {
                        diff = ListDataUtil.META_VO_PHASE_ORDER_COMPARATOR.compare((MetaVo)o1.getKey(), (MetaVo)o2.getKey());
                    } else {
                        // indexOf is a linear scan, so each such tie costs O(n).
                        diff = Integer.compare(preserveOrderCopy.indexOf(o1), preserveOrderCopy.indexOf(o2));
                    }
                }
                return diff;
            }
        });
        // Rebuilt as a LinkedHashMap so keySet iterates in sorted order.
        Map<ListableVo, Integer> result = new LinkedHashMap<>();
        for (Map.Entry<ListableVo, Integer> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

}
