/*
 * Callback with no arguments that signals that an asynchronous step has finished.
 */
package com.google.android.apps.primer.base;

public interface OnCompleteListener {
    void onComplete();
}
