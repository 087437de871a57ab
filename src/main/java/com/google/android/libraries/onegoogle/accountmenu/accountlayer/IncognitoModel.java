package com.google.android.libraries.onegoogle.accountmenu.accountlayer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A data model for when the user is incognito
 */
public final class IncognitoModel {
  private static final String TAG = IncognitoModel.class.getSimpleName();

  /**
   * Registered via {@link #registerObserver(IncognitoModeObserver)} and notified via {@link
   * IncognitoModeObserver#onIncognitoStateChanged} when the incognito mode state changes. Callbacks
   * run synchronously on the thread that changes the state.
   */
  public interface IncognitoModeObserver {
    void onIncognitoStateChanged(boolean isIncognito);
  }

  /**
   * Copy-on-write, so setIncognitoState iterates a snapshot. An observer may register or
   * unregister from inside a callback; the change applies from the next notification.
   */
  private final CopyOnWriteArrayList<IncognitoModeObserver> modelObservers =
      new CopyOnWriteArrayList<>();

  /**
   * Starts false.
   */
  private boolean incognitoState;

  public boolean getIncognitoState() {
    return incognitoState;
  }

  /**
   * Register an observer. The observer will be notified by calling {@link
   * IncognitoModeObserver#onIncognitoStateChanged} method when the incognito mode state changes.
   */
  public void registerObserver(IncognitoModeObserver lNewObserver) {
    // Registering the same observer twice means two calls per change; unregisterObserver removes
    // one entry per call.
    modelObservers.add(lNewObserver);
  }

  public void setIncognitoState(boolean incognitoState) {
    // Setting the current value again notifies nobody.
    if (this.incognitoState == incognitoState) {
      return;
    }
    this.incognitoState = incognitoState;
    for (IncognitoModeObserver observer : modelObservers) {
      observer.onIncognitoStateChanged(this.incognitoState);
    }
  }

  /**
   * Unregister an observer. The observer will not be notified anymore.
   */
  public void unregisterObserver(IncognitoModeObserver lObsoleteObserver) {
    modelObservers.remove(lObsoleteObserver);
  }
}
