// Stand-in for Google Play services' Tasks API (com.google.android.gms.tasks): the completion callback.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
