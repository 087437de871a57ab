/*
 * Event about the lesson card stack, carrying what happened (type), the card position (cursor) and
 * an id that the two-argument constructor leaves null.
 */
package com.google.android.apps.primer.lesson;

import com.google.android.apps.primer.events.PrimerEvent;

public class LessonCardsEvent extends PrimerEvent {

  /**
   * Covers card animation phases, drags, failed swipes, taps, interaction-card clicks and pinning.
   */
  public enum Type {
    RECALL_ANIM_START,
    RECALL_ANIM_FINISH,
    DISMISS_ANIM_START,
    DISMISS_ANIM_FINISH,
    DISMISS_IX_CARD_ANIM_FINISH,
    DRAG_START,
    DRAG_SNAP_BACK_ANIM_START,
    DRAG_SNAP_BACK_ANIM_FINISH,
    FAILED_SWIPE,
    FIRST_ANIM_IN_COMPLETE,
    TAPPED_CARD,
    IX_CARD_BUTTON_CLICK,
    TAP_TO_REVEAL_SELECT,
    PINNED,
    UNPINNED
  };
  public final Type type;
  public final int cursor;
  public final String id;

  public LessonCardsEvent(Type type, int cursor) {
    this(type, cursor, null);
  }

  public LessonCardsEvent(Type type, int cursor, String id) {
    this.type = type;
    this.cursor = cursor;
    this.id = id;
  }
}
