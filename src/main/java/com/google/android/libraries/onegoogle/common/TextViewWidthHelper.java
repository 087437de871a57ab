package com.google.android.libraries.onegoogle.common;

import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

/**
 * Thise helper sets a TextView text based on a predefined set of strings, choosing the first
 * string that fits the available width.
 *
 * <p>To use (for a RecyclerView binder):
 * <pre>
 * void bind(MyViewHolder h, MyDataModel data) {
 * h.title.textViewWidthHelper.setPossibleTexts(data.titleTexts);
 * h.title.textViewWidthHelper.setTextForParentWidth(parentWidth);
 * }</pre>
 */
public final class TextViewWidthHelper {

  /**
   * Absent until the first setTextForParentWidth call. After that it holds the width used for the
   * current text.
   */
  private Optional<Float> lastAvailableWidth = Optional.absent();
  /**
   * A lazy filtered view of the list, re-evaluated on every iteration.
   */
  private Iterable<String> possibleTexts = ImmutableList.of();
  private final TextView textView;

  public TextViewWidthHelper(TextView textView) {
    this.textView = textView;
  }

  /**
   * Returns the first possible text that fits the available width, or the last possible text.
   */
  private String getFirstPossibleText(TextView textView, float availableWidth) {
    // This is null when no non-empty texts remain, and the TextView is then cleared.
    String lastText = Iterables.getLast(possibleTexts, null);
    // availableWidth can be zero or negative.
    if (availableWidth <= 0 || Iterables.size(possibleTexts) <= 1) {
      // No usable width or nothing to choose from.
      return lastText;
    }
    TextPaint textPaint = textView.getPaint();
    // The first text that fits wins, so order texts from most to least preferred. With widths 120,
    // 80 and 40 and 100 available, the 80-wide text is picked.
    Optional<String> bestText =
        Iterables.tryFind(
            possibleTexts,
            text -> {
              float textWidth = textPaint.measureText(text);
              return (textWidth <= availableWidth);
            });
    // When nothing fits, the last text is used even though it overflows.
    return bestText.or(Optional.fromNullable(lastText)).orNull();
  }

  private static float getViewSpacing(TextView textView) {
    // Assumes MarginLayoutParams and a View parent; any other type throws ClassCastException.
    ViewGroup.MarginLayoutParams marginLayoutParams =
        (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
    View parent = (View) textView.getParent();
    float parentPadding = parent.getPaddingLeft() + parent.getPaddingRight();

    float textViewMarginPadding =
        marginLayoutParams.leftMargin
            + marginLayoutParams.rightMargin
            + textView.getPaddingLeft()
            + textView.getPaddingRight();

    float extraChipPadding = 0;
    if (textView instanceof Chip) {
      Chip chip = (Chip) textView;
      extraChipPadding += chip.getTextStartPadding() + chip.getTextEndPadding();
    }

    float totalSpacing = parentPadding + textViewMarginPadding + extraChipPadding;
    return totalSpacing;
  }

  /** Choose best text representation for the given availableWidth. */
  private void setTextForAvailableWidth(float availableWidth) {
    String text = getFirstPossibleText(textView, availableWidth);
    // Text is reset only when it changes. A null text is always passed through.
    if (text == null || !text.contentEquals(textView.getText())) {
      textView.setText(text);
    }
  }

  /** Sets the texts to choose from and updates the TextView if a width is already known. */
  public void setPossibleTexts(ImmutableList<String> texts) {
    // Filter out empty strings.
    possibleTexts = Iterables.filter(texts, text -> !TextUtils.isEmpty(text));
    if (lastAvailableWidth.isPresent()) {
      setTextForAvailableWidth(lastAvailableWidth.get());
    }
  }

  /** Sets the text of the target TextView that fits the given parent width. */
  public void setTextForParentWidth(int parentWidth) {
    float paddingAndMargin = getViewSpacing(textView);
    // For example, a 400 px parent with 32 px of total spacing leaves 368 px.
    float availableWidth = parentWidth - paddingAndMargin;
    // Skip if the available width has not changed.
    if (lastAvailableWidth.isPresent() && availableWidth == lastAvailableWidth.get()) {
      return;
    }
    lastAvailableWidth = Optional.of(availableWidth);
    setTextForAvailableWidth(availableWidth);
  }
}
