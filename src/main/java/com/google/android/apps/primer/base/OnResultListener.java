/*
 * Single-method callback that receives one result of any type as an Object.
 */
package com.google.android.apps.primer.base;

public interface OnResultListener {
    void onResult(Object result);
}
