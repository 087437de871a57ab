/*
 * Binds a ProgressCard by adding a linear progress indicator and an optional subtitle to the
 * textual card holder, with each one driven by one of the card's LiveData fields. Both casting
 * overrides send binding to the ProgressCard overload, which observes the max, progress, colors
 * and subtitle. Recycling removes those observers. The attached flag decides whether a progress
 * change is animated.
 */
package com.google.android.libraries.onegoogle.accountmenu.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

/** {@link DynamicCardViewHolder} for dynamic card along with a progress indicator */
public class ProgressCardViewHolder extends TextualCardViewHolder {
  private LinearProgressIndicator progressIndicator;
  private TextView progressSubtitleView;
  /**
   * Set to false while binding, so values that LiveData delivers during observe are applied
   * without animation. It becomes true after binding, so later updates animate, and recycling
   * resets it.
   */
  private boolean isCardViewAttached = false;

  ProgressCardViewHolder(
      ViewGroup parent, Context context, OneGoogleVisualElements versionSpecificVisualElements) {
    super(parent, context, versionSpecificVisualElements);
  }

  private void setProgress(int progress) {
    // The second argument of setProgressCompat tells the Material indicator whether to animate the
    // change.
    progressIndicator.setProgressCompat(progress, isCardViewAttached);
  }

  private void setProgressIndicatorColors(int[] indicatorColors) {
    progressIndicator.setIndicatorColor(indicatorColors);
  }

  private void setProgressMax(int newMax) {
    progressIndicator.setMax(newMax);
  }

  /**
   * When the subtitle is absent the view is set to GONE, so it takes up no layout space.
   */
  private void setProgressSubtitle(Optional<CharSequence> progressSubtitle) {
    if (progressSubtitle.isPresent()) {
      progressSubtitleView.setVisibility(View.VISIBLE);
      progressSubtitleView.setText(progressSubtitle.get());
    } else {
      progressSubtitleView.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onBindToViewHolder(LifecycleOwner lifecycleOwner, DynamicCard model) {
    // The cast requires the model to be a ProgressCard.
    onBindToViewHolder(lifecycleOwner, (ProgressCard) model);
  }

  @Override
  protected void onViewRecycled(LifecycleOwner lifecycleOwner) {
    super.onViewRecycled(lifecycleOwner);
    ProgressCard cardModel = (ProgressCard) getCardModel();
    Preconditions.checkNotNull(cardModel, "setCardModel has to be called before attaching view.");
    // These four removals match the four observe calls made in the ProgressCard bind.
    cardModel.progressMaxData.removeObservers(lifecycleOwner);
    cardModel.currProgressData.removeObservers(lifecycleOwner);
    cardModel.progressIndicatorColorsData.removeObservers(lifecycleOwner);
    cardModel.progressSubtitleData.removeObservers(lifecycleOwner);
    // Resetting the flag makes the next bind start without animation.
    isCardViewAttached = false;
  }

  @Override
  protected View inflateCustomContentView(ViewGroup parent) {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.og_progress_card_content, parent);
    // The track corner radius below is taken from a dimension resource.
    progressIndicator = view.findViewById(R.id.og_card_progress_indicator);

    // Set a corner radius to make the track bar rounded.
    progressIndicator.setTrackCornerRadius(
        this.getContext()
            .getResources()
            .getDimensionPixelSize(R.dimen.progress_bar_round_corners));

    progressSubtitleView = view.findViewById(R.id.og_card_progress_subtitle);

    return view;
  }

  @SuppressWarnings({"unchecked"})
  protected void onBindToViewHolder(LifecycleOwner lifecycleOwner, ProgressCard model) {
    // The textual content is bound first, before any progress observers are added.
    super.onBindToViewHolder(lifecycleOwner, model);

    model.progressMaxData.observe(
        lifecycleOwner, maxValue -> {
          // All four LiveData fields start absent. An absent value leaves the indicator as it was.
          if (maxValue.isPresent()) {
            setProgressMax(maxValue.get());
          }
        });

    model.currProgressData.observe(
        lifecycleOwner, progressValue -> {
          if (progressValue.isPresent()) {
            setProgress(progressValue.get());
          }
        });

    model.progressIndicatorColorsData.observe(
        lifecycleOwner, indicatorColors -> {
          if (indicatorColors.isPresent()) {
            setProgressIndicatorColors(indicatorColors.get());
          }
        });

    model.progressSubtitleData.observe(
        lifecycleOwner, progressSubtitle -> {
          // An absent subtitle is passed through as well, so the subtitle view is hidden.
          setProgressSubtitle(progressSubtitle);
        });

    // Set only after all observers are registered, so their first delivered values are not
    // animated.
    isCardViewAttached = true;
  }

  @Override
  protected void onBindToViewHolder(LifecycleOwner lifecycleOwner, TextualCard model) {
    // Sends textual binds to the ProgressCard overload, so the progress observers are always
    // added.
    onBindToViewHolder(lifecycleOwner, (ProgressCard) model);
  }
}
