/*
 * Listable item for a tag list that holds its tags, an optional tout layout id, selection flags
 * and a three-value display state that remembers the state it last left.
 */
package com.google.android.apps.primer.lesson.vos;

import java.util.List;

public class TagListVo implements ListableVo {
    public enum State {
        COLLAPSED,
        TOUT,
        TAGLIST
    }

    public List<TagVo> tags;
    public final Integer toutLayoutId;
    public TagVo selectedTag;
    public boolean isAllLessonsSelected;
    public boolean haveTagsChanged;
    private State state;
    private State previousState;

    public TagListVo(List<TagVo> tags, Integer toutLayoutId) {
        this.tags = tags;
        this.toutLayoutId = toutLayoutId;
        this.state = State.COLLAPSED;
        this.previousState = State.COLLAPSED;
    }

    /**
     * A null layout id means the list has no tout.
     */
    public boolean hasTout() {
        return toutLayoutId != null;
    }

    public State state() {
        return state;
    }

    public State previousState() {
        return previousState;
    }

    /**
     * Only a real change moves the current state into previousState, so setting the same state
     * twice keeps the earlier history intact.
     */
    public void setState(State state) {
        if (state != this.state) {
            previousState = this.state;
            this.state = state;
        }
    }
}
