/*
 * Loads a lesson's JSON from a lessonId-based path, parses it with a shared Gson and
 * post-processes the result: it records the last stack's summary card, strips summary and end
 * cards from that stack (dropping the stack if it becomes empty) and flags each stack's first card
 * as top. A loaded lesson then maps between flat card indexes and stack/card pairs and finds
 * interactions by id or position. LoadLessonTask runs load in the background and hands the result
 * to a listener. The interaction-id order and the total card count are transient caches built on
 * first use.
 */
package com.google.android.apps.primer.lesson.vos;

import android.os.AsyncTask;

import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.app.LessonGsonMaker;
import com.google.android.apps.primer.util.general.L;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LessonVo {
    /**
     * Shared across all loads and created by the first load call.
     */
    private static Gson gson;
    private List<LessonStackVo> stacks;
    private LessonBonusVo bonus;
    private List<IxVo> interactions;
    private List<String> summary;
    @SerializedName("meta")
    private MetaVo properties;

    /**
     * Transient fields are ignored by Gson; interactionIds lists interaction ids in card order and
     * is built on first use, and a totalCards value of -1 means not yet counted.
     */
    private transient List<String> interactionIds;
    private transient int totalCards = -1;
    private transient LessonSummaryCardVo recapSummaryCardVo;

    public LessonBonusVo bonusVo() {
        return bonus;
    }

    /**
     * Position of an interaction within the lesson, each mapped to its analytics label.
     */
    public enum InteractionOrderType {
        QUICK_START("QuickStart"),
        BODY("Body"),
        DO_THIS_NOW("DoThisNow");

        private final String analyticsName;

        InteractionOrderType(String analyticsName) {
            this.analyticsName = analyticsName;
        }

        String analyticsName() {
            return analyticsName;
        }
    }

    /**
     * Example with stacks of 3 and 2 cards: index 4 maps to stack 1, card 1; index 5 maps to stack
     * 2, card 0, so the first bounds check returns null.
     */
    public LessonCardVo getCardVoByAbsoluteIndex(int index) {
        final int[] returnObj = absoluteIndexToStackAndCard(index);
        final int stack = returnObj[0];
        final int card = returnObj[1];

        if (stack >= stacks.size()) {
            return null;
        }
        LessonStackVo lessonStackVo = stacks.get(stack);
        if (card >= lessonStackVo.cardVos().size()) {
            return null;
        }
        return lessonStackVo.cardVos().get(card);
    }

    /**
     * The caller must ensure at least one stack exists; only the first summary card in the last
     * stack is recorded.
     */
    private static void findAndSetEndSummaryCardVo(LessonVo lessonVo) {
        int stackCount = lessonVo.stacks().size();
        int endStack = stackCount - 1;

        for (LessonCardVo cardVo : lessonVo.stacks().get(endStack).cardVos()) {
            if (cardVo instanceof LessonSummaryCardVo) {
                lessonVo.setRecapSummaryCardVo((LessonSummaryCardVo) cardVo);
                return;
            }
        }
    }

    public String getInteractionAnalyticsCategory(String interactionId) {
        InteractionOrderType orderType = getInteractionOrderType(interactionId);
        if (orderType == null) {
            return null;
        }
        return orderType.analyticsName();
    }

    /**
     * The id cache is built once, so later changes to the stacks are not reflected. With ids a, b,
     * c: a gives QUICK_START, b gives BODY and c gives DO_THIS_NOW. A lone id is both first and
     * last, and gets DO_THIS_NOW because the last-index check runs first.
     */
    public InteractionOrderType getInteractionOrderType(String interactionId) {
        if (interactionIds == null) {
            interactionIds = new ArrayList<>();
            for (LessonStackVo stackVo : stacks) {
                for (LessonCardVo cardVo : stackVo.cardVos()) {
                    if (cardVo instanceof LessonIxCardVo) {
                        LessonIxCardVo ixCardVo = (LessonIxCardVo) cardVo;
                        interactionIds.add(ixCardVo.interactionId());
                    }
                }
            }
        }

        // With duplicate ids, indexOf matches the first occurrence.
        int interactionIndex = interactionIds.indexOf(interactionId);
        if (interactionIndex == -1) {
            return null;
        }
        if (interactionIndex == interactionIds.size() - 1) {
            return InteractionOrderType.DO_THIS_NOW;
        } else if (interactionIndex == 0) {
            return InteractionOrderType.QUICK_START;
        } else {
            return InteractionOrderType.BODY;
        }
    }

    /**
     * Linear search over interactions in list order; returns -1 when no id matches.
     */
    public int getIxIndexById(String ixId) {
        for (int i = 0; i < interactions.size(); i++) {
            if (interactions.get(i).id().equals(ixId)) {
                return i;
            }
        }
        return -1;
    }

    public IxVo getIxVoById(String ixId) {
        for (IxVo ixVo : interactions) {
            if (ixVo.id().equals(ixId)) {
                return ixVo;
            }
        }
        return null;
    }

    /**
     * Returns the index of the first stack holding an interaction card with this id, or -1.
     */
    public int getStackIndexOfInteractionId(String ixId) {
        for (int si = 0; si < stacks().size(); si++) {
            for (LessonCardVo card : stacks.get(si).cardVos()) {
                if (card instanceof LessonIxCardVo) {
                    if (((LessonIxCardVo) card).interactionId().equals(ixId)) {
                        return si;
                    }
                }
            }
        }
        return -1;
    }

    public List<IxVo> interactions() {
        return interactions;
    }

    public static LessonVo load(String lessonId) {
        Util.startBenchmark();
        // For example, lesson "abc" is read from "abc/abc.json".
        String path = lessonId + "/" + lessonId + ".json";
        LessonVo vo;
        String json = FileUtil.loadTextFileFromJsonPath(path);

        if (json == null) {
            return null;
        }

        if (gson == null) {
            gson = LessonGsonMaker.make();
        }

        try {
            vo = gson.fromJson(json, LessonVo.class);
        } catch (Exception e) {
            Fa.get().exception(e);
            // The excerpt is capped at 100 characters or the JSON length, whichever is smaller, so
            // substring stays in range.
            int endIndex = Math.min(100, json.length());
            String logLine = "path: "
                    + path
                    + " string len: "
                    + json.length()
                    + " excerpt: "
                    // log first 100 chars:
                    + json.substring(0, endIndex);
            L.e(logLine);
            return null;
        }
        // Rejecting an empty stack list lets the steps below index the last stack directly.
        if (vo == null || vo.stacks() == null || vo.stacks().isEmpty()) {
            Fa.get().exception(new Exception("LessonVo is null, or LessonVo.stacks() is null or empty"));
            return null;
        }

        // Must run before the removal step, which would otherwise delete the summary card before
        // it is recorded; top flags are set last, on the stacks that remain.
        findAndSetEndSummaryCardVo(vo);
        removeLegacyLastStackCardsIfNecessary(vo);
        setTopCardProperty(vo);
        return vo;
    }

    private static void removeLegacyLastStackCardsIfNecessary(LessonVo vo) {
        // Removes summary and end cards from the last stack, and the stack itself if it ends up empty.

        int stackCount = vo.stacks().size();
        // The iterator's remove is used so cards can be dropped during the loop without a
        // concurrent modification error.
        int endStackIndex = stackCount - 1;
        LessonStackVo endStack = vo.stacks().get(endStackIndex);
        Iterator<LessonCardVo> i = endStack.cardVos().iterator();
        while (i.hasNext()) {
            LessonCardVo cardVo = i.next();
            if (cardVo instanceof LessonSummaryCardVo || cardVo instanceof LessonEndCardVo) {
                i.remove();
            }
        }
        if (endStack.cardVos().isEmpty()) {
            vo.stacks().remove(endStackIndex);
        }

        // as we may have removed a cardVo or the entirety of endStack, we need to reset the cached totalCards
        vo.totalCards = -1;
    }

    /**
     * Flags the first card of every non-empty stack; null or empty card lists are skipped.
     */
    private static void setTopCardProperty(LessonVo vo) {
        for (LessonStackVo stack : vo.stacks) {
            if (stack.cardVos() != null && !stack.cardVos().isEmpty()) {
                stack.cardVos().get(0).setIsTopCardInStack();
            }
        }
    }

    public MetaVo properties() {
        return properties;
    }

    public LessonSummaryCardVo recapSummaryCardVo() {
        return recapSummaryCardVo;
    }

    public void setRecapSummaryCardVo(LessonSummaryCardVo recapSummaryCardVo) {
        this.recapSummaryCardVo = recapSummaryCardVo;
    }

    public List<LessonStackVo> stacks() {
        return stacks;
    }

    public List<String> summary() {
        return summary;
    }

    /**
     * Counted once and then cached, e.g. stacks of 3 and 2 cards give 5; the removal step resets
     * the cache to -1.
     */
    public int totalCards() {
        if (totalCards == -1) {
            totalCards = 0;
            for (LessonStackVo stack : stacks) {
                totalCards += stack.cardVos().size();
            }
        }
        return totalCards;
    }

    /**
     * Calls load on a background thread; the result is delivered to the listener in onPostExecute
     * on the main thread, and is null if loading failed.
     */
    public static class LoadLessonTask extends AsyncTask<Void, Void, LessonVo> {

        private String lessonId;
        private OnResultListener listener;

        public LoadLessonTask(String lessonId, OnResultListener listener) {
            this.lessonId = lessonId;
            this.listener = listener;
        }

        public String lessonId() {
            return lessonId;
        }

        @Override
        protected LessonVo doInBackground(Void... voids) {
            return load(lessonId);
        }

        @Override
        protected void onPostExecute(LessonVo lessonVo) {
            listener.onResult(lessonVo);
        }
    }

    /**
     * Walks the stacks, adding up card counts. Example with stacks of 3 and 2: i = 3 fails the
     * check for stack 0 (3 > 2), then matches stack 1 at card 3 - 3 = 0. An index past the end
     * gives {stacks.size(), 0}.
     */
    public int[] absoluteIndexToStackAndCard(int i) {
        int cardsInPreviousStacks = 0;
        for (int s = 0; s < stacks.size(); s++) {
            LessonStackVo stack = stacks.get(s);
            if (i <= cardsInPreviousStacks + stack.cardVos().size() - 1) {
                return new int[]{s, i - (cardsInPreviousStacks)};
            }
            cardsInPreviousStacks += stack.cardVos().size();
        }
        return new int[]{stacks.size(), 0};
    }

    /**
     * Inverse of absoluteIndexToStackAndCard: with stacks of 3 and 2, stack 1 card 1 gives 3 + 1 =
     * 4; cardIndex is not bounds-checked.
     */
    public int stackAndCardToAbsoluteIndex(int stackIndex, int cardIndex) {
        int cardsInPreviousStacks = 0;
        for (int i = 0; i < stackIndex; i++) {
            cardsInPreviousStacks += stacks.get(i).cardVos().size();
        }
        return cardsInPreviousStacks + cardIndex;
    }
}
