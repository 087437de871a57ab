// Stand-in for the OneGoogle action spec: a labelled row under the account list and what a tap
// on it does.
package com.google.android.libraries.onegoogle.actions;

import android.view.View;

/** An action row. */
public final class SimpleActionSpec {

  /** Told of a tap on the action, with the selected account (null when none). */
  public interface ActionClickListener {
    void onClick(View view, Object selectedAccount);
  }

  private final String label;
  private final ActionClickListener onClickListener;

  public SimpleActionSpec(String label, ActionClickListener onClickListener) {
    this.label = label;
    this.onClickListener = onClickListener;
  }

  public String label() {
    return label;
  }

  public ActionClickListener onClickListener() {
    return onClickListener;
  }
}
