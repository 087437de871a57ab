/*
 * Empty event that IxResultView posts to the global bus when the play-again button is clicked.
 */
package com.google.android.apps.primer.ix;

public class IxReplayEvent {
}
