package com.google.android.libraries.onegoogle.accountmenu.cards;

import androidx.lifecycle.MutableLiveData;

import com.google.android.libraries.onegoogle.common.LiveDataHelper;
import com.google.common.base.Optional;

/** Abstract dynamic card representing a card with a Progress Indicator */
public abstract class ProgressCard extends TextualCard {

  /**
   * All values start absent, so a bound holder leaves the indicator as it is until a value is set.
   */
  final MutableLiveData<Optional<Integer>> progressMaxData = new MutableLiveData<>(Optional.absent());
  final MutableLiveData<Optional<Integer>> currProgressData = new MutableLiveData<>(Optional.absent());

  /** Array of colors for the progress indicator. */
  final MutableLiveData<Optional<int[]>> progressIndicatorColorsData = new MutableLiveData<>(Optional.absent());

  /**
   * Unlike the other values, an absent subtitle hides the subtitle view.
   */
  final MutableLiveData<Optional<CharSequence>> progressSubtitleData = new MutableLiveData<>(Optional.absent());

  protected ProgressCard(TextualCardInitialData initialData) {
    super(initialData);
  }

  /** Sets the max value of progress. May be called from any thread. */
  protected void setMax(int newMax) {
    // No range check is made here. How progress relates to max is left to the indicator.
    LiveDataHelper.setOrPostValue(progressMaxData, Optional.of(newMax));
  }

  /** Sets the current progress. May be called from any thread. */
  protected void setProgress(int newProgress) {
    LiveDataHelper.setOrPostValue(currProgressData, Optional.of(newProgress));
  }

  /** Sets the colors of the progress indicator. May be called from any thread. */
  protected void setProgressIndicatorColors(int[] indicatorColors) {
    LiveDataHelper.setOrPostValue(progressIndicatorColorsData, Optional.of(indicatorColors));
  }

  /**
   * May be called from any thread. Passing absent hides the subtitle.
   */
  protected void setProgressSubtitle(Optional<CharSequence> progressSubtitle) {
    LiveDataHelper.setOrPostValue(progressSubtitleData, progressSubtitle);
  }
}
